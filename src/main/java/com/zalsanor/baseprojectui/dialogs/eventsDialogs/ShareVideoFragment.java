/*
 * Shows a share-or-reload panel for a video whose URL comes from the fragment arguments. The share
 * button hands the URL to Utils.compartir right away. Close and reload only record a pending
 * action and remove the fragment. The listener hears about that action in onDetach, so the
 * callback runs once the removal has actually detached the fragment. The listener is resolved in
 * onAttach, so it is available by the time onDetach reads it.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;

/**
 * Dialog fragment to share or reload a video.
 * The listener is the parent fragment if there is one, otherwise the activity.
 */

public class ShareVideoFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = ShareVideoFragment.class.getSimpleName();

    /**
     * The key is prefixed with the class's simple name, keeping it distinct from other keys in the
     * same arguments Bundle.
     */
    private static final String urlVideoKey = TAG + "url_video";

    private String urlVideo;
    private ShareVideoListener listener;

    /**
     * Null means the fragment was detached for some other reason, and in that case no listener
     * callback is made.
     */
    @Nullable
    private ShareVideoEventAction pendingAction;


    /**
     * Use this factory rather than the constructor, because onAttach reads the URL back from the
     * arguments set here.
     */
    public static ShareVideoFragment newInstance(String urlVideo) {

        ShareVideoFragment frag = new ShareVideoFragment();
        Bundle args = new Bundle();
        args.putString(urlVideoKey, urlVideo);
        frag.setArguments(args);
        return frag;
    }

    public enum ShareVideoEventAction {
        CLOSE,
        RELOAD
    }


    public interface ShareVideoListener{
        void onShareDismiss();
        void reload();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Bundle.getString with a default returns "" when the key is absent or maps to null, so
        // urlVideo is never null after attach.
        urlVideo = getArguments().getString(urlVideoKey, "");

        //Initializing the listener
        try {

            Fragment parentFragment = getParentFragment();
            // A nested fragment reports to its parent fragment; a top-level one reports to its
            // hosting activity.
            if (parentFragment != null)
                listener = (ShareVideoListener) parentFragment;
            else
                listener = (ShareVideoListener) activity;

        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Only a close or reload click sets pendingAction, so other detaches, such as the host
        // going away, notify nothing.
        if (pendingAction != null) {
            switch (pendingAction) {
                case CLOSE:
                    listener.onShareDismiss();
                    break;
                case RELOAD:
                    listener.reload();
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share_video, container, false);

        ImageView cerrar = (ImageView) view.findViewById(R.id.share_video_close);
        LinearLayout compartir = (LinearLayout) view.findViewById(R.id.share_video_share);
        LinearLayout recargar = (LinearLayout) view.findViewById(R.id.share_video_reload);

        cerrar.setOnClickListener(this);
        compartir.setOnClickListener(this);
        recargar.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        if (viewId == R.id.share_video_close) {

            setActionAfterRemoval(ShareVideoEventAction.CLOSE);

        } else if (viewId == R.id.share_video_share) {

            // The share text is built by joining shared_from_app and app_name directly, with no
            // separator added between them.
            Utils.compartir(getContext(), getContext().getString(R.string.share_video), urlVideo, getString(R.string.shared_from_app) + getString(R.string.app_name));

        } else if (viewId == R.id.share_video_reload) {

            setActionAfterRemoval(ShareVideoEventAction.RELOAD);

        }
    }


    /**
     * Stores the action to run when the fragment is detached and removes the fragment.
     * @param shareVideoEventAction action to run after removal
     */
    public void setActionAfterRemoval(ShareVideoEventAction shareVideoEventAction) {
        // This must be set before the removal is committed, because onDetach reads it when the
        // transaction runs.
        pendingAction = shareVideoEventAction;

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.dialog_appear, R.anim.dialog_disappear)
                .remove(this).commit();

    }

}
