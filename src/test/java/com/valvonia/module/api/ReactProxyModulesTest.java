/*
 * Checks the forward, resource, utils and invoke React modules under Robolectric, with no sign-in
 * and with each module called directly as the script side would. Answer here reads the resolved
 * value immediately and never waits, so every module call tested must resolve before it returns. A
 * rejection leaves value null, and the next getX then throws a NullPointerException. Each test
 * builds a fresh ReactApplicationContext over the Robolectric application.
 */
package com.valvonia.module.api;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The proxy modules (ForwardProxy, ResProxy, UtilsProxy) called as the script side calls them. */
@RunWith(RobolectricTestRunner.class)
public class ReactProxyModulesTest {

    static final class Answer implements Promise {
        Object value;
        String error;

        @Override public void resolve(Object v) { value = v; }
        @Override public void reject(String code, String message) { error = code + ": " + message; }
        @Override public void reject(Throwable reason) { error = String.valueOf(reason); }

        ReadableMap map() { return (ReadableMap) value; }
    }

    private Application app;
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
    }

    @Test
    public void forwardModuleStartsTheScreenTheForwardInfoNames() {
        Answer answer = new Answer();
        // ActionName becomes the started intent's action, and each ParamList key/value pair
        // becomes a string extra, as the assertions after it check.
        new ReactForwardModule(context).startActivityByForwardInfo("{\"ActionName\":\"bestv.ott.action.web\","
                + "\"ParamList\":[{\"key\":\"url\",\"value\":\"http://127.0.0.1:8080/web/APP_CTZT/\"}]}", answer);
        assertTrue(answer.map().getBoolean("data"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.web", started.getAction());
        assertEquals("http://127.0.0.1:8080/web/APP_CTZT/", started.getStringExtra("url"));
    }

    @Test
    public void forwardModuleAnswersFalseForBrokenForwardInfo() {
        Answer answer = new Answer();
        // Input that is not JSON must resolve with false rather than reject: a rejection would
        // leave value null and make getBoolean throw.
        new ReactForwardModule(context).startActivityByForwardInfo("not json", answer);
        assertEquals(false, answer.map().getBoolean("data"));
    }

    @Test
    public void resModuleReadsAndChangesTheDefaultCity() {
        ReactResModule res = new ReactResModule(context);
        Answer city = new Answer();
        res.getDefaultCity(city);
        // assets/DefaultCity.txt
        assertEquals("上海", city.map().getString("data"));

        // The answer of the set call is thrown away. Only the later read shows whether the change
        // took effect.
        res.setDefaultCity("北京", new Answer());
        Answer changed = new Answer();
        res.getDefaultCity(changed);
        assertEquals("北京", changed.map().getString("data"));
    }

    @Test
    public void utilsModuleAppendsToAFileAndHashesItsContent() {
        ReactUtilsModule utils = new ReactUtilsModule(context);
        String file = new File(app.getFilesDir(), "rn/note.txt").getAbsolutePath();
        // The parent directory is created here, so writeFile does not need to create it.
        new File(file).getParentFile().mkdirs();
        // The first call passes false and writes "hel"; the second passes true and writes "lo".
        // The file ends up holding "hello" only if the third argument means append.
        utils.writeFile("hel", file, false, new Answer());
        utils.writeFile("lo", file, true, new Answer());
        Answer md5 = new Answer();
        // The hash is lowercased before comparing, so the module may return hex in either case.
        utils.getFileMD5(file, md5);
        // MD5 of "hello"
        assertEquals("5d41402abc4b2a76b9719d911017c592", md5.map().getString("data").toLowerCase());
    }

    @Test
    public void invokeModuleCallsTheNamedHelperOrAnswersTheError() throws Exception {
        ReactInvokeModule invoke = new ReactInvokeModule(context);
        // invokeUtilsSync returns its answer as a JSON string at once. The named class and method
        // are called with the params JSON, whose p1 carries the argument here, and success is
        // retCode 0 with the result in data.
        org.json.JSONObject ok = new org.json.JSONObject(invoke.invokeUtilsSync(
                "com.lanvezo.ott.reactproxy.utils.UtilsProxy", "encryptMD5", "{\"p1\":\"hello\"}"));
        assertEquals(0, ok.getInt("retCode"));
        assertEquals("5d41402abc4b2a76b9719d911017c592", ok.getString("data").toLowerCase());

        // An unknown method name, with null params, must answer a JSON string rather than throw.
        org.json.JSONObject missing = new org.json.JSONObject(invoke.invokeUtilsSync(
                "com.lanvezo.ott.reactproxy.utils.UtilsProxy", "noSuchMethod", null));
        // retCode -1 marks the failed call.
        assertEquals(-1, missing.getInt("retCode"));
    }
}
