package com.lanvezo.utility.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Wraps a single view; each start call replaces whatever animation the view is running.
 */
public class AnimationView {

    private View view;

    public AnimationView(View v) {
        view = v;
    }

    /**
     * move the view from init position
     *
     * @param sx
     * @param ex
     * @param sy
     * @param ey
     * @param duration duration of translation
     */
    public void translate(long duration, float sx, float ex, float sy, float ey) {
        // Offsets are relative to the view's laid-out position; fill-after keeps the view drawn at
        // the end point.
        TranslateAnimation anim = new TranslateAnimation(sx, ex, sy, ey);
        anim.setDuration(duration);
        anim.setStartOffset(0);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * clear all animation
     */
    public void stopTranslate() {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * make the view flash
     *
     * @param duration duration of one fade
     */
    public void alpha(long duration, float x, float y) {
        // 1000 reverse repeats makes the fade effectively endless; call stopAlpha to end it.
        AlphaAnimation aa = new AlphaAnimation(x, y);
        aa.setDuration(duration);
        aa.setRepeatCount(1000);
        aa.setRepeatMode(Animation.REVERSE);
        view.startAnimation(aa);
    }

    /**
     * stop flash
     */
    public void stopAlpha() {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
