package com.lanvezo.ott.ui.view;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The paged row keeps one child per adapter item when it is redrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class LinearPageViewTest {

    @Test
    public void aRedrawKeepsOneChildPerItem() {
        LinearPageView row = new LinearPageView(RuntimeEnvironment.getApplication());
        LinearPageView.Adapter<String> adapter = new LinearPageView.Adapter<String>() {
            @Override
            public View getView(int index, View oldView, View parent) {
                TextView text = oldView != null ? (TextView) oldView : new TextView(parent.getContext());
                text.setText(mList.get(index));
                return text;
            }
        };
        adapter.mList = Arrays.asList("A", "B");
        row.setAdapter(adapter);
        row.invalidate();
        assertEquals(2, row.getChildCount());
    }
}
