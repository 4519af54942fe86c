/*
 * Pairs the view and presenter interfaces of a page built around a list of album items. The view
 * extends BaseView typed with this Presenter, so it is handed its presenter through
 * setPresenter(). The presenter adds destroy() beside the inherited start(). Results go to the
 * view as item lists, item details, error dialogs, order and favorite states, and ready-made
 * Intents.
 */
package com.lanvezo.online.mvp.contract;

import android.content.Intent;
import android.widget.AdapterView;

import com.lanvezo.online.mvp.BasePresenter;
import com.lanvezo.online.mvp.BaseView;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

public interface TopicVideoPlusContract {
    interface View extends BaseView<Presenter> {
        void showAlbumItems(List<AlbumItem> allAlbumItems);

        void showProductInfo(String info);

        void showItemDetail(AlbumItem albumItem, ItemDetail itemDetail);

        void showErrorDialog(ErrorCodeUtils.ErrorType errorType);

        /**
         * This overload carries a numeric code and a message along with the error type.
         */
        void showErrorDialog(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg);

        void showProgress();

        void hideDialog();

        void showOrder(boolean isOrdered);

        void showEpisode(boolean isVisible);

        void updatePlayState(String productId);

        void showProcessItemFinish(AlbumItem albumItem);

        void updateFavoriteStatus(boolean isCollected);

        /**
         * Receives a ready Intent, so building the Intent stays on the presenter side.
         */
        void startPlay(Intent playIntent);

        void showEpisodeSelect(EpisodeSelectionDialog.Builder builder);

        void navigatedToDetail(Intent intent);
    }

    interface Presenter extends BasePresenter {
        void updateAlbum(String albumId);

        void prepareEpisodeSelect(AdapterView.OnItemClickListener listener, EpisodeSelectionDialog.OnCancelListener cancelListener);

        void order();

        void loadItem(AlbumItem firstAlbumItem);

        void playVideo(int position);

        void play();

        void switchFavoriteStatus();

        void navToDetail(AlbumItem albumItem);

        void destroy();
    }
}
