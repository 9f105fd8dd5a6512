/*
 * Adapts AppModule.providesPermissionChecker to Dagger's Factory interface. get obtains a Context
 * from its provider and returns the module's new PermissionChecker, throwing NullPointerException
 * if the module ever returns null. Because the module constructs a fresh checker each time, every
 * get made directly on this factory yields a different object.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPermissionCheckerFactory implements Factory<PermissionChecker> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvidesPermissionCheckerFactory(AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public final PermissionChecker get() {
        return Preconditions.checkNotNull(module.providesPermissionChecker(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PermissionChecker> create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvidesPermissionCheckerFactory(module, contextProvider);
    }
}
