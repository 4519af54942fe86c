/*
 * A thin subclass of the support RecyclerView that only forwards its three constructors. It gives
 * this package's list views a common base class to extend.
 */
package com.lanvezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RecyclerView of the TV widgets; the grid views of this package build on it, and its nested
 * Adapter and ViewHolder are those of the support RecyclerView.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
