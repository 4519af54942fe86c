/*
 * Declares the contracts that tie the stream screens together; it holds interfaces only, with no
 * behaviour. Views get lifecycle, window focus, playback and connectivity callbacks, and are
 * paired with presenters through setPresenter and setView. Launcher presenters add player control
 * on top of the base presenter. The bridge interfaces let one presenter reach another's current
 * view, its play entry point and its current play item.
 */
package com.lanvezo.ott.ui.contract;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import java.util.List;

public interface StreamContract {


    /**
     * Base screen contract. show receives a reason code, whether the activity is still alive,
     * whether the main view is showing, and detail strings for the outgoing and incoming views;
     * hide receives only the reason code.
     */
    interface View<T extends BasePresenter> {
        void setPresenter(T presenter);

        void show(int viewReason, boolean isActivityAlive, boolean isMainViewShow, String lastMainViewDetail, String commingViewDetail);

        void hide(int viewReason);

        void onActivityRestart();

        void onWindowFocusChanged(boolean hasFocus);

        void onFirstFramePlay();

        void onFilmOrTryseePlayEnd();

        void onPlayError(int errorCode, String errInfo);

        void onConnectivityChanged(boolean isNetConnected);
    }

    /**
     * Presenter side of the pairing; switchFragmts takes the current and the target view tags,
     * which are ints like those passed to getView.
     */
    interface BasePresenter  {

        void setView(View view);

        void onDestroy();

        void showErrorToast(Context context, int errCode);

        void switchFragmts(int curView, int toView);
    }


    /**
     * Adds player control to the base presenter, so callers can resume, stop and query playback
     * without reaching the player view.
     */
    interface BaseLauncherPresenter extends BasePresenter {

        void resumePlay();

        void stopPlayer();

        boolean isPlaying();

        boolean isPlayerStartPlay();
    }

    /**
     * Owns the recommend pool views: initFragments is given the presenter and host activity, and
     * the current pool view is chosen from an action and target type, with an optional target url
     * in the second overload.
     */
    interface RecommendPoolViewController {
        void initFragments(BasePresenter mBasePresenter, Activity activity);
        RecommendPoolView getCurrentRecommendPoolView();
        void setCurrentRecommendPoolViewByAction(Activity activity, String action, String targetType);
        void setCurrentRecommendPoolViewByAction(Activity activity, String action, String targetType, String targetUrl);
        void notifyUsing();//通知fragment被使用
        void onGuideFinished();
    }

    /**
     * Player screen contract: doPlay receives the auth result for the task, the task, whether the
     * user's order succeeded and a film metadata list; the not-ordered cover can be forced on or
     * hidden immediately.
     */
    interface MediaPlayerView<T extends BasePresenter> extends View {

        void onPlayContentChange(SmartPlayItemBean oldItem, SmartPlayItemBean curItem);

        void doPlay(AuthResult playTaskAuthResult, PlayTask playTask, boolean isUserOrderSuccess, List filmMetaDatas);

        void onProgramPreviewLoaded(ProgramPreview previewData);

        void stopPlayer();

        boolean isPlaying();

        boolean isPlayerStartPlay();

        void onSpotPlayEnd(SmartPlayItemBean curPlayItem);

        void showNotOrderCoverView(boolean force);

        void hideNotOrderCoverView(boolean immediately);

    }


    /**
     * play takes the item, whether to authenticate, whether to start at once, and a delay value
     * for not showing the VIP prompt; getView looks a view up by its int tag.
     */
    interface RecmdPresenter extends BaseLauncherPresenter {


        void setBasePresenter(BasePresenter basePresenter);

        View getView(int viewTag);

        void play(SmartPlayItemBean curPlayItem, boolean isAuthPlay, boolean isPlayImmediatly, int notShowVipForDelayTime);

        SmartPlayItemBean getCrtPlayItemBean();

        boolean isLoadingUI();

        boolean isPlayingUI();

        void updateLowEndDeviceConfig();

        /**
         * 推荐池大海报是否在播放
         * @return
         */
        boolean isGuidePlaying();

    }

    interface PersonalizeRecmdPresenter extends BasePresenter {
        /**
         * 个性化推荐
         */
        void updateLowEndDeviceConfig();
    }



    interface SmartChannelPresenter extends BaseLauncherPresenter {

        void setBasePresenter(BasePresenter basePresenter);

        View getView(int viewTag);

        SmartPlayItemBean getCrtPlayItemBean();
    }

    /**
     * The key and back handlers return booleans, so a caller can tell whether the pool view used
     * the event.
     */
    interface RecommendPoolView extends View
    {
        void playProgram(SmartPlayItemBean playItem, int notShowVipForDelayTime);

        void onPlayContentChange(SmartPlayItemBean oldItem, SmartPlayItemBean newItem);

        void notifyCouldShow();

        boolean isVisible();

        boolean isAllShow();

        boolean isPaused();

        void setToFocusFloorCode(String code);

        String getCurTabCode();

        void setEpgMarketDialogVisible(boolean isVisible);

        boolean isModeSwitchMarketDialogShowing();

        boolean onBackKeyDown();

        boolean hasSmartContainer();

        boolean goHome();

        boolean onKeyDown(android.view.View view, int keyCode, KeyEvent event);

        void notifyHadBeenFilter();

        void onLowEndDeviceConfigUpdated(boolean isLowEndDevice);
        /**
         * 是否含有推荐池背景
         * @return
         */
        boolean hasWholeBg();
        /**
         * 推荐池大海报是否在播放
         * @return
         */
        boolean isGuideVideoPlaying();
    }

    interface PersonalizeRecommendPoolView<T extends BasePresenter> extends View {

    }

    interface LoadingView<T extends BasePresenter> extends View {

    }

    /**
     * The video stream screen; the smart presenter reports play state, favourite state and film
     * authentication of the playing item to it.
     */
    interface VideoStreamView<T extends BasePresenter> extends View {

        void onPlayStateChange(SmartPlayItemBean crtPlayItem, int stateChangTo);

        void onFavStateChange(SmartPlayItemBean playItemBean, boolean changeToFaved);

        void onFilmAuthSuccess(SmartPlayItemBean playItemBean, AuthResult authResult, String authOrigenalResultJson);
    }


    /**
     * Exposes the presenter's current view and its tag, and lets the play view flag a channel
     * switch or a content change.
     */
    interface BasePresenterBridge {
        View getCurView();

        int getCurViewTag();

        void setChannelSwitchedInPlayView(boolean isSwitched);

        void setContentChangedInPlayView(boolean isContentChanged);
    }


    interface LauncherPresenterBridge {
        void onPlayContentChange(SmartPlayItemBean oldItem, SmartPlayItemBean curItem);
    }


    /**
     * Same play entry as RecmdPresenter.play but with an extra int video type, which matches the
     * values PlayTask.getVideoType returns.
     */
    interface SmartPresenterBridge {
        void play(SmartPlayItemBean curPlayItem, boolean isAuthPlay, boolean isPlayImmediatly, int notShowVipForDelayTime, int videoType);

        SmartPlayItemBean getCrtPlayItemBean();
    }


}
