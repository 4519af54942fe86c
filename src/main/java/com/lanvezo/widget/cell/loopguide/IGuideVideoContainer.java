/*
 * Callbacks a guide-video container implements so a driver can push title, indicator, poster and
 * video-visibility changes, query focus, trigger a click and lock or unlock the view at a
 * position.
 */
package com.lanvezo.widget.cell.loopguide;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IGuideVideoContainer {

    View getView();
    void onTitleChanged(CharSequence title);
    void onIndicatorChanged(int totalCount, int index);

    void onShowVideo(boolean showVideo);
    void onPosterChanged(Drawable drawable);

    boolean isContainerFocused();

    void performClicked();

    void onViewLocked(int x, int y);
    void onViewUnlocked();
}
