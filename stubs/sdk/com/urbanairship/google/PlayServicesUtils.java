package com.urbanairship.google;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Urban Airship's Google Play services checks: the Play Store is there when its
 * package is installed; with no Play services there is no error to resolve.
 */
public final class PlayServicesUtils {
    private PlayServicesUtils() {
    }

    public static boolean isGooglePlayStoreAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void handleAnyPlayServicesError(Context context) {
    }
}
