package com.lanvezo.ott.launcher.ui.view;

import android.content.Context;

import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.ui.view.widget.PageView;

/**
 * Makes the page of one desktop tab: a PageView laid out on the tab's grid (rows, columns and
 * gaps of the TabBean). The caller sets the area size and adds the tab's recommend views.
 */
public final class PageFactory {

    private PageFactory() {
    }

    public static PageView createPage(Context context, TabBean tabBean) {
        return new PageView(context, tabBean);
    }
}
