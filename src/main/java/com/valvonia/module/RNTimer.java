/*
 * Runs delayed JS callbacks on one background HandlerThread named "timer", shared through a lazily
 * created singleton. start posts a what=1 message carrying the callback, and when it comes due the
 * handler invokes that callback on the timer thread. stop and removeAllTimer drop pending what=1
 * messages, either for one callback or for all of them.
 */
package com.valvonia.module;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.facebook.react.bridge.Callback;

public class RNTimer {

    private static RNTimer sTimer = null;
    private Handler mHandler = null;
    private HandlerThread mTimerThread = null;

    public static RNTimer getTimer() {
        if (sTimer == null) {
            sTimer = new RNTimer();
        }
        return sTimer;
    }

    private RNTimer() {
        initTimer();
    }

    private void initTimer() {
        mTimerThread = new HandlerThread("timer");
        mTimerThread.start();
        mHandler = new Handler(mTimerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                com.facebook.react.bridge.Callback callback = (com.facebook.react.bridge.Callback) msg.obj;
                switch (what) {
                    case 1:
                        callback.invoke();
                        break;
                    case 2:
                        // What 2 quits the timer thread's looper; after that, messages sent to the
                        // handler are not delivered.
                        mTimerThread.getLooper().quit();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void stop(Callback callback) {
        if (mHandler != null) {
            // Handler matches the object by identity, so only pending messages carrying this same
            // Callback instance are removed.
            mHandler.removeMessages(1, callback);
        }
    }

    public void start(Callback callback, long delayTime) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.obj = callback;
            msg.what = 1;
            // Handler treats a negative delay as zero, so the callback runs as soon as the timer
            // thread is free.
            mHandler.sendMessageDelayed(msg, delayTime);
        }
    }

    public void removeAllTimer() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
    }

}
