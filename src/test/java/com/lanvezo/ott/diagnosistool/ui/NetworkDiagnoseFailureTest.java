package com.lanvezo.ott.diagnosistool.ui;

import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.network.NetDiagnose;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;

/** Error paths and rules of the network diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseFailureTest {

    @Test
    public void serversDownShowTheServerAndSpeedChecksAsFailed() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            AuthenProxy.getInstance().ossLogin(null, 30000);
        } finally {
            servers.stop();
        }
        NetworkDiagnoseActivity activity = Robolectric.buildActivity(NetworkDiagnoseActivity.class).setup().get();
        String[] status = activity.getResources().getStringArray(R.array.network_diagnose_status);
        NetworkDiagnoseActivityTest.waitFor(() -> text(activity, R.id.diagnose_server_connect).equals(status[3])
                && text(activity, R.id.diagnose_speed).equals(status[3]), 40000);

        assertEquals(status[3], text(activity, R.id.diagnose_server_connect));
        assertEquals(status[3], text(activity, R.id.diagnose_speed));
    }

    @Test
    public void aMacWithoutColonsIsSplitIntoPairs() {
        assertEquals("00:11:22:aa:bb:cc", new NetDiagnose() {
            String split(String s) { return splitMacAddr(s); }
        }.split("001122aabbcc"));
    }

    private static String text(NetworkDiagnoseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
