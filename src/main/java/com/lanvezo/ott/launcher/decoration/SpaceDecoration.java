/*
 * A RecyclerView item decoration that sets only the top inset of each item; the left, right and
 * bottom insets stay at the zero that the superclass sets.
 */
package com.lanvezo.ott.launcher.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of space pixels above every floor but the first, so the first floor sits at the top
 * of the list.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpaceDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition gives -1 (NO_POSITION) for a view that is not bound or is being
        // removed, so that view gets no gap; with a space of 20, items 1, 2 and 3 each get 20 px
        // above them.
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position > 0 ? mSpace : 0;
    }
}
