/*
 * Wraps a platform ProgressDialog in a fragment whose message and cancelable flag arrive through
 * arguments. The work runs in lifecycle order: onAttach picks a listener, onCreate reads the
 * arguments and applies cancelability, and onCreateDialog builds the dialog from the stored
 * values. onCancel reports a user cancel to the listener. onCreate must run before onCreateDialog,
 * or the dialog would be built with a null message.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class ProgressDialogFragment extends DialogFragment {

    private static final String tag = ProgressDialogFragment.class.getSimpleName();

    /**
     * Both keys carry the class name as a prefix to keep them distinct inside the arguments
     * bundle.
     */
    private static final String messageKey = tag + "_message";
    private static final String cancelableKey = tag + "_cancelable";

    private String message;
    private boolean cancelable;

    /**
     * Implemented by the parent fragment or the host activity to hear when the user cancels the
     * dialog.
     */
    public interface ProgressDialogListener {
        void onCancelDialog(ProgressDialogFragment fragment);
    }

    private ProgressDialogListener listener;

    /**
     * Storing the values as arguments keeps the message and flag across fragment recreation.
     */
    public static ProgressDialogFragment newInstance(String message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(messageKey, message);
        args.putBoolean(cancelableKey, cancelable);
        ProgressDialogFragment instance = new ProgressDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A parent fragment takes priority over the activity; if the chosen one does not
            // implement the interface, the cast throws, listener stays null and cancels go
            // unreported.
            Fragment parent = getParentFragment();
            if(parent != null) {
                listener = (ProgressDialogListener) parent;
            } else {
                listener = (ProgressDialogListener) activity;
            }
        } catch (ClassCastException e) {
            // The activity and parent did not implement the interface.
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, message stays null and cancelable keeps its field default of false.
        if(getArguments() != null) {
            // Defaults: a missing message becomes an empty text, and a missing flag becomes false.
            message = getArguments().getString(messageKey, "");
            cancelable = getArguments().getBoolean(cancelableKey, false);
        }

        // Sets the fragment's own cancelable state, which decides whether the back key can cancel
        // the dialog.
        setCancelable(cancelable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity(), this.getTheme());
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        // Outside touches never cancel, so with cancelable true only the back key cancels the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The check is needed because listener is null when no host implements the interface.
        if(listener != null) {
            listener.onCancelDialog(this);
        }
    }
}
