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
        AuthenProxy.getInstance().mUserProfile = new UserProfile();
        DataCache.getInstance().setOperOpened(false);
        DataCache.getInstance().setOperLogined(false);
        // The start-up guide runs again from its first step, as in a new process.
        try {
            java.lang.reflect.Field guide = com.lanvezo.ott.guide.GuideManager.class.getDeclaredField("INSTANCE");
            guide.setAccessible(true);
            guide.set(null, null);
            for (String state : new String[] {"mGuideController", "mOperOpenState", "mOpenState", "mOperLoginState", "mLoginState"}) {
                java.lang.reflect.Field cached = com.lanvezo.ott.guide.GuideControllerFactory.class.getDeclaredField(state);
                cached.setAccessible(true);
                cached.set(com.lanvezo.ott.guide.GuideControllerFactory.INSTANCE, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
