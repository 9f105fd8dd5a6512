/*
 * Adapts AppModule.providesSQLUniqueUserManager to Dagger's Factory interface. get fetches a
 * Context from its provider and returns the module's manager for the app's databases directory,
 * throwing NullPointerException with a fixed message if the module returns null. Unlike the
 * active-users path, this one creates no directory and moves no file.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.SQLUniqueUserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesSQLUniqueUserManagerFactory implements Factory<SQLUniqueUserManager> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvidesSQLUniqueUserManagerFactory(AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public final SQLUniqueUserManager get() {
        return Preconditions.checkNotNull(module.providesSQLUniqueUserManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SQLUniqueUserManager> create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvidesSQLUniqueUserManagerFactory(module, contextProvider);
    }
}
