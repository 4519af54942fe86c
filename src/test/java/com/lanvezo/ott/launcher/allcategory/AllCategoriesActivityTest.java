package com.lanvezo.ott.launcher.allcategory;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-categories page (fragment-based copy): the content server's shortcut menu, one entry per category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AllCategoriesActivityTest {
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
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void showsTheCategoriesOfTheContentServer() throws Exception {
        List<String> texts = com.lanvezo.ott.launcher.AllCategoriesActivityTest.openAndRead(AllCategoriesActivity.class);
        assertTrue(texts.toString(), texts.contains("电影") && texts.contains("电视剧"));
    }
}
