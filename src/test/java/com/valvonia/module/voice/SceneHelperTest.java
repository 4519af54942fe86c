/*
 * Drives RNVoiceModule and SceneHelper through broadcasts under Robolectric. pageWithScene sets a
 * scene, sends the host's QUERY, and reads the COMMIT service intent; its _objhash is the token.
 * execute sends an EXECUTE carrying that token, a scene name and the command "play", then returns
 * the JS calls recorded on the context. The static SceneHelper instance is cleared before and
 * after each test, so a receiver or scene from one test never carries into the next.
 */
package com.valvonia.module.voice;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice scenes of RN pages: the voice host asks which scene is on top (QUERY, answered with a COMMIT to the host)
 * and sends back the spoken command (EXECUTE), which SceneHelper's receiver hands to the RN page as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneHelperTest {
    /**
     * The COMMIT's _scene extra is compared with this text exactly, so the scene JSON must pass
     * through unchanged.
     */
    private static final String SCENE = "{\"_scene\":\"rn_detail\",\"_commands\":{\"play\":[\"播放\"]},\"_fuzzy_words\":{\"name\":[]}}";

    private Application app;
    private ReactApplicationContext react;

    /** SceneHelper is one per process; each test's app starts as a new process. */
    @Before
    @After
    public void newProcess() throws Exception {
        // Clears the private static INSTANCE by reflection, since the class offers no reset of its
        // own.
        Field f = SceneHelper.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The RN page's module with its scene set; returns the token the host gets in the COMMIT. */
    private String pageWithScene() {
        app = RuntimeEnvironment.getApplication();
        react = new ReactApplicationContext(app);
        new RNVoiceModule(react).setScene("rn_detail", SCENE);
        app.sendBroadcast(new Intent("com.iflytek.xiri2.topActivity.QUERY"));
        // Idling the main looper lets the registered receivers handle the QUERY before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent commit = shadowOf(app).getNextStartedService();
        assertEquals("com.iflytek.xiri2.topActivity.COMMIT", commit.getAction());
        assertEquals("com.iflytek.xiri", commit.getPackage());
        assertEquals(SCENE, commit.getStringExtra("_scene"));
        // The token is read as an int extra (0 if absent) and returned as a string, because
        // execute sends it back as a String extra.
        return String.valueOf(commit.getIntExtra("_objhash", 0));
    }

    private List<ReactContext.JSCall> execute(String token, String scene) {
        // Command "play" matches the _commands entry of SCENE, and the scene name is the caller's
        // choice, so a test can send a mismatching one.
        app.sendBroadcast(new Intent("com.iflytek.xiri2.scenes.EXECUTE").putExtra("_objhash", token)
                .putExtra("_scene", scene).putExtra("_command", "play").putExtra("_token", 7));
        shadowOf(Looper.getMainLooper()).idle();
        // The list comes from the context rather than from this broadcast, so an empty result
        // means nothing has been emitted to the page so far.
        return react.getJSCalls();
    }

    @Test
    public void aSpokenSceneCommandReachesTheRnPage() throws Exception {
        List<ReactContext.JSCall> calls = execute(pageWithScene(), "rn_detail");
        assertEquals(1, calls.size());
        assertEquals("emit", calls.get(0).method);
        assertEquals("rnVoiceChangeEvent", calls.get(0).args[0]);
        JSONObject result = new JSONObject(((ReadableMap) calls.get(0).args[1]).getString("result"));
        assertEquals("play", result.getString("_command"));
    }

    @Test
    public void commandsForAnotherSceneOrAnotherAppAreIgnored() {
        String token = pageWithScene();
        // A scene name other than the one set must not reach the page.
        assertTrue(execute(token, "rn_list").isEmpty());
        // Appending a digit gives a different _objhash, the token another app's object would send,
        // so this command must be ignored too.
        assertTrue(execute(token + "1", "rn_detail").isEmpty());
    }
}
