/*
 * Starts the guide from its action under Robolectric against stub servers on port 8080 and follows
 * it to the end of start-up, to the welcome slides, or to the failure screen. Each test begins
 * with the data cache neither opened nor logged in. Each test ends with the sign-in state,
 * service-manager step and service status reset, because those singletons outlive each test's
 * application. welcomeSeen stores the current version name so that the guide skips the slides.
 */
package com.lanvezo.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.guide.env.UserConfig;
import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.utils.uiutils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up guide (bestv.ott.action.guide): network check, open, operator and OSS login, data load. */
@RunWith(RobolectricTestRunner.class)
public class GuideStartTest {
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
    public void notSignedIn() {
        // Clearing both flags makes the guide go through open and login instead of reusing an
        // earlier test's result.
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
    }

    @After
    public void signOutAndStartTheGuideAfresh() throws Exception {
        SignedOut.reset();
        // The guide's service manager outlives the test's app: the next guide starts at the first step, as in a new process.
        java.lang.reflect.Field step = com.lanvezo.guide.ServiceManger.BesTVServiceManger.class.getDeclaredField("mServiceStep");
        step.setAccessible(true);
        step.setInt(GuideHandler.getInstance().getServiceManger(), 1);
        GuideHandler.getInstance().setServiceStatus(-1);
    }

    private static Intent guideIntent() {
        Intent intent = new Intent("bestv.ott.action.guide");
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(BesTV_GuideActivity.class.getName(), name);
        return intent;
    }

    /** Marks the welcome slides as seen for this version, as a second start finds it. */
    private static void welcomeSeen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        // theFirstStartShowsTheWelcomeSlides leaves out this stored version, and the guide then
        // opens the slides instead of signing in.
        uiutils.setPreferenceKeyValue(ctx, "version_name_value", version);
    }

    @Test
    public void theGuideSignsInLoadsTheDataAndAnnouncesTheStart() throws Exception {
        welcomeSeen();
        BesTV_GuideActivity guide = Robolectric.buildActivity(BesTV_GuideActivity.class, guideIntent()).setup().get();
        // Up to 600 rounds of 200 ms of looper time plus 20 ms of real sleep, stopping as soon as
        // the status reaches 144.
        for (int i = 0; i < 600 && GuideHandler.getInstance().getServiceStatus() != 144; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Drains tasks still queued on the main looper before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(144, GuideHandler.getInstance().getServiceStatus());
        assertTrue(AuthenProxy.getInstance().isOssLogined());
        assertTrue(guide.isFinishing());
        boolean started = false;
        // Any broadcast with the OTT_STARTED action counts; neither order nor number is checked.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            started |= "bestv.ott.action.OTT_STARTED".equals(sent.getAction());
        }
        assertTrue(started);
    }

    @Test
    public void theFirstStartShowsTheWelcomeSlides() {
        BesTV_GuideActivity guide = Robolectric.buildActivity(BesTV_GuideActivity.class, guideIntent()).setup().get();
        // welcomeSeen is not called here, so the first activity started must be the slides, with
        // FirstShow set to true.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("bestv.ott.action.noviceguide", next.getAction());
        assertTrue(next.getBooleanExtra("FirstShow", false));
    }

    @Test
    public void aWrongOperatorPasswordEndsOnTheFailureScreenWithTheServersMessage() throws Exception {
        // the operator account has signed in once with its password, which the sign-in server keeps
        AuthenProxy authen = AuthenProxy.getInstance();
        // init binds AuthenProxy to the app before the direct operLogin call below.
        authen.init(RuntimeEnvironment.getApplication());
        UserConfig.getInstance().setUserAccountPwd("88001234", "2468");
        // Signs in once with 2468 using a 30000 timeout, so the server keeps that password; reset
        // then clears only the local signed-in state.
        assertTrue(authen.operLogin(null, 30000).isSuccessed());
        SignedOut.reset();

        // the box starts with another password: the guide's operator login is refused
        UserConfig.getInstance().setUserAccountPwd("88001234", "1357");
        Intent next = null;
        try {
            welcomeSeen();
            BesTV_GuideActivity guide = Robolectric.buildActivity(BesTV_GuideActivity.class, guideIntent()).setup().get();
            // Loops until the guide starts any activity, up to 600 rounds, and then checks that
            // the activity is the failure screen.
            for (int i = 0; i < 600 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                next = shadowOf(guide).getNextStartedActivity();
            }
        } finally {
            // Restores the stored password even if the loop throws, so later tests sign in with
            // 2468.
            UserConfig.getInstance().setUserAccountPwd("88001234", "2468");
        }
        assertEquals("bestv.ott.action.inside.offline", next.getAction());
        // The server's message reaches the failure screen through the param extra, and the assert
        // message prints that extra if the check fails.
        assertTrue(next.getStringExtra("param"), next.getStringExtra("param").contains("用户名或密码错误"));
    }
}
