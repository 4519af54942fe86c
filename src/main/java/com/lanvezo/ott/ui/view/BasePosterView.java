/*
 * Wraps a BaseImageView child with id item_image, forwarding default and current background
 * drawables to it and holding focus settings for the item. The reported origin size comes from the
 * image's default drawable when size-by-background is on, otherwise from explicit or
 * dimension-resource values, and otherwise from the laid-out size.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvezo.ott.voice.R;

public class BasePosterView extends RelativeLayout implements FocusStateListener {

    protected BaseImageView mPosterImageView;
    /**
     * -1 means unset and falls back to the laid-out size; the constructors overwrite it with the
     * common_image_item dimensions.
     */
    protected int mOriginWidth = -1;
    protected int mOriginHeight = -1;
    protected boolean mIsSizeByBg = false;
    protected boolean mIsScaleUpfocus = true;
    protected Drawable mFocusShadowDrawable;

    public BasePosterView(Context context) {
        super(context);
        initDefaulDimens(context);
    }

    public BasePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initDefaulDimens(context);
    }

    public BasePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaulDimens(context);
    }

    void initDefaulDimens(Context ctx) {
        // getDimension returns pixels as a float, which the cast truncates.
        mOriginWidth = (int) ctx.getResources().getDimension(R.dimen.common_image_item_width);
        mOriginHeight = (int) ctx.getResources().getDimension(R.dimen.common_image_item_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only after inflation; until then, or if no child has item_image, the drawable
        // setters below do nothing.
        mPosterImageView = (BaseImageView) findViewById(R.id.item_image);
    }

    public void setBgDefaultDrawable(BitmapDrawable defaultDrawable) {
        if (mPosterImageView != null) {
            mPosterImageView.setDefaultSrcDrawable(defaultDrawable);
        }
    }

    public void setBgDrawable(BitmapDrawable drawable) {
        if (mPosterImageView != null) {
            mPosterImageView.setDrawable(drawable);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * E.g. with size-by-background on and a 300x450 default drawable set this returns 300; with it
     * off it returns the dimension value, and the measured width only after setOriginWidth(-1).
     */
    public int getOriginWidth() {
        if (mIsSizeByBg && mPosterImageView != null) {
            return mPosterImageView.getOriginWidth();
        } else if (mOriginWidth != -1) {
            return mOriginWidth;
        } else {
            return getWidth();
        }
    }

    public int getOriginHeight() {
        if (mIsSizeByBg && mPosterImageView != null) {
            return mPosterImageView.getOriginHeight();
        } else if (mOriginHeight != -1) {
            return mOriginHeight;
        } else {
            return getHeight();
        }
    }

    public void setOriginWidth(int width) {
        mOriginWidth = width;
    }

    public void setOriginHeight(int height) {
        mOriginHeight = height;
    }

    public void setIsSizeByBg(boolean isSizeByBg) {
        mIsSizeByBg = isSizeByBg;
    }

    /**
     * Answers FocusStateListener; true unless changed with setIsScaleUpFocus.
     */
    @Override
    public boolean isScaleUpFocus() {
        return mIsScaleUpfocus;
    }

    public void setFocusShadowDrawable(Drawable resDrawable) {
        mFocusShadowDrawable = resDrawable;
    }

    public Drawable getFocusShadowDrawable() {
        return mFocusShadowDrawable;
    }

    public void setIsScaleUpFocus(boolean isscaleUpfocus) {
        mIsScaleUpfocus = isscaleUpfocus;
    }

    public BaseImageView getBaseImageView() {
        return mPosterImageView;
    }
}
