/*
 * Draws an ImageView with up to two extra drawables layered above its content and, while focus is
 * shown, a frame drawable on top. The frame and the new-drawable rectangle are sized once, on the
 * first size change.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;

public class SwitchImageView extends ImageView {
	private Drawable mPreDrawable;
	private Drawable mNewDrawable;
	private Rect mNewRect;
	private Rect mPreRect;
	private Drawable defaultDrawable;
	private Drawable mFocusdrawable;
	protected boolean mIsFocus;
	public SwitchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultDrawable = context.getResources().getDrawable(R.mipmap.ic_default_big);
		mPreRect = new Rect();
		mNewRect = new Rect();
		LogUtils.error("cdd", "SwitchImageView");
		mFocusdrawable = context.getResources().getDrawable(R.mipmap.shiyue_padding);
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
        if (mPreDrawable != null) {
            mPreDrawable.setBounds(mPreRect);
            mPreDrawable.draw(canvas);
        }
        if (mNewDrawable != null) {
            mNewDrawable.setBounds(mNewRect);
            mNewDrawable.draw(canvas);
        }
        // save and restore around the frame keep the canvas state unchanged for later drawing.
        if(mIsFocus){
        	canvas.save();
            mFocusdrawable.draw(canvas);
            canvas.restore();
        }
	}
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        // Runs only while mNewRect is empty, so later resizes keep the first bounds.
        if (mNewRect.isEmpty()) {
        	mNewRect.set(0, 0, w, h);
            Rect padding = new Rect();
            mFocusdrawable.getPadding(padding);
            // Enlarges the frame by its own padding on each side so it surrounds the view; 10 px
            // padding on a 200 x 100 view gives bounds from -10,-10 to 210,110.
            mFocusdrawable.setBounds(
            		-padding.left, -padding.top, getWidth() + padding.right, getHeight() + padding.bottom);
            invalidate();
        }
	}
	/**
	 * Invalidates so that draw adds or drops the frame.
	 */
	public void setShowFocus(boolean isshow){
    	mIsFocus = isshow;
    	invalidate();
    }

}
