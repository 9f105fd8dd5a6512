/*
 * Adapts AppModule.providesBackOfficeRepository to Dagger's Factory interface, holding one
 * Provider per module argument. get resolves the Context, Config, active-users manager,
 * unique-user manager and EventBus in that order. The active-users provider, whose module method
 * prepares the database directory, is therefore asked before the unique-user one. A null result
 * from the module raises NullPointerException, and nothing is cached here, so each get builds anew
 * through the module.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class AppModule_ProvidesBackOfficeRepositoryFactory implements Factory<BackOfficeRepository> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Config> configProvider;

    private final Provider<SQLActiveUsersManager> sqlActiveUsersManagerProvider;

    private final Provider<SQLUniqueUserManager> sqlUniqueUserManagerProvider;

    private final Provider<EventBus> eventBusProvider;

    public AppModule_ProvidesBackOfficeRepositoryFactory(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLActiveUsersManager> sqlActiveUsersManagerProvider, Provider<SQLUniqueUserManager> sqlUniqueUserManagerProvider, Provider<EventBus> eventBusProvider) {
        // These null checks depend on JVM assertions being enabled; without them a null provider
        // surfaces only when get dereferences it.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert sqlActiveUsersManagerProvider != null;
        this.sqlActiveUsersManagerProvider = sqlActiveUsersManagerProvider;
        assert sqlUniqueUserManagerProvider != null;
        this.sqlUniqueUserManagerProvider = sqlUniqueUserManagerProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public final BackOfficeRepository get() {
        // Preconditions.checkNotNull returns its argument unchanged when it is not null, so the
        // caller gets exactly the repository the module built.
        return Preconditions.checkNotNull(module.providesBackOfficeRepository(contextProvider.get(), configProvider.get(), sqlActiveUsersManagerProvider.get(), sqlUniqueUserManagerProvider.get(), eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BackOfficeRepository> create(AppModule module, Provider<Context> contextProvider, Provider<Config> configProvider, Provider<SQLActiveUsersManager> sqlActiveUsersManagerProvider, Provider<SQLUniqueUserManager> sqlUniqueUserManagerProvider, Provider<EventBus> eventBusProvider) {
        return new AppModule_ProvidesBackOfficeRepositoryFactory(module, contextProvider, configProvider, sqlActiveUsersManagerProvider, sqlUniqueUserManagerProvider, eventBusProvider);
    }
}
