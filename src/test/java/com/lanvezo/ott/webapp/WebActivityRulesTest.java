/*
 * Tests how the H5 screen builds its start URL, shows its error view, and rejects bad bridge
 * input, against stub servers started once for the class. open reuses WebActivityTest's sign-in,
 * WebView lookup and start wait, and fires the surface callbacks itself before waiting.
 */
package com.lanvezo.ott.webapp;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;

import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** How the H5 screen finds its address, and what it does when the page fails or the bridge gets bad input. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityRulesTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static WebActivity open(Intent intent, String expectedUrl) throws InterruptedException {
        // setup() runs before the sign-in, so the screen is created signed out and the sign-in
        // follows.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebActivityTest.signIn();
        BesTVSurfaceView surface = activity.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback is told directly. The array copy lets a callback change the list during the
        // loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        // Waits until the page starts at the expected URL, so the test's checks see a loaded
        // screen.
        WebActivityTest.waitForStart(WebActivityTest.webView(activity), expectedUrl);
        return activity;
    }

    @Test
    public void anAddressInParamIsDecodedAndTheGotoPageIsAppended() throws Exception {
        Intent intent = new Intent("bestv.ott.action.web");
        intent.putExtra("param", "http%3a//127.0.0.1:8080/web/APP_CTZT/?userid=U2");
        intent.putExtra("goto", "detail");
        // The param is decoded, and because the address already has a query, gopage is joined with
        // "&".
        String expected = "http://127.0.0.1:8080/web/APP_CTZT/?userid=U2&gopage=detail";
        WebActivity activity = open(intent, expected);
        assertEquals(expected, WebActivityTest.webView(activity).getStartUrl());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorView() throws Exception {
        String url = servers.baseUrl() + "/web/APP_NONE/";
        Intent intent = new Intent("bestv.ott.action.web");
        intent.putExtra("url", url);
        WebActivity activity = open(intent, url);
        BesTVWebView webView = WebActivityTest.webView(activity);
        // what the WebView reports when the server answers with an error
        webView.getWebViewClient().onReceivedError(webView, -2, "404", url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.err_view).getVisibility());
    }

    @Test
    public void theBridgeIgnoresABroadcastWithoutParameters() throws Exception {
        String url = servers.baseUrl() + "/web/APP_CTZT/";
        Intent intent = new Intent("bestv.ott.action.web");
        intent.putExtra("url", url);
        WebActivity activity = open(intent, url);
        // Finds the bridge object registered under the JavaScript name "BesTVSystem".
        BesTVJSSystem system = (BesTVJSSystem) shadowOf(WebActivityTest.webView(activity)).getJavascriptInterface("BesTVSystem");
        // An empty parameter string and one that is not JSON both make sendBroadcast return false.
        assertFalse(system.sendBroadcast("bestv.ott.action.webapp.test", ""));
        assertFalse(system.sendBroadcast("bestv.ott.action.webapp.test", "not json"));
    }
}
