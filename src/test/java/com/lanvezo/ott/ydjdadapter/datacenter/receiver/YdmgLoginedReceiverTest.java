package com.lanvezo.ott.ydjdadapter.datacenter.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.ydjdadapter.datacenter.service.YdmgDataDaemonService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The operator's logined receiver (bestv.ott.action.logined): starts the his/fav sync daemon once signed in. */
@RunWith(RobolectricTestRunner.class)
public class YdmgLoginedReceiverTest {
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
    @After
    public void signOut() {
        SignedOut.reset();
    }

    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (it.getComponent() != null) {
                started.add(it.getComponent().getClassName());
            }
        }
        return started;
    }

    private static boolean launcherToldCompleted(Application app) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alvolio.ott.tv.epg.launcher.completed".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSignInStartsTheSyncDaemonAndTellsTheMultiScreenLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedServices(app).contains(YdmgDataDaemonService.class.getName()));
        assertTrue(launcherToldCompleted(app));
    }

    @Test
    public void aLoginedBroadcastWithoutASignInStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("bestv.ott.action.logined"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(startedServices(app).contains(YdmgDataDaemonService.class.getName()));
        assertFalse(launcherToldCompleted(app));
    }
}
