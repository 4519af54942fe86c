/*
 * Runs the history and favourite screens end to end against stub servers on a fixed port, signing
 * in before each test and resetting after it. Each test seeds records through the BookmarkDao and
 * FavoriteDao singletons and opens the screen through the chooser activity. It then polls the main
 * looper with waitFor until the posters (visible views tagged with a ContentBean) or the empty
 * hint appear. Deletions go through the delete dialog and are confirmed by counting provider rows
 * through the ContentResolver, so the screen and the stored data are checked together.
 */
package com.lanvezo.hisfavorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.hisfavorder.activity.HistoryAndFavoriteActivity;
import com.lanvezo.hisfavorder.model.ContentBean;
import com.lanvezo.ott.baseservices.ChooseHistoryAndFavoriteActivity;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.BookmarkDao;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.FavoriteDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.lanvezo.ott.proxy.authen.SignedOut;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * History and favourites: the record/favorite actions reach the poster wall through the chooser, the
 * records come from the bookmark and favourite providers, and the delete dialog removes one or all.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndFavoriteTest {

    /**
     * Shared by every test in the class; it is started once before the first test and stopped once
     * after the last, so the port stays held for the whole class.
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

    /** The app signs in at its start (start-up guide) before these screens are reachable. */
    @Before
    public void signIn() {
        SignedOut.signIn();
    }

    @After
    public void signOut() {
        // Runs after every test, so one test's signed-in state never carries into the next.
        SignedOut.reset();
    }

    /**
     * Polls up to 300 times, draining the main looper before each check and sleeping 50 ms between
     * checks, which gives a condition about 15 seconds of wall time; on timeout it throws
     * AssertionError instead of returning, so the calling test fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Idling first lets work posted back to the main thread, such as loaded records
            // reaching the adapter, run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Builds a movie bookmark with fixed category, type 0, play time 60 and length 600. Records
     * differ only in code, title and createTime, and the createTime strings decide which record is
     * newer.
     */
    static Bookmark bookmark(String code, String title, String time) {
        Bookmark b = new Bookmark();
        b.setItemCode(code);
        b.setItemTitle(title);
        b.setCategoryCode("CAT_MOVIE");
        b.setType(0);
        // The item code is embedded in the uri; the detail-page test later expects this code
        // inside the started intent's param extra.
        b.setUri("bestv.ott.action.online.main:|1||" + code + "|CAT_MOVIE");
        b.setPlayTime(60);
        b.setLength(600);
        b.setCreateTime(time);
        return b;
    }

    /**
     * Same shape as bookmark() but for a series: category CAT_SERIES, type 1, and no play time or
     * length.
     */
    static Favorite favorite(String code, String title, String time) {
        Favorite f = new Favorite();
        f.setItemCode(code);
        f.setItemTitle(title);
        f.setCategoryCode("CAT_SERIES");
        f.setType(1);
        f.setUri("bestv.ott.action.online.main:|1||" + code + "|CAT_SERIES");
        f.setCreateTime(time);
        return f;
    }

    /** Opens the screen the way the app does: the action goes to the chooser, which starts the history screen. */
    static HistoryAndFavoriteActivity open(String action) throws InterruptedException {
        Activity chooser = Robolectric.buildActivity(ChooseHistoryAndFavoriteActivity.class, new Intent(action)).setup().get();
        // A one-element array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the captured value is the only
        // copy; polling is needed because the chooser may start the next screen only after posted
        // work runs.
        waitFor(() -> (next[0] = shadowOf(chooser).getNextStartedActivity()) != null);
        // Whichever action the chooser was given, it must forward to the local hisfav action; that
        // same intent, extras included, then builds the history activity.
        assertEquals("bestv.ott.action.hisfav.local", next[0].getAction());
        HistoryAndFavoriteActivity a = Robolectric.buildActivity(HistoryAndFavoriteActivity.class, next[0]).setup().get();
        return a;
    }

    static List<View> posters(Activity a) {
        List<View> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first walk from the decor view in child order. An invisible view stops the walk for
     * its whole subtree, so posters inside hidden containers are never counted. The resulting
     * order is what "first poster" means in the tests.
     */
    static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getTag() instanceof ContentBean) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        // Titles follow the traversal order of posters(), so index 0 is the title of the first
        // visible poster.
        for (View v : posters(a)) out.add(((ContentBean) v.getTag()).getItemTitle());
        return out;
    }

    static String emptyHint(Activity a) {
        TextView hint = a.findViewById(R.id.emptyHint);
        // Returns null while the hint is hidden, so callers compare with
        // expected.equals(emptyHint(a)) to stay null-safe.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null;
    }

    static int rows(String authority, String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://" + authority + "/" + path), null, null, null, null)) {
            // -1 separates a null cursor from an empty table; try-with-resources skips closing a
            // null resource, so the null case does not throw here.
            return c == null ? -1 : c.getCount();
        }
    }

    static Dialog deleteDialog(Activity a) {
        a.findViewById(R.id.deleteBtn).performClick();
        // Idling lets the click's dialog be created and shown before it is read; if no dialog
        // appears, the older latest dialog (or null) is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aWatchedProgramAppearsInHistoryNewestFirstAndOpensItsDetailPage() throws Exception {
        // Clearing first makes the later count of exactly two hold regardless of what the DAO held
        // before.
        BookmarkDao.getInstance().clear();
        BookmarkDao.getInstance().insert(bookmark("P_M001", "山海之间", "20261201100000"));
        // This second bookmark has the later createTime string, so newest-first ordering must put
        // its title at index 0.
        BookmarkDao.getInstance().insert(bookmark("P_M003", "老街故事", "20261202100000"));

        HistoryAndFavoriteActivity a = open("bestv.ott.action.record");
        waitFor(() -> titles(a).size() == 2);
        assertEquals("老街故事", titles(a).get(0));

        // Clicking the newest poster must start the online detail action, with the item's code
        // inside the param extra.
        posters(a).get(0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", started.getAction());
        assertTrue(started.getStringExtra("param").contains("P_M003"));
    }

    @Test
    public void aFavouriteIsDeletedOneByOneUntilTheEmptyHintShows() throws Exception {
        FavoriteDao.getInstance().clear();
        FavoriteDao.getInstance().insert(favorite("P_S001", "春风十里", "20261201100000"));
        FavoriteDao.getInstance().insert(favorite("P_S003", "海港往事", "20261202100000"));

        HistoryAndFavoriteActivity a = open("bestv.ott.action.favorite");
        waitFor(() -> titles(a).size() == 2);
        // The left button puts the screen into per-item deletion: from then on, clicking a poster
        // deletes it instead of opening it.
        deleteDialog(a).findViewById(R.id.tv_left_btn).performClick();
        // Trace: the newer favourite is first, so this click leaves one row, and the older title
        // is the only poster left.
        posters(a).get(0).performClick();
        waitFor(() -> rows("com.lanvezo.ott.provider.favorite", "favorite") == 1);
        assertEquals("[春风十里]", titles(a).toString());

        // Deleting the last favourite leaves zero rows, and the screen must swap the wall for the
        // no_favorite hint.
        posters(a).get(0).performClick();
        waitFor(() -> rows("com.lanvezo.ott.provider.favorite", "favorite") == 0);
        assertEquals(a.getString(R.string.no_favorite), emptyHint(a));
    }

    @Test
    public void deleteAllEmptiesHistoryButLeavesFavourites() throws Exception {
        BookmarkDao.getInstance().clear();
        FavoriteDao.getInstance().clear();
        BookmarkDao.getInstance().insert(bookmark("P_M001", "山海之间", "20261201100000"));
        BookmarkDao.getInstance().insert(bookmark("P_M004", "极速追踪", "20261203100000"));
        FavoriteDao.getInstance().insert(favorite("P_S001", "春风十里", "20261201100000"));

        HistoryAndFavoriteActivity a = open("bestv.ott.action.record");
        waitFor(() -> titles(a).size() == 2);
        // The right button deletes every history record at once; the favourite inserted above must
        // survive it, as the provider counts below check.
        deleteDialog(a).findViewById(R.id.tv_right_btn).performClick();
        waitFor(() -> a.getString(R.string.no_history).equals(emptyHint(a)));
        assertEquals(0, rows("com.lanvezo.ott.provider.bookmark", "bookmark"));
        assertEquals(1, rows("com.lanvezo.ott.provider.favorite", "favorite"));
        assertTrue(titles(a).isEmpty());
    }

    @Test
    public void deletingOneBookmarkKeepsTheOthers() {
        BookmarkDao.getInstance().clear();
        BookmarkDao.getInstance().insert(bookmark("P_M001", "山海之间", "20261201100000"));
        BookmarkDao.getInstance().insert(bookmark("P_M003", "老街故事", "20261202100000"));
        // Only the record with this code is removed; the other bookmark must remain and be the
        // single row returned.
        BookmarkDao.getInstance().delete("P_M001", 0);
        List<Bookmark> left = BookmarkDao.getInstance().queryAll();
        assertEquals(1, left.size());
        assertEquals("P_M003", left.get(0).getItemCode());
    }

    @Test
    public void withNothingStoredTheHistoryShowsItsEmptyHintAndNoDeleteDialog() throws Exception {
        BookmarkDao.getInstance().clear();
        HistoryAndFavoriteActivity a = open("bestv.ott.action.record");
        waitFor(() -> a.getString(R.string.no_history).equals(emptyHint(a)));
        // Captured before the click, possibly null; the same reference afterwards proves that no
        // new dialog was shown for an empty list.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.deleteBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void theProvidersAnswerTheStoredRecordsToAnotherCaller() {
        BookmarkDao.getInstance().clear();
        FavoriteDao.getInstance().clear();
        BookmarkDao.getInstance().insert(bookmark("P_M001", "山海之间", "20261201100000"));
        FavoriteDao.getInstance().insert(favorite("P_S001", "春风十里", "20261201100000"));

        // Queries through the ContentResolver as an outside caller would. The column names
        // ItemCode, ItemTitle and PlayTime must match the provider's schema.
        ContentResolver other = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = other.query(Uri.parse("content://com.lanvezo.ott.provider.bookmark/bookmark"),
                null, "ItemCode=?", new String[]{"P_M001"}, null)) {
            assertNotNull(c);
            assertTrue(c.moveToFirst());
            assertEquals("山海之间", c.getString(c.getColumnIndex("ItemTitle")));
            assertEquals(60, c.getInt(c.getColumnIndex("PlayTime")));
        }
        try (Cursor c = other.query(Uri.parse("content://com.lanvezo.ott.provider.favorite/favorite"),
                null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("P_S001", c.getString(c.getColumnIndex("ItemCode")));
            assertEquals(1, c.getCount());
        }
        // The count path answers one row whose first column holds the number of bookmarks, here 1.
        try (Cursor c = other.query(Uri.parse("content://com.lanvezo.ott.provider.bookmark/count"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }
}
