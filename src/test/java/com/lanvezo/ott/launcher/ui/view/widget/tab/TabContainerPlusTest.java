/*
 * Tests the tab strip's focus-background animation and its hover handling. The adapter has twenty
 * 100 px rows, draws nothing and only records where the strip asks for the focus background. The
 * first test pauses the choreographer and steps the main looper clock in 15 ms slices, drawing
 * into an offscreen bitmap after each batch so the recorded rectangle shows the background
 * mid-move and at rest. The second test places the strip 300 px from the left inside a frame and
 * sends it a hover event to check that the strip takes focus from another view.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.launcher.ui.view.widget.tab.adapter.AnimationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vertical tab strip moves its focus background from one row to the next with an animation.
 */
@RunWith(RobolectricTestRunner.class)
public class TabContainerPlusTest {

    @Test
    public void theFocusBackgroundGlidesToTheNextRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RectF background = new RectF();
        TabContainerPlus tabs = new TabContainerPlus(activity);
        tabs.setAnimationAdapter(rows(background));
        activity.setContentView(tabs, new ViewGroup.LayoutParams(200, 900));
        // Idles so the strip is measured and laid out before the key event arrives.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowChoreographer.setPaused(true); // frames wait for the clock
        // Moving down from row 0 to row 1 means the background top should travel from 0 to 100.
        tabs.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        for (int i = 0; i < 8; i++) { // half of the 240 ms move, frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
        // The adapter's background callback runs only during a draw, so the rectangle is current
        // only after this call. Halfway through, its top must lie strictly between the two rows.
        tabs.draw(new Canvas(Bitmap.createBitmap(200, 900, Bitmap.Config.ARGB_8888)));
        assertTrue("background top " + background.top, background.top > 0 && background.top < 100);

        // 20 × 15 = 300 ms more makes 420 ms in all, past the end of the move, so the top must be
        // exactly 100, on row 1.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
        tabs.draw(new Canvas(Bitmap.createBitmap(200, 900, Bitmap.Config.ARGB_8888)));
        assertTrue("background top " + background.top, background.top == 100);
    }

    @Test
    public void aHoverInsideAStripPlacedAwayFromTheLeftEdgeFocusesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        View other = new View(activity);
        other.setFocusable(true);
        screen.addView(other, new FrameLayout.LayoutParams(100, 100));
        TabContainerPlus tabs = new TabContainerPlus(activity);
        tabs.setAnimationAdapter(rows(new RectF()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 900);
        // The strip's left edge is at 300 px. The hover below is given in the strip's own
        // coordinates (x 10, y 50), which is inside row 0.
        params.leftMargin = 300;
        screen.addView(tabs, params);
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // Focus starts on the other view, so a passing check shows that the hover moved it.
        other.requestFocus();

        tabs.onHoverEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 50, 0));
        // Advances the clock 200 ms so any delayed work from the hover runs before the focus
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(tabs.isFocused());
    }

    /** Twenty rows of 100 px, drawing nothing but telling where the focus background goes. */
    private static AnimationAdapter rows(final RectF background) {
        // The layout params set each row's size: MATCH_PARENT wide and 100 px tall.
        return new AnimationAdapter(new ChildLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)) {
            @Override
            public int size() {
                return 20;
            }

            @Override
            public void drawItemAtIndex(RectF location, RectF scrollLocation, int state, int index, int currentIndex,
                                        int lastIndex, float focusBackgroundPercentage, Canvas canvas, Context context) {
            }

            @Override
            public void drawPaddingAfterIndex(RectF location, Canvas canvas) {
            }

            @Override
            public void drawBackgroundFromIndexToIndex(RectF location, float fromIndexPercent, float toIndexPercent,
                                                       int state, Canvas canvas, Context context) {
                // set copies the values, so later changes to the strip's rect do not alter what
                // the test reads after a draw.
                background.set(location);
            }
        };
    }
}
