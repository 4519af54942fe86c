/*
 * Declares the contract for an abstract entertainment-video presenter: Model lists the requests
 * for video titles and for single or batch play URLs, and Callback holds the matching success and
 * failure methods. The @Presenter annotation names the activity and the model class this presenter
 * is tied to.
 */
package com.lanvezo.online.presenter;

import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.BaseUiPresenter;
import com.lanvezo.ott.mvp.framework.annotation.Presenter;

import java.util.List;

@Presenter(view = "com.lanvezo.online.activity.TipsFullScreenPlayActivity",
        model = "com.lanvezo.online.model.EntertainmentModel")
public abstract class EntertainmentPresenter extends BaseUiPresenter<EntertainmentPresenter.Model,
        EntertainmentPresenter.Callback> {

    public interface Callback extends BaseUiPresenter.Callback {
        void onTitleLoadSucceeded(ItemResult itemResult);
        void onTitleLoadFailed();

        void onEntPlayUrlLoadSucceeded(String antonymURL);
        void onEntPlayUrlLoadFailed();
        /**
         * Overload that also carries a type code and a message.
         */
        void onEntPlayUrlLoadFailed(int type, String msg);
    }

    public interface Model extends BaseUiPresenter.Model {
        void loadEntertainmentVideoTitles(String itemCode, int detailType);
        void loadEntVideoPlayUrl(String crowCode, String videoUrl);
        void loadEntVideoBatchPlayUrl(String crowCode, List<String> urls);
    }
}
