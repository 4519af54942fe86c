/*
 * Tests the React host side of the app. The setup makes a ReactApplicationContext resumed with a
 * plain host activity and a BesTVReactPackage bound to that activity. module looks up a native
 * module by its script name in the package's list, and the tests call its methods as a script
 * would. Results are checked in shown dialogs, started intents and Calls counters. Separate tests
 * check the package's module and view-manager names, and how JarLoader adds packages listed in a
 * module.json file. The market test signs in against StubServers on port 8080 and polls the main
 * looper while answers arrive from other threads.
 */
package com.valvonia.module;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivityTest;
import com.lanvezo.ott.launcher.LauncherTest;
import com.lanvezo.ott.marketing.ui.BesTVMarketActivityTest;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.uiutils;
import com.valvonia.JarLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React host's side: the app's package hands its modules and view managers to the instance, and the
 * modules that work on the host activity (DialogModule, MarketModule) do so when the script calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class HostModulesTest {

    private Application app;
    private ReactApplicationContext context;
    private Activity host;
    private BesTVReactPackage reactPackage;

    /** Counts the calls of a script callback. */
    static final class Calls implements Callback {
        /**
         * Incremented on each invoke whatever the arguments, so a test can assert that a callback
         * ran exactly once.
         */
        int count;

        @Override
        public void invoke(Object... args) { count++; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the context with the host lets modules that act on the current activity find
        // it.
        context.onHostResume(host);
        reactPackage = new BesTVReactPackage(host);
    }

    @SuppressWarnings("unchecked")
    private <T extends NativeModule> T module(String name) {
        // Searches the package's list by getName and casts to the caller's type without a check. A
        // missing name fails with an AssertionError.
        for (NativeModule m : reactPackage.createNativeModules(context)) {
            if (name.equals(m.getName())) return (T) m;
        }
        throw new AssertionError("no module " + name);
    }

    @Test
    public void thePackageHandsEveryModuleAndViewManagerUnderItsScriptName() {
        Set<String> names = new HashSet<>();
        for (NativeModule m : reactPackage.createNativeModules(context)) {
            // Set.add returns false for a name already present, so a duplicate script name fails
            // the test.
            assertTrue("twice: " + m.getName(), names.add(m.getName()));
        }
        // These 14 names must all be present, but further modules are allowed.
        for (String name : new String[]{"BesTVFramework", "DialogModule", "Intent", "MarketModule", "RNTimer",
                "AuthenProxy", "ConfigProxy", "DataProxy", "ReactMultiScreenModule", "UpgradeProxy", "Pinyou",
                "QosProxy", "RNVoiceModule", "LauncherModule"}) {
            assertTrue(name, names.contains(name));
        }
        Set<String> views = new HashSet<>();
        for (ViewManager v : reactPackage.createViewManagers(context)) views.add(v.getName());
        // The view managers must be exactly these five names, no more and no fewer.
        assertEquals(new HashSet<>(java.util.Arrays.asList("CustomVideoView", "DirectionalViewPager",
                "RNRecyclerView", "BesTVImageView", "BesTVText")), views);
    }

    @Test
    public void theJarLoaderAddsThePackagesNamedInModuleJsonThatTheHostHasNotAddedYet() throws Exception {
        File dir = new File(app.getFilesDir(), "rnmodule");
        dir.mkdirs();
        // module.json in files/rnmodule lists two package classes, one of which is the
        // BesTVReactPackage already added to the builder.
        Files.write(new File(dir, "module.json").toPath(), ("{\"class_list\":[{\"class_name\":\"com.valvonia.module.HostModulesTest$Downloaded\"},"
                + "{\"class_name\":\"com.valvonia.module.BesTVReactPackage\"}]}").getBytes(StandardCharsets.UTF_8));
        ReactInstanceManagerBuilder builder = new ReactInstanceManagerBuilder().addPackage(reactPackage);
        ArrayList<String> added = new ArrayList<>();
        added.add(BesTVReactPackage.class.getName());
        // The names in added are skipped, so only Downloaded is appended. That makes two packages,
        // with Downloaded at index 1 after the host's own.
        new JarLoader(host).appendModule(builder, dir.getAbsolutePath(), added);
        assertEquals(2, builder.getPackages().size());
        assertTrue(builder.getPackages().get(1) instanceof Downloaded);
    }

    /** A package as a downloaded module jar carries it (found through the host's class loader here). */
    public static class Downloaded implements com.facebook.react.ReactPackage {
        @Override public List<NativeModule> createNativeModules(ReactApplicationContext c) { return new ArrayList<>(); }
        @Override public List<ViewManager> createViewManagers(ReactApplicationContext c) { return new ArrayList<>(); }
    }

    @Test
    public void dialogModuleShowsTheErrorAndItsConfirmStartsTheLogRecordAndCallsTheScriptBack() {
        DialogModule dialogs = module("DialogModule");
        Calls confirmed = new Calls();
        // ErrorType 0: getting the play address timed out
        dialogs.show(0, confirmed);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The resource string is split on '|', and its first part is the message expected in the
        // dialog.
        String message = app.getString(com.valvonia.R.string.player_err_get_playurl_time_out).split("\\|")[0];
        String shown = LauncherTest.texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).toString();
        assertTrue(shown, shown.contains(message));

        // One click on confirm must call the script back once, dismiss the dialog and start
        // LogRecordService.
        dialog.findViewById(com.valvonia.R.id.ui_sweet_confirm_button).performClick();
        assertEquals(1, confirmed.count);
        assertFalse(dialog.isShowing());
        Intent record = shadowOf(app).getNextStartedService();
        assertEquals("bestv.ott.action.LogRecordService", record.getAction());
        // getBooleanExtra defaults to true here, so passing means the extra is present and false.
        assertFalse(record.getBooleanExtra("isRecordNewLog", true));
    }

    @Test
    public void dialogModuleShowsAnOrderOrTemplateFailureWithItsMessageAndCode() {
        DialogModule dialogs = module("DialogModule");
        // The enum's ordinal is what the script passes as the error type.
        int[] types = {ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL.ordinal(), ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TEMPLATE_FAIL.ordinal()};
        int[] messages = {com.valvonia.R.string.order_auth_fai, com.valvonia.R.string.category_get_data_fail};
        for (int i = 0; i < types.length; i++) {
            dialogs.show(types[i], new Calls());
            String[] message = app.getString(messages[i]).split("\\|");
            String shown = LauncherTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>()).toString();
            // Both parts of the message must be shown. No "null" may appear, which would mean a
            // missing part had been turned into text.
            assertTrue(shown, shown.contains(message[0]) && shown.contains(message[1]) && !shown.contains("null"));
        }
    }

    @Test
    public void dialogModuleOpensTheDiagnosisToolAndClosesTheHost() {
        DialogModule dialogs = module("DialogModule");
        dialogs.startDiagnosisToolUI();
        Intent tool = shadowOf(host).getNextStartedActivity();
        // The start may be recorded on the activity's shadow or on the application's, so the test
        // checks the activity first and then the application.
        if (tool == null) tool = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.diagnosis", tool.getAction());
        // Opening the tool must also finish the host.
        assertTrue(host.isFinishing());
    }

    @Test
    @Config(shadows = GuideVideoPlayerActivityTest.ShownSurfaceView.class)
    public void marketModuleShowsTheProgramsServedExitRuleAndCallsTheScriptBackWhenItCloses() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            // Signs in through BesTVMarketActivityTest's own step, so the market rules are
            // requested as a signed-in user.
            new BesTVMarketActivityTest().signIn();
            // the last showing of a rule is kept with the context of the first test's app: this box never showed it
            uiutils.setPreferenceKeyLongValue(GlobalContext.getInstance().getContext(), "MR_NEWS_EXIT", -1);
            MarketModule market = module("MarketModule");
            // the player script names the program it plays; the server's rules for it arrive on their own threads
            market.initMarketData("CAT_NEWS", "P_N001");
            ReactModulesTest.Answer none = new ReactModulesTest.Answer();
            // Polls for at most 600 rounds of 50 ms, about 30 s of real time. The loop goes on
            // while no answer has come or the answer's data is still true. Each round idles the
            // looper and asks again through isExitMarketDialogNull, whose answer lands in
            // none.value.
            for (int i = 0; i < 600 && (none.value == null || ((ReadableMap) none.value).getBoolean("data")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                market.isExitMarketDialogNull(none);
            }
            // data false means an exit dialog has been prepared from the server's rule.
            assertFalse(((ReadableMap) none.value).getBoolean("data"));

            Calls closed = new Calls();
            market.showExitMarketDialog(closed);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog exit = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(exit), exit instanceof BesTVMarketDialog && exit.isShowing());
            // Closing the dialog with back must call the script's callback exactly once.
            exit.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, closed.count);
        } finally {
            // Runs even on failure, so later tests start signed out and port 8080 is freed.
            SignedOut.reset();
            servers.stop();
        }
    }
}
