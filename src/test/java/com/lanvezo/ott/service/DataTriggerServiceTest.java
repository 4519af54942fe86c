/*
 * Follows one start command to DataTriggerService end to end. Process-wide singletons are reset
 * first and the test signs in. The service must then broadcast the start of the update, the count
 * of updated messages, and a publish broadcast whose new-message count equals that count. The stub
 * servers are shared by the class, and the sign-in is undone after each test.
 */
package com.lanvezo.ott.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background data sync that an outside start command triggers: new messages from the message server. */
@RunWith(RobolectricTestRunner.class)
public class DataTriggerServiceTest {
    private static StubServers servers;

    @BeforeClass
    public static void start() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stop() {
        servers.stop();
    }

    /** DataCache lives as long as the test JVM; later tests start signed out. */
    @After
    public void signOut() {
        SignedOut.reset();
    }

    private static Intent sent(Application app, String action) {
        // Reuses the scan that restarts when a worker thread broadcasts during the read.
        return DaemonServicesTest.sent(app, action);
    }

    @Test
    public void aTriggeredSyncStoresTheNewMessagesAndAnnouncesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // DataTask, the message database and the data context live as long as the test JVM, holding an earlier
        // test's app; this app starts as a new process.
        for (Class<?> single : new Class<?>[] {DataTask.class, com.lanvezo.ott.datacenter.db.Dao.class}) {
            java.lang.reflect.Field instance = single.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // These are static fields, hence the null target; nothing from an earlier test's
            // instance is left.
            instance.set(null, null);
        }
        java.lang.reflect.Field inited = com.lanvezo.ott.datacenter.env.OttContext.class.getDeclaredField("mInited");
        inited.setAccessible(true);
        // mInited is an instance field of the data-center OttContext singleton; resetting it lets
        // the init below take this test's app.
        inited.set(com.lanvezo.ott.datacenter.env.OttContext.getInstance(), false);
        com.lanvezo.ott.datacenter.env.OttContext.getInstance().init(app);
        // This is a different OttContext, the authen one; both contexts must be initialized with
        // the same app.
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(DataTriggerService.class, new Intent(app, DataTriggerService.class)).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20000;
        // The loop waits only for the publish broadcast, for up to 20 s; the start and updated
        // broadcasts are then expected to have been sent already.
        while (sent(app, "com.lanvezo.msg.Publish") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull(sent(app, "bestv.ott.action.data.start.update"));
        Intent updated = sent(app, "bestv.ott.action.data.updated");
        assertNotNull(updated);
        int count = updated.getIntExtra("MsgUpdatedCount", 0);
        // At least one message must be counted as new, and the publish broadcast below must report
        // the same number.
        assertTrue(count > 0);
        Intent publish = sent(app, "com.lanvezo.msg.Publish");
        assertNotNull(publish);
        assertTrue(publish.getIntExtra("NewMessageCount", 0) == count);
    }
}
