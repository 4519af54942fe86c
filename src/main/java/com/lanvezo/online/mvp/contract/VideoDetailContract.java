/*
 * Declares the presenter and view interfaces of a video detail page, plus a no-op view. View here
 * does not extend BaseView, so it has no setPresenter() or isActive(). The presenter takes page
 * lifecycle calls, user actions and results that return from playback. It drives the view with
 * beans, bitmaps, Intents and builders. VideoDetailDummyView implements every view method as empty
 * and answers false to the one query, so it can be passed wherever a View is required.
 */
package com.lanvezo.online.mvp.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailPosterBean;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.mvp.BasePresenter;
import com.lanvezo.online.view.EpisodeSelectionView;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.voice.base.VoiceTag;

import java.util.List;

public interface VideoDetailContract {
    interface Presenter extends BasePresenter {
        void destroy();

        void switchFavorite();

        void onEnterPage();

        void onLeavePage();

        void order();

        void playVideo();

        /**
         * Takes the same three values Android passes with an activity result: the request code,
         * the result code and the returned Intent.
         */
        void refreshFromPlay(int requestCode, int resultCode, Intent data);

        void assembleEpisodeSelection();

        void markProgramChangeByNewIntent(Intent intent);

        void sendPageVisitedQosLog();

        /**
         * The only presenter method in this contract that returns a value.
         */
        VoiceTag getPersonalVoiceTag();

        void removePreload();

    }

    interface View {
        void showProgress();

        void hideProgress();

        void showDefaultBg();

        void showError(ErrorCodeUtils.ErrorType type, int requestCode, String msg);

        void showProgramPoster(VideoDetailPosterBean posterBean);

        void showBlurBg(Bitmap bitmap);

        void showDescriptionView(VideoDetailDescBean descBean);

        void showFeeDesc(String feeDesc);

        /**
         * One call updates a button by type, together with its checked state, text and focus
         * request.
         */
        void updateOperationBtn(int opBtnType, boolean checked, String msg, int requestFocus);

        void updateAdPosition(LitePosition litePosition);

        void showActorPage(String actor);

        /**
         * Carries the play Intent together with an episode number and a flag, not the Intent
         * alone.
         */
        void showPlayPage(Intent intent, int episode, boolean shouldHideTop);

        void showEpisodeSelection(EpisodeSelectionView.Builder builder);

        void hideEpisodeSelection();

        void showProgramExt(String tabName, List<VideoDetailRowBean> data);

        void firstBtnRequestFocus();

        void markNavFocusable(boolean focusable);

        void showSidebar(List<ShortcutItem> items);

        void hideSidebar();

        void showPageByUri(String uri);

        void showEmpty();

        void updatePagePathQosLog();

        void showAnotherDetail(String productCode, String productType, String qosParam);

        /**
         * The only View method that returns a value; all others return nothing.
         */
        boolean isEpisodeBtnVisible();
    }

    /**
     * Every method body is empty, so calls on this view change nothing.
     */
    class VideoDetailDummyView implements View {
        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showDefaultBg() {

        }

        @Override
        public void showError(ErrorCodeUtils.ErrorType type, int requestCode, String msg) {

        }

        @Override
        public void showProgramPoster(VideoDetailPosterBean posterBean) {

        }

        @Override
        public void showBlurBg(Bitmap bitmap) {

        }

        @Override
        public void showDescriptionView(VideoDetailDescBean descBean) {

        }

        @Override
        public void showFeeDesc(String feeDesc) {

        }

        @Override
        public void updateOperationBtn(int opBtnType, boolean checked, String msg, int requestFocus) {

        }

        @Override
        public void updateAdPosition(LitePosition litePosition) {

        }

        @Override
        public void showActorPage(String actor) {

        }

        @Override
        public void showPlayPage(Intent intent, int episode, boolean shouldHideTop) {

        }

        @Override
        public void showEpisodeSelection(EpisodeSelectionView.Builder builder) {

        }

        @Override
        public void hideEpisodeSelection() {

        }

        @Override
        public void showProgramExt(String tabName, List<VideoDetailRowBean> data) {

        }

        @Override
        public void firstBtnRequestFocus() {

        }

        @Override
        public void markNavFocusable(boolean focusable) {

        }

        @Override
        public void showSidebar(List<ShortcutItem> items) {

        }

        @Override
        public void hideSidebar() {

        }

        @Override
        public void showPageByUri(String uri) {

        }

        @Override
        public void showEmpty() {

        }

        @Override
        public void updatePagePathQosLog() {

        }

        @Override
        public void showAnotherDetail(String productCode, String productType, String qosParam) {

        }

        @Override
        public boolean isEpisodeBtnVisible() {
            // Reports the episode button as hidden; this is the one value the dummy has to supply.
            return false;
        }
    }
}
