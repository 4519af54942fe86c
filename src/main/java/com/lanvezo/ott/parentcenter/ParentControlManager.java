/*
 * Enforces child-mode watch-time limits as a process-wide singleton. The per-session and per-day
 * limits (minutes) and the lock type come from the selected role row of a content provider, or
 * from shared preferences when there is none, and watched seconds are restored from those
 * preferences. Bound media players are tracked, and the most recently bound one counts as current.
 * A one-second RxJava tick derives watched seconds from that player's playing time, minus a stored
 * start time, plus seconds carried over, and notifies weakly held callbacks when a limit is
 * reached. Callers bind a player and then start the timer; a role change reloads the limits while
 * keeping the in-memory counters.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.parentcenter.dialog.WatchTimeAlertDialog;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.utils.ChildUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ParentControlManager {

    private static final String TAG = "ParentControlManager";

    /**
     * Produces an eight-digit year-month-day key; init compares it by plain string equality with
     * the stored last watch date to detect a new calendar day.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.PRC);
    /**
     * Columns read from the selected role row: the two limits in minutes, then the lock type.
     */
    private static final String[] PROJECTION = {
            "watch_once_time",
            "watch_everyday_time",
            "lock_type"
    };
    /**
     * Created eagerly when the class loads. The constructor queries the provider and registers an
     * observer, so GlobalContext must already hold a context when this class is first touched.
     */
    private static volatile ParentControlManager sInstance = new ParentControlManager();
    // 最多允许观看时间
    private int mOnceCanWatchTime;
    private int mEverydayCanWatchTime;
    // 实际已观看的时间
    private int mOnceRealWatchedTime;
    /**
     * 总秒数。
     */
    private int mEverydayRealWatchedTime;
    /**
     * Passed unchanged to callbacks and to the alert dialog. It falls back to 2 when no role row
     * is selected and the preference is unset.
     */
    private int mLockType;

    /**
     * Seconds already counted before the current player's stored start time; onTimerTick adds the
     * player's elapsed seconds to these bases.
     */
    private int onceAlreadyWatchedTime;
    private int everydayAlreadyWatchedTime;
    private int greenModeAlreadyWatchedTime;
    /**
     * Remaining seconds, computed as limit*60 minus watched. init clamps them at 0, but
     * onTimerTick lets them go negative, and the notify checks use <= 0.
     */
    private int mRemainingOnceWatchTime;
    private int mRemainingEverydayWatchTime;
    private int greenModeRealWatchedTime;
    /**
     * Set while a WatchTimeAlertDialog is showing, so a second showAlertDialog call does nothing
     * until the dismiss listener clears it.
     */
    private boolean isAlertShow;
    /**
     * Holds the running one-second interval subscription, or null after stopTimer.
     */
    private Disposable timerDisposable;

    public interface WatchTimeCountDownCallback {
        /**
         * 当天观看时间到了
         *
         * @param watchedMinutes 当天已观看的分钟数
         */
        void onEverydayTimeFinish(int watchedMinutes, int lockType);

        /**
         * 单次观看时间到了
         *
         * @param watchedMinutes 单次已观看的分钟数
         */
        void onOnceTimeFinish(int watchedMinutes, int lockType);
    }

    /**
     * 时间到了的回调
     */
    private LinkedList<WeakReference<WatchTimeCountDownCallback>> mCountDownListeners = new LinkedList<>();
    /**
     * Created with no Handler. Any change under RoleInfo.CONTENT_URI, descendants included,
     * reloads the limits through reset() without touching the watched counters.
     */
    private ContentObserver roleContentObserver = new ContentObserver(null) {
        public void onChange(boolean selfChange) {
            // Routes the older one-argument callback into the two-argument one, so both paths end
            // in reset().
            onChange(selfChange, null);
        }

        public void onChange(boolean selfChange, Uri uri) {
            ParentControlManager.this.reset();
        }
    };
    /**
     * Player references in bind order. getCurrentPlayer reads only the last entry, so the newest
     * binding is the one whose time is counted.
     */
    private List<WeakReference<BesTVMediaPlayer>> playerRefs;
    /**
     * 各播放器开始计时时的播放时间（毫秒）
     */
    private Map<BesTVMediaPlayer, Long> onceStartTimes;
    private Map<BesTVMediaPlayer, Long> everydayStartTimes;
    private Map<BesTVMediaPlayer, Long> greenModeStartTimes;
    /**
     * Green-mode interval in minutes from the TM_GREEN_MODE_DURATION module service; 0 turns green
     * mode off.
     */
    private int greenModeTipDuration;

    public static ParentControlManager getInstance() {
        return sInstance;
    }

    /**
     * Runs once, through the eager singleton. It passes true to init so that watched seconds are
     * restored from preferences instead of starting at zero.
     */
    private ParentControlManager() {
        this.mOnceCanWatchTime = 0;
        this.mEverydayCanWatchTime = 0;
        this.mOnceRealWatchedTime = 0;
        this.mEverydayRealWatchedTime = 0;
        this.mLockType = 0;
        this.playerRefs = new ArrayList();
        this.onceStartTimes = new HashMap();
        this.everydayStartTimes = new HashMap();
        this.greenModeStartTimes = new HashMap();
        this.onceAlreadyWatchedTime = 0;
        this.everydayAlreadyWatchedTime = 0;
        this.greenModeAlreadyWatchedTime = 0;

        // 注册数据库监听
        Context context = GlobalContext.getInstance().getContext();
        ContentResolver cr = context.getContentResolver();
        // The second argument is true, so changes to descendant URIs of the role content also
        // trigger the observer.
        cr.registerContentObserver(RoleInfo.CONTENT_URI, true, roleContentObserver);

        // 初始化数据
        init(true);
    }

    /**
     * Loads the limits, optionally restores watched seconds, and recomputes remaining seconds.
     * Example: with a 30 minute daily limit and 1000 s watched, 30*60-1000 gives 800 s remaining;
     * with 2000 s watched the result is clamped to 0. When false, the in-memory counters are kept
     * and only the limits and remaining values change.
     */
    private void init(boolean realWatchedTimeWillReset) {
        Context context = GlobalContext.getInstance().getContext();
        String where = "selected=1";
        SharedPreferences sp = GlobalContext.getInstance().getContext()
                .getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RoleInfo.CONTENT_URI, PROJECTION, where, null, null);
            // Only the first row matching selected=1 is used. With no row or a null cursor, the
            // limits fall back to preferences, defaulting to 0 (unlimited) and lock type 2.
            if (cursor != null && cursor.moveToNext()) {
                this.mOnceCanWatchTime = cursor.getInt(cursor.getColumnIndex("watch_once_time"));
                this.mEverydayCanWatchTime = cursor.getInt(cursor.getColumnIndex("watch_everyday_time"));
                this.mLockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
            } else {
                this.mOnceCanWatchTime = sp.getInt("watch_once_time", 0);
                this.mEverydayCanWatchTime = sp.getInt("watch_everyday_time", 0);
                this.mLockType = sp.getInt("lock_type", 2);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 仅在首次初始化时从本地恢复已观看时间，重新加载角色设置时保留内存中的值
        if (realWatchedTimeWillReset) {
            this.mOnceRealWatchedTime = sp.getInt("real_once_watched_time", 0);
            this.mEverydayRealWatchedTime = sp.getInt("real_everyday_watched_time", 0);
        }

        // Remaining seconds are computed before the day-change check below. On a new day, that
        // check overwrites the daily values, but the session values stay as computed here.
        if (mEverydayRealWatchedTime > mEverydayCanWatchTime * 60) {
            // 当天观看时间已超出
            this.mRemainingEverydayWatchTime = 0;
        } else {
            this.mRemainingEverydayWatchTime = mEverydayCanWatchTime * 60 - this.mEverydayRealWatchedTime;// 秒数
        }

        if (mOnceRealWatchedTime > mOnceCanWatchTime * 60) {
            // 单次观看时间已超出
            this.mRemainingOnceWatchTime = 0;
        } else {
            this.mRemainingOnceWatchTime = mOnceCanWatchTime * 60 - this.mOnceRealWatchedTime;// 秒数
        }

        // An empty stored date means no daily save has happened yet, so no day-change reset is
        // applied. Any date other than today resets the daily counter to 0 and its remaining time
        // to the full limit.
        String lastWatchDate = sp.getString("last_watch_date", "");
        if (!TextUtils.isEmpty(lastWatchDate)) {
            String today = timeToString(System.currentTimeMillis());
            // 跨天了
            if (!TextUtils.equals(today, lastWatchDate)) {
                this.mEverydayRealWatchedTime = 0;
                this.mRemainingEverydayWatchTime = mEverydayCanWatchTime * 60;// 秒数
            }
        }

        String greenModeDuration = AuthenProxy.getInstance().getModuleService("TM_GREEN_MODE_DURATION");
        LogUtils.debug(TAG, "[ParentControlManager.init] greenModeTipDuration=" + greenModeDuration, new Object[0]);
        // A null, non-numeric or negative module value makes greenModeTipDuration 0. With null,
        // trim() throws, and the catch handles it like a parse failure.
        try {
            this.greenModeTipDuration = Integer.parseInt(greenModeDuration.trim());
            if (this.greenModeTipDuration < 0) {
                this.greenModeTipDuration = 0;
            }
        } catch (Exception e) {
            this.greenModeTipDuration = 0;
        }

        LogUtils.debug(TAG, "[init], mOnceCanWatchTime: " + mOnceCanWatchTime
                + " minutes, mEverydayCanWatchTime: " + mEverydayCanWatchTime
                + " minutes, mEverydayRealWatchedTime: " + mEverydayRealWatchedTime
                + " seconds, mOnceRealWatchedTime: " + mOnceRealWatchedTime
                + " seconds, mLockType: " + mLockType
                + ", mRemainingEverydayWatchTime: " + mRemainingEverydayWatchTime
                + " seconds, mRemainingOnceWatchTime: " + mRemainingOnceWatchTime
                + " seconds, lastWatchDate: " + lastWatchDate);
    }

    /**
     * A time of 0 maps to an empty string; otherwise the shared yyyyMMdd formatter is used.
     */
    private static String timeToString(long time) {
        if (time == 0) {
            return "";
        }
        Date date = new Date(time);
        return DATE_FORMAT.format(date);
    }

    /**
     * 注册观看时间到期的回调
     *
     * @param callback
     */
    public void addWatchTimeCountDownCallback(WatchTimeCountDownCallback callback) {
        if (callback == null) {
            LogUtils.error(TAG, "[addWatchTimeCountDownCallback], callback MUST not be null !!");
            return;
        }

        boolean hasAdded = hasAdded(callback);
        String name = callback.getClass().getSimpleName();
        LogUtils.info(TAG, "[addWatchTimeCountDownCallback], callback: " + name);

        if (hasAdded) {
            LogUtils.info(TAG, "[addWatchTimeCountDownCallback], " + name + " hasAdded");
            return;
        }

        WeakReference<WatchTimeCountDownCallback> callbackRef = new WeakReference(callback);
        mCountDownListeners.add(callbackRef);
    }

    /**
     * Compares by reference identity. Entries whose referent has been cleared never match and stay
     * in the list.
     */
    private boolean hasAdded(WatchTimeCountDownCallback callback) {
        for (WeakReference<WatchTimeCountDownCallback> callbackRef : mCountDownListeners) {
            if (callbackRef != null) {
                WatchTimeCountDownCallback target = callbackRef.get();
                if (target != null && target == callback) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The callback must not be null, since its class name is read for the log. Every live entry
     * that is the same object is removed; cleared entries are left in place.
     */
    public void removeWatchTimeCountDownCallback(WatchTimeCountDownCallback callback) {
        LogUtils.debug(TAG, "[removeWatchTimeCountDownCallback], callback: " + callback.getClass().getSimpleName());
        Iterator<WeakReference<WatchTimeCountDownCallback>> i = mCountDownListeners.iterator();
        while (i.hasNext()) {
            WeakReference<WatchTimeCountDownCallback> callbackRef = i.next();
            if (callbackRef != null) {
                WatchTimeCountDownCallback target = callbackRef.get();
                if (target != null && target == callback) {
                    LogUtils.debug(TAG, "[removeWatchTimeCountDownCallback], target: " + target.getClass().getSimpleName());
                    i.remove();
                }
            }
        }
    }

    /**
     * 获取锁定类型
     *
     * @return
     */
    public int getLockType() {
        return this.mLockType;
    }

    /**
     * 通知当日可观看时间到了
     */
    private void notifyEverydayTimeFinishListeners() {
        // Converts watched seconds to minutes through ChildUtils before reporting them. This runs
        // on every tick while the daily remaining time is at or below zero, so listeners are
        // called once per second until the timer stops or the counter is reset.
        int everydayRealWatchedTime = ChildUtils.roundSecondsToMinutes(mEverydayRealWatchedTime);
        LogUtils.debug(TAG, "[notifyEverydayTimeFinishListeners], mEverydayRealWatchedTime: " + mEverydayRealWatchedTime
                + ", everydayRealWatchedTime: " + everydayRealWatchedTime);

        // Iterates the list directly, so a callback must not add or remove listeners from inside
        // onEverydayTimeFinish. Cleared references are logged and skipped.
        for (WeakReference<WatchTimeCountDownCallback> callbackRef : mCountDownListeners) {
            if (callbackRef != null) {
                WatchTimeCountDownCallback target = callbackRef.get();
                if (target != null) {
                    LogUtils.debug(TAG, "[notifyEverydayTimeFinishListeners], everydayRealWatchedTime: "
                            + everydayRealWatchedTime + " minutes, target: " + target.getClass().getSimpleName());

                    target.onEverydayTimeFinish(everydayRealWatchedTime, mLockType);
                } else {
                    LogUtils.error(TAG, "[notifyEverydayTimeFinishListeners], target is null !!");
                }
            } else {
                LogUtils.error(TAG, "[notifyEverydayTimeFinishListeners], callbackRef is null !!");
            }
        }
    }

    /**
     * 通知单次可观看的时间到了
     */
    private void notifyOnceTimeFinishListeners() {
        // Same per-tick behaviour as the daily notification, but reports the session seconds
        // rounded by ChildUtils.
        int onceRealWatchedTime = ChildUtils.roundSecondsToMinutes(mOnceRealWatchedTime);
        LogUtils.debug(TAG, "[notifyOnceTimeFinishListeners], mOnceRealWatchedTime: " + mOnceRealWatchedTime
                + ", onceRealWatchedTime: " + onceRealWatchedTime);

        // The same rule holds here: listeners must not change mCountDownListeners from inside
        // onOnceTimeFinish.
        for (WeakReference<WatchTimeCountDownCallback> callbackRef : mCountDownListeners) {
            if (callbackRef != null) {
                WatchTimeCountDownCallback target = callbackRef.get();
                if (target != null) {
                    LogUtils.debug(TAG, "[notifyOnceTimeFinishListeners], target: " + target.getClass().getSimpleName());

                    target.onOnceTimeFinish(onceRealWatchedTime, mLockType);
                } else {
                    LogUtils.error(TAG, "[notifyOnceTimeFinishListeners], target is null !!");
                }
            } else {
                LogUtils.error(TAG, "[notifyOnceTimeFinishListeners], callbackRef is null !!");
            }
        }
    }

    /**
     * Zeroes only the stored session seconds, not the in-memory field. The next init(true), that
     * is the next process start, therefore begins the session at zero.
     */
    private static void clearOnceRealWatchedTime() {
        LogUtils.debug(TAG, "clearOnceRealWatchedTime");
        SharedPreferences sp = GlobalContext.getInstance().getContext()
                .getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("real_once_watched_time", 0);
        editor.apply();
    }

    /**
     * 重置单次已观看时间，并同步更新单次剩余可观看时间。
     */
    public void resetOnceRealWatchedTime() {
        LogUtils.debug(TAG, "resetOnceRealWatchedTime");
        // Moves the current player's start time to its present playing time, so onTimerTick's
        // elapsed part restarts at zero. A player with no start entry is left untouched.
        BesTVMediaPlayer bestvMediaPlayer = getCurrentPlayer();
        if (bestvMediaPlayer != null && onceStartTimes.get(bestvMediaPlayer) != null) {
            onceStartTimes.put(bestvMediaPlayer, bestvMediaPlayer.getPlayingTimeMillis());
        }
        this.onceAlreadyWatchedTime = 0;
        mOnceRealWatchedTime = 0;
        // With the base and counter at 0, remaining becomes the full limit; for example, a 20
        // minute limit gives 1200 s.
        this.mRemainingOnceWatchTime = mOnceCanWatchTime * 60 - mOnceRealWatchedTime;
    }

    public void resetEverydayRealWatchedTime() {
        LogUtils.debug(TAG, "resetEverydayRealWatchedTime");
        // Moves the daily start point forward in the same way as resetOnceRealWatchedTime does for
        // the session.
        BesTVMediaPlayer bestvMediaPlayer = getCurrentPlayer();
        if (bestvMediaPlayer != null && everydayStartTimes.get(bestvMediaPlayer) != null) {
            everydayStartTimes.put(bestvMediaPlayer, bestvMediaPlayer.getPlayingTimeMillis());
        }
        this.everydayAlreadyWatchedTime = 0;
        this.mEverydayRealWatchedTime = 0;
        this.mRemainingEverydayWatchTime = this.mEverydayCanWatchTime * 60 - this.mEverydayRealWatchedTime;
        // When 10 seconds or fewer of the session remain, the session is reset too. For example, 5
        // s left on a 20 minute session becomes 1200 s again together with the new day allowance.
        if (this.mRemainingOnceWatchTime <= 10) {
            resetOnceRealWatchedTime();
        }
    }

    public boolean isEverydayWatchedTimeUp() {
        // Returns true only when a positive limit exists and the seconds reach it. For example, a
        // 30 minute limit is reached at 1800 s or more.
        if (this.mEverydayCanWatchTime <= 0 || this.mEverydayRealWatchedTime < this.mEverydayCanWatchTime * 60) {
            return false;
        }
        return true;
    }

    /**
     * 单次观看时间是否已用完
     *
     * @return
     */
    public boolean isOnceWatchedTimeUp() {
        // The same rule for a session: a limit of 0 or less is never reached.
        if (this.mOnceCanWatchTime <= 0 || this.mOnceRealWatchedTime < this.mOnceCanWatchTime * 60) {
            return false;
        }
        return true;
    }

    /**
     * once或者是everyday有一个时间到了，就认为都到了
     *
     * @return
     */
    public boolean isTimeUp() {
        return (isOnceWatchedTimeUp() || isEverydayWatchedTimeUp());
    }

    /**
     * 获取单次已观看的时间（秒）
     *
     * @return
     */
    public int getOnceRealWatchedTime() {
        return mOnceRealWatchedTime;
    }

    public int getEverydayRealWatchedTime() {
        return mEverydayRealWatchedTime;
    }

    /**
     * The listener must not be null. alertType 0 is the session alert and 1 the daily one. The
     * value handed to the dialog is the watched minutes from ChildUtils, and any other type gets
     * 0. The timer is stopped while the dialog is open.
     */
    public void showAlertDialog(Activity activity, final WatchTimeAlertDialog.AlertResultListener listener, int alertType) {
        LogUtils.debug(TAG, "showAlertDialog, activity: " + activity.toString());
        if (!this.isAlertShow) {
            int remainingTime = 0;
            if (alertType == 0) {
                remainingTime = ChildUtils.roundSecondsToMinutes(this.mOnceRealWatchedTime);
            } else if (alertType == 1) {
                remainingTime = ChildUtils.roundSecondsToMinutes(this.mEverydayRealWatchedTime);
            }
            WatchTimeAlertDialog.AlertResultListener resultListener = new WatchTimeAlertDialog.AlertResultListener() {
                // On success, the counter matching the dialog's alert type is reset first, so the
                // caller's listener already sees the new allowance.
                public void onSuccess(int alertType) {
                    if (alertType == 1) {
                        resetEverydayRealWatchedTime();
                    } else {
                        resetOnceRealWatchedTime();
                    }
                    listener.onSuccess(alertType);
                }

                public void onFailed() {
                    listener.onFailed();
                }
            };
            WatchTimeAlertDialog alertDialog = new WatchTimeAlertDialog(activity, alertType, remainingTime, this.mLockType);
            alertDialog.setAlertResultListener(resultListener);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // The timer restarts on every dismissal, whether the result was success or
                    // failure.
                    startTimer();
                    ParentControlManager.this.isAlertShow = false;
                }
            });
            alertDialog.show();
            this.isAlertShow = true;
            stopTimer();
        }
    }

    /**
     * 重新加载角色设置
     */
    public void reset() {
        LogUtils.debug(TAG, "[reset], mOnceRealWatchedTime: " + mOnceRealWatchedTime
                + ", mEverydayRealWatchedTime: " + mEverydayRealWatchedTime);
        this.init(false);
    }

    /**
     * Saves the daily seconds with today's date and clears the stored session seconds. The next
     * cold start therefore restores the day's total but starts a fresh session.
     */
    public void dispose() {
        LogUtils.debug(TAG, "[dispose]");
        saveEverydayRealWatchedTime();
        clearOnceRealWatchedTime();
    }

    /**
     * 保存当天已观看时间和观看日期
     */
    public void saveEverydayRealWatchedTime() {
        LogUtils.debug(TAG, "saveEverydayRealWatchedTime, mEverydayRealWatchedTime: " + mEverydayRealWatchedTime);
        SharedPreferences sp = GlobalContext.getInstance().getContext()
                .getSharedPreferences("parent_control_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("real_everyday_watched_time", this.mEverydayRealWatchedTime);
        String today = timeToString(System.currentTimeMillis());
        editor.putString("last_watch_date", today);
        editor.apply();
    }

    /**
     * Only has an effect when ModeProxy reports child mode. Binding a player that is already bound
     * unbinds it instead, so a later bind call is needed to track it again.
     */
    public void bindPlayer(BesTVMediaPlayer mediaPlayer) {
        LogUtils.debug(TAG, "[ParentControlManager.bindPlayer] player=" + mediaPlayer);
        if (mediaPlayer != null && ModeProxy.INSTANCE.isChild()) {
            if (isContainsPlayer(mediaPlayer)) {
                LogUtils.warn(TAG, "[ParentControlManager.bindPlayer] you should unbind old player");
                unbindPlayer(mediaPlayer);
            } else {
                this.playerRefs.add(new WeakReference(mediaPlayer));
                // Each start time is the player's current playing time, and each base is the
                // counter value at this moment. For example, 600 s watched and a bind at 120000 ms
                // gives 660 s once playback reaches 180000 ms.
                this.onceStartTimes.put(mediaPlayer, Long.valueOf(mediaPlayer.getPlayingTimeMillis()));
                this.onceAlreadyWatchedTime = this.mOnceRealWatchedTime;
                this.everydayStartTimes.put(mediaPlayer, Long.valueOf(mediaPlayer.getPlayingTimeMillis()));
                this.everydayAlreadyWatchedTime = this.mEverydayRealWatchedTime;
                this.greenModeStartTimes.put(mediaPlayer, Long.valueOf(mediaPlayer.getPlayingTimeMillis()));
                this.greenModeAlreadyWatchedTime = this.greenModeRealWatchedTime;
                LogUtils.debug(TAG, "[ParentControlManager.bindPlayer] playerRefs size=" + this.playerRefs.size()
                        + ", timeInPlayer=" + mediaPlayer.getPlayingTimeMillis());
            }
        }
    }

    /**
     * Matches by reference identity; cleared references never match.
     */
    private boolean isContainsPlayer(BesTVMediaPlayer mediaPlayer) {
        for (WeakReference<BesTVMediaPlayer> playerRef : this.playerRefs) {
            if (!(playerRef == null || playerRef.get() != mediaPlayer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns early when no start times exist at all. Watched counters are not changed here; the
     * next bindPlayer uses the current in-memory values as its base.
     */
    public void unbindPlayer(BesTVMediaPlayer player) {
        if (player == null || this.onceStartTimes.size() == 0) {
            LogUtils.debug(TAG, "[ParentControlManager.unbindPlayer] player == null or size is 0");
            return;
        }
        LogUtils.debug(TAG, "[ParentControlManager.unbindPlayer] player=" + player + ", playingTime="
                + (player.getPlayingTimeMillis() - getPlayerTimeOrDefault(this.onceStartTimes, player)));
        int matchIndex = -1;
        // Does not break out of the loop, so the last matching entry is the one removed.
        for (int i = 0; i < this.playerRefs.size(); i++) {
            WeakReference<BesTVMediaPlayer> playerRef = (WeakReference) this.playerRefs.get(i);
            if (!(playerRef == null || playerRef.get() != player)) {
                matchIndex = i;
            }
        }
        if (matchIndex != -1) {
            this.playerRefs.remove(matchIndex);
            this.onceStartTimes.remove(player);
            this.everydayStartTimes.remove(player);
            this.greenModeStartTimes.remove(player);
        }
        LogUtils.debug(TAG, "[ParentControlManager.unbindPlayer] playerRefs size=" + this.playerRefs.size());
    }

    /**
     * Any earlier subscription is disposed first, so repeated calls leave one timer running. With
     * no limit and green mode off, nothing is scheduled, and the disposed subscription stays
     * stored.
     */
    public void startTimer() {
        LogUtils.debug(TAG, "[ParentControlManager.startTimer]");
        if (this.timerDisposable != null) {
            this.timerDisposable.dispose();
        }
        if (this.mOnceCanWatchTime <= 0 && this.mEverydayCanWatchTime <= 0 && !isGreenModeOn()) {
            LogUtils.warn(TAG, "[ParentControlManager.startTimer] not set timer");
            return;
        }

        // The first tick arrives after one second. Ticks are observed on the main thread, where
        // onTimerTick reads the player and shows toasts.
        timerDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>(){
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTimerTick();
                    }
                });
    }

    public void stopTimer() {
        LogUtils.debug(TAG, "[ParentControlManager.stopTimer]");
        if (this.timerDisposable != null) {
            this.timerDisposable.dispose();
            this.timerDisposable = null;
        }
    }

    /**
     * Does nothing when there is no live current player, so time is counted only while a bound
     * player is reachable.
     */
    private void onTimerTick() {
        BesTVMediaPlayer bestvMediaPlayer = getCurrentPlayer();
        if (bestvMediaPlayer != null) {
            long onceStartTime = getPlayerTimeOrDefault(this.onceStartTimes, bestvMediaPlayer);
            // Elapsed playback since the stored start, truncated to whole seconds. A player with
            // no entry starts at 0, so its whole playing time counts.
            long onceRealWatchTime = bestvMediaPlayer.getPlayingTimeMillis() - onceStartTime;
            this.mOnceRealWatchedTime = this.onceAlreadyWatchedTime + ((int) (onceRealWatchTime / 1000));
            this.mRemainingOnceWatchTime = this.mOnceCanWatchTime * 60 - this.mOnceRealWatchedTime;
            long everydayStartTime = getPlayerTimeOrDefault(this.everydayStartTimes, bestvMediaPlayer);
            long everydayWatchTime = bestvMediaPlayer.getPlayingTimeMillis() - everydayStartTime;
            this.mEverydayRealWatchedTime = this.everydayAlreadyWatchedTime + ((int) (everydayWatchTime / 1000));
            this.mRemainingEverydayWatchTime = this.mEverydayCanWatchTime * 60 - this.mEverydayRealWatchedTime;
            long greenModeTimeStart = getPlayerTimeOrDefault(this.greenModeStartTimes, bestvMediaPlayer);
            this.greenModeRealWatchedTime = this.greenModeAlreadyWatchedTime + ((int) ((bestvMediaPlayer.getPlayingTimeMillis() - greenModeTimeStart) / 1000));
            // Fires once the green-mode seconds reach the configured minutes.
            // onGreenModeTimeFinish rebases the counter, so the tip repeats every interval.
            if (this.greenModeTipDuration > 0 && this.greenModeRealWatchedTime >= this.greenModeTipDuration * 60) {
                onGreenModeTimeFinish();
            }
            LogUtils.debug(TAG, "[ParentControlManager.onTimerTick] player=" + bestvMediaPlayer
                    + ", once=" + this.mOnceRealWatchedTime + "/" + this.mOnceCanWatchTime * 60
                    + ", everyday=" + this.mEverydayRealWatchedTime
                    + "/" + this.mEverydayCanWatchTime * 60 + ", greenModeTime=" + this.greenModeRealWatchedTime
                    + "/" + this.greenModeTipDuration * 60);
            // The daily limit takes precedence. When both are exhausted, only the daily listeners
            // are notified on this tick.
            if (this.mEverydayCanWatchTime > 0 && this.mRemainingEverydayWatchTime <= 0) {
                notifyEverydayTimeFinishListeners();
            } else if (this.mOnceCanWatchTime > 0 && this.mRemainingOnceWatchTime <= 0) {
                notifyOnceTimeFinishListeners();
            }
        }
    }

    /**
     * Returns 0 for a player with no entry.
     */
    private long getPlayerTimeOrDefault(Map<BesTVMediaPlayer, Long> playerTimeMap, BesTVMediaPlayer player) {
        Long playerStartTime = playerTimeMap.get(player);
        if (playerStartTime != null) {
            return playerStartTime.longValue();
        }
        return 0;
    }

    /**
     * Returns the last bound player, or null when the list is empty or that player has been
     * collected.
     */
    private BesTVMediaPlayer getCurrentPlayer() {
        BesTVMediaPlayer bestvMediaPlayer = null;
        int size = this.playerRefs.size();
        if (size > 0) {
            WeakReference<BesTVMediaPlayer> playerRef = this.playerRefs.get(size - 1);
            if (playerRef != null) {
                bestvMediaPlayer = playerRef.get();
            }
        }
        return bestvMediaPlayer;
    }

    private void onGreenModeTimeFinish() {
        // Resets first so that the next tip waits a full interval. The module's TM_GREEN_MODE_TIP
        // text is used when present; otherwise a string resource is formatted with the interval in
        // minutes.
        resetGreenModeRealWatchedTime();
        String tip;
        Context context = GlobalContext.getInstance().getContext();
        String greenModeTip = AuthenProxy.getInstance().getModuleService("TM_GREEN_MODE_TIP");
        if (TextUtils.isEmpty(greenModeTip)) {
            tip = String.format(Locale.PRC, context.getString(R.string.green_mode_tip), new Object[]{Integer.valueOf(this.greenModeTipDuration)});
        } else {
            tip = greenModeTip;
        }
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Moves the green-mode start point forward, in the same way as the session and daily resets
     * do.
     */
    private void resetGreenModeRealWatchedTime() {
        LogUtils.debug(TAG, "[ParentControlManager.resetGreenModeRealWatchedTime]");
        BesTVMediaPlayer bestvMediaPlayer = getCurrentPlayer();
        if (bestvMediaPlayer != null && this.greenModeStartTimes.get(bestvMediaPlayer) != null) {
            this.greenModeStartTimes.put(bestvMediaPlayer, Long.valueOf(bestvMediaPlayer.getPlayingTimeMillis()));
        }
        this.greenModeAlreadyWatchedTime = 0;
        this.greenModeRealWatchedTime = 0;
    }

    private boolean isGreenModeOn() {
        return this.greenModeTipDuration > 0;
    }

    /**
     * Returns true only when both limits are exactly 0. A negative limit makes this false, even
     * though the rest of the class treats it as unlimited.
     */
    public boolean shouldShowThrottle() {
        LogUtils.debug(TAG, "[shouldShowThrottle], mOnceCanWatchTime: " + this.mOnceCanWatchTime
                + ", mEverydayCanWatchTime: " + this.mEverydayCanWatchTime);
        return this.mOnceCanWatchTime == 0 && this.mEverydayCanWatchTime == 0;
    }
}
