package com.lanvezo.ott.utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能描述：此类将传入的runnable串行化，后来的runnable 会被丢弃
 * 方法描述： runAtomic()只会被同时运行一个线程
 */
public class SerialRunnable implements Runnable {
    private static AtomicBoolean running = new AtomicBoolean(false);// 只有这个置为true的thread才有权限运行
    public Object data = null;

    public SerialRunnable(Object data) {
        super();
        this.data = data;
    }

    @Override
    public void run() {
        if (running.compareAndSet(false, true)) {
            runAtomic();
            // runAtomic is not in a finally block. If it throws, the flag stays true and every
            // later run() is skipped.
            running.set(false);
        } else {
            LogUtils.debug("SerialRunnable", "running!,give up " + this.data);
        }
    }

    public void runAtomic() {

    }
}
