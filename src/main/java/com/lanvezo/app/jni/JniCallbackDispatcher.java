/*
 * Forwards interval-second and task-prepared notifications to one static callback, and drops each
 * notification silently while no callback is set.
 */
package com.lanvezo.app.jni;

import cn.com.extendlibrary.callback.IJniIntervalCallback;

public class JniCallbackDispatcher {
    public static IJniIntervalCallback cb = null;

    public static void notifyIntervalSec(int nSec) {
        if (cb != null) {
            cb.onIntervalSec(nSec);
        }
    }

    public static void notifyTaskPrepared() {
        if (cb != null) {
            cb.onTaskPrepared();
        }
    }
}
