/*
 * Shows an alert with the given message and an OK button wired to listener. The dialog is built on
 * the Module activity, so run must happen on that activity's UI thread.
 */
package com.zalsanor.baseprojectui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ModuleAlertRunnable implements Runnable {

    final Module module;
    final String message;
    final DialogInterface.OnClickListener listener;

    ModuleAlertRunnable(Module module, String message, DialogInterface.OnClickListener listener) {
        this.module = module;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(module).setMessage(message)
                .setPositiveButton(module.getString(android.R.string.ok), listener).create().show();
    }

}
