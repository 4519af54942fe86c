/*
 * Holds the timing every animator model applies. Subclasses build ValueAnimators in toAnimators
 * and pass each through apply, so one set of duration, delay and interpolator covers them all.
 */
package com.lanvezo.ott.ui.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.List;

/**
 * Timing shared by the animator models of a view; subclasses turn it into property animators.
 */
public abstract class AnimatorModel {
    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();

    protected final View target;
    /**
     * Defaults: 300 ms, no delay, decelerating.
     */
    protected long duration = 300;
    protected long startDelay = 0;
    protected Interpolator interpolator = DEFAULT_INTERPOLATOR;

    public AnimatorModel(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setInterpolator(Interpolator interpolator) {
        // Null restores the default, so apply never sets a null interpolator.
        this.interpolator = interpolator == null ? DEFAULT_INTERPOLATOR : interpolator;
    }

    protected <T extends ValueAnimator> T apply(T animator) {
        // Timing is read when apply runs, so setters called after toAnimators do not change
        // animators already built.
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Animators that play together to run this model; each can be reversed.
     */
    public abstract List<ValueAnimator> toAnimators();
}
