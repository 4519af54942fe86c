/*
 * Reacts to any broadcast it receives by checking the USB storage for offline data and, when that
 * data is found, ending its own process.
 */
package com.lanvezo.ott.config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

public class OfflineModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 监听U盘拔插事件
            LogUtils.debug("receiver broadcast : " + intent.getAction());
            String usbDirPath = StorageUtils.getUsbDir();
            String cfgPath = usbDirPath + "/cus_config";
            String dataPath = usbDirPath + "/rs_data/bestv";
            // The empty check runs first, so a missing USB path never reaches the directory
            // checks; both cus_config and rs_data/bestv must exist.
            if (!TextUtils.isEmpty(usbDirPath) && FileUtils.dirExisted(cfgPath) &&
                    FileUtils.dirExisted(dataPath)) {
                // U盘上有离线数据, 杀死CONFIG进程
                LogUtils.debug("kill config-process");
                // myPid is the current process, so this kills the process the receiver runs in.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
