/*
 * Installs the secondary dex on a worker thread while a loading screen is shown. onStartCommand
 * sets the static mNeedWait, launches LoadDexActivity, which closes once the flag is cleared, and
 * then hands the intent to IntentService, which runs onHandleIntent on its worker thread.
 * onHandleIntent calls MultiDex.install. In a finally block it records completion through
 * MyApplication.installFinish and clears mNeedWait, whether or not the install threw. When the
 * service is destroyed, it kills its own process after 500 ms unless the start intent had
 * xiri=true.
 */
package com.lanvezo.ott.baseservices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.multidex.MultiDex;

import com.lanvezo.ott.utils.LogUtils;

public class DexDaemonService extends IntentService {
    /**
     * Static and shared with LoadDexActivity. It is true from a start request until
     * onHandleIntent's finally block runs.
     */
    protected static boolean mNeedWait = false;
    private Handler mHandler = new Handler();
    boolean isFromXiri = false;

    public DexDaemonService() {
        super("loaddex");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.showLog("[DexDaemonService]", "onStartCommand.");
        // Kept for onDestroy. With several start requests, the last one decides.
        isFromXiri = intent.getBooleanExtra("xiri", false);
        if (!mNeedWait) LogUtils.showLog("[DexDaemonService]", "onStartCommand dex ready yet.");
        mNeedWait = true;
        Intent loadDexIntent = new Intent();
        loadDexIntent.setClass(this, LoadDexActivity.class);
        loadDexIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            LogUtils.showLog("[DexDaemonService]", "start LoadDexActivity");
            startActivity(loadDexIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The super call queues the intent for onHandleIntent. Its return value is discarded in
        // favour of START_NOT_STICKY.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.showLog("[DexDaemonService]", "onDestroy");
        if (!isFromXiri)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 500);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            MultiDex.install(getApplication());
            LogUtils.showLog("[DexDaemonService]", "MultiDex install finish");
            // The finally block still runs after this return.
            return;
        } catch (Exception e) {
            LogUtils.error("[DexDaemonService]", e.getLocalizedMessage());
        } finally {
            ((MyApplication) getApplication()).installFinish(getApplication());
            mNeedWait = false;
            LogUtils.showLog("[DexDaemonService]", "mNeedWait = " + mNeedWait);
        }
    }
}
