/*
 * Starts ChannelListService when either the login broadcast or the jingxuan update broadcast
 * arrives; any other action is only logged.
 */
package com.lanvezo.ott.b2bvoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvezo.ott.b2bvoice.live.ChannelListService;

public class B2BVoiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("B2BVoiceReceiver", "B2bCustomReceiver onReceive");
        // Action names are compared ignoring case, and both branches build the same explicit
        // intent, so a repeated broadcast just starts the service again.
        if("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())) {
            Log.d("B2BVoiceReceiver", "action logined");
            Intent service = new Intent(context,
                    ChannelListService.class);
            context.startService(service);
        } else if("bestv.ott.action.jingxuan.update".equalsIgnoreCase(intent.getAction())) {
            Log.d("B2BVoiceReceiver", "action update");
            Intent service = new Intent(context,
                    ChannelListService.class);
            context.startService(service);
        }
    }
}
