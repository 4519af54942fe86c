package com.lanvezo.online;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.lanvezo.online.activity.EntertainmentFilterActivity;
import com.lanvezo.online.activity.PostVideoActivity;
import com.lanvezo.online.activity.TopicNewsActivity;
import com.lanvezo.online.widget.linearpage.LinearPageInTopicNews;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServers;

import static com.lanvezo.online.OnlineVideoTest.signIn;
import static com.lanvezo.online.OnlineVideoTest.textsAfterLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online screens that other screens open, from the intents those screens send. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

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

    /** The side bar's filter entry on the poster wall opens the filter screen with the category's conditions and programs. */
    @Test
    public void theWallsFilterEntryOpensTheFilterScreen() throws Exception {
        signIn();
        Intent intent = new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "CAT_MOVIE#")
                .putExtra("CategoryItemCode", "CAT_MOVIE");
        Activity wall = Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
        textsAfterLoading(wall);
        wall.findViewById(R.id.nav_filter).performClick();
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
        Intent intent = new Intent("bestv.ott.action.topicnews").putExtra("videoClipCode", "")
                .putExtra("AlbumCode", "AL_NONE").putExtra("AlbumCategoryCode", "CAT_NEWS");
        Activity topic = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup().get();
        textsAfterLoading(topic);
        assertTrue(topic.findViewById(R.id.categoryLv).getParent() instanceof LinearPageInTopicNews);
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        String shown = com.lanvezo.ott.launcher.LauncherTest.texts(error.getWindow().getDecorView(), new java.util.ArrayList<String>()).toString();
        assertTrue(shown, shown.contains("错误：获取专题视频详情失败"));
    }

    /** A news topic plays its first news when the play server sends the addresses of the page's news from it on. */
    @Test
    @Config(shadows = MoviePlayerTest.ShownSurfaceView.class)
    public void aNewsTopicPlaysItsFirstNewsFromThePagesAddresses() throws Exception {
        List<MediaPlayer> players = newsPlayers();
        signIn();
        // an operator whose configuration asks for the page's addresses in one request
        EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = false;
        try {
            newsTopic(10, 1, null);
            assertEquals(news(1), playing(players));
        } finally {
            EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = true;
        }
    }

    /** Asked by voice for the next news on the last one loaded, a full-screen news topic plays the first one of the next page. */
    @Test
    @Config(shadows = MoviePlayerTest.ShownSurfaceView.class)
    public void theVoicesNextOnAFullScreenTopicsLastLoadedNewsPlaysTheNextPage() throws Exception {
        List<MediaPlayer> players = newsPlayers();
        signIn();
        TopicNewsActivity topic = newsTopic(1, 1, "P_N001");
        assertEquals(news(1), playing(players));
        topic.onVoiceEpisodeNext();
        textsAfterLoading(topic);
        assertEquals(news(2), playing(players));
    }

    /** Asked by voice for the previous news on the first one loaded, a full-screen news topic plays the last one of the page before. */
    @Test
    @Config(shadows = MoviePlayerTest.ShownSurfaceView.class)
    public void theVoicesPreviousOnAFullScreenTopicsFirstLoadedNewsPlaysThePageBefore() throws Exception {
        List<MediaPlayer> players = newsPlayers();
        signIn();
        TopicNewsActivity topic = newsTopic(1, 2, "P_N002");
        assertEquals(news(2), playing(players));
        topic.onVoiceEpisodePrev();
        textsAfterLoading(topic);
        assertEquals(news(1), playing(players));
    }

    /** Asked by voice for the next news on the last one loaded, a news topic of three pages plays the third page's once two are loaded. */
    @Test
    @Config(shadows = MoviePlayerTest.ShownSurfaceView.class)
    public void theVoicesNextAfterTwoLoadedPagesPlaysTheThirdPage() throws Exception {
        try (AutoCloseable third = thirdNews()) {
            List<MediaPlayer> players = newsPlayers();
            signIn();
            TopicNewsActivity topic = newsTopic(1, 1, null);
            assertEquals(news(1), playing(players));
            topic.onVoiceEpisodeNext();
            textsAfterLoading(topic);
            assertEquals(news(2), playing(players));
            topic.onVoiceEpisodeNext();
            textsAfterLoading(topic);
            assertEquals(news(3), playing(players));
        }
    }

    /** Asked by voice for the previous news on the first one loaded, a full-screen news topic started on page 3 plays page 1's once 2 is loaded. */
    @Test
    @Config(shadows = MoviePlayerTest.ShownSurfaceView.class)
    public void theVoicesPreviousAfterTwoLoadedPagesPlaysTheFirstPage() throws Exception {
        try (AutoCloseable third = thirdNews()) {
            List<MediaPlayer> players = newsPlayers();
            signIn();
            TopicNewsActivity topic = newsTopic(1, 3, "P_N003");
            assertEquals(news(3), playing(players));
            topic.onVoiceEpisodePrev();
            textsAfterLoading(topic);
            assertEquals(news(2), playing(players));
            topic.onVoiceEpisodePrev();
            textsAfterLoading(topic);
            assertEquals(news(1), playing(players));
        }
    }

    /** The news clips' addresses, by the number of their news (1 今日城市, 2 天气早知道, 3 午间快讯 of thirdNews). */
    static DataSource news(int n) {
        return DataSource.toDataSource("http://127.0.0.1:8080/media/V_N00" + n + ".m3u8");
    }

    /** The media players made from here on, the news clips known to the decoder. */
    static List<MediaPlayer> newsPlayers() {
        for (int n = 1; n <= 3; n++) ShadowMediaPlayer.addMediaInfo(news(n), new ShadowMediaPlayer.MediaInfo(300 * 1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** The source of the player that plays now. */
    static DataSource playing(List<MediaPlayer> players) throws Exception {
        return shadowOf(MoviePlayerTest.startedPlayer(players)).getDataSource();
    }

    /** The news topic AL_CITY, pageSize news a page: with its list (no item code), or full screen on the item of the given page. */
    static TopicNewsActivity newsTopic(int pageSize, int fullScreenPage, String itemCode) {
        Intent intent = new Intent("bestv.ott.action.topicnews").putExtra("AlbumCode", "AL_CITY")
                .putExtra("AlbumCategoryCode", "CAT_NEWS").putExtra("pageSize", pageSize);
        if (itemCode != null) {
            intent.putExtra("isFullScreen", true).putExtra("index", fullScreenPage).putExtra("albumItemCode", itemCode)
                    .putExtra("albumParentCode", "CAT_NEWS");
        }
        return Robolectric.buildActivity(TopicNewsActivity.class, intent).setup().get();
    }

    /** Gives the content server's AL_CITY a third news, 午间快讯 (P_N003), until closed. */
    @SuppressWarnings("unchecked")
    static AutoCloseable thirdNews() throws Exception {
        java.lang.reflect.Field field = StubServers.class.getDeclaredField("data");
        field.setAccessible(true);
        Map<String, Object> data = (Map<String, Object>) field.get(servers);
        List<Object> programs = (List<Object>) data.get("programs");
        Map<String, Object> clip = new LinkedHashMap<>(), third = new LinkedHashMap<>();
        clip.put("code", "V_N003");
        clip.put("title", "午间快讯");
        clip.put("duration", 300);
        third.put("code", "P_N003");
        third.put("category", "CAT_NEWS");
        third.put("title", "午间快讯");
        third.put("episodes", new ArrayList<Object>(Collections.singletonList(clip)));
        List<Object> album = null;
        for (Object a : (List<Object>) ((Map<String, Object>) data.get("albums")).get("items")) {
            if ("AL_CITY".equals(((Map<String, Object>) a).get("code"))) album = (List<Object>) ((Map<String, Object>) a).get("programs");
        }
        List<Object> city = album;
        programs.add(third);
        city.add("P_N003");
        return () -> {
            programs.remove(third);
            city.remove("P_N003");
        };
    }
}
