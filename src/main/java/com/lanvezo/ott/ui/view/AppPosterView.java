/*
 * A BasePosterView that also implements FocusStateListener and takes its starting width and height
 * from the app poster dimension resources; focus changes go straight to the base class.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanvezo.ott.ui.R;

public class AppPosterView extends BasePosterView implements FocusStateListener {

    public AppPosterView(Context context) {
        super(context);
    }

    public AppPosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);

    }

    @Override
    void initDefaulDimens(Context context){

        // getDimension returns pixels as a float, and the cast drops the fraction.
        mOriginWidth = (int) context.getResources().getDimension(R.dimen.app_poster_width);
        mOriginHeight = (int) context.getResources().getDimension(R.dimen.app_poster_height);

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

}
