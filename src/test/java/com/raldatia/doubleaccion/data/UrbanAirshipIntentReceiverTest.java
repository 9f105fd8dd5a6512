/*
 * Sends Urban Airship broadcasts to the app as the library delivers them and checks which screen,
 * if any, each one starts. The push helper puts the alert and an optional actions JSON into the
 * message bundle and addresses the intent by the app's package category. It adds a notification id
 * when one is given, then idles the main looper so the receiver has acted before anything is
 * asserted. The test goes from a channel update, through a received and then a dismissed push, to
 * openings with and without a deep link.
 */
package com.raldatia.doubleaccion.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.raldatia.doubleaccion.splash.DASplashActivity;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;
import com.zalsanor.baseprojectui.activities.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrbanAirshipIntentReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push broadcast as Urban Airship sends it to the app's receiver. */
    private void push(String action, String alert, String actions, Integer notificationId) {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, alert);
        push.putString(PushMessage.EXTRA_ACTIONS, actions);
        // The receiver's broadcasts are matched by the package category, so without it the app
        // would not get them.
        Intent intent = new Intent(action).addCategory(app.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE_BUNDLE, push);
        if (notificationId != null) {
            // A null id leaves the extra out entirely instead of putting a default value in.
            intent.putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, notificationId);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOpenedPushWithADeepLinkIsHandledTheOthersOpenTheApp() throws Exception {
        host.Host.startProviders();
        app.sendBroadcast(new Intent(AirshipReceiver.ACTION_CHANNEL_UPDATED).addCategory(app.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, "canal-1"));
        push(AirshipReceiver.ACTION_PUSH_RECEIVED, "¡Empieza el programa!", null, 7);
        push(AirshipReceiver.ACTION_NOTIFICATION_DISMISSED, "¡Empieza el programa!", null, 7);
        // Neither a received nor a dismissed push starts any screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // its deep link opens the event; the receiver says it handled the opening
        push(AirshipReceiver.ACTION_NOTIFICATION_OPENED, "Mira la foto",
                "{\"^d\":\"com.raldatia.doubleaccion://event?id=101\"}", 8);
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals("com.raldatia.doubleaccion://event?id=101", deepLink.getDataString());
        assertEquals(DeepLinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(deepLink, 0).activityInfo.name);
        // No second start follows, so the app is not also launched on top of the handled link.
        assertNull(shadowOf(app).getNextStartedActivity());

        // without one, the app opens
        push(AirshipReceiver.ACTION_NOTIFICATION_OPENED, "¡Empieza el programa!", null, 7);
        // An opened push with no actions starts the splash screen.
        assertEquals(DASplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
