/*
 * Shows a live countdown to the next event, as given by the host Module activity. Counting starts
 * on resume and stops on pause, so no timer runs while the fragment is hidden. When a countdown
 * ends while resumed, it looks up the next event and starts again; with no upcoming event it shows
 * a fixed message.
 */
package com.raldatia.doubleaccion.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.Event;
import com.raldatia.doubleaccion.R;

import java.util.Locale;

/**
 * Counts down to the next event of the show the app is synchronised with.
 */
public class EventCoundownTimer extends Fragment {
    /**
     * Identifies this fragment for callers that look it up by tag.
     */
    public static final String TAG = EventCoundownTimer.class.getSimpleName();
    private TextView countdownText;
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_countdown_timer, container, false);
        countdownText = (TextView) view.findViewById(R.id.event_countdown_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh lookup on each resume, because the next event may have changed while paused.
        startCountdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is null until the first countdown starts, or when there was no event to count
        // down to.
        if (timer != null)
            timer.cancel();
    }

    /**
     * When one countdown ends, the next event is looked up and counted down to.
     */
    private void startCountdown() {
        // The host activity must be the base Module, since the next event comes from it.
        Pair<Event, Long> next = ((Module) getActivity()).nextEventInMillis(false);
        // No event, or one whose time has already passed, shows the no-event message and starts no
        // timer.
        if (next == null || next.second <= 0) {
            countdownText.setText(R.string.sin_proximo_evento);
            return;
        }
        final String name = next.first.name;
        // Ticks once per second for the remaining milliseconds.
        timer = new CountDownTimer(next.second, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 125000 ms left gives 125 s, shown as 02:05; minutes are not split into hours, so
                // 6000 s shows as 100:00.
                long seconds = millisUntilFinished / 1000;
                countdownText.setText(getString(R.string.proximo_evento, name,
                        String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)));
            }

            @Override
            public void onFinish() {
                // Only restarts while resumed; if the fragment was paused, onResume begins a new
                // countdown instead.
                if (isResumed())
                    startCountdown();
            }
        }.start();
    }
}
