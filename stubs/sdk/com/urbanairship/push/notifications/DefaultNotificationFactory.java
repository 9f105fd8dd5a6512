package com.urbanairship.push.notifications;

import android.content.Context;

/**
 * Stand-in for Urban Airship's notification builder (see UAirship; the stand-in posts no
 * notifications, so nothing of it is kept).
 */
public class DefaultNotificationFactory {
    public DefaultNotificationFactory(Context context) {
    }

    public void setSmallIconId(int smallIconId) {
    }

    public void setColor(int color) {
    }
}
