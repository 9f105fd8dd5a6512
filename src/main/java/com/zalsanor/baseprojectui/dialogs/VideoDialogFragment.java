/*
 * Plays a video full screen inside a dialog by hosting a VideoFragment as a child. The URL and the
 * controls flag are passed through the fragment arguments. Any dismissal, including the one
 * triggered by onCompletion, notifies a FinishVideoDialogListener. That listener is resolved in
 * onAttach from the parent fragment, or else from the activity.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.fragments.VideoFragment;

public class VideoDialogFragment extends BaseDialogFragment implements MediaPlayer.OnCompletionListener {
    public static final String TAG = VideoDialogFragment.class.getSimpleName();
    public static final String EXTRA_URL = TAG + "_url";
    public static final String EXTRA_CONTROLS = TAG + "_controls";

    protected boolean showControls;
    private FinishVideoDialogListener listener;

    /**
     * Invoked from onDismiss with the dismissed instance, so a host can tell which dialog
     * finished.
     */
    public interface FinishVideoDialogListener {
        void onFinishVideoDialog(VideoDialogFragment dialogFragment);
    }

    /**
     * Stores both values in the arguments so they survive recreation. onCreateView reads them and
     * requires that this factory, or some equivalent setArguments call, was used.
     */
    public static VideoDialogFragment newInstance(String urlVideo, boolean controls) {
        VideoDialogFragment videoDialogFragment = new VideoDialogFragment();
        Bundle args = new Bundle();

        args.putString(EXTRA_URL, urlVideo);
        args.putBoolean(EXTRA_CONTROLS, controls);
        videoDialogFragment.setArguments(args);

        return videoDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The parent fragment wins over the activity. A host that does not implement the interface
        // leaves listener null, and dismissal is then not reported.
        Fragment parentFragment = getParentFragment();

        try {
            if (parentFragment != null) {
                listener = (FinishVideoDialogListener) parentFragment;
            } else {
                listener = (FinishVideoDialogListener) activity;
            }
        } catch (ClassCastException e) {
            // El contenedor no implementa FinishVideoDialogListener
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.VideoDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_fragment_video, container, false);

        String videoUrl = getArguments().getString(EXTRA_URL);
        showControls = getArguments().getBoolean(EXTRA_CONTROLS);

        // A new VideoFragment is built on every view creation but added only when no child is
        // tagged TAG. After recreation the restored child is kept and the new instance is
        // discarded.
        Fragment videoFragment = VideoFragment.newInstance(videoUrl, showControls);

        if (getChildFragmentManager().findFragmentByTag(TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.video_fragment_container, videoFragment, TAG)
                    .commit();
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart, once the dialog window exists, so the MATCH_PARENT layout
        // overrides the style's default size.
        toFullScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for every kind of dismissal: back press, outside touch, or the dismiss() called
        // from onCompletion.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onFinishVideoDialog(this);
        }
    }

    protected void toFullScreen() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Closing here reuses the onDismiss path, so the listener learns about playback completion
     * without a separate callback.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        dismiss();
    }
}
