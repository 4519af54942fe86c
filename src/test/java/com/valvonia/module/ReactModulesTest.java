/*
 * Drives each React Native bridge module the way the script side calls it, with arguments passed
 * in directly and results caught by an Answer promise. Broadcasts are read back from the
 * Robolectric application shadow, and script events from the context's recorded JS calls. Before
 * any test, stub servers start on port 8080, and setUp builds a fresh ReactApplicationContext
 * resumed with a started Activity, so modules that start screens have a current activity.
 * Singletons reached through getInstance() outlive a single test, so the cache test restores the
 * category entries it clears.
 */
package com.valvonia.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.valvonia.module.api.ReactConfigModule;
import com.valvonia.module.api.ReactDataCacheModule;
import com.valvonia.module.api.ReactEPGDataModule;
import com.valvonia.module.api.ReactScreenSaverModule;
import com.valvonia.module.launcher.LauncherModule;
import com.valvonia.module.qos.QosProxyModule;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native modules, each called as the script side calls it (arguments from JS, answers through
 * promises and callbacks): they read the app's data, start the screens they name and send its events.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    /**
     * Shared by every test in the class: started once before the first test and stopped after the
     * last.
     */
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // Tests never hardcode the port: they build addresses from servers.baseUrl().
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** What the script side receives through a promise. */
    static final class Answer implements Promise {
        /**
         * Nothing here is ever cleared: value keeps the last resolve, and error keeps the last
         * reject, as "code: message" or the reason's string form.
         */
        Object value;
        String error;

        @Override public void resolve(Object v) { value = v; }
        @Override public void reject(String code, String message) { error = code + ": " + message; }
        @Override public void reject(Throwable reason) { error = String.valueOf(reason); }

        /**
         * Only usable after the module resolved with a ReadableMap: it throws NullPointerException
         * on an unresolved Answer and ClassCastException on any other resolved type.
         */
        String data() { return ((ReadableMap) value).getString("data"); }
    }

    private Application app;
    private ReactApplicationContext context;
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes host the current activity, so IntentModule can start screens that the tests then
        // read from host's shadow.
        context.onHostResume(host);
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks from newest to oldest, so when the same action was broadcast twice, the later one
        // is checked.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        throw new AssertionError("not sent: " + action);
    }

    /** The data proxy writes on a thread of its own: reads until the script would see the answer. */
    static String readUntil(java.util.function.Consumer<Promise> call, java.util.function.Predicate<String> done) throws InterruptedException {
        // Polls up to 100 times with 20 ms pauses (about two seconds). Each round uses a new
        // Answer so an older result cannot pass.
        String last = null;
        for (int i = 0; i < 100; i++) {
            Answer a = new Answer();
            call.accept(a);
            last = a.data();
            // String.valueOf turns a null answer into "null". So d -> !d.contains("P001") accepts
            // an empty read, while d -> d.contains(...) keeps waiting.
            if (done.test(String.valueOf(last))) return last;
            Thread.sleep(20);
        }
        throw new AssertionError("last answer " + last);
    }

    @Test
    public void dataProxyStoresAndReadsFavourites() throws Exception {
        ReactEPGDataModule data = new ReactEPGDataModule(context);
        Answer done = new Answer();
        data.insertFavorite("{\"ItemCode\":\"P001\",\"ItemTitle\":\"Film One\",\"Type\":1,\"CategoryCode\":\"C1\"}", done);
        // Passes only if insertFavorite resolved with the Integer 0; a Long or Double 0 would fail
        // the equality.
        assertEquals(0, done.value);

        // Queries by the ItemCode and Type written above ("P001", 1) and waits until the stored
        // title comes back.
        readUntil(p -> data.queryFavorite("P001", 1, p), d -> d.contains("Film One"));
        readUntil(data::getAllFavorites, d -> d.contains("P001"));

        // The delete's own answer is not checked; removal is confirmed by polling until the full
        // list no longer holds P001.
        data.deleteFavorite("P001", 1, new Answer());
        readUntil(data::getAllFavorites, d -> !d.contains("P001"));
    }

    @Test
    public void frameworkAndConfigModulesAnswerFromTheAppsConfig() {
        Answer config = new Answer();
        new BesTVFrameworkModule(context).getConfig(config);
        ReadableMap map = (ReadableMap) config.value;
        // defaultConfig.properties: TARGET_OEM=AHYD, OTT_MODE=10 (inside lite mode)
        assertEquals("AHYD", map.getString("TargetOEM"));
        assertEquals(10, map.getInt("OTTMode"));
        assertTrue(map.getBoolean("InsideLiteMode"));

        Answer oem = new Answer();
        new ReactConfigModule(context).getTargetOEM(oem);
        // ReactConfigModule wraps the bare value in a map under "data", unlike getConfig, which
        // resolves one map with named keys.
        assertEquals("AHYD", ((ReadableMap) oem.value).getString("data"));
    }

    @Test
    public void intentModuleStartsTheScreenItNames() {
        WritableNativeMap params = new WritableNativeMap();
        // the script names each extra with its type after the last underscore
        params.putString("url_S", servers.baseUrl() + "/web/APP_CTZT/");
        // Each extra name loses its type suffix: "url_S" reaches the started Intent as the String
        // extra "url".
        new IntentModule(context).startActivity("bestv.ott.action.web", params, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("bestv.ott.action.web", started.getAction());
        assertEquals(servers.baseUrl() + "/web/APP_CTZT/", started.getStringExtra("url"));
    }

    @Test
    public void intentModulePassesLongAndFloatExtrasToTheScreenItStarts() {
        WritableNativeMap params = new WritableNativeMap();
        // Numbers cross the bridge as doubles; the suffix picks the Java type, so 90000.0 with _L
        // becomes 90000L and 1.5 with _F becomes 1.5f.
        params.putDouble("seek_L", 90000);
        params.putDouble("rate_F", 1.5);
        new IntentModule(context).startActivity("bestv.ott.action.web", params, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(90000L, started.getLongExtra("seek", 0));
        // A delta of 0 is enough because 1.5 is exact in float.
        assertEquals(1.5f, started.getFloatExtra("rate", 0), 0f);
    }

    @Test
    public void qosModuleSendsTheLogBroadcasts() {
        QosProxyModule qos = new QosProxyModule(context);
        // The proxy is initialised with the application before the module reports anything.
        com.lanvezo.ott.proxy.qos.QosProxy.getInstance().init(app);
        qos.reportErrLog("E1001", "page failed", "", "");
        Intent err = lastBroadcast("com.lanvezo.msg.errorinfo");
        assertEquals("E1001", err.getStringExtra("errorCode"));
        // The module stamps the app's own package into the error broadcast.
        assertEquals(app.getPackageName(), err.getStringExtra("packageName"));

        qos.uploadSysLog("E1002", true);
        Intent upload = lastBroadcast("bestv.ott.action.uploadlogcat");
        assertEquals("E1002", upload.getStringExtra("errorCode"));
        assertTrue(upload.getBooleanExtra("UploadNow", false));
    }

    @Test
    public void qosModuleDropsAnEmptyDetailLogInsteadOfThrowing() {
        // No assertion: the test passes as long as an empty string does not throw.
        new QosProxyModule(context).reportEpgDetailLog("");
    }

    @Test
    public void timerCallsTheScriptBackOnItsThread() throws Exception {
        CountDownLatch fired = new CountDownLatch(1);
        new RNTimerModule(context).start(0, new Callback() {
            @Override
            public void invoke(Object... args) {
                fired.countDown();
            }
        });
        // Each round advances the main looper by 10 ms, then waits up to 20 ms of real time, so
        // the callback is seen whether it is posted to the looper or run from another thread; at
        // most 100 rounds.
        for (int i = 0; i < 100 && fired.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            fired.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, fired.getCount());
    }

    @Test
    public void screenSaverModulePausesAndResumesTheScreenSaver() {
        // The adapter manager is initialised before the module's init; init comes before pause and
        // uninit ends the test.
        com.lanvezo.ott.intf.AdapterManager.getInstance().init(app);
        ReactScreenSaverModule saver = new ReactScreenSaverModule(context);
        saver.init();
        saver.pauseOnThisPage();
        assertTrue(ScreenSaverProxy.getInstance().isPausedOnThisPage());
        saver.unpauseOnThisPage();
        assertFalse(ScreenSaverProxy.getInstance().isPausedOnThisPage());
        saver.uninit();
    }

    @Test
    public void dataCacheModuleKeepsCategoryLists() {
        ReactDataCacheModule cache = new ReactDataCacheModule(context);
        cache.putCategoryItemToCache("C1_0", "{\"TotalCount\":7,\"pageIndex\":1,\"pageSize\":10}", new Answer());
        Answer read = new Answer();
        cache.getCategoryItemFromCache("C1_0", read);
        // The failure message is the cached text itself.
        assertTrue(read.data(), read.data().contains("\"TotalCount\":7"));

        // the cache is the app's own (one per process): the container's category entries are put back afterwards
        com.lanvezo.ott.data.cache.DataCacheUtils shared = com.lanvezo.ott.data.cache.DataCacheUtils.getInstance();
        // The entries are copied before clearing, so the restore does not depend on what
        // clearAllData does to the live list.
        List<com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry> entries = new java.util.ArrayList<>(shared.getCategoryEntryList());
        try {
            cache.clearAllData(new Answer());
            Answer cleared = new Answer();
            cache.getCategoryItemFromCache("C1_0", cleared);
            // String.valueOf counts a null read as cleared.
            assertFalse(String.valueOf(cleared.data()).contains("TotalCount"));
        } finally {
            shared.setCategoryEntryList(entries);
        }
    }

    @Test
    public void launcherModuleSendsTheClockAndNetworkEventsToTheScript() {
        LauncherModule launcher = new LauncherModule(context);
        launcher.initialize();
        // initLoad is what sends the events checked below; both appear among the context's
        // recorded JS calls.
        launcher.initLoad();
        boolean clock = false, network = false;
        for (com.facebook.react.bridge.ReactContext.JSCall call : context.getJSCalls()) {
            // Only "emit" calls carrying the event name launcherModuleEvent count; args[0] is that
            // name and args[1] the payload map.
            if (!"emit".equals(call.method) || !"launcherModuleEvent".equals(call.args[0])) continue;
            ReadableMap event = (ReadableMap) call.args[1];
            clock |= "timeChangeEvent".equals(event.getString("eventType"));
            // A network event counts only if it also carries networkType.
            network |= "networkChangeEvent".equals(event.getString("eventType")) && event.hasKey("networkType");
        }
        assertTrue(clock);
        assertTrue(network);
    }
}
