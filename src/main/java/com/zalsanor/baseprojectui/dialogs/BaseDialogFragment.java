/*
 * Gives dialog fragments shared access to application-wide collaborators and to event delivery.
 * onCreate takes each collaborator from the Injection held by the application object. The fragment
 * is registered on the event bus only between onResume and onPause, so subclass onEvent handlers
 * run only while it is resumed.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.events.FinishedPreparingApp;
import com.zalsanor.core.utils.Config;
import com.zalsanor.core.utils.Injection;
import com.zalsanor.core.utils.PermissionChecker;

import de.greenrobot.event.EventBus;

public class BaseDialogFragment extends DialogFragment {
    private static final String tag = BaseDialogFragment.class.getSimpleName();
    protected EventBus eventBus;
    protected AudioDetectorSwitch audioDetectorSwitcher;
    protected BackOfficeRepository backOfficeRepository;
    protected SQLUniqueUserManager uniqueUserManager;
    protected SQLActiveUsersManager activeUsersManager;
    protected TWSyncroEngine syncroEngine;
    protected TWWaterMarkingEngine waterMarkingEngine;
    protected PermissionChecker permissionChecker;
    protected Config config;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be an InteractionApplication, otherwise this cast throws.
        // Subclasses must call super.onCreate before they touch any of these fields.
        Injection injection = ((InteractionApplication) getContext().getApplicationContext()).getInjection();
        eventBus = injection.getEventBus();
        audioDetectorSwitcher = injection.getAudioDetectorSwitcher();
        backOfficeRepository = injection.getBackOfficeRepository();
        uniqueUserManager = injection.getUniqueUserManager();
        activeUsersManager = injection.getActiveUsersManager();
        config = injection.getConfig();
        syncroEngine = injection.getSyncroEngine();
        waterMarkingEngine = injection.getWaterMarkingEngine();
        permissionChecker = injection.getPermissionChecker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration delivers the most recent sticky event of each subscribed type
        // straight away, so handlers catch up on state that was posted while the fragment was
        // paused or not yet created.
        eventBus.registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    public void onEvent(final FinishedPreparingApp event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
