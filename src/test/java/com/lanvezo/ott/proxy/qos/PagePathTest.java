/*
 * Signs the box in against local stub servers, starts the QoS proxy and reports enough page visits
 * to fill the path-log queue. It then polls the stub log server until the uploaded logs contain
 * the expected path entry. The After step signs out, so this sign-in does not carry into other
 * tests.
 */
package com.lanvezo.ott.proxy.qos;

import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each page that the user enters extends the visited-page path, which goes to the log server as a QoS log. */
@RunWith(RobolectricTestRunner.class)
public class PagePathTest {

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void theVisitedPathReachesTheLogServer() throws Exception {
        // The stub servers listen on port 8080. They are stopped in the finally block even when an
        // assertion fails.
        StubServers servers = StubServers.start(8080);
        try {
            OttContext.getInstance().init(RuntimeEnvironment.getApplication());
            AuthenManager.getInstance().load(null, 30000);
            // Idling runs the sign-in work that load posted to the main looper, before QoS starts.
            shadowOf(Looper.getMainLooper()).idle();
            QosManagerProxy.getInstance().init();
            // Path logs wait in a queue that is sent once it holds 15 logs.
            for (int i = 0; i < 8; i++) {
                // Eight rounds of two visits give sixteen path logs, one more than the fifteen
                // that make the queue send.
                QosManagerProxy.getInstance().sendPageVisitedPathStr("1000", "com.lanvezo.ott.launcher.Launcher");
                QosManagerProxy.getInstance().sendPageVisitedPathStr("2000", "com.lanvezo.search.SearchActivity");
            }
            long end = System.currentTimeMillis() + 10000;
            // Waits at most ten seconds, idling the main looper every 100 ms so that posted upload
            // work can run.
            while (!String.valueOf(servers.uploadedLogs()).contains("28;2") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            List<String> logs = servers.uploadedLogs();
            assertTrue(String.valueOf(logs).contains("28;2"));
        } finally {
            servers.stop();
        }
    }
}
