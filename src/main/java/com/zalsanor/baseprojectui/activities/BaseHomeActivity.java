/*
 * Adds the home screen's drawer behaviour and a single module-loading progress dialog to Module. A
 * newly posted dialog replaces the current one, and the OpenIntent and NetworkError handlers close
 * it before passing the event on.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.events.NetworkError;

/**
 * Base of the app's home screen, the one screen with the drawer unlocked. It shows the progress
 * dialog DispatchModuleBase posts while a module's configuration loads, until the module opens or
 * fails. Back closes an open drawer first.
 */
public abstract class BaseHomeActivity extends Module {

    private static final String TAG = BaseHomeActivity.class.getSimpleName();

    /**
     * Read and written only inside runOnUiThread, so at most one dialog is tracked and shown at a
     * time.
     */
    private ProgressDialogFragment moduleProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockModeDrawerLayout(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void onEvent(final ProgressDialogFragment progressDialog) {
        // The event is sticky, so removing it keeps the same dialog from being delivered and shown
        // again later.
        eventBus.removeStickyEvent(progressDialog);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog is dismissed first, so a second load does not leave the first
                // dialog on screen.
                dismissModuleProgress();
                moduleProgress = progressDialog;
                moduleProgress.show(getSupportFragmentManager(), TAG);
            }
        });
    }

    @Override
    public void onEvent(OpenIntent event) {
        dismissModuleProgress();
        super.onEvent(event);
    }

    @Override
    public void onEvent(NetworkError event) {
        dismissModuleProgress();
        super.onEvent(event);
    }

    private void dismissModuleProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (moduleProgress != null) {
                    // dismissAllowingStateLoss still works after the activity state is saved,
                    // where a plain dismiss would throw.
                    moduleProgress.dismissAllowingStateLoss();
                    moduleProgress = null;
                }
            }
        });
    }
}
