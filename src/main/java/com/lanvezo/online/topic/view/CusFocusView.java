/*
 * ImageView used as a focus highlight: its image stays fully transparent until the view gains
 * focus with display mode on, and an optional one-shot frame animation replays on each focus gain.
 * onFocusChanged first notifies the custom focus listener. It then runs onFocusedAction or
 * onUnFocusedAction, which show or hide the image, call the scale listener and start or stop the
 * animation, and only after that records the new state in focused. The mode setters and the
 * drawable must be set before focus moves for them to take effect.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

public class CusFocusView extends ImageView {

    private static final String TAG = "CusFocusView";

    /**
     * This interface is separate from View.OnFocusChangeListener, and its setter below overloads
     * View's setter, so both kinds of listener can be registered and both get called.
     */
    public interface OnFocusChangeListener {
        public void onFocusChange(View view, boolean hasFocus);
    }
    
    public interface OnFocusedActionListener {
        public void onFocusedAction();
    }

    public interface OnScaleListener {
        public void onScale(View view, boolean hasFoucused, boolean hasScale);
    }
    
    private int sn;

    private AnimationDrawable mDrawable = null;

    private boolean mHasAnimation = false;

    private boolean mHasMoved = false;

    private boolean mHasDisplay = false;

    private boolean mHasFocus = false;

    private boolean focused = false;
    
    private boolean mHasScale = false;

    private OnFocusChangeListener mOnFocusChangeListener;

    private OnFocusedActionListener mOnFocusedActionListener;

    private OnScaleListener mOnScaleListener;

    public CusFocusView(Context context) {
        this(context, null);
    }

    public CusFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_XY);
        // The int overload of setAlpha sets image alpha on a 0 to 255 scale, so 0 hides the image
        // while the view still takes part in layout and focus.
        setAlpha(0);
        focused = false;
    }
    
    public void setSn(int val){
    	this.sn = val;
    }
    
    public int getSn(){
    	return sn;
    }
    
    public void setDrawable(AnimationDrawable draw) {
        // Passing the current drawable or null changes nothing; a new drawable is set to play once
        // per start.
        if (mDrawable != draw && draw != null) {
            mDrawable = draw;
            mDrawable.setOneShot(true);
            setImageDrawable(mDrawable);
        }
    }

    public void setCustomDrawable(Drawable draw) {
        if (draw != null) {
            setImageDrawable(draw);
        }
    }

    public void setAnimationMode(boolean hasAnimation) {
        mHasAnimation = hasAnimation;
    }

    public void setMovedMode(boolean hasMoved) {
        mHasMoved = hasMoved;
    }

    public void setDisplayMode(boolean hasDisplay) {
        mHasDisplay = hasDisplay;
    }

    public void setFocusMode(boolean hasFocus) {
        mHasFocus = hasFocus;
        // Passing false only clears the mode flag; it does not make the view unfocusable.
        if (mHasFocus) {
            setFocusable(true);
        }
    }
    
    public void setOnFocusedActionListener(OnFocusedActionListener listener) {
        mOnFocusedActionListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }
    
    
    private void startFocusAnimation() {
        String func = "startFocusAnimation";
        LogUtils.debug(TAG, func + ", mHasAnimation is "
                + Boolean.toString(mHasAnimation));

        if (mDrawable != null) {
            // AnimationDrawable.start does nothing while the animation is already running, so it
            // is stopped first to make it replay from the first frame.
            if (mDrawable.isRunning()) {
                mDrawable.stop();
                LogUtils.debug(TAG, func + ", animation drawable is run");
            }
            mDrawable.start();
        } else {
            LogUtils.debug(TAG, func + ", animation drawable is null!!!");
        }
    }

    private void stopFocusAnimation() {
        String func = "stopFocusAnimation";
        LogUtils.debug(TAG, func);
        if (mDrawable != null) {
            mDrawable.stop();
        } else {
            LogUtils.debug(TAG, func + ", animation drawable is null!!!");
        }
    }
    
    public void onFocusedAction() {
        if (mOnFocusedActionListener != null) {
            mOnFocusedActionListener.onFocusedAction();
        }
        
        LogUtils.debug(TAG, "onFocusedAction, mHasDisplay: " + mHasDisplay +
                " mHasAnimation: " + mHasAnimation);
        // Without display mode the image stays at alpha 0 even while focused.
        if (mHasDisplay) {
            setAlpha(255);
        }
        if (mOnScaleListener != null) {
            mOnScaleListener.onScale(this, true, mHasScale);
        }
        if (mHasAnimation) {
            startFocusAnimation();
        }
    }

    public void onUnFocusedAction() {
        setAlpha(0);
        if (mOnScaleListener != null) {
            mOnScaleListener.onScale(this, false, mHasScale);
        }
        if (mHasAnimation) {
            stopFocusAnimation();
        }
    }

    public boolean getFocused() {
        return focused;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(this, gainFocus);
        }
        
        if (gainFocus) {
            onFocusedAction();
        } else {
            onUnFocusedAction();
        }
        
        // This is updated after both callbacks, so getFocused still returns the previous state
        // inside them.
        focused = gainFocus;
    }
}
