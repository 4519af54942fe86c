/*
 * Robolectric tests of the web-app launcher (MainActivity) and of the BesTVWebActivity it opens.
 * launch() registers the module provider, signs the box in and builds the launcher. It answers the
 * guide if the launcher asked for it, then polls until either another activity starts or a toast
 * appears; a toast makes it return null. The tests build BesTVWebActivity from the returned
 * intent, create its surface where the page needs one, and drive the page's bridges and chrome
 * client directly. After each test the sign-in is reset.
 */
package com.lanvezo.ott.webapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.TextSwitcher;

import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.utility.vod.BesTVAuth;
import com.lanvezo.utility.vod.BesTVJSSystem;
import com.lanvezo.utility.vod.BesTVWebActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web-app launcher (webapp.MainActivity): with the app code, token code and service codes in "param" it
 * waits for the signed-in user, finds the app's address among the module services and opens the web VOD page
 * (utility.vod.BesTVWebActivity), which loads the page for that user and offers its bridges to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppLauncherTest {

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
        // Runs after every test, so each launch() starts from a signed-out box.
        SignedOut.reset();
    }

    /** Opens the launcher as the app's menu does, the box signed in (the app signs in at its start). */
    static Intent launch(Class<? extends Activity> launcher, String param) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider under this authority so the launcher's queries for module
        // services reach it.
        Robolectric.setupContentProvider(com.lanvezo.ott.provider.ModuleProvider.class, "com.lanvezo.ott.provider.module");
        com.lanvezo.ott.authen.env.OttContext.getInstance().init(app);
        // The same sign-in the app does at its start; the idle runs the work it posts.
        com.lanvezo.ott.manager.authen.AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(app, launcher).putExtra("param", param);
        Robolectric.buildActivity(launcher, intent).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // When the launcher first asks for the guide, the started broadcast is sent and next is
        // cleared so the loop waits for the launch that follows.
        if (next != null && "bestv.ott.action.guide".equals(next.getAction())) {
            app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
            next = null;
        }
        // Ends on the first started activity, on any toast, or after 600 rounds of 25 ms (about
        // fifteen seconds); in the last two cases null is returned.
        for (int i = 0; i < 600 && next == null && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theLauncherOpensTheAppsPageForTheSignedInUser() throws Exception {
        // the app's address comes from the config centre: defaultConfig.properties TM_APP_NBA
        Intent web = launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        assertNotNull(web);
        assertEquals(BesTVWebActivity.class.getName(), web.getComponent().getClassName());
        // The intent holds the bare app address; the user part is added by the web page screen.
        assertEquals(servers.baseUrl() + "/web/APP_NBA", web.getStringExtra("url"));

        BesTVWebActivity page = Robolectric.buildActivity(BesTVWebActivity.class, web).setup().get();
        SurfaceView surface = page.findViewById(com.lanvezo.utility.vod.R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Each registered callback gets surfaceCreated, over a copy of the list, so the page
        // screen goes on as if its surface had come up.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(com.lanvezo.utility.vod.R.id.webView));
        String loaded = webView.getLastLoadedUrl();
        // the page of the signed-in user: <address>/user_id/<user>@OTT/r/<time>
        BesTVAuth auth = (BesTVAuth) webView.getJavascriptInterface("BesTVAuth");
        String user = auth.getUserProfile().getUserID();
        // Only the prefix is checked, since the time after /r/ differs from run to run.
        assertTrue(loaded, loaded.startsWith(servers.baseUrl() + "/web/APP_NBA/user_id/" + user + "@OTT/r/"));
        // The web view renders nothing, so the served body is fetched directly to check which page
        // it is.
        assertTrue(com.lanvezo.ott.webapp.WebActivityTest.served(loaded).contains("<h1>APP_NBA</h1>"));
        // a key on the loaded page goes to the page: the error view stays hidden
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.GONE, page.findViewById(com.lanvezo.utility.vod.R.id.vg_err_view).getVisibility());
        // The "App" bridge is a BesTVJSSystem; close() is followed by an idle so any work it posts
        // runs before isFinishing is checked.
        BesTVJSSystem system = (BesTVJSSystem) webView.getJavascriptInterface("App");
        assertNotNull(webView.getJavascriptInterface("MediaPlayer"));
        system.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageCanStartItsTextSwitcherASecondTime() throws Exception {
        Intent web = launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        ActivityController<BesTVWebActivity> controller = Robolectric.buildActivity(BesTVWebActivity.class, web).setup();
        ShadowWebView webView = shadowOf((android.webkit.WebView) controller.get().findViewById(com.lanvezo.utility.vod.R.id.webView));
        BesTVJSSystem system = (BesTVJSSystem) webView.getJavascriptInterface("App");
        // Two text lines are given to the page's switcher before it is started with size, colour
        // and position arguments.
        system.buildSwitcher("第一条", "");
        system.buildSwitcher("第二条", "");
        system.startSwitcher(20, "#FFFFFF", 400, 40, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // the page shows its text lines again, e.g. after it reloaded them: one switcher, still showing them
        system.startSwitcher(20, "#FFFFFF", 400, 40, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // Switchers are counted among the web view's siblings: a second start must reuse the first
        // one, not add another.
        ViewGroup body = (ViewGroup) controller.get().findViewById(com.lanvezo.utility.vod.R.id.webView).getParent();
        int switchers = 0;
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i) instanceof TextSwitcher) switchers++;
        }
        assertEquals(1, switchers);
        // Takes the screen through pause, stop and destroy so it does not stay running after the
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutTheThreeCodesTheLauncherSaysSoAndOpensNothing() throws Exception {
        // Only two of the three codes, so launch() ends on the toast and no activity intent comes
        // back.
        assertEquals(null, launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN"));
        // 2131427826: the app's "cannot start" message (the launcher then closes)
        assertEquals(RuntimeEnvironment.getApplication().getString(2131427826), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConfirmDismissedWithBackAnswersThePageNo() throws Exception {
        Intent web = launch(MainActivity.class, "APP_NBA|APP_NBA_TOKEN|SVC_NBA");
        BesTVWebActivity page = Robolectric.buildActivity(BesTVWebActivity.class, web).setup().get();
        android.webkit.WebView webView = page.findViewById(com.lanvezo.utility.vod.R.id.webView);
        // A JsResult whose receiver does nothing; its Robolectric shadow records what was done
        // with it.
        JsResult result = new JsResult(answered -> { });
        // Calls the chrome client the screen installed, as the page's confirm() would, which shows
        // a dialog.
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "", "删除这条记录？", result);
        // Cancelling the dialog is what dismissing it with Back does.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a cancel instead of passing it on
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
    }
}
