/*
 * Plays a video from a URL in a VideoView, with optional media controls, and shows a loading
 * dialog until playback is prepared. Completion and preparation are reported to the parent
 * fragment when nested, otherwise to the host activity, if that object implements the matching
 * MediaPlayer listener. onResume opens the dialog and starts the video, onPrepared forwards the
 * event and closes the dialog, and onPause or an error closes it and pauses. The orientation
 * requested at creation is restored in onStop.
 */
package com.zalsanor.baseprojectui.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;

public class VideoFragment extends Fragment implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final String logTag = VideoFragment.class.getSimpleName();

    /**
     * Keys for the arguments built in newInstance, reused when writing the saved state.
     */
    public static final String EXTRA_URL = logTag + "_url";
    public static final String EXTRA_CONTROLS = logTag + "_controls";

    private static final String orientationKey = logTag + "_orientation";


    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private VideoView videoView;

    private String videoUrl;
    protected boolean showControls;

    private ProgressDialogFragment progressDialog;
    private int savedOrientation;

    /**
     * onAttach reads the arguments without a null check, so the fragment must be created through
     * this method.
     */
    public static VideoFragment newInstance(String urlVideo, boolean showControls) {
        VideoFragment videoFragment = new VideoFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_URL, urlVideo);
        args.putBoolean(EXTRA_CONTROLS, showControls);

        videoFragment.setArguments(args);

        return videoFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing URL becomes an empty string and a missing controls flag becomes false.
        videoUrl = getArguments().getString(EXTRA_URL, "");
        showControls = getArguments().getBoolean(EXTRA_CONTROLS, false);
        //check if the fragment is a child or it is attached to an activity
        // in case it is a child of another fragment we want to use that
        // one to communicate
        Fragment parentFragment = getParentFragment();

        // Each listener is cast in its own try, so a host implementing only one interface still
        // receives that one; a failed cast leaves the field null.
        try {
            if (parentFragment != null) {
                completionListener = (MediaPlayer.OnCompletionListener) parentFragment;
            } else {
                completionListener = (MediaPlayer.OnCompletionListener) context;
            }
        } catch (ClassCastException cce) {
        }

        try {
            if (parentFragment != null) {
                preparedListener = (MediaPlayer.OnPreparedListener) parentFragment;
            } else {
                preparedListener = (MediaPlayer.OnPreparedListener) context;
            }
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here so onStop can reset the activity to this orientation, undoing any change
        // made while the video was shown.
        savedOrientation = this.getActivity().getRequestedOrientation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment, container,
                false);

        videoView = (VideoView) view
                .findViewById(R.id.videoEventView);

        videoView.setVideoURI(Uri.parse(videoUrl));

        // Passing null removes any media controller, so no playback controls appear.
        if (showControls) {
            videoView.setMediaController(new MediaController(getActivity()));
        } else {
            videoView.setMediaController(null);
        }
        // The fragment handles preparation itself to close the dialog, while completion goes
        // straight to the resolved listener, which may be null.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(completionListener);

        videoView.setOnErrorListener(this);

        videoView.requestFocus();
        videoView.setZOrderOnTop(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The non-cancelable dialog stays until onPrepared, a pause or an error dismisses it.
        startDialog(getActivity().getString(R.string.cargando_video), false);

        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        pauseVideo();
    }

    /**
     * Shared by onPause and onError; the dialog is closed even if the video never started playing.
     */
    private void pauseVideo() {
        stopDialog();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        this.getActivity().setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString(EXTRA_URL, videoUrl);
        savedInstanceState.putBoolean(EXTRA_CONTROLS, showControls);
        savedInstanceState.putInt(orientationKey, savedOrientation);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        pauseVideo();
        // Returning false leaves VideoView's default error handling in place after the pause.
        return false;
    }

    public void stopDialog() {
        new StringBuilder("stopDialog from class = ").append(getClass().getSimpleName());

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void startDialog(String message, boolean cancelable) {

        new StringBuilder("startDialog from class = ").append(getClass().getSimpleName());

        // Closing any previous dialog first keeps at most one of this fragment's dialogs attached
        // to the child fragment manager under logTag.
        stopDialog();
        progressDialog = ProgressDialogFragment.newInstance(message,
                cancelable);
        progressDialog.show(this.getChildFragmentManager(), logTag);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Forwards to the resolved listener when one exists; the dialog closes either way.
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        stopDialog();
    }

}
