/*
 * Supplies the app's shared objects to a Dagger graph, each from a @Singleton @Provides method, so
 * one component hands out one instance of each. The only state is the constructor's Context.
 * Everything else is built from it or from other provided objects, following the parameter lists:
 * the two SQL managers feed BackOfficeRepository, the repository and the detector switch feed the
 * sync engine, and the sync engine feeds the watermarking engine.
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

import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {
    /**
     * Returned by providesContext, and every Context parameter below resolves to it.
     */
    private Context context;

    public AppModule(Context c) {
        this.context = c;
    }

    @Provides @Singleton
    public Context providesContext() {
        return this.context;
    }

    @Provides @Singleton
    public EventBus providesEventBus() {
        // Returns the library's default bus, which is also the bus any code gets by calling
        // EventBus.getDefault() directly.
        return EventBus.getDefault();
    }

    @Provides @Singleton
    public Config providesConfig(Context context) {
        return new Config(context);
    }

    @Provides @Singleton
    public PermissionChecker providesPermissionChecker(Context context) {
        return new PermissionChecker(context);
    }

    @Provides @Singleton
    public Fluzo providesFluzo(Context context) {
        return Fluzo.getInstance(context);
    }

    @Provides @Singleton
    public AudioDetectorSwitch providesAudioDetectorSwitch(Context c, Config conf, PermissionChecker p, EventBus b) {
        // The concrete switch comes from HierarchyClassUtils, which receives the same four
        // dependencies this method was given.
        return HierarchyClassUtils.getAudioDetectorSwitchClass(c, conf, p, b);
    }

    @Provides @Singleton
    public TWSyncroEngine providesSyncroEngine(Context context, Config config, SQLUniqueUserManager sqlUniqueUserManager, AudioDetectorSwitch audioDetectorSwitch, BackOfficeRepository backOfficeRepository, EventBus eventBus) {
        return new TWSyncroEngine(context, config, sqlUniqueUserManager, audioDetectorSwitch, backOfficeRepository, eventBus);
    }

    @Provides @Singleton
    public TWWaterMarkingEngine providesWaterMarkingEngine(Context context, TWSyncroEngine syncroEngine, EventBus eventBus) {
        return new TWWaterMarkingEngine(syncroEngine, eventBus);
    }

    @Provides @Singleton
    public SQLActiveUsersManager providesSQLActiveUsersManager(Context context) {
        // For a files directory such as /data/data/app/files this gives /data/data/app/databases/,
        // a sibling of files.
        String path = context.getFilesDir().getParent()+"/databases/";
        new File(path).mkdirs();
        // Moves a usersDB.db left under files/databases into the new directory. renameTo returns
        // false when there is nothing to move, and that result is not read, so this step never
        // stops construction.
        new File(context.getFilesDir().getPath()+"/databases/usersDB.db").renameTo(new File(path+"usersDB.db"));
        return new SQLActiveUsersManager(context, path);
    }

    @Provides @Singleton
    public SQLUniqueUserManager providesSQLUniqueUserManager(Context context) {
        // Uses the same directory as providesSQLActiveUsersManager, but neither creates it nor
        // moves any file.
        return new SQLUniqueUserManager(context, context.getFilesDir().getParent()+"/databases/");
    }

    @Provides @Singleton
    public BackOfficeRepository providesBackOfficeRepository(Context context, Config config, SQLActiveUsersManager activeUsersManager, SQLUniqueUserManager uniqueUserManager, EventBus eventBus) {
        return new BackOfficeRepository(context, config, activeUsersManager, uniqueUserManager, eventBus);
    }
}
