/*
 * Callbacks the presenter drives on the all-categories screen, plus lifecycle and key handling
 * called by its host. It also takes the calls of PluginSyncUiListener.
 */
package com.lanvezo.ott.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.ui.view.PluginSyncUiListener;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

public interface AllCategoriesView extends PluginSyncUiListener {
    void initView(View layout, Activity context);

    void setAllCategoriesPresenter(AllCategoriesPresenter allCategoriesPresenter);

    void releaseView();

    boolean isDoingAnimation();

    void onKeyDown(int keyCode, KeyEvent event);

    /**
     * Receives the tabs already filtered by type, possibly an empty list, together with the
     * layout's update time.
     */
    void layoutUi(List<TabBean> tabBeanList, long updateUiTime);

    void bindUiData(List<PageDataBean> pageDataBeen);

    void getLayoutInfo();

    /**
     * Given the cached UI update time when the user group has not changed.
     */
    void checkUiDateInvalid(long cacheUpdateTime);

    void onError(ErrorCodeUtils.ErrorType errorType, String hintMsg);

    /**
     * Either bitmap may be null if the drawable failed to decode.
     */
    void setBlurHeadAndTail(Bitmap blurHeadBitmap, Bitmap blurTailBitmap);
}
