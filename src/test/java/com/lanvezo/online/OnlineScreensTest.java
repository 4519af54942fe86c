/*
 * Checks two online screens that are reached only through intents sent by other screens: the
 * filter screen opened from the poster wall's side bar, and the news topic page. Each test signs
 * in through OnlineVideoTest's helper, builds the starting screen with its intent and lets it load
 * with textsAfterLoading. Where a click starts the next screen, the test takes the recorded intent
 * and builds that screen from it by hand. The stub servers are shared by the whole class.
 */
package com.lanvezo.online;

import android.app.Activity;
import android.content.Intent;

import com.lanvezo.online.activity.EntertainmentFilterActivity;
import com.lanvezo.online.activity.PostVideoActivity;
import com.lanvezo.online.activity.TopicNewsActivity;
import com.lanvezo.online.widget.linearpage.LinearPageInTopicNews;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.StubServers;

import static com.lanvezo.online.OnlineVideoTest.signIn;
import static com.lanvezo.online.OnlineVideoTest.textsAfterLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online screens that other screens open, from the intents those screens send. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

    /**
     * Shared by every test in the class: it is started once on port 8080 before the first test and
     * stopped after the last, so no test may stop it itself.
     */
    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @After
    public void signOut() {
        // Each test signs in anew, so the signed-in state is reset after every test rather than
        // carried into the next one.
        SignedOut.reset();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The side bar's filter entry on the poster wall opens the filter screen with the category's conditions and programs. */
    @Test
    public void theWallsFilterEntryOpensTheFilterScreen() throws Exception {
        signIn();
        // The wall's category code carries a trailing '#' while its item code does not;
        // OnlineVideoTest opens the series wall with the same pairing.
        Intent intent = new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "CAT_MOVIE#")
                .putExtra("CategoryItemCode", "CAT_MOVIE");
        Activity wall = Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
        textsAfterLoading(wall);
        wall.findViewById(R.id.nav_filter).performClick();
        // Under Robolectric the click only records the intent and does not open the screen; the
        // intent is taken here and then used to build the filter screen by hand.
        Intent filter = shadowOf(wall).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.entertainment.filter", filter.getAction());
        Activity screen = Robolectric.buildActivity(EntertainmentFilterActivity.class, filter).setup().get();
        List<String> texts = textsAfterLoading(screen);
        // the category's conditions as lists (a head, "all" and each value) and its programs on the wall
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("地区", "全部", "中国", "中国香港")));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("山海之间", "星河彼岸", "老街故事", "1/1")));
    }

    /** A news topic's page (ActionControlActivity's topic type 2) binds the list of its bottom container beside the player; an album the content server lacks ends in the page's error. */
    @Test
    public void aNewsTopicOpensWithItsListBesideThePlayer() throws Exception {
        signIn();
        // An empty clip code and an album code the stub content server lacks send the page into
        // its error path, while its layout is still built and can be checked.
        Intent intent = new Intent("bestv.ott.action.topicnews").putExtra("videoClipCode", "")
                .putExtra("AlbumCode", "AL_NONE").putExtra("AlbumCategoryCode", "CAT_NEWS");
        Activity topic = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup().get();
        textsAfterLoading(topic);
        assertTrue(topic.findViewById(R.id.categoryLv).getParent() instanceof LinearPageInTopicNews);
        // The cast assumes the latest dialog is the page's SweetAlertDialog; if any other kind of
        // dialog were shown last, the test would fail with a ClassCastException.
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        String shown = com.lanvezo.ott.launcher.LauncherTest.texts(error.getWindow().getDecorView(), new java.util.ArrayList<String>()).toString();
        assertTrue(shown, shown.contains("错误：获取专题视频详情失败"));
    }
}
