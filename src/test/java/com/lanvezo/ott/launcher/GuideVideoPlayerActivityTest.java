/*
 * Starts the guide video player with a channel code and no play URL, runs the main looper for a
 * fixed stretch of real time, then checks which source the last created MediaPlayer was given. The
 * ShownSurfaceView shadow gives the player a surface to draw on. A create listener set before each
 * test collects every MediaPlayer made. ShadowMediaPlayer is told about the stub server's stream
 * so it can prepare it. Each test signs in first and is reset after, with stub servers for the
 * whole class.
 */
package com.lanvezo.ott.launcher;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen guide video as the home screen's guide-video tile opens it (extras channel_code, play_url, is_live):
 * without an address in the intent, the play server's address for the tile's item is played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GuideVideoPlayerActivityTest.ShownSurfaceView.class)
public class GuideVideoPlayerActivityTest {

    /** A surface view whose surface exists, as on a device once the window is shown. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Created once per holder, so every getSurface call on this view returns the same
            // surface.
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // Replaces the shadow's own holder for every SurfaceView, the player's included.
            return holder;
        }
    }

    private static StubServers servers;
    /**
     * A new list per test instance; the listener set in signIn fills only the current test's list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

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
        // Set before the activity exists, so a player created during its setup is recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    private static GuideVideoPlayerActivity open(String channelCode, String playUrl) {
        // is_live is true in both tests; only the channel code varies, and play_url is always
        // null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideVideoPlayerActivity.class)
                .putExtra("channel_code", channelCode).putExtra("play_url", playUrl).putExtra("is_live", true);
        return Robolectric.buildActivity(GuideVideoPlayerActivity.class, intent).setup().get();
    }

    private void settle() throws Exception {
        // Runs a fixed 60 passes of 50 ms, about 3 s, with no early exit, because the second test
        // checks that nothing is created in that time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void playsThePlayServersAddressOfTheTilesItem() throws Exception {
        String url = "http://127.0.0.1:8080/media/V_M001.m3u8";
        // ShadowMediaPlayer prepares only sources it has media info for; this one lasts 600 × 1000
        // = 600000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600 * 1000, 0));
        GuideVideoPlayerActivity activity = open("P_M001", null);
        settle();
        assertFalse(players.isEmpty());
        // The last player made is taken as the one in use; any earlier ones aren't checked.
        MediaPlayer decoder = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(url), shadowOf(decoder).getDataSource());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anItemThePlayServerDoesNotKnowPlaysNothing() throws Exception {
        GuideVideoPlayerActivity activity = open("P_NO_SUCH_ITEM", null);
        settle();
        // No MediaPlayer is created at all for the unknown item.
        assertTrue(players.isEmpty());
        // The screen stays open with its blank surface; Home closes it.
        assertFalse(activity.isFinishing());
    }
}
