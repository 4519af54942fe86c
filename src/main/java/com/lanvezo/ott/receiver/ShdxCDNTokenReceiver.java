package com.lanvezo.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public class ShdxCDNTokenReceiver extends BroadcastReceiver {
    private static String TAG = "ShdxCDNTokenReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.debug(TAG,"onReceive====IPTV");
        Intent otherIntent= new Intent("com.lanvezo.ott.service.IPTVService");
        context.startService(otherIntent);

    }
}
