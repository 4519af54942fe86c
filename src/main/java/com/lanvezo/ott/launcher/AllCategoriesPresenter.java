/*
 * Presenter contract for the all-categories screen: attach a view, fetch the layout, reload when
 * the user group changes and build blurred edge bitmaps.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;

public interface AllCategoriesPresenter {
    void setAllCategoriesView(AllCategoriesView allCategoriesView);

    void checkIfUserGroupChanged();


    void getAllCategoriesLayoutInfo();

    void createBlurView(Context context, int resId, int screenWidth, int screenHeight);
}
