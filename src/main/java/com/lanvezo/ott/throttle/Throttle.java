/*
 * Runs one idle timer: a Runnable is registered as task key 2 on the shared TimerThread2 from
 * GlobalContext, with a wait read in minutes from cached module config through AuthenProxy.
 * setThrottleAction must run first, because resetTime, pauseTask, startThrottle and updateDuration
 * do nothing until init stores the timer thread. The switch key decides between init and uninit.
 * checkOssAsync makes that decision again after fetching both keys off the main thread, then
 * reapplies the wait time.
 */
package com.lanvezo.ott.throttle;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread2;

public class Throttle {
    private static final String TAG = "Throttle";
    /**
     * Task id passed on every timer call, so all throttle operations address the same timer task.
     */
    private static final int KEY = 2;
    private static final String THROTTLE_OSS_KEY_SWITCH = "TM_THROTTLE_SWITCH";
    private static final String THROTTLE_OSS_KEY_WAIT_IN_MIN = "TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN";
    private static final String firstDefaultValue = "0";
    private static final String firstDefaultWaitTimeInMin = "60";
    private Runnable mAction;
    private TimerThread2 mTimerThread;
    /**
     * Singleton created eagerly; initThrottle replaces it, and getInstance returns whichever
     * instance is current.
     */
    private static Throttle ourInstance = new Throttle();

    public static Throttle getInstance() {
        return ourInstance;
    }

    Throttle(){
    }

    public static void initThrottle() {
        ourInstance = new Throttle();
    }

    public void resetTime() {
        if (mTimerThread != null)
            mTimerThread.resetTime(KEY);
    }

    public void pauseTask() {
        if (mTimerThread != null)
            mTimerThread.pauseTask(KEY);
    }

    public void startThrottle() {
        if (mTimerThread != null)
            mTimerThread.resetTask(KEY);
    }

    public void updateDuration(long duration) {
        if (mTimerThread != null) {
            // Converts minutes to milliseconds: 5 becomes 60 * 5 * 1000 = 300000. The product is
            // computed in long.
            duration = 60 * duration * 1000;
            mTimerThread.setDuration(KEY, duration);
        }
    }

    /*
       获取oss灰度后的开关状态的值，如果开关打开，就启动定时任务，配置值，如果开关关闭，就去掉定时任务。
       如果获取不到开关的值，使用静态变量个默认值。
     */
    public void setThrottleAction(Runnable runnable) {
        mAction = runnable;
        boolean enabled = checkLocalSwitch();
        // A null action keeps the task off even when the switch is on.
        if (enabled && mAction != null) {
            init();
        } else {
            uninit();
        }
    }



    void init() {
        mTimerThread = GlobalContext.getInstance().getTimerThread();
        int waitInMin = getLocalWaitTimeInMin();
        LogUtils.error(TAG, "init waitInMin==" + waitInMin + "maction="+ mAction);
        // The default 60 minutes becomes 3600000 ms; this product is computed in int.
        mTimerThread.addTask(KEY,  waitInMin * 60 * 1000, mAction);
    }

    private void uninit() {
        if (mTimerThread != null)
            mTimerThread.shutdown(KEY);
        // With the field null, the public timer methods and resetWaitTime are no-ops until init
        // runs again.
        mTimerThread = null;
    }

    private static boolean checkLocalSwitch() {
        boolean ret = false;
        try {
            ret = readConfigFromOssCache(THROTTLE_OSS_KEY_SWITCH) != 0;
            LogUtils.debug(TAG, "[checkLocalSwitch] ret=" + ret);
        } catch (NumberFormatException e) {
            // An empty or non-numeric switch value lands here; the fallback is "0", so the
            // throttle ends up disabled.
            ret = "1".equals(firstDefaultValue);
        }
        return ret;
    }

    private static int getLocalWaitTimeInMin() {
        int value;
        try {
            value = readConfigFromOssCache(THROTTLE_OSS_KEY_WAIT_IN_MIN);
            LogUtils.debug(TAG, "[getLocalWaitTimeInMin] value=" + value);
            // Zero or negative minutes also fall back to 60, so config never hands the timer a
            // non-positive wait.
            if (value <= 0) {
                value = Integer.valueOf(firstDefaultWaitTimeInMin);
            }
        } catch (NumberFormatException e) {
            value = Integer.valueOf(firstDefaultWaitTimeInMin);
        }
        return value;
    }

    private static int readConfigFromOssCache(String serviceCode) throws NumberFormatException{
        AuthenProxy proxy = AuthenProxy.getInstance();
        String valueString = proxy.getLocalModuleService(serviceCode);
        if (TextUtils.isEmpty(valueString)) {
            // Reusing NumberFormatException lets callers treat a missing value and an unparsable
            // one in the same catch.
            throw new NumberFormatException("value is empty");
        } else {
            return Integer.parseInt(valueString);
        }
    }

    private void resetWaitTime(int waitInMin) {
        if (mTimerThread != null)
            mTimerThread.setDuration(KEY, waitInMin * 60 * 1000);
    }

    public static void checkOssAsync() {
        new MyAsyncTask(ourInstance) .execute();
    }

    private static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        private Throttle mThrottle;

        MyAsyncTask(Throttle throttle) {
            mThrottle = throttle;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LogUtils.debug(TAG, "[checkOssAsync] start check");
            AuthenProxy apiProxy = AuthenProxy.getInstance();
            // These values are only logged. onPostExecute, which AsyncTask runs on the main
            // thread, reads both keys again to decide.
            String switchValue = apiProxy.getLocalModuleService(THROTTLE_OSS_KEY_SWITCH);
            String waitValue = apiProxy.getLocalModuleService(THROTTLE_OSS_KEY_WAIT_IN_MIN);
            LogUtils.debug(TAG, "[checkOssAsync] oss ret, switch=" + switchValue + ", waitValue=" + waitValue);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            boolean enabled = checkLocalSwitch();
            LogUtils.debug(TAG, "[checkOssAsync] enabled=" + enabled);
            if (enabled) {
                mThrottle.init();
            } else {
                mThrottle.uninit();
            }

            // Applied after init or uninit; after uninit mTimerThread is null, so the new wait is
            // dropped.
            int waitInMin = getLocalWaitTimeInMin();
            LogUtils.debug(TAG, "[checkOssAsync] waitInMin=" + waitInMin);
            mThrottle.resetWaitTime(waitInMin);
        }
    }
}
