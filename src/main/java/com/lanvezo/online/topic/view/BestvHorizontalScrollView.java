/*
 * Horizontal scroll view whose two constructors pass straight to HorizontalScrollView, so it can
 * be created from code or inflated from XML.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BestvHorizontalScrollView extends HorizontalScrollView{
    public BestvHorizontalScrollView(Context context) {
        super(context);
    }

    public BestvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
