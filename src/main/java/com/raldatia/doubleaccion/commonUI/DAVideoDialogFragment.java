/*
 * Plays a video in the base video dialog and reports start and stop actions to Omniture, using the
 * tutorial-menu actions when showControls is set and the plain video actions otherwise. A start is
 * tracked on every resume, and a stop or end is tracked both on pause and when the player reports
 * it is prepared.
 */
package com.raldatia.doubleaccion.commonUI;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.zalsanor.baseprojectui.dialogs.VideoDialogFragment;
import com.raldatia.doubleaccion.data.Omniture;

/**
 * Custom VideoDialogFragment that tracks video and tutorial playback.
 */
public class DAVideoDialogFragment extends VideoDialogFragment implements MediaPlayer.OnPreparedListener {

    private static final String VIDEO_DIALOG_TAG = DAVideoDialogFragment.class.getSimpleName();

    /**
     * Stores the URL and the videoTutorial flag under the base class's EXTRA_URL and
     * EXTRA_CONTROLS keys, so the tutorial flag is the same value that controls showing the player
     * controls.
     */
    public static DAVideoDialogFragment newInstance(final String urlVideo, final boolean videoTutorial) {

        DAVideoDialogFragment daVideoDialogFragment = new DAVideoDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, urlVideo);
        args.putBoolean(EXTRA_CONTROLS, videoTutorial);
        daVideoDialogFragment.setArguments(args);
        return daVideoDialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!showControls) {
            Omniture.trackActionsVideoStart(getActivity());
        }
        else{
            Omniture.trackActionTutorialMenuStart(getActivity());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!showControls) {
            Omniture.trackActionsVideoStop(getActivity());
        }
        else{
            Omniture.trackActionTutorialMenuEnd(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!showControls) {
            Omniture.trackActionsVideoStop(getActivity());
        }
        else{
            Omniture.trackActionTutorialMenuEnd(getActivity());
        }
    }
}
