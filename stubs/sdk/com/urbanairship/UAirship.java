package com.urbanairship;

import android.app.Application;
import android.content.SharedPreferences;

import com.urbanairship.push.PushManager;

import java.util.UUID;

/**
 * Stand-in for Urban Airship's push service, which can't be had. Take-off is immediate and calls
 * back at once; the channel id is made once and kept in the install's preferences; there is no
 * GCM token, no named user and no location tracking. Pushes reach the app through AirshipReceiver.
 */
public class UAirship {
    private static UAirship instance;

    private final PushManager pushManager;
    private final LocationManager locationManager = new LocationManager();
    private final NamedUser namedUser = new NamedUser();

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private UAirship(String channelId) {
        pushManager = new PushManager(channelId);
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        synchronized (UAirship.class) {
            if (instance == null) {
                SharedPreferences preferences = application.getSharedPreferences("urbanairship", Application.MODE_PRIVATE);
                String channelId = preferences.getString("channel_id", null);
                if (channelId == null) {
                    channelId = UUID.randomUUID().toString();
                    preferences.edit().putString("channel_id", channelId).apply();
                }
                instance = new UAirship(channelId);
            }
        }
        // A later take-off calls back again with the first instance; Urban Airship's takeOff
        // allows only one call and ignores the rest.
        if (callback != null) {
            callback.onAirshipReady(instance);
        }
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    /** Location updates: the stand-in tracks no location. */
    public static class LocationManager {
        public void setLocationUpdatesEnabled(boolean enabled) {
        }

        public void setBackgroundLocationAllowed(boolean allowed) {
        }
    }

    /** The named user: none is ever associated here. */
    public static class NamedUser {
        public String getId() {
            return null;
        }
    }
}
