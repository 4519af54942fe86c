/*
 * Opens the React Native H5 web activity on a fixed page of the stub server and calls the
 * JavaScript bridges as the page's script would. Results are read back from broadcasts, stored
 * data, and the URLs loaded into the web view. open does the shared start-up: it builds the
 * activity, answers the start-up guide with OTT_STARTED, and calls the surface callbacks. It then
 * polls until the web view's start URL equals the page. The tests cover the config and QoS
 * bridges, a home-key handler, the store, favourite and auth bridges, the components the system
 * bridge may start, and escaping of JSON sent to the page.
 */
package com.lanvezo.ott.rn.webapp;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.lanvezo.ott.reactproxy.proxy.config.ReactConfigProxy;
import com.lanvezo.ott.rn.web.BesTVSurfaceView;
import com.lanvezo.ott.rn.web.BesTVWebView;
import com.lanvezo.rn.utility.common.WebUtilsProxy;
import com.lanvezo.rn.utility.qos.WebQosProxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Collections;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 screen of the React Native side (bestv.ott.action.rnweb): it loads the page it is given and offers
 * the proxy bridges (QosProxy, ConfigProxy, UtilsProxy ...), which the test calls as the page's script would.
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
     * Compared exactly with getStartUrl and the last loaded URL, so it must match the url extra
     * unchanged.
     */
    private static final String PAGE = "http://127.0.0.1:8080/web/APP_CTZT/?userid=U3";

    private static BesTVWebView open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("bestv.ott.action.rnweb");
        intent.putExtra("url", PAGE);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // not signed in yet: the start-up guide signs in and reports the app started (the test plays the guide)
        assertEquals("bestv.ott.action.guide", shadowOf(app).getNextStartedActivity().getAction());
        app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
        BesTVSurfaceView surface = activity.findViewById(R.id.sv);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        BesTVWebView webView = activity.findViewById(R.id.wv);
        // Up to 200 rounds of 25 ms; the idle after the loop runs work posted during the last
        // round.
        for (int i = 0; i < 200 && !PAGE.equals(webView.getStartUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return webView;
    }

    @Test
    public void loadsThePageAndItsBridgesAnswer() throws Exception {
        BesTVWebView webView = open();
        assertEquals(PAGE, webView.getStartUrl());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("MediaPlayer"));

        ReactConfigProxy config = (ReactConfigProxy) shadowOf(webView).getJavascriptInterface("ConfigProxy");
        // defaultConfig.properties: TARGET_OEM=AHYD
        assertEquals("AHYD", config.getTargetOEM());

        Application app = RuntimeEnvironment.getApplication();
        WebQosProxy qos = (WebQosProxy) shadowOf(webView).getJavascriptInterface("QosProxy");
        // The test reads the last broadcast sent, so the error-info broadcast must be the most
        // recent one.
        qos.reportErrLog("E2001", "page error", "", "");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent err = sent.get(sent.size() - 1);
        assertEquals("com.lanvezo.msg.errorinfo", err.getAction());
        assertEquals("E2001", err.getStringExtra("errorCode"));
    }

    @Test
    public void aHomeKeyReachesThePageFunctionItRegistered() throws Exception {
        BesTVWebView webView = open();
        WebUtilsProxy utils = (WebUtilsProxy) shadowOf(webView).getJavascriptInterface("UtilsProxy");
        // Registers onHome as the page function name; the home key later loads
        // javascript:onHome('keyPressed').
        utils.initHomeKey("onHome");
        // A close-system-dialogs broadcast with reason homekey is how the home key press is
        // reported.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onHome('keyPressed')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePagesStoreDataAndAuthBridgesWorkAndAnswerThePage() throws Exception {
        BesTVWebView webView = open();
        com.lanvezo.ott.reactproxy.utils.ShareProxy share =
                (com.lanvezo.ott.reactproxy.utils.ShareProxy) shadowOf(webView).getJavascriptInterface("ShareProxy");
        share.putString("h5", "lastPage", "sports");
        assertEquals("sports", share.getString("h5", "lastPage"));

        com.lanvezo.ott.reactproxy.proxy.data.ReactDataProxy data =
                (com.lanvezo.ott.reactproxy.proxy.data.ReactDataProxy) shadowOf(webView).getJavascriptInterface("DataProxy");
        data.insertFavorite("{\"ItemCode\":\"P002\",\"ItemTitle\":\"Film Two\",\"Type\":1,\"CategoryCode\":\"C1\"}");
        String favourite = null;
        // The favourite appears only after a delay, so the query is repeated every 20 ms, up to
        // 100 times.
        for (int i = 0; i < 100 && (favourite == null || !favourite.contains("Film Two")); i++) {
            Thread.sleep(20);
            favourite = data.queryFavorite("P002", 1);
        }
        assertTrue(favourite, favourite.contains("Film Two"));

        // the page asks for authorisation; the answer comes back as the page's onBesTVEvent (type 3, id 1)
        com.lanvezo.ott.rn.web.BesTVJSAuth auth =
                (com.lanvezo.ott.rn.web.BesTVJSAuth) shadowOf(webView).getJavascriptInterface("BesTVAuth");
        auth.auth("C1", "0", "P001", "", "", "");
        String event = null;
        // Polls for up to 400 rounds of 25 ms, about 10 seconds, until the loaded URL is the
        // onBesTVEvent callback.
        for (int i = 0; i < 400 && (event == null || !event.startsWith("javascript:onBesTVEvent(")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            event = shadowOf(webView).getLastLoadedUrl();
        }
        assertTrue(event, event.startsWith("javascript:onBesTVEvent("));
        assertTrue(event, event.contains("\"type\":3") && event.contains("\"id\":1"));
    }

    @Test
    public void theSystemBridgeStartsOnlyTheComponentsThatTheAppSharesWithOtherApps() throws Exception {
        com.lanvezo.ott.rn.web.BesTVJSSystem system =
                (com.lanvezo.ott.rn.web.BesTVJSSystem) shadowOf(open()).getJavascriptInterface("BesTVSystem");
        String app = "com.lanvezo.ott.baseservices";
        // startApk returns whether it started the component; of these three, only the launcher
        // component is started.
        assertTrue(system.startApk(0, app, "com.lanvezo.ott.launcher.WrapLauncher", "1"));
        assertFalse(system.startApk(0, app, "com.lanvezo.ott.b2badapter.ahyd.AhydAboutActivity", "1"));
        assertFalse(system.startApk(1, app, "com.lanvezo.ott.diagnosistool.service.LogUploadService", "1"));
    }

    @Test
    public void aTitleWithQuotesReachesThePageAsValidJson() throws Exception {
        BesTVWebView webView = open();
        // Traced: the title The "Best" Film becomes the JSON {"title":"The \"Best\" Film"}; inside
        // the single-quoted script string each JSON escape gains another backslash, so the script
        // decodes back to the JSON's own \".
        com.lanvezo.ott.rn.web.BesTVJSCallBack.notifyJS("notifyAlbumDetail",
                Collections.singletonMap("title", "The \"Best\" Film"));
        shadowOf(Looper.getMainLooper()).idle();
        // the JSON's own escapes survive the single-quoted script string
        assertEquals("javascript: notifyAlbumDetail('{\"title\":\"The \\\\\"Best\\\\\" Film\"}')",
                shadowOf(webView).getLastLoadedUrl());
    }
}
