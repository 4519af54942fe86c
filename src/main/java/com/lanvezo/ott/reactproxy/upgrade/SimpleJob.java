/*
 * Job base with empty onComplete, onError and onCancelled, so subclasses supply only onStart and
 * override just the callbacks they need.
 */
package com.lanvezo.ott.reactproxy.upgrade;

/**
 * 回调为空实现的 Job, 子类只需实现 onStart
 */
public abstract class SimpleJob<T> implements Job<T> {

    @Override
    public void onComplete(T object) {}

    @Override
    public void onError(Exception e) {}

    @Override
    public void onCancelled() {}

    @Override
    public abstract T onStart() throws Exception;
}
