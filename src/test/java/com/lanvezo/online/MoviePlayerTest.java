package com.lanvezo.online;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.baseplayer.view.PlayerControlBar;
import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.online.activity.TopicLiveActivity;
import com.lanvezo.online.activity.TopicLivePlayerActivity;
import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.online.topic.object.LiveItemInfo;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.service.AutoLoginService;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/**
 * The player as the detail page opens it: it plays the address the play server gives, answers the remote's
 * keys and keeps the play in the history. Robolectric's media player stands in for the decoder and a surface
 * that is always there for the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoviePlayerTest.ShownSurfaceView.class)
public class MoviePlayerTest {

    /** A surface view whose surface exists, as on a device once the window is shown. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static StubServers servers;
    final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void decoder() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void signOut() throws Exception {
        // AsyncTasks run one at a time: the player's preview download waits on Glide, which starts and answers it on the
        // main looper, so it is let finish while the looper runs; left waiting when the test's messages are dropped, it
        // would hold up every later task (the live player's play address)
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        for (int i = 0; i < 600 && !done.await(50, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        SignedOut.reset();
    }

    private static void signIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoLoginService.class);
        Method handle = AutoLoginService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildIntentService(AutoLoginService.class, intent).create().get(), intent);
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The media player made last, once it has started: the play server's answer makes it, under load after more settles. */
    static MediaPlayer startedPlayer(List<MediaPlayer> players) throws Exception {
        for (int i = 0; i < 10 && (players.isEmpty()
                || shadowOf(players.get(players.size() - 1)).getState() != STARTED); i++) {
            settle();
        }
        return players.get(players.size() - 1);
    }

    /** Opens the program's detail page, signed in. */
    private static Activity detailPage(String category, String item, int type) throws Exception {
        signIn();
        Intent intent = new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", category)
                .putExtra("ItemCode", item).putExtra("ItemType", type);
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    /** Opens the program's detail page and presses play there; returns the intent the page starts. */
    private static Intent playOnDetailPage(String category, String item, int type) throws Exception {
        Activity detail = detailPage(category, item, type);
        detail.findViewById(R.id.btn_play).performClick();
        settle();
        return shadowOf(detail).getNextStartedActivity();
    }

    private static void press(Activity activity, int keyCode) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The first view of the tree that matches, or null. */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePlayerPlaysTheServersAddressSeeksPausesAndKeepsThePlayInHistory() throws Exception {
        String url = "http://127.0.0.1:8080/media/V_M001.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5400 * 1000, 0));
        Intent play = playOnDetailPage("CAT_MOVIE", "P_M001", 0);
        MoviePlayerActivity player = Robolectric.buildActivity(MoviePlayerActivity.class, play).setup().get();
        settle();
        MediaPlayer decoder = startedPlayer(players);
        assertEquals(DataSource.toDataSource(url), shadowOf(decoder).getDataSource());
        assertEquals(STARTED, shadowOf(decoder).getState());
        assertEquals(5400, player.getMediaPlayer().getTotalTime());

        PlayerControlBar bar = (PlayerControlBar) find(player.getWindow().getDecorView(), v -> v instanceof PlayerControlBar);
        assertFalse(bar.isShow());
        int before = decoder.getCurrentPosition();
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(bar.isShow());
        assertTrue(before + " -> " + decoder.getCurrentPosition(), decoder.getCurrentPosition() / 1000 >= before / 1000 + 10);

        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PAUSED, shadowOf(decoder).getState());
        // the side bar of the shared player layout is the news player's: nothing of it over the paused player
        assertFalse(player.findViewById(R.id.nav_bar).isShown());
        // the paused player's title and clock are both shown, each apart from the other
        android.graphics.Rect title = new android.graphics.Rect(), clock = new android.graphics.Rect();
        assertTrue(player.findViewById(R.id.content_name).getGlobalVisibleRect(title));
        assertTrue(player.findViewById(R.id.timeTextView).getGlobalVisibleRect(clock));
        assertFalse(title + " " + clock, android.graphics.Rect.intersects(title, clock));
        int position = decoder.getCurrentPosition() / 1000;

        // BACK closes the pause view, then asks for a second BACK, which leaves the player
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_BACK);
        press(player, KeyEvent.KEYCODE_BACK);
        settle();
        assertTrue(player.isFinishing());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lanvezo.ott.provider.bookmark/bookmark"), null, "ItemCode=?", new String[]{"P_M001"}, null)) {
            assertNotNull(c);
            assertTrue(c.moveToFirst());
            assertEquals("山海之间", c.getString(c.getColumnIndex("ItemTitle")));
            assertTrue(c.getInt(c.getColumnIndex("PlayTime")) >= position);
        }
    }

    @Test
    public void aPaidSeriesWithoutOrderIsNotPlayedAndThePlayerAsksForPayment() throws Exception {
        String paid = "http://127.0.0.1:8080/media/V_S002_2.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paid), new ShadowMediaPlayer.MediaInfo(2700 * 1000, 0));
        // not ordered, the page offers ordering instead of play; its episode list asks the player for episode 2
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // as on a TV
        Activity detail = detailPage("CAT_SERIES", "P_S002", 1);
        assertFalse(detail.findViewById(R.id.btn_play).isShown());
        assertTrue(detail.findViewById(R.id.btn_order).isShown());
        // the focus that play gives back as it hides stays on the page: the side bar opens only by LEFT
        assertFalse(detail.findViewById(R.id.nav_side_bar).isShown());
        detail.findViewById(R.id.btn_episode).performClick();
        settle();
        detail.findViewById(R.id.episode_selection_view).findViewById(2).performClick();
        settle();
        Intent play = shadowOf(detail).getNextStartedActivity();
        players.clear();
        // the pay screen opens from the context of env.OttContext, one per process: this test's app, as in a new process
        android.content.Context context = com.lanvezo.ott.env.OttContext.getInstance().getContext();
        com.lanvezo.ott.env.OttContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent pay;
        MoviePlayerActivity player;
        try {
            player = Robolectric.buildActivity(MoviePlayerActivity.class, play).setup().get();
            settle();
            pay = shadowOf(player).getNextStartedActivity();
        } finally {
            com.lanvezo.ott.env.OttContext.getInstance().setContext(context);
        }
        // the play server answers "not ordered": nothing is played, the pay screen opens for that episode and its products
        for (MediaPlayer mp : players) assertFalse(DataSource.toDataSource(paid).equals(shadowOf(mp).getDataSource()));
        assertEquals("bestv.ott.action.pay", pay.getAction());
        String auth = pay.getStringExtra("AuthParam");
        assertTrue(auth, auth.contains("\"itemCode\":\"P_S002\",\"clipCode\":\"V_S002_2\""));
        assertTrue(auth, auth.contains("PRD_VIP_MONTH"));
    }

    @Test
    public void aLiveAlbumsChannelOnAirPlaysItsLiveAddress() throws Exception {
        String live = "http://127.0.0.1:8080/media/live/CH_SPORTS.m3u8";
        // the decoder knows no length (-1), as for a live stream, which ends when its broadcast does: here after a minute
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 0);
        info.events.clear();
        info.scheduleEventAtOffset(60_000, (mp, smp) -> { });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), info);
        signIn();
        Activity album = Robolectric.buildActivity(TopicLiveActivity.class, new Intent().putExtra("AlbumCode", "AL_LIVE")).setup().get();
        settle();
        find(album.getWindow().getDecorView(), v -> v.getTag() instanceof LiveItemInfo
                && "CH_SPORTS".equals(((LiveItemInfo) v.getTag()).mItemCode)).performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals("bestv.ott.action.topiclive.player", play.getAction());
        Activity player = Robolectric.buildActivity(TopicLivePlayerActivity.class, play).setup().get();
        settle();
        MediaPlayer decoder = startedPlayer(players);
        assertEquals(DataSource.toDataSource(live), shadowOf(decoder).getDataSource());
        assertEquals(STARTED, shadowOf(decoder).getState());
        // at the stream's end the player's end handler takes its listeners off while the event is handed round
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        for (int i = 0; i < 10 && !player.isFinishing(); i++) settle();
        assertTrue(player.isFinishing());
    }

    /** A live channel opened without an end time (which the player takes for live) plays on: its end timer has nothing to end at. */
    @Test
    public void aLiveChannelWithoutAnEndTimePlaysOn() throws Exception {
        String live = "http://127.0.0.1:8080/media/live/CH_SPORTS.m3u8";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 0);
        info.events.clear();
        info.scheduleEventAtOffset(60_000, (mp, smp) -> { });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), info);
        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            Activity player = Robolectric.buildActivity(TopicLivePlayerActivity.class,
                    new Intent("bestv.ott.action.topiclive.player").putExtra("playUrl", live)).setup().get();
            assertEquals(STARTED, shadowOf(startedPlayer(players)).getState());
            settle();
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertFalse(player.isFinishing());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** A live player brought back by a new intent for another show plays that show when it starts again. */
    @Test
    public void aLivePlayerGivenANewIntentPlaysTheNewShow() throws Exception {
        String first = "http://127.0.0.1:8080/media/live/CH_SPORTS.m3u8", second = "http://127.0.0.1:8080/media/live/CH_NEWS.m3u8";
        for (String live : new String[]{first, second}) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 0);
            info.events.clear();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), info);
        }
        org.robolectric.android.controller.ActivityController<TopicLivePlayerActivity> controller = Robolectric.buildActivity(
                TopicLivePlayerActivity.class, new Intent("bestv.ott.action.topiclive.player").putExtra("playUrl", first)).setup();
        assertEquals(DataSource.toDataSource(first), shadowOf(startedPlayer(players)).getDataSource());
        controller.pause().stop();
        controller.newIntent(new Intent("bestv.ott.action.topiclive.player").putExtra("playUrl", second));
        controller.restart().resume();
        assertEquals(DataSource.toDataSource(second), shadowOf(startedPlayer(players)).getDataSource());
    }

    /** A live channel whose end time is not in the server's form plays on: its end timer has no end to stop at. */
    @Test
    public void aLiveChannelWithAMalformedEndTimePlaysOn() throws Exception {
        String live = "http://127.0.0.1:8080/media/live/CH_SPORTS.m3u8";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(-1, 0);
        info.events.clear();
        info.scheduleEventAtOffset(60_000, (mp, smp) -> { });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), info);
        com.lanvezo.online.utils.ServerSystemTimeUtil.getInstance().setServerSystemTime(System.currentTimeMillis());
        Activity player = Robolectric.buildActivity(TopicLivePlayerActivity.class, new Intent("bestv.ott.action.topiclive.player")
                .putExtra("playUrl", live).putExtra("endTime", "2030/01/01 20:00:00")).setup().get();
        MediaPlayer decoder = startedPlayer(players);
        settle();
        assertEquals(STARTED, shadowOf(decoder).getState());
        assertFalse(player.isFinishing());
    }

    /** A past show opened for lookback without a start time plays back up to its end. */
    @Test
    public void aLookbackWithoutAStartTimePlaysUpToItsEnd() throws Exception {
        String show = "http://127.0.0.1:8080/media/live/CH_SPORTS.m3u8";
        String lookback = show + "?starttime=0&endtime=" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse("20200101080000").getTime() / 1000;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lookback), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        com.lanvezo.online.utils.ServerSystemTimeUtil.getInstance().setServerSystemTime(System.currentTimeMillis());
        Robolectric.buildActivity(TopicLivePlayerActivity.class, new Intent("bestv.ott.action.topiclive.player")
                .putExtra("playUrl", show).putExtra("endTime", "20200101080000")).setup();
        assertEquals(DataSource.toDataSource(lookback), shadowOf(startedPlayer(players)).getDataSource());
    }
}
