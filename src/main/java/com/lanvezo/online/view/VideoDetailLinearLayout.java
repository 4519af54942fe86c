package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical container of the video detail page; remembers the view that last held focus inside it
 * so focus can come back to it (e.g. when leaving the side bar to the right).
 */
public class VideoDetailLinearLayout extends LinearLayout {

    private View mLastFocusedChild;

    public VideoDetailLinearLayout(Context context) {
        this(context, null);
    }

    public VideoDetailLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        mLastFocusedChild = focused;
    }

    /**
     * The focused view (a descendant, not necessarily a direct child) that last took focus here,
     * or null before any did.
     */
    public View getLastFocusedChild() {
        return mLastFocusedChild;
    }
}
