/*
 * Checks that both program-page managers turn a failed content-server request into an empty page
 * rather than an error. Local servers on port 8080 run for the whole class; each test signs in
 * before it starts and clears sign-in state after.
 */
package com.lanvezo.ott.launcher.data;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's data managers (new and old content server forms) in front of the content server's program pages
 * (epgService/v6/channels/programs).
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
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
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        // Runs the main-thread work that the sign-in load posted before the test starts querying.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void aFailedProgramPageRequestGivesAnEmptyPage() {
        // Both singletons get the same query. The unknown channel makes the request fail, and
        // blockingFirst with a 30 s timeout turns an error or a hang into a test failure rather
        // than an empty page.
        for (DataManager manager : new DataManager[]{NewDataManager.INSTANCE, OldDataManager.INSTANCE}) {
            assertTrue(manager.queryFirstProgramPage("NO_SUCH_CHANNEL").timeout(30, TimeUnit.SECONDS)
                    .blockingFirst().getPrograms().isEmpty());
        }
    }
}
