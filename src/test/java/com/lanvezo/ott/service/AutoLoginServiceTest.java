/*
 * Runs AutoLoginService's intent handling synchronously, then checks DataCache's flags and the
 * broadcasts that were sent. It runs once with stub servers listening on 8080 and once with
 * nothing listening. Resetting before and after each test keeps the process-wide cache from
 * carrying a sign-in across tests.
 */
package com.lanvezo.ott.service;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in that the app runs at start: open, operator login and login against the sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginServiceTest {

    /** DataCache lives as long as the test JVM; the app starts each test signed out, as after a reboot. */
    @Before
    @After
    public void notSignedIn() {
        SignedOut.reset();
    }

    /**
     * Calls onHandleIntent directly on the test thread, so when it returns the login attempt is
     * over and all its broadcasts are recorded by the application's shadow; the actions come back
     * in send order.
     */
    private static List<String> broadcastsAfterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AutoLoginService.class);
        Robolectric.buildIntentService(AutoLoginService.class, intent).create().get().onHandleIntent(intent);
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        return actions;
    }

    @Test
    public void theServiceSignsInAndAnnouncesTheStart() throws Exception {
        // Started inside this test rather than for the class, so the other test runs with nothing
        // on the port.
        StubServers servers = StubServers.start(8080);
        try {
            List<String> sent = broadcastsAfterLogin();
            assertTrue(DataCache.getInstance().isOpened());
            assertTrue(DataCache.getInstance().isLogined());
            // The user ID comes from the sign-in server's answer and must begin with "U".
            assertTrue(DataCache.getInstance().getTerminal().getUserID().startsWith("U"));
            assertTrue(sent.contains("bestv.ott.action.OTT_STARTED"));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void withoutTheServerNothingIsSignedIn() {
        // With no server the login fails: both flags stay false and no start broadcast goes out.
        List<String> sent = broadcastsAfterLogin();
        assertFalse(DataCache.getInstance().isOpened());
        assertFalse(DataCache.getInstance().isLogined());
        assertFalse(sent.contains("bestv.ott.action.OTT_STARTED"));
    }
}
