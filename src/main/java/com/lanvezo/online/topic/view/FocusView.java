/*
 * CusFocusView configured from XML: it reads the TopicFocusView attributes for the drawable and
 * for the animation, moved, display and focus modes. The four modes default to false, and all
 * values are passed to the parent's setters.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

public class FocusView extends CusFocusView {

    private static final String TAG = "FocusView";

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.TopicFocusView, defStyle, 0);

        Drawable draw = typeArray
                .getDrawable(R.styleable.TopicFocusView_topicfocusable);
        boolean mHasAnimation = typeArray.getBoolean(
                R.styleable.TopicFocusView_topichasAnimation, false);
        boolean mHasMoved = typeArray.getBoolean(
                R.styleable.TopicFocusView_topichasMoved, false);
        boolean mHasDisplay = typeArray.getBoolean(
                R.styleable.TopicFocusView_topichasDisplay, false);
        boolean mHasFocus = typeArray.getBoolean(
                R.styleable.TopicFocusView_topichasFocus, false);
        typeArray.recycle();

        String func = "FocusView";
        LogUtils.debug(TAG, func + ", mHasAnimation: " + mHasAnimation
                + ", mHasMoved: " + mHasMoved + ", mHasDisplay: "
                + mHasDisplay + ", mHasFocus: " + mHasFocus);
        // An AnimationDrawable goes through setDrawable so it can replay on focus; any other
        // drawable is only shown, and without a drawable attribute the image is left unset.
        if (draw instanceof AnimationDrawable) {
            setDrawable((AnimationDrawable) draw);
        } else if (draw != null){
            setCustomDrawable(draw);
        }
        
        // These run after the drawable is set, so a true animation mode finds the
        // AnimationDrawable ready when focus arrives; setFocusMode(false) leaves focusability
        // unchanged.
        setAnimationMode(mHasAnimation);
        setMovedMode(mHasMoved);
        setDisplayMode(mHasDisplay);
        setFocusMode(mHasFocus);
    }
}
