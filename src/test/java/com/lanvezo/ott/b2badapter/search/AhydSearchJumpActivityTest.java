/*
 * Builds AhydSearchJumpActivity from ACTION_SEARCH intents and checks the activity it starts. The
 * search helper asserts that the screen finishes every time, including when there is no query.
 */
package com.lanvezo.ott.b2badapter.search;

import android.app.SearchManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A system search result ("action:param") opens the screen that its action names. */
@RunWith(RobolectricTestRunner.class)
public class AhydSearchJumpActivityTest {

    private static AhydSearchJumpActivity search(Intent intent) {
        // No explicit component is needed, since buildActivity starts this class directly.
        AhydSearchJumpActivity activity =
                Robolectric.buildActivity(AhydSearchJumpActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void theResultStartsItsActionWithItsParam() {
        Intent started = shadowOf(search(new Intent(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "bestv.ott.action.online.main:P1001"))).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", started.getAction());
        assertEquals("P1001", started.getStringExtra("param"));
    }

    @Test
    public void noQueryStartsNothing() {
        // Without a QUERY extra nothing is started, but the screen still finishes.
        assertNull(shadowOf(search(new Intent(Intent.ACTION_SEARCH))).getNextStartedActivity());
    }
}
