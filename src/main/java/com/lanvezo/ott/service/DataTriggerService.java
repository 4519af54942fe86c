/*
 * Started service that runs DataTask at once through its Trigger method, first giving the task the
 * application context if it has none. It then stops itself for this start id.
 */
package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

public class DataTriggerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("DataTriggerService", "run DataTriggerService.");

        try {
            // Context 为空时先设置Context
            if (DataTask.getInstance().isNullContext()) {
                DataTask.getInstance().setContext(getApplicationContext());
            }

            DataTask.getInstance().Trigger();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Stopping with this start id keeps the service alive if a newer start request arrived in
        // the meantime.
        stopSelf(startId);

        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
