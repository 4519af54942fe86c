/*
 * Runs the weather trigger and the weather daemon against stub servers and checks the forecast
 * cache file that both of them write. Before each test the weather singletons are cleared by
 * reflection, so they rebuild from the current app. waitFor alternates main-looper idling with
 * short real sleeps, because fetching runs off the main thread.
 */
package com.lanvezo.ott.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.weather.env.OttContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather services: the trigger fetches the default city's forecast from the weather server into
 * today's cache and starts the weather daemon (bestv.ott.action.weatherservice), whose task refreshes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServicesTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** A new process: the weather singletons start again from this test's app. */
    @Before
    public void newProcess() throws Exception {
        // Each pair names a class and one of its static fields; setting the field to null drops
        // the state an earlier test left.
        for (String[] f : new String[][]{{"com.lanvezo.ott.weather.env.OttContext", "mInstance"},
                {"com.lanvezo.ott.weather.service.ContentService", "mContentManager"},
                {"com.lanvezo.ott.service.WeatherTask", "mInstance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Up to 200 rounds with 50 ms sleeps, about 10 s. The condition is checked right after each
     * idle, so a result posted to the main thread counts at once. Returns false on timeout.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static File cache() {
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        return new File(OttContext.getInstance().getWeatherCachePath());
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as "", so a contains check simply fails and
            // waitFor keeps polling.
            return "";
        }
    }

    @Test
    public void theTriggerCachesTheForecastAndStartsTheWeatherDaemon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(WeatherTriggerService.class, new Intent().setClassName(app, WeatherTriggerService.class.getName()))
                .create().startCommand(0, 1);
        Intent[] daemon = new Intent[1];
        // The started intent goes into a one-element array because a lambda can only capture
        // effectively final locals.
        assertTrue(waitFor(() -> (daemon[0] = shadowOf(app).getNextStartedService()) != null));
        assertEquals("bestv.ott.action.weatherservice", daemon[0].getAction());
        // Resolving the intent through the package manager checks that the manifest maps the
        // action to WeatherDeamonService.
        assertEquals(WeatherDeamonService.class.getName(), app.getPackageManager().resolveService(daemon[0], 0).serviceInfo.name);
        // Shanghai, the default city: its first day from the server's data.
        assertTrue(read(cache()), read(cache()).contains("晴"));
    }

    @Test
    public void theWeatherDaemonRefreshesTheCache() throws Exception {
        File cache = cache();
        // Deleted first, so a file found afterwards must have been written by the daemon.
        cache.delete();
        ServiceController<WeatherDeamonService> daemon = Robolectric.buildService(WeatherDeamonService.class,
                new Intent("bestv.ott.action.weatherservice")).create().startCommand(0, 1);
        try {
            assertTrue(waitFor(() -> cache.isFile() && read(cache).contains("晴")));
        } finally {
            // destroy runs even on failure, so the daemon's task doesn't keep running into later
            // tests.
            daemon.destroy();
        }
    }
}
