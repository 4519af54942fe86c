/*
 * Builds one ObjectAnimator per axis, both running from the view's scale at build time to one
 * target scale. Only the X animator has a listener, which at start turns the stored pivot into
 * pixels for both axes.
 */
package com.lanvezo.ott.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scales the target from its current scale to {@link #setScale(float)} about a pivot.
 */
public class ScaleAnimatorModel extends AnimatorModel {
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;
    private float scale = 1f;

    public ScaleAnimatorModel(View target) {
        super(target);
    }

    /**
     * Fraction of the width (0..1) or, above 1, pixels.
     */
    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    /**
     * Fraction of the height (0..1) or, above 1, pixels.
     */
    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public List<ValueAnimator> toAnimators() {
        List<ValueAnimator> animators = new ArrayList<>();
        // Start values are read now, so scaling an already scaled view continues from where it is.
        ObjectAnimator x = apply(ObjectAnimator.ofFloat(target, View.SCALE_X, target.getScaleX(), scale));
        ObjectAnimator y = apply(ObjectAnimator.ofFloat(target, View.SCALE_Y, target.getScaleY(), scale));
        x.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The size is known only once the view is laid out.
                target.setPivotX(pivotX <= 1f ? target.getWidth() * pivotX : pivotX);
                target.setPivotY(pivotY <= 1f ? target.getHeight() * pivotY : pivotY);
            }
        });
        animators.add(x);
        animators.add(y);
        return animators;
    }
}
