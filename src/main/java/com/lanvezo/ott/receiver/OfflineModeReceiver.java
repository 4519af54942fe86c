/*
 * Checks USB storage whenever the registered broadcast arrives and, if both expected data folders
 * are present there, ends its own process; any error is only printed.
 */
package com.lanvezo.ott.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.StringUtils;

public class OfflineModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            LogUtils.debug("receiver broadcast : " + intent.getAction());

            String usbDir = StorageUtils.getUsbDir();
            String cusconfigDir = usbDir + "/cus_config";
            String resourceDir = usbDir + "/rs_data/bestv";
            // isNotNull is tested first, so the folder checks run only for a non-null USB dir; all
            // three conditions must hold.
            if(StringUtils.isNotNull(usbDir) && FileUtils.dirExisted(cusconfigDir) && FileUtils.dirExisted(resourceDir)) {
                LogUtils.debug("kill config-process");
                // killProcess on its own pid ends this process at once, so nothing after it runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
