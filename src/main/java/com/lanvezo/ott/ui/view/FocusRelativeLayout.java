/*
 * A RelativeLayout that can paint a focus drawable behind its own drawing, enlarged on every side
 * by the voice_list_focus_padding dimension. Callers set the drawable and toggle painting with
 * setIsFocusDraw, which redraws at once. setWillNotDraw(false) during construction makes onDraw
 * run even without a background.
 */
package com.lanvezo.ott.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvezo.ott.voice.R;

public class FocusRelativeLayout extends RelativeLayout {
    private boolean mIsFocusDraw = false;
    private Drawable mFocusDrawable;
    private Rect mTmpRect;

    public FocusRelativeLayout(Context context) {
        this(context, null);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        initfocusViewAttr(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initfocusViewAttr(Context context) {
        //控件内部没有设置背景的话，是不会调用ondraw方法的，可以设置 setWillNotDraw(false) 来重载此行为
        setWillNotDraw(false);
        mTmpRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs both the flag and a drawable. E.g. a 100x40 view with padding 6 gets bounds (-6,
        // -6, 106, 46), so the extra margin lies outside the view and shows only where the parent
        // does not clip children.
        if (mIsFocusDraw && mFocusDrawable != null) {
            super.getDrawingRect(mTmpRect);
            int paddingF = (int) getResources().getDimension(R.dimen.voice_list_focus_padding);
            mFocusDrawable.setBounds(mTmpRect.left - paddingF, mTmpRect.top - paddingF, mTmpRect.right + paddingF, mTmpRect.bottom + paddingF);
            mFocusDrawable.draw(canvas);
        }
        // Painted before super.onDraw so the focus drawable sits beneath the layout's own drawing;
        // children are drawn after onDraw in any case.
        super.onDraw(canvas);
    }

    public void setIsFocusDraw(boolean isfocus) {
        mIsFocusDraw = isfocus;
        invalidate();
    }

    /**
     * Does not invalidate; the new drawable appears on the next redraw, such as the one
     * setIsFocusDraw triggers.
     */
    public void setFocusDrawable(Drawable drawableFocusBg) {
        mFocusDrawable = drawableFocusBg;
    }
}
