/*
 * For any broadcast it receives, runs the back-office repository's queued tasks only when
 * Utils.hasInternet reports a connection. Otherwise nothing happens and the queue waits for the
 * next broadcast. The application context must be an InteractionApplication for the cast to work.
 */
package com.zalsanor.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.utils.Utils;

/**
 * When the network comes back, replays the back-office calls that were queued while offline.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.hasInternet(context)) {
            ((InteractionApplication) context.getApplicationContext()).getInjection()
                    .getBackOfficeRepository().checkQueueBackComunitionTasks();
        }
    }
}
