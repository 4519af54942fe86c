/*
 * Builds StateListDrawables in code; the shown method does not use its context parameter.
 */
package com.lanvezo.widget.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state drawables in code.
 */
public class SelectorUtils {

    private SelectorUtils() {
    }

    /**
     * A selector that shows {@code pressed} while focused, selected or pressed and {@code normal}
     * otherwise.
     */
    public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the empty state set must come
        // last as the fallback. Placed first, it would match every state.
        bg.addState(new int[]{android.R.attr.state_focused}, pressed);
        bg.addState(new int[]{android.R.attr.state_selected}, pressed);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);
        return bg;
    }
}
