package com.lanvezo.ott.launcher;

import android.graphics.Bitmap;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

/**
 * Callbacks from the presenter, delivered on the main thread for data results and blur bitmaps.
 */
public interface AllCategoriesView {
    void layoutUi(List<TabBean> tabBeanList, long updateUiTime);

    void bindUiData(List<PageDataBean> pageDataBeen);

    void getLayoutInfo();

    void checkUiDateInvalid(long cacheUpdateTime);

    void onError(ErrorCodeUtils.ErrorType errorType, String hintMsg);

    void setBlurHeadAndTail(Bitmap blurHeadBitmap, Bitmap blurTailBitmap);
}
