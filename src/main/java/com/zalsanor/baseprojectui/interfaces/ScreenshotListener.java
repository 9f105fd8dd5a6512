/*
 * A single callback; the bitmap it receives is drawn at the view's laid-out size.
 */
package com.zalsanor.baseprojectui.interfaces;

import android.graphics.Bitmap;

/**
 * Receives the screenshot asked for with Utils.takeScreenshot, on the UI thread.
 */
public interface ScreenshotListener {

    void screenshotListener(Bitmap screenshot);
}
