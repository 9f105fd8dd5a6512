/*
 * Receives the alarm broadcast built by OnAlarmService.getPendingIntent. It cancels that alarm and
 * its stored request code so it cannot fire again, then passes the same extras to OnAlarmService,
 * holding a wake lock until that service calls completeWakefulIntent.
 */
package com.zalsanor.baseprojectui.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

public class OnAlarmReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = OnAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // eliminamos la alarma una vez ha saltado el broadcast para que no se genere duplicada:
        OnAlarmService.cancelAlarm(context, extras.getString(NotificationService.MESSAGE_EXTRA), extras.getLong(OnAlarmService.EVENTO_ID));

        Intent service = new Intent(context, OnAlarmService.class);
        service.putExtras(intent.getExtras());
        startWakefulService(context, service);

    }
}
