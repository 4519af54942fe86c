/*
 * Runs the network diagnosis after a sign-in whose servers are stopped right away, so the profile
 * holds the addresses but nothing answers. It expects the server and speed rows to end in
 * status[3], with an EPG failure message seen along the way. It also checks
 * NetDiagnose.splitMacAddr through an anonymous subclass.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.network.NetDiagnose;
import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Error paths and rules of the network diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseFailureTest {
    /** Signs in at the stand-in server as the app's start does; the profile then holds its addresses. */
    static void signIn() {
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }


    @Test
    public void serversDownShowTheServerAndSpeedChecksAsFailed() throws Exception {
        // the measured speed is kept for the process; this test starts as a new one
        java.lang.reflect.Field last = com.lanvezo.ott.diagnosistool.network.TestBindwidthUtil.class.getDeclaredField("bandWidth");
        // bandWidth is static, so -1 is written to leave no value measured by an earlier test.
        last.setAccessible(true);
        last.set(null, -1d);
        // Started only for the sign-in and stopped in finally, before the activity is built.
        StubServers servers = StubServers.start(8080);
        try {
            signIn();
        } finally {
            servers.stop();
        }
        // Built directly, without an intent, rather than through the home button.
        NetworkDiagnoseActivity activity = Robolectric.buildActivity(NetworkDiagnoseActivity.class).setup().get();
        String[] status = activity.getResources().getStringArray(R.array.network_diagnose_status);
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        // Same recording supplier as in the success test; here the wait ends once both rows show
        // status[3], or after 40 seconds.
        NetworkDiagnoseActivityTest.waitFor(() -> seen.add(text(activity, R.id.diagnose_server_connect)) | true
                && text(activity, R.id.diagnose_server_connect).equals(status[3])
                && text(activity, R.id.diagnose_speed).equals(status[3]), 40000);

        assertEquals(status[3], text(activity, R.id.diagnose_server_connect));
        assertEquals(status[3], text(activity, R.id.diagnose_speed));
        // the addresses were there; the servers did not answer
        assertTrue(seen.toString(), seen.contains("EPG" + activity.getString(R.string.dev_failed_connect)));
    }

    @Test
    public void aMacWithoutColonsIsSplitIntoPairs() {
        // splitMacAddr is reached from an anonymous subclass in another package, so it must be
        // visible to subclasses; 001122aabbcc becomes 00:11:22:aa:bb:cc, one colon after every two
        // characters.
        assertEquals("00:11:22:aa:bb:cc", new NetDiagnose() {
            String split(String s) { return splitMacAddr(s); }
        }.split("001122aabbcc"));
    }

    /**
     * Same lookup as NetworkDiagnoseActivityTest.text, kept private here.
     */
    private static String text(NetworkDiagnoseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
