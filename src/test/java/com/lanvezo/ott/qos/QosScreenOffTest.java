/*
 * Tests two behaviours of the process-wide QoS manager. Before each test, newProcess resets
 * GlobalContext and QosManager state by reflection so the test starts as a fresh process would.
 * The first test checks that a visited-page log waits until a screen-off broadcast, watching the
 * stub server's uploaded logs. The second checks how the send-policy config fills the per-type
 * policy table when one entry is empty. Both results appear through work posted elsewhere, so the
 * tests poll against a deadline while draining the main looper.
 */
package com.lanvezo.ott.qos;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseIntArray;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.utils.GlobalContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QoS logs that wait for an idle moment go to the log server when the screen turns off. */
@RunWith(RobolectricTestRunner.class)
public class QosScreenOffTest {

    /**
     * Runs after every test so the sign-in a test performs does not carry over to the next one.
     */
    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** QosManager and GlobalContext are one per process: this test starts them as a new process does. */
    public static void newProcess(Application app) throws Exception {
        // mContext is cleared first so that init starts from an empty context, as in a new
        // process.
        Field context = GlobalContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(GlobalContext.getInstance(), null);
        GlobalContext.getInstance().init(app);
        // mInitialized is static, so it is set on null; false lets the next QosManagerProxy init
        // run its setup again.
        Field initialized = QosManager.class.getDeclaredField("mInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // The static log queue is emptied so logs queued by earlier tests cannot be uploaded
        // during this one.
        Field queue = QosManager.class.getDeclaredField("sQosLogQueue");
        queue.setAccessible(true);
        ((Collection<?>) queue.get(null)).clear();
    }

    /**
     * Each round drains the main looper so posted work runs, checks the uploaded logs' text for
     * the fragment, and sleeps 100 ms; it returns false once the time runs out.
     */
    private static boolean uploaded(StubServers servers, String text, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (String.valueOf(servers.uploadedLogs()).contains(text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void theScreenTurningOffSendsTheWaitingLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        newProcess(app);
        StubServers servers = StubServers.start(8080);
        try {
            OttContext.getInstance().init(app);
            AuthenManager.getInstance().load(null, 30000);
            // Runs the sign-in work that load posted to the main looper before the QoS proxy
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
            QosManagerProxy.getInstance().init();
            QosManagerProxy.getInstance().sendPageVisitedPathStr("1000", "com.lanvezo.ott.launcher.Launcher");
            // the visited-page log (home page, code 28) waits for an idle moment
            assertFalse(uploaded(servers, "|1000|28", 1000));
            // The screen-off broadcast releases the waiting log, and 10 seconds leaves time for
            // the upload to reach the stub server.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            assertTrue(uploaded(servers, "|1000|28", 10000));
        } finally {
            servers.stop();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aServerPolicyWithAnEmptyEntryKeepsTheOtherEntries() throws Exception {
        newProcess(RuntimeEnvironment.getApplication());
        // The key is written into the local config's private content map so the manager reads it
        // as its send policy.
        Field local = ConfigProxy.class.getDeclaredField("mLocalConfig");
        local.setAccessible(true);
        Object localConfig = local.get(ConfigProxy.getInstance());
        Field content = localConfig.getClass().getDeclaredField("contentMap");
        content.setAccessible(true);
        Map<String, String> config = (Map<String, String>) content.get(localConfig);
        Field table = QosManager.class.getDeclaredField("sQosSendPolicy");
        table.setAccessible(true);
        SparseIntArray policies = (SparseIntArray) table.get(null);
        // one entry per QoS log type, the second (type 1) left empty
        config.put("QOS_LOG_SEND_POLICY", "2||2|2|2|2|2|2|2|2|2|2|2|2|2|2|2|2");
        try {
            QosManagerProxy.getInstance().init();
            // SparseIntArray.get returns 0 for a missing key, so the loop waits, for up to 5
            // seconds, until key 62 has been filled.
            for (long end = System.currentTimeMillis() + 5000; policies.get(62) == 0 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals(2, policies.get(62));
            // The empty second entry leaves type 1 at 0, while the entries after it are still
            // applied, as 62 shows.
            assertEquals(0, policies.get(1));
        } finally {
            // The config map and the policy table are process-wide, so both are restored even when
            // an assertion fails.
            config.remove("QOS_LOG_SEND_POLICY");
            policies.clear();
        }
    }
}
