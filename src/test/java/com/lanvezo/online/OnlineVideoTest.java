/*
 * Opens the online video screens from the intents the app sends and checks what they show once
 * loaded: the poster wall, the detail page, its episode chooser and the player started from it. It
 * also holds the static helpers that the other online tests reuse: signIn, which gives the content
 * server's address, and textsAfterLoading, which lets a screen load and collects its visible
 * texts. Every test signs in first, then builds the activity, and only then loads it and asserts.
 * The stub servers are shared for the whole class.
 */
package com.lanvezo.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.activity.PostVideoActivity;
import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.service.AutoLoginService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online video from the intents the app sends: a category's poster wall and a program's detail page with its episodes. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {

    /**
     * Started once for the class on port 8080. OnlineScreensTest and TopicsAndRankListTest start
     * their own copy in the same way and call this class's static helpers.
     */
    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The sign-in that the app runs at start; it gives the content server's address. */
    static void signIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoLoginService.class);
        // onHandleIntent is protected, so it is reached through reflection and called directly on
        // a created service; the sign-in then runs on the test thread instead of the service's
        // worker thread.
        Method handle = AutoLoginService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildIntentService(AutoLoginService.class, intent).create().get(), intent);
        // The container update that follows a sign-in (AllModulesAfterLoginUtil.doAfterLoginForDataCenter runs it
        // through ContainerUpdater once per process): it stores the first-level categories that the wall's tabs show.
        new com.lanvezo.ott.data.OttDataWorker().updateContainer();
    }

    /**
     * Lets the screen load for about 4 s: 80 rounds each drain the main looper and then sleep 50
     * ms, so work finished on other threads can post back. It then returns the non-empty texts of
     * visible views in depth-first order. Callers assert on what is present, so a slow load shows
     * up as a missing text rather than a hang.
     */
    static List<String> textsAfterLoading(Activity activity) throws Exception {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
     * hidden or gone containers never appear; empty TextViews are also left out.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void aProgramsDetailPageShowsItsDataAndEpisodes() throws Exception {
        signIn();
        Intent intent = new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", "CAT_SERIES")
                .putExtra("ItemCode", "P_S001").putExtra("ItemType", 1);
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        List<String> texts = textsAfterLoading(detail);
        assertTrue(texts.toString(), texts.contains("春风十里"));
        assertTrue(texts.toString(), texts.contains("共4集"));
        assertTrue(texts.toString(), texts.contains("小城青年追梦与成长的故事。"));
    }

    /** The episode chooser shows a page of 30 episodes in three rows of ten: its grid is three episodes tall, not ten. */
    @Test
    public void theEpisodeChoosersGridIsThreeRowsTall() throws Exception {
        signIn();
        Intent intent = new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", "CAT_SERIES")
                .putExtra("ItemCode", "P_S001").putExtra("ItemType", 1);
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        textsAfterLoading(detail);
        // The chooser is opened with a click, and the screen then gets another full load round
        // before its grid is measured.
        detail.findViewById(R.id.btn_episode).performClick();
        textsAfterLoading(detail);
        ViewGroup grid = detail.findViewById(R.id.vg_episodes);
        // The first child stands for every episode's height. The bound of four heights lets three
        // rows pass and ten fail: with episodes 40 high, a grid 120 high passes (under 160) and
        // one 400 high does not.
        int episodeHeight = grid.getChildAt(0).getHeight();
        assertTrue(grid.getHeight() + " for episodes " + episodeHeight + " high", grid.getHeight() < 4 * episodeHeight);
    }

    @Test
    public void aCategoryOpensItsPosterWall() throws Exception {
        signIn();
        Intent intent = new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "CAT_SERIES#")
                .putExtra("CategoryItemCode", "CAT_SERIES");
        Activity wall = Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
        List<String> texts = textsAfterLoading(wall);
        // the category's title, the first-level categories from the server and the page count of its programs
        assertTrue(texts.toString(), texts.contains("电视剧"));
        assertTrue(texts.toString(), texts.contains("少儿"));
        assertTrue(texts.toString(), texts.contains("1/1"));
    }

    @Test
    public void playOnTheDetailPageOpensThePlayerWithTheProgramsFirstEpisode() throws Exception {
        signIn();
        Intent intent = new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", "CAT_SERIES")
                .putExtra("ItemCode", "P_S001").putExtra("ItemType", 1);
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        textsAfterLoading(detail);
        detail.findViewById(R.id.btn_play).performClick();
        textsAfterLoading(detail);
        // The recorded intent is checked first; the player is then built from that same intent to
        // show that the screen accepts it.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertTrue(String.valueOf(play), play != null && "bestv.ott.action.movieplay".equals(play.getAction()));
        assertEquals("P_S001", play.getStringExtra("ItemCode"));
        // getIntExtra falls back to 0, so a missing episodeIndex fails this check instead of
        // passing it.
        assertEquals(1, play.getIntExtra("episodeIndex", 0));
        ItemDetail detailOfPlay = (ItemDetail) play.getSerializableExtra("detail");
        assertEquals(4, detailOfPlay.getVideoClip().size());
        Activity player = Robolectric.buildActivity(com.lanvezo.online.activity.MoviePlayerActivity.class, play).setup().get();
        textsAfterLoading(player);
        // the player screen opens with the detail's intent and stays, holding its media player
        assertFalse(player.isFinishing());
        assertNotNull(((com.lanvezo.baseplayer.BestvBasePlayer) player).getMediaPlayer());
    }

    /** Focusing another first-level tab on the wall brings that category's programs from the content server. */
    @Test
    public void anotherFirstLevelTabBringsThatCategorysPrograms() throws Exception {
        signIn();
        Intent intent = new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "CAT_SERIES#")
                .putExtra("CategoryItemCode", "CAT_SERIES");
        Activity wall = Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
        List<String> before = textsAfterLoading(wall);
        // The tab is looked up and the first category's programs are checked before the focus
        // moves, so the later absence of 春风十里 shows a real switch and not a failed load.
        View kids = tabOf(wall.getWindow().getDecorView(), "少儿");
        assertNotNull(before.toString(), kids);
        assertTrue(before.toString(), before.contains("春风十里") && before.contains("海港往事"));
        // Focus alone, without a click, is what changes the category here.
        kids.requestFocus();
        List<String> after = textsAfterLoading(wall);
        assertTrue(after.toString(), after.contains("小熊爱探险") && after.contains("星星童话"));
        assertFalse(after.toString(), after.contains("春风十里"));
    }

    /**
     * Searches depth-first for the first TextView whose tag is a CategoryEntry and whose text
     * equals the name. A program title with the same text but no such tag is passed over, and null
     * comes back when nothing matches.
     */
    private static View tabOf(View view, String name) {
        if (view instanceof TextView && view.getTag() instanceof com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry
                && name.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = tabOf(((ViewGroup) view).getChildAt(i), name);
                if (v != null) return v;
            }
        }
        return null;
    }
}
