/*
 * Schedules, cancels and relays event alarms. setAlarm draws a fresh request code from a counter
 * kept in the default SharedPreferences and stores it under "alarm_" plus the event id.
 * getPendingIntent and cancelAlarm read that stored code back, so they rebuild the same
 * PendingIntent. When the alarm fires, OnAlarmReceiver starts this IntentService, which forwards
 * the extras to NotificationService and releases the wake lock.
 */
package com.zalsanor.baseprojectui.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.util.Date;

public class OnAlarmService extends IntentService {
    private static final String TAG = OnAlarmService.class.getSimpleName();
    public static final String EVENTO_ID = TAG + "_evento_id";
    public static final String BROADCAST_ALARM_ID = "BROADCAST_ALARM_ID";
    public static final String ALARM_PREF = "alarm_";

    public OnAlarmService() {
        super(TAG);
    }

    /**
     * delay is in milliseconds from now. Each call takes a new request code and overwrites the one
     * stored for this id, cancelling the alarm that code had set.
     */
    public static void setAlarm(Context context, String message, long delay, long id) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Global counter shared by all events; for example, a stored 7 makes this alarm use 8, and
        // both BROADCAST_ALARM_ID and alarm_<id> become 8.
        int broadcastAlarmId = pref.getInt(BROADCAST_ALARM_ID, 0);

        // se incrementa el broadcast ID:
        if (broadcastAlarmId < Integer.MAX_VALUE) {
            broadcastAlarmId++;
        } else {
            // From Integer.MAX_VALUE the counter wraps to 1, so request codes stay positive.
            broadcastAlarmId = 1; // si llega al còmputo max se resetea y se vuelve a contar desde 1
        }

        // This cancel has to run before the new code is stored, because getPendingIntent looks the
        // code up under alarm_<id> and would otherwise rebuild the new alarm's intent instead of
        // the old one.
        if (pref.contains(ALARM_PREF + id)) {
            cancelAlarm(context, message, id);
        }

        // se guarda el broadcast ID para la alarma actual:
        pref.edit()
                .putInt(ALARM_PREF + id, broadcastAlarmId)
                .putInt(BROADCAST_ALARM_ID, broadcastAlarmId)
                .apply();

        // creamos la alarma:
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Wall-clock time, to match RTC_WAKEUP.
        long triggerTime = System.currentTimeMillis() + delay;

        new StringBuilder("setAlarm ").append(timeFormat.format(new Date(triggerTime)));

        PendingIntent alarmIntent = getPendingIntent(context, message, id);
        // From KitKat on, the alarm fires once at the exact time; before that it is set to repeat
        // weekly, but OnAlarmReceiver cancels it on its first firing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY * 7, alarmIntent);
        }
    }

    public static void cancelAlarm(Context context, String message, long id) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        PendingIntent alarmIntent = getPendingIntent(context, message, id);
        alarmManager.cancel(alarmIntent);
        // The PendingIntent itself is cancelled as well as the alarm, so it can no longer be sent.
        alarmIntent.cancel();

        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .remove(ALARM_PREF + id)
                .apply();
    }

    public static PendingIntent getPendingIntent(Context context, String message, long id) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to request code 1 when nothing is stored for this id.
        int broadcastAlarmId = pref.getInt(ALARM_PREF + id, 1);

        Intent intent = new Intent(context, OnAlarmReceiver.class);
        intent.putExtra(NotificationService.MESSAGE_EXTRA, message);
        intent.putExtra(EVENTO_ID, id);

        // The intent has the same component and no data for every alarm, so only the request code
        // tells alarms apart; FLAG_UPDATE_CURRENT refreshes the extras of a match.
        return PendingIntent.getBroadcast(context, broadcastAlarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        Intent service = new Intent(this, NotificationService.class);
        service.putExtras(intent.getExtras());
        // ACTION_TIME_OUT makes NotificationService vibrate before it posts the notification.
        service.setAction(NotificationService.ACTION_TIME_OUT);
        startService(service);

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        OnAlarmReceiver.completeWakefulIntent(intent);
    }

    private static DateFormat timeFormat = DateFormat.getTimeInstance();
}
