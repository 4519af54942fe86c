/*
 * Keeps a Handler for a worker Looper that the caller supplies, behind a lazily created singleton,
 * so other code can post Runnables to that thread. initHandler must come first; until then, or
 * after finializeHandler, runOnWrokerThread drops each runnable without any error.
 */
package com.valvonia.module;

import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.utils.LogUtils;

import javax.annotation.Nullable;

public class WorkThreadUtil {

    private static WorkThreadUtil sWorkThreadUtil = null;
    private @Nullable
    Handler mWorkHandler = null;
    private Looper mLooper;

    private WorkThreadUtil() {
    }

    public static WorkThreadUtil instance() {
        if (sWorkThreadUtil == null) {
            sWorkThreadUtil = new WorkThreadUtil();
        }
        return sWorkThreadUtil;
    }

    /**
     * Creates the work Handler on the given looper, replacing any previous one.
     *
     * @param looper loop of work thread
     */
    public void initHandler(Looper looper) {
        if (looper == null)
            return;
        // initHandler and finializeHandler share this class lock, so replacing a handler and
        // clearing it do not interleave.
        synchronized (WorkThreadUtil.class) {
            // This nested call re-enters the same lock, which Java monitors allow.
            if (mWorkHandler != null)
                finializeHandler();
            mLooper = looper;
            mWorkHandler = new Handler(looper);
            LogUtils.debug("[React Native]WorkThreadUtil", "initHandler", new Object[0]);
        }
    }

    /**
     * finilize the Handler
     */
    public void finializeHandler() {
        synchronized (WorkThreadUtil.class) {
            // Only the references are cleared here. The Looper is not quit, so runnables that were
            // already posted can still run on it.
            if (mLooper != null)
                mLooper = null;
            if (mWorkHandler != null)
                mWorkHandler = null;
        }
    }

    /**
     * should call after initHandler
     *
     * @param runnable runnable to run
     */
    public void runOnWrokerThread(Runnable runnable) {
        LogUtils.debug("[ReactNative]WorkThreadUtil", "runOnWrokerThread", new Object[0]);
        // When no handler is set, the runnable is discarded after the first debug log.
        if (mWorkHandler != null) {
            LogUtils.debug("[ReactNative]WorkThreadUtil", "runOnWrokerThread post", new Object[0]);
            mWorkHandler.post(runnable);
        }
    }

}
