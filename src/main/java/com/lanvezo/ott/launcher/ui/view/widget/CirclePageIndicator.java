/*
 * Subclass of the widget library's CirclePageIndicator that adds no behaviour; its three
 * constructors pass straight to the superclass, so it can be created in code or inflated from
 * layout XML with attributes and a style.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page indicator of the guide video loop: the widget's circle row.
 */
public class CirclePageIndicator extends com.lanvezo.widget.CirclePageIndicator {
    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
