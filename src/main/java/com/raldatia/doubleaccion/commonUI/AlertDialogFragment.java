/*
 * Builds a message dialog from the text that newInstance stores in the arguments, and on dismissal
 * calls back the listener captured in onAttach. The parent fragment takes priority over the
 * activity, and if the chosen one does not implement FinishDialogListener, nothing is told.
 * Keeping the text in the arguments Bundle lets it survive the fragment being recreated.
 */
package com.raldatia.doubleaccion.commonUI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.raldatia.doubleaccion.R;

/**
 * Alert with a message and an OK button; its parent fragment (or else its activity) is told when
 * it closes.
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * The class name prefix keeps this argument key apart from keys used by other fragments.
     */
    private static final String textKey = AlertDialogFragment.class.getSimpleName() + "_text";
    private FinishDialogListener listener;

    public static AlertDialogFragment newInstance(String text) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(textKey, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // Only one target is tried: if there is a parent fragment that is not a listener, the
        // activity is not checked.
        Object target = parent != null ? parent : context;
        if (target instanceof FinishDialogListener)
            listener = (FinishDialogListener) target;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so back and outside touches do not close it; the OK button's dismiss is
        // the normal way out, and it still ends in onDismiss.
        return new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setMessage(getArguments().getString(textKey))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no listener found in onAttach, dismissal is silent.
        if (listener != null)
            listener.onFinishDialog(this);
    }

    public interface FinishDialogListener {
        void onFinishDialog(AlertDialogFragment fragment);
    }
}
