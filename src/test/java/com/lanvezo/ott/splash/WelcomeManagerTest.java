/*
 * Checks WelcomeManager's first-run rule against the app that LauncherHomeTest.useThisTestsApp
 * sets up. needShowWelcome starts true. gotoWelcomeActivity sends an explicit intent with
 * FirstShow set. Creating WelcomeActivity from that same intent then makes needShowWelcome false.
 */
package com.lanvezo.ott.splash;

import android.content.Intent;

import com.lanvezo.ott.launcher.LauncherHomeTest;
import com.lanvezo.ott.splash.noviceguide.WelcomeActivity;
import com.lanvezo.ott.splash.noviceguide.WelcomeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's start-up opens the welcome slides when WelcomeManager says so (LauncherHomeTest runs it);
 * here the rule: a first run shows them, and the copy they open stores that, so the next start does not.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeManagerTest {

    @Before
    public void thisTestsApp() throws ReflectiveOperationException {
        // Runs before each test, so the first-run answer does not depend on state another test
        // left behind.
        LauncherHomeTest.useThisTestsApp();
    }

    @Test
    public void theSlidesOpenOnTheFirstRunOnlyTheirCopyStoresThatTheyWereShown() {
        assertTrue(WelcomeManager.needShowWelcome());
        WelcomeManager.gotoWelcomeActivity();
        // Reads the start from the application's shadow, because gotoWelcomeActivity has no
        // activity to start from.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), sent.getComponent().getClassName());
        assertTrue(sent.getBooleanExtra("FirstShow", false));

        // setup runs the whole lifecycle up to resume. It does so with the exact intent that was
        // sent, so the FirstShow extra reaches the activity.
        Robolectric.buildActivity(WelcomeActivity.class, sent).setup();
        // The stored flag lives outside the activity instance, so a later needShowWelcome call
        // sees it.
        assertFalse(WelcomeManager.needShowWelcome());
    }
}
