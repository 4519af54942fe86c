/*
 * Checks two things. A page-visit broadcast, sent once the user is signed in, reaches the log
 * server's upload list. OttResponseBuilder wraps a plain-text answer in JSON without losing any
 * character.
 */
package com.lanvezo.qosservice.logmanager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens report page visits by broadcast; the log service uploads them to the log server. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadReceiverTest {

    /**
     * Runs after each test, failed ones included, so the sign-in loaded in the first test does not
     * carry over.
     */
    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void aPageVisitBroadcastIsUploaded() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            OttContext.getInstance().init(app);
            // Sign-in is loaded and the looper idled before the broadcast is sent.
            AuthenManager.getInstance().load(null, 30000);
            shadowOf(Looper.getMainLooper()).idle();
            app.sendBroadcast(new Intent("com.lanvezo.msg.pagevisit").putExtra("page visit", "P_SEARCH|P_DETAIL"));
            long end = System.currentTimeMillis() + 10000;
            // Polls every 100 ms for at most 10 s of real time, idling the main looper each round.
            // String.valueOf guards against uploadedLogs returning null.
            while (!String.valueOf(servers.uploadedLogs()).contains("P_SEARCH|P_DETAIL") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertTrue(String.valueOf(servers.uploadedLogs()).contains("P_SEARCH|P_DETAIL"));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void aTextAnswerWithQuotesAndLinesIsKeptWholeInItsJson() throws Exception {
        // Quotes, a backslash and a newline each need escaping in JSON. Parsing
        // Response.Body.response must give back exactly the original text.
        String text = "saved \"P_SEARCH\" at C:\\logs\nnext";
        String json = com.lanvezo.ott.data.network.interceptor.OttResponseBuilder.INSTANCE.buildResponseJsonFromTxt(text);
        assertEquals(text, new org.json.JSONObject(json).getJSONObject("Response").getJSONObject("Body").getString("response"));
    }
}
