package com.lanvezo.ott.launcher;

import android.content.Context;

public interface AllCategoriesPresenter {

    /**
     * Results arrive through the attached AllCategoriesView, not as a return value.
     */
    void getAllCategoriesLayoutInfo();

    void createBlurView(Context context, int resId, int screenWidth, int screenHeight);
}
