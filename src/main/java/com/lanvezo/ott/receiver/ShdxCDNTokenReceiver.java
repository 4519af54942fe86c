/*
 * Turns any received broadcast into a start request for whichever installed service answers the
 * IPTV service action, and logs and stops when none does.
 */
package com.lanvezo.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lanvezo.ott.utils.LogUtils;

public class ShdxCDNTokenReceiver extends BroadcastReceiver {
    private static String TAG = "ShdxCDNTokenReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.debug(TAG,"onReceive====IPTV");
        Intent otherIntent= new Intent("com.lanvezo.ott.service.IPTVService");
        // the service of the app offering the action is started by name (later Android versions refuse an implicit one)
        ResolveInfo service = context.getPackageManager().resolveService(otherIntent, 0);
        if (service == null) {
            LogUtils.debug(TAG, "no IPTV service installed");
            return;
        }
        // The resolved package and class are set on the same intent, which keeps its action,
        // before startService is called.
        otherIntent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        context.startService(otherIntent);

    }
}
