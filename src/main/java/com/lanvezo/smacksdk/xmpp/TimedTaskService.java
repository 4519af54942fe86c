/*
 * Foreground service that broadcasts to AlarmReceiver after a network-dependent delay. A tick is a
 * what==1 message on a Handler that is built on the thread running onCreate. The running flag, set
 * through the "start" and "stop" mode extras, decides whether a tick broadcasts. A tick is
 * scheduled in onCreate and again on each start command while running, and the hasMessages check
 * keeps at most one pending.
 */
package com.lanvezo.smacksdk.xmpp;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.log.Logger2;

public class TimedTaskService extends Service {

    private Handler handler;
    private boolean running;

    /**
     * Returning false lets the Handler's own handleMessage run as well. When stopped, any pending
     * tick messages are removed instead of broadcasting.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger2.log("SmackTimedService", "in timer task." + running);
                if (!running) {
                    handler.removeMessages(1);
                    return false;
                }

                sendAlarmBroadcast();
            }
            return false;
        }

    };

    private Runnable tickTask = new Runnable() {

        @Override
        public void run() {
            Logger2.log("SmackTimedService", "in timer task." + running);
            if (!running) {
                handler.removeCallbacks(this);
                return;
            }

            sendAlarmBroadcast();
        }
    };

    /**
     * Targets AlarmReceiver explicitly. Any failure is printed and dropped.
     */
    private void sendAlarmBroadcast() {
        try {
            Intent intent = new Intent(this, AlarmReceiver.class);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as running, so the tick scheduled in onCreate broadcasts.
     */
    public TimedTaskService() {
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with a missing or unknown mode leaves running as it was.
        if (intent != null && "stop".equals(intent.getStringExtra("mode"))) {
            Logger2.log("SmackTimedService", "onStartCommand stop.");
            running = false;
        } else if (intent != null && "start".equals(intent.getStringExtra("mode"))) {
            Logger2.log("SmackTimedService", "onStartCommand start.");
            running = true;
        } else if (intent == null) {
            Logger2.log("SmackTimedService", "onStartCommand intent null.");
        }

        if (running) {
            scheduleTick();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        startForegroundSafely();
        handler = new Handler(callback);
        scheduleTick();
    }

    /**
     * Any Throwable from building the notification or starting the foreground state is printed and
     * ignored, so creation continues.
     */
    private void startForegroundSafely() {
        try {
            Notification note = new Notification();
            note.flags |= Notification.FLAG_NO_CLEAR;
            note.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(0, note);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void scheduleTick() {
        if (handler == null) {
            handler = new Handler(callback);
        }

        // Only one tick may be pending. While the Long.MAX_VALUE tick queued for no network is
        // pending, later calls add nothing.
        if (!handler.hasMessages(1)) {
            Message msg = new Message();
            msg.what = 1;
            long delay = getTickInterval();
            // Adding Long.MAX_VALUE to uptimeMillis would overflow to a negative time, so that
            // case is queued at Long.MAX_VALUE itself.
            handler.sendMessageAtTime(msg, delay == Long.MAX_VALUE
                    ? Long.MAX_VALUE : SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * Uses the same intervals as the heartbeat alarm: 285000 ms by default and 200000 ms on Wi-Fi
     * or ethernet. When the network is disabled it returns Long.MAX_VALUE, so the tick never
     * fires.
     */
    private long getTickInterval() {
        long triggerMillis = 5 * 60 * 1000L - 15000L;

        if (!NetWorkUtil.isNetWorkEnable(this)) {
            return Long.MAX_VALUE;
        } else if (NetWorkUtil.isWifiAvailable(this)
                || NetWorkUtil.isEthernetAvailable(this)) {
            triggerMillis = 200000L;
        }

        return triggerMillis;
    }
}
