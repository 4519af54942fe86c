/*
 * Drives the search activity in Robolectric against stub servers on port 8080, which stay up for
 * the whole class. Each test opens the activity, switches to the T9 keyboard and types letters
 * through simulated D-pad presses. It then polls, with the main looper idled, until the view tree
 * shows the expected results, recommendations or no-result view. Views are found by walking the
 * decor view and matching either the view's class or its tag's class. Sign-in before each test and
 * reset after keep the tests independent.
 */
package com.lanvezo.search;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.launcher.AndroidKeys;
import com.lanvezo.search.utils.T9KeyBoardUnit;
import com.lanvezo.search.widget.SearchNoResultView;
import com.lanvezo.search.widget.SearchRecommendView;
import com.lanvezo.search.widget.SearchResultView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.lanvezo.ott.proxy.authen.SignedOut;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen (bestv.ott.action.search): T9 keys type title initials, the content server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidKeys.FocusShadow.class)
public class SearchActivityTest {

    /**
     * Static because the servers are started once before all tests and stopped once after them.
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
        SignedOut.reset();
    }

    /**
     * Makes up to 300 rounds of idling the main looper, checking the condition and sleeping 50 ms,
     * which is about 15 s of sleep. On timeout it throws, so a caller never goes on with an unmet
     * condition.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static SearchActivity open() {
        // setup() runs the activity through create, start and resume, so its views exist and its
        // first requests are queued.
        return Robolectric.buildActivity(SearchActivity.class, new Intent("bestv.ott.action.search")).setup().get();
    }

    /**
     * Prunes any subtree that is not VISIBLE, so GONE or INVISIBLE panels never contribute
     * matches.
     */
    static void collect(View v, Class<?> type, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Matching the tag finds result views carrying an Item; matching the view itself finds
        // T9KeyBoardUnit cells, whose tag is their letter string.
        if (type.isInstance(v.getTag()) || type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    static List<View> find(SearchActivity a, Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    static void press(View v, int key) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** Types one letter on the T9 cell that holds it: OK enters the cell, RIGHT moves to the letter, OK types it. */
    static void typeT9(SearchActivity a, char letter) {
        // Takes the first visible cell whose tag contains the letter: with a tag of "PQRS", 'S'
        // sits at index 3, so OK is followed by three RIGHT presses and a second OK.
        for (View v : find(a, T9KeyBoardUnit.class)) {
            String keys = (String) v.getTag();
            int at = keys.indexOf(letter);
            if (at < 0) continue;
            // The key events go to the cell directly, but it must hold focus for its key handling
            // to act on them.
            v.requestFocus();
            press(v, KeyEvent.KEYCODE_DPAD_CENTER);
            for (int i = 0; i < at; i++) press(v, KeyEvent.KEYCODE_DPAD_RIGHT);
            press(v, KeyEvent.KEYCODE_DPAD_CENTER);
            return;
        }
        throw new AssertionError("no T9 cell for " + letter);
    }

    static String keyword(SearchActivity a) {
        return ((TextView) a.findViewById(R.id.search_input_tv)).getText().toString();
    }

    static List<String> resultTitles(SearchActivity a) {
        List<String> titles = new ArrayList<>();
        // A result's title is read from the Item in its tag, so only result views carrying an Item
        // are counted.
        for (View v : find(a, Item.class)) titles.add(((Item) v.getTag()).getTitle());
        return titles;
    }

    @Test
    public void t9InitialsFindTheProgramAndItsResultOpensTheDetailPage() throws Exception {
        SearchActivity a = open();
        // The screen does not start on the T9 keyboard; this click switches to it.
        a.findViewById(R.id.new_search_switch_keyboard).performClick();
        assertEquals(9, find(a, T9KeyBoardUnit.class).size());
        typeT9(a, 'S');
        // Typing triggers a server query, so the result count is awaited rather than read at once.
        waitFor(() -> resultTitles(a).size() == 2);
        typeT9(a, 'H');
        // The keyword is updated synchronously by the key presses, so it can be checked before the
        // new results arrive.
        assertEquals("SH", keyword(a));
        waitFor(() -> resultTitles(a).size() == 1);
        assertEquals("山海之间", resultTitles(a).get(0));

        View result = find(a, Item.class).get(0);
        result.performClick();
        // Clicking a result starts the detail activity; the intent is read from the shadow instead
        // of launching it.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("bestv.ott.action.online.main", started.getAction());
        assertTrue(started.getStringExtra("param").contains("P_M001"));
        assertTrue(started.getBooleanExtra("isFromSearch", false));
    }

    @Test
    public void anEmptyQueryShowsTheRecommendationsAgain() throws Exception {
        SearchActivity a = open();
        // The recommendations come from the server, so they are awaited before typing.
        waitFor(() -> !find(a, SearchRecommendView.class).isEmpty());
        a.findViewById(R.id.new_search_switch_keyboard).performClick();
        typeT9(a, 'X');
        waitFor(() -> resultTitles(a).size() == 3);
        a.findViewById(R.id.new_search_clear_key).performClick();
        assertEquals("", keyword(a));
        // Clearing the keyword brings back a single recommendation view and removes the result
        // view and its items.
        assertEquals(1, find(a, SearchRecommendView.class).size());
        assertTrue(find(a, SearchResultView.class).isEmpty());
        assertTrue(resultTitles(a).isEmpty());
    }

    @Test
    public void theDeleteKeyRemovesOnlyTheLastLetter() throws Exception {
        SearchActivity a = open();
        a.findViewById(R.id.new_search_switch_keyboard).performClick();
        typeT9(a, 'S');
        waitFor(() -> resultTitles(a).size() == 2);
        typeT9(a, 'H');
        waitFor(() -> resultTitles(a).size() == 1);
        // Only the last letter goes, and the query for the remaining "S" brings back the two
        // earlier results.
        a.findViewById(R.id.new_search_delete_key).performClick();
        assertEquals("S", keyword(a));
        waitFor(() -> resultTitles(a).size() == 2);
    }

    @Test
    public void touchingACellOpenedByOkTypesItsFirstLetter() throws Exception {
        SearchActivity a = open();
        a.findViewById(R.id.new_search_switch_keyboard).performClick();
        // Cell 0 is the first visible cell in tree order; its tag's first character is what the
        // touch should type.
        View cell = find(a, T9KeyBoardUnit.class).get(0);
        cell.requestFocus();
        press(cell, KeyEvent.KEYCODE_DPAD_CENTER);
        // A touch down at (1, 1) lies inside the cell opened by OK, and the first letter is
        // expected without any RIGHT presses.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(((String) cell.getTag()).substring(0, 1), keyword(a));
    }

    @Test
    public void initialsThatMatchNothingShowTheNoResultView() throws Exception {
        SearchActivity a = open();
        a.findViewById(R.id.new_search_switch_keyboard).performClick();
        typeT9(a, 'Q');
        // Q is expected to match no program, so the no-result view appears and neither results nor
        // recommendations are shown.
        waitFor(() -> !find(a, SearchNoResultView.class).isEmpty());
        assertTrue(resultTitles(a).isEmpty());
        assertTrue(find(a, SearchRecommendView.class).isEmpty());
    }

    /** Before any input the server's hot list shows and the result list is empty; DOWN still walks the keyboard's rows. */
    @Test
    public void downReachesTheLowerKeysWhileNoResultIsListed() throws Exception {
        SearchActivity a = open();
        waitFor(() -> !find(a, SearchRecommendView.class).isEmpty());
        AndroidKeys.focusWindow(a);
        // The focusable key is the parent of the TextView showing "A", so that parent is what gets
        // focus.
        View keyA = (View) find(a, TextView.class).stream().filter(v -> "A".contentEquals(((TextView) v).getText())).findFirst().get().getParent();
        assertTrue(keyA.requestFocus());
        // Three DOWN presses go through the activity's key dispatch, so focus moves by the
        // activity's own rules, not by the test.
        for (int i = 0; i < 3; i++) AndroidKeys.press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // The focused key's keyboard_item label tells which row focus reached; "1" is the row
        // expected after three moves.
        assertEquals("1", ((TextView) AndroidKeys.focus(a).findViewById(R.id.keyboard_item)).getText().toString());
    }
}
