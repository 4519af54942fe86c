/*
 * Carries a context, a timeout and a delay for authentication calls, and holds the context only
 * through a weak reference so the parameter object does not keep it alive.
 */
package com.lanvezo.ott.reactproxy.proxy.authen;

import android.content.Context;

import java.lang.ref.WeakReference;

public class BaseParam {
    public BaseParam(Context ct, int timeout) {
        mWeakContext = new WeakReference<Context>(ct);
        this.timeout = timeout;
    }

    public BaseParam() {

    }

    public void setContext(Context ct) {
        if(ct == null) {
            // Passing null clears the reference instead of wrapping null.
            mWeakContext = null;
        } else {
            mWeakContext = new WeakReference<Context>(ct);
        }
    }

    /**
     * Returns null both when no context was set and when the referenced context has already been
     * collected, so callers must check for null.
     */
    public Context getContext() {
        return mWeakContext != null ? mWeakContext.get() : null;
    }

    public void setTimeout(int timeout) {
        this.timeout =  timeout;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * transient keeps the reference out of Java serialization.
     */
    private transient WeakReference<Context> mWeakContext = null;

    private int timeout = -1;
    private int delay = 0;
}
