/*
 * Two limit cases of the sync service, each run after fresh through
 * PluginServiceTest.startFetchUpgrade. In the first, weather.apk is already installed at the
 * version the server offers; the service finishes with no install entry, and the plugin stays as
 * the only one installed. In the second, no stub server runs at all; the service must still stop
 * itself and leave oldgame installed with nothing recorded.
 */
package com.lanvezo.ott.plugin;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.dralerio.droidplugin.pm.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the plugin upgrade: what the host has already is not fetched again; without an answer from the server nothing changes. */
@RunWith(RobolectricTestRunner.class)
public class PluginUpgradeRulesTest {
    @Before
    public void freshHost() throws Exception {
        PluginHost.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void aPluginAtTheServedVersionIsNotOfferedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started inside this test rather than for the class, so the other test can run with port
        // 8080 closed. The finally block stops them even if the await fails.
        StubServers servers = StubServers.start(8080);
        try {
            OttContext.getInstance().init(app);
            AuthenManager.getInstance().load(null, 30000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, PluginManager.getInstance().installPackage(PluginHost.file(app, "weather.apk").getPath(), 0));

            final ServiceController<PluginService> service = PluginServiceTest.startFetchUpgrade(app);
            PluginHost.await("service stopped", () -> shadowOf(service.get()).isStoppedBySelf());
        } finally {
            servers.stop();
        }

        // Read after the servers are stopped; this checks the state the finished service run left
        // behind.
        assertTrue(PluginManage.getInstance().getNeedInstallMap().isEmpty());
        // An exact list: weather is kept and nothing else was installed.
        assertEquals(Arrays.asList("com.lanvezo.plugin.weather"), PluginHost.installed());
    }

    @Test
    public void withoutThePluginServerTheUpgradeEndsWithoutTouchingThePlugins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No authentication load and no server here. The service has no answer to act on, so it
        // has to end without changes.
        assertEquals(1, PluginManager.getInstance().installPackage(PluginHost.file(app, "oldgame.apk").getPath(), 0));

        // Still waits for stopSelf, so a service that hangs or crashes without a server fails the
        // test.
        final ServiceController<PluginService> service = PluginServiceTest.startFetchUpgrade(app);
        PluginHost.await("service stopped", () -> shadowOf(service.get()).isStoppedBySelf());

        // oldgame survives, so an unreachable server is not taken as a list of withdrawn plugins.
        assertEquals(Arrays.asList("com.lanvezo.plugin.oldgame"), PluginHost.installed());
        assertTrue(PluginManage.getInstance().getNeedInstallMap().isEmpty());
    }
}
