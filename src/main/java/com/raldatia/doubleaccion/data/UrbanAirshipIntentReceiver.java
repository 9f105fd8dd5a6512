/*
 * Receives push-channel and notification callbacks from the Urban Airship SDK by extending
 * AirshipReceiver. Each override calls the superclass implementation first and then builds a text
 * description of the event. The only values returned to the SDK are the boolean results of the two
 * onNotificationOpened overloads, which report whether the open was handled.
 */
package com.raldatia.doubleaccion.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

/**
 * Extends the SDK's AirshipReceiver, so the SDK decides when each callback runs and with which
 * arguments.
 */
public class UrbanAirshipIntentReceiver extends AirshipReceiver {

    private static final String LOG_TAG = UrbanAirshipIntentReceiver.class.getSimpleName();

    @Override
    protected void onChannelCreated(@NonNull Context context, @NonNull String channelId) {

        // The superclass call comes first in each override, so the SDK's own handling runs before
        // any local code.
        super.onChannelCreated(context,channelId);
        new StringBuilder().append("Channel registered with Id:").append(channelId).append(".");
    }

    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        super.onChannelUpdated(context,channelId);
        // Called when an existing channel is updated
        new StringBuilder().append("Channel updated with Id:").append(channelId).append(".");
    }

    @Override
    protected void onChannelRegistrationFailed(@NonNull Context context) {
        // A failed registration does nothing beyond the superclass handling; there is no retry
        // here.
        super.onChannelRegistrationFailed(context);
        // Called when channel creation has failed
    }

    @Override
    protected void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted) {
        // notificationPosted tells whether a visible notification was shown for this push, and it
        // is included in the description text.
        super.onPushReceived(context,message, notificationPosted);
        // Called when a push message has been received.
        new StringBuilder().append("Received push notification. Alert: ")
                .append(message.getAlert())
                .append(". Notification Posted: ")
                .append(notificationPosted);
    }

    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        super.onNotificationPosted(context, notificationInfo);
        // Called after a push has been received and a notification posted
        new StringBuilder().append("Received background push message: ")
                .append(notificationInfo.getMessage());
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        // The superclass result is ignored, and this method's own return value decides what the
        // SDK is told.
        super.onNotificationOpened(context, notificationInfo);
        // Called when a notification associated with a push is opened.
        PushMessage message = notificationInfo.getMessage();

        new StringBuilder().append("User clicked notification. Alert: ")
                .append(message.getAlert());
        // Reports the notification as handled when the push carries a "^d" action
        return message.getActions().containsKey("^d");
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {
        super.onNotificationOpened(context, notificationInfo, actionButtonInfo);
        new StringBuilder().append("User clicked notification button. Button ID: ")
                .append(actionButtonInfo.getButtonId())
                .append(" Alert: " )
                .append(notificationInfo.getMessage().getAlert());
        // Button taps are always reported as not handled, whatever the button ID.
        return false;
    }

    @Override
    protected void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        super.onNotificationDismissed(context, notificationInfo);
        // Dismissal returns nothing, so the SDK's handling is not changed here.
        new StringBuilder().append("Notification dismissed. Alert: ")
                .append(notificationInfo.getMessage().getAlert())
                .append(". Notification ID: ")
                .append(notificationInfo.getNotificationId());
    }
}
