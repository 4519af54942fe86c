/*
 * Play authorisation through AuthenProxy against stub servers on port 8080, started once for the
 * class. play initialises OttContext, loads authentication through AuthenManager, and idles the
 * main looper so posted work finishes before asking for an item code. The tests check three
 * answers: a free item gets a success code and its media address; a paid one gets a failure, no
 * address and a product whose end time lies ahead; and a time-shift request for a media address
 * comes back as a success with the served address.
 */
package com.lanvezo.ott.provider;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play authorisation through the auth provider, as players ask it: free programmes play, paid ones stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AuthProviderTest {
    private static StubServers servers;

    @BeforeClass
    public static void start() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stop() {
        servers.stop();
    }

    @After
    public void signOut() {
        // Whatever sign-in state the authentication load left is cleared after each test.
        SignedOut.reset();
    }

    private static AuthResult play(String itemCode) {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        AuthParam param = new AuthParam();
        param.setItemCode(itemCode);
        // Waits up to 30000 ms for the answer.
        return AuthenProxy.getInstance().play(param, 30000);
    }

    @Test
    public void aFreeProgrammeGetsItsPlayAddress() {
        AuthResult result = play("P_M001");
        assertEquals(AuthResult.AUTH_RESULT_AUTH_SUCCESS, result.getReturnCode());
        // The address must end in the free item's media path on the stub server.
        assertTrue(result.getPlayURL().endsWith("/media/V_M001.m3u8"));
    }

    @Test
    public void aPaidProgrammeGetsNoAddressButItsProducts() {
        AuthResult result = play("P_M002");
        assertEquals(AuthResult.AUTH_RESULT_FAILED, result.getReturnCode());
        // The address may be null or empty; either counts as no address.
        assertTrue(result.getPlayURL() == null || result.getPlayURL().isEmpty());
        assertEquals("PRD_VIP_MONTH", result.getOrderProduct().get(0).getCode());
        // The offered product must still be current, with an end time later than now.
        assertTrue(result.getOrderProduct().get(0).getEndTime().after(new java.util.Date()));
    }

    @Test
    public void aTimeShiftedAddressIsAnsweredAsASuccess() {
        // No authentication load here; the time-shift request uses only the initialised
        // OttContext.
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        AuthParam param = new AuthParam();
        param.setInputPlayUrl("http://127.0.0.1:8080/media/V_M001.m3u8");
        param.setExtParamStr("{\"Offset\":600}");
        BesTVResult result = AuthenProxy.getInstance().getTimeShiftUrlRe(param, 30000);
        assertTrue(result.isSuccessed());
        // getAuthResult turns the generic BesTVResult into an AuthResult to read the rewritten
        // play URL.
        assertTrue(AuthenProxy.getInstance().getAuthResult(result).getPlayURL().endsWith("?d=60"));
    }
}
