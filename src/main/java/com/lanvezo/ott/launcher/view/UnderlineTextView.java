/*
 * A text view that shows one of two same-size left compound drawables before its text: an
 * underline image after setShowUnderline(true), and a solid colour block otherwise. Both drawables
 * get identical bounds, so switching between them does not shift the text.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvTextView;

public class UnderlineTextView extends BestvTextView {
    private boolean mIsShowUnderline = false;
    private Drawable mNormalDrawable;
    private Drawable mUnderlineDrawable;

    public UnderlineTextView(Context context) {
        super(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only adds logging; the superclass draws the text and the compound drawable.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	LogUtils.debug("UnderlineTextView", "onDraw");
        super.onDraw(canvas);
    }

    /**
     * Bounds must be set here, because setCompoundDrawables uses each drawable's existing bounds,
     * unlike the WithIntrinsicBounds variant.
     */
    void init(Context context) {
        Resources resources = context.getResources();

        mUnderlineDrawable = resources.getDrawable(R.mipmap.vod_title_underline);
        mUnderlineDrawable.setBounds(0, 0,
                resources.getDimensionPixelOffset(R.dimen.vod_detail_title_underline_width),
                resources.getDimensionPixelOffset(R.dimen.vod_detail_title_underline_height));

        mNormalDrawable = new ColorDrawable(resources.getColor(2131755224));
        mNormalDrawable.setBounds(0, 0,
                resources.getDimensionPixelOffset(R.dimen.vod_detail_title_underline_width),
                resources.getDimensionPixelOffset(R.dimen.vod_detail_title_underline_height));

        // Sets the gap between the drawable and the text.
        setCompoundDrawablePadding(resources.getDimensionPixelOffset(R.dimen.vod_detail_title_underline_padding));
        setCompoundDrawables(mNormalDrawable, null, null, null);
    }

    /**
     * Replaces the left drawable; each call also clears the top, right and bottom drawables.
     */
    public void setShowUnderline(boolean isShow) {
        mIsShowUnderline = isShow;
        if(isShow) {
            setCompoundDrawables(mUnderlineDrawable, null, null, null);
        } else {
        	setCompoundDrawables(mNormalDrawable, null, null, null);
        }
    }
}
