/*
 * Opens the view-based all-categories page against the stub servers and checks its category texts.
 * It also checks that a side bar's all-categories entry starts this page. openAndRead builds the
 * activity, polls the main looper until a known category title appears, then takes the activity
 * down before returning what it read. Every test signs in first and is reset after, and the
 * servers run for the whole class. The qualifier fixes a 960×540 landscape layout at mdpi.
 */
package com.lanvezo.ott.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.ui.view.sidenavbar.NavSideBarView;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-categories page (view-based copy): the content server's shortcut menu, one entry per category. */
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
        // The context must hold this test's application before the authentication load; the idle
        // then runs what the load posted back.
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** Opens the page by its manifest entry and lets the content arrive; returns the texts on screen. */
    public static List<String> openAndRead(Class<? extends Activity> page) throws Exception {
        // setup runs create, start and resume before the polling begins.
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup();
        Activity activity = controller.get();
        List<String> texts = new ArrayList<>();
        // Runs at most 100 passes of 50 ms and ends early once 电影 is on screen. The texts are read
        // anew each pass, so the result is the last screen seen, and the caller's assertion
        // decides.
        for (int i = 0; i < 100 && !texts.contains("电影"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            texts = LauncherTest.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
        }
        // leaving the page lets go of what it registered (the plugin sync listener)
        controller.pause().stop().destroy();
        return texts;
    }

    @Test
    public void showsTheCategoriesOfTheContentServer() throws Exception {
        List<String> texts = openAndRead(AllCategoriesActivity.class);
        assertTrue(texts.toString(), texts.contains("电影") && texts.contains("电视剧"));
    }

    /** A side bar's 全部分类 (the content server's detail-page entries) opens this copy, the one that syncs the plugins. */
    @Test
    public void theSideBarsAllCategoriesEntryOpensThisPage() {
        Application app = RuntimeEnvironment.getApplication();
        // blockingFirst waits on this thread for the first result the shortcut page request emits.
        BesTVResult result = OttDataManager.INSTANCE.getShortcutPage(1).blockingFirst();
        // The bar is built on the application context with no attributes and is given the server's
        // shortcut items before its entry is clicked.
        NavSideBarView bar = new NavSideBarView(app, null);
        bar.setItemList(((ShortcutPage) result.getResultObj()).getShortcutItems());
        bar.findViewById(com.lanvezo.ott.ui.R.id.nav_all_category_new).performClick();
        // The started intent is resolved through the package manager, so an implicit intent passes
        // as long as it lands on AllCategoriesActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AllCategoriesActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
