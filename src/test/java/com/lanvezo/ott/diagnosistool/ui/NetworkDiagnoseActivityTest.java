/*
 * Signs in against StubServers, clicks the network button on the diagnosis home MainActivity, and
 * builds the NetworkDiagnoseActivity that the click started. It then waits until the server row
 * has moved past status[1] and the speed row ends in Mbps. Status texts come from the
 * network_diagnose_status array. waitFor and text are package-visible so the failure test can
 * reuse them.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diagnosis home's "network" button opens the step-by-step network diagnosis, which checks the
 * signed-in servers (the stand-in servers) and measures the speed with the configured test file.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseActivityTest {
    /** Signs in at the stand-in server as the app's start does; the profile then holds its addresses. */
    static void signIn() {
        // Loads with a null first argument and a 30000 timeout; idling the main looper then
        // delivers what the load posted.
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /**
     * Started once for the class on port 8080 and stopped after all its tests.
     */
    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls every 100 ms, in both looper time and real time, until done holds or millis of
        // real time pass. It then idles once more so the last posted updates are shown. It returns
        // without failing on timeout, and the assertions report what is missing.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the speed check times its download on SystemClock, which moves only when the test moves it
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(NetworkDiagnoseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void networkButtonOpensTheDiagnosisWhichReachesEveryServer() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent("bestv.ott.action.diagnosis")).setup().get();
        home.findViewById(R.id.diag_main_btn_network).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NetworkDiagnoseActivity.class.getName(), started.getComponent().getClassName());

        NetworkDiagnoseActivity activity = Robolectric.buildActivity(NetworkDiagnoseActivity.class, started).setup().get();
        String[] status = activity.getResources().getStringArray(R.array.network_diagnose_status);
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        // Every poll records the server row's text in seen, and the "| true" keeps that recording
        // from short-circuiting the other conditions. The wait ends once the row is past status[1]
        // and the speed row ends in Mbps, or after 40 seconds.
        waitFor(() -> seen.add(text(activity, R.id.diagnose_server_connect)) | true && !text(activity, R.id.diagnose_server_connect).equals(status[1])
                && text(activity, R.id.diagnose_speed).endsWith("Mbps"), 40000);

        assertEquals(status[2], text(activity, R.id.diagnose_connect));
        // every configured server answered, so the server row ends in the success state
        assertEquals(status[2], text(activity, R.id.diagnose_server_connect));
        // seen holds the texts the row showed along the way, so the EPG success message counts
        // even though the row moved on to its final state.
        assertTrue(seen.toString(), seen.contains("EPG" + activity.getString(R.string.dev_success_connect)));
        assertTrue(text(activity, R.id.diagnose_speed), text(activity, R.id.diagnose_speed).endsWith(" Mbps"));
        // the address the configured echo service (TM_ACCESS_IP_SRV) saw for this machine
        assertTrue(text(activity, R.id.ip_addr), text(activity, R.id.ip_addr).contains("127.0.0.1"));
    }
}
