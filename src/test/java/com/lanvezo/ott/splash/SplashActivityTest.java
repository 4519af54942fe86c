package com.lanvezo.ott.splash;

import android.app.Fragment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen hosts the start-up (LoadingFragment), cannot be left with Back, and ends when the start-up switches away. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void hostsTheStartUpAndIgnoresBackUntilItSwitchesAway() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean loading = false;
        for (Fragment f : splash.getFragmentManager().getFragments()) loading |= f instanceof LoadingFragment && f.isAdded();
        assertTrue(loading);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        splash.switchFragmts(0, 1);
        assertTrue(splash.isFinishing());
    }
}
