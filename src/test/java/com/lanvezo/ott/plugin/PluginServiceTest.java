/*
 * Runs the plugin sync service end to end against stub servers on port 8080. The main test loads
 * authentication through AuthenManager and installs oldgame.apk into the host. startFetchUpgrade
 * then opens the all-categories page, finds the PluginService intent the page started, and runs
 * that service, and the test waits until the service stops itself. Finally it checks that oldgame
 * was uninstalled and that the only recorded install entry, for weather, carries the served
 * version, download address and the MD5 of the served file. PluginUpgradeRulesTest reuses
 * startFetchUpgrade, so its order of steps is shared by both classes.
 */
package com.lanvezo.ott.plugin;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.launcher.AllCategoriesActivity;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.dralerio.droidplugin.pm.PluginManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PluginService as the all-categories page starts it (PluginRepository.requestNewPluginDatas): asks the plugin server which plugins to add,
 * upgrade or remove, records what to install and uninstalls the removed ones, then stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest {
    /**
     * One stub server set for the whole class, started before the first test and stopped after the
     * last.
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

    @Before
    public void freshHost() throws Exception {
        PluginHost.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // The test's sign-in would otherwise carry over, through the proxy singletons, into the
        // next test.
        SignedOut.reset();
    }

    /**
     * The all-categories page asks for the plugins' sync when it opens (PluginRepository, at most every five minutes
     * of up time: the box has been up that long); the service it starts is run.
     */
    static ServiceController<PluginService> startFetchUpgrade(Application app) {
        // With mLastTime zeroed by fresh, moving the clock five minutes satisfies the repository's
        // interval check, so opening the page is allowed to request a sync.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // Takes the page through its whole lifecycle, from setup to destroy; the request and the
        // service start happen during this run.
        Robolectric.buildActivity(AllCategoriesActivity.class, new Intent(app, AllCategoriesActivity.class)).setup().pause().stop().destroy();
        // signed out, the page has the start-up guide sign in; here the guide fails to open (the test plays its part)
        if (!AuthenProxy.getInstance().isOssLogined()) {
            app.sendBroadcast(new Intent("bestv.ott.action.insideopenfail"));
            // Delivers the broadcast and anything it posts before the started-service queue is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started;
        // Pops started services until one names PluginService, skipping intents without a
        // component and intents for other services. If the queue runs out, started is null and the
        // assertion fails.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !PluginService.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull(started);
        // Uses the intent the page really started, so the service sees the page's extras. It then
        // calls onCreate and onStartCommand with flags 0 and startId 1.
        return Robolectric.buildService(PluginService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theUpgradeRecordsTheNewPluginAndRemovesTheWithdrawnOne() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The rest of the test relies on PluginManage reporting the plugin system as enabled.
        assertTrue(PluginManage.getInstance().isEnable());
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        // The host returns 1 for this install, the same value every install assertion in these
        // tests expects.
        assertEquals(1, PluginManager.getInstance().installPackage(PluginHost.file(app, "oldgame.apk").getPath(), 0));

        final ServiceController<PluginService> service = startFetchUpgrade(app);
        // isStoppedBySelf is true once the service has called stopSelf, which ends its run.
        PluginHost.await("service stopped", () -> shadowOf(service.get()).isStoppedBySelf());

        assertFalse(PluginHost.installed().contains("com.lanvezo.plugin.oldgame"));
        Map<String, PluginSync.SyncInfo> install = PluginManage.getInstance().getNeedInstallMap();
        // The key set is the failure message, so an unexpected extra entry shows up by name.
        assertEquals(install.keySet().toString(), 1, install.size());
        PluginSync.SyncInfo weather = install.get("com.lanvezo.plugin.weather");
        assertEquals(3, weather.mPluginVerCode);
        assertEquals("http://127.0.0.1:8080/plugins/weather.apk", weather.mFetchUrl);
        byte[] bytes = Files.readAllBytes(PluginHost.file(app, "weather.apk").toPath());
        // BigInteger(1, digest) reads the digest as a positive number, and %032x pads to 32 hex
        // digits. A digest beginning with byte 0x0a therefore prints as 0a..., not a..., matching
        // the server's form, which is lower-cased before the comparison.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))), weather.mFetchMd5.toLowerCase());
    }
}
