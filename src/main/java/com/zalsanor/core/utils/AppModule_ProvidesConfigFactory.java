/*
 * Adapts AppModule.providesConfig to Dagger's Factory interface. get asks the context provider for
 * a Context, hands it to the module, and throws NullPointerException with a fixed message if the
 * module returns null. Each get calls the module again, because nothing is cached here.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesConfigFactory implements Factory<Config> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvidesConfigFactory(AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Config get() {
        return Preconditions.checkNotNull(module.providesConfig(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Config> create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvidesConfigFactory(module, contextProvider);
    }
}
