/*
 * refreshScaleImage calls getViewBitmap on every focus gain and hides the enlarged picture when it
 * returns null.
 */
package com.lanvezo.ott.setting.view.focus;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Gives FocusAnimation the picture of a focused view to show enlarged; null means the view is
 * not enlarged (only tagged views are).
 */
public interface OnScaleImageChangeListener {
    Bitmap getViewBitmap(View view);
}
