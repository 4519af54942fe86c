/*
 * Forwards mount events for removable storage as an internal storage_in broadcast that carries the
 * mount path. It handles only ACTION_MEDIA_MOUNTED, and only while OemUtils.isFullMode() returns
 * true.
 */
package com.lanvezo.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;

public class StorageDevicesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.debug("StorageDevicesReceiver", "------------------------------------------");
        LogUtils.debug("StorageDevicesReceiver", "StorageDevicesReceiver onReceive:" + intent.getAction());
        LogUtils.debug("StorageDevicesReceiver", "------------------------------------------");

        String action = intent.getAction();

        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            LogUtils.debug("StorageDevicesReceiver", "STORAGE_DEVICE_MOUNTED");
            if(OemUtils.isFullMode()) {
                // The mount path comes from the intent's data URI. The filter below accepts paths
                // containing /sda1, /sdb1 or /usb, so /mnt/usb/sda1 passes while
                // /storage/emulated/0 is dropped.
                String path = intent.getData().getPath();
                LogUtils.showLog("StorageDevicesReceiver", "onReceive,path = " + path);
                //需要对路径进行判断
                if (path.contains("/sda1") || path.contains("/sdb1") || path.contains("/usb")) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("storage_in");
                    // The path travels under the param extra, the same key that MessageReceiver
                    // reads as origIntentParam.
                    mIntent.putExtra("param", path);
                    LogUtils.debug("StorageDevicesReceiver","onReceive send BroadCast,mIntent=" + mIntent);

                    uiutils.sendInternalBroadcast(context, mIntent);
                }
            }
        }
    }
}
