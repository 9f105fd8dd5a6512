package com.zalsanor.baseprojectui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zalsanor.baseprojectui.R;

/**
 * Alert dialog fragment with an "OK" by default button.
 * <br><br>
 * Use the static methods to create instances of this class: {@link #newInstance(String)} and {@link #newInstance(String, String, String)}
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Argument keys are prefixed with this class name, so they do not collide with other keys in
     * the same arguments Bundle.
     */
    public static final String TAG = AlertDialogFragment.class.getSimpleName();
    private static final String textKey = TAG + "_text";
    private static final String titleKey = TAG + "_title";
    private static final String buttonTextKey = TAG + "_text_button";
    private String text;
    private String title;
    private String buttonText;
    private FinishDialogListener listener;

    /**
     * Note that you must use this method to create an instance of this class.
     *
     * @param text The message of the alert dialog.
     */
    public static AlertDialogFragment newInstance(String text) {
        return newInstance(text, null, null);
    }

    /**
     * Note that you must use this method to create an instance of this class.
     *
     * @param text Message of the alert dialog.
     * @param title Title of the alert dialog.
     * @param buttonText Text of the positive button, usually "OK".
     */
    public static AlertDialogFragment newInstance(@NonNull String text, @Nullable String title,
                                                  @Nullable String buttonText) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(textKey, text);

        // A null title leaves the key unset. onAttach then reads back null and the dialog is built
        // without a title.
        if (title != null)
            args.putString(titleKey, title);

        // When the key is unset, onAttach falls back to the platform's android.R.string.ok text.
        if (buttonText != null)
            args.putString(buttonTextKey, buttonText);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set attributes
        text = getArguments().getString(textKey);
        // Fields are read from the arguments here rather than in newInstance, so they are restored
        // when the system recreates the fragment with its saved arguments.
        title = getArguments().getString(titleKey);
        buttonText = getArguments().getString(buttonTextKey);
        if (buttonText == null)
            buttonText = getString(android.R.string.ok);

        // Set the parent as dialog listener, if possible
        try {
            // A parent fragment takes priority over the activity. If the chosen one does not
            // implement FinishDialogListener, the activity is not tried and listener stays null.
            Fragment target = getParentFragment();
            if (target != null)
                listener = (FinishDialogListener) target;
            else
                listener = (FinishDialogListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    // Dismissing through the fragment makes onDismiss below run and notify the
                    // listener.
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                })
                .create();
    }

    /**
     * The listener is told on every dismissal, not only after a button click.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null)
            listener.onFinishDialog(this);
    }

    public interface FinishDialogListener {
        void onFinishDialog(AlertDialogFragment dialog);
    }
}
