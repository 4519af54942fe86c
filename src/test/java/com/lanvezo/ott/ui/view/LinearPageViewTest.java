/*
 * Builds LinearPageView rows by hand with small string adapters, with no activity. One test checks
 * that a redraw leaves one child per item. The other lays out six items three to a page in a
 * 1000x100 box. It then checks that DPAD_RIGHT on the third child scrolls by exactly the distance
 * from the first child to the fourth.
 */
package com.lanvezo.ott.ui.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The paged row keeps one child per adapter item when it is redrawn, and pages by whole pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LinearPageViewTest {

    @Test
    public void aRedrawKeepsOneChildPerItem() {
        LinearPageView row = new LinearPageView(RuntimeEnvironment.getApplication());
        LinearPageView.Adapter<String> adapter = new LinearPageView.Adapter<String>() {
            @Override
            public View getView(int index, View oldView, View parent) {
                // Reuses oldView when one is passed, so a redraw rebinds the existing children
                // instead of adding new ones.
                TextView text = oldView != null ? (TextView) oldView : new TextView(parent.getContext());
                text.setText(mList.get(index));
                return text;
            }
        };
        adapter.mList = Arrays.asList("A", "B");
        row.setAdapter(adapter);
        row.invalidate();
        // Two items must give two children; a redraw that appended views would leave more.
        assertEquals(2, row.getChildCount());
    }

    @Test
    public void rightOnThePagesLastItemScrollsOneWholePage() {
        LinearPageView row = new LinearPageView(RuntimeEnvironment.getApplication());
        LinearPageView.Adapter<String> adapter = new LinearPageView.Adapter<String>() {
            @Override
            public View getView(int index, View oldView, View parent) {
                return oldView != null ? oldView : new TextView(parent.getContext());
            }
        };
        adapter.mList = Arrays.asList("A", "B", "C", "D", "E", "F");
        row.setAdapter(adapter);
        row.setLinearParams(new LinearPageView.LinearParams(3, 10f));
        for (int i = 0; i < 2; i++) { // the children take their page widths on the second pass
            row.requestLayout();
            row.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 1000, 100);
        }
        // Child 2 is the last item of the first page. Right from it must scroll by one whole page,
        // so scrollX equals child 3's left minus child 0's left.
        row.onKey(row.getChildAt(2), KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(row.getChildAt(3).getLeft() - row.getChildAt(0).getLeft(), row.getScrollX());
    }
}
