/*
 * Robolectric tests that open the stream activity against a local stub server and check what it
 * shows for a given "param" extra, followed by plain unit tests of how the channel and program
 * list adapters take in later pages. The stub server is shared by the whole class. Each test signs
 * in before it runs and signs out after it, so login state carries over from no earlier test. The
 * open helper sets the activity up, then pumps the main looper for about four seconds so that
 * background loads can post their results. The followCount helper mirrors adapter notifications
 * the way a RecyclerView would, so a test can tell whether the count those notifications add up to
 * matches getItemCount.
 */
package com.lanvezo.ott.launcher.wrapper;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.adapter.ChannelMovieListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramMovieListAdapter;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.recycleview.wrapper.HeaderFooterWrapper;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart (video stream) window opened with an online-stream position in the extra "param" (…|15|…|package|channel):
 * it shows the video stream at that channel of the content server's channel package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SmartActivityTest {
    /**
     * Started once before the first test and stopped after the last one, so every activity in this
     * class talks to the same stub instance.
     */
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
        // The context singleton is set up with the Robolectric application before the auth load,
        // which runs against it.
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        // Runs the tasks that the auth load posted to the main looper, so sign-in has settled
        // before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        // Resets sign-in state after each test so the next test's signIn starts from a reset
        // state.
        SignedOut.reset();
    }

    /**
     * A null param leaves the extra out entirely, while an empty string puts in an empty extra;
     * the closing test exercises both cases.
     */
    private static SmartActivity open(String param) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartActivity.class);
        if (param != null) intent.putExtra("param", param);
        // setup() drives the activity through create, start and resume, so its fragments are
        // attached before the looper is pumped.
        SmartActivity activity = Robolectric.buildActivity(SmartActivity.class, intent).setup().get();
        // Eighty rounds of idle plus a 50 ms sleep come to about 4 s of wall time. The sleep gives
        // worker threads time to finish their calls to the stub, and idle then runs the results
        // they post on the main thread. Without this loop the fragments would not show their data
        // yet.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * Collects text depth-first into out and returns the same list. A view that is not VISIBLE is
     * skipped along with all its children, so hidden labels never count, and TextViews with empty
     * text are left out.
     */
    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Returns the first VideoStreamFragment held by the framework fragment manager, or null if
     * there is none, which the test then asserts against.
     */
    private static VideoStreamFragment stream(SmartActivity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof VideoStreamFragment) return (VideoStreamFragment) f;
        }
        return null;
    }

    @Test
    public void showsTheStreamAtTheChannelOfThePosition() throws Exception {
        // The fourth and fifth pipe-separated fields carry the channel package and the channel
        // that the activity should show.
        SmartActivity activity = open("stream|15|smart|PKG_ALL|CAT_MOVIE");
        VideoStreamFragment stream = stream(activity);
        assertNotNull(stream);
        assertTrue(stream.isVisible());
        List<String> texts = texts(stream.getView(), new ArrayList<String>());
        // The collected list serves as the failure message, so a failing run shows every visible
        // text on screen.
        assertTrue(texts.toString(), texts.contains("全部频道"));
    }

    @Test
    public void aPositionWithoutChannelShowsTheParameterError() throws Exception {
        // Only three fields, with no package or channel, so an error dialog is expected instead of
        // the stream.
        open("stream|15|smart");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutAPositionTheWindowCloses() throws Exception {
        // Both the missing extra and the empty one must finish the activity during setup.
        assertTrue(open(null).isFinishing());
        assertTrue(open("").isFinishing());
    }

    @Test
    public void aLaterChannelPageIsReportedAsItsOwnChannelsOnly() {
        // Twenty channels per page: the first page holds C0 to C19, and the third page holds C40
        // to C59.
        List<Channel> first = new ArrayList<>(), third = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            first.add(new Channel("C" + i, "频道" + i, "MOVIE", 1));
            third.add(new Channel("C" + (40 + i), "频道" + (40 + i), "MOVIE", 1));
        }
        // The adapter reports 60 items from the start. Later pages fill slots inside that size
        // rather than growing it.
        ChannelMovieListAdapter<Channel> adapter = new ChannelMovieListAdapter<>(RuntimeEnvironment.getApplication(),
                new ChannelPage("PKG_ALL", 1, 1, first), 60);
        // Records each range-changed notification as a (start, count) pair.
        final List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
                changed.add(itemCount);
            }
        });
        int[] count = followCount(adapter);
        // Page 3 with 20 channels per page fills slots (3 − 1) × 20 = 40 through 59, so a single
        // change of [40, 20] is expected.
        adapter.insertChannel(new ChannelPage("PKG_ALL", 3, 1, third), true);
        assertEquals("[40, 20]", changed.toString());
        // Only a change notification was sent, with no insert or remove, so the followed count
        // stays at 60.
        assertEquals(60, count[0]);
    }

    /** Follows an adapter's notifications as a list does, and keeps the item count they add up to. */
    private static int[] followCount(final RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer update a value the caller keeps. Range
        // changes don't alter the count, so they are not followed.
        final int[] count = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change can't be tracked by deltas, so the count is re-read from the
                // adapter.
                count[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Insert and remove notifications adjust the count by their delta. If an adapter
                // reports deltas that don't match its real size, the followed count drifts away
                // from getItemCount.
                count[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                count[0] -= itemCount;
            }
        });
        return count;
    }

    @Test
    public void aLaterProgramPageFillsItsSlotsWithoutAddingToTheListsCount() {
        List<Program> first = new ArrayList<>(), second = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            first.add(new Program("P" + i));
            second.add(new Program("P" + (10 + i)));
        }
        ProgramMovieListAdapter<Program> adapter = new ProgramMovieListAdapter<>(RuntimeEnvironment.getApplication(),
                new ProgramPage("CAT_MOVIE", "电影", "MOVIE", 1, 1, first), 30);
        int[] count = followCount(adapter);
        // Page 2 fills slots 10 to 19 of the 30, so both the real count and the notified count
        // must stay at 30.
        adapter.insertProgram(new ProgramPage("CAT_MOVIE", "电影", "MOVIE", 2, 1, second), true);
        assertEquals(30, adapter.getItemCount());
        assertEquals(30, count[0]);
    }

    @Test
    public void aLastChannelPageThatChangesTheCountKeepsTheListsCount() {
        List<Channel> first = new ArrayList<>(), last = new ArrayList<>();
        for (int i = 0; i < 20; i++) first.add(new Channel("C" + i, "频道" + i, "MOVIE", 1));
        // The last page holds only 7 channels, so the list should end at 20 + 7 = 27 items instead
        // of 60.
        for (int i = 0; i < 7; i++) last.add(new Channel("C" + (20 + i), "频道" + (20 + i), "MOVIE", 1));
        ChannelMovieListAdapter<Channel> adapter = new ChannelMovieListAdapter<>(RuntimeEnvironment.getApplication(),
                new ChannelPage("PKG_ALL", 1, 1, first), 60);
        // The shown count follows the wrapper's notifications, which checks that the adapter's
        // shrink reaches observers of the wrapper too.
        HeaderFooterWrapper wrapper = new HeaderFooterWrapper(RuntimeEnvironment.getApplication(), adapter);
        int[] count = followCount(adapter), shown = followCount(wrapper);
        // Shrinking from 60 to 27 has to be notified either as a removal of 33 or as a full
        // change, or else the followed counts stay at 60.
        adapter.insertChannel(new ChannelPage("PKG_ALL", 2, 0, last), true);
        assertEquals(27, adapter.getItemCount());
        assertEquals(27, count[0]);
        assertEquals(27, shown[0]);
    }

    @Test
    public void aLaterProgramPageBeyondTheChannelCountIsAppended() {
        List<Program> first = new ArrayList<>(), second = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            first.add(new Program("P" + i));
            second.add(new Program("P" + (10 + i)));
        }
        ProgramMovieListAdapter<Program> adapter = new ProgramMovieListAdapter<>(RuntimeEnvironment.getApplication(),
                new ProgramPage("CAT_MOVIE", "电影", "MOVIE", 1, 1, first), 10);
        // Page 3 starts at slot (3 − 1) × 10 = 20, which lies beyond the size of 10, so the page
        // is appended and the count becomes 20 + 10 = 30.
        adapter.insertProgram(new ProgramPage("CAT_MOVIE", "电影", "MOVIE", 3, 1, second), true);
        assertEquals(30, adapter.getItemCount());
        assertEquals(second.get(0), adapter.getProgram(20));
    }

    @Test
    public void aNullPageLeavesTheLaterPagesFound() {
        List<Channel> first = new ArrayList<>(), second = new ArrayList<>();
        List<Program> programs = new ArrayList<>(), morePrograms = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            first.add(new Channel("C" + i, "频道" + i, "MOVIE", 1));
            second.add(new Channel("C" + (20 + i), "频道" + (20 + i), "MOVIE", 1));
        }
        for (int i = 0; i < 10; i++) {
            programs.add(new Program("P" + i));
            morePrograms.add(new Program("P" + (10 + i)));
        }
        ChannelMovieListAdapter<Channel> channels = new ChannelMovieListAdapter<>(RuntimeEnvironment.getApplication(),
                new ChannelPage("PKG_ALL", 1, 1, first), 60);
        // A null page must be taken in without throwing, and it must not shift where later pages
        // are found.
        channels.insertChannel(null, true);
        channels.insertChannel(new ChannelPage("PKG_ALL", 2, 1, second), true);
        // With 20 channels per page, position 20 is the first slot of page 2.
        assertEquals(2, channels.getPageIndex(20));
        ProgramMovieListAdapter<Program> adapter = new ProgramMovieListAdapter<>(RuntimeEnvironment.getApplication(),
                new ProgramPage("CAT_MOVIE", "电影", "MOVIE", 1, 1, programs), 30);
        adapter.insertProgram(null, true);
        adapter.insertProgram(new ProgramPage("CAT_MOVIE", "电影", "MOVIE", 2, 1, morePrograms), true);
        // With 10 programs per page, position 10 is the first slot of page 2.
        assertEquals(2, adapter.getPageIndex(10));
    }
}
