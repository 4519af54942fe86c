/*
 * A poster view with title and subtitle TextViews that are marked selected while the poster holds
 * focus; the title is rewritten only when its text changes. Unlike its parent it reports the
 * origin size from explicit or dimension values alone, ignoring size-by-background.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.ott.voice.R;

public class FramePosterView extends BasePosterView {

    private TextView mTitleTextView = null;
    private TextView mSecTitleTextView = null;

    private String mPreText1;

    public FramePosterView(Context context) {
        super(context);
        init(context);
    }

    public FramePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public FramePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    void init(Context ctx) {
        mOriginWidth = (int) ctx.getResources().getDimension(R.dimen.common_image_item_width);
        mOriginHeight = (int) ctx.getResources().getDimension(R.dimen.common_image_item_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = (TextView) findViewById(R.id.common_poster_title_1);
        mSecTitleTextView = (TextView) findViewById(R.id.common_poster_title_2);

    }

    @Override
    public int getOriginWidth() {
        if (mOriginWidth != -1) {
            return mOriginWidth;
        } else {
            return getWidth();
        }
    }

    @Override
    public int getOriginHeight() {
        if (mOriginHeight != -1) {
            return mOriginHeight;
        } else {
            return getHeight();
        }
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getSecTitleTextView() {return  mSecTitleTextView; }

    // only update the title when the text actually changes
    public void setTitleText(String title) {
        // Null titles are ignored, and a title equal to the last one set is skipped even if the
        // TextView was changed meanwhile through getTitleTextView.
        if (null == title || title.equals(mPreText1)) {
            return;
        }

        mPreText1 = title;

        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (mTitleTextView != null) {
            // A TextView's marquee scrolls while it is selected, so marquee titles scroll only
            // while this poster is focused.
            mTitleTextView.setSelected(gainFocus);
        }
        if (mSecTitleTextView != null) {
            mSecTitleTextView.setSelected(gainFocus);
        }
    }
}
