/*
 * Builds translation animators from deltas set beforehand; each animator runs from the view's
 * translation at build time to that value plus its delta.
 */
package com.lanvezo.ott.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the target by an offset in pixels from its current translation.
 */
public class TranslateAnimatorModel extends AnimatorModel {
    private float xDelta;
    private float yDelta;

    public TranslateAnimatorModel(View target) {
        super(target);
    }

    public void setXDelta(float xDelta) {
        this.xDelta = xDelta;
    }

    public void setYDelta(float yDelta) {
        this.yDelta = yDelta;
    }

    @Override
    public List<ValueAnimator> toAnimators() {
        List<ValueAnimator> animators = new ArrayList<>();
        // Deltas add up: with an x delta of 50, a build after an earlier run to 50 moves the view
        // from 50 to 100.
        float x = target.getTranslationX();
        float y = target.getTranslationY();
        // A zero delta adds no animator, so with both deltas zero the list is empty.
        if (xDelta != 0) {
            animators.add(apply(ObjectAnimator.ofFloat(target, View.TRANSLATION_X, x, x + xDelta)));
        }
        if (yDelta != 0) {
            animators.add(apply(ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, y, y + yDelta)));
        }
        return animators;
    }
}
