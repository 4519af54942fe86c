/*
 * Model for the topic main screen: it queries album categories, either top level or under a parent
 * code, and paged album lists, then forwards the results to the presenter Callback. A null result,
 * a failed result, or an object of the wrong type opens an error dialog, with the converted server
 * message when a result exists. On success the whole BesTVResult goes to the presenter, not the
 * unwrapped object.
 */
package com.lanvezo.online.model;

import com.lanvezo.online.presenter.TopicMainPresenter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;

public class TopicMainModel implements TopicMainPresenter.Model{
    /**
     * Static, so all instances share one callback: binding any instance replaces it for all of
     * them, and unbinding any instance silences all of them.
     */
    static TopicMainPresenter.Callback callback = null;
    @Override
    public void getTopicAlbumCategory() {
        // The no-argument form sends an empty string as the parent code to the same query and
        // callback.
        OttDataManager.INSTANCE.queryAlbumCategory("",
                categoryCallBack);
    }

    @Override
    public void getTopicAlbumCategory(String parentCategoryCode) {
        OttDataManager.INSTANCE.queryAlbumCategory(parentCategoryCode,
                categoryCallBack);
    }

    @Override
    public void getTopicAlbum(String subCategoryCode, int PageIndex, int PageSize) {
        // Page index and size go to the server unchecked.
        OttDataManager.INSTANCE.queryAlbumList(subCategoryCode,
                PageIndex, PageSize, albumListCallBack);
    }

    @Override
    public void onUnbind() {
        callback = null;
    }

    @Override
    public void onBind() {
        callback = MvpHelper.getCallback(this, TopicMainPresenter.Callback.class);
    }

    private EpgDataCallBack categoryCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if(callback != null) {
                if (result == null) {
                    callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType .ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL);
                    return;
                }
                // Success needs an AlbumCategoryItem object; the instanceof check already excludes
                // null.
                if(result.isSuccessed() && result.getResultObj() != null && result.getResultObj() instanceof AlbumCategoryItem) {
                    callback.showSubTopicCategories(result);
                }else {
                    callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                }
            }
        }
    };

    private EpgDataCallBack albumListCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if(callback != null) {
                if (result == null) {
                    callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType .ERROR_TYPE_GET_TOPIC_ITEMS_FAIL);
                    return;
                }
                // The loading view is hidden only once a non-null result arrives; a null result
                // shows the error dialog and leaves it up.
                callback.hideFullScreenLoading();
                if (result.isSuccessed() && result.getResultObj() != null && result.getResultObj() instanceof AlbumListResult) {
                    callback.showTopicAlbumPoster(result);
                }else {
                    callback.showErrorDialogAndExit(ErrorCodeUtils.ErrorType .ERROR_TYPE_GET_TOPIC_ITEMS_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                }
            }
        }
    };

}
