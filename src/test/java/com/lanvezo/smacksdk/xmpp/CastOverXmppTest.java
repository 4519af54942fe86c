package com.lanvezo.smacksdk.xmpp;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.reactproxy.proxy.multiscreen.MultiScreenProxy;
import com.lanvezo.smacksdk.SdkCore;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServers;
import stubs.server.Xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone casts a program to the box over XMPP: the box side of the multi-screen SDK (as the React
 * module drives it: init with the module service's XMPP address, login, project listener) signs in
 * to the stand-in XMPP server, gets its bind list from the service, ignores a message it cannot read,
 * hands the cast program to the listener and answers the phone with the result.
 */
@RunWith(RobolectricTestRunner.class)
public class CastOverXmppTest {

    @After
    public void signOut() {
        SignedOut.reset();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhonesCastReachesTheBoxAndIsAnswered() throws Exception {
        StubServers servers = StubServers.start(8080);
        Xmpp xmpp = servers.startXmpp(UserInfo.DEFAULT_PSWD);
        try {
            Application app = RuntimeEnvironment.getApplication();
            OttContext.getInstance().init(app);
            AuthenManager.getInstance().load(null, 30000);
            shadowOf(Looper.getMainLooper()).idle();
            String host = AuthenProxy.getInstance().getModuleService("XMPPSrvAddress");
            String domain = AuthenProxy.getInstance().getModuleService("XMPPSrvName");
            int port = Integer.parseInt(AuthenProxy.getInstance().getModuleService("XMPPConfig"));
            assertEquals(xmpp.port(), port);

            // Android creates the SDK's service when the manager binds it.
            ServiceController<MultiScreenService> service = Robolectric.buildService(MultiScreenService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(MultiScreenService.newServiceIntent(app),
                    new ComponentName(app, MultiScreenService.class), service.get().onBind(null));
            MultiScreenProxy proxy = new MultiScreenProxy(app);
            proxy.init(app, domain, host, port, 10000, true, false);
            service.create();
            waitFor(proxy::isInited);
            assertTrue(proxy.isInited());

            final List<String[]> casts = new ArrayList<>();
            proxy.setProjectRequestListener((user, program) -> casts.add(new String[]{user, program}));
            final List<Integer> results = new ArrayList<>();
            String box = "box" + System.nanoTime();
            proxy.login(box, 0, "tv", true, (resultId, cmdId, data) -> results.add(resultId));
            waitFor(() -> results.contains(200));
            assertTrue("connect results " + results, results.contains(200));
            assertNotNull(xmpp.awaitUser(box, 5000));

            // The bind list comes from the service: a phone bound to the box is listed.
            try (Xmpp.Phone phone = xmpp.phone("phone1")) {
                final List<String> lists = new ArrayList<>();
                proxy.bind("phone1", 0, "my phone", false, (resultId, cmdId, data) -> lists.add("bind " + resultId));
                waitFor(() -> lists.contains("bind 200"));
                proxy.getBindList((resultId, cmdId, data) -> lists.add(resultId + " " + data));
                waitFor(() -> lists.size() > 1);
                assertTrue(lists.toString(), lists.get(1).startsWith("200 ") && lists.get(1).contains("phone1"));

                phone.chat(box, "not json {");
                Map<String, String> program = new LinkedHashMap<>();
                program.put("itemCode", "PROG0001");
                program.put("itemType", "1");
                program.put("playIndex", "2");
                program.put("playTitle", "Evening news");
                program.put("playStartTime", "120");
                String castId = phone.project(box, program);
                waitFor(() -> !casts.isEmpty());
                assertEquals(1, casts.size());
                JSONObject cast = new JSONObject(casts.get(0)[1]);
                assertEquals("PROG0001", cast.getString("itemCode"));
                assertEquals(2, cast.getInt("playIndex"));
                assertEquals(120, cast.getLong("seekTime"));
                assertEquals("Evening news", cast.getString("playTitle"));
                assertTrue(phone.until("id='" + castId + "'").contains("type='result'"));

                // The box reports the play result to the phone.
                proxy.notifyProjectResult("phone1", 0, "my phone", 200, castId, "playing");
                String answer = phone.until("<body>");
                assertTrue(answer, answer.contains(castId) && answer.contains("playing"));
            }
            // Logging out of the box goes offline: no reconnect once the server is gone.
            final List<Integer> out = new ArrayList<>();
            proxy.logout((resultId, cmdId, data) -> out.add(resultId));
            waitFor(() -> out.size() > 1);
            assertTrue(!ConnectionChecker.isOnline(app) && !proxy.isKeepAlive());
        } finally {
            servers.stop();
        }
    }
}
