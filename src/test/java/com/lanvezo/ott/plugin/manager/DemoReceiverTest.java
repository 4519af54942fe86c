/*
 * Drives DemoReceiver's debug commands through broadcasts sent by the test application. The first
 * test installs weather.apk by file path, checks PluginManage's version, lists the plugins to the
 * log and deletes the plugin by package name. The second sends each command with a missing file, a
 * missing extra or an unknown package. Install and delete are awaited, because the host finishes
 * them off the main thread. The listing is checked by scanning ShadowLog.
 */
package com.lanvezo.ott.plugin.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.plugin.PluginHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plugin debug commands (bestv.ott.action.LIST/INSTALL/DELETE/START_PLUGIN) as a developer sends them with am broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DemoReceiverTest {

    @Before
    public void freshHost() throws Exception {
        PluginHost.fresh(RuntimeEnvironment.getApplication());
    }

    @Test
    public void installsListsAndDeletesAPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = PluginHost.file(app, "weather.apk").getPath();
        // The file path travels in the path extra.
        app.sendBroadcast(new Intent(DemoReceiver.ACTION_INSTALL_PLUGIN).putExtra("path", path));
        PluginHost.await("installed", () -> PluginHost.installed().equals(Arrays.asList("com.lanvezo.plugin.weather")));
        // Version 3 is the code of the served weather plugin; PluginServiceTest expects the same
        // value from the server.
        assertEquals(3, PluginManage.getInstance().getLocalPlugins().get("com.lanvezo.plugin.weather").mPluginVerCode);

        app.sendBroadcast(new Intent(DemoReceiver.ACTION_LIST_PLUGIN));
        shadowOf(Looper.getMainLooper()).idle();
        // the list goes to the log, where the developer reads it
        boolean listed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The trailing space in the expected text requires the package name to end there, so
            // for example com.lanvezo.plugin.weatherx would not count.
            listed |= item.msg != null && item.msg.contains("install packages: com.lanvezo.plugin.weather ");
        }
        assertTrue(listed);
        // The package to delete travels in the package extra.
        app.sendBroadcast(new Intent(DemoReceiver.ACTION_DELETE_PLUGIN).putExtra("package", "com.lanvezo.plugin.weather"));
        PluginHost.await("deleted", () -> PluginHost.installed().isEmpty());
    }

    @Test
    public void commandsWithAMissingFileOrPackageChangeNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An existing path that names no file, then no path extra at all.
        app.sendBroadcast(new Intent(DemoReceiver.ACTION_INSTALL_PLUGIN).putExtra("path", app.getCacheDir() + "/missing.apk"));
        app.sendBroadcast(new Intent(DemoReceiver.ACTION_INSTALL_PLUGIN));
        // Delete and start with no package extra.
        app.sendBroadcast(new Intent(DemoReceiver.ACTION_DELETE_PLUGIN));
        app.sendBroadcast(new Intent(DemoReceiver.ACTION_START_PLUGIN));
        // A plugin the host does not know has nothing to start.
        app.sendBroadcast(new Intent(DemoReceiver.ACTION_START_PLUGIN).putExtra("package", "com.lanvezo.plugin.none"));
        shadowOf(Looper.getMainLooper()).idle();
        // There is no condition to wait for when nothing should happen, so a short sleep gives any
        // background install time to show up before the checks.
        Thread.sleep(300);
        assertEquals(Collections.emptyList(), PluginHost.installed());
        // No plugin activity may have been launched by the start commands.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
