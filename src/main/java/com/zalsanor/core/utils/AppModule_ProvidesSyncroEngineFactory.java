/*
 * Adapts AppModule.providesSyncroEngine to Dagger's Factory interface, with one Provider per
 * module argument. get resolves the six dependencies in parameter order: Context, Config,
 * unique-user manager, detector switch, back-office repository and EventBus. Resolving the switch
 * and the repository in turn pulls their own dependencies, so one get can reach much of the graph
 * unless those providers hand back held instances. A null engine from the module raises
 * NullPointerException, and the factory itself caches nothing.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class AppModule_ProvidesSyncroEngineFactory implements Factory<TWSyncroEngine> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Config> configProvider;

    private final Provider<SQLUniqueUserManager> uniqueUserManagerProvider;

    private final Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider;

    private final Provider<BackOfficeRepository> backOfficeRepositoryProvider;

    private final Provider<EventBus> eventBusProvider;

    public AppModule_ProvidesSyncroEngineFactory(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider, Provider<BackOfficeRepository> backOfficeRepositoryProvider, Provider<EventBus> eventBusProvider) {
        // These assert statements run only with JVM assertions on. Without them a null provider is
        // accepted and the failure moves to get.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert uniqueUserManagerProvider != null;
        this.uniqueUserManagerProvider = uniqueUserManagerProvider;
        assert audioDetectorSwitcherProvider != null;
        this.audioDetectorSwitcherProvider = audioDetectorSwitcherProvider;
        assert backOfficeRepositoryProvider != null;
        this.backOfficeRepositoryProvider = backOfficeRepositoryProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public final TWSyncroEngine get() {
        // All six provider types differ, so a misordered argument list here fails to compile
        // rather than passing the wrong object.
        return Preconditions.checkNotNull(module.providesSyncroEngine(contextProvider.get(), configProvider.get(), uniqueUserManagerProvider.get(), audioDetectorSwitcherProvider.get(), backOfficeRepositoryProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TWSyncroEngine> create(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider, Provider<BackOfficeRepository> backOfficeRepositoryProvider, Provider<EventBus> eventBusProvider) {
        return new AppModule_ProvidesSyncroEngineFactory(module, contextProvider, configProvider, uniqueUserManagerProvider, audioDetectorSwitcherProvider, backOfficeRepositoryProvider, eventBusProvider);
    }
}
