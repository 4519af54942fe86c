/*
 * Tests the React-side web-app launcher against stub servers on port 8080, started once for the
 * whole class. launch signs the box in and opens the launcher with a pipe-separated param. If the
 * launcher asks for the start-up guide, launch answers it, then polls for the activity the
 * launcher starts next. Each test builds the web activity from that intent and drives it through
 * Robolectric shadows. The tests cover the signed-in user's page and its bridges, the text
 * switcher, a cancelled confirm, an https play address, and a launcher closed before its fetch
 * ends.
 */
package com.lanvezo.ott.rn.webapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JsResult;

import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.rn.utility.bean.AppContext;
import com.lanvezo.rn.utility.bean.FrameworkContext;
import com.lanvezo.rn.utility.bean.PlayContext;
import com.lanvezo.rn.utility.vod.BesTVAuth;
import com.lanvezo.rn.utility.vod.BesTVJSInterface;
import com.lanvezo.rn.utility.vod.BesTVJSSystem;
import com.lanvezo.rn.utility.vod.BesTVWebActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React side's copy of the web-app launcher (rn.webapp.MainActivity): with the app code, token code and
 * service codes in "param" it waits for the signed-in user, finds the app's address through the module service
 * and opens rn.utility.vod.BesTVWebActivity, which loads the page for that user and offers its bridges.
 */
@RunWith(RobolectricTestRunner.class)
public class RnWebAppLauncherTest {

    /**
     * Shared by every test: it starts before the first test and stops after the last.
     */
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** Opens the launcher as the app's menu does, the box signed in (the app signs in at its start). */
    static Intent launch(Class<? extends Activity> launcher, String param) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the module provider under its authority so the launcher's address lookup
        // reaches it.
        Robolectric.setupContentProvider(com.lanvezo.ott.provider.ModuleProvider.class, "com.lanvezo.ott.provider.module");
        com.lanvezo.ott.authen.env.OttContext.getInstance().init(app);
        com.lanvezo.ott.manager.authen.AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, launcher).putExtra("param", param);
        Robolectric.buildActivity(launcher, intent).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // If the launcher opened the guide, the test plays the guide by broadcasting OTT_STARTED
        // and drops that intent, so the loop below waits for the page.
        if (next != null && "bestv.ott.action.guide".equals(next.getAction())) {
            app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
            next = null;
        }
        // Up to 600 rounds of 25 ms, about 15 seconds, each draining the main looper; if nothing
        // starts in that time, null is returned.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void thePageCanStartItsTextSwitcherASecondTime() throws Exception {
        Intent web = launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        BesTVWebActivity page = Robolectric.buildActivity(BesTVWebActivity.class, web).setup().get();
        // The bridge registered as "App" is the BesTVJSSystem the page's script calls.
        BesTVJSSystem system = (BesTVJSSystem) shadowOf((android.webkit.WebView) page.findViewById(R.id.wv)).getJavascriptInterface("App");
        system.buildSwitcher("第一条", "");
        system.startSwitcher(20, "#FFFFFF", 400, 40, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // the page shows its text lines again: still one switcher, with its two text views
        system.startSwitcher(20, "#FFFFFF", 400, 40, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Switchers are added beside the web view in its parent; finding a second one fails the
        // inner assertion, because switcher is already set.
        android.view.ViewGroup body = (android.view.ViewGroup) page.findViewById(R.id.wv).getParent();
        android.widget.TextSwitcher switcher = null;
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i) instanceof android.widget.TextSwitcher) {
                assertEquals(null, switcher);
                switcher = (android.widget.TextSwitcher) body.getChildAt(i);
            }
        }
        // Two children are the switcher's pair of text views; a second start that added more views
        // would change this count.
        assertEquals(2, switcher.getChildCount());
    }

    @Test
    public void theLauncherOpensTheAppsPageForTheSignedInUser() throws Exception {
        // the app's address comes from the config centre: defaultConfig.properties TM_APP_NBA
        Intent web = launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        assertNotNull(web);
        assertEquals(BesTVWebActivity.class.getName(), web.getComponent().getClassName());
        // The address is the stub base URL plus /web/APP_NBA.
        assertEquals(servers.baseUrl() + "/web/APP_NBA", web.getStringExtra("url"));

        BesTVWebActivity page = Robolectric.buildActivity(BesTVWebActivity.class, web).setup().get();
        SurfaceView surface = page.findViewById(R.id.sv);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder creates no surface by itself, so each registered surfaceCreated callback
        // is called here; copying to an array first keeps the loop apart from the live callback
        // list.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv));
        String loaded = webView.getLastLoadedUrl();
        // the page of the signed-in user: <address>/user_id/<user>@OTT/r/<time>
        BesTVAuth auth = (BesTVAuth) webView.getJavascriptInterface("BesTVAuth");
        String user = auth.getUserProfile().getUserID();
        // For example, the URL is base + "/web/APP_NBA/user_id/" + user + "@OTT/r/" followed by
        // the time part.
        assertTrue(loaded, loaded.startsWith(servers.baseUrl() + "/web/APP_NBA/user_id/" + user + "@OTT/r/"));
        // The page body is fetched through the helper of the other web activity test and must
        // carry the app's heading.
        assertTrue(com.lanvezo.ott.webapp.WebActivityTest.served(loaded).contains("<h1>APP_NBA</h1>"));
        // a key on the loaded page goes to the page: the error view stays hidden
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.GONE, page.findViewById(R.id.err_layout).getVisibility());
        BesTVJSSystem system = (BesTVJSSystem) webView.getJavascriptInterface("App");
        assertNotNull(webView.getJavascriptInterface("MediaPlayer"));
        // close on the App bridge finishes the page once the main looper runs the posted work.
        system.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aConfirmThatTheUserCancelsAnswersThePageNo() throws Exception {
        Intent web = launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        BesTVWebActivity page = Robolectric.buildActivity(BesTVWebActivity.class, web).setup().get();
        android.webkit.WebView webView = page.findViewById(R.id.wv);
        List<Boolean> yes = new ArrayList<>();
        // The receiver records the page's answer whenever the result completes, so an empty list
        // means no answer reached the page.
        JsResult result = new JsResult(answered -> yes.add(answered.getResult()));
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "", "删除这条记录？", result);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a cancel instead of passing it on; a confirm reaches the page
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
        assertEquals(new ArrayList<Boolean>(), yes);
    }

    @Test
    public void aPageCanPlayAnHttpsAddress() throws Exception {
        Intent web = launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        BesTVWebActivity page = Robolectric.buildActivity(BesTVWebActivity.class, web).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) page.findViewById(R.id.sv)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        BesTVJSInterface player = (BesTVJSInterface) shadowOf((android.webkit.WebView) page.findViewById(R.id.wv)).getJavascriptInterface("MediaPlayer");
        // setPlayUrl returns 0 for the stub's media address even with the scheme changed to https.
        assertEquals(0, player.setPlayUrl(servers.baseUrl().replace("http://", "https://") + "/media/PM005.m3u8"));
    }

    @Test
    public void aFetchThatEndsAfterTheUserPressedBackTwiceOpensNoPage() throws Exception {
        launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        Application app = RuntimeEnvironment.getApplication();
        // A different PlayContext object is taken as the sign that the fetch has run.
        PlayContext before = FrameworkContext.getInstance().getPlayContext();
        // the user's id is not there yet, so the fetch waits for it
        String user = AppContext.USERID;
        // With the id empty, the fetch holds until it is set again.
        AppContext.USERID = "";
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("param", "APP_NBA|APP_NBA_TOKEN|SVC_NBA")).setup().get();
        // The two back presses finish the launcher while its fetch is still waiting.
        launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(launcher.isFinishing());
        // Restoring the id lets the held fetch go on after the launcher has finished.
        AppContext.USERID = user;
        for (int i = 0; i < 400 && FrameworkContext.getInstance().getPlayContext() == before; i++) {
            Thread.sleep(25);
        }
        // The extra wait and idle let any start request posted after the context change reach the
        // main looper before the check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FrameworkContext.getInstance().getPlayContext() != before);
        // The started activity from launch was already taken above, so null here means the late
        // fetch opened no page.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
