/*
 * Renders home-screen floors holding one guide video cell and follows how GuideVideoSupportManager
 * decides playback as focus, pause, resume and screen removal change. showFloors builds the
 * manager with a view holder that records play and destroy calls into events. It then binds one
 * floor collection into as many SingleFloorViewHolder views as asked, stacked in a FrameLayout
 * that becomes the activity's content. Each test finds the GuideVideoView, walks up to its
 * focusable cell and drives it, judging playback by whether the view's first child is a
 * SurfaceView. Local servers on port 8080 supply the media address and poster, and sign-in state
 * is reset after every test.
 */
package com.lanvezo.ott.launcher.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.adapter.base.SingleFloorViewHolder;
import com.lanvezo.ott.launcher.bean.SingleFloorCollection;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.widget.cell.ChannelConsumerInterface;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A home-screen floor with a guide video cell (show type 4): the manager that the launcher hands to
 * its floors plays the cell's video once it is on screen, and stops it when the page pauses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuideVideoSupportManagerTest {

    private static StubServers servers;
    /**
     * Records the manager's view-holder callbacks in order, e.g. [play, destroy] after a focus and
     * a pause. Each test instance starts with it empty.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Host for all floors, built fresh before each test.
     */
    private Activity activity;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays any address for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app signs in at its start (start-up guide) before the home screen shows.
        SignedOut.signIn();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    private GuideVideoSupportManager showFloor(String itemCode) {
        // One floor whose cell has no poster URL.
        return showFloors(itemCode, "", 1);
    }

    /** Shows the given number of floors, one over the other, each with an equal guide cell. */
    private GuideVideoSupportManager showFloors(String itemCode, String poster, int floors) {
        // All fields are fixed except the item code and the poster URL; the address assertion ties
        // this item code to the URL that is played.
        RecommendItem item = new RecommendItem("Guide", "", poster, "", 1, 0, "", itemCode, "CAT_MOVIE",
                Collections.<String>emptyList());
        return showFloors(new Recommend("R_GUIDE", 4, 0, "", 0, 0, 2, 1, Arrays.asList(item)), floors);
    }

    private GuideVideoSupportManager showFloors(Recommend guide, int floors) {
        // One manager is handed to every floor holder, so in the two-floor test both cells report
        // to the same manager.
        GuideVideoSupportManager manager = new GuideVideoSupportManager();
        manager.setViewHolder(new GuideVideoSupportManager.IVideoViewHolder() {
            @Override
            public boolean couldGuideVideoPlay() {
                // Always allows playing, so the manager's own handling of focus, pause and
                // visibility decides the outcome.
                return true;
            }

            @Override
            public void onGuideVideoPlay() {
                events.add("play");
            }

            @Override
            public void onGuideVideoDestroy() {
                events.add("destroy");
            }
        });
        // Program lookups give nothing: no current channel, no program data and no recommended
        // program.
        ProgramInterface programs = new ProgramInterface() {
            @Override
            public String getCurrentPlayChannel() {
                return "";
            }

            @Override
            public void getProgram(String channelId, ChannelConsumerInterface consumer) {
            }

            @Override
            public Pair<Program, String> getRecommendProgram(String channelId, String channelName) {
                return null;
            }
        };
        // Every holder binds this same collection instance, so all floors show an equal guide
        // recommend.
        SingleFloorCollection collection = new SingleFloorCollection(new Floor("F_GUIDE", "B_GUIDE", "Guide", 1, 4,
                "16:9", 0, Collections.singletonList(guide)));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        for (int i = 0; i < floors; i++) {
            // The click and focus listeners do nothing; null fills a parameter these tests do not
            // use.
            SingleFloorViewHolder holder = new SingleFloorViewHolder(activity, v -> { }, (v, f) -> { }, manager,
                    programs, null, ExtraDataSource.getInstance());
            root.addView(holder.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.bindFloorCollection(collection, false, false);
        }
        // Idles once so work posted during binding runs before the test looks up views.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /**
     * Depth-first search returning the first GuideVideoView found in child order, or null if the
     * tree has none.
     */
    private static GuideVideoView guideView(View view) {
        if (view instanceof GuideVideoView) {
            return (GuideVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GuideVideoView found = guideView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean showsVideo(GuideVideoView view) {
        // Video counts as shown only when the first child is a SurfaceView; a poster alone adds no
        // such child.
        return view.getChildCount() > 0 && view.getChildAt(0) instanceof SurfaceView;
    }

    /** Lets the main looper run while the app's timers and server calls go on, up to 10 s. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s bound. The condition is checked after each
        // idle, and false means it never held.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void theFocusedGuideVideoPlaysAndStopsWhenThePagePauses() throws Exception {
        GuideVideoSupportManager manager = showFloor("P_M001");
        GuideVideoView view = guideView(activity.getWindow().getDecorView());
        View cell = view;
        // Climbs from the guide view to its nearest focusable ancestor, the cell that takes focus.
        // If no ancestor were focusable, this would fail at the root.
        while (!cell.isFocusable()) {
            cell = (View) cell.getParent();
        }

        // The operator's setting (TM_LAUNCHER_GUIDE_VIDEO_PLAY_FOCUSED=1 at sign-in) lets only the
        // focused cell play: on screen alone it shows its poster.
        assertFalse(waitFor(() -> showsVideo(view) || !events.isEmpty()));
        assertFalse(manager.isGuideVideoPlaying());

        assertTrue(cell.requestFocus());
        // Focusing the cell is what starts playback, and the play callback fires once.
        assertTrue("guide video shown", waitFor(() -> showsVideo(view)));
        assertTrue(manager.isGuideVideoPlaying());
        assertEquals(Collections.singletonList("play"), events);
        // The address is resolved from the item code through the server; host and port are those
        // of the local server.
        assertEquals("http://127.0.0.1:8080/media/V_M001.m3u8", manager.getCurrentPlayUrl(view.getRecommend()));

        manager.onPause();
        // Part of the teardown runs on the main looper. After idling, the player has stopped, the
        // SurfaceView is gone and destroy follows play in events.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isGuideVideoPlaying());
        assertFalse(showsVideo(view));
        assertEquals(Arrays.asList("play", "destroy"), events);
    }

    /** The address came while the page was paused: back, the focused cell plays after the start delay (1 s). */
    @Test
    public void aGuideWhoseAddressCameWhilePausedPlaysOnResume() throws Exception {
        // This time the cell has a poster served by the local server.
        GuideVideoSupportManager manager = showFloors("P_M001", servers.baseUrl() + "/img/P001", 1);
        GuideVideoView view = guideView(activity.getWindow().getDecorView());
        View cell = view;
        while (!cell.isFocusable()) {
            cell = (View) cell.getParent();
        }
        assertTrue(cell.requestFocus());
        // Pauses right after focusing, so the poster load and the address lookup finish while the
        // page is paused.
        manager.onPause();
        for (int i = 0; i < 100; i++) { // the poster shows and the address comes within 2 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Allows up to 2 s (100 × 20 ms), twice the 1 s start delay, and stops early once video
        // shows.
        manager.onResume();
        for (int i = 0; i < 100 && !showsVideo(view); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("guide video shown", showsVideo(view));
    }

    /** A news guide (show type 5) whose category the content server lacks shows the recommend's own title. */
    @Test
    public void aNewsGuideWithoutProgramsShowsItsOwnTitle() throws Exception {
        // The item code is empty and the category is one the content server does not have, so no
        // program title can replace the recommend's own.
        RecommendItem item = new RecommendItem("News", "", "", "", 1, 0, "", "", "CAT_GONE",
                Collections.<String>emptyList());
        showFloors(new Recommend("R_NEWS", 5, 0, "", 0, 0, 2, 1, Arrays.asList(item)), 1);
        GuideVideoView view = guideView(activity.getWindow().getDecorView());
        // String.valueOf turns a null title into the string "null", so the comparison never throws
        // while the title is unset.
        assertTrue(waitFor(() -> "News".equals(String.valueOf(view.getTitle()))));
    }

    /** Two floors show an equal guide; when the first leaves the screen, the focused other one plays it. */
    @Test
    public void aGuideSharedByTwoFloorsPlaysInTheFloorLeftOnScreen() throws Exception {
        GuideVideoSupportManager manager = showFloors("P_M001", servers.baseUrl() + "/img/P001", 2);
        // The content frame's first child is the FrameLayout built by showFloors, whose children
        // are the floor views in order.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        GuideVideoView second = guideView(root.getChildAt(1));
        View cell = second;
        while (!cell.isFocusable()) {
            cell = (View) cell.getParent();
        }
        assertTrue(cell.requestFocus());
        // Allows 75 × 20 ms = 1.5 s of real time, more than the 200 ms each guide view must stay
        // on screen to take part.
        for (int i = 0; i < 75; i++) { // both guide views take part once they stay on screen for 200 ms
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Removing the first floor takes its guide off screen and leaves the focused second cell
        // as the one to play.
        root.removeViewAt(0);
        assertTrue("guide video shown", waitFor(() -> showsVideo(second)));
        assertTrue(manager.isGuideVideoPlaying());
    }
}
