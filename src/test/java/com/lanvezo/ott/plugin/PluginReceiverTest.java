/*
 * Installs two bundled plugins straight into the host and waits until PluginManage's local map
 * names exactly those two packages. Only then does it send the clear-all broadcast, and it waits
 * until both the host's package list and that map are empty. The first wait keeps the clear from
 * racing the add announcements, so the final check sees the clear and not a half-finished add.
 */
package com.lanvezo.ott.plugin;

import android.app.Application;
import android.content.Intent;

import com.dralerio.droidplugin.pm.PluginManager;
import com.lanvezo.ott.plugin.manager.PluginManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** bestv.ott.action.plugin.apk.clearall (sent by the diagnosis tool) removes every installed plugin. */
@RunWith(RobolectricTestRunner.class)
public class PluginReceiverTest {

    @Before
    public void freshHost() throws Exception {
        // Starts with an empty host, so only the two plugins installed here can be counted.
        PluginHost.fresh(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clearAllRemovesEveryPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.getInstance().installPackage(PluginHost.file(app, "weather.apk").getPath(), 0);
        PluginManager.getInstance().installPackage(PluginHost.file(app, "oldgame.apk").getPath(), 0);
        // the app's plugin list follows the host's announcements
        PluginHost.await("both plugins known", () -> PluginManage.getInstance().getLocalPlugins().keySet().equals(
                new HashSet<>(Arrays.asList("com.lanvezo.plugin.weather", "com.lanvezo.plugin.oldgame"))));

        // Sent through the test application. The await below pumps the main looper, so the
        // registered receiver gets the broadcast.
        app.sendBroadcast(new Intent("bestv.ott.action.plugin.apk.clearall"));

        // Both must hold: the host has no packages, and PluginManage has seen the removals and
        // emptied its map.
        PluginHost.await("all plugins removed", () -> PluginHost.installed().isEmpty()
                && PluginManage.getInstance().getLocalPlugins().isEmpty());
    }
}
