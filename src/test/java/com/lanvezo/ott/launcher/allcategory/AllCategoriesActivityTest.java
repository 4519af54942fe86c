/*
 * Tests the all-categories activity against stub servers on port 8080. Each test first signs in
 * through AuthenManager and idles the main looper, then signs out afterwards through
 * SignedOut.reset. The first test reads the page's texts through a helper of the same simple name
 * in the launcher package. The second recreates the activity and counts its categories fragments.
 */
package com.lanvezo.ott.launcher.allcategory;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.launcher.allcategory.fragment.AllCategoriesFragment;
import com.lanvezo.ott.manager.authen.AuthenManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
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
        // OttContext is set up with the application before AuthenManager loads.
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        // Idling runs whatever the load posted to the main looper, so the page is opened only
        // after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void showsTheCategoriesOfTheContentServer() throws Exception {
        // Written with its full name because the helper class has the same simple name as this
        // test class.
        List<String> texts = com.lanvezo.ott.launcher.AllCategoriesActivityTest.openAndRead(AllCategoriesActivity.class);
        assertTrue(texts.toString(), texts.contains("电影") && texts.contains("电视剧"));
    }

    /** Recreated (a configuration change), the page keeps the one fragment that the system restores. */
    @Test
    public void aRecreatedPageHoldsOneCategoriesFragment() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AllCategoriesActivity> controller =
                Robolectric.buildActivity(AllCategoriesActivity.class, new Intent(app, AllCategoriesActivity.class)).setup();
        // recreate destroys the activity and builds a new one from its saved state, the way a
        // configuration change does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int fragments = 0;
        // Only AllCategoriesFragment instances are counted, so other fragments held by the manager
        // do not change the result.
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (fragment instanceof AllCategoriesFragment) {
                fragments++;
            }
        }
        // Exactly one: the fragment the system restored, with no second one added next to it on
        // recreation.
        assertEquals(1, fragments);
        // Torn down so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }
}
