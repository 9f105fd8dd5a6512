package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for Facebook's app events logger, which can't be had: it records nothing.
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
