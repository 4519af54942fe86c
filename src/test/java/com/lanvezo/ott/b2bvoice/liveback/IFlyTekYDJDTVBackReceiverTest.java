/*
 * Sends the TVBACK broadcast with a channel code and a start and end date and time after a
 * sign-in, then finds the replay activity that the receiver started. It builds that activity and
 * fires surfaceCreated so the player can begin. The test then polls the private mPlayUrl and
 * mVideoDataInited fields, idling the main looper and sleeping between tries, because both are
 * filled by background work. ShadowMediaPlayer reports a 30-minute duration for every source, and
 * the surface view shadow from MoviePlayerTest is installed through @Config.
 */
package com.lanvezo.ott.b2bvoice.liveback;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.MoviePlayerTest;
import com.lanvezo.ott.b2bvoice.ChannelListServiceTest;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice host's replay command (TVBACK) opens the replay screen, which plays the channel's look-back address
 * (from the channel list the sign-in fetched) for the command's time window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoviePlayerTest.ShownSurfaceView.class)
public class IFlyTekYDJDTVBackReceiverTest {

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /**
     * Depth-first search of the view tree for the first SurfaceView; returns null if the tree has
     * none.
     */
    private static SurfaceView surface(View v) {
        if (v instanceof SurfaceView) return (SurfaceView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView found = surface(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theReplayCommandPlaysTheChannelsLookBackForItsTimeWindow() throws Exception {
        // 1800 * 1000 ms is 30 minutes, the length of the 08:30 to 09:00 window; the second
        // argument, 0, is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1800 * 1000, 0));
        // Started inside the test so that the finally block stops it even when an assertion fails.
        StubServers servers = StubServers.start(8080);
        try {
            Application app = ChannelListServiceTest.signInAndRunChannelList();
            app.sendBroadcast(new Intent("com.iflytek.xiri.action.TVBACK").putExtra("channelCode", "CH_NEWS")
                    .putExtra("name", "城市新闻").putExtra("startdate", "2026-12-14").putExtra("starttime", "08:30")
                    .putExtra("enddate", "2026-12-14").putExtra("endtime", "09:00"));
            shadowOf(Looper.getMainLooper()).idle();
            Intent replay;
            // Other activities may have been started during sign-in, so the queue is drained until
            // the replay activity's class appears; null means it was never started.
            do {
                replay = shadowOf(app).getNextStartedActivity();
            } while (replay != null && !IFlyTekYDJDTVBackActivity.class.getName().equals(replay.getComponent().getClassName()));
            assertTrue("the replay screen is opened", replay != null);

            IFlyTekYDJDTVBackActivity screen = Robolectric.buildActivity(IFlyTekYDJDTVBackActivity.class, replay).setup().get();
            // the player's surface comes up, as Android reports it
            SurfaceView view = surface(screen.getWindow().getDecorView());
            // The callbacks are copied into an array first, so a callback that registers or
            // removes callbacks during surfaceCreated cannot disturb the loop.
            ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(holder);
            }
            Field playUrl = IFlyTekYDJDTVBackActivity.class.getDeclaredField("mPlayUrl");
            playUrl.setAccessible(true);
            String url = "";
            // Up to 200 tries 50 ms apart, about 10 seconds, until mPlayUrl is non-blank.
            for (int i = 0; i < 200 && url.trim().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                url = (String) playUrl.get(screen);
            }
            SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Window bounds in epoch seconds, parsed in the JVM's default time zone; 08:30 and
            // 09:00 are 1800 seconds apart, and the URL must carry exactly these two values.
            long start = minutes.parse("2026-12-14 08:30").getTime() / 1000;
            long end = minutes.parse("2026-12-14 09:00").getTime() / 1000;
            assertTrue(url, url.startsWith("http://127.0.0.1:8080/media/lookback/CH_NEWS.m3u8?"));
            assertTrue(url, url.contains("&starttime=" + start + "&endtime=" + end));
            // the first playing event reaches the screen, which adds its listener then; it plays on
            Field inited = IFlyTekYDJDTVBackActivity.class.getDeclaredField("mVideoDataInited");
            inited.setAccessible(true);
            // Same polling budget as for the URL: up to about 10 seconds for the first playing
            // event.
            for (int i = 0; i < 200 && !inited.getBoolean(screen); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(inited.getBoolean(screen));
            // One more idle delivers any events still queued before the player state is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, screen.getMediaPlayer().getPlayState());
        } finally {
            servers.stop();
        }
    }
}
