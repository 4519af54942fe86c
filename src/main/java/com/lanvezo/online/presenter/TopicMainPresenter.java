/*
 * Declares the contract for an abstract topic-page presenter: Model lists requests for topic album
 * categories, with or without a type, and for a paged topic album. Callback lists the view actions
 * for showing categories and posters, showing an error dialog and exiting, and hiding the
 * full-screen loading view.
 */
package com.lanvezo.online.presenter;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.mvp.framework.BaseUiPresenter;
import com.lanvezo.ott.mvp.framework.annotation.Presenter;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

@Presenter(view = "com.lanvezo.online.activity.TopicMainActivity", model = "com.lanvezo.online.model.TopicMainModel")
public abstract class TopicMainPresenter extends BaseUiPresenter<TopicMainPresenter.Model, TopicMainPresenter.Callback> {

    public interface Callback extends BaseUiPresenter.Callback {

        void showSubTopicCategories(BesTVResult resultObj);

        void showTopicAlbumPoster(BesTVResult resultObj);

        void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType);

        void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType, String msg);

        void hideFullScreenLoading();
    }

    public interface Model extends BaseUiPresenter.Model {

        void getTopicAlbumCategory();

        void getTopicAlbumCategory(String type);

        void getTopicAlbum(String type, int offset, int limit);
    }
}
