/*
 * Declares the contract for an abstract short-video presenter: Model lists requests for titles,
 * categories and single or batch play URLs, and Callback holds a success method and failure
 * methods for each of those three kinds of data. The @Presenter annotation names the activity and
 * the model class it is tied to.
 */
package com.lanvezo.online.presenter;

import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.BaseUiPresenter;
import com.lanvezo.ott.mvp.framework.annotation.Presenter;

import java.util.List;

@Presenter(view = "com.lanvezo.online.activity.NewsActivity",
        model = "com.lanvezo.online.model.ShortVideoModel")
public abstract class ShortVideoPresenter extends BaseUiPresenter<ShortVideoPresenter.Model, ShortVideoPresenter.Callback> {

    public interface Callback extends BaseUiPresenter.Callback {

        void onTitleLoadSucceeded(ItemResult itemResult);
        void onTitleLoadFailed();

        void onCategoryLoadScceeded(CategoryItem categoryItem);
        void onCategoryLoadFailed();

        void onVideoPlayUrlLoadSucceeded(String antonymURL, boolean isOnlineVideo);
        void onVideoPlayUrlLoadFailed();
        void onVideoPlayUrlLoadFailed(int type, String msg);
    }

    public interface Model extends BaseUiPresenter.Model {

        void loadShortVideoTitles(String itemCode, int detailType);
        void loadShortVideoCategories(String categoryCode);
        /**
         * Unlike the batch request, the single-URL request takes an isOnlineVideo flag, matching
         * the extra flag on onVideoPlayUrlLoadSucceeded.
         */
        void loadShortVideoPlayUrl(String crowCode, String videoUrl, final boolean isOnlineVideo);
        void loadShortVideoBatchPlayUrl(String crowCode, List<String> urls);
    }
}
