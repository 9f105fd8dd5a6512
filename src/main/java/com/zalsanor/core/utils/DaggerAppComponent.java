/*
 * Wires the application's object graph from an AppModule. The constructor turns each module
 * factory into a provider and wraps it in DoubleCheck, so each dependency is created on first use
 * and then shared for the component's lifetime. Factories take the providers they depend on, so
 * the assignments must follow dependency order. inject fills an Injector's fields from these
 * providers. Instances come only from Builder.build after appModule has been set.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.fluzo.sdk.Fluzo;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

import unnamed.AppComponent;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> contextProvider;
  private Provider<EventBus> eventBusProvider;
  private Provider<Config> configProvider;
  private Provider<PermissionChecker> permissionCheckerProvider;
  private Provider<AudioDetectorSwitch> audioDetectorSwitchProvider;
  private Provider<SQLActiveUsersManager> activeUsersManagerProvider;
  private Provider<SQLUniqueUserManager> uniqueUserManagerProvider;
  private Provider<BackOfficeRepository> backOfficeRepositoryProvider;
  private Provider<TWSyncroEngine> syncroEngineProvider;
  private Provider<TWWaterMarkingEngine> waterMarkingEngineProvider;
  private Provider<Fluzo> fluzoProvider;
  private MembersInjector<Injector> membersInjector;

  private DaggerAppComponent(Builder builder) {
    // This assert is checked only when assertions are enabled; build always passes itself, so
    // builder is non-null here.
    assert builder != null;
    // Order matters: config needs context; the detector switch needs config, the permission
    // checker and the event bus; the repository needs both user managers; the sync engine needs
    // the switch and the repository; and the watermarking engine needs the sync engine.
    contextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));
    eventBusProvider = DoubleCheck.provider(AppModule_ProvidesEventBusFactory.create(builder.appModule));
    configProvider = DoubleCheck.provider(AppModule_ProvidesConfigFactory.create(builder.appModule, contextProvider));
    permissionCheckerProvider = DoubleCheck.provider(AppModule_ProvidesPermissionCheckerFactory.create(builder.appModule, contextProvider));
    audioDetectorSwitchProvider = DoubleCheck.provider(AppModule_ProvidesAudioDetectorSwitchFactory.create(builder.appModule, contextProvider, configProvider, permissionCheckerProvider, eventBusProvider));
    activeUsersManagerProvider = DoubleCheck.provider(AppModule_ProvidesSQLActiveUsersManagerFactory.create(builder.appModule, contextProvider));
    uniqueUserManagerProvider = DoubleCheck.provider(AppModule_ProvidesSQLUniqueUserManagerFactory.create(builder.appModule, contextProvider));
    backOfficeRepositoryProvider = DoubleCheck.provider(AppModule_ProvidesBackOfficeRepositoryFactory.create(builder.appModule, contextProvider, configProvider, activeUsersManagerProvider, uniqueUserManagerProvider, eventBusProvider));
    syncroEngineProvider = DoubleCheck.provider(AppModule_ProvidesSyncroEngineFactory.create(builder.appModule, contextProvider, configProvider, uniqueUserManagerProvider, audioDetectorSwitchProvider, backOfficeRepositoryProvider, eventBusProvider));
    waterMarkingEngineProvider = DoubleCheck.provider(AppModule_ProvidesWaterMarkingEngineFactory.create(builder.appModule, contextProvider, syncroEngineProvider, eventBusProvider));
    fluzoProvider = DoubleCheck.provider(AppModule_ProvidesFluzoFactory.create(builder.appModule, contextProvider));
    // The injector draws on these same providers, so an injected field holds the very instance
    // that the other dependencies received.
    membersInjector = Injector_MembersInjector.create(contextProvider, eventBusProvider, audioDetectorSwitchProvider, backOfficeRepositoryProvider, uniqueUserManagerProvider, configProvider, permissionCheckerProvider, syncroEngineProvider, waterMarkingEngineProvider, activeUsersManagerProvider, fluzoProvider);
  }

  @Override
  public final void inject(Injector injector) {
    // Each call gets every provider's instance, creating any not yet built, and assigns it to the
    // injector's fields.
    membersInjector.injectMembers(injector);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;
    
    private Builder() {
    }

    /**
     * Throws IllegalStateException when appModule was never set; passing null to appModule already
     * fails there with a NullPointerException from checkNotNull.
     */
    public final AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public final Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
