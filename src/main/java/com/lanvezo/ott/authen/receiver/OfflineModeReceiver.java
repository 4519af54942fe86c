/*
 * When a broadcast arrives, it looks on USB storage for both a cus_config directory and an
 * rs_data/bestv directory. If both are there, it kills its own process. Errors are printed and
 * otherwise ignored.
 */
package com.lanvezo.ott.authen.receiver;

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
            String configPath = usbDir + "/cus_config";
            String dataPath = usbDir + "/rs_data/bestv";

            // The usbDir check comes first, so the directory checks run only when it passes.
            if (StringUtils.isNotNull(usbDir) && FileUtils.dirExisted(configPath)
                    && FileUtils.dirExisted(dataPath)) {
                LogUtils.debug("kill config-process");
                // Killing myPid ends the whole process that hosts this receiver, so nothing runs
                // after this call.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
