/*
 * Puts the JVM-wide plugin host and PluginManage back into a new-process state, and gives the
 * plugin tests four helpers: copy a bundled plugin APK into the app's cache, list installed
 * package names, and pump the Robolectric main looper until a condition holds. fresh must run
 * first in every test, because it rebinds the host to that test's application and clears what
 * earlier tests left installed, synced or registered. The other helpers read or feed that same
 * host singleton. await is how tests wait for work that the app's background threads finish and
 * post back to the main looper.
 */
package com.lanvezo.ott.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dralerio.droidplugin.pm.PluginManager;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.plugin.manager.ApkPlugins;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the plugin host and PluginManage are singletons of the whole test JVM, while each test's app starts
 * as after a reboot (PluginApplication sets the plugin host up again). Plugin files come from the plugin server's
 * data (stubs/server/data/plugins).
 */
public final class PluginHost {
    private PluginHost() {
    }

    /** As in a new process: no plugin installed, nothing synced or asked for, the change receiver registered with this app. */
    public static void fresh(Context app) throws Exception {
        // init binds the host singleton to this test's application, and connectToService runs
        // before the package list is read.
        PluginManager pm = PluginManager.getInstance();
        pm.init(app);
        pm.connectToService();
        // Loops over a copy of the installed list, so deleting packages cannot disturb the loop,
        // whatever list the host hands back.
        for (PackageInfo pi : new ArrayList<>(pm.getInstalledPackages(0))) pm.deletePackage(pi.packageName, 0);
        ApkPlugins.getInstance().setSyncedPlugins(new ArrayList<PluginSync.SyncInfo>(0));
        // The nested PluginChangeReceiver is looked up by its binary name, Outer$Inner, and its
        // static sReceiver is nulled by reflection before applicationOnCreate runs for this
        // application.
        Class<?> receiver = Class.forName(PluginManage.class.getName() + "$PluginChangeReceiver");
        java.lang.reflect.Field f = receiver.getDeclaredField("sReceiver");
        f.setAccessible(true);
        f.set(null, null);
        PluginManage.getInstance().applicationOnCreate(app);
        // Zeroing mLastTime on the repository singleton makes the earlier request time 0, so a
        // page open after five minutes of up time is again allowed to ask for plugins.
        java.lang.reflect.Field asked = PluginRepository.class.getDeclaredField("mLastTime");
        asked.setAccessible(true);
        asked.set(PluginRepository.INSTANCE, 0L);
    }

    /** A plugin file of the plugin server's data, copied where a download would put it. */
    public static File file(Context app, String name) throws Exception {
        // Copies into the cache directory and replaces an existing file, so a test may fetch the
        // same name twice, as PluginServiceTest does to hash weather.apk.
        File out = new File(app.getCacheDir(), name);
        try (InputStream in = PluginHost.class.getResourceAsStream("/plugins/" + name)) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return out;
    }

    /**
     * Keeps the host's order, because tests compare the result with exact lists.
     */
    public static List<String> installed() throws Exception {
        List<String> out = new ArrayList<>();
        for (PackageInfo pi : PluginManager.getInstance().getInstalledPackages(0)) out.add(pi.packageName);
        return out;
    }

    /** Runs the main looper until the condition holds (background threads of the app do the work). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Deadline of 15 seconds of wall-clock time. Each pass runs the work posted to the main
        // looper, then sleeps 50 ms so background threads can move on.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle and check after the loop, so a condition that became true during the final
        // sleep still passes; otherwise the assertion fails with the message what.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.call());
    }
}
