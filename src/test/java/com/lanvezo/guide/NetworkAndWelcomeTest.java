/*
 * Drives two activities through Robolectric: the network-failure screen started with the offline
 * action, and the welcome slides started with the novice-guide action. On the failure screen, the
 * retry button must finish the activity, and the back button must broadcast the inside-open-fail
 * action. The slides are paged past their end with down-key releases. The slides helper builds a
 * fresh activity on every call, so the two FirstShow values are checked on separate instances.
 */
package com.lanvezo.guide;

import android.content.Intent;
import android.view.KeyEvent;

import com.lanvezo.guide.internet.BesTV_SetInternet;
import com.lanvezo.guide.noviceguide.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network failure screen (bestv.ott.action.offline; this build is the inside-lite one) and the welcome slides (bestv.ott.action.noviceguide). */
@RunWith(RobolectricTestRunner.class)
public class NetworkAndWelcomeTest {

    @Test
    public void theNetworkScreenOfTheInsideBuildRetriesOrReportsTheFailedStart() {
        // Each button gets its own freshly set-up activity, so the retry click finishing one
        // screen cannot hide the effect of the back click on the other.
        BesTV_SetInternet retry = Robolectric.buildActivity(BesTV_SetInternet.class,
                new Intent("bestv.ott.action.offline")).setup().get();
        retry.findViewById(R.id.inside_btn_retry).performClick();
        assertTrue(retry.isFinishing());

        BesTV_SetInternet back = Robolectric.buildActivity(BesTV_SetInternet.class,
                new Intent("bestv.ott.action.offline")).setup().get();
        back.findViewById(R.id.inside_btn_back).performClick();
        boolean reported = false;
        // Scans every broadcast the application has sent so far, and any one with the matching
        // action sets the flag; the order of broadcasts and other actions do not matter.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            reported |= "bestv.ott.action.insideopenfail".equals(sent.getAction());
        }
        assertTrue(reported);
    }

    private static WelcomeActivity slidesPastTheEnd(boolean firstShow) {
        WelcomeActivity slides = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent("bestv.ott.action.noviceguide").putExtra("FirstShow", firstShow)).setup().get();
        // Ten DPAD_DOWN releases are fed straight into onKeyUp, bypassing key dispatch; the test
        // relies on ten being more presses than there are slides.
        for (int i = 0; i < 10; i++) {
            slides.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        return slides;
    }

    @Test
    public void theFirstShowingClosesAfterTheLastSlideALaterOneStays() {
        assertTrue(slidesPastTheEnd(true).isFinishing());
        assertFalse(slidesPastTheEnd(false).isFinishing());
    }
}
