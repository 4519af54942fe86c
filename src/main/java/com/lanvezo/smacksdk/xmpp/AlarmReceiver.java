/*
 * Restarts the multi-screen service when an alarm broadcast arrives. It sets the "extra_alarm"
 * flag so that the service's onStartCommand runs a synchronous heartbeat.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.smacksdk.log.Logger2;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.log("AlarmReceiver", "AlarmReceiver onReceive");
        Intent intnet1 = MultiScreenService.newServiceIntent(context);
        intnet1.putExtra("extra_alarm", true);
        context.startService(intnet1);
    }
}
