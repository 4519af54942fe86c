package com.lanvezo.ott.launcher;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the app opens it (HOME intent): start-up, sign-in, then tabs and pools from the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LauncherTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    static Launcher openHome() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName("com.lanvezo.ott.baseservices", Launcher.class.getName());
        if (System.getProperty("launcher.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        Launcher launcher = Robolectric.buildActivity(Launcher.class, intent).setup().get();
        for (int i = 0; i < 60 && !texts(launcher).contains("电影"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return launcher;
    }

    static List<String> texts(Launcher launcher) {
        List<String> out = new ArrayList<>();
        collect(launcher.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void opensWithTheTabsOfTheContentServer() throws Exception {
        Launcher launcher = openHome();
        List<String> texts = texts(launcher);
        assertTrue(texts.toString(), texts.contains("电影"));
        assertTrue(texts.toString(), texts.contains("电视剧"));
    }
}
