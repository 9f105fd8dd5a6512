/*
 * Dagger factory for the Context binding. Every get calls module.providesContext again, with no
 * caching, and Preconditions.checkNotNull throws a NullPointerException when it returns null. The
 * constructor's assert checks module only when assertions are enabled.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the Context that AppModule holds.
 */
public final class AppModule_ProvidesContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModule_ProvidesContextFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public final Context get() {
        return Preconditions.checkNotNull(module.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(AppModule module) {
        return new AppModule_ProvidesContextFactory(module);
    }
}
