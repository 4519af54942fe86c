/*
 * Each test builds the delivery activity on a crafted intent through deliver, which also asserts
 * that the activity finishes during setup, then reads the single intent it started, if any. The
 * intents cover a content id, an operator Uri of the form action:param, a pipe-separated param
 * naming a package and a class, and encoded addresses under the two deliver actions.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The operator's delivery screen turns an operator intent into the app screen it names, then closes. */
@RunWith(RobolectricTestRunner.class)
public class B2BDeliverActivityTest {

    private static B2BDeliverActivity deliver(Intent intent) {
        // An explicit component targets this activity whatever the intent's action is, including
        // intents that have none.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), B2BDeliverActivity.class));
        B2BDeliverActivity activity = Robolectric.buildActivity(B2BDeliverActivity.class, intent).setup().get();
        // Checked here so that every case, including those that start nothing, closes the delivery
        // screen.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void aContentIdOpensTheOnlineScreenOnThatProgram() {
        Intent started = shadowOf(deliver(new Intent().putExtra("content_id", "P1001"))).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", started.getAction());
        // The content id becomes the fourth pipe-separated field of the online main screen's
        // param.
        assertEquals("|||P1001|", started.getStringExtra("param"));
    }

    @Test
    public void anOperatorUriStartsItsActionWithItsParam() {
        // The Uri is split at its colon: the part before it becomes the started action and "2"
        // becomes the param extra.
        Intent started = shadowOf(deliver(new Intent().putExtra("Uri", "bestv.ott.action.hisfav.local:2"))).getNextStartedActivity();
        assertEquals("bestv.ott.action.hisfav.local", started.getAction());
        assertEquals("2", started.getStringExtra("param"));
    }

    @Test
    public void aParamOpensOnlyTheScreensThatTheAppSharesWithOtherApps() {
        // The third and fourth fields name the package and the class; only a class the app exposes
        // to other apps is started.
        Intent started = shadowOf(deliver(new Intent().putExtra("param",
                "extra|x|com.lanvezo.ott.baseservices|com.lanvezo.ott.launcher.WrapLauncher"))).getNextStartedActivity();
        assertEquals("com.lanvezo.ott.launcher.WrapLauncher", started.getComponent().getClassName());
        assertNull(shadowOf(deliver(new Intent().putExtra("param",
                "extra|x|com.lanvezo.ott.baseservices|com.lanvezo.ott.b2badapter.ahyd.AhydAboutActivity"))).getNextStartedActivity());
    }

    @Test
    public void aZteAddressOpensTheSimpleWebScreenOnTheDecodedUrl() {
        // The address is still encoded and keeps its %s; only the decoded prefix is asserted, so
        // what ends up after UserID= is left open.
        Intent started = shadowOf(deliver(new Intent("bestv.ott.action.deliver.zte.url")
                .putExtra("param", "http%3a//127.0.0.1:8080/iptv/order.jsp?UserID=%s"))).getNextStartedActivity();
        assertEquals("bestv.ott.action.simpleweb", started.getAction());
        assertTrue(started.getStringExtra("param").startsWith("http://127.0.0.1:8080/iptv/order.jsp?UserID="));
    }

    @Test
    public void anOperatorStoreAddressWithoutTheOperatorLoginAsksForAReboot() {
        // A store address under the operator's own deliver action starts nothing without the
        // operator login and shows the reboot toast instead.
        B2BDeliverActivity activity = deliver(new Intent("bestv.ott.action.deliver.ahyd.url")
                .putExtra("param", "http%3a//127.0.0.1:8080/store/index.html?a=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.ahyd_reboot_retry), ShadowToast.getTextOfLatestToast());
    }
}
