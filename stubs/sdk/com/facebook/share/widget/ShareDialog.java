package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareVideoContent;

/**
 * Stand-in for Facebook's share dialog, which can't be had: showing it does nothing visible.
 */
public final class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    public void show(ShareVideoContent content, Mode mode) {
    }
}
