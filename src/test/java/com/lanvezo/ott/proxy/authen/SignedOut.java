/*
 * Two helpers on the JVM-wide sign-in singletons. signIn opens the box and then logs in through
 * AuthenProxy, asserting each step, so a test fails at the step that did not work. reset clears
 * the opened and logged-in flags in DataCache and AuthenProxy and gives the proxy a new user
 * profile. By reflection it also nulls GuideManager's instance and GuideControllerFactory's cached
 * controller and states.
 */
package com.lanvezo.ott.proxy.authen;

import com.lanvezo.ott.authen.cache.DataCache;

/**
 * Test helper: the sign-in state lives in singletons for the whole test JVM, while the app of each test starts as
 * after a reboot. Tests that sign in call reset afterwards, so that later tests start signed out.
 */
public final class SignedOut {
    private SignedOut() {
    }

    /** Signs in through the proxy as the app's start does: the box opens, then the user logs in. */
    public static void signIn() {
        // Opens with a default OpenParam, as the app's start does.
        signIn(new OpenParam());
    }

    /** The same, with the open request's parameters that the test gives. */
    public static void signIn(Object open) {
        AuthenProxy authen = AuthenProxy.getInstance();
        // Binds the proxy to the current test's application, since each test gets a new one.
        authen.init(org.robolectric.RuntimeEnvironment.getApplication());
        org.junit.Assert.assertTrue(authen.ossOpen(open, 30000).isSuccessed());
        // Login comes after open and uses no parameter.
        org.junit.Assert.assertTrue(authen.ossLogin(null, 30000).isSuccessed());
    }

    public static void reset() {
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        // Written directly, since this helper shares the proxy's package; the new UserProfile
        // drops the previous user's data.
        AuthenProxy.getInstance().mbOssLogined = false;
        AuthenProxy.getInstance().mUserProfile = new UserProfile();
        DataCache.getInstance().setOperOpened(false);
        DataCache.getInstance().setOperLogined(false);
        // The start-up guide runs again from its first step, as in a new process.
        try {
            // Nulling the static INSTANCE leaves no guide manager from an earlier test in place.
            java.lang.reflect.Field guide = com.lanvezo.ott.guide.GuideManager.class.getDeclaredField("INSTANCE");
            guide.setAccessible(true);
            guide.set(null, null);
            // Clears the controller and the four cached states on the factory's INSTANCE, so no
            // state object from an earlier test is reused.
            for (String state : new String[] {"mGuideController", "mOperOpenState", "mOpenState", "mOperLoginState", "mLoginState"}) {
                java.lang.reflect.Field cached = com.lanvezo.ott.guide.GuideControllerFactory.class.getDeclaredField(state);
                cached.setAccessible(true);
                cached.set(com.lanvezo.ott.guide.GuideControllerFactory.INSTANCE, null);
            }
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so reset needs no throws clause, and a missing field fails the
            // calling test at once.
            throw new IllegalStateException(e);
        }
    }
}
