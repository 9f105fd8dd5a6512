/*
 * inject sets the Injector's @Inject members from this component's bindings.
 */
package unnamed;

import com.zalsanor.core.utils.Injector;

/**
 * The Dagger component DaggerAppComponent implements: it fills an Injector.
 */
public interface AppComponent {
    void inject(Injector injector);
}
