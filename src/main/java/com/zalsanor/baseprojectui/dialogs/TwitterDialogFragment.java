/*
 * Shows a Twitter dialog that either posts a message (with an optional image) or runs the login
 * flow in a TwitterWebView, and reports the outcome to whoever hosts it. show() puts the message
 * and image path into the fragment's arguments. onCreateView reads them back and picks posting or
 * login. onAttach resolves the TwitterListener from the parent fragment or the host context, and
 * the three tweet callbacks forward to it before closing the dialog. A progress view is visible
 * from view creation until a StopTwitterDialogProgress event arrives or the fragment pauses.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.StopTwitterDialogProgress;
import com.zalsanor.baseprojectui.interfaces.TwitterListener;
import com.zalsanor.baseprojectui.views.TwitterWebView;

import java.io.File;

public class TwitterDialogFragment extends BaseDialogFragment implements TwitterListener {
    private static final String TAG = TwitterDialogFragment.class.getSimpleName();
    private static final String EXTRA_MESSAGE = TAG + "_message";
    private static final String EXTRA_IMAGE = TAG + "_image";

    private TwitterWebView webView;
    private TwitterListener listener;
    private View progressView;

    /**
     * Reuses a fragment already registered under TAG and does nothing if it is already added.
     * Arguments are written only when the fragment has none, so a found but unattached fragment
     * keeps its earlier message and image and ignores the new ones.
     */
    public static void show(@Nullable String message, @Nullable String imagePath, @NonNull FragmentManager fragmentManager) {
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(TAG);

        if (dialog == null) {
            dialog = new TwitterDialogFragment();
        }
        if (!dialog.isAdded()) {
            if (dialog.getArguments() == null) {
                Bundle args = new Bundle();
                args.putString(EXTRA_MESSAGE, message);
                args.putString(EXTRA_IMAGE, imagePath);
                dialog.setArguments(args);
            }

            dialog.show(fragmentManager, TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment takes precedence over the host context. If the chosen host does not
        // implement TwitterListener the cast fails, listener stays null, and results are then only
        // shown as toasts.
        Fragment parentFragment = getParentFragment();

        try {
            if (parentFragment != null) {
                listener = (TwitterListener) parentFragment;
            } else {
                listener = (TwitterListener) context;
            }
        } catch (ClassCastException e) {
            // El contenedor no implementa TwitterListener
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.login_twitter, container, false);

        webView = (TwitterWebView) view.findViewById(R.id.twitter_web_view);
        assert webView != null;
        // Avisamos si no están declaradas las twitter_consumer_key y twitter_consumer_secret
        if (!webView.checkKeys()) {
            Toast.makeText(getContext(), "Falta declarar String twitter_consumer_key y/o twitter_consumer_secret " +
                    "con las claves de acceso a la api de twitter para esta app", Toast.LENGTH_SHORT).show();
        }

        progressView = view.findViewById(R.id.login_twitter_progress);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

        // A missing message defaults to an empty string, so it falls through to login. The image
        // is created only for a non-empty path: message "hi" with path "" calls postMessage with a
        // null file, while message "" always runs loginWithTwitter.
        if (getArguments() != null) {
            String message = getArguments().getString(EXTRA_MESSAGE, "");
            String imagePath = getArguments().getString(EXTRA_IMAGE, null);
            File image = null;
            if (imagePath != null && !imagePath.isEmpty()) {
                image = new File(imagePath);
            }
            if (!message.isEmpty()) {
                webView.postMessage(this, message, image);
                return view;
            }
        }
        webView.loginWithTwitter();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after onCreateView has already shown the missing-keys toast, so the dialog closes
        // right away instead of showing an unusable login page.
        if (!webView.checkKeys()) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Calls the event handler directly so the progress view is hidden whenever the dialog
        // leaves the foreground, even if no event was delivered.
        onEvent(new StopTwitterDialogProgress());
    }

    /**
     * Public so it can receive StopTwitterDialogProgress events. It is null-safe because the
     * progress view is optional in the layout.
     */
    public void onEvent(StopTwitterDialogProgress event) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * The toast is posted to the UI thread because this callback may arrive from another thread.
     * Forwarding to the listener and dismissing happen on the calling thread. onTweetDuplicated
     * and onTweetFailed follow the same order.
     */
    @Override
    public void onTweetSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.tweet_published, Toast.LENGTH_SHORT).show();
            }
        });
        if (listener != null) {
            listener.onTweetSuccess();
        }
        dismiss();
    }

    @Override
    public void onTweetDuplicated() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.tweet_already_published,
                        Toast.LENGTH_SHORT).show();
            }
        });
        if (listener != null) {
            listener.onTweetDuplicated();
        }
        dismiss();
    }

    @Override
    public void onTweetFailed() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.tweet_fail, Toast.LENGTH_SHORT).show();
            }
        });
        if (listener != null) {
            listener.onTweetFailed();
        }
        dismiss();
    }
}
