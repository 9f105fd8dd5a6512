/*
 * Receives the outcome of getPickImage: a decoded bitmap with its path, an error, or cancellation.
 */
package com.zalsanor.utils;

import android.graphics.Bitmap;

/**
 * Callback for image picking results.
 */
public abstract class PickImageCallback {

    public abstract void onSuccess(Bitmap bitmap, String photoPath);
    public abstract void onError();
    public abstract void onCanceled();

}
