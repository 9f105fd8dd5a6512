/*
 * Implements Injection by letting a Dagger component fill its fields once, in the constructor.
 * Every getter then returns the stored field without further work. The module is built from the
 * application context rather than from the context passed in.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.fluzo.sdk.Fluzo;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class Injector implements Injection {

    /**
     * Fields are package-private and non-final so that Injector_MembersInjector, in the same
     * package, can assign them directly.
     */
    @Inject
    Context context;
    @Inject
    EventBus eventBus;
    @Inject
    AudioDetectorSwitch audioDetectorSwitch;
    @Inject
    BackOfficeRepository backOfficeRepository;
    @Inject
    SQLUniqueUserManager uniqueUserManager;
    @Inject
    Config config;
    @Inject
    PermissionChecker permissionChecker;
    @Inject
    TWSyncroEngine syncroEngine;
    @Inject
    TWWaterMarkingEngine waterMarkingEngine;
    @Inject
    SQLActiveUsersManager activeUsersManager;
    @Inject
    Fluzo fluzo;

    /**
     * Each call builds a new component, so bindings scoped to a component are not shared between
     * two Injector instances.
     */
    public Injector(Context context) {
        DaggerAppComponent.builder()
                .appModule(new AppModule(context.getApplicationContext()))
                .build()
                .inject(this);
    }

    @Override
    public Context getContext() {
        // Null until injection has run; after the constructor returns, it holds whatever the
        // module binds for Context.
        return context;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public AudioDetectorSwitch getAudioDetectorSwitcher() {
        return audioDetectorSwitch;
    }

    @Override
    public BackOfficeRepository getBackOfficeRepository() {
        return backOfficeRepository;
    }

    @Override
    public SQLUniqueUserManager getUniqueUserManager() {
        return uniqueUserManager;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    @Override
    public TWSyncroEngine getSyncroEngine() {
        return syncroEngine;
    }

    @Override
    public TWWaterMarkingEngine getWaterMarkingEngine() {
        return waterMarkingEngine;
    }

    @Override
    public SQLActiveUsersManager getActiveUsersManager() {
        return activeUsersManager;
    }

    @Override
    public Fluzo getFluzo() {
        return fluzo;
    }
}
