/*
 * Adds a leading gap to every item after the first, so n items get n-1 gaps. The gap is added on
 * top in a vertical LinearLayoutManager and on the left otherwise.
 */
package com.lanvezo.widget;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of {@code space} pixels between neighbouring items of a linear list (none before the
 * first item).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) get no offset, so outRect stays as it was passed in.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager, or a horizontal LinearLayoutManager, counts as horizontal, so
        // the gap goes on the left.
        boolean vertical = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
        if (vertical) {
            outRect.top = space;
        } else {
            outRect.left = space;
        }
    }
}
