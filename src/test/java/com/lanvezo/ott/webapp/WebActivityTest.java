/*
 * Tests WebActivity under Robolectric against StubServers started once per class on port 8080.
 * open builds the screen, plays the sign-in guide's part through signIn, fires surfaceCreated on
 * the surface view's callbacks, and waits until the web view's start URL matches. Robolectric's
 * WebView runs no script, so tests take the bridge objects from the shadow's registered JavaScript
 * interfaces and call them directly. The results are checked in started intents, broadcasts,
 * served pages and the javascript: URLs the app loads back into the view.
 */
package com.lanvezo.ott.webapp;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;

import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSSign;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 screen: bestv.ott.action.web with the page address (as MSManager.loadUrl sends it) loads the page
 * served here into its WebView, and the page's calls on the JS bridge objects reach the app and answer.
 * Robolectric's WebView runs no script, so the test calls the bridge methods as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /**
     * The tests compare the start URL with this whole string, so the query must reach the view
     * unchanged.
     */
    private static String pageUrl() {
        return servers.baseUrl() + "/web/APP_CTZT/?userid=U1&usergroup=UG_STUB";
    }

    /** Opens the screen with the intent the app sends, lets the surface come up and waits until the page loads. */
    private static WebActivity open(String url) throws InterruptedException {
        // The same address serves as the intent's url extra and as the prefix to wait for.
        return open(new Intent("bestv.ott.action.web").putExtra("url", url), url);
    }

    /** Opens the screen with the intent and waits until it loads a page whose address starts with the prefix. */
    private static WebActivity open(Intent intent, String url) throws InterruptedException {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // signIn must run right after setup because it expects the guide to be the next activity
        // started. The page only loads once sign-in is reported.
        signIn();
        BesTVSurfaceView surface = activity.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied into an array first, so a callback that adds or removes
        // callbacks while it runs cannot disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        waitForStart(webView(activity), url);
        return activity;
    }

    /**
     * Not signed in yet, the screen has the start-up guide sign in (bestv.ott.action.guide) and goes on when
     * the guide reports the app started; the test plays the guide's part.
     */
    static void signIn() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent from Robolectric's queue. If no activity was
        // started it returns null, and getAction then throws.
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.guide", guide.getAction());
        app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
        // Idling the main looper delivers the broadcast to receivers registered on it, so the
        // screen sees the app as started before open goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BesTVWebView webView(WebActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** Runs the main looper until the web view's start page begins with the address (the app finds it on a thread). */
    static void waitForStart(BesTVWebView webView, String url) throws InterruptedException {
        // String.valueOf turns a null start URL into "null", so startsWith never throws while the
        // URL is not set yet. There are at most 200 rounds of 25 ms, about 5 s of real time.
        for (int i = 0; i < 200 && !String.valueOf(webView.getStartUrl()).startsWith(url); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs whatever the final change posted. The assertion message shows the
        // actual start URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(webView.getStartUrl(), String.valueOf(webView.getStartUrl()).startsWith(url));
    }

    /** The page that the stand-in serves at the address (Robolectric's WebView shows none). */
    public static String served(String url) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // The URL is the failure message, and any status other than 200 fails the test.
        assertEquals(url, 200, c.getResponseCode());
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // With the \A delimiter, Scanner returns the whole body as one token. An empty body
            // makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the web view's last loaded address starts with the prefix (the app works on threads). */
    static String waitFor(WebView webView, String prefix) throws InterruptedException {
        // Returns the first matching URL so that callers can inspect it. After about 5 s without a
        // match, it throws an AssertionError naming the prefix and the last URL loaded.
        ShadowWebView shadow = shadowOf(webView);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadow.getLastLoadedUrl();
            if (last != null && last.startsWith(prefix)) {
                return last;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("not loaded: " + prefix + ", last " + shadow.getLastLoadedUrl());
    }

    @Test
    public void theScreenLoadsTheServedPageAndOffersTheBridges() throws Exception {
        WebActivity activity = open(pageUrl());
        BesTVWebView webView = webView(activity);
        // The start URL and the last loaded URL must both be the full page address, query
        // included.
        assertEquals(pageUrl(), webView.getStartUrl());
        assertEquals(pageUrl(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Every one of these seven bridge names must be registered. Extra interfaces are not
        // checked.
        for (String name : new String[]{"App", "BesTVSystem", "BesTVAuth", "BesTVSign", "Log", "MediaPlayer", "BesTVVoice"}) {
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name));
        }
    }

    @Test
    public void theHelpScreenLoadsTheHelpPageWithTheBoxsDetails() throws Exception {
        // The help intent carries no address, so the app builds it. The expected prefix ends at
        // "version=", so the version value itself is not checked.
        String help = servers.baseUrl() + "/web/SERVICE_HELP/?about&version=";
        WebActivity activity = open(new Intent("bestv.ott.action.help"), help);
        assertTrue(served(webView(activity).getStartUrl()).contains("<h1>关于本机</h1>"));
    }

    @Test
    public void anAppCodeOpensThatAppsPage() throws Exception {
        String app = servers.baseUrl() + "/web/APP_CTZT/?userid=";
        // Only an app code is given, in the "param" extra. The app must turn it into that app's
        // page under /web/, with a userid query.
        WebActivity activity = open(new Intent("bestv.ott.action.web").putExtra("param", "APP_CTZT"), app);
        assertTrue(served(webView(activity).getStartUrl()).contains("<h1>APP_CTZT</h1>"));
    }

    @Test
    public void systemBridgeAnswersThePageAndClosesTheScreen() throws Exception {
        WebActivity activity = open(pageUrl());
        BesTVJSSystem system = (BesTVJSSystem) shadowOf(webView(activity)).getJavascriptInterface("BesTVSystem");
        // getVersion must return "3.0", and setLastUrl and getLastUrl must round-trip the same
        // string.
        assertEquals("3.0", system.getVersion());
        system.setLastUrl(pageUrl() + "#list");
        assertEquals(pageUrl() + "#list", system.getLastUrl());

        // The JSON's fields must become extras on the broadcast. Only "code" is checked; "page" is
        // not.
        assertTrue(system.sendBroadcast("bestv.ott.action.webapp.test", "{\"code\":\"A1\",\"page\":2}"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is at the end of Robolectric's list.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("bestv.ott.action.webapp.test", last.getAction());
        assertEquals("A1", last.getStringExtra("code"));

        // exit(true) must finish the activity at once, with no looper idle.
        system.exit(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemBridgeStartsOnlyTheComponentsThatTheAppSharesWithOtherApps() throws Exception {
        WebActivity activity = open(pageUrl());
        BesTVJSSystem system = (BesTVJSSystem) shadowOf(webView(activity)).getJavascriptInterface("BesTVSystem");
        String app = "com.lanvezo.ott.baseservices";
        // Only WrapLauncher may be started, and startApk returns true for it.
        assertTrue(system.startApk(0, app, "com.lanvezo.ott.launcher.WrapLauncher", "1"));
        assertEquals("com.lanvezo.ott.launcher.WrapLauncher",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The other three targets are refused with false.
        assertFalse(system.startApk(0, app, "com.lanvezo.ott.b2badapter.ahyd.AhydAboutActivity", "1"));
        assertFalse(system.startApk(1, app, "com.lanvezo.ott.diagnosistool.service.LogUploadService", "1"));
        assertFalse(system.startApk(2, app, "com.lanvezo.ott.diagnosistool.receiver.LogEndBroadcastReceiver", "1"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void authAnswerComesBackToThePageAsAnEvent() throws Exception {
        WebActivity activity = open(pageUrl());
        BesTVJSAuth auth = (BesTVJSAuth) shadowOf(webView(activity)).getJavascriptInterface("BesTVAuth");
        // Only the third argument, the item code "P001", is checked in the answer.
        auth.auth("", "0", "P001", "", "", "");
        // The answer reaches the page as a javascript: URL calling onBesTVEvent, loaded into the
        // web view from another thread, so the test polls for it.
        String event = waitFor(webView(activity), "javascript:onBesTVEvent(");
        // type 3 / id 1: the answer to auth, with the item code the page asked for
        assertTrue(event, event.contains("\"type\":3,\"id\":1,"));
        assertTrue(event, event.contains("P001"));
    }

    @Test
    public void aSignInOnThePageIsToldToTheAppOnlyWhenTheUserChanges() throws Exception {
        WebActivity activity = open(pageUrl());
        BesTVJSSign sign = (BesTVJSSign) shadowOf(webView(activity)).getJavascriptInterface("BesTVSign");
        // The sign-in data is set up and loaded before the page reports a sign-in, and the looper
        // is idled so the current user's profile is in place for pageSignIn.
        com.lanvezo.ott.authen.env.OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        com.lanvezo.ott.manager.authen.AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            pageSignIn(sign);
        } finally {
            com.lanvezo.ott.proxy.authen.SignedOut.reset();
        }
    }

    private static void pageSignIn(BesTVJSSign sign) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The broadcast count is taken before the call, because the list also holds the broadcasts
        // sent earlier in the test.
        int before = sent.size();
        String current = com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().getUserProfile().getUserID();
        // The same user id as the current profile must send no broadcast, whatever the name and
        // phone number.
        sign.notifySignIn(current, "same", "13800000000");
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        // A different user id must send bestv.ott.action.usercenter.status carrying userId and
        // cellPhone. The name "page user" is not checked.
        sign.notifySignIn("U_PAGE", "page user", "13800000001");
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent status = sent.get(sent.size() - 1);
        assertEquals("bestv.ott.action.usercenter.status", status.getAction());
        assertEquals("U_PAGE", status.getStringExtra("userId"));
        assertEquals("13800000001", status.getStringExtra("cellPhone"));
    }
}
