/*
 * Handles remote-control key releases in two ways: digit keys build a channel number, and colour
 * keys forward shortcut codes. Both are sent as broadcasts limited to the host app's own package.
 * Each digit or pound key is appended to a shared buffer and broadcast for display. A two-second
 * timer on a private HandlerThread, restarted by every key release, then broadcasts the final
 * buffer as a channel and clears it. Key handling and the timer run on different threads, so both
 * lock mNumKeyLock. Construction also starts a service and schedules a self-repeating ten-minute
 * check that starts it again when its daemon class is not listed as running.
 */
package com.lanvezo.ott.proxy.qos.keyutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;

import java.util.List;

public class BesTVKeyUtil {
    private static BesTVKeyUtil mInstace = null;
    private Context mContext = null;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private boolean numKeyEnable = false;
    /**
     * Set once a digit or pound has been buffered since the last reset, so the timeout knows it
     * has a channel to broadcast.
     */
    private boolean channelKeyEnable = false;
    /**
     * Digits typed so far; null between entries and created lazily on the first digit.
     */
    private StringBuffer numBuffer = null;


    public BesTVKeyUtil(Context co) {
        this.mContext = co;


        // The intent is limited to this app's package, so only a service declared in that package
        // can match it.
        Intent mIntent = new Intent("bestv.ott.action.sysex.inside");
        mIntent.setPackage(co.getPackageName());
        co.startService(mIntent);

        // 后台线程，用于按键超时和服务检查
        mHandlerThread = new HandlerThread("BesTVKeyUtil");
        mHandlerThread.start();
        // The Handler is bound to the background thread's looper, so the timeout and the service
        // check run off the caller's thread.
        mHandler = new Handler(mHandlerThread.getLooper());

        // The first check runs ten minutes after construction, not immediately.
        checkSysExService();
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context
     * argument.
     */
    public static BesTVKeyUtil getInstance(Context context) {
        if (mInstace == null) {
            mInstace = new BesTVKeyUtil(context);
        }
        return mInstace;
    }

    /**
     * Acts only on ACTION_UP, so a press-and-release pair is handled once and key-down events,
     * including auto-repeats, are ignored.
     */
    public void ProcessKey(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Log.i("BesTVKeyUtil", "get KeyEvent : " + keyEvent.getKeyCode());
            boolean pressNumKey = false;
            String keyStr = null;
            int keyCode = keyEvent.getKeyCode();
            // The lock covers the whole update and the timer restart, so the timeout runnable on
            // the handler thread never sees a half-updated buffer or flag.
            synchronized (mNumKeyLock) {
                switch (keyCode) {

                    case KeyEvent.KEYCODE_0:
                        pressNumKey = true;
                        keyStr = new String("0");
                        break;
                    case KeyEvent.KEYCODE_1:
                        pressNumKey = true;
                        keyStr = new String("1");
                        break;
                    case KeyEvent.KEYCODE_2:
                        pressNumKey = true;
                        keyStr = new String("2");
                        break;
                    case KeyEvent.KEYCODE_3:
                        pressNumKey = true;
                        keyStr = new String("3");
                        break;
                    case KeyEvent.KEYCODE_4:
                        pressNumKey = true;
                        keyStr = new String("4");
                        break;
                    case KeyEvent.KEYCODE_5:
                        pressNumKey = true;
                        keyStr = new String("5");
                        break;
                    case KeyEvent.KEYCODE_6:
                        pressNumKey = true;
                        keyStr = new String("6");
                        break;
                    case KeyEvent.KEYCODE_7:
                        pressNumKey = true;
                        keyStr = new String("7");
                        break;
                    case KeyEvent.KEYCODE_8:
                        pressNumKey = true;
                        keyStr = new String("8");
                        break;
                    case KeyEvent.KEYCODE_9:
                        pressNumKey = true;
                        keyStr = new String("9");
                        break;
                    case KeyEvent.KEYCODE_POUND:
                        pressNumKey = true;
                        keyStr = new String("#");
                        break;
                    // Colour keys send fixed shortcut codes and leave any pending number
                    // untouched; the timer is still restarted below, so they extend the entry
                    // window.
                    case KeyEvent.KEYCODE_PROG_GREEN:
                        sendBrocastToShortKey(184, "com.lanvezo.inside.shortcutkey");
                        break;
                    case KeyEvent.KEYCODE_PROG_YELLOW:
                        sendBrocastToShortKey(185, "com.lanvezo.inside.shortcutkey");
                        break;
                    case KeyEvent.KEYCODE_PROG_BLUE:
                        sendBrocastToShortKey(186, "com.lanvezo.inside.shortcutkey");
                        break;
                    // Any other key drops the pending number and cancels the timeout.
                    // channelKeyEnable is cleared, so the timeout posted again just below sends no
                    // channel broadcast.
                    default:
                        numKeyEnable = false;
                        channelKeyEnable = false;
                        buf = null;
                        numBuffer = null;
                        mHandler.removeCallbacks(mCancelNumKeyTimeout);
                        break;
                }

                Log.d("BesTVKeyUtil", "numKeyEnable is " + numKeyEnable + ", pressNumKey is " + pressNumKey + ", channelKeyEnable is " + channelKeyEnable);
                // Worked case: pressing 1 then 2 within two seconds buffers "1" and broadcasts
                // dischannel "1", then buffers "12" and broadcasts dischannel "12"; two seconds
                // after the last release the timeout broadcasts refreshdata with channel "12".
                if (pressNumKey == true && numKeyEnable == false) {
                    if (numBuffer == null) {
                        numBuffer = new StringBuffer();
                    }
                    numBuffer.append(keyStr);
                    buf = numBuffer.toString();
                    Log.d("BesTVKeyUtil", "numBuffer: " + buf);
                    channelKeyEnable = true;
                    Intent changeintent = new Intent(
                            "com.lanvezo.inside.dischannel");
                    changeintent.putExtra("dischannel", buf);
                    changeintent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(changeintent);
                }
                if (numKeyEnable == true && pressNumKey == true) {
                    if (numBuffer == null) {
                        numBuffer = new StringBuffer();
                    }
                    numBuffer.append(keyStr);
                    buf = numBuffer.toString();
                    Log.d("BesTVKeyUtil", "numBuffer: " + buf);
                    if (buf.length() > 4) {
                        numKeyEnable = false;
                        buf = null;
                        numBuffer = null;
                        mHandler.removeCallbacks(mCancelNumKeyTimeout);
                    } else if (buf.length() == 4) {
                        if (buf.equals("9999")) {
                            try {
                                Log.d("BesTVKeyUtil", "get 4 9999");
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            buf = null;
                            numBuffer = null;
                        }
                    }
                }
                // Every release reaches this point whatever the key, so the two-second window
                // always counts from the most recent key.
                waitForTimeout();
            }
        }
    }

    private void sendBrocastToShortKey(int keyNum, String action) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(action);
        shortcutIntent.putExtra("shortcutkey", keyNum);
        shortcutIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(shortcutIntent);
    }

    private void waitForTimeout() {
        Log.i("BesTVKeyUtil", "waitForTimeout !");
        // Removing before posting keeps at most one pending timeout, so each key resets the delay
        // instead of queuing another run.
        mHandler.removeCallbacks(mCancelNumKeyTimeout);
        mHandler.postDelayed(mCancelNumKeyTimeout, 2000);
    }

    // 数字键输入超时：发送频道并重置状态
    final Runnable mCancelNumKeyTimeout = new Runnable() {
        @Override
        public void run() {
            synchronized (mNumKeyLock) {
                // Only sends refreshdata if a digit arrived since the last reset; either way all
                // entry state is cleared so the next digit starts a new number.
                if (channelKeyEnable) {
                    Intent mintent = new Intent();
                    mintent.setAction("com.lanvezo.inside.refreshdata");
                    mintent.putExtra("channel", buf);
                    mintent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(mintent);
                    channelKeyEnable = false;
                }
                numKeyEnable = false;
                //清空buffer
                numBuffer = null;
                buf = null;
                Log.d("BesTVKeyUtil", "mCancelNumKeyTimeout, numKeyEnable is " + numKeyEnable);
            }
        }
    };
    /**
     * Guards numBuffer, buf and both flags between the thread calling ProcessKey and the handler
     * thread running the timeout.
     */
    final Object mNumKeyLock = new Object();
    /**
     * String copy of numBuffer that the timeout sends as the channel extra, so it is reset
     * together with numBuffer.
     */
    private String buf;

    /**
     * Scans at most 30 running services reported by ActivityManager for an exact class-name match;
     * an empty list returns false at once.
     */
    private static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    private void checkSysExService() {
        Log.i("BesTVKeyUtil", "checkSysExService !");
        // Removing any pending check first means a repeated call never leaves two repeating
        // chains.
        mHandler.removeCallbacks(mCheckSysExserviceTask);
        // 10 * 60 * 1000 = 600000 ms, i.e. ten minutes. The task reposts itself after each run.
        mHandler.postDelayed(mCheckSysExserviceTask, 10 * 60 * 1000);
    }

    final Runnable mCheckSysExserviceTask = new Runnable() {
        @Override
        public void run() {
            // Uses the same package-limited intent as the constructor whenever the daemon class is
            // absent, then schedules the next check either way.
            if (!isServiceRunning(mContext, "com.lanvezo.ott.sysex.inside.services.DaemonService")) {
                Intent mIntent = new Intent("bestv.ott.action.sysex.inside");
                mIntent.setPackage(mContext.getPackageName());
                mContext.startService(mIntent);
            }
            checkSysExService();
        }

    };
}
