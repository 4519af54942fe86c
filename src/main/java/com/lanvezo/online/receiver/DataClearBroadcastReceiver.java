/*
 * Clears the shared data cache and the ad content cache when a broadcast arrives, unless its
 * ClearType extra is 1.
 */
package com.lanvezo.online.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.utils.LogUtils;

public class DataClearBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int clearType = intent.getIntExtra("ClearType", 0);
        LogUtils.showLog("DataClearBroadcastReceiver-onReceive,clearType=" + clearType);
        // A missing ClearType extra reads as 0, so it also triggers both clears.
        if (clearType != 1) {
            OttDataManager.INSTANCE.clearAllCacheData();
            AdProxy.INSTANCE.clearAdContentCache();
        }
    }
}
