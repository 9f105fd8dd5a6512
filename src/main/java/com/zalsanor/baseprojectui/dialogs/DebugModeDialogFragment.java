/*
 * Shows a debug list built from a string array and turns the chosen row into a single
 * ToggleAudioListening event on the event bus. An AlertDialog item list closes itself after a
 * pick, so nothing here dismisses it.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.core.events.ToggleAudioListening;

/**
 * Debug tool: resumes or pauses listening to the TV, or reloads the initial JSON and starts
 * listening again (the items of R.array.debug_mode_options, in that order).
 */
public class DebugModeDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {

    public static DebugModeDialogFragment newInstance() {
        return new DebugModeDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.debug_mode)
                .setItems(R.array.debug_mode_options, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index: 0 posts (true, false), 1 posts (false, false) and 2 posts (true,
        // true); any reordering of the array changes what each row does.
        eventBus.post(new ToggleAudioListening(which != 1, which == 2));
    }
}
