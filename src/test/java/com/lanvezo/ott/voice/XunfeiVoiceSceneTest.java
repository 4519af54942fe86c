/*
 * Opens the search screen in a fixed landscape TV-sized configuration, signed in against stub
 * servers. The test broadcasts the voice host's QUERY and finds the COMMIT service start that the
 * screen sends back. It checks that the scene JSON names the scene class and the keyboard-switch
 * command. It then broadcasts EXECUTE with the returned object hash and that command, and counts
 * the T9 keyboard units going from 0 to 9.
 */
package com.lanvezo.ott.voice;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.search.SearchActivity;
import com.lanvezo.search.utils.T9KeyBoardUnit;

import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen of the app answers the voice host with the iFlytek scene that the app's start sets: asked which
 * commands the top screen has (QUERY), it names the screen's voice buttons; told one of them (EXECUTE), it presses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class XunfeiVoiceSceneTest {

    /**
     * Counts views of the type in the whole subtree, including hidden ones, and the root itself if
     * it matches.
     */
    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }

    /**
     * Bound to port 8080 for the whole class and stopped after its last test.
     */
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The app signs in at its start before the search screen is reachable (its loader waits for that otherwise). */
    @Before
    public void signIn() {
        SignedOut.signIn();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void theSearchScreenNamesItsButtonsToTheVoiceHostAndPressesTheOneSpoken() {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent("bestv.ott.action.search")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the command the search screen gives its keyboard switch
        String switchKeyboard = search.getString(com.lanvezo.search.R.string.search_switch);

        app.sendBroadcast(new Intent("com.iflytek.xiri2.topActivity.QUERY"));
        shadowOf(Looper.getMainLooper()).idle();
        // Skips any other services the app started until COMMIT is found. When the queue runs out,
        // the null ends the loop and the assertion below fails.
        Intent commit;
        do {
            commit = shadowOf(app).getNextStartedService();
        } while (commit != null && !"com.iflytek.xiri2.topActivity.COMMIT".equals(commit.getAction()));
        assertTrue("the screen answers the host", commit != null);
        String scene = commit.getStringExtra("_scene");
        // The scene extra is JSON whose "_scene" key holds the scene class's full name.
        assertTrue(scene, scene.contains("\"_scene\":\"" + XunfeiVoiceScene.class.getName() + "\""));
        assertTrue(scene, scene.contains("\"" + switchKeyboard + "\""));

        assertEquals(0, count(search.getWindow().getDecorView(), T9KeyBoardUnit.class));
        // Sends back the COMMIT's _objhash, or 0 if it is missing, so the command is addressed to
        // the screen that answered.
        app.sendBroadcast(new Intent("com.iflytek.xiri2.scenes.EXECUTE").putExtra("_objhash", commit.getIntExtra("_objhash", 0))
                .putExtra("_scene", XunfeiVoiceScene.class.getName()).putExtra("_command", switchKeyboard));
        shadowOf(Looper.getMainLooper()).idle();
        // After the switch the keyboard shows nine T9 units; before it, none.
        assertEquals(9, count(search.getWindow().getDecorView(), T9KeyBoardUnit.class));
    }
}
