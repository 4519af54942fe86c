/*
 * Runs the launcher's home screen against the stub servers and drives it with remote-control keys.
 * It checks where the focus lands, which activities start, the exposure logs sent and the
 * marketing dialog. Before each test it signs out, points GlobalContext and the jump builder at
 * this test's application, and resets MarketDataCache as in a fresh process. After each test it
 * waits out a running marketing load and closes shown dialogs. startedHome polls until the tabs
 * are shown and only then focuses the window.
 */
package com.lanvezo.ott.launcher;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.activity.ActionControlActivity;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.splash.noviceguide.WelcomeActivity;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's start-up run to its end against the stand-in servers: sign-in, upgrade check, then the tabs
 * and pools of the content server (categories and programs of stubs/server/data/catalog.json); then the
 * remote-control keys, delivered as Android delivers them (AndroidKeys), and the rules of their focus moves
 * (RecommendPoolFragment.onKeyDown, the views' focus searches): tabs, status bar, smart floor, a floor's edges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = {AndroidKeys.FocusShadow.class, GuideVideoPlayerActivityTest.ShownSurfaceView.class})
public class LauncherHomeTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    // Runs both before and after each test, so a test starts signed out even if an earlier class
    // left a sign-in behind.
    @Before
    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** The app's global context and the jumps' context are kept from the first app of the test JVM; this test's app is the one now. */
    @Before
    public void globalContextOfThisApp() throws ReflectiveOperationException {
        useThisTestsApp();
    }

    /** The marketing rules' last showing is kept with the first test app's context (GlobalContext): never shown. */
    @Before
    public void rulesNeverShown() throws Exception {
        com.lanvezo.ott.utils.uiutils.setPreferenceKeyLongValue(GlobalContext.getInstance().getContext(), "MR_HOME_ENTER", -1);
        // Must run before the home screen starts, so that its sign-in begins a fresh load of the
        // rules.
        marketingOfANewProcess();
    }

    /**
     * MarketDataCache, a singleton of the test JVM, starts as in a new process: no rules, no refresh scheduled and
     * no load running that an earlier test left (its answer lost with that test's app), so the sign-in loads them.
     */
    static void marketingOfANewProcess() throws Exception {
        Object cache = com.lanvezo.ott.data.cache.MarketDataCache.INSTANCE;
        Field timer = cache.getClass().getDeclaredField("mTimer");
        timer.setAccessible(true);
        // Stops a refresh an earlier test scheduled; the field is then emptied as in a new
        // process.
        if (timer.get(cache) != null) ((java.util.concurrent.ExecutorService) timer.get(cache)).shutdownNow();
        timer.set(cache, null);
        Field status = cache.getClass().getDeclaredField("mDataStatus");
        // 0 is neither of the loading states, 1 and 3, that leaveHomeScreen waits on.
        status.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicInteger) status.get(cache)).set(0);
    }

    /**
     * What a test of the home screen leaves behind, put back. The home screen asks for the marketing rules 5 s after
     * its pools load; MarketDataCache, a singleton of the test JVM, turns requests away while a load runs, and a load
     * whose answer never reaches a main looper runs for good: the load ends. The marketing dialogs pause the screen
     * saver (ScreenSaverProxy, a singleton) while open: they close.
     */
    @After
    public void homeScreenLeft() throws Exception {
        leaveHomeScreen();
    }

    public static void leaveHomeScreen() throws Exception {
        Field status = com.lanvezo.ott.data.cache.MarketDataCache.class.getDeclaredField("mDataStatus");
        status.setAccessible(true);
        java.util.concurrent.atomic.AtomicInteger state =
                (java.util.concurrent.atomic.AtomicInteger) status.get(com.lanvezo.ott.data.cache.MarketDataCache.INSTANCE);
        // Runs up to 150 passes of 100 ms, about 15 s, while a load is in either state, and stops
        // as soon as the state moves on.
        for (int i = 0; i < 150 && (state.get() == 1 || state.get() == 3); i++) { // OSS_LOADING, MARKET
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Closes the marketing dialogs so they let the screen saver go; the idle after the loop
        // runs their dismiss callbacks.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void useThisTestsApp() throws ReflectiveOperationException {
        // GlobalContext keeps its context in a private field; overwriting it by reflection points
        // it at this test's application.
        Field context = GlobalContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(GlobalContext.getInstance(), RuntimeEnvironment.getApplication());
        // The jump builder keeps its own context, so it is pointed at this test's application as
        // well.
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper along with real time (the sign-in and data loads run on worker threads). */
    private static List<String> runUntilShown(Launcher launcher, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        String upgrade = launcher.getString(R.string.ui_guide_checkupgrade);
        String initing = launcher.getString(R.string.ui_guide_initing);
        // Stops once the text is shown and neither the upgrade check nor the init message is, or
        // after 200 passes. Each pass advances the looper's clock by 100 ms and sleeps 100 ms, so
        // worker threads keep up.
        for (int i = 0; i < 200 && !(texts.contains(text) && !texts.contains(upgrade) && !texts.contains(initing)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            texts = LauncherTest.texts(launcher.getWindow().getDecorView(), new ArrayList<String>());
        }
        // Returns the last texts read even on timeout; callers assert on them.
        return texts;
    }

    /** The tab 电视剧's page, which the pool loads on another thread: its programs in place of the home page's. */
    private static void runUntilTheSeriesPage(Launcher launcher) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // The series page is in place once 长安街巷 shows and 星河彼岸 has gone; the assertion after the
        // loop turns a timeout into a failure.
        for (int i = 0; i < 100 && !(texts.contains("长安街巷") && !texts.contains("星河彼岸")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            texts = LauncherTest.texts(launcher.getWindow().getDecorView(), new ArrayList<String>());
        }
        assertTrue(texts.toString(), texts.contains("长安街巷") && !texts.contains("星河彼岸"));
    }

    /** The home screen after its start-up, its window focused as the top window of a device is. */
    static Launcher startedHome() throws InterruptedException {
        Launcher launcher = LauncherTest.openHome();
        runUntilShown(launcher, "电视剧");
        // The window is focused only after start-up, so the first key lands on the focus the
        // screen itself chose.
        AndroidKeys.focusWindow(launcher);
        return launcher;
    }

    static String focusedText(Launcher launcher) {
        View focus = AndroidKeys.focus(launcher);
        // Gives the focused view's texts as a list string, e.g. a poster titled 山海之间 gives [山海之间],
        // or null when nothing is focused.
        return focus == null ? null : LauncherTest.texts(focus, new ArrayList<String>()).toString();
    }

    static String focusedTab(Launcher launcher) {
        View focus = AndroidKeys.focus(launcher);
        // A tab is recognised by its NavPageFlow tag; any other focused view, or none, gives null.
        return focus != null && focus.getTag() instanceof NavPageFlow ? ((NavPageFlow) focus.getTag()).getName() : null;
    }

    @Test
    public void theStartUpEndsInTheTabsAndPoolsOfTheContentServer() throws Exception {
        Launcher launcher = LauncherTest.openHome();
        List<String> texts = runUntilShown(launcher, "电视剧");
        assertTrue(texts.toString(), texts.contains("电影") && texts.contains("电视剧") && texts.contains("少儿"));
        assertTrue(texts.toString(), texts.contains("山海之间"));
        assertTrue(texts.toString(), !texts.contains(launcher.getString(R.string.ui_guide_checkupgrade))
                && !texts.contains(launcher.getString(R.string.ui_guide_initing)));
        // A first run opens the welcome slides by itself, the copy that stores that they were shown.
        Intent welcome = shadowOf(launcher).getNextStartedActivity();
        // getNextStartedActivity takes the first start the home made, so the welcome slides must
        // be that start.
        assertEquals("bestv.ott.action.noviceguide", welcome.getAction());
        assertTrue(welcome.getBooleanExtra("FirstShow", false));
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The floors sit where the code places them: the tab row below the smart floor's posters, the status bar beside them.
        ViewGroup smart = launcher.findViewById(R.id.smart_floor_view);
        for (int i = 0; i < smart.getChildCount(); i++) {
            // Each poster's rectangle in window coordinates must miss both the tab row and the
            // status bar.
            Rect poster = bounds(smart.getChildAt(i));
            assertFalse(poster.toShortString(), Rect.intersects(poster, bounds(launcher.findViewById(R.id.tab_recycler_view))));
            assertFalse(poster.toShortString(), Rect.intersects(poster, bounds(launcher.findViewById(R.id.bestv_status_bar))));
        }
    }

    private static Rect bounds(View view) {
        // getLocationInWindow gives the top-left corner and the size gives the far edges, e.g. a
        // 200×100 view at (40, 60) becomes Rect(40, 60, 240, 160).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The programs shown whole on the home screen are logged as exposures (QoS log 54, home page type 3), sent when the screen turns off. */
    @Test
    public void theProgramsShownOnTheHomeScreenReachTheLogServerAsExposures() throws Exception {
        // QoS state is prepared before the home starts, and its manager is initialised only once
        // start-up has ended.
        com.lanvezo.ott.qos.QosScreenOffTest.newProcess(RuntimeEnvironment.getApplication());
        startedHome();
        com.lanvezo.ott.proxy.qos.QosManagerProxy.getInstance().init();
        String exposure = null;
        // Each pass turns the screen off again and rescans every uploaded log for a type 54 entry
        // naming CAT_MOVIE. It keeps the last match and gives up after 100 passes.
        for (int i = 0; i < 100 && exposure == null; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            for (String log : servers.uploadedLogs()) {
                if (log.contains("LogType=54,") && log.contains("*CAT_MOVIE$")) exposure = log;
            }
        }
        // On failure the message lists every uploaded log.
        assertTrue(String.valueOf(servers.uploadedLogs()), exposure != null);
        // page type 3 (home), the smart floor's code, then the poster's link and its place in the floor
        assertTrue(exposure, exposure.contains("|3|FL_SMART||15$bestv.ott.action.online.stream:stream*15*smart*PKG_ALL*CAT_MOVIE$0,0,1,1|"));
    }

    @Test
    public void keysMoveTheFocusFromTheSmartFloorToTheTabsAndPoolsAndOkOpensTheProgramsDetail() throws Exception {
        Launcher launcher = startedHome();
        // Start-up leaves the focus on the smart floor's first poster, a TypeChangeCellViewGroup.
        assertTrue(AndroidKeys.focus(launcher) instanceof TypeChangeCellViewGroup);
        assertEquals("[山海之间]", focusedText(launcher));
        // Right and left move between neighbouring posters of the smart floor.
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("[春风十里]", focusedText(launcher));
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("[山海之间]", focusedText(launcher));

        // Down from the smart floor lands on the first tab, 电影.
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("电影", focusedTab(launcher));
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("电视剧", focusedTab(launcher));
        // Focusing 电视剧 swaps in its page on another thread, so down is pressed only once that page
        // is shown.
        runUntilTheSeriesPage(launcher);
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("[春风十里]", focusedText(launcher));
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("[长安街巷]", focusedText(launcher));

        // Clears the welcome start and any other earlier start, so the next intent read is the one
        // the OK key caused.
        shadowOf(launcher).clearNextStartedActivities();
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent linked = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActionControlActivity.class.getName(),
                launcher.getPackageManager().resolveActivity(linked, 0).activityInfo.name);
        // The link resolves to ActionControlActivity, which is built by hand because Robolectric
        // only records started intents.
        ActionControlActivity control = Robolectric.buildActivity(ActionControlActivity.class, linked).setup().get();
        // The detail opens once the entry's sign-in loader has ended on another thread.
        Intent detail = shadowOf(control).getNextStartedActivity();
        // Polls up to 100 passes for the detail intent, advancing the looper 100 ms each pass.
        for (int i = 0; i < 100 && detail == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            detail = shadowOf(control).getNextStartedActivity();
        }
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        // The focused 长安街巷 poster's item code reaches the detail screen.
        assertEquals("P_S002", detail.getStringExtra("ItemCode"));
    }

    @Test
    public void theMarketingServersEnterDialogOpensOverTheHomeScreenAfterItsStartUp() throws Exception {
        startedHome();
        // the rules are asked for 5 s after the pools are bound, the dialog opens 3 s later
        for (int i = 0; i < 200 && LauncherNotHomeTest.shownRule() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // MR_HOME_ENTER is the rule whose last showing rulesNeverShown cleared.
        assertEquals("MR_HOME_ENTER", LauncherNotHomeTest.shownRule());
    }

    @Test
    public void upFromTheTabsReachesTheStatusBarThenTheSmartFloorAndDownComesBackToTheTabs() throws Exception {
        Launcher launcher = startedHome();
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("电影", focusedTab(launcher));
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_UP);
        // Up from the tabs reaches the status bar's search text.
        assertEquals(R.id.topBarTextSearch, AndroidKeys.focus(launcher).getId());
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("电影", focusedTab(launcher));
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_UP);
        // Two ups from the tabs pass the status bar and land on the smart floor's first poster, a
        // direct child of smart_floor_view.
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("[山海之间]", focusedText(launcher));
        assertTrue(AndroidKeys.focus(launcher).getParent() == launcher.findViewById(R.id.smart_floor_view));
    }

    @Test
    public void aFloorsEdgeKeepsTheFocusAndUpFromItsTopRowGoesBackToTheSelectedTab() throws Exception {
        Launcher launcher = startedHome();
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_RIGHT);
        runUntilTheSeriesPage(launcher);
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("[春风十里]", focusedText(launcher));
        // Left at the floor's left edge keeps the focus on the same poster.
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("[春风十里]", focusedText(launcher));
        // Up from the top row goes back to the selected tab, 电视剧, not to the first tab.
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("电视剧", focusedTab(launcher));
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_LEFT);
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_LEFT);
        // Two lefts pass 电影 and reach 首页, the leftmost tab, and a further left keeps the focus
        // there.
        assertEquals("首页", focusedTab(launcher));
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("首页", focusedTab(launcher));
    }
}
