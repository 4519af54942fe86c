/*
 * Starts every task returned by getDaemonTasks when the service is created and stops the same list
 * when it is destroyed, so the list is asked for only once per service instance. Null entries are
 * skipped in both passes.
 */
package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * Service that keeps a set of periodic DaemonTasks running while it lives: onCreate hands each task
 * the application context and starts its schedule, onDestroy stops them. The service is sticky, so
 * the system restarts it (and with it the tasks) after it was killed.
 */
public abstract class DaemonService extends Service {
    private static final String TAG = "DaemonService";

    private List<DaemonTask> mTasks = null;

    public abstract List<DaemonTask> getDaemonTasks();

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a field so onDestroy stops exactly the tasks started here; a null list starts
        // nothing.
        mTasks = getDaemonTasks();
        if (mTasks == null) {
            return;
        }
        for (DaemonTask task : mTasks) {
            if (task == null) {
                continue;
            }
            // A context the task already holds is left alone; only tasks without one get the
            // application context.
            if (task.isNullContext()) {
                task.setContext(getApplicationContext());
            }
            LogUtils.debug(TAG, getClass().getSimpleName() + " starts " + task.getClass().getSimpleName());
            task.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mTasks != null) {
            for (DaemonTask task : mTasks) {
                if (task != null) {
                    task.stop();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only in the started state.
        return null;
    }
}
