package com.lanvezo.ott.launcher.ui.view;

import android.content.Context;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.launcher.ui.view.widget.AllCategoryRecommendView;
import com.lanvezo.ott.launcher.ui.view.widget.AllCategorySimpleRecommendView;
import com.lanvezo.ott.launcher.ui.view.widget.DoubleLineDescriptionRecommendViewGroup;
import com.lanvezo.ott.launcher.ui.view.widget.LoopGuideVideoView;
import com.lanvezo.ott.launcher.ui.view.widget.SingleLineDescriptionRecommendViewGroup;
import com.lanvezo.ott.launcher.ui.view.widget.SingleLineRecommendViewGroup;

/**
 * Makes the recommend view of one cell from the cell's ui type: 1 poster with a title line,
 * 2 poster with a one-line description, 3 poster with a two-line description (the poster
 * views' own bg types), 4 the looping guide video, 5 and 6 the all-category cells (the types
 * the strategy grid gives TypeView and SimpleTypeView). Any other type shows as a plain poster.
 */
public final class RecommendViewFactory {

    private RecommendViewFactory() {
    }

    public static RecommendView createRecommendView(Context context, CellBean cellBean, String tabCode) {
        switch (cellBean.getUiType()) {
            case 2:
                return new SingleLineDescriptionRecommendViewGroup(context, cellBean, tabCode);
            case 3:
                return new DoubleLineDescriptionRecommendViewGroup(context, cellBean, tabCode);
            case 4:
                return new LoopGuideVideoView(context, cellBean, tabCode);
            case 5:
                return new AllCategoryRecommendView(context, cellBean, tabCode);
            case 6:
                return new AllCategorySimpleRecommendView(context, cellBean, tabCode);
            case 1:
            default:
                return new SingleLineRecommendViewGroup(context, cellBean, tabCode);
        }
    }
}
