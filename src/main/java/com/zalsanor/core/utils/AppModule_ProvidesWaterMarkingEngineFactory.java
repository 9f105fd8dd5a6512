/*
 * Adapts AppModule.providesWaterMarkingEngine to Dagger's Factory interface. get asks for a
 * Context, the sync engine and the EventBus, in that order, and passes all three to the module.
 * The sync engine lookup can in turn resolve the detector switch, the repository and the SQL
 * managers. A null result throws NullPointerException with a fixed message, and each get calls the
 * module again.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class AppModule_ProvidesWaterMarkingEngineFactory implements Factory<TWWaterMarkingEngine> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TWSyncroEngine> syncroEngineProvider;

    private final Provider<EventBus> eventBusProvider;

    public AppModule_ProvidesWaterMarkingEngineFactory(AppModule module, Provider<Context> contextProvider, Provider<TWSyncroEngine> syncroEngineProvider, Provider<EventBus> eventBusProvider) {
        // These null checks hold only when assertions are enabled; otherwise a null provider fails
        // at its first get.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert syncroEngineProvider != null;
        this.syncroEngineProvider = syncroEngineProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public final TWWaterMarkingEngine get() {
        return Preconditions.checkNotNull(module.providesWaterMarkingEngine(contextProvider.get(), syncroEngineProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TWWaterMarkingEngine> create(AppModule module, Provider<Context> contextProvider, Provider<TWSyncroEngine> syncroEngineProvider, Provider<EventBus> eventBusProvider) {
        return new AppModule_ProvidesWaterMarkingEngineFactory(module, contextProvider, syncroEngineProvider, eventBusProvider);
    }
}
