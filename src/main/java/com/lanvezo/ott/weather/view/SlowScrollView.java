/*
 * Scroll view whose flings run at a quarter of their normal speed; for example a fling of 4000
 * pixels per second starts at 1000. Scrolling with setScrollY is not affected.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Province list of the weather city chooser. The screen moves it itself with setScrollY when a
 * row is chosen; flings are slowed to a quarter so the remote's key repeats do not race it.
 */
public class SlowScrollView extends ScrollView {

    public SlowScrollView(Context context) {
        super(context);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        // Integer division truncates, so velocities from -3 to 3 become 0.
        super.fling(velocityY / 4);
    }
}
