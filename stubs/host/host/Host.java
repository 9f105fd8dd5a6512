package host;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for what Android does at a process start that Robolectric leaves out: Android creates
 * every provider the manifest declares before the Application's onCreate; Robolectric only on
 * first use. Tests and the start call this first.
 */
public final class Host {
    private Host() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider((Class) Class.forName(provider.name), provider.authority);
        }
    }
}
