/*
 * Gives subclasses shared services taken from the application's Injection object and ties the
 * fragment to the EventBus lifecycle. onCreate fills the protected fields, which subclasses can
 * use from then on; the application context must be an InteractionApplication or the cast throws.
 * Between onResume and onPause the fragment is registered on the bus, so any onEvent method a
 * subclass adds receives posts only in that window. A FinishedPreparingApp event is moved onto the
 * UI thread and ends in finishedPreparingApp, which subclasses override.
 */
package com.zalsanor.baseprojectui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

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

/**
 * BaseFragment
 *
 * Extends from Fragment and implements some common methods
 */
public class BaseFragment extends Fragment {

    private static final String logTag = BaseFragment.class.getSimpleName();

    protected AudioDetectorSwitch audioDetectorSwitcher;

    protected BackOfficeRepository backOfficeRepository;

    protected SQLUniqueUserManager uniqueUserManager;

    protected SQLActiveUsersManager activeUsersManager;

    protected TWSyncroEngine syncroEngine;

    public Config config;

    protected TWWaterMarkingEngine waterMarkingEngine;

    protected PermissionChecker permissionChecker;

    protected EventBus eventBus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Every service field is assigned before super.onCreate, so code that runs after this
        // method, including a subclass's own onCreate after its super call, sees them set.
        Injection injection = ((InteractionApplication) (getContext().getApplicationContext())).getInjection();

        eventBus = injection.getEventBus();
        audioDetectorSwitcher = injection.getAudioDetectorSwitcher();
        backOfficeRepository = injection.getBackOfficeRepository();
        uniqueUserManager = injection.getUniqueUserManager();
        activeUsersManager = injection.getActiveUsersManager();
        config = injection.getConfig();
        syncroEngine = injection.getSyncroEngine();
        waterMarkingEngine = injection.getWaterMarkingEngine();
        permissionChecker = injection.getPermissionChecker();

        // With the debug testing tool enabled, StrictMode watches for all thread and VM policy
        // violations and only logs them.
        if (config.hasDebugTestingTool()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }

        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        new StringBuilder("onResume from class = ").append(getClass().getSimpleName());
        super.onResume();
        // registerSticky also hands over, right away, the latest sticky event of each type this
        // fragment handles, so one posted with postSticky before the resume still arrives.
        eventBus.registerSticky(this);
    }

    @Override
    public void onPause() {
        new StringBuilder("onPause from class = ").append(getClass().getSimpleName());
        super.onPause();
        eventBus.unregister(this);
    }

    /**
     * EventBus may deliver on a background thread, so the callback is posted to the UI thread; if
     * the fragment has no activity the event is dropped.
     */
    public void onEvent(FinishedPreparingApp event) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishedPreparingApp();
                }
            });
        }
    }

    /**
     * This method must be overridden to manage what to do when the application has finished
     * preparing all managers
     */
    protected void finishedPreparingApp() {
        new StringBuilder("finishedPreparingApp from class = ").append(getClass().getSimpleName());
    }
}
