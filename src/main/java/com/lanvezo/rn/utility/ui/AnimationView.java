/*
 * Wraps one View so callers can start a translate or a pulsing alpha animation on it, or clear it.
 */
package com.lanvezo.rn.utility.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationView {
    private View view;

    public AnimationView(View v) {
        view = v;
    }

    public void translate(long durations, float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(durations);
        animation.setStartOffset(0);
        // Keeps the view drawn at (toX, toY) after the animation ends instead of snapping back.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * clearAnimation removes whatever animation is on the view, so stopTranslate and stopAlpha
     * have the same effect.
     */
    public void stopTranslate() {
        if (view != null) {
            view.clearAnimation();
        }
    }

    public void alpha(long durations, float fromAlpha, float toAlpha) {
        Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setDuration(durations);
        // With REVERSE mode each repeat runs the other way, so the view fades back and forth for
        // about 1001 times durations; 500 ms gives roughly 500 seconds.
        alpha.setRepeatCount(1000);
        alpha.setRepeatMode(Animation.REVERSE);

        view.startAnimation(alpha);
    }

    public void stopAlpha() {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
