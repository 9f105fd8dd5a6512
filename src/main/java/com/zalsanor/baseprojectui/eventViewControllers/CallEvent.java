/*
 * Drives a call screen through CallState. Inbound calls start IDLE with a ringtone and reject
 * timer, while outbound ones become ONGOING after 500 ms. Accepting either enters CONNECTING or
 * starts the call. An ongoing call plays the config sound, or with voice recognition a chain of
 * CallActions. Each action plays its audio, listens with Wit for up to 10 s, and maps the heard
 * intent to the next action or a fallback. One MediaPlayer field holds the ringtone and then each
 * sound. One Handler runs the mm:ss timer and the reject timeout. State, current action and the
 * voice flag survive recreation, and closing while IDLE can open a reject event.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import ai.wit.sdk.IWitListener;
import ai.wit.sdk.Wit;
import ai.wit.sdk.model.WitOutcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.structures.eventControllers.CallAction;
import com.zalsanor.baseprojectui.structures.eventControllers.CallConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.CallState;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.TagType;
import com.zalsanor.core.events.ToggleAudioListening;
import com.zalsanor.core.models.Event;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Event that shows a call.
 * The user can accept the call to play its audio, optionally answering actions by voice,
 * or reject it, which may open another event.
 */
public class CallEvent extends ShareableEvent implements IWitListener, MediaPlayer.OnCompletionListener {
    static final String logTag = CallEvent.class.getSimpleName();
    /**
     * Read from the launch intent or the saved state. When true, a Wit client is created and
     * actions are chained by voice.
     */
    public static final String EXTRA_VOICE_RECOGNIION = logTag + "_voice_recognition";
    private static final String stateKey = logTag + "_state";
    private static final String currentCallActionKey = logTag + "_current_call_action";

    private boolean voiceRecognitionEnabled;

    private String contentFolder;

    private Wit wit;
    /**
     * Set by startAction when the action has intents. It is read and cleared in onCompletion to
     * decide whether to listen or end the call.
     */
    private boolean expectsVoiceIntent;
    private Handler voiceTimeoutHandler;
    private Runnable voiceTimeoutRunnable;

    private CallConfig callConfig;

    private CallState callState;

    /**
     * Persisted across recreation, so a restored screen keeps its place instead of restarting at
     * mainAction.
     */
    private String currentAction;
    private CallAction callAction;
    private String defaultActionId;

    private View connectingLayout;
    private View acceptLayout;
    private ImageView callImage;
    private TextView callNameText;
    TextView callInfoText;

    /**
     * Only ever incremented, never reset, so the displayed time keeps counting across the ringing
     * and ongoing phases.
     */
    int elapsedSeconds = 0;

    private Handler timerHandler;
    private Runnable timerRunnable;

    private String soundPath;
    /**
     * Starts as the ringtone and is replaced by a new player each time playSound runs.
     */
    private MediaPlayer ringtonePlayer;

    /**
     * Posted when a reject delay is configured, it ends the screen as if the user had rejected the
     * call.
     */
    private Runnable rejectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onBackPressed();
        }
    };

    public CallEvent() {
        // A Handler made with no Looper binds to the constructing thread, the main thread for an
        // activity.
        timerHandler = new Handler();

        timerRunnable = new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds++;

                        // For example, elapsedSeconds 75 gives mins 1 and secs 15, which displays
                        // "01:15".
                        int secs = (int) (elapsedSeconds % 60);
                        int mins = (int) (elapsedSeconds / 60);

                        String time = String.format(getResources().getConfiguration().locale, "%02d:%02d", mins, secs);

                        callInfoText.setText(time);
                    }
                });

                // Re-posts itself so the display ticks once a second until pauseTimer removes it.
                timerHandler.postDelayed(timerRunnable, 1000);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_call);

        callInfoText = (TextView)findViewById(R.id.callInfoText);
        callImage = (ImageView)findViewById(R.id.callImage);
        callNameText = (TextView)findViewById(R.id.callNameText);
        acceptLayout = findViewById(R.id.acceptLayout);

        View rejectLayout = findViewById(R.id.rejectLayout);
        connectingLayout = findViewById(R.id.conectingLayout);

        acceptLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);

        // May be null, so each use of ringtonePlayer checks for that.
        ringtonePlayer = Utils.getRingtoneMediaPlayer(this, true);

        Intent intent = getIntent();

        Bundle extras = null;

        // The saved state, when there is one, wins over the launch intent.
        if (savedInstanceState != null) {
            extras = savedInstanceState;
        } else if (intent != null) {
            extras = intent.getExtras();
        }

        if (extras != null) {
            voiceRecognitionEnabled = extras.getBoolean(EXTRA_VOICE_RECOGNIION, false);
            currentAction = extras.getString(currentCallActionKey, null);
            callState = (CallState) extras.getSerializable(stateKey);
        }
        if (callState == null) {
            // Neither the saved state nor the intent supplied a state, so the call starts fresh as
            // IDLE.
            callState = CallState.IDLE;
        }

        if (voiceRecognitionEnabled) {
            wit = new Wit(getString(R.string.wit_key), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (invokeEvent.clickedByUser) {
            // Outbound call case. Start the call as connected.
            hideAcceptButton();

            // The accept button is hidden and the call is answered after 500 ms. The work goes
            // back to the UI thread because startOngoingCall touches views.
            final ScheduledExecutorService worker =
                    Executors.newSingleThreadScheduledExecutor();

            Runnable task = new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startOngoingCall();
                        }
                    });

                }
            };

            worker.schedule(task, 500, TimeUnit.MILLISECONDS);
        } else {
            // Inbound call case. Start ringtone.
            if (ringtonePlayer != null) {

                // The ringtone restarts only when it is not already playing and share is not
                // selected, and the timer starts with it.
                if(!ringtonePlayer.isPlaying() && !invokeEvent.shareSelected) {
                    ringtonePlayer.start();
                    startTimer();
                }
            }
        }

        // Once the call is past IDLE with voice enabled, ToggleAudioListening(false) is posted
        // again on every resume.
        if (callState != CallState.IDLE && voiceRecognitionEnabled) {
            eventBus.post(new ToggleAudioListening(false));
        }

        // Re-arms the reject timeout that onPause removed; it does nothing unless the call is IDLE
        // with a reject event.
        startTimerAtReject();
    }

    @Override
    protected void onPause() {
        // Stops playback, both timers and voice listening; onResume restarts what the current
        // state needs.
        pausePlayback();
        pauseTimer();
        pauseTimerAtReject();
        stopVoiceListening();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }

        // Opens the reject event only if the call is closing while still IDLE, meaning it was never
        // answered; a screen destroyed only to be recreated opens nothing.
        if (isFinishing()) {
            onReject();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean(EXTRA_VOICE_RECOGNIION, voiceRecognitionEnabled);
        savedInstanceState.putString(currentCallActionKey, currentAction);
        savedInstanceState.putSerializable(stateKey, callState);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.acceptLayout) {

            onAccept(view);

        } else if (viewId == R.id.rejectLayout) {

            onBackPressed();

        } else {

            super.onClick(view);
        }
    }

    @Override
    public void witDidGraspIntent(ArrayList<WitOutcome> witOutcomes, String messageId, Error error) {
        stopVoiceListening();

        // With no message id or no intents on the current action, the fallback action runs
        // instead.
        if (messageId == null || callAction.intents == null) {
            playFallbackAction();
            return;
        }

        // The first outcome's intent, lowercased, is the key and the value is the next action id.
        // For example, "YES" looks up "yes".
        String intent = callAction.intents.get(witOutcomes.get(0).get_intent().toLowerCase());

        if (intent != null) {
            startAction(intent);
        } else {
            playFallbackAction();
        }
    }

    @Override
    public String witGenerateMessageId() {
        return null;
    }

    @Override
    public void witDidStartListening() {

    }

    @Override
    public void witDidStopListening() {

    }

    @Override
    public void witActivityDetectorStarted() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Ignores completions while still IDLE, so the ringtone ending does not close the call.
        if (callState == CallState.IDLE) {
            return;
        }

        // Without voice recognition, one sound is the whole call, so its end closes the screen.
        if (!voiceRecognitionEnabled) {
            onBackPressed();
            return;
        }

        if (expectsVoiceIntent) {

            eventBus.post(new ToggleAudioListening(false));
            // Cleared before listening, so a later completion with no new action ends the call.
            expectsVoiceIntent = false;

            if (wit != null) {
                try {
                    wit.startListening();

                    voiceTimeoutHandler = new Handler();

                    voiceTimeoutRunnable = new Runnable() {
                        @Override
                        public void run() {
                            stopVoiceListening();
                        }
                    };

                    // After 10000 ms with no result, listening is stopped.
                    voiceTimeoutHandler.postDelayed(voiceTimeoutRunnable, 10000);

                } catch (IOException e) {
                }
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventBaseConfig) {
        // This folder is the prefix for the action audio paths built in startAction.
        contentFolder = invokeEvent.eventContentFile.getFolderContentForFile(config);

        callConfig = (CallConfig) eventBaseConfig;

        soundPath = callConfig.getSoundPath(invokeEvent, config);

        callNameText.setText(callConfig.name);

        if (callConfig.openEventAtReject != null) {
            // A reject event makes accept clickable and skips the connecting phase, so accepting
            // answers directly, and it arms the reject timer.
            callConfig.userInteractionEnabled = true;
            callConfig.connectingPhase = false;
            startTimerAtReject();
        }

        String initialImagePath = callConfig.getInitialImage(invokeEvent, config);

        Bitmap bm = BitmapFactory.decodeFile(initialImagePath);
        callImage.setImageBitmap(bm);

        acceptLayout.setClickable(callConfig.userInteractionEnabled);

        // Do not initialize actions when already initialized.
        if (voiceRecognitionEnabled && currentAction == null) {
            currentAction = callConfig.mainAction;
            defaultActionId = null;

            if (callConfig.defaultAction != null) {
                defaultActionId = callConfig.defaultAction.defaultActionId;
            }
        }
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return CallConfig.class;
    }

    @Override
    public void executeMicroEventAction(String action, int moduleId) {
        if (action.equals("autorespond")) {
            startOngoingCall();
        }

        super.executeMicroEventAction(action, moduleId);
    }

    public void onAccept(View view) {
        if (callConfig != null) {
            // In the connecting phase, playback stops and the state becomes CONNECTING, so the
            // reject event no longer fires. The call then waits for startOngoingCall, for example
            // from the autorespond micro action.
            if (callConfig.connectingPhase) {
                pausePlayback();
                connectingLayout.setVisibility(View.VISIBLE);
                callState = CallState.CONNECTING;
                hideAcceptButton();
                pauseTimerAtReject();
            } else {
                startOngoingCall();
            }
        }
    }

    private void playFallbackAction() {
        // If this is not the default fallback action, play the default fallback action.
        if (currentAction == null || currentAction.equals(defaultActionId)) {
            onBackPressed();
        } else if(findCallAction(defaultActionId) == null){
            startAction(currentAction);
        } else {
            startAction(defaultActionId);
        }
    }

    final void stopVoiceListening() {
        if (wit != null) {
            wit.stopListening();

            // Removes the pending timeout so it cannot fire later; the method does nothing when
            // voice recognition is off.
            if (voiceTimeoutHandler != null) {
                voiceTimeoutHandler.removeCallbacks(voiceTimeoutRunnable);
                voiceTimeoutHandler = null;
                voiceTimeoutRunnable = null;
            }
        }
    }

    private CallAction findCallAction(String action) {
        if (callConfig == null || callConfig.actions == null) {
            return null;
        }

       return callConfig.actions.get(action);
    }

    private void startAction(String action) {
        // Set before the lookup, so playFallbackAction sees the id that was attempted even when it
        // is not found.
        currentAction = action;

        callAction = findCallAction(action);
        if (callAction == null) {
            onBackPressed();
            return;
        }

        // Store logged tags.
        if (callAction.tags != null) {
            // For example, "a,b" is stored as ["a","b"]; surrounding spaces are not trimmed.
            uniqueUserManager.storeTags(Arrays.asList(callAction.tags.split(",")), TagType.kTagTypeHtmlAction);
        }


        if (callAction.audioFileName == null) {
            onBackPressed();
            return;
        }

        // The folder and file name are joined directly, with no separator added.
        soundPath = contentFolder + callAction.audioFileName;

        // True only when the action maps at least one intent, which makes onCompletion listen
        // rather than end the call.
        expectsVoiceIntent = (callAction.intents != null && callAction.intents.size() > 0);

        playSound();
    }

    final void startOngoingCall() {
        // The state is set first, so onReject and startTimerAtReject stop acting and onCompletion
        // handles the audio ending.
        callState = CallState.ONGOING;

        pausePlayback();
        hideAcceptButton();
        pauseTimerAtReject();

        connectingLayout.setVisibility(View.GONE);

        if (voiceRecognitionEnabled) {
            // With voice enabled the call begins at mainAction; otherwise the config's soundPath
            // plays once.
            startAction(callConfig.mainAction);
        } else {
            playSound();
        }
    }

    private void hideAcceptButton() {
        acceptLayout.setVisibility(View.GONE);
    }

    private void onReject() {
        // A reject event opens only when it is configured and the call was never connected or
        // answered.
        if (callConfig != null && callConfig.openEventAtReject != null && callState == CallState.IDLE) {

            Event rejectEvent = syncroEngine.getEventById(callConfig.openEventAtReject.idEventAtReject);
            syncroEngine.analyzeAwakeUp(rejectEvent);
        }
    }

    public void startTimer() {
        // Any pending tick is removed first, so repeated starts do not post the runnable twice and
        // count two seconds per second.
        pauseTimer();
        timerHandler.post(timerRunnable);
    }

    public void pauseTimer() {
        timerHandler.removeCallbacks(timerRunnable);
    }

    public void startTimerAtReject() {
        if (callConfig == null || callConfig.openEventAtReject == null || callState != CallState.IDLE) {
            return;
        }

        pauseTimerAtReject();

        if (callConfig.openEventAtReject.delay > 0) {
            // The delay is in seconds, so for example 5 posts the timeout after 5000 ms; zero or
            // less arms nothing.
            timerHandler.postDelayed(rejectTimeoutRunnable, callConfig.openEventAtReject.delay * 1000);
        }
    }

    public void pauseTimerAtReject() {
        timerHandler.removeCallbacks(rejectTimeoutRunnable);
    }

    private void playSound() {
        if (ringtonePlayer != null) {
            // Any earlier player, ringtone or previous action audio, is released before a fresh
            // one is made for this sound.
            ringtonePlayer.release();
        }

        ringtonePlayer = new MediaPlayer();
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        Uri soundUri = Uri.parse("file://" + soundPath);


        try {
            ringtonePlayer.setDataSource(this, soundUri);
            ringtonePlayer.prepare();
        } catch (Exception e) {
            String error  = e.getMessage();
            // Audio that can't be played ends the call, like an action with no audio.
            onBackPressed();
            return;
        }

        // The completion listener goes on only after a successful prepare; the sound ending drives
        // the next step.
        ringtonePlayer.setOnCompletionListener(this);
        ringtonePlayer.start();

        // Restarts the ticking without resetting elapsedSeconds.
        startTimer();
    }

    private void pausePlayback() {
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.pause();
        }

        stopVoiceListening();
    }
}
