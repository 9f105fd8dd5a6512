/*
 * Shows a two-button alert that cannot be cancelled and tells a listener which button was pressed.
 * The message, title and button labels are stored in the arguments bundle. newInstance fills the
 * bundle, and onAttach reads it back and chooses the parent fragment, or else the activity, as the
 * listener. onCreateDialog builds the dialog with this object handling both buttons, and onClick
 * forwards the first press before dismissing.
 */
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

public class AlertDialogFragment2Buttons extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String tag = AlertDialogFragment2Buttons.class.getSimpleName();
    private String text;
    private String title;
    private String positiveButtonText;
    private String negativeButtonText;
    @Nullable
    private FinishDialogListener listener;
    /**
     * Set on the first button press, so that further presses arriving before the dismissal
     * finishes do not call the listener again or dismiss a second time.
     */
    private boolean clicked;

    public static AlertDialogFragment2Buttons newInstance(String text, String title, String textButtonPos, String textButtonNeg) {
        AlertDialogFragment2Buttons fragment = new AlertDialogFragment2Buttons();
        Bundle args = new Bundle();
        // These keys must match the ones read in onAttach. Arguments survive recreation, so the
        // fields are rebuilt from them on every attach.
        args.putString("text", text);
        args.putString("title", title);
        args.putString("title_button_pos", textButtonPos);
        args.putString("title_button_neg", textButtonNeg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set attributes
        text = getArguments().getString("text");
        title = getArguments().getString("title");
        positiveButtonText = getArguments().getString("title_button_pos");
        negativeButtonText = getArguments().getString("title_button_neg");
        // A parent fragment takes precedence. If one exists but does not implement the interface,
        // the activity is not tried and the listener stays null, so the buttons only dismiss.
        Fragment target = getParentFragment();
        try{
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
        // Both the fragment and the builder are made non-cancelable, so back presses and outside
        // touches cannot close the dialog and only a button press ends it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, this)
                .setNegativeButton(negativeButtonText, this)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (!clicked) {
            clicked = true;
            if (listener != null) {
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE:
                        listener.onPositiveButtonClicked(this);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        listener.onNegativeButtonClicked(this);
                        break;
                }
            }

            dismiss();
        }
    }
    public interface FinishDialogListener {
        void onNegativeButtonClicked(AlertDialogFragment2Buttons dialog);
        void onPositiveButtonClicked(AlertDialogFragment2Buttons dialog);
    }
}
