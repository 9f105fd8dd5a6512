/*
 * Dagger factory for the EventBus binding. Every get calls module.providesEventBus anew, without
 * caching, and Preconditions.checkNotNull throws a NullPointerException when it returns null. The
 * constructor's assert checks module only when assertions are enabled.
 */
package com.zalsanor.core.utils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

/**
 * Returns the EventBus that AppModule provides.
 */
public final class AppModule_ProvidesEventBusFactory implements Factory<EventBus> {
    private final AppModule module;

    public AppModule_ProvidesEventBusFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final EventBus get() {
        return Preconditions.checkNotNull(module.providesEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EventBus> create(AppModule module) {
        return new AppModule_ProvidesEventBusFactory(module);
    }
}
