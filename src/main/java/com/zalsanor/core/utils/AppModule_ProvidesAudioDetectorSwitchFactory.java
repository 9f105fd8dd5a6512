/*
 * Adapts AppModule.providesAudioDetectorSwitch to Dagger's Factory interface. get pulls the
 * Context, Config, PermissionChecker and EventBus from their providers in that order and passes
 * them to the module. It returns the module's result, or throws NullPointerException with a fixed
 * message if the module returns null. The factory keeps no instance, so each get calls the module
 * method again; create is a static shortcut for the constructor.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class AppModule_ProvidesAudioDetectorSwitchFactory implements Factory<AudioDetectorSwitch> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Config> configProvider;

    private final Provider<PermissionChecker> permissionCheckerProvider;

    private final Provider<EventBus> eventBusProvider;

    public AppModule_ProvidesAudioDetectorSwitchFactory(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<EventBus> eventBusProvider) {
        // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
        // stored and fails later, on the first get.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert permissionCheckerProvider != null;
        this.permissionCheckerProvider = permissionCheckerProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public final AudioDetectorSwitch get() {
        return Preconditions.checkNotNull(module.providesAudioDetectorSwitch(contextProvider.get(), configProvider.get(), permissionCheckerProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AudioDetectorSwitch> create(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<PermissionChecker> permissionCheckerProvider, Provider<EventBus> eventBusProvider) {
        return new AppModule_ProvidesAudioDetectorSwitchFactory(module, contextProvider, configProvider, permissionCheckerProvider, eventBusProvider);
    }
}
