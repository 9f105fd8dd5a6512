package host;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for what Android does and Robolectric leaves out: Android creates every provider the
 * manifest declares before the Application's onCreate (Robolectric only on first use), and it
 * creates a service that is bound with BIND_AUTO_CREATE and hands its binder to the caller
 * (Robolectric hands a null binder unless told which); a device plays any valid file; and the user
 * allows what the screens ask for. Tests and the start call these.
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

    /** The permissions every screen asks for (Module.onCreate). */
    public static final String[] SCREEN_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Grants the permissions every screen asks for, as a user who taps "allow" would. */
    public static void allowScreens(Application app) {
        // All the listed permissions are granted at once, before the app asks. No request dialog
        // appears, and checks pass even for a permission never requested; on a device each runtime
        // permission is granted only once its request is answered.
        Shadows.shadowOf(app).grantPermissions(SCREEN_PERMISSIONS);
    }

    /** A device plays any valid file: Robolectric's player is given media info for every source. */
    public static void playsMedia() {
        // Every source, even a path that does not exist, gets the same default media info, whereas
        // a device's MediaPlayer fails to prepare a source it cannot open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Lets bindService reach the given service as Android would: creates it and answers binds with
     * its binder.
     */
    public static <T extends Service> T bindable(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.setupService(serviceClass);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                service.onBind(new Intent(app, serviceClass)));
        return service;
    }

    /**
     * Runs the main looper, as Android's main thread would, its clock keeping up with real time
     * (so delayed posts run when due), until the condition holds or the time is up; answers the
     * condition.
     */
    public static boolean runMainLooperUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // in steps, so that the condition is looked at often even when the looper is slow
            long step = Math.min(System.currentTimeMillis() - last, 100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            last += step;
            if (System.currentTimeMillis() - last < 20) {
                Thread.sleep(20);
            }
        }
        return condition.getAsBoolean();
    }
}
