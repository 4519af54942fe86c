/*
 * Checks the history list's cards in HisFavActivity under Robolectric. Stub servers run for the
 * whole class, each test signs in first, and the bookmark table is cleared after each one. Each
 * test inserts bookmarks, opens the screen on the bookmark tab and polls with cardOf until the
 * cards are built. One test then checks that a focused card's title is selected. The other checks
 * that the focused card is drawn after its sibling.
 */
package com.lanvezo.ott.uniform.hisfav;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.BookmarkDao;
import com.lanvezo.widget.leakback.MyImageCardView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A card of the history list (ImageCardViewPresenter) takes the focus and runs its title. */
@RunWith(RobolectricTestRunner.class)
public class HisFavRecordCardTest {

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
        SignedOut.signIn();
    }

    /**
     * The table is cleared after each test as well as at its start, so no bookmark is left for
     * other classes that read it.
     */
    @After
    public void signOut() {
        BookmarkDao.getInstance().clear();
        SignedOut.reset();
    }

    /**
     * Depth-first search for the MyImageCardView whose title_text matches title. Returns the first
     * match in child order, or null. It relies on every MyImageCardView holding a title_text
     * TextView, since the cast and getText run on whatever findViewById returns.
     */
    private static MyImageCardView cardOf(View v, String title) {
        if (v instanceof MyImageCardView && title.contentEquals(((TextView) v.findViewById(com.lanvezo.widget.R.id.title_text)).getText())) {
            return (MyImageCardView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MyImageCardView card = cardOf(((ViewGroup) v).getChildAt(i), title);
                if (card != null) return card;
            }
        }
        return null;
    }

    @Test
    public void aWatchedProgramsCardTakesTheFocus() throws Exception {
        BookmarkDao.getInstance().clear();
        Bookmark b = new Bookmark();
        b.setItemCode("P_S003");
        b.setItemTitle("海港往事");
        b.setCategoryCode("CAT_SERIES");
        b.setType(1);
        b.setUri("bestv.ott.action.online.main:|1||P_S003|CAT_SERIES");
        b.setPlayTime(30);
        BookmarkDao.getInstance().insert(b);

        HisFavActivity a = Robolectric.buildActivity(HisFavActivity.class,
                new Intent("bestv.ott.action.hisfav.cloud").putExtra("goto", "bookmark")).setup().get();
        MyImageCardView card = null;
        // Up to 300 rounds of 50 ms, about 15 s, for the list to load and build the card.
        for (int i = 0; i < 300 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            card = cardOf(a.getWindow().getDecorView(), "海港往事");
        }
        assertNotNull(card);
        // requestFocus returns true only if the card actually took the focus.
        assertTrue(card.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        // the presenter runs the focused card's title as a marquee
        assertTrue(card.findViewById(com.lanvezo.widget.R.id.title_text).isSelected());
    }

    @Test
    public void aFocusedCardIsDrawnOverTheCardsAfterIt() throws Exception {
        BookmarkDao.getInstance().clear();
        for (String[] p : new String[][]{{"P_M001", "山海之间"}, {"P_M003", "老街故事"}}) {
            Bookmark b = new Bookmark();
            b.setItemCode(p[0]);
            b.setItemTitle(p[1]);
            b.setCategoryCode("CAT_MOVIE");
            b.setType(0);
            b.setUri("bestv.ott.action.online.main:|1||" + p[0] + "|CAT_MOVIE");
            b.setPlayTime(30);
            BookmarkDao.getInstance().insert(b);
        }

        HisFavActivity a = Robolectric.buildActivity(HisFavActivity.class,
                new Intent("bestv.ott.action.hisfav.cloud").putExtra("goto", "bookmark")).setup().get();
        MyImageCardView card = null;
        // Waits until both titles are found, so the row holds both cards before it is drawn.
        for (int i = 0; i < 300 && (card == null || cardOf(a.getWindow().getDecorView(), "山海之间") == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            card = cardOf(a.getWindow().getDecorView(), "老街故事");
        }
        assertNotNull(card);
        // Both cards are expected to sit in this same parent row.
        ViewGroup row = (ViewGroup) card.getParent();
        View first = row.getChildAt(0);
        // The first child would come first in plain child order, so the assertion that it is drawn
        // last shows focus changed the drawing order.
        assertTrue(first.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        // each card notes when it is drawn; the focused one, enlarged, comes last
        final List<View> drawn = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            final View child = row.getChildAt(i);
            // Replaces each child's foreground with a drawable that records the child when it is
            // drawn. A foreground is drawn along with its view, so the list records the order in
            // which the row draws its children.
            child.setForeground(new ColorDrawable() {
                @Override
                public void draw(Canvas canvas) {
                    drawn.add(child);
                }
            });
        }
        // Drawing into an offscreen bitmap of the row's size runs the row's child drawing without
        // a window.
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
        // Two entries mean each card was drawn once; the focused first child must be the second.
        assertEquals(2, drawn.size());
        assertEquals(first, drawn.get(1));
    }
}
