/*
 * Starts AuthenDaemonService and DataDaemonService under Robolectric, with stub servers shared by
 * the class. It checks that each service's process-wide task does its work while the service lives
 * and reports not started after destroy. Each test first resets the task's singleton state by
 * reflection, then signs in through AuthenManager. The tests poll with real sleeps because the
 * tasks run on their own threads. DataTriggerServiceTest reuses sent.
 */
package com.lanvezo.ott.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.err.ErrCodeProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background services that the sign-in starts: they run their tasks while they live. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServicesTest {
    private static StubServers servers;

    @BeforeClass
    public static void start() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stop() {
        servers.stop();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** The tasks are one per process; each test starts them as a new process would. */
    private static void newProcess(Class<?> task, String field) throws Exception {
        // For AuthenTask the field is static, so the target is null; for DataTask it is an
        // instance field, which is cleared on the existing singleton.
        Field f = task.getDeclaredField(field);
        f.setAccessible(true);
        f.set(task == AuthenTask.class ? null : DataTask.getInstance(), null);
    }

    private static void signIn(Application app) {
        OttContext.getInstance().init(app);
        // one context per process: the app of this test (the singleton outlives earlier tests' apps)
        OttContext.getInstance().setContext(app);
        // Signs in against the stub server with no callback; idling afterwards delivers whatever
        // the sign-in posted to the main thread.
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first broadcast with the given action, or null when none was sent.
     */
    static Intent sent(Application app, String action) {
        // the daemon's thread may broadcast while the list is read: read it again then
        while (true) {
            try {
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        return intent;
                    }
                }
                return null;
            } catch (java.util.ConcurrentModificationException busy) {
                // A ConcurrentModificationException means the list changed mid-scan; the whole
                // scan starts over instead of returning a partial answer.
                Thread.yield();
            }
        }
    }

    @Test
    public void theAuthenDaemonLoadsTheServersErrorMessages() throws Exception {
        newProcess(AuthenTask.class, "mInstance");
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        ServiceController<AuthenDaemonService> service = Robolectric.buildService(AuthenDaemonService.class).create();
        ErrMappingInfo info = null;
        // Polls for up to 10 s of wall time in 100 ms steps, until the mapping for "010201" has
        // been loaded from the server.
        for (long end = System.currentTimeMillis() + 10000; info == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            info = ErrCodeProxy.getInstance().getErrMappingInfo("010201");
        }
        service.destroy();
        assertNotNull(info);
        assertEquals("A0201", info.MappingCode);
        // After destroy the task must report not started, so stopping the service also stops its
        // task.
        assertFalse(AuthenTask.getInstance().isStarted());
    }

    @Test
    public void theDataDaemonFetchesTheMessagesUntilItStops() throws Exception {
        Field last = DataTask.class.getDeclaredField("mLastPublishTime");
        last.setAccessible(true);
        // Saved so that the finally block can put the singleton's value back.
        Object before = last.get(DataTask.getInstance());
        try {
            fetchUntilStopped();
        } finally {
            // later tests of this JVM find the task as it was
            last.set(DataTask.getInstance(), before);
        }
    }

    private void fetchUntilStopped() throws Exception {
        // Clears the last publish time, so the task fetches as if it had never published.
        newProcess(DataTask.class, "mLastPublishTime");
        Application app = RuntimeEnvironment.getApplication();
        signIn(app);
        ServiceController<DataDaemonService> service = Robolectric.buildService(DataDaemonService.class).create();
        // create() alone must start the task; no start command is sent.
        assertTrue(DataTask.getInstance().isStarted());
        // Waits up to 20 s of wall time, idling between checks so the task's main-thread callbacks
        // can run.
        for (long end = System.currentTimeMillis() + 20000; sent(app, "bestv.ott.action.data.updated") == null
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        service.destroy();
        assertNotNull(sent(app, "bestv.ott.action.data.start.update"));
        // sent once the message server has answered (the count of new messages depends on what this JVM stored before)
        assertNotNull(sent(app, "bestv.ott.action.data.updated"));
        assertFalse(DataTask.getInstance().isStarted());
    }
}
