/*
 * Answers whether the app holds a given permission, returning the PackageManager code
 * PERMISSION_GRANTED or PERMISSION_DENIED. On Android versions before 6.0 (API 23) it reports
 * every permission as granted, because those versions grant permissions at install time. From 6.0
 * on, it asks the stored context.
 */
package com.zalsanor.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

public class PermissionChecker {
    public static final String ANDROID_PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ANDROID_PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String ANDROID_PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String ANDROID_PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String ANDROID_PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String ANDROID_PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private Context context;

    /**
     * Package-private, so instances can only be created by code in this package.
     */
    PermissionChecker(@NonNull Context context) {
        setContext(context);
    }

    public int checkPermission(@NonNull String permission) {

        if (permission == null) {
            throw new IllegalArgumentException("permission can not be null");
        }

        // This DENIED start value is always replaced by one of the two branches below.
        int result = PackageManager.PERMISSION_DENIED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = context.checkSelfPermission(permission);
        } else {
            result = PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    @VisibleForTesting
    public void setContext(@NonNull Context context) {

        if (context == null) {
            throw new IllegalArgumentException("permission can not be null");
        }

        this.context = context;
    }
}
