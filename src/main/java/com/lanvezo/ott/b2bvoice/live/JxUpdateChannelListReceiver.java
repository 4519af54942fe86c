/*
 * Starts ChannelListService when an intent with action lhh.action.test1 arrives, matched
 * case-insensitively. The service then refreshes the channel list after its fixed delay. Other
 * actions only produce a log line.
 */
package com.lanvezo.ott.b2bvoice.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JxUpdateChannelListReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BestvLoginedReceiver","onReceive");
        if("lhh.action.test1".equalsIgnoreCase(intent.getAction())){

            Log.d("BestvLoginedReceiver","action logined");
            Intent it = new Intent(context, ChannelListService.class);
            context.startService(it);
        }
    }
}
