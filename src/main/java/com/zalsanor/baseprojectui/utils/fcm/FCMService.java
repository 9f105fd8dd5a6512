package com.zalsanor.baseprojectui.utils.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.Utils;

import java.util.Map;

/**
 * Callback de Firebase cloud messaging. Notifica mensajes recibidos y muestra una notificación local.
 */
public class FCMService extends FirebaseMessagingService {

    //region Variables

    private static final String logTag = FCMService.class.getSimpleName();

    //endregion

    //region Callback FirebaseMessagingService

    /**
     * Callback de FirebaseMessagingService al recibir un mensaje.
     * @param message Mensaje recibido por el usuario.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the "message" key of the data payload is read; a message without it triggers
        // neither the broadcast nor the notification.
        String from = message.getFrom();
        Map data = message.getData();
        String msg = (String) data.get("message");

        if (msg != null) {
            // Receivers must register for this exact action; the broadcast goes out before the
            // notification is built.
            Intent intent = new Intent("com.zalsanor.interapptionsdk.android.DISPLAY_MESSAGE");
            intent.putExtra("message", msg);
            sendBroadcast(intent);

            mostrarNotificacion(msg);
        }
    }

    //endregion

    //region Métodos públicos

    /**
     * Muestra la notificación.
     */
    public void mostrarNotificacion(String mensaje) {

        // Kept because the method is public and can be called directly with null.
        if (mensaje != null)
        {

            CharSequence firstLine = getString(R.string.app_name);

            // Removes every occurrence, not just a prefix, and keeps the following space:
            // "Mensaje: Hola" becomes " Hola".
            String secondLine = mensaje.replace("Mensaje:","");

            // Obtenemos la referencia al gestor de notificaciones
            NotificationManager notManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Construimos la notificación con los parámetros deseados, la asignamos al administrador de notificaciones y la lanzamos
            Notification noti = new NotificationCompat.Builder(this)
                    .setSmallIcon(Utils.getNotificationIcon())
                    .setContentTitle(firstLine)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(secondLine))
                    .setContentText(secondLine).build();

            // The notification disappears once the user taps it.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;

            noti.defaults |= Notification.DEFAULT_VIBRATE;

            Class<?> splashActivityClass = HierarchyClassUtils.getSplashActivityClass(FCMService.this);
            // Without a splash activity the notification has no tap action.
            if (splashActivityClass != null) {
                Intent notificationIntent = new Intent(FCMService.this, splashActivityClass);
                // Required because the activity is started from a service context rather than from
                // an activity.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(FCMService.this, 1, notificationIntent, 0);

                noti.contentIntent = contentIntent;
            }

            // The fixed id 0 makes each new message replace the previous notification instead of
            // stacking.
            notManager.notify(0, noti);
        }
    }


    //endregion

}
