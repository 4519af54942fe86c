package com.lanvezo.ott.launcher.ui.view;

import android.view.View;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;

/**
 * A recommendation cell of a desktop page: its place and size in grid units, its data and the
 * Android view that shows it; a click on the cell comes to the cell itself.
 */
public interface RecommendView extends View.OnClickListener {
    int getSpanWidth();

    int getSpanHeight();

    int getLeftPosition();

    int getTopPosition();

    View asAndroidView();

    CellDataBean getContentData();

    String getCellCode();

    void bindData(CellDataBean dataBean);
}
