package com.lanvezo.ott.launcher;

import android.os.Looper;

import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's start-up run to its end against the stand-in servers: sign-in, upgrade check, then the tabs
 * and pools of the content server (categories and programs of stubs/server/data/catalog.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LauncherHomeTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** Runs the main looper along with real time (the sign-in and data loads run on worker threads). */
    private static List<String> runUntilShown(Launcher launcher, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        String upgrade = launcher.getString(R.string.ui_guide_checkupgrade);
        String initing = launcher.getString(R.string.ui_guide_initing);
        for (int i = 0; i < 200 && !(texts.contains(text) && !texts.contains(upgrade) && !texts.contains(initing)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            texts = LauncherTest.texts(launcher.getWindow().getDecorView(), new ArrayList<String>());
        }
        return texts;
    }

    @Test
    public void theStartUpEndsInTheTabsAndPoolsOfTheContentServer() throws Exception {
        Launcher launcher = LauncherTest.openHome();
        List<String> texts = runUntilShown(launcher, "电视剧");
        assertTrue(texts.toString(), texts.contains("电影") && texts.contains("电视剧") && texts.contains("少儿"));
        assertTrue(texts.toString(), texts.contains("山海之间"));
        assertTrue(texts.toString(), !texts.contains(launcher.getString(R.string.ui_guide_checkupgrade))
                && !texts.contains(launcher.getString(R.string.ui_guide_initing)));
    }
}
