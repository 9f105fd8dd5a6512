/*
 * Gives one shared instance, created on first use; reportOneTimeAppMetrics returns at once, so it
 * may be called any number of times.
 */
package com.talbemex.dms.imported.utils;

import android.content.Context;

/**
 * Stand-in for the vendor's check-in and metrics service, which can't be had: it sends nothing.
 */
public class Metrics {
    private static Metrics instance;

    public static synchronized Metrics getInstance(Context context) {
        if (instance == null) instance = new Metrics();
        return instance;
    }

    public void reportOneTimeAppMetrics() {
    }
}
