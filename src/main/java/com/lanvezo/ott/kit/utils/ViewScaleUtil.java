/*
 * Animates a view's focus state. On gaining focus the view's elevation is raised and it scales
 * from 1.0 to 1.1 over 200 ms. On losing focus the elevation drops to zero and the view scales
 * back to 1.0.
 */
package com.lanvezo.ott.kit.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

public class ViewScaleUtil {
    private static final int SCALE_DURATION = 200;
    private static final float SCALE_RATIO = 1.1f;

    /**
     * A null view is ignored. The parent cast requires getParent() to return a ViewGroup or null.
     */
    public static void scale(View targetView, boolean isGetFocus) {
        if (targetView == null){
            return;
        }
        ViewGroup parent = (ViewGroup)targetView.getParent();
        if (isGetFocus) {
            // Elevation 1 lets the enlarged view draw over siblings left at 0 where elevation is
            // supported. The parent is relaid out and redrawn so the change shows.
            ViewCompat.setElevation(targetView, 1.0F);
            if (parent != null) {
                parent.requestLayout();
                parent.invalidate();
            }
            PropertyValuesHolder leftPvh = PropertyValuesHolder.ofFloat("scaleX", 1.0F, SCALE_RATIO);
            PropertyValuesHolder topPvh = PropertyValuesHolder.ofFloat("scaleY", 1.0F, SCALE_RATIO);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(targetView, leftPvh, topPvh);
            anim.setDuration(SCALE_DURATION);
            anim.start();
        } else {
            ViewCompat.setElevation(targetView, 0.0F);
            if (parent != null) {
                parent.requestLayout();
                parent.invalidate();
            }
            // Shrinking starts from the current scale, not from 1.1. A focus loss in mid-grow
            // therefore shrinks smoothly from wherever the grow reached, for example 1.05 down to
            // 1.0.
            PropertyValuesHolder leftPvh = PropertyValuesHolder
                    .ofFloat("scaleX", targetView.getScaleX(), 1.0F);
            PropertyValuesHolder topPvh = PropertyValuesHolder
                    .ofFloat("scaleY", targetView.getScaleY(), 1.0F);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(targetView, leftPvh, topPvh);
            anim.setDuration(SCALE_DURATION);
            anim.start();
        }

    }
}
