/*
 * Compares two starts of the app: one where a sign-in against StubServers completes, and one where
 * only the OTT_STARTED broadcast arrives. The insideUpgradeMode preference is set to 1 beforehand
 * as a marker. The after-login jobs reset it to 0 and start DataDaemonService and the weather
 * service action. The start broadcast alone leaves the marker at 1 and starts no daemon. Each test
 * signs out afterwards.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.service.DataDaemonService;
import com.lanvezo.ott.utils.uiutils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app that started signed out waits for the login broadcast, then runs its after-login jobs. */
@RunWith(RobolectricTestRunner.class)
public class AppStatusReceiverTest {

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /**
     * Drains the shadow's started-service queue, naming explicit intents by class and implicit
     * ones by action; the queue is empty afterwards, so a second call returns nothing.
     */
    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    @Test
    public void theLoginRunsTheAfterLoginJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        uiutils.setPreferenceKeyIntValue(app, "insideUpgradeMode", 1);
        StubServers servers = StubServers.start(8080);
        try {
            OttContext.getInstance().init(app);
            // one context per process: the app of this test (the singleton outlives earlier tests' apps)
            OttContext.getInstance().setContext(app);
            AuthenManager.getInstance().load(null, 30000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            servers.stop();
        }
        // Read after the servers stop: the jobs already ran during the idle above.
        assertEquals(0, uiutils.getPreferenceKeyIntValue(app, "insideUpgradeMode", -1));
        List<String> started = startedServices(app);
        assertTrue(started.toString(), started.contains(DataDaemonService.class.getName()));
        assertTrue(started.toString(), started.contains("bestv.ott.action.weatherservice"));
    }

    @Test
    public void theStartBroadcastAloneRunsNoLoginJobs() {
        Application app = RuntimeEnvironment.getApplication();
        uiutils.setPreferenceKeyIntValue(app, "insideUpgradeMode", 1);
        // Only the start broadcast is sent and no sign-in happens, so the marker must stay at 1.
        app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, uiutils.getPreferenceKeyIntValue(app, "insideUpgradeMode", -1));
        assertFalse(startedServices(app).contains(DataDaemonService.class.getName()));
    }
}
