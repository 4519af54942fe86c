/*
 * Checks what BACK does on the home screen when the box's HOME belongs to another app and the
 * screen is opened by its own launcher action instead. Stub servers on port 8080 are shared by
 * every test of the class. Each test resets sign-in and marketing state before it runs, and
 * restores the shipped quit-dialog switch after. openFromAnotherHome strips the HOME category from
 * the activity's filters, starts it and waits with await until the page's text has arrived. The
 * tests then wait for the dialog field they need, press BACK and read the latest dialog, either
 * through shownRule or through the dialog's own views.
 */
package com.lanvezo.ott.launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvezo.online.activity.ActionControlActivity;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.widget.dialog.QuitAppDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen on a box whose HOME is another launcher, which opens it by bestv.ott.action.launcher (as the
 * box's HOME app, BACK never leaves it: QuitAppUtil.getLauncherCanBack). The start runs in mode 10 (inside lite,
 * defaultConfig.properties): BACK shows the quit dialog when the operator's configuration switches it on
 * (TM_QUITAPP_DIALOG_SWITCH, off in the shipped one), otherwise the marketing server's exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = {AndroidKeys.FocusShadow.class, GuideVideoPlayerActivityTest.ShownSurfaceView.class})
public class LauncherNotHomeTest {

    // Static so that the same stubs serve every test and stopServers can close them once the last
    // test has run.
    private static StubServers servers;
    // The provider URI that quitDialogSwitch writes the cloud configuration into.
    private static final Uri CLOUD = Uri.parse("content://com.lanvezo.ott.provider.config/cloud");

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void freshBox() throws Exception {
        // Sign-in, the app used and the marketing state are all reset before anything is opened,
        // so no test depends on what an earlier one left behind.
        SignedOut.reset();
        LauncherHomeTest.useThisTestsApp();
        LauncherHomeTest.marketingOfANewProcess();
        // the last showing of each rule is kept with the context of the first test's app (GlobalContext)
        for (String rule : new String[] {"MR_HOME_ENTER", "MR_HOME_EXIT"}) {
            // Writing -1 under each rule's key replaces any last-showing value an earlier test
            // stored, so neither rule starts out as already shown.
            uiutils.setPreferenceKeyLongValue(GlobalContext.getInstance().getContext(), rule, -1);
        }
    }

    @After
    public void shippedSettings() throws Exception {
        // The screen is left before the switch is reset, so the launcher does not react to the
        // configuration change while it is still open.
        LauncherHomeTest.leaveHomeScreen();
        // the settings live in a singleton for the whole test JVM: later tests start from the shipped ones
        quitDialogSwitch("0");
        SignedOut.reset();
    }

    /** The operator's quit dialog switch as the sign-in server hands it to the config provider (see ThrottleTest). */
    private static void quitDialogSwitch(String value) {
        // The JSON carries one configuration and splices the value in without escaping, so only
        // plain values such as "0" and "1" fit.
        ContentValues values = new ContentValues();
        values.put("CloudConfigContent", "{\"VersionNo\":\"t\",\"Configurations\":["
                + "{\"ConfigName\":\"TM_QUITAPP_DIALOG_SWITCH\",\"ConfigValue\":\"" + value + "\"}]}");
        RuntimeEnvironment.getApplication().getContentResolver().update(CLOUD, values, null, null);
        // ConfigProxy is told to update after the provider write so the singleton takes the new
        // value; the idle then runs whatever that update posted to the main looper.
        ConfigProxy.getInstance().update();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Must run after quitDialogSwitch when a test needs the switch on, since the launcher reads
    // its configuration while it starts.
    private static Launcher openFromAnotherHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, Launcher.class);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The filters are copied first because the clear on the next line removes every filter of
        // the component.
        List<IntentFilter> filters = new ArrayList<>(pm.getIntentFiltersForActivity(component));
        pm.clearIntentFilterForActivity(component);
        // Every filter is put back except those with the HOME category, so the app stops answering
        // HOME but keeps its other actions.
        for (IntentFilter filter : filters) if (!filter.hasCategory(Intent.CATEGORY_HOME)) pm.addIntentFilterForActivity(component, filter);
        // Confirms the app no longer counts as the box's home before anything depends on that.
        assertFalse(AppUtils.isHome(app));
        Intent open = new Intent("bestv.ott.action.launcher").setPackage(app.getPackageName());
        // The launcher action, limited to this package, must still resolve to Launcher after the
        // filters were rewritten.
        assertEquals(Launcher.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, open).setup().get();
        // The tab text only appears once the stub server's content has reached the page, so
        // waiting on it also waits for the start-up's network work.
        await(() -> LauncherTest.texts(launcher.getWindow().getDecorView(), new ArrayList<String>()).contains("电视剧"));
        // Gives the launcher's window focus so the key press later reaches it.
        AndroidKeys.focusWindow(launcher);
        return launcher;
    }

    /** Runs the main looper ahead of real time (the launcher's delays) until what arrives on other threads is there. */
    private static void await(Callable<Boolean> done) throws Exception {
        // At most 200 rounds; each one moves the looper's clock 200 ms ahead and sleeps 100 ms of
        // real time so work on other threads can finish, which allows up to 40 s of looper time
        // and about 20 s of wall time.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // Checked once more after the loop, so a condition that never came true fails the test
        // here instead of passing silently.
        assertTrue(done.call());
    }

    private static Object field(Object of, Class<?> in, String name) throws ReflectiveOperationException {
        // getDeclaredField only looks in the class given, so a private field must be looked up
        // through the class that declares it, not a subclass.
        Field f = in.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** The rule of the marketing dialog shown last. */
    static String shownRule() throws ReflectiveOperationException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when the latest dialog is some other kind or has been dismissed, so a test
        // comparing against a rule id fails instead of throwing.
        return dialog instanceof BesTVMarketDialog && dialog.isShowing()
                ? ((MarketRule) field(dialog, BesTVMarketDialog.class, "mMarketRule")).getId() : null;
    }

    @Test
    public void backShowsTheMarketingServersExitDialog() throws Exception {
        Launcher launcher = openFromAnotherHome();
        // the rules are asked for 5 s after the pools are bound
        await(() -> field(launcher, Launcher.class, "mExitMarketDialog") != null);
        // Pressed only after the exit dialog exists; before that, BACK would have nothing to show.
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_BACK);
        assertEquals("MR_HOME_EXIT", shownRule());
        // The exit dialog takes the place of leaving, so the activity must still be running.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void withTheQuitDialogSwitchedOnBackShowsItsHotProgramWhosePosterOpensIt() throws Exception {
        // Switched on before the launcher is built, so it is read during start-up.
        quitDialogSwitch("1");
        Launcher launcher = openFromAnotherHome();
        assertTrue("mode 10 builds the quit dialog", OemUtils.isInsideLite());
        // the dialog asks the content server for hot programs when the start-up ends
        await(() -> field(launcher, Launcher.class, "mQuitAppDialog") != null
                && ((QuitAppDialog) field(launcher, Launcher.class, "mQuitAppDialog")).isLodeDataFinished());
        AndroidKeys.press(launcher, KeyEvent.KEYCODE_BACK);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(quit), quit instanceof QuitAppDialog && quit.isShowing());
        // The title comes from the first hot program that the content server returned.
        assertEquals("山海之间", ((TextView) quit.findViewById(R.id.tv_title)).getText().toString());

        // Cleared so that the next started activity can only come from the click below.
        shadowOf(launcher).clearNextStartedActivities();
        quit.findViewById(R.id.recommend_container).performClick();
        Intent linked = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActionControlActivity.class.getName(),
                launcher.getPackageManager().resolveActivity(linked, 0).activityInfo.name);
        // The intent is turned into a URI string, and the program's code is looked for inside it.
        assertTrue(linked.toUri(0), linked.toUri(0).contains("P_M001"));
    }
}
