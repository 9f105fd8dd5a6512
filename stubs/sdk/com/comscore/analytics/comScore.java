package com.comscore.analytics;

import android.content.Context;

/**
 * Stand-in for comScore's analytics (the version on Maven Central lacks this API): it records
 * nothing.
 */
public final class comScore {
    private comScore() {
    }

    public static void setAppContext(Context context) {
    }

    public static void setCustomerC2(String customerC2) {
    }

    public static void setPublisherSecret(String publisherSecret) {
    }

    public static void setAppName(String appName) {
    }
}
