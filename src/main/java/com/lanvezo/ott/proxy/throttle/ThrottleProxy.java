/*
 * Holds one process-wide throttling flag through an eagerly built singleton; the screen-saver
 * dismiss observer resets it to false.
 */
package com.lanvezo.ott.proxy.throttle;

/**
 * 断流显示控制
 */

public class ThrottleProxy {
    private static final ThrottleProxy ourInstance = new ThrottleProxy();
    private boolean mThrottling;

    public static ThrottleProxy getInstance() {
        return ourInstance;
    }

    private ThrottleProxy() {
    }

    public boolean isThrottling() {
        return mThrottling;
    }

    public void setThrottling(boolean b) {
        mThrottling = b;
    }
}
