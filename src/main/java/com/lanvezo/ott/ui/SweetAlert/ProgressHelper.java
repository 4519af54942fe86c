/*
 * The colour and the bar are kept separately, and updatePropsIfNeed pushes the colour whenever
 * either setter runs, so the order of the calls does not matter.
 */
package com.lanvezo.ott.ui.SweetAlert;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

/**
 * Holds the spinner of a progress-type {@link SweetAlertDialog} and the colour it is drawn in.
 * The colour may be set before the dialog has built its views; it is applied when the spinner is
 * attached.
 */
public class ProgressHelper {
    private ProgressBar mProgressBar;
    /**
     * Opaque white until setBarColor is called.
     */
    private int mBarColor = 0xFFFFFFFF;

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        updatePropsIfNeed();
    }

    public int getBarColor() {
        return mBarColor;
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        updatePropsIfNeed();
    }

    private void updatePropsIfNeed() {
        if (mProgressBar == null) {
            return;
        }
        // The tint list is not relied on alone; the drawable is also colour-filtered, after
        // mutate(), so other bars sharing the same drawable state keep their colour.
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(mBarColor));
        Drawable drawable = mProgressBar.getIndeterminateDrawable();
        if (drawable != null) {
            drawable.mutate().setColorFilter(mBarColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
