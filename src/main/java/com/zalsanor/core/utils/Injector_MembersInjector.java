/*
 * Fills every @Inject field of an Injector from a matching Provider, with one provider per field.
 * The providers are supplied once, through create or the constructor, and kept. injectMembers then
 * calls get on each in field declaration order and writes the result straight into the
 * package-private field. The static inject methods set one field from a given provider, for
 * callers that need a single field refreshed. Whether get returns a new object or a shared one
 * depends on how each binding is scoped, not on this class.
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

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class Injector_MembersInjector implements MembersInjector<Injector> {
    /**
     * Each provider is kept for the life of this object, so repeated injectMembers calls ask the
     * same providers again rather than reusing earlier results.
     */
    private final Provider<Context> contextProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider;
    private final Provider<BackOfficeRepository> backOfficeRepositoryProvider;
    private final Provider<SQLUniqueUserManager> uniqueUserManagerProvider;
    private final Provider<Config> configProvider;
    private final Provider<PermissionChecker> permissionCheckerProvider;
    private final Provider<TWSyncroEngine> syncroEngineProvider;
    private final Provider<TWWaterMarkingEngine> waterMarkingEngineProvider;
    private final Provider<SQLActiveUsersManager> activeUsersManagerProvider;
    private final Provider<Fluzo> fluzoProvider;

    public Injector_MembersInjector(Provider<Context> contextProvider, Provider<EventBus> eventBusProvider, Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider, Provider<BackOfficeRepository> backOfficeRepositoryProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<Config> configProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<TWSyncroEngine> syncroEngineProvider, Provider<TWWaterMarkingEngine> waterMarkingEngineProvider, Provider<SQLActiveUsersManager> activeUsersManagerProvider, Provider<Fluzo> fluzoProvider) {
        // These asserts run only when assertions are enabled on the runtime; otherwise a null
        // provider is stored and fails later with a NullPointerException at get.
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert audioDetectorSwitcherProvider != null;
        this.audioDetectorSwitcherProvider = audioDetectorSwitcherProvider;
        assert backOfficeRepositoryProvider != null;
        this.backOfficeRepositoryProvider = backOfficeRepositoryProvider;
        assert uniqueUserManagerProvider != null;
        this.uniqueUserManagerProvider = uniqueUserManagerProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert permissionCheckerProvider != null;
        this.permissionCheckerProvider = permissionCheckerProvider;
        assert syncroEngineProvider != null;
        this.syncroEngineProvider = syncroEngineProvider;
        assert waterMarkingEngineProvider != null;
        this.waterMarkingEngineProvider = waterMarkingEngineProvider;
        assert activeUsersManagerProvider != null;
        this.activeUsersManagerProvider = activeUsersManagerProvider;
        assert fluzoProvider != null;
        this.fluzoProvider = fluzoProvider;
    }

    /**
     * Static factory with the same parameter order as the constructor; every provider has a
     * distinct type, so passing them in the wrong order fails to type-check.
     */
    public static MembersInjector<Injector> create(Provider<Context> contextProvider, Provider<EventBus> eventBusProvider, Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider, Provider<BackOfficeRepository> backOfficeRepositoryProvider, Provider<SQLUniqueUserManager> uniqueUserManagerProvider, Provider<Config> configProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<TWSyncroEngine> syncroEngineProvider, Provider<TWWaterMarkingEngine> waterMarkingEngineProvider, Provider<SQLActiveUsersManager> activeUsersManagerProvider, Provider<Fluzo> fluzoProvider) {
        return new Injector_MembersInjector(contextProvider, eventBusProvider, audioDetectorSwitcherProvider, backOfficeRepositoryProvider, uniqueUserManagerProvider, configProvider, permissionCheckerProvider, syncroEngineProvider, waterMarkingEngineProvider, activeUsersManagerProvider, fluzoProvider);
    }

    @Override
    public final void injectMembers(Injector instance) {
        // A null target is rejected before any provider is asked, so no provider is called for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set one after another. If a provider's get throws, the fields before it are
        // already set and the ones after it keep their old values, which are null on a new
        // Injector.
        instance.context = contextProvider.get();
        instance.eventBus = eventBusProvider.get();
        instance.audioDetectorSwitch = audioDetectorSwitcherProvider.get();
        instance.backOfficeRepository = backOfficeRepositoryProvider.get();
        instance.uniqueUserManager = uniqueUserManagerProvider.get();
        instance.config = configProvider.get();
        instance.permissionChecker = permissionCheckerProvider.get();
        instance.syncroEngine = syncroEngineProvider.get();
        instance.waterMarkingEngine = waterMarkingEngineProvider.get();
        instance.activeUsersManager = activeUsersManagerProvider.get();
        // Fluzo is assigned last, so it is set only once all ten earlier providers have returned.
        instance.fluzo = fluzoProvider.get();
    }

    /**
     * Each single-field helper calls get once and overwrites only that field, leaving the others
     * as they are. The target is not null-checked, so a null instance throws a
     * NullPointerException.
     */
    public static void injectContext(Injector instance, Provider<Context> contextProvider) {
        instance.context = contextProvider.get();
    }

    public static void injectEventBus(Injector instance, Provider<EventBus> eventBusProvider) {
        instance.eventBus = eventBusProvider.get();
    }

    public static void injectAudioDetectorSwitcher(Injector instance, Provider<AudioDetectorSwitch> audioDetectorSwitcherProvider) {
        instance.audioDetectorSwitch = audioDetectorSwitcherProvider.get();
    }

    public static void injectBackOfficeRepository(Injector instance, Provider<BackOfficeRepository> backOfficeRepositoryProvider) {
        instance.backOfficeRepository = backOfficeRepositoryProvider.get();
    }

    public static void injectUniqueUserManager(Injector instance, Provider<SQLUniqueUserManager> uniqueUserManagerProvider) {
        instance.uniqueUserManager = uniqueUserManagerProvider.get();
    }

    public static void injectConfig(Injector instance, Provider<Config> configProvider) {
        instance.config = configProvider.get();
    }

    public static void injectPermissionChecker(Injector instance, Provider<PermissionChecker> permissionCheckerProvider) {
        instance.permissionChecker = permissionCheckerProvider.get();
    }

    public static void injectSyncroEngine(Injector instance, Provider<TWSyncroEngine> syncroEngineProvider) {
        instance.syncroEngine = syncroEngineProvider.get();
    }

    public static void injectWaterMarkingEngine(Injector instance, Provider<TWWaterMarkingEngine> waterMarkingEngineProvider) {
        instance.waterMarkingEngine = waterMarkingEngineProvider.get();
    }

    public static void injectActiveUsersManager(Injector instance, Provider<SQLActiveUsersManager> activeUsersManagerProvider) {
        instance.activeUsersManager = activeUsersManagerProvider.get();
    }

    public static void injectFluzo(Injector instance, Provider<Fluzo> fluzoProvider) {
        instance.fluzo = fluzoProvider.get();
    }
}
