/*
 * RelativeLayout container that holds three caller-set integers (first child id, last child id and
 * an x location) for other code to read back. It also holds a focus-highlight drawable, and copies
 * that drawable's padding into mShadowRect whenever the drawable is set. Drawing and
 * unhandled-move dispatch pass straight to RelativeLayout.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

public class BestvCellLayout extends RelativeLayout {
    private int mFirstChildId;
    private int mLastChildId;
    private int mLocationX;
    private Rect mShadowRect = new Rect();
    /**
     * Field initializers run right after the superclass constructor returns, so this drawable
     * already exists when the three-argument constructor reads its padding below.
     */
    Drawable mShodawDrawable = getResources().getDrawable(R.drawable.topic_focusd);

    public BestvCellLayout(Context context) {
        this(context, null);
    }
    public BestvCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BestvCellLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mShodawDrawable.getPadding(mShadowRect);
    }

    public void setShodawDrawable(Drawable shodawDrawable) {
        mShodawDrawable = shodawDrawable;
        // getPadding fills mShadowRect with the new drawable's padding insets, replacing the
        // values taken from the previous drawable.
        mShodawDrawable.getPadding(mShadowRect);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
    
    public void setFirstChildId(int firstChildId) {
        this.mFirstChildId = firstChildId;
    }
    
    public int getFirstChildId() {
        return mFirstChildId;
    }
    
    public void setLastChildId(int lastChildId) {
        this.mLastChildId = lastChildId;
    }
    
    public int getLastChildId() {
        return mLastChildId;
    }
    
    public void setLocationX(int locationX) {
        this.mLocationX = locationX;
        // Every call logs the new value at error level.
        LogUtils.error("View", "x------::" + locationX);
    }
    
    public int getLocationX() {
        return mLocationX;
    }
    
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return super.dispatchUnhandledMove(focused, direction);
    }
}
