/*
 * Runs full-screen video playback with its overlays (progress bar, content tip, exit panel, order
 * cover, try-see tip, clock) and turns remote key presses into seeks, pauses, channel switches and
 * exits. Playback goes through PlayerMediator, whose ui* callbacks update the overlays and report
 * ends, errors and try-see limits to SmartPresenter, together with the PlayTask and pending task
 * list that doPlay stores. MediaPlayerPresenter fetches the item for up/down switching,
 * auto-play-next and resume, and its results come back through the on*DataGet methods. A Handler
 * holds the fragment weakly; it delays channel switches and ticks the clock once a second, while
 * an AsyncTask loads the seek preview sprites. An atomic flag makes stopPlayer save a play record
 * at most once until the next doPlay.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.launcher.presenter.MediaPlayerPresenter;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.view.ExitOpView;
import com.lanvezo.ott.launcher.view.OrderCoverView;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.parentcenter.dialog.WatchTimeAlertDialog;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.player.VideoContentTipView;
import com.lanvezo.widget.player.VideoOrderTipView;
import com.lanvezo.widget.player.VideoProgressView;
import com.lanvezo.widget.utils.TimeFormatUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * setPresenter should run before onCreateView, because initVariables hands the current
 * mSmartPresenter to MediaPlayerPresenter, and several key paths call mSmartPresenter without a
 * null check.
 */
public class MediaPlayerFragment
        extends Fragment
        implements PlayerMediator.Callback,
        MediaPlayerPresenter.Callback,
        ExitOpView.Callback,
        OrderCoverView.Callback,
        StreamContract.MediaPlayerView,
        VideoContentTipView.Callback,
        VideoOrderTipView.Callback {

    public static final String TAG = MediaPlayerFragment.class.getSimpleName();
    /**
     * Period of the clock refresh; with an HH:mm format, a one-second tick shows a minute change
     * within a second of it happening.
     */
    public final int UPDATE_TIME_VIEW_DELAY_MSEC = 1000;
    /**
     * Delay before a channel picked with up/down starts playing; each new pick in this window
     * replaces the queued one, so fast presses play only the last pick.
     */
    private final int PLAY_DELAY_MSEC = 500;
    /**
     * Cap on consecutive play errors that still auto-advance; the count resets on the first frame,
     * so with 5 the first four failures move on and the fifth shows a toast.
     */
    private final int MAX_ERROR_COUNT = 5;
    private SurfaceView mSurfaceView;
    private LoadingCircleView mLoadingCircleView;
    private TextView mTimeView;
    private VideoProgressView mVideoProgressView;
    private VideoContentTipView mVideoContentTipView;
    private ExitOpView mExitOpView;
    private OrderCoverView mVideoOrderCoverView;
    private VideoOrderTipView mVideoOrderTipView;
    private PlayerMediator mPlayerMediator;
    private SmartPresenter mSmartPresenter;
    private MediaPlayerPresenter mPlayerPresenter;
    /**
     * Set in onKeyDown and cleared in onKeyUp; a key-up with no matching key-down here is ignored,
     * so a key pressed before this fragment had focus does not trigger a switch or seek.
     */
    private boolean mKeyDownPressed;
    /**
     * Seek target built up while left/right is held, or -1 when no seek is in progress; onKeyUp
     * commits it through seekEnd.
     */
    private int mSeekEndTime;
    private int mErrorCount;
    private MHandler mMHandler;
    /**
     * Pending tasks passed in by doPlay; handed back to SmartPresenter on play end, error or
     * try-see limit.
     */
    private List<PlayTask> mTodoTaskList;
    /**
     * Task now playing; set by doPlay only when playback really starts, and replaced (with no task
     * list) by onPlayContentChange.
     */
    private PlayTask mPlayTask;

    /**
     * Empty until onCreateView sets it after initVariables, so the first log lines carry an empty
     * suffix.
     */
    private String PARENT_TAG = "";

    //保证停止播放时只执行一次stopPlayer
    private AtomicBoolean mStopFlag = new AtomicBoolean(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onCreateView]", new Object[0]);
        View view = inflater.inflate(R.layout.fragment_media_player, container, false);
        // initView must run first, because initVariables builds the mediator on mSurfaceView.
        initView(view);
        initVariables();
        PARENT_TAG = getActivity().getClass().getSimpleName();
        return view;
    }

    private void initView(View view) {
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        mLoadingCircleView = (LoadingCircleView) view.findViewById(R.id.loading_circle_view);
        mVideoProgressView = (VideoProgressView) view.findViewById(R.id.vpv_video_play);
        mVideoContentTipView = (VideoContentTipView) view.findViewById(R.id.vctv_video_tip);

        mExitOpView = (ExitOpView) view.findViewById(R.id.eop_video_exit);
        mTimeView = (TextView) view.findViewById(R.id.tv_time);
        mVideoOrderCoverView = (OrderCoverView) view.findViewById(R.id.rl_usr_order);
        mVideoOrderTipView = (VideoOrderTipView) view.findViewById(R.id.order_vip_tip_view);
        mExitOpView.setCallback(this);
        mVideoOrderCoverView.setCallback(this);
        mVideoOrderTipView.setCallback(this);
        mVideoContentTipView.setCallback(this);
    }

    private void initVariables() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[initVariables]", new Object[0]);
        mKeyDownPressed = false;
        mSeekEndTime = -1;
        mErrorCount = 0;
        mStopFlag.set(false);
        // Each helper is created only if missing, so a view created again keeps the existing
        // presenter and handler; the mediator is released with the old view and built again here.
        if (mPlayerPresenter == null) {
            // The presenter receives whatever mSmartPresenter holds at this point, which is null
            // if setPresenter has not yet run.
            mPlayerPresenter = new MediaPlayerPresenter(this, mSmartPresenter);
        }

        if (mMHandler == null) {
            mMHandler = new MHandler(this);
        }

        if (mPlayerMediator == null) {
            // Falls back to the global application context when the fragment is not attached to an
            // activity.
            mPlayerMediator = new PlayerMediator(mSurfaceView,
                    getActivity() == null ? GlobalContext.getInstance().getContext() : getActivity().getApplicationContext(), this);
        }
    }

    /**
     * Progress-bar actions (seek, pause) need a mediator that can take commands, non-live content,
     * and no order cover on screen.
     */
    private boolean supportProgressbarOp() {
        return mPlayerMediator.isAvailable()
                && !isLivePlay()
                && !mVideoOrderCoverView.isShown();
    }

    /**
     * Reacts only to the release of a key whose press this fragment saw. Up and down request the
     * neighbouring channel, and left and right commit the held seek.
     */
    public boolean onKeyUp(View currentFocus, KeyEvent event) {
        if (!mKeyDownPressed) {
            return false;
        }
        mKeyDownPressed = false;

        int keyCode = event.getKeyCode();
        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                handled = true;
                if (!isLivePlay()) {
                    hideAllViews(true);
                    // While a delayed MSG_PLAY is still queued, the switch starts from the queued
                    // item instead of the playing one. Example: on channel A, two fast presses of
                    // down fetch B, queue B, then fetch the item after B and replace B with it.
                    mPlayerPresenter.getDataOnSwitchUpOrDownChannel(
                            mMHandler.hasMessages(MHandler.MSG_PLAY) ? mMHandler.mChannelPlayItemBean : mSmartPresenter.getCrtPlayItemBean(),
                            false);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                handled = true;
                if (!isLivePlay()) {
                    hideAllViews(true);
                    mPlayerPresenter.getDataOnSwitchUpOrDownChannel(
                            mMHandler.hasMessages(MHandler.MSG_PLAY) ? mMHandler.mChannelPlayItemBean : mSmartPresenter.getCrtPlayItemBean(),
                            true);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            // Commits the target built by repeated seeking calls in onKeyDown, and only when
            // progress-bar actions are allowed.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handled = true;
                if (supportProgressbarOp()) {
                    mPlayerMediator.seekEnd(mSeekEndTime);
                }
            default:
                break;
        }

        return handled;
    }

    /**
     * Marks a key as pressed for onKeyUp and handles back, left/right and enter/center; any other
     * key is left unhandled.
     */
    public boolean onKeyDown(View currentFocus, KeyEvent event) {
        int keyCode = event.getKeyCode();
        LogUtils.debug(TAG + " | " + PARENT_TAG, "keyCode " + keyCode, new Object[0]);
        boolean handled = false;
        mKeyDownPressed = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                // Back closes the innermost layer first: the content tip, then the progress bar,
                // and opens the exit panel only when neither is showing.
                if (mVideoContentTipView.isShown()) {
                    mVideoContentTipView.hideImmediately();
                } else if (mVideoProgressView.isShown() && mPlayerMediator.isAvailable()) {
                    mPlayerMediator.hideOrUnpause();
                } else {
                    mExitOpView.show();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handled = true;
                if (supportProgressbarOp()) {
                    mVideoContentTipView.hide();
                    // The first left/right press only shows the progress bar and clears the seek
                    // target; presses while it is visible move the target.
                    if (!mVideoProgressView.isShown()) {
                        mPlayerMediator.runPlayShowTask();
                        mSeekEndTime = -1;
                    } else {
                        // Tells the framework to track this key so long presses and repeats are
                        // reported for it.
                        event.startTracking();
                        // The first flag is true for repeat counts 0 and 1 and the second from
                        // repeat count 5 on; the mediator also gets the previous target and the
                        // direction, and returns the new target.
                        mSeekEndTime = mPlayerMediator.seeking(event.getRepeatCount() <= 1,
                                event.getRepeatCount() >= 5,
                                mSeekEndTime,
                                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handled = true;
                // With the progress bar visible, enter toggles pause; otherwise non-live content
                // makes the same switchFragmts(3, 2) call as doShowList.
                if (mVideoProgressView.isShown()) {
                    if (supportProgressbarOp()) {
                        mPlayerMediator.pauseOrUnpause();
                    }
                } else if (!isLivePlay()) {
                    //全屏时按确定键切换到列表
                    mSmartPresenter.switchFragmts(3, 2);
                }
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // Casts to SmartPresenter, so any other presenter type throws ClassCastException; null is
        // stored without registering a view.
        mSmartPresenter = (SmartPresenter) presenter;
        if (presenter != null) {
            mSmartPresenter.setView(this);
        }
    }

    /**
     * Hides overlays but keeps the order cover's black layer, then acts on the given value: 2
     * hides only the cover's info view, 1 removes the cover and restarts play, -1 stops the player
     * through SmartPresenter.
     */
    @Override
    public void hide(int to) {
        hideAllViews(false);

        if (to == 2) {
            if (mVideoOrderCoverView.isShown()) {
                mVideoOrderCoverView.hideInfoView();
            }
        } else if (to == 1) {
            if (mVideoOrderCoverView.isShown()) {
                mVideoOrderCoverView.hide();
                if (mPlayerMediator.isAvailable()) {
                    mPlayerMediator.restartPlay();
                }
            }

        } else if (to == -1) {
            if (mSmartPresenter != null) {
                mSmartPresenter.stopPlayer();
            }
        }
    }

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        // A try-see task past its allowed time gets the order cover instead of the content tip.
        if (mPlayTask != null && mPlayTask.isTrySee() && mPlayerMediator != null && reachedTrySeeTime(mPlayerMediator.getPlayTimeMsec())) {
            hideAllViews(true);
            mVideoOrderCoverView.show(mPlayTask.mPlayItemBean.program, true);
        } else {
            mVideoContentTipView.showAutoHide();
        }
    }

    //return true表示到达了试看时间
    private boolean reachedTrySeeTime(int playTimeMsec) {
        // Treated as reached when the task has no auth result. Example: a try-see time of 360 s
        // gives a limit of 360000 ms, so 359999 ms gives false and 360000 ms gives true.
        boolean result = true;
        AuthResult authResult = mPlayTask.mPlayItemBean.authResult;
        if (authResult != null) {
            int trySeeTimeSec = authResult.getTrySeeTime();
            if (playTimeMsec < trySeeTimeSec * 1000) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onPlayError(int errorType, String errorMsg) {
        LogUtils.error(TAG + " | " + PARENT_TAG, "[onPlayError] " + errorType + "|" + errorMsg + " count:" + mErrorCount, new Object[0]);
        // The count goes up before the checks, so the fifth consecutive error fails the <
        // MAX_ERROR_COUNT test and shows a toast instead of moving on.
        mErrorCount++;
        // Type 16 never auto-advances; it only shows a toast when the fragment is visible.
        if (errorType == 16) {
            if (mSmartPresenter != null && isVisible()) {
                mSmartPresenter.showErrorToast(getActivity(), errorType);
            }
        } else if (mErrorCount < MAX_ERROR_COUNT) {
            hideAllViews(true);
            if (mSmartPresenter != null) {
                mPlayerPresenter.getDataOnAutoPlayNext(mSmartPresenter.getCrtPlayItemBean());
            }
        } else if (mSmartPresenter != null && isVisible()) {
            mSmartPresenter.showErrorToast(getActivity(), errorType);
        }
    }

    @Override
    public void onFirstFramePlay() {

    }

    @Override
    public void onFilmOrTryseePlayEnd() {
        hideAllViews(true);

        if (mSmartPresenter != null) {
            mPlayerPresenter.getDataOnAutoPlayNext(mSmartPresenter.getCrtPlayItemBean());
        }
    }

    @Override
    public void onActivityRestart() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onActivityRestart]", new Object[0]);
        if (mSmartPresenter != null) {
            mPlayerPresenter.getDataOnResumePlay(mSmartPresenter.getCrtPlayItemBean());
        }
    }

    /***
     * 隐藏所有UI
     */
    private boolean hideAllViews(boolean includeOrderCoverView) {
        boolean result = false;
        if (mVideoProgressView.isShown()) {
            mVideoProgressView.hide();
            // Stops the mediator's show task as well, so the progress bar is not shown again after
            // being hidden.
            mPlayerMediator.stopPlayShowTask();
            result = true;
        }
        if (mVideoContentTipView.isShown()) {
            mVideoContentTipView.hide();
            result = true;
        }
        if (mExitOpView.isShown()) {
            mExitOpView.hide();
            result = true;
        }
        if (mTimeView.isShown()) {
            hideTimeView();
            result = true;
        }
        if (mVideoOrderCoverView.isShown()) {
            if (includeOrderCoverView) {
                mVideoOrderCoverView.hide();
            } else {
                mVideoOrderCoverView.hideInfoView();
            }
            result = true;
        }

        mLoadingCircleView.hide();
        mVideoOrderTipView.hide();

        return result;
    }

    /**
     * 显示时间
     */
    private void showTimeView() {
        mTimeView.setVisibility(View.VISIBLE);
        updateTimeView();
    }

    /**
     * Shows the current time in the default time zone, then queues the next tick. The hasMessages
     * check keeps one tick chain running even when called from several places; hideTimeView ends
     * the chain.
     */
    private void updateTimeView() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        mTimeView.setText(format.format(new Date(time)));

        if (mMHandler != null && !mMHandler.hasMessages(MHandler.MSG_UPDATE_TIME)) {
            mMHandler.sendEmptyMessageDelayed(MHandler.MSG_UPDATE_TIME, UPDATE_TIME_VIEW_DELAY_MSEC);
        }
    }

    /**
     * Removing the queued tick ends the self-rescheduling chain started by updateTimeView.
     */
    private void hideTimeView() {
        mTimeView.setVisibility(View.GONE);
        mMHandler.removeMessages(MHandler.MSG_UPDATE_TIME);
    }

    // PlayerMediator.Callback
    @Override
    public void uiPlay(int crtTimeMsec, int totalTimeMsec) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlay] " + TimeFormatUtils.msecToHMSStr(crtTimeMsec, totalTimeMsec), new Object[0]);
        mVideoProgressView.play(crtTimeMsec, totalTimeMsec);
        hideTimeView();
    }

    @Override
    public void uiPause(int crtTimeMsec, int totalTimeMsec) {
        if (mVideoProgressView.isShown()) {
            mVideoProgressView.pause(crtTimeMsec, totalTimeMsec);
            showTimeView();
        }
    }

    @Override
    public void uiHideProgress() {
        mVideoProgressView.hide();
    }

    @Override
    public void uiBufferingStart() {
        mLoadingCircleView.show();
    }

    @Override
    public void uiBufferingEnd() {
        mLoadingCircleView.hide();
    }

    @Override
    public void uiSeeking(int crtTimeMsec, int totalTimeMsec, boolean isForward) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSeeking] " + crtTimeMsec + "|" + totalTimeMsec, new Object[0]);
        mVideoProgressView.seek(crtTimeMsec, totalTimeMsec, isForward);
    }

    @Override
    public void uiSeekComplete(int crtTimeMsec, int totalTimeMsec) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSeekComplete] " + crtTimeMsec + " | " + mVideoProgressView.isShown(), new Object[0]);
        if (mVideoProgressView.isShown()) {
            mPlayerMediator.runPlayShowTask();
        }
    }

    @Override
    public void uiPlayEnd() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayEnd] ", new Object[0]);
        hideAllViews(true);

        if (mSmartPresenter != null) {
            mSmartPresenter.onPlayEnd(mPlayTask, mTodoTaskList);
        }
    }

    @Override
    public void uiPlayError(String errorMsg) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayError] " + errorMsg, new Object[0]);
        if (mSmartPresenter != null) {
            // The error type is 13, or 16 when the message contains "|-6000" — the same two values
            // doPlay and onPlayError use.
            int playErrorType = 13;
            if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("|-6000")) {
                playErrorType = 16;
            }
            mSmartPresenter.onPlayError(mPlayTask, mTodoTaskList, playErrorType, errorMsg);
        }
    }

    @Override
    public void uiPlayFirstFrame() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayFirstFrame] ", new Object[0]);
        mErrorCount = 0;
        if (mLoadingCircleView != null) {
            mLoadingCircleView.hide();
        }

        if (mSmartPresenter != null) {
            mSmartPresenter.onPlayFristFrame(mPlayTask);
        }
    }

    @Override
    public void uiReachTrySeeTime() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiReachTrySeeTime] ", new Object[0]);
        if (mSmartPresenter != null) {
            mSmartPresenter.onReachTrySeeTime(mPlayTask, mTodoTaskList);
        }
    }

    @Override
    public void uiSurfaceDestroyed() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSurfaceDestroyed] ", new Object[0]);

        stopPlayer();
    }

    /**
     * play time protected
     */
    @Override
    public void uiShowParentLock() {
        LogUtils.debug(TAG, "[MediaPlayerFragment.uiShowParentLock]");
        Activity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {
            int alertType;
            ParentControlManager manager = ParentControlManager.getInstance();
            if (manager.isEverydayWatchedTimeUp()) {
                alertType = 1;
            } else if (manager.isOnceWatchedTimeUp()) {
                alertType = 0;
            } else {
                return;
            }

            // On success, resets the counter that matches the dialog type and unlocks the
            // mediator; on failure, leaves the player the same way the exit panel does.
            WatchTimeAlertDialog.AlertResultListener listener = new WatchTimeAlertDialog.AlertResultListener() {
                @Override
                public void onSuccess(int alertDialogType) {
                    LogUtils.debug(TAG, "[MediaPlayerFragment.uiShowParentLock] unlock successful");
                    if (alertDialogType == 1) {
                        ParentControlManager.getInstance().resetEverydayRealWatchedTime();
                    } else if (alertDialogType == 0) {
                        ParentControlManager.getInstance().resetOnceRealWatchedTime();
                    }
                    //clear time protected
                    if (null != mPlayerMediator) {
                        mPlayerMediator.unlockPlayer();
                    }
                }

                @Override
                public void onFailed() {
                    //关闭页面后回到推荐页
                    doExitToRecommendPoolOrOut();
                }
            };
            ParentControlManager.getInstance().showAlertDialog(activity, listener, alertType);
        }
    }

    @Override
    public void doPlay(AuthResult authResult, PlayTask playTask, boolean inMediaView, List todoPlayTaskList) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay]", new Object[0]);
        if (mPlayerMediator != null) {
            // Clears the stop flag so the next stopPlayer runs in full and saves a record for this
            // play.
            mStopFlag.set(false);

            if (mSurfaceView != null) {
                mSurfaceView.setVisibility(View.VISIBLE);
            }

            if (mLoadingCircleView != null) {
                mLoadingCircleView.show();
            }

            final String url = getPlayUrlFromAuthResult(authResult);
            final String productCode = getProductCodeForQos(authResult);
            if (TextUtils.isEmpty(url)) {
                if (mSmartPresenter != null) {
                    //试看时播放地址为空，认为到达试看时间，不上报播放失败
                    if (playTask.isTrySee()) {
                        mSmartPresenter.onReachTrySeeTime(playTask, todoPlayTaskList);
                    } else {
                        mSmartPresenter.onPlayError(playTask, todoPlayTaskList, 13, "play url is null");
                    }
                }
            } else {
                // authResult is dereferenced here and in the two helpers above, so callers must
                // pass a non-null result.
                int trySeeTime = authResult.getTrySeeTime();
                LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay] trySeeTime " + trySeeTime, new Object[0]);
                if (playTask.isTrySee() && trySeeTime <= 0) {
                    if (mSmartPresenter != null) {
                        mSmartPresenter.onPlayEnd(playTask, todoPlayTaskList);
                    }
                } else {
                    // Stored only here, after every early exit, so mediator callbacks always
                    // report the task that is really playing.
                    mPlayTask = playTask;
                    mTodoTaskList = todoPlayTaskList;

                    mPlayerMediator.play(url, trySeeTime, playTask, productCode);
                    LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay] " + playTask.getProgramTitle(), new Object[0]);
                    updateViewByTaskOrFilm(playTask);

                    if (inMediaView) {
                        mVideoContentTipView.showAutoHide();
                    }
                }
            }
        }
    }

    /**
     * Builds a ';'-terminated list of product codes, only for charge type 1: return code 0 uses
     * the order products, 1 or 2 uses the user orders' product codes, and any other case gives an
     * empty string. Example: products A and B give "A;B;".
     */
    private String getProductCodeForQos(AuthResult authResult) {
        StringBuilder codeList = new StringBuilder();
        if (authResult.getChargeType() == 1) {
            if (authResult.getReturnCode() == 0) {
                for (Product product : authResult.getOrderProduct()) {
                    codeList.append(product.getCode()).append(";");
                }
            } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                for (UserOrder userOrder : authResult.getOrderList()) {
                    codeList.append(userOrder.getProductCode()).append(";");
                }
            }
        }
        return codeList.toString();
    }

    /**
     * Prefers the first multi-CDN address and falls back to the single play URL when that list is
     * empty.
     */
    private String getPlayUrlFromAuthResult(AuthResult authResult) {
        return authResult.getPlayURLMultyCDN().isEmpty() ? authResult.getPlayURL() : authResult.getPlayURLMultyCDN().get(0);
    }

    //stop but not exit
    @Override
    public void stopPlayer() {
        // compareAndSet lets only the first call through until doPlay or initVariables clears the
        // flag, however many paths (surface loss, onStop, hide(-1)) ask to stop.
        if (!mStopFlag.compareAndSet(false, true)) {
            LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer] mStopFlag true, not do stopPlayer again", new Object[0]);
            return;
        }

        LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer]", new Object[0]);

        if (mPlayTask != null) {
            SmartPlayItemBean oldPlayItem = mPlayTask.mPlayItemBean;
            if (oldPlayItem != null && mSmartPresenter != null && mPlayerMediator != null) {
                // Records only film or try-see content that is not a live channel; the time saved
                // is the try-see time left for try-see tasks and the play time left otherwise.
                if (checkNeedRecord()) {
                    int leftTrySeeTimeMsec;
                    if (mPlayTask.isTrySee()) {
                        leftTrySeeTimeMsec = mPlayerMediator.getLeftTrySeeTimeMsec();
                    } else {
                        leftTrySeeTimeMsec = mPlayerMediator.getLeftPlayTimeMsec();
                    }
                    LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer] leftTime " + leftTrySeeTimeMsec, new Object[0]);
                    // A negative remaining time is skipped, so no record is written.
                    if (leftTrySeeTimeMsec >= 0) {
                        mSmartPresenter.addPlayRecord(oldPlayItem.channelCode,
                                oldPlayItem.programPageIndex,
                                oldPlayItem.programListIndexInPage,
                                oldPlayItem.program.getCode(),
                                oldPlayItem.playVideoClipCode,
                                leftTrySeeTimeMsec,
                                oldPlayItem.isMultiVodType(),
                                oldPlayItem.playNextVideoClipCode);
                    }
                }
            }
        }

        if (mPlayerMediator != null) {
            if (mSurfaceView != null) {
                // doPlay makes the surface visible again for the next play.
                mSurfaceView.setVisibility(View.INVISIBLE);
            }

            if (mLoadingCircleView != null) {
                mLoadingCircleView.hide();
            }

            // Pauses before stopping, then clears every overlay, the order cover included.
            mPlayerMediator.pause();
            mPlayerMediator.stop();
        }
        hideAllViews(true);
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayBean) {
        LogUtils.debug(TAG, "[onPlayContentChange]");

        hideAllViews(true);
        // The new task has null as its second argument and mTodoTaskList is not touched, so later
        // end or error reports still carry the previous list.
        mPlayTask = new PlayTask(newPlayBean, null);
        updateViewByTaskOrFilm(mPlayTask);
        if (mExitOpView != null) {
            mExitOpView.clearRecommendCache();
        }
    }

    @Override
    public void onSpotPlayEnd(SmartPlayItemBean crtPlayItem) {
        hideAllViews(true);
    }

    /**
     * 显示未订购界面
     */
    @Override
    public void showNotOrderCoverView(boolean showInfoView) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[showNotOrderCoverView] " + showInfoView, new Object[0]);
        hideAllViews(true);
        mVideoOrderCoverView.show(mPlayTask.mPlayItemBean.program, showInfoView);
    }

    @Override
    public void hideNotOrderCoverView(boolean hideBlackCover) {
        // true removes the whole cover; false hides only its info view and leaves the cover.
        if (hideBlackCover) {
            mVideoOrderCoverView.hide();
        } else {
            mVideoOrderCoverView.hideInfoView();
        }
    }

    @Override
    public boolean isPlayerStartPlay() {
        return mPlayerMediator == null ? false : mPlayerMediator.isStarted();
    }

    @Override
    public boolean isPlaying() {
        return mPlayerMediator == null ? false : mPlayerMediator.isPlaying();
    }

    /**
     * Pushes the title, channel name and live flag into the overlays and gives the exit panel the
     * current item; null does nothing.
     */
    private void updateViewByTaskOrFilm(PlayTask playTask) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[updateViewByTaskOrFilm]", new Object[0]);
        if (playTask != null) {
            mVideoProgressView.setContentName(playTask.getProgramTitle());
            mVideoContentTipView.setContentName(playTask.getChannelName(), playTask.getProgramTitle(), playTask.isLive());
            mExitOpView.setPlayBean(playTask.mPlayItemBean);
        }
    }

    private boolean checkNeedRecord() {
        // True only for a film or try-see task whose item is not a live channel; stopPlayer uses
        // it to decide whether to save progress.
        return mPlayTask != null && mPlayTask.isPlayFilmOrTrysee() && !mPlayTask.mPlayItemBean.isLiveChannel();
    }

    @Override
    public void onSwitchCannelDataGet(SmartPlayItemBean playItemBean) {
        // Drops any queued switch, stores the new item and queues it again. Example: results at 0
        // ms and 300 ms leave only the second, which plays at 800 ms.
        mMHandler.removeMessages(MHandler.MSG_PLAY);
        mMHandler.mChannelPlayItemBean = playItemBean;
        mMHandler.sendEmptyMessageDelayed(MHandler.MSG_PLAY, PLAY_DELAY_MSEC);
    }

    @Override
    public void onAutoPlayNextDataGet(SmartPlayItemBean playItemBean) {
        // Plays the fetched item right away with arguments 3 and 4, unlike the delayed switch
        // path, which passes 3 and 3.
        if (mSmartPresenter != null) {
            mSmartPresenter.play(playItemBean, false, false, 3, 4);
        }
    }

    @Override
    public void onResumPlayDataGet(SmartPlayItemBean playItemBean) {
        // The fetched item is not passed on; the presenter resumes with argument 3.
        if (mSmartPresenter != null) {
            mSmartPresenter.resumePlay(3);
        }
    }

    @Override
    public void onRequsetError(int toastType) {
        // Error toasts appear only while the fragment is visible, as in the other toast paths
        // here.
        if (mSmartPresenter != null && isVisible()) {
            mSmartPresenter.showErrorToast(getActivity(), toastType);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onDestroyView]", new Object[0]);
        // The mediator lives with the view; initVariables builds a new one when the view is
        // created again.
        if (mPlayerMediator != null) {
            mPlayerMediator.destroy();
            mPlayerMediator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onStop]", new Object[0]);
        if (mSmartPresenter != null) {
            // Stops through the presenter and drops queued switches and clock ticks; the handler
            // stays, so a restart can queue again.
            mSmartPresenter.stopPlayer();
        }

        if (mMHandler != null) {
            mMHandler.removeCallbacksAndMessages(null);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onDestroy]", new Object[0]);
        if (mMHandler != null) {
            // Once the handler is null, updateTimeView's check stops any new clock tick from being
            // queued.
            mMHandler.removeCallbacksAndMessages(null);
            mMHandler = null;
        }

        if (mPlayerMediator != null) {
            mPlayerMediator.destroy();
            mPlayerMediator = null;
        }

        if (mPlayerPresenter != null) {
            mPlayerPresenter = null;
        }

        if (mSmartPresenter != null) {
            mSmartPresenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onStart]", new Object[0]);

        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
    }

    @Override
    public void doExitToRecommendPoolOrOut() {
        // Same switchFragmts(3, 1) call that runs when the parental-lock dialog fails.
        if (mSmartPresenter != null) {
            mSmartPresenter.switchFragmts(3, 1);
        }
    }

    @Override
    public void doRecommendAction(Program item, String recmId) {
        // Clears every overlay, then jumps to the program's online URI with the recommendation id
        // under the "RecID" extra.
        hideAllViews(true);
        LogUtils.debug(TAG, "uri: " + item.onlineUri());
        Intent intent = new Intent();
        intent.putExtra("RecID", recmId);
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(item.onlineUri(), intent);
    }

    @Override
    public void onAddFavSuccess(SmartPlayItemBean playItemBean) {
        if (mSmartPresenter != null) {
            // Only forwards the new favourite state to SmartPresenter; nothing on screen changes
            // here.
            mSmartPresenter.onFavStateChange(playItemBean, true);
        }
    }

    @Override
    public void onDelFavSuccess(SmartPlayItemBean playItemBean) {
        if (mSmartPresenter != null) {
            mSmartPresenter.onFavStateChange(playItemBean, false);
        }
    }

    @Override
    public boolean isLivePlay() {
        // False when no task or item exists, so key handling treats a not-yet-started fragment as
        // non-live.
        return mPlayTask != null && mPlayTask.mPlayItemBean != null && mPlayTask.mPlayItemBean.isLiveChannel();
    }

    //订购提示界面 订购点击处理
    @Override
    public void doOrder(Program item) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doOrder]", new Object[0]);
        if (mPlayTask.mPlayItemBean != null
                && mPlayTask.mPlayItemBean.program != null
                && mPlayTask.mPlayItemBean.authResult != null
                && item != null) {
            if (TextUtils.equals(mPlayTask.mPlayItemBean.program.getCode(), item.getCode()) && mSmartPresenter != null) {
                mSmartPresenter.order(mPlayTask.mPlayItemBean.program.getCode(),
                        getOrderParam(mPlayTask.mPlayItemBean.program,
                                mPlayTask.mPlayItemBean.authResult,
                                mPlayTask.mPlayItemBean.authOrigenalResultJson));
            } else {
                LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program change", new Object[0]);
                showError();
            }

        } else {
            LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program wrong param", new Object[0]);
            showError();
        }
    }

    private void showError() {
        if (mSmartPresenter != null && isVisible()) {
            mSmartPresenter.showErrorToast(getActivity(), 17);
        }
    }

    /**
     * Category and clip codes are always empty; the product list comes from the auth result's
     * order products, and the raw auth JSON is passed along.
     */
    private OrderParam getOrderParam(Program program, AuthResult authResult, String authOrigenalResultJson) {
        OrderParam orderParam = new OrderParam();
        orderParam.setCategoryCode("")
                .setItemName(program.getName())
                .setItemCode(program.getCode())
                .setClipCode("")
                .setType(program.getType())
                .setProductList(authResult.getOrderProduct())
                .setActor(program.getActor())
                .setDirector(program.getDirector())
                .setDesc(program.getDesc())
                .setAuthOrigenalResult(authOrigenalResultJson);
        return orderParam;
    }

    @Override
    public void doShowList() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doShowList]", new Object[0]);
        if (mSmartPresenter != null) {
            mSmartPresenter.switchFragmts(3, 2);
        }
    }

    @Override
    public void doOrder() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doOrder2]", new Object[0]);

        if (mPlayTask.mPlayItemBean != null
                && mPlayTask.mPlayItemBean.program != null
                && mPlayTask.mPlayItemBean.authResult != null) {
            if (mSmartPresenter != null) {
                mSmartPresenter.order(mPlayTask.mPlayItemBean.program.getCode(),
                        getOrderParam(mPlayTask.mPlayItemBean.program,
                                mPlayTask.mPlayItemBean.authResult,
                                mPlayTask.mPlayItemBean.authOrigenalResultJson));
            }
        } else {
            LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program wrong param", new Object[0]);
        }
    }

    @Override
    public void onContentTipViewAutoHide() {
        if (mPlayTask.isTrySee() && !mVideoOrderCoverView.isShown()) {
            int timeSec = mPlayTask.mPlayItemBean.authResult.getTrySeeTime();
            mVideoOrderTipView.show(timeSec / 60);
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "onConnectivityChanged connected = " + connected, new Object[0]);
        // Only a regained connection triggers resume; losing the connection is just logged.
        if (connected && mSmartPresenter != null) {
            mSmartPresenter.resumePlay();
        }
    }

    /**
     * 获取seek预览图信息
     */
    @Override
    public void onProgramPreviewLoaded(ProgramPreview programPreview) {
        LogUtils.debug(TAG, "[onProgramPreviewLoaded]");
        // A null preview clears the progress bar's thumbnails; anything else starts loading the
        // sprites.
        if (programPreview == null) {
            resetPreviewImages();
        } else {
            getPreviewImages(programPreview);
        }
    }

    /**
     * 重置预览图
     */
    private void resetPreviewImages() {
        // Clears the thumbnails with a 10 s interval, the same default setSeekPreviewImages uses.
        mVideoProgressView.setPreviewImgs(null, 0, 0, 10, 0);
    }

    /**
     * 获取预览图的URL
     */
    private void getPreviewImages(ProgramPreview programPreview) {
        if (programPreview == null) {
            LogUtils.error(TAG, "[getPreviewImages], programPreview is null");
            return;
        }

        int start = programPreview.getStart();
        int interval = programPreview.getInterval();
        String size = programPreview.getSize();
        String layout = programPreview.getLayout();
        int total = programPreview.getTotal();
        int imageNum = programPreview.getImageNum();
        int duration = programPreview.getDuration();
        String path = programPreview.getPath();
        LogUtils.debug(TAG, "[getPreviewImages], start: " + start + ", interval: " + interval + ", size: " + size + ", layout: " + layout + ", total: " + total + ", imageNum: " + imageNum + ", duration: " + duration + ", path: " + path);

        List<String> imageList = new ArrayList<>();
        for (int i = 1; i <= imageNum; i++) {
            String imagePathItem = EpgDataParamConstants.IMGSrvAddress + path + "sprites_" + i + ".jpg";
            LogUtils.debug(TAG, "[getPreviewImages], imagePathItem: " + imagePathItem);
            imageList.add(imagePathItem);
        }

        String[] pieces = layout.split("x");
        if (pieces == null || pieces.length != 2) {
            LogUtils.error(TAG, "[getPreviewImages], pieces is error");
            return;
        }
        int xPiece = Integer.parseInt(pieces[0]);
        int yPiece = Integer.parseInt(pieces[1]);

        downloadSeekPreviewImages(imageList, xPiece, yPiece, total, interval);
    }

    /**
     * 下载一组预览图
     */
    private void downloadSeekPreviewImages(List<String> urls, int xPiece, int yPiece, int total, int interval) {
        // The task reads the fragment through a weak reference, and its result is applied on the
        // main thread.
        DownloadImagesAsyncTask downloadImagesAsyncTask = new DownloadImagesAsyncTask(this, urls, xPiece, yPiece, total, interval);
        downloadImagesAsyncTask.execute();
    }

    /**
     * 设置预览图
     */
    private void setSeekPreviewImages(List<Bitmap> bitmapList, int xPiece, int yPiece, int interval, int total) {
        // An interval of zero or less falls back to 10 before reaching the progress bar.
        LogUtils.debug(TAG, "[setSeekPreviewImages], interval: " + interval);
        if (interval <= 0) {
            interval = 10;
        }

        mVideoProgressView.setPreviewImgs(bitmapList, xPiece, yPiece, interval, total);
    }

    /**
     * 根据URL下载预览图，耗时操作放在后台线程执行
     */
    static class DownloadImagesAsyncTask extends AsyncTask<Void, Void, List<Bitmap>> {
        private WeakReference<MediaPlayerFragment> mFragmentRef;
        private final List<String> imageUrls;
        private final int xPiece;
        private final int yPiece;
        private final int total;
        private final int interval;

        DownloadImagesAsyncTask(MediaPlayerFragment fragment, List<String> imageUrls, int xPiece, int yPiece, int total, int interval) {
            mFragmentRef = new WeakReference<>(fragment);
            this.imageUrls = imageUrls;
            this.xPiece = xPiece;
            this.yPiece = yPiece;
            this.total = total;
            this.interval = interval;
        }

        @Override
        protected List<Bitmap> doInBackground(Void... params) {
            if (isCancelled()) {
                LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], cancelled");
                return null;
            }

            if (mFragmentRef == null) {
                LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], mActivityRef is null");
                cancel(true);
                return null;
            }

            Fragment targetFragment = mFragmentRef.get();
            // Glide is bound to this fragment, so loading stops before it starts when the fragment
            // is already leaving.
            if (targetFragment == null || targetFragment.isRemoving() || targetFragment.isDetached() || ImageUtils.isActivityFinished(targetFragment.getActivity())) {
                LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], targetActivity is null or finished");
                cancel(true);
                return null;
            }

            int size = imageUrls.size();
            List<Bitmap> bitmapList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String urlItem = imageUrls.get(i);

                if (isCancelled()) {
                    LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], url: " + urlItem + " cancel download");
                    return null;
                }
                LogUtils.debug(TAG, urlItem + " download start!");
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(targetFragment)
                            .asBitmap()
                            .load(urlItem)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // A failed load adds null rather than skipping, so list positions still match
                // sprite numbers.
                bitmapList.add(bitmap);
                LogUtils.debug(TAG, urlItem + " download finish!");
            }

            return bitmapList;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmapList) {
            if (mFragmentRef == null) {
                LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], mActivityRef is null");
                return;
            }

            Fragment targetFragment = mFragmentRef.get();
            if (targetFragment == null || targetFragment.isRemoving() || targetFragment.isDetached() || ImageUtils.isActivityFinished(targetFragment.getActivity())) {
                LogUtils.debug(TAG, "[DownloadImagesAsyncTask.doInBackground], targetActivity is null or finished");
                return;
            }
            ((MediaPlayerFragment) targetFragment).setSeekPreviewImages(bitmapList, xPiece, yPiece, interval, total);
        }
    }

    /**
     * Runs two delayed jobs for the fragment: the channel switch queued by onSwitchCannelDataGet
     * and the clock tick. mChannelPlayItemBean holds the queued switch item, which onKeyUp also
     * reads while MSG_PLAY is pending.
     */
    public static class MHandler extends Handler {
        public static final int MSG_UPDATE_TIME = 50012;
        public static final int MSG_PLAY = 50011;

        private WeakReference<MediaPlayerFragment> mMediaPlayerFragmentRef;

        public SmartPlayItemBean mChannelPlayItemBean;

        public MHandler(MediaPlayerFragment mediaPlayerFragment) {
            mMediaPlayerFragmentRef = new WeakReference<>(mediaPlayerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerFragment mediaPlayerFragment = mMediaPlayerFragmentRef.get();
            // Messages are dropped once the fragment is collected or has no SmartPresenter, which
            // also ends the clock chain.
            if (mediaPlayerFragment == null || mediaPlayerFragment.mSmartPresenter == null) {
                return;
            }
            if (msg.what == MSG_PLAY) {
                // Plays the item stored with the most recent switch, since earlier queued switches
                // were removed.
                mediaPlayerFragment.mSmartPresenter.play(mChannelPlayItemBean, false, false, 3, 3);
            } else if (msg.what == MSG_UPDATE_TIME) {
                mediaPlayerFragment.updateTimeView();
            }
            super.handleMessage(msg);
        }
    }
}
