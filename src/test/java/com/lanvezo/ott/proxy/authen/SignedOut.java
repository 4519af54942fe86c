package com.lanvezo.ott.proxy.authen;

import com.lanvezo.ott.authen.cache.DataCache;

/**
 * Test helper: the sign-in state lives in singletons for the whole test JVM, while the app of each test starts as
 * after a reboot. Tests that sign in call this afterwards, so that later tests start signed out.
 */
public final class SignedOut {
    private SignedOut() {
    }

    public static void reset() {
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        AuthenProxy.getInstance().mbOssLogined = false;
    }
}
