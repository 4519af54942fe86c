/*
 * Runs a whole phone-to-box cast inside Robolectric: stub HTTP and XMPP servers, a real work
 * HandlerThread for the React modules, and the multi-screen service bound by hand. The module is
 * initialised from the XMPP address the signed-in AuthenProxy reports, then logs the box in, binds
 * and lists a phone. It receives a malformed message and then a cast, which the JS calls recorded
 * on the context must show as exactly one projectRequestEvent. Promises are answered on the work
 * thread, so the Answer fields are volatile and every read waits. The steps depend on each other
 * and must run in this order: bind registration, init, service creation, login, cast, result,
 * logout.
 */
package com.lanvezo.smacksdk.xmpp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.valvonia.module.BesTVReactPackage;
import com.valvonia.module.WorkThreadUtil;
import com.valvonia.module.api.ReactMultiScreenModule;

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
import java.util.concurrent.Callable;

import stubs.server.StubServers;
import stubs.server.Xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone casts a program to the box over XMPP. The box side runs as the script drives it: the
 * React multi-screen module (made by the app's package, as the host makes it) is initialised with
 * the module service's XMPP address, logs in and sets the project listener; it signs in to the
 * stand-in XMPP server, gets its bind list from the service, ignores a message it cannot read,
 * emits the cast program to the script as projectRequestEvent and answers the phone with the
 * result the script reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CastOverXmppTest {

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /**
     * Keeps idling the main looper for up to 15 s until the condition holds, then idles once more.
     * It never throws on timeout, so callers must assert afterwards.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the script receives through a promise; the module answers on its work thread. */
    static final class Answer implements Promise {
        /**
         * Written on the module's work thread and read on the test thread, hence volatile.
         */
        volatile Object value;
        volatile boolean settled;

        @Override public void resolve(Object v) { value = v; settled = true; }
        /**
         * A rejection stores a "code: message" string, so map() then fails its cast instead of
         * returning a map.
         */
        @Override public void reject(String code, String message) { value = code + ": " + message; settled = true; }
        @Override public void reject(Throwable reason) { value = reason; settled = true; }

        ReadableMap map() throws Exception {
            waitFor(() -> settled);
            // waitFor returns silently on timeout, so an unanswered promise is caught here.
            assertTrue("not answered", settled);
            return (ReadableMap) value;
        }
    }

    private static WritableNativeMap user(String name, String nick) {
        WritableNativeMap params = new WritableNativeMap();
        params.putString("userName", name);
        // bindTime is always 0 here; only the two names differ between calls.
        params.putDouble("bindTime", 0);
        params.putString("nickName", nick);
        return params;
    }

    @Test
    public void aPhonesCastReachesTheScriptAndIsAnswered() throws Exception {
        StubServers servers = StubServers.start(8080);
        // The stub XMPP server accepts UserInfo.DEFAULT_PSWD as the password, which the box's
        // login uses.
        Xmpp xmpp = servers.startXmpp(UserInfo.DEFAULT_PSWD);
        // The React host gives the modules their work thread.
        HandlerThread work = new HandlerThread("work");
        work.start();
        // The modules post their work to this looper; the finally block releases it and quits the
        // thread.
        WorkThreadUtil.instance().initHandler(work.getLooper());
        try {
            Application app = RuntimeEnvironment.getApplication();
            OttContext.getInstance().init(app);
            AuthenManager.getInstance().load(null, 30000);
            shadowOf(Looper.getMainLooper()).idle();
            ReactApplicationContext context = new ReactApplicationContext(app);
            // A throwaway activity builds the package, and its modules are added to the context so
            // getNativeModule can find the multi-screen module.
            for (NativeModule m : new BesTVReactPackage(Robolectric.buildActivity(Activity.class).get())
                    .createNativeModules(context)) {
                context.addNativeModule(m);
            }
            ReactMultiScreenModule multi = context.getNativeModule(ReactMultiScreenModule.class);

            // Android creates the SDK's service when the module's init binds it.
            ServiceController<MultiScreenService> service = Robolectric.buildService(MultiScreenService.class);
            // Registers the service's binder for its intent, so the bindService call made during
            // init connects to this service instance.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(MultiScreenService.newServiceIntent(app),
                    new ComponentName(app, MultiScreenService.class), service.get().onBind(null));
            WritableNativeMap server = new WritableNativeMap();
            server.putString("serviceName", AuthenProxy.getInstance().getModuleService("XMPPSrvName"));
            server.putString("hostName", AuthenProxy.getInstance().getModuleService("XMPPSrvAddress"));
            // The port is parsed from the XMPPConfig value, which must be numeric; the next check
            // shows the signed-in config points at the stub XMPP server.
            server.putInt("serverPort", Integer.parseInt(AuthenProxy.getInstance().getModuleService("XMPPConfig")));
            server.putBoolean("keepAlive", true);
            assertEquals(xmpp.port(), server.getInt("serverPort"));
            Answer init = new Answer();
            multi.init(server, init);
            // init answers before the service is created, so the service's create runs only after
            // that answer.
            init.map();
            service.create();
            // isInited becomes true only once the bound service has been created and connected.
            waitFor(() -> isInited(multi));
            assertTrue(isInited(multi));

            // The listener is set before login so that the later cast is emitted to the script.
            multi.setProjectRequestListener();
            // nanoTime gives each run a fresh box user, so earlier sessions on the server cannot
            // collide with it.
            String box = "box" + System.nanoTime();
            WritableNativeMap login = user(box, "tv");
            login.putBoolean("forceLogin", true);
            Answer loggedIn = new Answer();
            multi.login(login, loggedIn);
            assertEquals(200, loggedIn.map().getInt("resultId"));
            // Proves the login actually reached the XMPP server, beyond the 200 result in the
            // promise.
            assertNotNull(xmpp.awaitUser(box, 5000));

            // The bind list comes from the service: a phone bound to the box is listed.
            try (Xmpp.Phone phone = xmpp.phone("phone1")) {
                Answer bound = new Answer();
                multi.bind(user("phone1", "my phone"), bound);
                assertEquals(200, bound.map().getInt("resultId"));
                Answer list = new Answer();
                multi.getBindList(list);
                assertEquals(200, list.map().getInt("resultId"));
                assertTrue(list.map().getString("data").contains("phone1"));

                // The unparsable message must be ignored: the one cast counted below proves it
                // produced no event and did not stop later messages.
                phone.chat(box, "not json {");
                Map<String, String> program = new LinkedHashMap<>();
                program.put("itemCode", "PROG0001");
                program.put("itemType", "1");
                program.put("playIndex", "2");
                program.put("playTitle", "Evening news");
                program.put("playStartTime", "120");
                String castId = phone.project(box, program);
                waitFor(() -> !casts(context).isEmpty());
                List<ReadableMap> casts = casts(context);
                assertEquals(1, casts.size());
                assertTrue(casts.get(0).getString("userinfo").contains("phone1"));
                JSONObject cast = new JSONObject(casts.get(0).getString("data"));
                assertEquals("PROG0001", cast.getString("itemCode"));
                assertEquals(2, cast.getInt("playIndex"));
                // playStartTime "120" reaches the script as the numeric seekTime 120, and
                // playIndex "2" as the number 2.
                assertEquals(120, cast.getLong("seekTime"));
                assertEquals("Evening news", cast.getString("playTitle"));
                // Blocks until the phone sees the stanza carrying the cast id and checks that it
                // is a result reply.
                assertTrue(phone.until("id='" + castId + "'").contains("type='result'"));

                // The script reports the play result to the phone.
                WritableNativeMap result = user("phone1", "my phone");
                result.putInt("resultId", 200);
                result.putString("cmdId", castId);
                result.putString("result", "playing");
                multi.notifyProjectResult(result, new Answer());
                // The script's report reaches the phone as a chat message whose body carries the
                // cast id and the "playing" result.
                String answer = phone.until("<body>");
                assertTrue(answer, answer.contains(castId) && answer.contains("playing"));
            }
            // Logging out of the box goes offline: no reconnect once the server is gone.
            multi.logout(new Answer());
            // After logout the box must stay offline; a reconnect would show up as isOnline
            // becoming true.
            waitFor(() -> !ConnectionChecker.isOnline(app));
            Answer keepAlive = new Answer();
            multi.isKeepAlive(keepAlive);
            assertTrue(!ConnectionChecker.isOnline(app) && !keepAlive.map().getBoolean("keepalive"));
        } finally {
            WorkThreadUtil.instance().finializeHandler();
            work.quitSafely();
            servers.stop();
        }
    }

    /**
     * Each call asks through a fresh promise and waits for its answer.
     */
    private static boolean isInited(ReactMultiScreenModule multi) throws Exception {
        Answer inited = new Answer();
        multi.isInited(inited);
        return inited.map().getBoolean("isInited");
    }

    /** The projectRequestEvent maps the module emitted to the script. */
    private static List<ReadableMap> casts(ReactContext context) {
        List<ReadableMap> found = new ArrayList<>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            if ("emit".equals(call.method) && "projectRequestEvent".equals(call.args[0])) {
                found.add((ReadableMap) call.args[1]);
            }
        }
        return found;
    }
}
