/*
 * Runs the account-side React modules under Robolectric against stub servers, calling each module
 * with a Promise as the script side would. The stub servers are started once for the whole class.
 * Answer records what a module resolves or rejects, and its map() drains the main looper until an
 * answer arrives, so a module may answer from its own thread or through the main thread. signIn()
 * registers the module provider, initialises OttContext and loads AuthenManager, and must run
 * before any check that needs a signed-in box. The @After hook resets SignedOut, so every test
 * starts signed out.
 */
package com.valvonia.module.api;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.lanvezo.inside.upgrade.provider.InsideUpgradeProvider;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account side modules (AuthenProxy, UpgradeProxy, ReactMultiScreenModule) called as the script calls
 * them: they answer from the sign-in, the upgrade server and the multi-screen service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModulesTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // One server set serves every test of the class, so state the servers keep, such as the
        // passwords Aaa records, carries from one test to the next.
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** What the script side receives through a promise; waits when the module answers on a thread of its own. */
    static final class Answer implements Promise {
        /**
         * Volatile because a module may resolve on a worker thread while map() polls these fields
         * on the test thread.
         */
        volatile Object value;
        volatile String error;

        @Override public void resolve(Object v) { value = v; }
        /**
         * map() also stops polling on an error but returns only value, so a rejection comes back
         * as a null map and the test's next getX call throws a NullPointerException.
         */
        @Override public void reject(String code, String message) { error = code + ": " + message; }
        @Override public void reject(Throwable reason) { error = String.valueOf(reason); }

        ReadableMap map() throws InterruptedException {
            // At most 200 rounds of 20 ms sleep plus a looper idle, about 4 s. On timeout value is
            // still null and the cast returns null rather than throwing.
            for (int i = 0; i < 200 && value == null && error == null; i++) {
                // Idling the main looper runs whatever the module posted to the main thread, and
                // the sleep gives background threads time to answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return (ReadableMap) value;
        }
    }

    private Application app;
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh context per test, so modules built in one test never share a context with
        // another.
        context = new ReactApplicationContext(app);
    }

    @After
    public void signOut() {
        // Runs after every test, including those that never signed in.
        SignedOut.reset();
    }

    private static void signIn() {
        // Registers ModuleProvider under this authority, so content resolver calls to it reach the
        // provider inside the Robolectric process.
        Robolectric.setupContentProvider(com.lanvezo.ott.provider.ModuleProvider.class, "com.lanvezo.ott.provider.module");
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        AuthenManager.getInstance().load(null, 30000);
        // Idled so anything the load posted to the main thread has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void authenModuleAnswersFromTheSignIn() throws Exception {
        ReactAuthenModule authen = new ReactAuthenModule(context);
        Answer before = new Answer();
        // Asked before signIn, so the false answer reflects the signed-out state left by the
        // previous @After reset.
        authen.isOssLogined(before);
        assertFalse(before.map().getBoolean("data"));

        signIn();
        Answer logined = new Answer();
        authen.isOssLogined(logined);
        assertTrue(logined.map().getBoolean("data"));
        Answer profile = new Answer();
        authen.getUserProfile(profile);
        // The profile arrives as a JSON string, not a map. optString gives "" when UserID is
        // missing, and the next assertion catches that.
        String userId = new JSONObject(profile.map().getString("data")).optString("UserID");
        assertFalse(userId.isEmpty());
        Answer time = new Answer();
        authen.getServerTime(time);
        // The server time comes back as a decimal string. parseLong throws on anything
        // non-numeric, and the value must be positive.
        assertTrue(Long.parseLong(time.map().getString("data")) > 0);
    }

    @Test
    public void upgradeModuleReadsTheInsideUpgradeFromItsProvider() throws Exception {
        signIn();
        // Clears mInstance on the inside-upgrade OttContext (a different class from the imported
        // authen OttContext) and on InsideUpgradeManager. Without this, instances left by an
        // earlier test in the same JVM would be reused.
        for (Class<?> c : new Class<?>[]{com.lanvezo.inside.upgrade.env.OttContext.class,
                com.lanvezo.inside.upgrade.manager.InsideUpgradeManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Registered after the reset and just before the module is built.
        Robolectric.setupContentProvider(InsideUpgradeProvider.class, "com.lanvezo.ott.inside.upgrade.provider");
        ReactUpgradeModule upgrade = new ReactUpgradeModule(context);
        Answer inside = new Answer();
        upgrade.detectInsideVersion(inside);
        JSONObject result = new JSONObject(inside.map().getString("data"));
        // the upgrade server publishes no newer version (catalog.json): it answers the box's own version, status 0
        assertEquals(result.toString(), 0, result.getInt("retCode"));
        JSONObject found = result.getJSONObject("resultObj");
        assertEquals(0, found.getInt("upgradeStatus"));
        assertFalse(found.getString("lastedVersion").isEmpty());
    }

    @Test
    public void upgradeModuleAnswersNoForcedUpgradeWhenTheSystemProvidersAreAbsent() throws Exception {
        Answer check = new Answer();
        // Runs without signIn and without registering any provider. The answer must still resolve,
        // with the string "10", rather than reject.
        new ReactUpgradeModule(context).checkVersion(true, check);
        assertEquals("10", check.map().getString("data"));
    }

    @Test
    public void multiScreenModuleMakesTheBindCodeOfTheSignedInUserAndOpensTheBindList() throws Exception {
        signIn();
        ReactMultiScreenModule multi = new ReactMultiScreenModule(context);
        Answer data = new Answer();
        multi.getMultiScreenData(data);
        String bindCode = data.map().getString("bindCodeImagePath");
        // bindCodeImagePath is a URI, and only its path part is checked. File.length() is 0 for a
        // missing file as well as an empty one, so both fail.
        assertTrue(bindCode, new File(android.net.Uri.parse(bindCode).getPath()).length() > 0);

        multi.startBindListActivity();
        // Gives the next activity intent started on the application, or null if none was started,
        // in which case getAction throws.
        Intent bindList = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lanvezo.service.action.bindlist", bindList.getAction());
    }
}
