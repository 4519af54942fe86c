/*
 * Signs in with ConfigUpdater initialised, waits until the configuration from the sign-in server
 * has reached BesTVConfig, and then checks the stored configuration version and two keys. The
 * private static lastVersion is reset through reflection before anything else, so the updater
 * holds no version from earlier.
 */
package com.lanvezo.ott.manager.config;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After the login the terminal configuration comes from the sign-in server, except the keys it may not change. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {
    private static final String PHONE_CLIENT = "http://127.0.0.1:8080/apps/phone-client.apk";

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void theLoginBringsTheServersConfiguration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // one updater per process: this one starts as a new process, holding no configuration version yet
        Field version = ConfigUpdater.class.getDeclaredField("lastVersion");
        version.setAccessible(true);
        version.set(null, "");
        // The servers are started inside this test and stopped in finally, so the assertions run
        // after the servers are gone and read only values the app has already stored.
        StubServers servers = StubServers.start(8080);
        try {
            OttContext.getInstance().init(app);
            ConfigUpdater.INSTANCE.init(app);
            AuthenManager.getInstance().load(null, 30000);
            shadowOf(Looper.getMainLooper()).idle();
            // Polls every 100 ms for up to 10 s until the download address matches. A timeout does
            // not fail here; the assertions below do.
            for (long end = System.currentTimeMillis() + 10000; !PHONE_CLIENT.equals(BesTVConfig.INSTANCE
                    .getConfigValue("TM_PHONE_CLIENT_DOWNLOAD_ADDR")) && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
            }
        } finally {
            servers.stop();
        }
        // lastVersion now holds the version the server sent, which shows the update was taken.
        assertEquals("20261201", version.get(null));
        assertEquals(PHONE_CLIENT, BesTVConfig.INSTANCE.getConfigValue("TM_PHONE_CLIENT_DOWNLOAD_ADDR"));
        assertEquals("10", BesTVConfig.INSTANCE.getConfigValue("OTT_MODE"));
    }
}
