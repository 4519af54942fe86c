/*
 * Exercises the news screens under Robolectric, opening each one from the same intent the news
 * action sends, with stub servers on port 8080 started once per class and signed out after each
 * test. The config shadows stand in for window focus and for a surface view whose surface exists.
 * Playback tests register media info for each address ShadowMediaPlayer will be given and record
 * every created player in order. MoviePlayerTest.startedPlayer then waits until the newest of them
 * has started, and the test compares its data source with the expected address. Two tests switch
 * the static EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH to false for the page-wide address
 * request and restore it to true in finally, since the field is shared by every later test in the
 * JVM.
 */
package com.lanvezo.online;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.lanvezo.online.activity.NewsActivity;
import com.lanvezo.online.activity.TipsFullScreenPlayActivity;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.launcher.AndroidKeys;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static com.lanvezo.online.OnlineVideoTest.signIn;
import static com.lanvezo.online.OnlineVideoTest.textsAfterLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news screens from the intents that ActionControlActivity sends for a news item (NewsParse). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidKeys.FocusShadow.class, MoviePlayerTest.ShownSurfaceView.class})
public class NewsScreensTest {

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

    @Test
    public void aNewsCategoryOpensItsChainPlayList() throws Exception {
        signIn();
        // The list screen is given "CAT_NEWS#" as CategoryCode and plain "CAT_NEWS" as
        // CategoryItemCode; both values are passed exactly as the news action sends them.
        Intent intent = new Intent("com.lanvezo.online.chainbroadcast").putExtra("CategoryCode", "CAT_NEWS#")
                .putExtra("CategoryItemCode", "CAT_NEWS").putExtra("ItemCode", "P_N001")
                .putExtra("ItemIndex", -1).putExtra("SeekTime", -1);
        Activity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // The returned strings are what the assertions search for titles, the category heading and
        // the page counter.
        List<String> texts = textsAfterLoading(news);
        // the category's programs from the content server in the list, with its title and page number
        assertTrue(texts.toString(), texts.contains("今日城市") && texts.contains("天气早知道"));
        assertTrue(texts.toString(), texts.contains("资讯-资讯") && texts.contains("1/1"));
    }

    @Test
    public void aSingleNewsItemOpensTheTipsPlayerWhichPlaysIt() throws Exception {
        String url = "http://127.0.0.1:8080/media/V_N001.m3u8";
        // ShadowMediaPlayer needs registered info for each data source it is handed: here 900 *
        // 1000 ms (900 s) of media with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(900 * 1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Players are appended in creation order, and startedPlayer reads only the last one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signIn();
        Intent intent = new Intent("com.lanvezo.online.tipsactivity").putExtra("CategoryCode", "CAT_NEWS")
                .putExtra("CategoryItemCode", "CAT_NEWS").putExtra("ItemCode", "P_N001")
                .putExtra("ItemIndex", -1).putExtra("SeekTime", -1)
                .putExtra("DisposePlayRecord", false).putExtra("CanSelectItem", false);
        Activity tips = Robolectric.buildActivity(TipsFullScreenPlayActivity.class, intent).setup().get();
        // the news's address from the play server plays
        MediaPlayer decoder = MoviePlayerTest.startedPlayer(players);
        assertEquals(DataSource.toDataSource(url), shadowOf(decoder).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(decoder).getState());
        // the first Back only shows the top bar's exit tip; the player stays
        AndroidKeys.focusWindow(tips);
        // Back is pressed after the window is focused, so the key reaches the screen as it would
        // on a device.
        AndroidKeys.press(tips, KeyEvent.KEYCODE_BACK);
        List<String> texts = textsAfterLoading(tips);
        // The exit tip text is looked up from the app's resources, so the check follows any change
        // to the string.
        assertTrue(texts.toString(), texts.contains(tips.getString(R.string.toast_exit_info)));
        // The first Back must leave the activity running.
        assertFalse(tips.isFinishing());
    }

    /** Asked by voice for the previous news while the category's first one plays, the chain plays its last one. */
    @Test
    public void theVoicesPreviousOnTheFirstNewsPlaysTheLastOne() throws Exception {
        String first = "http://127.0.0.1:8080/media/V_N001.m3u8", last = "http://127.0.0.1:8080/media/V_N002.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(900 * 1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(last), new ShadowMediaPlayer.MediaInfo(300 * 1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signIn();
        Intent intent = new Intent("com.lanvezo.online.chainbroadcast").putExtra("CategoryCode", "CAT_NEWS#")
                .putExtra("CategoryItemCode", "CAT_NEWS").putExtra("ItemCode", "P_N001")
                .putExtra("ItemIndex", -1).putExtra("SeekTime", -1);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals(DataSource.toDataSource(first), shadowOf(MoviePlayerTest.startedPlayer(players)).getDataSource());
        // Called directly on the activity, in place of a real voice event.
        news.onVoiceEpisodePrev();
        // The texts are not used: the call only lets the screen settle, so the player for the
        // previous news is created before startedPlayer checks the newest player.
        textsAfterLoading(news);
        // The previous news of the first item wraps round to V_N002, the last one.
        assertEquals(DataSource.toDataSource(last), shadowOf(MoviePlayerTest.startedPlayer(players)).getDataSource());
    }

    /** A news category's chain plays its first news when the play server sends the addresses of the page's news from it on. */
    @Test
    public void aNewsCategoryPlaysItsFirstNewsFromThePagesAddresses() throws Exception {
        String first = "http://127.0.0.1:8080/media/V_N001.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(900 * 1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signIn();
        // an operator whose configuration asks for the page's addresses in one request
        EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = false;
        try {
            Intent intent = new Intent("com.lanvezo.online.chainbroadcast").putExtra("CategoryCode", "CAT_NEWS#")
                    .putExtra("CategoryItemCode", "CAT_NEWS").putExtra("ItemCode", "P_N001")
                    .putExtra("ItemIndex", -1).putExtra("SeekTime", -1);
            Robolectric.buildActivity(NewsActivity.class, intent).setup();
            // The first news must still be the one played from the page-wide answer.
            assertEquals(DataSource.toDataSource(first), shadowOf(MoviePlayerTest.startedPlayer(players)).getDataSource());
        } finally {
            // Restores the default value for every test that runs after this one.
            EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = true;
        }
    }

    /** The tips player opened on a category's first news, with its news to choose from, plays it when the play server sends the addresses of the page's news from it on. */
    @Test
    public void theTipsPlayerOfACategoryPlaysItsFirstNewsFromThePagesAddresses() throws Exception {
        String first = "http://127.0.0.1:8080/media/V_N001.m3u8", second = "http://127.0.0.1:8080/media/V_N002.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(900 * 1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(300 * 1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        signIn();
        // an operator whose configuration asks for the page's addresses in one request
        EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = false;
        try {
            Intent intent = new Intent("com.lanvezo.online.tipsactivity").putExtra("CategoryCode", "CAT_NEWS")
                    .putExtra("ItemCode", "P_N001").putExtra("ItemIndex", 0).putExtra("CanSelectItem", true);
            Robolectric.buildActivity(TipsFullScreenPlayActivity.class, intent).setup();
            // V_N001, the first of the page's addresses, must be the one that plays.
            assertEquals(DataSource.toDataSource(first), shadowOf(MoviePlayerTest.startedPlayer(players)).getDataSource());
        } finally {
            EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = true;
        }
    }
}
