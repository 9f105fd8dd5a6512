/*
 * Adapts AppModule.providesFluzo to Dagger's Factory interface. get fetches a Context from its
 * provider and passes it to the module, which returns Fluzo.getInstance for that Context. A null
 * result is rejected with NullPointerException, and the factory stores only the module and the
 * provider.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.fluzo.sdk.Fluzo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesFluzoFactory implements Factory<Fluzo> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvidesFluzoFactory(AppModule module, Provider<Context> contextProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Fluzo get() {
        return Preconditions.checkNotNull(module.providesFluzo(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Fluzo> create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvidesFluzoFactory(module, contextProvider);
    }
}
