/*
 * Callbacks an adapter implements to paint a tab strip: one draws each item, one draws the gap
 * after an item, and one draws a background band between two fractional positions.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

public interface AnimationDrawer {
    void drawItemAtIndex(RectF location, RectF scrollLocation, int state, int index, int currentIndex,
                         int lastIndex, float focusBackgroundPercentage, Canvas canvas, Context context);
    void drawPaddingAfterIndex(RectF location, Canvas canvas);
    void drawBackgroundFromIndexToIndex(RectF location, float fromIndexPercent, float toIndexPercent,
                                        int state, Canvas canvas, Context context);
}
