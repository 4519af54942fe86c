/*
 * A recommendation cell with a two-line description: it reuses the single-line parent, sets a
 * taller text area and reports show type 3.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.launcher.R;

/**
 * 包含两行文字描述的推荐位
 */

public class DoubleLineDescriptionRecommendViewGroup extends SingleLineDescriptionRecommendViewGroup {

    public DoubleLineDescriptionRecommendViewGroup(Context context, CellBean bindCell, String tabCode) {
        super(context, bindCell, tabCode);

        // Assigned after super, so it replaces any height the parent constructor set.
        mTextAreaHeight = mRes.getDimensionPixelSize(R.dimen.px156);
    }

    @Override
    public int getDesLines() {
        return 2;
    }

    @Override
    public int getShowType() {
        return 3;
    }
}
