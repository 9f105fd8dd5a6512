/*
 * Shows a notification when an event alarm fires; OnAlarmService starts it with ACTION_TIME_OUT
 * and extras holding the message and the event id. Each start vibrates briefly and then posts an
 * auto-cancelling notification under the event id, whose tap opens DeepLinkActivity with a URI
 * carrying that id. A sticky subscription on the shared event bus keeps audioSynchronized current,
 * and while it is true every start request is ignored. START_NOT_STICKY means the system does not
 * recreate the service after killing it unless start requests are still pending.
 */
package com.zalsanor.baseprojectui.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.DeepLinkActivity;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

/**
 * Servicio que crea una notificación cuando salta la alarma de un evento.
 */
public class NotificationService extends Service {
    public static final String ACTION_TIME_OUT = "com.doubleaccion.TIME_OUT";
    private static final String TAG = NotificationService.class.getSimpleName();
    public static final String MESSAGE_EXTRA = TAG + "_message";
    private EventBus eventBus;
    /**
     * Written only by onEvent from the bus; while true, onStartCommand shows nothing.
     */
    private boolean audioSynchronized;

    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers the Service on the event bus.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Injection injection = ((InteractionApplication) getApplicationContext()).getInjection();
        eventBus = injection.getEventBus();
        // With a sticky registration, the last sticky ChangeSyncroStateConfidence (if one was
        // posted) is delivered at once, so audioSynchronized is set before the first
        // onStartCommand runs.
        eventBus.registerSticky(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops the bus from holding and calling this destroyed instance.
        eventBus.unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && !audioSynchronized) {
            Bundle extras = intent.getExtras();

            String message = extras.getString(MESSAGE_EXTRA, "");
            // The event id travels as a long and is narrowed to int because notify and the deep
            // link use it as an int.
            int eventoId = (int) extras.getLong(OnAlarmService.EVENTO_ID, 0);
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_TIME_OUT:
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        break;
                }

                if (message != null) {
                    String title = getString(R.string.app_name);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(this)
                            .setSmallIcon(Utils.getNotificationIcon())
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setContentText(message);

                    Notification notification = builder.build();
                    // Auto-cancel removes the notification once tapped, and the default vibration
                    // is added on top of the explicit one above.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;

                    Intent notificationIntent = new Intent(this, DeepLinkActivity.class);
                    notificationIntent.setData(Uri.parse(getPackageName() + "://event?id=" + eventoId));
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 1 is shared by every event, but the data URI differs per event
                    // id, so each event still gets its own PendingIntent.
                    notification.contentIntent = PendingIntent.getActivity(this, 1, notificationIntent, 0);

                    // Using the event id as the notification id makes a later alarm for the same
                    // event replace its earlier notification.
                    notificationManager.notify(eventoId, notification);
                }
                // TODO: manejar el else
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * EventBus calls this by its onEvent naming convention whenever a ChangeSyncroStateConfidence
     * is posted.
     */
    public void onEvent (ChangeSyncroStateConfidence event) {
        audioSynchronized = event.audioSynchronized;
    }
}
