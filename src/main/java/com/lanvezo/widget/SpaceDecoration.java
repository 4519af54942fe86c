/*
 * Adds even gaps between RecyclerView items by giving each item half the space on both sides along
 * the chosen orientation, so neighbours end up about one full space apart; nothing is drawn.
 */
package com.lanvezo.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int orientation;

    public SpaceDecoration(int space, int orientation) {
        this.mSpace = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        switch (orientation) {
            case RecyclerView.HORIZONTAL:
                Log.d("TitleItemDecoration", "getItemOffsets: " + (mSpace / 2));
                // Integer halving: a space of 15 gives 7 on each side, so neighbours sit 14 apart.
                outRect.left = outRect.right = mSpace / 2;
                break;
            case RecyclerView.VERTICAL:
            // Any orientation value other than horizontal is treated as vertical.
            default:
                outRect.top = outRect.bottom = mSpace / 2;
                break;
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
