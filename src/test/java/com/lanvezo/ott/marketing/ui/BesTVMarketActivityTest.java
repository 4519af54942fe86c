/*
 * Robolectric tests for the marketing activity. Each test signs in, waits until the marketing
 * rules cache has finished loading, and opens the activity with an offer key in the "param" extra.
 * It then pumps the main looper until either a web view or an error dialog appears. The page's
 * JavaScript bridge is taken from the shadow web view and called directly, the way the page's
 * script would call it. The page-flow tests reuse signIn and its wait for the rules.
 */
package com.lanvezo.ott.marketing.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.marketing.BesTVJSMarketing;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The marketing page: the recommendation named by the extra "param" is fetched from the marketing server and its H5
 * page is opened over a video surface, with the BesTvMarket bridge the page uses to close itself.
 */
@RunWith(RobolectricTestRunner.class)
public class BesTVMarketActivityTest {
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        // Must follow the looper idle above, because sign-in is what starts the rules load that
        // this waits out.
        awaitMarketRules();
    }

    /**
     * Sign-in starts the load of the marketing rules (MarketDataCache.tryUpdateMarketRules); while it runs, other
     * requests are turned away. A user reaches a marketing page after it; so does the test.
     */
    public static void awaitMarketRules() {
        try {
            // Reads the cache singleton's private status field by reflection. If the field is
            // renamed, getDeclaredField throws, and the failure surfaces as an
            // IllegalStateException.
            java.lang.reflect.Field status = MarketDataCache.class.getDeclaredField("mDataStatus");
            status.setAccessible(true);
            // After 15 s the loop gives up and returns without error, so the test goes on with
            // whatever state the cache is in.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                int state = ((java.util.concurrent.atomic.AtomicInteger) status.get(MarketDataCache.INSTANCE)).get();
                if (state == 2 || state == 4) return; // OSS (address known) or FULL (rules loaded), no load running
                // Idle runs the main-thread steps of the load, and the sleep gives its worker
                // thread time to move on.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // Wraps the checked exceptions so that signIn and its callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    static BesTVMarketActivity open(String key) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), BesTVMarketActivity.class.getName());
        if (key != null) intent.putExtra("param", key);
        // Returns right after setup without waiting, so callers wait for the page or dialog
        // themselves.
        return Robolectric.buildActivity(BesTVMarketActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first WebView under view, or null if there is none;
     * tests use null to assert that no page was opened.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The condition is checked before each pump, so a condition that is already true returns at
     * once. After 15 s the loop returns even if the condition is still false, and the caller's
     * assertion reports the failure.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void opensTheRecommendedPageWhichClosesThroughTheBridge() throws Exception {
        final BesTVMarketActivity activity = open("MK_VIP_SPRING");
        waitFor(() -> findWebView(activity.getWindow().getDecorView()) != null);
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        // The stub's base address followed by /market/page/ and the key that was passed in.
        assertEquals("http://127.0.0.1:8080/market/page/MK_VIP_SPRING", shadowOf(web).getLastLoadedUrl());

        BesTVJSMarketing bridge = (BesTVJSMarketing) shadowOf(web).getJavascriptInterface("BesTvMarket");
        // Reports the page as loaded, then asks to close. The activity must be finishing straight
        // after finish(), with no looper pump in between.
        bridge.loaded(true);
        bridge.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedAuthReachesThePageWithItsMessageAsAString() throws Exception {
        final BesTVMarketActivity activity = open("MK_VIP_SPRING");
        waitFor(() -> findWebView(activity.getWindow().getDecorView()) != null);
        WebView web = findWebView(activity.getWindow().getDecorView());
        BesTVJSMarketing bridge = (BesTVJSMarketing) shadowOf(web).getJavascriptInterface("BesTvMarket");
        // An empty first argument and a program the stub doesn't know. The result comes back
        // asynchronously as a javascript: URL loaded into the page.
        bridge.auth("", "P_NO_SUCH_PROGRAM");
        // String.valueOf turns a null last URL into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onAuth"));
        // The failure reaches the page as code -1 with its message quoted as a JavaScript string
        // literal.
        assertEquals("javascript:onAuthFailed(-1,'Auth result exception.')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anUnknownKeyShowsTheErrorWhoseButtonCloses() throws Exception {
        final BesTVMarketActivity activity = open("MK_NO_SUCH_OFFER");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passing the dialog as the message names what was found if it was the wrong kind of
        // dialog or not showing.
        assertTrue(String.valueOf(dialog), dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertNull(findWebView(activity.getWindow().getDecorView()));
        dialog.findViewById(com.lanvezo.ott.ui.R.id.ui_sweet_confirm_button).performClick();
        // Runs whatever the button's click posted, so the finish has taken effect before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAKeyNothingIsRequested() throws Exception {
        BesTVMarketActivity activity = open(null);
        // Gives any background request 300 ms plus one pump to show up. With no key, neither a web
        // view nor a dialog may appear.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findWebView(activity.getWindow().getDecorView()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
