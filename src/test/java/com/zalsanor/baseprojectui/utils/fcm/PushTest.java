/*
 * Checks the two push services declared in the manifest. A message Intent resolves to FCMService,
 * which posts nothing when the "message" extra is missing and otherwise broadcasts the text and
 * posts a notification whose tap opens the splash screen. A token-refresh Intent starts
 * MyInstanceIDListenerService, and the fake back office ends up storing the Firebase token under
 * the device key.
 */
package com.zalsanor.baseprojectui.utils.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.raldatia.doubleaccion.splash.DASplashActivity;
import com.zalsanor.core.RunningApp;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The service the manifest declares for the action, started with it as Firebase would. */
    private static Intent firebase(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // resolveService matches on action and package among the manifest's services. Its class
        // name makes the Intent explicit, and a missing declaration surfaces as a
        // NullPointerException here.
        intent.setClassName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        return intent;
    }

    @Test
    public void firebaseMessageIsBroadcastAndNotifiedAndTheTapOpensTheSplash() throws Exception {
        Host.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent message = firebase("com.google.firebase.MESSAGING_EVENT");
        // Fails if the manifest stops routing messaging events to FCMService.
        assertEquals(FCMService.class.getName(), message.getComponent().getClassName());

        // a message without text shows nothing
        Robolectric.buildService(FCMService.class, new Intent(message).putExtra("from", "123")
                .putExtra("titulo", "Sin texto")).create().startCommand(0, 1);
        // The first run carried only "titulo", so no notification was posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Robolectric.buildService(FCMService.class, new Intent(message).putExtra("from", "123")
                .putExtra("message", "Mensaje: ¡Empieza Doble Acción!")).create().startCommand(0, 2);
        // Taken from the broadcasts recorded on the application.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.zalsanor.interapptionsdk.android.DISPLAY_MESSAGE", broadcast.getAction());
        assertEquals("Mensaje: ¡Empieza Doble Acción!", broadcast.getStringExtra("message"));
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Doble Acción", shadowOf(notification).getContentTitle().toString());
        // The content text is the message after its colon, with the leading space kept: "Mensaje:
        // ¡Empieza…" becomes " ¡Empieza…".
        assertEquals(" ¡Empieza Doble Acción!", shadowOf(notification).getContentText().toString());
        // Tapping the notification opens the splash screen.
        assertEquals(DASplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenReachesTheBackOffice() throws Exception {
        RunningApp running = new RunningApp(true);
        try {
            Robolectric.buildService(MyInstanceIDListenerService.class, firebase("com.google.firebase.INSTANCE_ID_EVENT"))
                    .create().startCommand(0, 1);
            // The back office keys stored tokens by this device key.
            String device = running.injection.getConfig().getDeviceKey();
            // The token reaches the back office asynchronously, so the looper runs for up to 5 s.
            assertTrue(Host.runMainLooperUntil(() -> running.backOffice.pushTokens().containsKey(device), 5000));
            assertEquals(FirebaseInstanceId.getInstance().getToken(), running.backOffice.pushTokens().get(device));
        } finally {
            // Stops the app even when an assertion fails, so nothing leaks into the next test.
            running.stop();
        }
    }
}
