package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point, which can't be had: initialising sets nothing up.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
