/*
 * Links an activity's lifecycle and user input to the Throttle timer, and shows a countdown dialog
 * when the timer fires. onActivityCreate registers a ThrottleAction. Resume and each debounced
 * user interaction restart the timer with the callback's interval in minutes, and pause stops it.
 * When the action runs and the screen saver activity is not on top, a CountDownDialog is posted
 * onto the activity's window and a screen saver observer is added. Saver show events set the
 * ThrottleProxy throttling flag and stop playback, while saver dismissal and dialog dismissal
 * restart the timer. The callback and dialog are held only weakly.
 */
package com.lanvezo.ott.throttle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.proxy.throttle.ThrottleProxy;
import com.lanvezo.ott.throttle.ui.CountDownDialog;
import com.lanvezo.ott.ui.utils.IThrottle;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ThrottleImpl implements IThrottle {
    private static final String TAG = "ThrottleImpl";
    private WeakReference<IThrottle.ThrottleCallback> mCallback;
    private WeakReference<CountDownDialog> nDialog = null;

    /**
     * Set on each new dialog. When its default saver shows, playback stops and throttling is
     * flagged. A dismissal resets only if the saver had actually shown.
     */
    CountDownDialog.DefaultSaver mDefaultSaverListenr = new CountDownDialog.DefaultSaver() {
        @Override
        public void onDefaultSaverShow() {
            startThrottleUI();
        }

        @Override
        public void onDefaultSaverDismiss(boolean hasShow) {
            if (hasShow){
                resetThrottleUI();
            }
        }
    };

    private Observer mScreenSaverObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            LogUtils.error(TAG, "[ScreenSaverObserver show]= " + arg);
            if (arg instanceof Boolean) {
                // Only Boolean arguments are handled: true means the saver appeared, false means
                // it went away. After false the observer removes itself, so the next
                // ThrottleAction must add it again.
                if ((Boolean)arg) {
                    startThrottleUI();
                } else {
                    resetThrottleUI();
                    deleteScreenSaverObserver();
                }
            }
        }
    };

    /**
     * Static, with a weak reference, so a pending delayed message does not keep the ThrottleImpl
     * alive. It is created in a field initializer and uses the looper of the thread that
     * constructs this object.
     */
    private static class MyHandler extends Handler {
        WeakReference<ThrottleImpl> mThrottleImpl;

        public MyHandler(ThrottleImpl impl) {
            mThrottleImpl = new WeakReference<>(impl);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the debounced user interaction sent by onUserIntraction; other messages
            // only reach the base handler.
            if (msg.what == 0 && mThrottleImpl != null && mThrottleImpl.get() != null) {
                mThrottleImpl.get().delayUserIntraction();
            }
            super.handleMessage(msg);
        }
    }
    private MyHandler mHandler = new MyHandler(this);

    @Override
    public void setCallback(IThrottle.ThrottleCallback callback) {
        LogUtils.error(TAG, "[setCallback]=" + callback);
        mCallback = new WeakReference<>(callback);
    }

    private void setThrottleAction() {
        Throttle.getInstance().setThrottleAction(new ThrottleAction(this));
    }

    protected void setThrottleAction(Runnable runnable) {
        Throttle.getInstance().setThrottleAction(runnable);
    }

    /**
     * Duration is in minutes; 0 or less keeps the timer's current duration and only restarts the
     * task.
     */
    public void startThrottle(long duration) {
        LogUtils.info(TAG, "duration=" + duration);
        if (duration > 0) {
            Throttle.getInstance().updateDuration(duration);
        }
        Throttle.getInstance().startThrottle();
    }

    public void pauseThrottle() {
        // Drops a pending debounce message, so an interaction just before pause cannot restart the
        // timer afterwards.
        if (mHandler != null)
            mHandler.removeMessages(0);
        Throttle.getInstance().pauseTask();
    }

    static class ThrottleAction implements Runnable {
        private WeakReference<ThrottleImpl> mThrottleImpl;
        public ThrottleAction(ThrottleImpl impl) {
            mThrottleImpl = new WeakReference<>(impl);
        }

        @Override
        public void run() {
            if (mThrottleImpl == null || mThrottleImpl.get() == null) {
                LogUtils.debug(TAG, "throttle action fail, activity is null.");
            } else {
                // When a dialog is not allowed, the else branch restarts the throttle task rather
                // than dropping this firing.
                if (mThrottleImpl.get().canShowDialog()) {
                    mThrottleImpl.get().showDialog();
                    mThrottleImpl.get().addScreenSaverObserver();
                } else {
                    LogUtils.error(TAG, "throttle action not allow showdialog.");
                    //需要重新启动时间定时
                    Throttle.getInstance().startThrottle();
                }
            }
        }
    }

    private void cancelDialog() {
        if (nDialog == null || nDialog.get() == null)
            return;

        // Any exception from dismiss is swallowed, so cancelling never passes an error up to the
        // lifecycle hook.
        try {
            nDialog.get().dismiss();
        } catch(Exception e){

        }
    }

    protected void showDialog() {
        Activity activity = null;
        try {
            if (mCallback != null && mCallback.get() != null) {
                activity = mCallback.get().getAttach();
                LogUtils.error(TAG, "[showDialog activity]=" + activity);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Without a live callback or an attached activity there is nowhere to show the dialog, so
        // the method returns early.
        if (activity == null) {
            LogUtils.error(TAG, "[showDialog attach is null]");
            return;
        }

        final Activity newActivity = activity;
        // Posted to the decor view, so building and showing the dialog runs on the UI thread of
        // the activity's window, whichever thread called showDialog.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                final CountDownDialog dialog = new CountDownDialog(newActivity);
                // Only a weak reference is kept; cancelDialog uses it to dismiss the latest
                // dialog.
                nDialog = new WeakReference<CountDownDialog>(dialog);
                dialog.setDefaultSaverListener(mDefaultSaverListenr);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Every dismissal restarts the timer and detaches the saver listener, so a
                        // dismissed dialog no longer drives throttling.
                        Throttle.getInstance().startThrottle();
                        dialog.setDefaultSaverListener(null);
                    }
                });
                dialog.tryShow();
            }
        });
    }

    private void addScreenSaverObserver() {
        ScreenSaverProxy.getInstance().addObserver(mScreenSaverObserver);
    }

    private void deleteScreenSaverObserver() {
        ScreenSaverProxy.getInstance().deleteObserver(mScreenSaverObserver);
    }

    private static final String SAVER_CLASS_NAME = "com.lanvezo.ott.screensaver.view.ScreenSaverActivity";
    /**
     * True only when three things hold: the callback is live, the screen saver activity is not on
     * top of the first running task, and the callback itself agrees.
     */
    protected boolean canShowDialog() {
        boolean ret = false;
        if (mCallback != null && mCallback.get() != null) {
            // 检查当前待显示界面（尤其是屏保）
            boolean isSaverForground = isForeground(mCallback.get().getAttach(), SAVER_CLASS_NAME);
            ret = !isSaverForground && mCallback.get().canShowDialog();
            LogUtils.error(TAG, "[canShowDialog]=" + ret + ",isSaverForground=" + isSaverForground);
        } else {
            ret = false;
            LogUtils.error(TAG, "[canShowDialog=false because callback is null.]");
        }
        return ret;
    }

    public boolean isForeground(Context context, String className) {
        boolean foreground = false;
        if (context != null && !TextUtils.isEmpty(className)) {
            try {
                // Looks only at the top task. Any failure, including a null topActivity, is caught
                // and reported as not foreground.
                ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
                List tasks = activityManager.getRunningTasks(1);
                if (tasks != null && tasks.size() > 0) {
                    ComponentName topActivity = ((ActivityManager.RunningTaskInfo)tasks.get(0)).topActivity;
                    if (className.equals(topActivity.getClassName())) {
                        foreground = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return foreground;
    }

    private void resumePlay() {
        if (mCallback != null && mCallback.get() != null) {
            LogUtils.error(TAG, "[resumePlay]");
            mCallback.get().resumePlay();
        }
    }

    private void stopPlayer() {
        if (mCallback != null && mCallback.get() != null) {
            LogUtils.error(TAG, "[stopPlayer]");
            mCallback.get().stopPlay();
        }
    }

    /**
     * Ends a throttle episode: restarts the timer, then clears the throttling flag.
     */
    private void resetThrottleUI() {
        LogUtils.info(TAG, "[throttle over.]");
        Throttle.getInstance().startThrottle();
        ThrottleProxy.getInstance().setThrottling(false);
    }

    /**
     * Starts an episode: sets the throttling flag, then stops playback through the callback.
     */
    private void startThrottleUI() {
        LogUtils.info(TAG, "[throttle start...]");
        ThrottleProxy.getInstance().setThrottling(true);
        stopPlayer();
    }

    @Override
    public void onActivityResume() {
        LogUtils.info(TAG, "onActivityResume!");
        long duration = 0;
        if (mCallback != null && mCallback.get() != null) {
            // With no live callback the duration stays 0, so startThrottle keeps the existing
            // duration.
            duration = mCallback.get().getThrottleIntervalMin();
        }
        startThrottle(duration);
        // Returning to the activity always clears any leftover throttling flag.
        ThrottleProxy.getInstance().setThrottling(false);
    }

    @Override
    public void onActivityCreate() {
        LogUtils.info(TAG, "onActivityCreate!");
        setThrottleAction();
    }

    @Override
    public void onActivityPause() {
        LogUtils.info(TAG, "onActivityPause!");
        pauseThrottle();
    }

    @Override
    public void onActivityNewIntent() {
        LogUtils.info(TAG, "onActivityNewIntent!");
        cancelDialog();
        // After the dialog is cancelled, an episode still flagged as throttling is ended and the
        // timer restarted.
        if (ThrottleProxy.getInstance().isThrottling()) {
            resetThrottleUI();
        }
    }

    @Override
    public void onActivityRestart() {
        LogUtils.info(TAG, "onActivityRestart!");
        cancelDialog();
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.info(TAG, "onActivityDestroy!");
        deleteScreenSaverObserver();
    }

    @Override
    public void onUserIntraction() {
        // Debounce: each interaction cancels the pending message and schedules a new one. A burst
        // of input therefore restarts the timer once, 1000 ms after the last input.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void delayUserIntraction() {
        LogUtils.info(TAG, "delayUserIntraction!");
        long duration = 0;
        if (mCallback != null && mCallback.get() != null) {
            duration = mCallback.get().getThrottleIntervalMin();
        }
        startThrottle(duration);
    }

    @Override
    public void init(Context context) {
        LogUtils.debug(TAG, "init");
    }
}
