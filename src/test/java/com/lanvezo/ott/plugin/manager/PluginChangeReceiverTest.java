/*
 * Registers a counting PluginSyncListener with PluginManage, then installs and deletes weather.apk
 * straight through the host. It waits for the count to reach 1 after the install and 2 after the
 * delete. Because fresh registers the change receiver with this test's application, the host's
 * package broadcasts reach PluginManage; each awaited count shows one notification per change.
 */
package com.lanvezo.ott.plugin.manager;

import android.app.Application;

import com.lanvezo.ott.plugin.PluginHost;
import com.dralerio.droidplugin.pm.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The plugin host's PACKAGE_ADDED / PACKAGE_REMOVED broadcasts reach PluginManage's change receiver, which tells the sync listeners. */
@RunWith(RobolectricTestRunner.class)
public class PluginChangeReceiverTest {

    @Before
    public void freshHost() throws Exception {
        PluginHost.fresh(RuntimeEnvironment.getApplication());
    }

    @Test
    public void installAndRemoveNotifyTheSyncListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicInteger synced = new AtomicInteger();
        // The listener only counts calls.
        PluginManage.PluginSyncListener listener = synced::incrementAndGet;
        PluginManage.getInstance().addPluginSyncListener(listener);

        PluginManager.getInstance().installPackage(PluginHost.file(app, "weather.apk").getPath(), 0);
        PluginHost.await("added", () -> synced.get() == 1);
        PluginManager.getInstance().deletePackage("com.lanvezo.plugin.weather", 0);
        PluginHost.await("removed", () -> synced.get() == 2);
        assertEquals(2, synced.get());
    }
}
