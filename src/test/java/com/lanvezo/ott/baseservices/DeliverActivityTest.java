/*
 * Builds DeliverActivity with three kinds of extras and reads the one activity it starts. The
 * extras are a Uri extra of the form action:key=value&key=value, an action with a param, or a
 * package and class name. Every build must leave the activity finishing.
 */
package com.lanvezo.ott.baseservices;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cast and delivery trampoline: an intent's extras name the screen that it starts, then it closes. */
@RunWith(RobolectricTestRunner.class)
public class DeliverActivityTest {

    /**
     * Asserts that the activity finished itself during setup, and returns the first activity it
     * started, or null if none.
     */
    private static Intent deliver(Intent in) {
        DeliverActivity activity = Robolectric.buildActivity(DeliverActivity.class, in).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void uriStartsItsActionWithTheParsedExtras() {
        // The part before the colon becomes the action and each key=value pair after it becomes an
        // extra, here code=P1 and cat=C2. Other extras, such as next, are copied through, and the
        // package is set to the app's own.
        Intent out = deliver(new Intent().putExtra("Uri", "bestv.ott.action.online.main:code=P1&cat=C2")
                .putExtra("next", "home"));
        assertEquals("bestv.ott.action.online.main", out.getAction());
        assertEquals("P1", out.getStringExtra("code"));
        assertEquals("C2", out.getStringExtra("cat"));
        assertEquals("home", out.getStringExtra("next"));
        assertEquals("com.lanvezo.ott.baseservices", out.getPackage());
    }

    @Test
    public void actionWithASingleParamPassesItAsParam() {
        Intent out = deliver(new Intent().putExtra("action", "bestv.ott.action.web").putExtra("param", "page1"));
        assertEquals("bestv.ott.action.web", out.getAction());
        assertEquals("page1", out.getStringExtra("param"));
    }

    @Test
    public void packageAndClassStartThatComponent() {
        // An explicit component: the started intent names LoadDexActivity by class.
        Intent out = deliver(new Intent().putExtra("PackageName", "com.lanvezo.ott.baseservices")
                .putExtra("ClassName", "com.lanvezo.ott.baseservices.LoadDexActivity"));
        assertEquals("com.lanvezo.ott.baseservices.LoadDexActivity", out.getComponent().getClassName());
    }
}
