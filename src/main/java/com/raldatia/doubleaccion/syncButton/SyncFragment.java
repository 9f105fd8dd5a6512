/*
 * A small status view that updates on ChangeSyncroStateConfidence events. Unless it was built with
 * newInstance(false), it also forwards taps to the host's showPopupSync. The text combines the
 * event's audio flag with the campaign that syncroEngine reports at that moment, and both must
 * agree before the synchronised message appears.
 */
package com.raldatia.doubleaccion.syncButton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.models.Campaign;
import com.raldatia.doubleaccion.R;

/**
 * Shows whether the app is synchronised with the TV show, and with which one. When it opens the
 * sync popup on a tap (the default), it is the popup's button; inside the popup it only informs.
 */
public class SyncFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Resolves to "SyncFragment_opens_popup".
     */
    private static final String OPENS_POPUP_EXTRA = SyncFragment.class.getSimpleName() + "_opens_popup";
    private TextView syncText;

    public static SyncFragment newInstance(boolean opensPopup) {
        SyncFragment fragment = new SyncFragment();
        Bundle args = new Bundle();
        args.putBoolean(OPENS_POPUP_EXTRA, opensPopup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync, container, false);
        syncText = (TextView) view.findViewById(R.id.sync_text);
        // A fragment made with the plain constructor has no arguments and opens the popup, as does
        // one whose flag is missing; only an explicit false leaves the view without a click
        // listener.
        if (getArguments() == null || getArguments().getBoolean(OPENS_POPUP_EXTRA, true))
            view.setOnClickListener(this);
        return view;
    }

    /**
     * The host activity must be the base layer's Module, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        ((Module) getActivity()).showPopupSync();
    }

    /**
     * Sticky, so the current state arrives as soon as the fragment resumes.
     */
    public void onEvent(final ChangeSyncroStateConfidence event) {
        // A detached fragment has no activity, and the event is then ignored.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The campaign is read when the update runs, not taken from the event.
                    Campaign campaign = syncroEngine.getCurrentCampaign();
                    if (event.audioSynchronized && campaign != null)
                        syncText.setText(getString(R.string.sincronizado_con, campaign.name));
                    else
                        syncText.setText(R.string.sin_sincronizar);
                }
            });
        }
    }
}
