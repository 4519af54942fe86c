/*
 * Focus highlight image that stays fully transparent until it gains focus, then turns opaque and
 * loops its AnimationDrawable when one was supplied and animation is enabled. On losing focus it
 * hides again and stops the animation. Two optional listeners hear about focus: the scale listener
 * gets a boolean, and the custom listener gets this view as its OnAnimationEndListener so it can
 * call back when its own move effect ends, which then shows the highlight.
 */
package com.lanvezo.message.internet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.message.R;
import com.lanvezo.ott.utils.LogUtils;

public class FocusView extends ImageView implements OnAnimationEndListener{
    private OnCustomFocusChangeListener mOnCutomFocusChangeListener;
    private OnScaleFocusChangeListener mOnScaleFocusChangeListener;
    private int DURATION_TIME = 600;
    private AnimationDrawable mDrawable = null;
    /**
     * Read from attribute index 0 in the constructor, defaulting to true; when false the view
     * still turns visible on focus but the drawable does not run.
     */
    private boolean mHasAnimation = true;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init drawable
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MSGService_FocusView, defStyle, 0);
        // Index 1 holds the image: an AnimationDrawable is kept in mDrawable so it can be started
        // and stopped, and any other drawable is simply shown.
        Drawable draw = a.getDrawable(1);
        mHasAnimation = a.getBoolean(0, true);
        // Recycling must come after both reads.
        a.recycle();
        if (draw instanceof AnimationDrawable) {
            setDrawable((AnimationDrawable) draw);
        } else {
            setImageDrawable(draw);
        }
        // set layout
        setFocusable(true);
        setScaleType(ImageView.ScaleType.FIT_XY);
        // Invisible until focused; startAnimation sets alpha to 255.
        setAlpha(0);
        if (mDrawable != null) {
            // Loops until stopAnimation stops it.
            mDrawable.setOneShot(false);    // set roundPlay
        }
    }

    public void setDrawable(AnimationDrawable draw) {
        // Passing the current drawable or null leaves the image unchanged.
        if (mDrawable == draw || draw == null) {
            return;
        }
        mDrawable = draw;
        setImageDrawable(mDrawable);
    }

    public void setHasAnimation(boolean hasAnimation) {
        mHasAnimation = hasAnimation;
    }

    public void setOnCustomFocusChangeListener(OnCustomFocusChangeListener l) {
        mOnCutomFocusChangeListener = l;
    }

    public void setOnScaleFocusChangeListener(OnScaleFocusChangeListener l) {
        mOnScaleFocusChangeListener = l;
    }
    
    
    public void startAnimation(ImageView imageView){
        //Start animation
        if(findFocus()!=FocusView.this){
            LogUtils.error("FocusView", "startAnimation, focus"
                + " view is not this view!!!");
        } else {
            setAlpha(255);
            if(mHasAnimation && mDrawable != null){
                // Stopping a running animation first lets start begin it again.
                if (mDrawable.isRunning()) {
                    mDrawable.stop();
                }
                mDrawable.start();
               
            }            
        }
    }
    
    public void stopAnimation(ImageView imageView){
        //Stop animation
        setAlpha(0);
        if(mDrawable != null){
            mDrawable.stop();
        }
    }
    
    @Override
    public void onAnimationEnd() {
        if (mOnScaleFocusChangeListener != null) {
            mOnScaleFocusChangeListener.onScaleFocusChange(true);
        }
        startAnimation(this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            boolean move = false;
            // A non-null rect means focus came from another view, so starting the highlight is
            // left to the custom listener through onAnimationEnd; a null rect starts it here at
            // once.
            if (previouslyFocusedRect != null) {
                move = true;
            } else {
                if (mOnScaleFocusChangeListener != null) {
                    mOnScaleFocusChangeListener.onScaleFocusChange(true);
                }
                startAnimation(this);
            }
            if(mOnCutomFocusChangeListener != null)
                mOnCutomFocusChangeListener.onCustomFocusChange(this, this, move);
        } else {
            // stop animation
            if (mOnScaleFocusChangeListener != null) {
                mOnScaleFocusChangeListener.onScaleFocusChange(false);
            }
            stopAnimation(this);
        }
    }

}
