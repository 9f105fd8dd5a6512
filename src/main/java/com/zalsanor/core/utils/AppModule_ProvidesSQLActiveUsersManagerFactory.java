/*
 * Adapts AppModule.providesSQLActiveUsersManager to Dagger's Factory interface. get fetches a
 * Context and calls the module method, so every call repeats the directory creation and file move
 * before returning a new manager. A null result throws NullPointerException.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.SQLActiveUsersManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesSQLActiveUsersManagerFactory implements Factory<SQLActiveUsersManager> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvidesSQLActiveUsersManagerFactory(AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public final SQLActiveUsersManager get() {
        // Any exception from the module's file handling or from the manager's constructor
        // propagates out of get unchanged.
        return Preconditions.checkNotNull(module.providesSQLActiveUsersManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SQLActiveUsersManager> create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvidesSQLActiveUsersManagerFactory(module, contextProvider);
    }
}
