/*
 * Plays a film or a series episode on top of the base player, and handles entitlement checks,
 * ordering, ads, pause and exit market dialogs, bookmarks, and remote-key and voice input.
 * onCreate parses the launch intent, starts loading the pre-roll ad and fetches the market rules.
 * The base player then calls onInitData, which restores the bookmark position and calls
 * getURLAndPlay; that either plays a known URL or asks OttDataManager.auth, whose
 * AuthEpgDataCallBack builds the ad-wrapped play list and ends in updateViewContent and
 * playWithLog. When ordering is required, onShowOrder stops the player and calls
 * OttDataManager.order, and OrderEpgDataCallBack replays the same episode on success. Flags such
 * as isFirstPlaying, isPlayed, isVideoDataInited, mIsBasePlayerInited and hasSetBookMark mark the
 * current play cycle; chooseToPlayEpisode, onNewIntent and the bitrate switch reset them so the
 * next cycle runs onInitData and playWithLog again.
 */
package com.lanvezo.online.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.controller.IBitRateChoiceControl;
import com.lanvezo.baseplayer.entity.BitRateEntity;
import com.lanvezo.baseplayer.manager.PlayerState;
import com.lanvezo.baseplayer.utils.BestvBitRateSwitch;
import com.lanvezo.baseplayer.utils.BitRateDataSource;
import com.lanvezo.baseplayer.view.IBitRateContainer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.baseplayer.view.ViewFactory;
import com.lanvezo.online.R;
import com.lanvezo.online.movieplayer.view.IMovieControl;
import com.lanvezo.online.movieplayer.view.ITopContainer;
import com.lanvezo.online.movieplayer.view.TopContainer;
import com.lanvezo.online.utils.ObjectUtils;
import com.lanvezo.online.utils.ProductUtils;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.onlinevideo.ADInfo;
import com.lanvezo.ott.data.entity.onlinevideo.ADResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoviePlayerActivity extends BestvBasePlayer implements IBitRateChoiceControl,IMovieControl, MarketDataListener {

    private final static String TAG = "MoviePlayerActivity";
    private final static String TAG_MARKET = "Market:MoviePlayerActivity";

    /**
     * Static, so it is shared by every instance. onCreate and onNewIntent replace it with a
     * handler bound to the current activity, and the static OrderEpgDataCallBack posts its failure
     * message through it.
     */
    private static MSGHandler mHandler = null;

    private String categoryCode;
    protected String itemCode;
    protected String clipCode;
    protected int crtEpisode;
    protected ItemDetail detail;
    /**
     * Read from the PlayType extra, defaulting to 1003 when absent. The code branches on 1001,
     * 1002, 1004 and 1005, and a successful auth or order can rewrite the value to 1001 or 1002.
     */
    private int playType; //trailer,order,authorized... etc.
    private String playURL;
    private int totalPlayTime;
    private Bookmark bookmark;
    private int trySeeTime;
    private String bestvAdServerAddress;
    /**
     * Set to 0 at the start of each play cycle. saveBookMark sets it to 1 and
     * exitSetIntentBookmarkNotChange sets it to 2. Any non-zero value makes later saveBookMark
     * calls, and the save in onPause, do nothing, so one cycle writes the bookmark at most once.
     */
    private int hasSetBookMark;//1.save bookMark, 2.exit without changing bookMark
    private boolean isVideoDataInited;
    /**
     * Filled from the intent's productList JSON when video_need_order is set, or from the auth
     * result's order products. onShowOrder exits with an error while it is null.
     */
    public List<Product> productList;
    private boolean isOrdering;
    private boolean isOrderSuccess;
    private boolean isInOrderSuccess;
    private AuthResult orderAuthResult;
    /**
     * True after onCreate or onNewIntent. It becomes false after an episode switch, a bitrate
     * switch or onStop, so onInitData then resumes from crtPlayTime instead of reading the
     * bookmark.
     */
    private boolean isFirstPlaying;//mean first onPlay()
    private boolean isAutoStartPlay;//mean the next episode is played automatically
    private long programmeEnterTime; //into programme real time
    private boolean isShowedOrder;
    /**
     * Makes the body of onInitData run only once per play cycle. chooseToPlayEpisode and
     * onDestroyPlayer clear it.
     */
    private boolean mIsBasePlayerInited;//mean first onInitialized()
    /**
     * Guards playWithLog so one cycle starts playback only once. An episode switch, a bitrate
     * switch or destroying the player clears it.
     */
    private boolean isPlayed;//prevent double play.
    /**
     * Kept across the order flow: onShowOrder stores the position before stopping the player, and
     * chooseToPlayEpisode keeps it only while isOrderSuccess is still set. It is also captured
     * before a bitrate switch.
     */
    private int crtPlayTime;//update frequently when user load video

    /**
     * 1 labels episodes with their number. initIntentFromDetail sets it to 2 when the detail is
     * not number-selection style, and then clip titles are used in the title bar and the
     * next-episode tip.
     */
    private int mItemDisplayTemplate;
    private boolean mItemDisplayAsc = true;
    private boolean mExitDialogHasShown = false;
    private BesTVMarketDialog mPauseMarketDialog;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketRule mPauseMarketRule;
    private MarketRule mExitMarketRule;
    private ITopContainer topContainer;
    /**
     * Delay in milliseconds before the handler hides the back-key tip or the next-episode tip.
     */
    private final int BACKTIP_SHOW_DURATION = 3000;
    private String recommendParamForQos = "";
    private boolean isNeedOrder = true;
    private boolean needTrySee = true;

    private int chargeTypeForQos = 0;
    private String productCodeForQos = "";

    private String mAuthOriginalResultJson;

    private String bestvPauseAdUrl = "";

    /**
     * In milliseconds, derived from a setting given in minutes; for example a setting of 5 gives
     * 300000. autoUpdateBookMark compares elapsed play time against it.
     */
    private  long BOOKMARK_AUTO_UPDATE_INTERVAL;
    /**
     * elapsedRealtime at the start of the current auto-bookmark window; 0 means no window has
     * started yet.
     */
    private  long mBookMarkStartTime = 0;
    private  long mBookMarkEndTime = 0;

    /**
     * Set in onInitData from the detail length for type 0, or from the current clip's duration
     * otherwise. setBookMark uses it for the near-end check.
     */
    private int detailTotalTime;//detail playtotal time

    @Override
    public void onMarketDataChange() {
        LogUtils.debug(TAG_MARKET, "[onMarketDataChange]");
        getMovieMarketRule();
    }

    private void updateAuthOriginalJson(String json) {
        mAuthOriginalResultJson = json;
    }

    /**
     * 初始化layout
     *
     */
    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        return null;
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        // Created only once, so a later change to mItemDisplayTemplate or mItemDisplayAsc, as from
        // onNewIntent, does not reach an existing container. The control callback is attached
        // again on every call.
        if (topContainer == null) {
            topContainer = new TopContainer(this, mItemDisplayTemplate, mItemDisplayAsc);
        }
        topContainer.setIBaseControl(this);
        return topContainer;
    }

    @Override
    protected IBitRateContainer getBitRateContainer(ViewGroup parent) {
        // Must run before mBitRateData is read below. When the global bitrate switch is open, the
        // selection stored in BitRateDataSource seeds the data, and the container is created with
        // the same switch state.
        initBitRateChoice();
        boolean isSwitchOpen = BestvBitRateSwitch.INSTANCE.isBitRateSwitchOpen();
        if (isSwitchOpen) {
            mBitRateData.setSelectBitRate(BitRateDataSource.INSTANCE.getSelectBitRate());
            mBitRateData.setBitRateSwitch(isSwitchOpen);
        }
        return ViewFactory.createBitRateContainer(this, this, isSwitchOpen);
    }

    // 拦截左右键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right are consumed without action during an ad or before video data is ready,
        // so the base class never receives them then. While the bitrate chooser is open, focus is
        // moved inside it by hand and the key is consumed.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            LogUtils.debug(TAG, "onKeyDown isVideoDataInited:" + isVideoDataInited);
            if (isOnAD() || !isVideoDataInited) {
                return true;
            }
            if (mBitRateContainer.isShowBitRateChoiceView()) {
                int direction = View.FOCUS_LEFT;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    direction = View.FOCUS_RIGHT;
                }
                // Searches only inside the bitrate container, starting from its focused child. A
                // null result at either edge leaves focus where it is.
                View nextFocusView = FocusFinder.getInstance().findNextFocus((ViewGroup) mBitRateContainer.getView(),
                        mBitRateContainer.getView().findFocus(), direction);
                if (nextFocusView != null) {
                    nextFocusView.requestFocus();
                }
                return true;
            }
            break;
        default:
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Stays true, so the key counts as consumed, unless a branch hands it to super.
        boolean retCode = true;
        // During an ad only BACK is processed; every other key is swallowed here.
        if (isOnAD() && (keyCode != KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        // recording playInfo every step;
        if (isVideoDataInited)
            recordCrtAndTotalTime();
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            LogUtils.debug(TAG, "into onKeyUp KEYCODE_BACK");
            // BACK closes the topmost overlay first, in this order: pause view, bitrate chooser,
            // back-key tip, episode list. Only with none of them open does it start the exit
            // sequence.
            if (topContainer.isShowPauseView()) {
                topContainer.hidePauseView();
                onPlayerUnPause();
            } else if (mBitRateContainer.isShowBitRateChoiceView()) {
                mBitRateContainer.hideBitRateChoiceView();
                onPlayerUnPause();
            } else if (topContainer.isShowBackKeyView()) {
                LogUtils.debug(TAG, "into onKeyUp KEYCODE_BACK_BACK");
                topContainer.hideBackKeyView();
                // A second BACK while the tip is still shown exits. The bookmark is saved only
                // when real content has started; otherwise the result intent keeps the old
                // bookmark.
                if ((!isOnAD() && isVideoDataInited)) {
                    exitSetIntentBookmarkChange(false, 0);
                } else {
                    LogUtils.debug("isOnAD() " + isOnAD() + "isVideoDataInited " + isVideoDataInited);
                    exitSetIntentBookmarkNotChange(0);
                }
                retCode = super.onKeyUp(keyCode, event);
            } else if (topContainer.isShowUpDownKeyView()) {
                topContainer.hideUpDownKeyView();
            } else {
                // For 1001 a single BACK exits without a bookmark change, unless hideCtrlPlant
                // returns true or the exit market dialog is open or opens now. While isOrdering is
                // true the dialog check is skipped by short-circuit.
                if (playType == 1001) {
                    if (!hideCtrlPlant() && (isOrdering || !shouldShowExitMarketDialog())) {
                        exitSetIntentBookmarkNotChange(0);
                    }
                } else {
                    // For other play types, the first BACK shows the back-key tip and schedules
                    // MSG_SHOWTIP to hide it after 3000 ms; a second BACK inside that window takes
                    // the tip branch above and exits. Resetting mExitDialogHasShown here lets the
                    // exit dialog appear on a later BACK sequence.
                    if (!hideCtrlPlant() && !shouldShowExitMarketDialog()) {
                        mExitDialogHasShown = false;
                        topContainer.showBackKeyView();
                        Message msg = new Message();
                        msg.what = MSGHandler.MSG_SHOWTIP;
                        mHandler.sendMessageDelayed(msg, BACKTIP_SHOW_DURATION);
                    }
                }
            }
            break;

        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // 电影类型按上下键不响应，除非正在显示码率暂停界面
            if (isOnAD() || (detail.getType() == 0 && !mBitRateContainer.isShowPauseView()))
                break;
            // DOWN while the bitrate pause view is shown opens the bitrate chooser instead of the
            // episode list.
            if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode && mBitRateContainer.isShowPauseView()) {
                showBitRateChoiceView();
                break;
            }

            // 暂停中和waitingView中以及剧集选择中以及码率选择中不需要拦截
            if (!topContainer.isShowPauseView() && !topContainer.isShowBackKeyView()
                    && !topContainer.isShowUpDownKeyView() && !mBitRateContainer.isShowBitRateChoiceView()) {
                hideCtrlPlant();
                topContainer.showUpDownKeyView();
            }
            break;

        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (isOnAD() || !isVideoDataInited)
                break;
            if (mBitRateContainer.isShowBitRateChoiceView()) {
                break;
            }
            // 暂停界面，按左右键，隐藏暂停界面，继续播放
            if (topContainer.isShowPauseView()) {
                topContainer.hidePauseView();
                retCode = super.onKeyUp(keyCode, event);
            } else if (!topContainer.isShowBackKeyView() && !topContainer.isShowUpDownKeyView()) {
                retCode = super.onKeyUp(keyCode, event);
            }
            break;
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (isOnAD())
                break;

            // 暂停界面，按确定键，隐藏暂停界面，继续播放
            if (topContainer.isShowPauseView()) {
                topContainer.hidePauseView();
                retCode = super.onKeyUp(keyCode, event);
                break;
            }
            if (topContainer.isShowBackKeyView() || topContainer.isShowUpDownKeyView())
                break;

            // ENTER is ignored until onStartPlay has marked the video data ready.
            if (!isVideoDataInited) {
                LogUtils.debug(TAG, "onKeyUp VideoData not Inited ");
                break;
            }
            IOTVMediaPlayer mPlayer = getMediaPlayer();
            // Only when the player reports state 3 does ENTER show the pause market dialog, or the
            // pause view with its ad. In both branches the key still reaches super.
            if ((mPlayer != null) && (mPlayer.getPlayState() == 3)) {
                // 如果有暂停营销弹窗，则显示弹窗，而不是信息栏
                if (mPauseMarketDialog != null && !mPauseMarketDialog.isShowing()
                        && mPauseMarketDialog.isPageLoadFinished() && mPauseMarketDialog.shouldShow()
                        && MarketDataCache.INSTANCE.shouldShowMarkRule(mPauseMarketRule)) {
                    mPauseMarketDialog.show();
                    MarketDataCache.INSTANCE.notifyShowMarketRule(mPauseMarketRule);
                } else {
                    topContainer.showPauseView();
                    updatePauseADContent();
                }
                retCode = super.onKeyUp(keyCode, event);
            } else {
                retCode = super.onKeyUp(keyCode, event);
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            retCode = dealMenuKey(keyCode, event);
            break;
        default:
            retCode = super.onKeyUp(keyCode, event);
            break;
        }
        return retCode;
    }

    /**
     * Repeated MENU events go straight to super. A first press closes the bitrate chooser if it is
     * open, which also unpauses; otherwise it opens the chooser when the bitrate switch is on, and
     * hands the key to super when it is off.
     */
    private boolean dealMenuKey(int keyCode, KeyEvent event) {
        boolean retCode = true;

        if (event.getRepeatCount() != 0) {
            retCode = super.onKeyUp(keyCode, event);
        } else {
            if (mBitRateContainer.isShowBitRateChoiceView()) {
                mBitRateContainer.hideBitRateChoiceView();
                onPlayerUnPause(); // 隐藏码率选择的暂停界面
            } else {
                if (mBitRateData == null || !mBitRateData.isBitRateSwitchOpen()) {
                    LogUtils.debug(TAG, "码率开关未打开");
                    retCode = super.onKeyUp(keyCode, event); // 码率开关未打开 当做没有摁住
                } else {
                    showBitRateChoiceView();
                }
            }
        }
        return retCode;
    }

    /**
     * Shows a toast until video data is ready. If rate data is missing it tries one refresh, and
     * it opens the chooser only when data is present after that, hiding the pause view and control
     * bar first.
     */
    private void showBitRateChoiceView() {
        LogUtils.debug(TAG, "showBitRateChoiceView:" + isVideoDataInited);
        if (!isVideoDataInited) { // 视频未初始化
            Toast.makeText(this, getResources().getString(R.string.detail_videoclip_play), Toast.LENGTH_SHORT).show();
        } else {
            // 码率数据未加载时先尝试更新
            if (!mBitRateContainer.isRateDataLoaded()) {
                updateBitRateContainerData();
            }

            if (mBitRateContainer.isRateDataLoaded()) {
                topContainer.hidePauseView(); // 码率选择的时候，暂停界面不需要显示
                hideCtrlPlant();
                mBitRateContainer.showBitRateChoiceView();
            } else {
                LogUtils.debug(TAG, "biterate data size :" + mBitRateData.getBitRatesSize());
                Toast.makeText(this, getResources().getString(R.string.bitrate_can_not_get), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called on exit paths, and it has side effects: it always cancels a showing pause dialog. It
     * returns true when the exit dialog is already showing, or when it opens the dialog now.
     * Opening requires a loaded page, no ad, the dialog's and cache's approval, and that the
     * dialog has not been shown since mExitDialogHasShown was last cleared. Callers take true to
     * mean that the activity should stay open.
     */
    private boolean shouldShowExitMarketDialog() {
        if (mPauseMarketDialog != null && mPauseMarketDialog.isShowing()) {
            mPauseMarketDialog.cancel();
        }
        if (mExitMarketDialog != null && mExitMarketDialog.isShowing()) {
            return true;
        }
        if (mExitMarketDialog != null && !mExitMarketDialog.isShowing() && mExitMarketDialog.isPageLoadFinished()
                && mExitMarketDialog.shouldShow() && !isOnAD() && !mExitDialogHasShown
                && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule)) {

            mExitDialogHasShown = true;
            mExitMarketDialog.show();
            MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onShowOrder(boolean isTrySeeEnd) {
        // Runs when no trial is wanted, because auth cleared needTrySee, or when a trial time
        // exists and the order prompt has not been shown this cycle. needTrySee is restored right
        // away, so later calls are gated by trySeeTime and isShowedOrder again.
        if(!needTrySee || ( trySeeTime > 0 &&!isShowedOrder)){
        LogUtils.debug(TAG, "needTrySee :" + needTrySee);
        isOrdering = true;
        this.needTrySee = true;
        this.isShowedOrder = true;
        LogUtils.debug(TAG, "into onShowOrder trySeeTime " + trySeeTime + " hasCode " + this.hashCode());

        topContainer.hideBackKeyView();
        topContainer.hidePauseView();
        topContainer.hideUpDownKeyView();
        hideCtrlPlant();
        //添加播放偏移时间
        if (getMediaPlayer() != null) {
            crtPlayTime = getMediaPlayer().getCurrentTime();
            getMediaPlayer().stop();
            getMediaPlayer().close();
            getMediaPlayer().release();
        }
        LogUtils.debug(TAG, "into onShowOrder " + ((null == productList) ? "productList == null" : "productList != null") + "\n crtPlayTime " + crtPlayTime);
        if (null == productList) {
            LogUtils.error(TAG, "null == productList");
            exitWithError();
        } else {
            OrderParam mOrderParam = new OrderParam();
            mOrderParam.categoryCode = categoryCode;
            mOrderParam.itemName = detail.getName();
            mOrderParam.itemCode = itemCode;
            mOrderParam.clipCode = clipCode;
            mOrderParam.type = detail.getType();
            mOrderParam.actorName = detail.getActor();
            mOrderParam.directorName = detail.getDirector();
            mOrderParam.programmeDesc = detail.getDesc();
            mOrderParam.authOrigenalResult = mAuthOriginalResultJson;

            mOrderParam.productList = new ArrayList<Product>();
            mOrderParam.episodeNum = crtEpisode;
            // Collections.copy needs a destination at least as long as the source, so the list is
            // first filled with the same number of nulls and then overwritten element by element.
            // The order request receives this copy.
            Collections.addAll(mOrderParam.productList, new Product[productList.size()]);
            Collections.copy(mOrderParam.productList, productList);

            setNeedFinish(false);
            OttDataManager.INSTANCE.order(mOrderParam, orderCallBack);
        }
    }}

    /**
     * The total time is read before stop. Only playType 1002 updates the bookmark here. A series
     * either advances to the next episode or finishes, a type 0 item finishes, and any other type
     * exits with an error; every other play type exits without a bookmark change.
     */
    @Override
    public void onEnd() {
        super.onEnd();
        if (getMediaPlayer() != null) {
            totalPlayTime = getMediaPlayer().getIOTVTotalTime();
            LogUtils.debug(TAG, "into onEnd totalPlayTime :" + totalPlayTime);
            getMediaPlayer().stop();
        }
        if (playType == 1002) {
            if (1 == detail.getType()) {
                bookmark = setBookMark(false);
                // Compares against the episode index of the last clip in the list; for example,
                // with clips indexed 1 to 20, ending episode 20 exits as finished while ending
                // episode 19 continues.
                int maxAvailiableEpisode = detail.getVideoClip().get(detail.getVideoClip().size() - 1)
                        .getEpisodeIndex();
                if (crtEpisode >= maxAvailiableEpisode) {
                    exitSetIntentBookmarkChange(true, 0);
                } else {
                    ParentControlManager despParentControl = ParentControlManager
                            .getInstance();
                    // 家长控制时长到期时锁定，不再播放下一集
                    if (despParentControl.getLockType() == 2) {
                        // The daily limit is checked before the single-session one, so
                        // doParentControlLock receives 1 when both are reached. Returning here
                        // skips the next episode, and onUnlockParentControlSuccessful picks it up
                        // later.
                        if (despParentControl.isEverydayWatchedTimeUp()) {
                            doParentControlLock(1);
                            return;
                        } else if (despParentControl.isOnceWatchedTimeUp()) {
                            doParentControlLock(0);
                            return;
                        }
                    }
                    playNextEpisode();
                }
            } else if (detail.getType() == 0) {
                exitSetIntentBookmarkChange(true, 0);
            } else {
                LogUtils.error(TAG, "into onEnd wrong Item TYPE");
                exitWithError();
            }
        } else {
            exitSetIntentBookmarkNotChange(0);
        }
    }

    /**
     * Moves by list position rather than by episode number, so gaps are skipped; for example, with
     * clips [1, 2, 5] and episode 2 playing, the next one is 5. If the current clip is the last
     * one, or is not found at index 0, nextEpisode stays 1 or takes the second clip.
     */
    private void playNextEpisode(){
        int nextEpisode = 1;
        int crtEpisodeClipIndex = getCrtEpisodeClipIndex();
        String nextVideoTitle = "";
        LogUtils.debug(TAG, "crtEpisodeClipIndex is " + crtEpisodeClipIndex);
        if (crtEpisodeClipIndex < (detail.getVideoClip().size() - 1)) {
            nextEpisode = detail.getVideoClip().get(crtEpisodeClipIndex + 1).getEpisodeIndex();
            nextVideoTitle = detail.getVideoClip().get(crtEpisodeClipIndex + 1).getVideoTitle();
        }
        LogUtils.debug(TAG, "nextEpisode is " + nextEpisode);
        // The tip shows the episode number for template 1 and the clip title otherwise.
        // MSG_SHOWTIP_TST hides it after 3000 ms, and the switch is marked as an automatic start.
        if (mItemDisplayTemplate == 1) {
            topContainer.showNextTipView(nextEpisode);
        } else {
            topContainer.showNextTipView(nextVideoTitle);
        }
        Message msg = new Message();
        msg.what = MSGHandler.MSG_SHOWTIP_TST;
        mHandler.sendMessageDelayed(msg, BACKTIP_SHOW_DURATION);
        chooseToPlayEpisode(nextEpisode, true);

    }
    @Override
    protected void onUnlockParentControlSuccessful() {
        super.onUnlockParentControlSuccessful();
        // A successful unlock continues to the next episode only while the state machine is in the
        // state for mode 4. In any other state the base handling alone applies.
        if (this.mStateMachine.getState() == this.mStateMachine.getStatebyMode(4)) {
            playNextEpisode();
        }
    }
    @Override
    protected void onResume() {
        LogUtils.debug(TAG, "into onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.debug(TAG, "into onPause");
        // Backgrounding saves the bookmark once per cycle, and only for playType 1002, so the
        // detail screen gets a current result even if the activity is killed afterwards. The
        // market dialogs are cancelled so they do not stay on screen while paused.
        if(hasSetBookMark == 0 && playType == 1002 ){
            Intent intentToDetail = setResultIntentChangeDetail(false);
            recordCrtAndTotalTime();
            saveBookMark(false, 0, intentToDetail);
        }
        super.onPause();

        if (mPauseMarketDialog != null && mPauseMarketDialog.isShowing()) {
            mPauseMarketDialog.cancel();
        }
        if (mExitMarketDialog != null && mExitMarketDialog.isShowing()) {
            mExitMarketDialog.cancel();
        }
    }

    @Override
    protected void onStop() {
        // Because isFirstPlaying is false after a restart, onInitData resumes from crtPlayTime
        // instead of reading the bookmark again.
        isFirstPlaying = false;//recover the value for the next Time.
        isAutoStartPlay = false;
        LogUtils.debug(TAG, "into onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "into onDestroy");
        // Pending handler messages are removed first, then the market listener registered in
        // getMovieMarketRule, and then both dialogs are dismissed and disposed.
        clearMessageTask();
        topContainer.clearMessageTask();
        MarketDataCache.INSTANCE.removeMarketDataListener(this);
        if (mPauseMarketDialog != null) {
            if (mPauseMarketDialog.isShowing()) {
                mPauseMarketDialog.dismiss();
            }
            mPauseMarketDialog.dispose();
        }
        if (mExitMarketDialog != null) {
            if (mExitMarketDialog.isShowing()) {
                mExitMarketDialog.dismiss();
            }
            mExitMarketDialog.dispose();
        }
        super.onDestroy();
    }

    /**
     * Removes every pending message and callback from the shared static handler.
     */
    public void clearMessageTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(TAG,"into onRestart");
        // Clearing isShowedOrder and hasSetBookMark lets a returning user see the order prompt
        // again, and lets the next cycle save a bookmark.
        setPreLoad(false);
        isShowedOrder = false;
        hasSetBookMark = 0;
        hideCtrlPlant();
        if(null != mTopContainer) {
            topContainer.hideBackKeyView();
            topContainer.hidePauseView();
            topContainer.hideUpDownKeyView();
        }
        super.onRestart();
    }

    @Override
    public void finish() {
        LogUtils.debug(TAG, "into finish");
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All per-cycle state is reset and the intent parsed before super.onCreate, so playType,
        // detail, the display template and the callbacks are set by the time the base class starts
        // its setup.
        isOrdering = false;
        isAutoStartPlay = false;
        isFirstPlaying = true;
        isOrderSuccess = false;
        isInOrderSuccess = false;
        hasSetBookMark = 0;
        isVideoDataInited = false;
        mIsBasePlayerInited = false;
        isPlayed = false;
        setPreLoad(false);
        isShowedOrder = false;
        bookmark = null;
        crtPlayTime = 0;
        // -1 means no trial limit; setTrySeeTime receives -1 for every type except 1001.
        trySeeTime = -1;
        bestvAdServerAddress = null;
        programmeEnterTime = System.currentTimeMillis();
        mHandler = new MSGHandler(this);
        authCallBack = new AuthEpgDataCallBack(this);
        orderCallBack = new OrderEpgDataCallBack(this);
        LogUtils.debug(TAG, "into onCreate");
        initIntentFromDetail(getIntent());
        super.onCreate(savedInstanceState);
        // For 1002 the pre-roll ad is requested early so it can be ready when the auth callback
        // builds the M3U list. getURLAndPlay requests it later for other paths if no load is
        // running.
        if (playType == 1002) {
            loadAdResource(ADTYPE.VIDEO_PRE);
        }
        getMovieMarketRule();
    }

    @Override
    protected void onStart() {
        LogUtils.showLog(TAG, "into onStart");
        super.onStart();
    }

    /**
     * Requests the rules for page ids 3 and 4, which feed the pause dialog and the exit dialog,
     * and registers this activity as a MarketDataListener. A failure clears the matching rule and
     * dialog, so neither is shown.
     */
    private void getMovieMarketRule() {
        LogUtils.debug(TAG_MARKET, "[getMovieMarketRule]");
        MarketDataCache.INSTANCE.getMarketRuleByParams(3, categoryCode, itemCode,
                new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(MarketRule result) {
                        LogUtils.debug(TAG_MARKET, "[onReceiveMarketDataSuccess]");
                        initMarketDialog(3, result);
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error(TAG, ">> @ onReceiveMarketDataFail of movie pause, errorType: " + errorType);
                        mPauseMarketRule = null;
                        mPauseMarketDialog = null;
                    }

                }, this);

        MarketDataCache.INSTANCE.getMarketRuleByParams(4, categoryCode, itemCode,
                new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(MarketRule result) {
                        LogUtils.debug(TAG_MARKET, "[onReceiveMarketDataSuccess]");
                        initMarketDialog(4, result);
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error(TAG, ">> @ onReceiveMarketDataFail of movie exit, errorType: " + errorType);
                        mExitMarketRule = null;
                        mExitMarketDialog = null;
                    }
                }, this);
    }

    /**
     * Resets the same per-cycle state as onCreate before the base class handles the new intent.
     * The callbacks, pre-roll request and market rules from onCreate are kept; getURLAndPlay still
     * requests the pre-roll if no load is running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "into onNewIntent");

        isOrdering = false;
        isAutoStartPlay = false;
        isFirstPlaying = true;
        isOrderSuccess = false;
        isInOrderSuccess = false;
        hasSetBookMark = 0;
        isVideoDataInited = false;
        mIsBasePlayerInited = false;
        isPlayed = false;
        setPreLoad(false);
        isShowedOrder = false;
        bookmark = null;
        crtPlayTime = 0;
        trySeeTime = -1;
        bestvAdServerAddress = null;
        programmeEnterTime = System.currentTimeMillis();
        mHandler = new MSGHandler(this);

        initIntentFromDetail(intent);
        super.onNewIntent(intent);
    }

    /**
     * Holds the activity weakly, so a pending order request does not keep it alive. A null result,
     * a null AuthResult or any return code other than 1 or 2 posts MSG_ORDER_FAIL, which exits
     * without a bookmark change.
     */
    static class OrderEpgDataCallBack implements EpgDataCallBack {
        WeakReference<MoviePlayerActivity> mActivityReference;

        public OrderEpgDataCallBack(MoviePlayerActivity mActivity) {
            super();
            mActivityReference = new WeakReference<MoviePlayerActivity>(mActivity);
        }

        private void exitWithOrderFailure() {
            LogUtils.debug(TAG,"into onOrderCallBack exitWithOrderFailure");
            Message msg = new Message();
            msg.what = MSGHandler.MSG_ORDER_FAIL;
           // Posting to the handler runs the exit on the looper of the thread that created it in
           // onCreate or onNewIntent, whatever thread delivers the callback.
           mHandler.sendMessage(msg);
        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            LogUtils.debug(TAG, "into onOrderCallBack receive");
            MoviePlayerActivity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            // Cleared before any result check, so later BACK presses consider the exit dialog
            // again.
            activity.isOrdering = false;
            if (null == bestvResult) {
                LogUtils.error(TAG, "into onOrderCallBack bestvResult = null ");
                exitWithOrderFailure();
                return;
            }
            AuthResult authResult = (AuthResult) bestvResult.getResultObj();
            if (null == authResult) {
                LogUtils.error(TAG, "into onOrderCallBack  authResult == null");
                exitWithOrderFailure();
                return;
            }
            if (authResult.getReturnCode() == 1
                    || authResult.getReturnCode() == 2) {
                LogUtils.debug(TAG, "into authResult order Success returnCode" + authResult.getReturnCode());
                activity.isOrderSuccess = true;
                activity.isInOrderSuccess = true;
                // playtype if not Type AUTHORIZED METHOD onInitData (bookmark)
                // could not record the playURL.
                activity.playType = 1002;
                activity.trySeeTime = -1;
                activity.setTrySeeTime(activity.trySeeTime);

                // onOrderOrAuthSuccess builds the play list. chooseToPlayEpisode is then called
                // with the same episode, so isOrderSuccess survives and crtPlayTime, captured in
                // onShowOrder, becomes the resume point.
                activity.onOrderOrAuthSuccess(authResult);
                activity.chooseToPlayEpisode(activity.crtEpisode);
                activity.updateProductInfoForQos(authResult);
            } else {
                LogUtils.error(TAG, "into authResult order Fail returnCode " + authResult.getReturnCode());
                exitWithOrderFailure();
            }
        }

    }

    /**
     * Handles the auth reply from getURLAndPlay. Return codes are checked in this order: -1, 4,
     * 10, then any value of 5 or more, then 1 or 2 for success, then 0 for trial-or-order;
     * anything else shows an error. Code 10 must be tested before the ≥5 branch, which would
     * otherwise catch it.
     */
    static class AuthEpgDataCallBack implements EpgDataCallBackWithParam {
        WeakReference<MoviePlayerActivity> mActivityReference;

        public AuthEpgDataCallBack(MoviePlayerActivity mActivity) {
            super();
            mActivityReference = new WeakReference<MoviePlayerActivity>(mActivity);
        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult, Object... obj) {
            LogUtils.debug(TAG, "into onAuthCallBack");
            MoviePlayerActivity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
            // A null result gives an empty message and result code 0 to the error dialogs below.
            String errorMsg = (bestvResult == null) ? null : bestvResult.getResultMsg();
            if (errorMsg == null) {
                errorMsg = "";
            }
            int resultCode = (bestvResult == null) ? 0 : bestvResult.getResultCode();
            // The raw auth JSON is kept so that onShowOrder can pass it to the order screen in
            // OrderParam.
            if (bestvResult != null && bestvResult.getObj() != null && bestvResult.getObj() instanceof BesTVHttpResult) {
                BesTVHttpResult httpResult = (BesTVHttpResult) bestvResult.getObj();
                if (httpResult.getObj() != null && httpResult.getObj() instanceof String) {
                    String authOriginalResultJson = (String) httpResult.getObj();
                    LogUtils.showLog(TAG, "authOriginalResultJson = "+authOriginalResultJson);
                    if (mActivityReference.get() != null) {
                        mActivityReference.get().updateAuthOriginalJson(authOriginalResultJson);
                    }
                }
            }
            // A null result reaches this check with an empty message and result code 0.
            if (null == bestvResult) {
                LogUtils.error(TAG, "into onAuthCallBack, bestvResult = null ");
                activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                return;
            }

            AuthResult authResult = (AuthResult) bestvResult.getResultObj();
            if (null == authResult) {
                LogUtils.error(TAG, "into onAuthCallBack, authResult = null ");
                activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                return;
            }
            // QoS charge type and product code are refreshed from every non-null auth result,
            // whatever the return code.
            activity.updateProductInfoForQos(authResult);
            if (authResult.getReturnCode() == -1) {
                LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = -1 网络异常 ");
                activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
            } else if (authResult.getReturnCode() == 4) {
                LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = 4  鉴权错误 ");
                // Chooses the error type by magnitude; for example, a result code of -1204 or 1204
                // gives the PS error type, while -500 gives the general one.
                if (Math.abs(resultCode) > 1000) {
                    activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, resultCode, errorMsg);
                } else {
                    activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                }
            } else if (authResult.getReturnCode() == 10) {
                // 运营商鉴权错误
                LogUtils.debug(TAG, "AuthEpgDataCallBack--authResult = 10  运营商鉴权错误 ");
                DialogUtils.getInstance().showErrorDlg(activity,ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,0, errorMsg);
            } else if (authResult.getReturnCode() >= 5) {
                LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = 6  后台系统异常 ");
                activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
            } else if (authResult.getReturnCode() == 1
                    || authResult.getReturnCode() == 2) {
                // Codes 1 and 2 are entitled playback; the URL and M3U list come from
                // onOrderOrAuthSuccess before the view update starts play.
                activity.onOrderOrAuthSuccess(authResult);
                activity.updateViewContent();
            } else if (authResult.getReturnCode() == 0) {
                // For 1005 the play type is kept and no trial limit applies. Otherwise a
                // limited-free item becomes 1002, a positive trial time becomes 1001 with that
                // limit, and with neither the order screen opens at once; needTrySee is cleared
                // first so onShowOrder's guard lets it through.
                if (1005 != activity.playType) {
                    if (authResult.isLimitedFree()) {
                        activity.playType = 1002; // 限免
                        activity.trySeeTime = -1;
                    } else if (authResult.getTrySeeTime() > 0) {
                        activity.playType = 1001; // 试看
                        activity.trySeeTime = authResult.getTrySeeTime();
                    } else {
                        LogUtils.debug(TAG, "no need to try see,order directly");
                        activity.needTrySee = false;
                        activity.onShowOrder(true);
                        return;
                    }
                } else {
                    activity.trySeeTime = -1;
                }
                activity.setTrySeeTime(activity.trySeeTime);
                activity.setPlayUrlList(authResult.getPlayURLMultyCDN());

                // The first CDN URL is preferred, and the single play URL is used only when the
                // CDN list is empty.
                if (authResult.getPlayURLMultyCDN().isEmpty()) {
                    activity.playURL = authResult.getPlayURL();
                } else {
                    activity.playURL = authResult.getPlayURLMultyCDN().get(0);
                }
                LogUtils.debug(TAG, "onAuthCallBack success playURL:" + activity.playURL);
                activity.productList = new ArrayList<Product>();
                // Same null-fill-then-copy step as in onShowOrder, because Collections.copy needs
                // a destination of at least the source's size.
                Collections.addAll(activity.productList, new Product[authResult.getOrderProduct().size()]);
                Collections.copy(activity.productList, authResult.getOrderProduct());

                AdTools.INSTANCE.checkVideoPreAdLoading();
                // Combines any loaded pre-roll ads with the content URL into the list the base
                // player plays; updateViewContent then starts it.
                activity.setM3UElementList(
                        AdTools.INSTANCE.buildM3UListWithAD(activity.videoAdResourceList, activity.playURL));
                activity.updateViewContent();
            } else {

                LogUtils.debug(TAG, "onAuthCallBack error:" + authResult.getReturnCode());
                activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
            }
        }

    }

    private AuthEpgDataCallBack authCallBack;
    private OrderEpgDataCallBack orderCallBack;

    /**
     * The module setting is in minutes; for example "10" gives 600000 ms. A missing or non-numeric
     * value throws and falls back to 5 minutes, 300000 ms.
     */
    private void initBookMarkAutoUpdateInterval() {
        try {
            String TM_BOOKMARK_AUTO_UPDATE_INTERVAL = AuthenProxy.getInstance()
                    .getLocalModuleService("TM_BOOKMARK_AUTO_UPDATE_INTERVAL");
            BOOKMARK_AUTO_UPDATE_INTERVAL = Integer.valueOf(TM_BOOKMARK_AUTO_UPDATE_INTERVAL) * 60 * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            BOOKMARK_AUTO_UPDATE_INTERVAL = Integer.valueOf("5") * 60 * 1000;
        }
        LogUtils.debug(TAG,
                "into initBookMarkAutoUpdateInterval BOOKMARK_AUTO_UPDATE_INTERVAL:" + BOOKMARK_AUTO_UPDATE_INTERVAL);
    }

    @Override
    public boolean onInitData() {
        LogUtils.debug(TAG, "into onInitData crtEpsilon:" + crtEpisode);

        initBookMarkAutoUpdateInterval();

        /*
         * 定期同步播放历史
         */
        setMediaPlayerEvent(new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
            @Override
            public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                switch (event.getParam3()) {
                case 3:
                    autoUpdateBookMark();
                    break;
                default:
                    break;
                }
            }

        });

        // 播放之前，清除码率切换标志
        if (mBitRateData != null) {
            mBitRateData.setIsChangeBitRate(false);
        }

        // The listener and the bitrate-change flag above are reset on every call, but the play
        // setup below runs only on the first call of a cycle.
        if (!mIsBasePlayerInited) {
            mIsBasePlayerInited = true;
        } else {
            return true;
        }
        if (!isOrdering) { // 提示订购时 不播放
            // detailTotalTime is set before any play, so a later setBookMark can detect a position
            // near the end.
            if (detail.getType() == 0) {
                detailTotalTime = detail.getLength();
            } else {
                detailTotalTime = detail.getVideoClip().get(getCrtEpisodeClipIndex()).getDuration();
            }
            // The trial limit applies only to 1001. A bookmark is used only for the same episode
            // and only when its time is strictly between 0 and the total; for example 1200 of 5400
            // resumes at 1200, while 5400 of 5400 starts from the beginning.
            if (isFirstPlaying) {
                if (playType == 1001) {
                    setTrySeeTime(trySeeTime);
                } else {
                    setTrySeeTime(-1);
                }
                if (bookmark != null && bookmark.getEpisodeIndex() == crtEpisode) {
                    int tPlaytime = bookmark.getPlayTime();
                    int tTotalTime;
                    if (detail.getType() == 0) {
                        tTotalTime = detail.getLength();
                    } else {
                        tTotalTime = detail.getVideoClip().get(getCrtEpisodeClipIndex()).getDuration();
                    }
                    LogUtils.debug(TAG,"read from bookmark, crtPlayTime is:" + tPlaytime + " tTotalTime:" + tTotalTime );
                    if (tPlaytime > 0 && tTotalTime > 0 && tPlaytime < tTotalTime) {
                        setRecordTime(tPlaytime);
                        crtPlayTime = tPlaytime;
                    }
                }
                getURLAndPlay();
            } else {
                if (isOrderSuccess) {
                    LogUtils.debug(TAG, "into onInitData isOrderSuccess crtPlayTime: " + crtPlayTime);
                    setRecordTime(crtPlayTime);
                } else {
                    setRecordTime(crtPlayTime);
                    LogUtils.debug(TAG, "into clear crtPlayTime:" + crtPlayTime);
                }
                getURLAndPlay();
            }
        }
        return true;
    }

    /**
     * The first call starts the window. A bookmark is written once the elapsed time reaches the
     * interval, and the window then restarts from that moment; for example, with 300000 ms and
     * events at 0 s, 100 s and 310 s, only the 310 s event writes.
     */
    private void autoUpdateBookMark() {
        if (mBookMarkStartTime == 0) {
            mBookMarkStartTime = SystemClock.elapsedRealtime();
        }
        synchronized (this) {
            mBookMarkEndTime = SystemClock.elapsedRealtime();
            if (BOOKMARK_AUTO_UPDATE_INTERVAL > 0
                    && (mBookMarkEndTime - mBookMarkStartTime) >= BOOKMARK_AUTO_UPDATE_INTERVAL) {
                LogUtils.debug(TAG, "autoUpdateBookMark ..." + BOOKMARK_AUTO_UPDATE_INTERVAL);
                setBookMark(false);
                mBookMarkStartTime = mBookMarkEndTime;
            }
        }
    }

    /**
     * Marks video data as ready, which enables navigation keys, voice commands and bookmark
     * saving. For a series on its first play it shows the operation tip and, in touch mode, the
     * episode button.
     */
    @Override
    public void onStartPlay() {
        LogUtils.debug(TAG, "into onStartPlay");
        super.onStartPlay();
        isVideoDataInited = true;
        if (topContainer != null && 1 == detail.getType() && isFirstPlaying) {
            topContainer.showOpTipView();
        }

        if (1 == detail.getType() && isFirstPlaying) {
            ImageView selectEpisode = (ImageView) findViewById(R.id.iv_nextep);
            // The button is made visible only in touch mode. A touch-down opens the episode list,
            // and returning false lets the touch continue to other handlers.
            if (selectEpisode != null && selectEpisode.isInTouchMode()) {
                selectEpisode.setVisibility(View.VISIBLE);
                selectEpisode.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            topContainer.showUpDownKeyView();
                            break;
                        default:
                            break;
                        }

                        return false;
                    }
                });
            }
        }
    }

    /**
     * Saves a bookmark only when real content has started; saveBookMark does nothing if this cycle
     * already saved one. Otherwise the result intent keeps the old bookmark.
     */
    @Override
    public void onBeforeDestroyPlayer() {
        if (!isOnAD() && isVideoDataInited) {
            recordCrtAndTotalTime();
            Intent intentToDetail = setResultIntentChangeDetail(false);
            saveBookMark(false, 0, intentToDetail);
        } else {
            setResultIntentNotChangeDetail();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "into surfaceCreated");
        super.surfaceCreated(holder);
        // When the URL is already known on the first play, for example from the intent,
        // MSG_UPDATE_VIEW starts playback through updateViewContent after the surface exists.
        if (this.playURL != null && isFirstPlaying) {
            Message msg = new Message();
            msg.what = MSGHandler.MSG_UPDATE_VIEW;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onShowRecordSeek(boolean needResetTime) {
        // Skipped while the trial overlay is shown. Otherwise the top overlays are hidden so the
        // record-seek display is not covered.
        if (mTrySee != null && mTrySee.isShow()) {
            return;
        }

        if (topContainer != null) {
            topContainer.hideUpDownKeyView();
            topContainer.hideBackKeyView();
            topContainer.hidePauseView();
            topContainer.hideNextTipView();
        }
        super.onShowRecordSeek(needResetTime);
    }

    @Override
    public void onShowTrySeeTime() {
        if (topContainer != null) {
            topContainer.hideUpDownKeyView();
            topContainer.hideBackKeyView();
            topContainer.hidePauseView();
            topContainer.hideNextTipView();
        }
        super.onShowTrySeeTime();
    }

    /**
     * A non-null rule creates a new dialog for its page and starts loading its page;
     * isPageLoadFinished gates showing it later. A null rule leaves the previous dialog in place.
     */
    private void initMarketDialog(int pageId, MarketRule result) {
        if (result != null) {
            if (pageId == 3) {
                mPauseMarketDialog = new BesTVMarketDialog(this);
                mPauseMarketRule = result;
                mPauseMarketDialog.setMarketRule(mPauseMarketRule);
                mPauseMarketDialog.setCurrentCategoryCode(this.categoryCode);
                mPauseMarketDialog.setCurrentItemCode(this.itemCode);
                mPauseMarketDialog.loadUrl();
            } else if (pageId == 4) {
                mExitMarketDialog = new BesTVMarketDialog(this);
                mExitMarketRule = result;
                mExitMarketDialog.setMarketRule(mExitMarketRule);
                mExitMarketDialog.setCurrentCategoryCode(this.categoryCode);
                mExitMarketDialog.setCurrentItemCode(this.itemCode);
                mExitMarketDialog.loadUrl();
            }

        }
    }

    /**
     * Chooses how to get a URL for the cycle. 1004 must already have one from the intent, or it
     * exits with an error. 1005 authenticates by category and item only. Every other type plays at
     * once after a successful order, or requests the pre-roll and a full auth with clip, service
     * codes, type and episode.
     */
    private void getURLAndPlay() {
        LogUtils.showLog(TAG, "into getURLAndPlay");
        if (playType == 1004) {
            if (playURL == null) {
                LogUtils.error(TAG, "trailer or preLoad URL is null, exit");
                exitWithError();
                return;
            }
        } else if (playType == 1005) {
            OttDataManager.INSTANCE.auth(categoryCode, itemCode, authCallBack);
        } else {
            if (isOrderSuccess) {
                // isOrderSuccess is cleared only after playWithLog, which reads it to fill isPay.
                playWithLog();
                isOrderSuccess = false;
            } else {
                if (!AdTools.INSTANCE.getVideoPreADLoading()) {
                    loadAdResource(ADTYPE.VIDEO_PRE);
                }
                String episodeIndex = String.valueOf(crtEpisode);
                OttDataManager.INSTANCE.auth(categoryCode, detail.getCode(), clipCode, detail.getServiceCodes(), detail.getType(),
                        episodeIndex, authCallBack);
            }
        }

    }

    /**
     * Copies the launch extras into fields; it runs before super in onCreate and onNewIntent. The
     * product list and raw auth JSON are read only when an order is needed, and the bookmark is
     * parsed from JSON when present.
     */
    private void initIntentFromDetail(Intent intentFromDetail) {
        categoryCode = intentFromDetail.getStringExtra("CategoryCode");
        itemCode = intentFromDetail.getStringExtra("ItemCode");
        detail = (ItemDetail) intentFromDetail.getSerializableExtra("detail");

        crtEpisode = intentFromDetail.getIntExtra("episodeIndex", 1);
        isNeedOrder = intentFromDetail.getBooleanExtra("video_need_order", false);

        if(isNeedOrder){
            productList = new Gson().fromJson(intentFromDetail.getStringExtra("productList"), new TypeToken<List<Product>>() {
            }.getType());
            if (null != productList) {
                LogUtils.debug(TAG, "get productList from detail");
            } else {
                LogUtils.error(TAG,"can not get productList from detail, productList != null");
            }
            mAuthOriginalResultJson = intentFromDetail.getStringExtra("auth_original_json");
        }

        trySeeTime = intentFromDetail.getIntExtra("trySeeTime", -1);
        String bookMarkStr = intentFromDetail.getStringExtra("bookMark");
        if (bookMarkStr == null) {
            bookmark = null;
        } else {
            bookmark = new Gson().fromJson(bookMarkStr, Bookmark.class);
        }

        playType = intentFromDetail.getIntExtra("PlayType", 1003);
        boolean isPreload = intentFromDetail.getBooleanExtra("havePrePlay", false);
        setPreLoad(isPreload);

        playURL = intentFromDetail.getStringExtra("playURL");
        // With preload set and no single URL, the first entry of the URL list is used and the
        // whole list is passed to the player.
        if (getPreLoad() && playURL == null) {
            List<String> playUrlList = intentFromDetail.getStringArrayListExtra("playURLList");
            if (!ObjectUtils.isListEmpty(playUrlList)) {
                playURL = playUrlList.get(0);
                setPlayUrlList(playUrlList);
            }
        }

        chargeTypeForQos = intentFromDetail.getIntExtra("programme_charge_type", 0);
        productCodeForQos = intentFromDetail.getStringExtra("product_code_list_for_qos");

        mItemDisplayTemplate = 1;
        mItemDisplayAsc = true;
        if (detail != null) {
            if (!detail.isNumSelectionStyle()) {
                mItemDisplayTemplate = 2;
            }
            mItemDisplayAsc = detail.isAscStyle();
        }

        // An empty string is returned when no clip matches the episode.
        clipCode = getClipCodeByEpisodeIndex(crtEpisode);
        this.recommendParamForQos = intentFromDetail.getStringExtra("RecommendQosParam");
        LogUtils.debug(TAG,
                "get a intent\n categoryCode:" + categoryCode + "\n itemCode:" + itemCode + " \n isNeedOrder = " + isNeedOrder +" preLoad = " + isPreload
                        + "\n trySeeTime:" + trySeeTime + "\n clipIdx:" + crtEpisode + "\n playType:" + playType
                        + "\n isPreLoad:" + getPreLoad() + "\n playURL:" + playURL + "\n movie name:"
                        + detail.getName() + "\n" + recommendParamForQos);
    }

    /**
     * The base class refreshes mBitRateData, and then the container is given that data so
     * showBitRateChoiceView can find it loaded.
     */
    @Override
    protected void updateBitRateContainerData() {
        super.updateBitRateContainerData();
        if (mBitRateContainer != null) {
            mBitRateContainer.setBitRateData(mBitRateData);
        }
    }

    /**
     * Linear search; the first clip with a matching episode index wins, and an empty string is
     * returned when detail, its list or a match is missing.
     */
    private String getClipCodeByEpisodeIndex(int episodeIndex) {
        String clipCode = "";
        if (detail != null) {
            List<VideoClip> videoClipList = detail.getVideoClip();
            if (videoClipList != null) {
                for (VideoClip item : videoClipList) {
                    if (item.getEpisodeIndex() == episodeIndex) {
                        clipCode = item.getVideoCode();
                        break;
                    }
                }
            }
        }
        return clipCode;
    }

    /**
     * Writes the result intent and the bookmark before leaving. Every caller in this class passes
     * EXIT_TYPE 0; type 2 hands over to the base home-key handling.
     */
    private void exitSetIntentBookmarkChange(boolean isAllFinished, int EXIT_TYPE) {
        LogUtils.debug(TAG, "into exitSetIntentBookmarkChange");
        Intent intentToDetail = setResultIntentChangeDetail(isAllFinished);
        saveBookMark(isAllFinished, EXIT_TYPE, intentToDetail);
        switch (EXIT_TYPE) {
        case 0:
            // A non-finished exit leaves at once. A finished one leaves only when
            // shouldShowExitMarketDialog returns false; otherwise the activity stays open behind
            // the dialog.
            if (!isAllFinished || !shouldShowExitMarketDialog()) {
                exit();
            }
            break;
        case 2:
            super.onHomeKeyPressed();
            break;
        default:
            exit();
            break;
        }
    }

    private void exitSetIntentBookmarkNotChange(int EXIT_TYPE) {
        LogUtils.debug(TAG, "into exitSetIntentBookmarkNotChange");
        // Setting hasSetBookMark to 2 keeps onPause and onBeforeDestroyPlayer from saving a
        // bookmark over the unchanged result.
        setResultIntentNotChangeDetail();
        hasSetBookMark = 2;
        switch (EXIT_TYPE) {
        case 0:
            exit();
            break;
        case 2:
            super.onHomeKeyPressed();
            break;
        default:
            exit();
            break;
        }
    }

    /**
     * For 1002 it reports the current episode. The continue flag is true for a finished series
     * only if data was ready, false for a finished type 0 item, and otherwise equals
     * isVideoDataInited. Other play types repeat the existing bookmark, or leave an empty intent
     * when there is none. The result code is always RESULT_CANCELED, and the detail screen reads
     * the extras.
     */
    private Intent setResultIntentChangeDetail(boolean isAllFinished) {
        LogUtils.debug(TAG, "into setResultIntentChangeDetail");
        Intent intentToDetail = new Intent();
        if (playType == 1002) {
            if (isAllFinished && 1 == detail.getType() && isVideoDataInited) {
                intentToDetail = setResultIntent(crtEpisode, true);
            } else if (isAllFinished && detail.getType() == 0) {
                intentToDetail = setResultIntent(crtEpisode, false);
            } else {
                intentToDetail = setResultIntent(crtEpisode, isVideoDataInited);
            }
        } else if (bookmark != null) {
            intentToDetail = setResultIntent(bookmark.getEpisodeIndex(), (bookmark.getPlayTime() > 0));
            intentToDetail.putExtra("bookMark", new Gson().toJson(bookmark));
        }
        this.setResult(RESULT_CANCELED, intentToDetail);
        return intentToDetail;
    }

    /**
     * Like setResultIntentChangeDetail, but built only from the stored bookmark and crtEpisode,
     * without reading the current play state.
     */
    private void setResultIntentNotChangeDetail() {
        LogUtils.debug(TAG, "into setResultIntentNotChangeDetail");
        Intent intentToDetail = new Intent();
        if (playType == 1002) {
            if (bookmark == null) {
                intentToDetail = setResultIntent(crtEpisode, false);
            } else {
                intentToDetail = setResultIntent(crtEpisode, (bookmark.getPlayTime() > 0));
                intentToDetail.putExtra("bookMark", new Gson().toJson(bookmark));
            }
        } else if (bookmark != null) {
            intentToDetail = setResultIntent(bookmark.getEpisodeIndex(), (bookmark.getPlayTime() > 0));
            intentToDetail.putExtra("bookMark", new Gson().toJson(bookmark));
        }
        this.setResult(RESULT_CANCELED, intentToDetail);
    }

    /**
     * Updates only when the player reports a positive total, so before the media loads the last
     * known values are kept.
     */
    private void recordCrtAndTotalTime() {
        LogUtils.debug(TAG, "into recordCrtAndTotalTime");
        IOTVMediaPlayer mIOTVMediaPlayer = getMediaPlayer();
        if (mIOTVMediaPlayer != null && mIOTVMediaPlayer.getTotalTime() > 0) {
            crtPlayTime = mIOTVMediaPlayer.getCurrentTime();

            totalPlayTime = mIOTVMediaPlayer.getTotalTime();
            LogUtils.debug(TAG, "into recordCrtAndTotalTime success " + crtPlayTime + "|" + totalPlayTime);
        }
    }

    /**
     * A missing player counts as an ad, so keys, bookmark saving and voice commands stay blocked
     * until a player exists.
     */
    protected boolean isOnAD() {
        boolean mIsOnAD = false;
        IOTVMediaPlayer mIOTVMediaPlayer = getMediaPlayer();
        if (mIOTVMediaPlayer != null) {
            mIsOnAD = getMediaPlayer().ifAD();
        } else {
            LogUtils.error(TAG, "getMediaPlayer() == null");
            mIsOnAD = true;
        }
        return mIsOnAD;
    }

    /**
     * Order data is attached only when an order or auth success was recorded and the AuthResult
     * was kept by onOrderOrAuthSuccess. playerNormalExited is always set to true.
     */
    private Intent setResultIntent(int continueEpisode, boolean isContinuePlay) {
        Intent intent = new Intent();
        intent.putExtra("crtEpisode", continueEpisode);
        intent.putExtra("isContinuePlay", isContinuePlay);

        if ((isOrderSuccess || isInOrderSuccess) && orderAuthResult != null) {
            LogUtils.debug(TAG, "isOrderSuccess true");
            intent.putExtra("isOrderSuccess", true);
            intent.putExtra("orderAuthResult", new Gson().toJson(orderAuthResult));
        } else {
            LogUtils.debug(TAG, "isOrderSuccess false " + isInOrderSuccess + (orderAuthResult != null));
        }
        intent.putExtra("playerNormalExited", true);

        LogUtils.debug(TAG, "into setResultIntent crtEpisode:" + crtEpisode + " isContinuePlay: "
                + isContinuePlay);
        return intent;
    }

    private Bookmark setBookMark(boolean isAllFinished) {
        Bookmark newBookmark = null;
        AdapterManager.getInstance().getDataCenter();

        LogUtils.debug(TAG, "into setBookMark. isOnAD is " + isOnAD());
        recordCrtAndTotalTime();
        // Once data is ready, a position of 0 becomes 1, so a bookmark can still be written at the
        // very start.
        if (isVideoDataInited) {
            crtPlayTime = crtPlayTime > 0 ? crtPlayTime : 1;
        }

        // When no position is known, during an ad, for 1001, 1004 and 1005, the existing bookmark
        // is returned unchanged and nothing is stored.
        if (crtPlayTime <= 0 || isOnAD() || playType == 1004 || playType == 1005) {
            LogUtils.debug(TAG, "into setBookMark no need to update setBookMark setBookMark is null" + (crtPlayTime <= 0)
                    + " " + isOnAD() + " " + (playType == 1004));
            newBookmark = bookmark;
        } else if (playType == 1001) {
            newBookmark = bookmark;
        } else {
            // A position within 3 of the detail total, or a finished play, marks a type 0 item as
            // fully watched; for example a total of 5400 and position 5398 becomes 5400. A
            // finished series episode is stored 10 short of the player total, for example 2690 of
            // 2700.
            if ((isAllFinished || (detailTotalTime - crtPlayTime) < 3) && detail.getType() == 0) {
                if (totalPlayTime != detailTotalTime) {
                    LogUtils.debug(TAG, "totalPlayTime : " + totalPlayTime + "   detailTotalTime : " + detailTotalTime);
                    totalPlayTime = detailTotalTime;
                }
                crtPlayTime = totalPlayTime;
            }
            if ((isAllFinished || (detailTotalTime - crtPlayTime) < 3) && detail.getType() == 1) {
                crtPlayTime = totalPlayTime - 10;
            }
            LogUtils.debug(TAG, "not record in bookmark, crtPlayTime:" + crtPlayTime + ", crtEpisode: " + crtEpisode);
            newBookmark = new Bookmark();
            newBookmark.setCategoryCode(categoryCode);
            newBookmark.setItemCode(itemCode);
            newBookmark.setUri(detail.getVideoClip().get(getCrtEpisodeClipIndex()).getUri());
            newBookmark.setEpisodeIndex(crtEpisode);
            newBookmark.setPlayTime(crtPlayTime);
            newBookmark.setBigIcon(StringUtils.getValidImageUrl(detail.getPoster()));
            newBookmark.setType(detail.getType());
            newBookmark.setItemTitle(detail.getName());
            newBookmark.setLength(detail.getLength());
            newBookmark.setContentType(detail.getContentType());

            // The new bookmark is stored through DataProxy and also returned, so callers can
            // attach it to the result intent.
            DataProxy.getInstance().insertBookmark(newBookmark);
        }
        return newBookmark;
    }

    /**
     * Returns 0 when no clip matches, so callers fall back to the first clip instead of an invalid
     * index.
     */
    private int getCrtEpisodeClipIndex() {
        for (int i = 0; i < detail.getVideoClip().size(); i++) {
            if (crtEpisode == detail.getVideoClip().get(i).getEpisodeIndex()) {
                return i;
            }
        }
        LogUtils.debug(TAG, "not find crtEpisode ClipIndex");
        return 0;
    }

    private void onOrderOrAuthSuccess(AuthResult authResult) {
        // Forces 1002 except for 1005 and removes any trial limit. The AuthResult is kept for
        // setResultIntent, and the URL is chosen with the first CDN entry preferred.
        if (playType != 1005) {
            playType = 1002;
        }
        trySeeTime = -1;
        setTrySeeTime(trySeeTime);
        mTrySee.hide();
        orderAuthResult = authResult;
        setPlayUrlList(authResult.getPlayURLMultyCDN());
        if (authResult.getPlayURLMultyCDN().isEmpty()) {
            playURL = authResult.getPlayURL();
        } else {
            playURL = authResult.getPlayURLMultyCDN().get(0);
        }

        AdTools.INSTANCE.checkVideoPreAdLoading();
        // Paid programmes drop any pre-roll ads before the M3U list is built, so only the content
        // URL plays.
        if (authResult.isPaidProgramme() && videoAdResourceList != null) { // 对于付费节目，清除前贴广告
            videoAdResourceList.clear();
        }
        setM3UElementList(AdTools.INSTANCE.buildM3UListWithAD(videoAdResourceList, playURL));
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone. MSG_SHOWTIP hides the
     * back-key tip, MSG_SHOWTIP_TST hides the next-episode tip, MSG_ORDER_FAIL exits without a
     * bookmark change, and MSG_UPDATE_VIEW starts the view update and playback.
     */
    static class MSGHandler extends Handler {
        private final static int MSG_SHOWTIP = 1;
        private final static int MSG_UPDATE_VIEW = 4;
        private final static int MSG_SHOWTIP_TST = 5;
        private final static int MSG_ORDER_FAIL = 2;
        WeakReference<Activity> mActivityReference;

        public MSGHandler(Activity mActivity) {
            super();
            mActivityReference = new WeakReference<Activity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MoviePlayerActivity activity = (MoviePlayerActivity) mActivityReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            case MSG_SHOWTIP:
                activity.topContainer.hideBackKeyView();
                break;
            case MSG_SHOWTIP_TST:
                activity.topContainer.hideNextTipView();
                break;
            case MSG_ORDER_FAIL:
                activity.exitSetIntentBookmarkNotChange(0);
                break;
            case MSG_UPDATE_VIEW:
                activity.updateViewContent();
                break;
            default:
                break;
            }
        }
    }

    /**
     * The server code and message are turned into display text by EpgErrorCode; the dialog itself
     * is given 0 as its code.
     */
    public void showErrorDialog(ErrorCodeUtils.ErrorType error, int errCode, String errMsg){
        DialogUtils.getInstance().showErrorDlg(this, error,0,
                EpgErrorCode.INSTANCE.convertErrorMsg(errCode,errMsg));
    }

    private void exitWithError() {
        LogUtils.debug(TAG, "into exitWithError");
        // The result intent is set before the dialog, so the detail screen receives the unchanged
        // bookmark.
        setResultIntentNotChangeDetail();
        DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL);
    }

    private void updateViewContent() {
        LogUtils.debug(TAG, "into updateViewContent");
        // Template 2 uses the clip title. Otherwise episodes 1 to 9 are padded to two digits and a
        // suffix string is added; for example 3 gives "03" plus the suffix, while 12 and 0 are
        // printed as they are.
        String episodeLabel = (mItemDisplayTemplate == 2) ?
            detail.getVideoClip().get(getCrtEpisodeClipIndex()).getVideoTitle() :
            (((crtEpisode < 10) && (crtEpisode >0))
                ?(String.format("%02d", crtEpisode)+GlobalContext.getInstance().getString(R.string.s_text_collect)) : (crtEpisode+GlobalContext.getInstance().getString(R.string.s_text_collect)));
        mPlayerCtrlBar.setContentName(detail.getName() + " " + ((1 == detail.getType()) ? episodeLabel : ""));
        // Requests the next pause ad and the address of the server pause ad, clearing any old
        // server URL, before starting playback.
        loadAdResource(ADTYPE.VIDEO_PAUSE);
        bestvPauseAdUrl = "";
        OttDataManager.INSTANCE.getPauseAdServer(bestvAdServerCallBack);
        playWithLog();
        // The episode list is updated only for series outside 1004, and the total episode count is
        // set only on the first play.
        if (1 == detail.getType() && playType != 1004) {
            if (isFirstPlaying) {
                topContainer.setTotalEpisode(detail);
            }
            topContainer.setCrtEpisode(crtEpisode);
        }
    }

    /**
     * Runs once per cycle because of isPlayed. It fills the play log, sets itemType 3 for 1004 and
     * 1005 and 1 otherwise, and hands over to startPlayWithLog.
     */
    private void playWithLog() {
        if (isPlayed) {
            LogUtils.error(TAG, "already playing, error into playWithLog");
            return;
        }
        isPlayed = true; // 保证只调用一次

        /** 拼串 开始 */
        LogUtils.debug(TAG, "into playWithLog, playURL" + playURL);
        IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        logInfo.categroyCode = categoryCode;
        logInfo.playUrl = playURL;
        logInfo.itemCode = itemCode;
        logInfo.videoClipCode = clipCode;
        logInfo.playType = 1;

        logInfo.isOrder = chargeTypeForQos + "";
        logInfo.productCode = productCodeForQos;
        logInfo.channelName = detail.getName();

        if (playType == 1004 || playType == 1005) {
            logInfo.itemType = 3;
        } else {
            logInfo.itemType = 1;
        }

        // isPay is set only for charge type 1: 0 when no order was needed or the order has just
        // succeeded, and 1 otherwise; for example, an order needed with isOrderSuccess false gives
        // 1.
        if (chargeTypeForQos == 1) {
            if (!isNeedOrder) {
                logInfo.isPay = 0;
            } else {
                logInfo.isPay = isOrderSuccess ? 0 : 1;
            }
        }

        logInfo.recInfo = this.recommendParamForQos;
        logInfo.epsiodeIndex = this.crtEpisode;

        LogUtils.debug(TAG, "into playWithLog, recommendParamForQos" + this.recommendParamForQos);
        LogUtils.debug(TAG,
                "into playWithLog, categroyCode=" + categoryCode + "\n" + "playURL" + playURL + "\n" + "itemCode"
                        + itemCode + "\n" + "clipCode" + clipCode + " isOrderSuccess " + isOrderSuccess + "  isAutoStartPlay "
                        + isAutoStartPlay + ", crtEpisode: " + crtEpisode);
        /** 拼串 结束 */
        startPlayWithLog(logInfo, isAutoStartPlay);
        // The automatic-start flag applies to one start only.
        isAutoStartPlay = false;
    }

    @Override
    public float getDimension(int id) {
        return getResources().getDimension(id);
    }

    @Override
    public void chooseToPlayEpisode(int ep) {
        chooseToPlayEpisode(ep, false);
    }

    /**
     * For 1002 the bookmark of the outgoing episode is saved first. isOrderSuccess survives only
     * for the same episode, and that decides whether crtPlayTime is kept. The cycle flags are then
     * reset, and setting the mode 3 state after resetAll restarts the base play cycle, which calls
     * onInitData again.
     */
    public void chooseToPlayEpisode(int ep, boolean isAutoPlayNext) {
        isAutoStartPlay = isAutoPlayNext;
        if (playType == 1002) {
            bookmark = setBookMark(false);
        }
        topContainer.hideBackKeyView();
        topContainer.hidePauseView();
        topContainer.hideUpDownKeyView();
        hideCtrlPlant();
        mBitRateContainer.hide();

        if (isOrderSuccess) {
            if (crtEpisode != ep) {
                isOrderSuccess = false;
            }
        }
        crtEpisode = ep;
        clipCode = getClipCodeByEpisodeIndex(crtEpisode);
        if (1 == detail.getType()) {
            topContainer.setCrtEpisode(crtEpisode);
        }
        isFirstPlaying = false;
        isPlayed = false;
        setPreLoad(false);

        isVideoDataInited = false;
        mIsBasePlayerInited = false;
        hasSetBookMark = 0;

        // 选集之前订购成功且仍是同一集时保留crtPlayTime继续播放，反之重置
        if (!isOrderSuccess) {
            crtPlayTime = 0;
        }
        LogUtils.debug(TAG, "into chooseToPlayEpisode crtPlayTime: " + crtPlayTime);

        mStateMachine.resetAll();
        PlayerState state = mStateMachine.getStatebyMode(3);
        mStateMachine.setState(state);
    }

    @Override
    public void hideUpDownKeyView() {
        topContainer.hideUpDownKeyView();
    }

    /**
     * Runs at most once per cycle: hasSetBookMark is set to 1 before the write, and any non-zero
     * value returns early. The bookmark JSON, when present, goes into the intent, which becomes
     * the activity result.
     */
    private void saveBookMark(boolean isAllFinished, int EXIT_TYPE, Intent intent) {
        if (hasSetBookMark != 0) {
            LogUtils.debug(TAG, "saveBookMark have executed : " + hasSetBookMark);
            return;
        }
        hasSetBookMark = 1;
        bookmark = setBookMark(isAllFinished);
        if (bookmark != null) {
            LogUtils.debug(TAG, "into SetBookMarkThread bookmark != null");
            if (intent != null) {
                intent.putExtra("bookMark", new Gson().toJson(bookmark));
            }
        }
        if (intent != null) {
            this.setResult(RESULT_CANCELED, intent);
        }
    }

    private void updateProductInfoForQos(AuthResult authResult) {
        chargeTypeForQos = authResult.getChargeType();
        productCodeForQos = ProductUtils.getProductCodeForQos(authResult);
    }

    /**
     * First step of the server pause ad: a non-empty ad server address leads to a content request,
     * which bestvADContentCallBack answers.
     */
    private EpgDataCallBack bestvAdServerCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            if (null != bestvResult && bestvResult.isSuccessed()) {
                bestvAdServerAddress = (String) bestvResult.getResultObj();
                if (!TextUtils.isEmpty(bestvAdServerAddress)) {
                    LogUtils.debug(TAG, "bestvAdServerAddress " + bestvAdServerAddress);
                    OttDataManager.INSTANCE.getAdContent(bestvAdServerAddress, categoryCode, itemCode, "1", "",
                            bestvADContentCallBack);
                }
            }
        }
    };

    /**
     * Keeps the URL of the first media resource. updatePauseADContent uses it only when no ad-SDK
     * pause image is loaded.
     */
    private EpgDataCallBack bestvADContentCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            if (bestvResult == null) {
                return;
            }
            ADResult mADResult = (ADResult) bestvResult.getResultObj();
            if (mADResult != null) {
                ArrayList<ADInfo> meidaResource = mADResult.getItems().getMeidaResource();
                if (null != meidaResource && !meidaResource.isEmpty()) {
                    bestvPauseAdUrl = meidaResource.get(0).getAdURL();
                }
            }
        }
    };

    /*
     * update Pause Ad View
     */
    protected void updatePauseADContent() {
        // The ad-SDK image from a local file is preferred and its display reported; otherwise the
        // server URL is used. A new pause ad is then requested so one is ready for the next pause.
        SimpleTarget<Drawable> pauseAdTarget = new PauseAdTarget(this);
        if (!imageAdResourceList.isEmpty()) {
            LogUtils.showLog("MoviePlayerActivity", "imageCreativeInfos.get(0).getPath()=" + imageAdResourceList.get(0).getUri());
            ImageUtils.displayLocalFile(imageAdResourceList.get(0).getUri(), pauseAdTarget, 0);
            AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PAUSE, imageAdResourceList.get(0).getAdvertisingId(), itemCode,
                    categoryCode);
        } else if (!TextUtils.isEmpty(bestvPauseAdUrl)) {
            ImageUtils.displayImageView(this, bestvPauseAdUrl, pauseAdTarget, 0);
        }
        loadAdResource(ADTYPE.VIDEO_PAUSE);
    }

    /**
     * Holds the activity weakly, so an image that finishes loading late does not keep it alive.
     * setAd then shows the image only if the pause view is still open.
     */
    private final static class PauseAdTarget extends SimpleTarget<Drawable> {
        final WeakReference<MoviePlayerActivity> weakReference;

        PauseAdTarget(MoviePlayerActivity moviePlayerActivity) {
            weakReference = new WeakReference<>(moviePlayerActivity);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (null != resource) {
                MoviePlayerActivity moviePlayerActivity = weakReference.get();
                if (moviePlayerActivity != null) {
                    moviePlayerActivity.setAd(resource);
                }
            }
        }
    }

    /**
     * The load listener replaces these lists on success, so their contents come from the latest
     * load.
     */
    List<Advertising> videoAdResourceList = new ArrayList<Advertising>();
    List<Advertising> imageAdResourceList = new ArrayList<Advertising>();

    /**
     * Success replaces the pre-roll or pause list with the loaded content. Failure clears the
     * matching list, so stale ads are not used for the M3U list or the pause view.
     */
    AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> adContentList) {
            LogUtils.showLog(TAG, "adLoadListener,onLoadAdSuccess,adtype=" + adtype);
            if (adtype == ADTYPE.VIDEO_PRE) {
                videoAdResourceList = adContentList;
            } else if (adtype == ADTYPE.VIDEO_PAUSE) {
                imageAdResourceList = adContentList;
            }
        }

        @Override
        public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
            LogUtils.showLog(TAG, "adLoadListener,onLoadAdFail,adtype=" + adtype);
            if (adtype == ADTYPE.VIDEO_PRE) {
                if (videoAdResourceList != null) {
                    videoAdResourceList.clear();
                }
            } else if (adtype == ADTYPE.VIDEO_PAUSE && imageAdResourceList != null) {
                imageAdResourceList.clear();
            }
        }
    };

    @Override
    public void onAdPlayFinished(String adTime, String contentCode) {

        LogUtils.showLog(TAG, "onAdPlayFinished,contentCode=" + contentCode);
        // Reports the end of a pre-roll with its play time and the item and category it played
        // before.
        AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PRE, contentCode, itemCode, categoryCode, adTime, "2");

    }

    @Override
    public void onAdPlayStart(String contentCode) {
        LogUtils.showLog(TAG, "onAdPlayStart,contentCode=" + contentCode);
        AdProxy.INSTANCE.reportAdDisplayStart(ADTYPE.VIDEO_PRE, contentCode, itemCode, categoryCode);
    }

    @Override
    public void onMvPlayStart() {
        if (crtEpisode > 0) {
            String.valueOf(crtEpisode);
        }
    }

    @Override
    protected RelativeLayout.LayoutParams getInitMediaLayoutParam() {
        return getMediaViewLayoutParam();
    }

    private RelativeLayout.LayoutParams getMediaViewLayoutParam() {
        // The media view uses a fixed size from the vod_media_view dimensions.
        int width = getResources().getDimensionPixelSize(R.dimen.vod_media_view_width);
        int height = getResources().getDimensionPixelSize(R.dimen.vod_media_view_height);
        return new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public boolean allowThrottle() {
        // In child mode the parental control setting decides; otherwise throttling is always
        // allowed.
        return ModeProxy.INSTANCE.isChild() ? ParentControlManager.getInstance().shouldShowThrottle() : true;
    }

    @Override
    public int getThrottleIntervalMin() {
        // Reads the video wait setting, with "300" passed as its default.
        return getThrottleIntervalMinByKey("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void stopPlay() {
        // Stops, closes and releases the player in the same order as onShowOrder.
        if (getMediaPlayer() != null) {
            getMediaPlayer().stop();
            getMediaPlayer().close();
            getMediaPlayer().release();
        }
    }

    @Override
    public void resumePlay() {

    }

    @Override
    public VoiceExecuteResult isVoicePrepared() {
        // Voice commands are refused during an ad or before video data is ready.
        if (isOnAD()) {
            return VoiceExecuteResult.create(false, R.string.voice_video_ad_error);
        }
        if (!isVideoDataInited) {
            return VoiceExecuteResult.create(false, R.string.voice_video_not_inited);
        }
        return VoiceExecuteResult.create(true, "");
    }

    @Override
    public VoiceExecuteResult onVoiceExit() {
        // Before data is ready the exit keeps the old bookmark. Otherwise the position is
        // refreshed first so that the saved bookmark is current.
        if (!isVideoDataInited) {
            exitSetIntentBookmarkNotChange(0);
        } else {
            recordCrtAndTotalTime();
            exitSetIntentBookmarkChange(false, 0);
        }

        return VoiceExecuteResult.create(true, R.string.voice_video_exit_success);
    }

    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        return VoiceExecuteResult.create(true, R.string.voice_video_full_screen_play);
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        if (detail.getType() == 0) {
            return VoiceExecuteResult.create(true, R.string.voice_video_can_not_pick_episode);
        }
        // The last clip's episode index is the limit. The next episode is computed as crtEpisode +
        // 1, unlike the automatic advance, which follows clip list order.
        int maxAvaliableEpisode = detail.getVideoClip().get(detail.getVideoClip().size() - 1).getEpisodeIndex();
        if (crtEpisode == maxAvaliableEpisode) {
            return VoiceExecuteResult.create(true, R.string.voice_video_already_last_episode);
        }
        int nextEpisode = crtEpisode + 1;
        chooseToPlayEpisode(nextEpisode);
        return VoiceExecuteResult.create(true, String.format(getString(R.string.voice_video_pick_episode_success), nextEpisode));
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        if (isOnAD() || detail.getType() == 0) {
            return VoiceExecuteResult.create(true, R.string.voice_video_can_not_pick_episode);
        }
        if (topContainer.isShowUpDownKeyView()) {
            return VoiceExecuteResult.create(true, R.string.voice_video_collection_already_shown);
        }
        hideCtrlPlant();
        topContainer.showUpDownKeyView();
        return VoiceExecuteResult.create(true, R.string.voice_video_show_collection_success);
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        if (detail.getType() == 0) {
            return VoiceExecuteResult.create(true, R.string.voice_video_can_not_pick_episode);
        }
        // The first-episode check compares against 1; otherwise the player is stopped before
        // switching to crtEpisode - 1.
        if (crtEpisode == 1) {
            return VoiceExecuteResult.create(true, R.string.voice_video_already_first_episode);
        }
        int prevEpisode = crtEpisode - 1;
        if (getMediaPlayer() != null) {
            getMediaPlayer().stop();
        }
        chooseToPlayEpisode(prevEpisode);
        return VoiceExecuteResult.create(true, String.format(getString(R.string.voice_video_pick_episode_success), prevEpisode));
    }

    @Override
    protected void onDestroyPlayer() {
        mIsBasePlayerInited = false;
        isPlayed = false;
        super.onDestroyPlayer();
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeIndex(int episode) {
        if (detail.getType() == 0) {
            return VoiceExecuteResult.create(true, R.string.voice_video_can_not_pick_episode);
        }
        // Numbers above the last clip's index are rejected. Values of 0 or less count back from
        // that index; for example, with 30 available, 0 gives 30 and -1 gives 29.
        int maxAvaliableEpisode = detail.getVideoClip().get(detail.getVideoClip().size() - 1).getEpisodeIndex();
        if (episode > maxAvaliableEpisode) {
            return VoiceExecuteResult.create(true, R.string.voice_video_go_beyond_live_index);
        }
        episode = episode <= 0 ? episode + maxAvaliableEpisode : episode;
        if (episode != crtEpisode) {
            if (getMediaPlayer() != null) {
                getMediaPlayer().stop();
            }
            chooseToPlayEpisode(episode);
            return VoiceExecuteResult.create(true, String.format(getString(R.string.voice_video_pick_episode_success), episode));
        } else {
            return VoiceExecuteResult.create(true, String.format(getString(R.string.voice_video_episode_already_play), episode));
        }
    }

    private void setAd(Drawable resource) {
        if (null != resource) {
            // The image is applied only while the pause view is still open, so an ad that arrives
            // after resuming is dropped.
            if (topContainer.isShowPauseView()) {
                topContainer.setAd(resource);
                topContainer.showPauseADView();
            }
        }
    }

    @Override
    public void onPlayerUnPause() {
        // Base unpause runs first, then the top pause view is hidden if it is shown.
        super.onPlayerUnPause();
        // 如果暂停界面显示，则隐藏
        if (topContainer.isShowPauseView()) {
            topContainer.hidePauseView();
        }
    }

    @Override
    public void onPlayerPause() {
        // Both the top pause view and the bitrate container's pause view are shown, which makes
        // DOWN able to open the bitrate chooser.
        super.onPlayerPause();
        if (!topContainer.isShowPauseView()) {
            topContainer.showPauseView();
        }

        mBitRateContainer.showPauseView();

    }

    /**
     * Every ad request reports to adLoadListener with the current category and item.
     */
    private void loadAdResource(ADTYPE adtype) {
        LogUtils.showLog(TAG, "loadAdResource,adtype=" + adtype);
        AdProxy.INSTANCE.loadAdContent(adtype, adLoadListener, categoryCode, itemCode);
    }
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicLivePlayerActivity", "sendPageVisitedQosLog");
        // Sends the page visit with the enter and leave times held by the base class.
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("PlayPage");
        qosLog.setPageType(4);
        qosLog.setContentType(1);
        qosLog.setContentCode(itemCode);
        qosLog.setContentName(detail.getName());
        qosLog.setContentCategory(categoryCode);

        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    @Override
    public void chooseToPlayBySelectBitRate(BitRateEntity bitRate) {

        // The chooser is hidden first. A different rate restarts playback through the mode 1 state
        // and playWithLog; choosing the current rate just resumes.
        hideBitRateChoicePausView(); // 隐藏选择码率的暂停界面

        if (bitRate.bitRate != mBitRateData.getSelectBitRate()) {
            readyForChangeBitRate(bitRate);
            PlayerState state = mStateMachine.getStatebyMode(1);
            mStateMachine.setState(state);
            playWithLog();
        } else {
            onPlayerUnPause(); // 本身就在播放
        }
    }

    /**
     * Stores the rate in both mBitRateData and the global BitRateDataSource. The current position
     * is captured and given to setRecordTime before stopping, so the new stream starts there, and
     * the cycle flags are cleared so playWithLog runs again.
     */
    private void readyForChangeBitRate(BitRateEntity bitRate) {
        mBitRateData.setSelectBitRate(bitRate.bitRate);
        mBitRateData.setIsChangeBitRate(true);

        BitRateDataSource.INSTANCE.setSelectBitRate(bitRate.bitRate);

        LogUtils.debug(TAG, "chooseToPlayBySelectBitRate playurl:" + playURL + ",bitRate" + bitRate.bitRate);
        mStateMachine.resetAll();

        isVideoDataInited = false;
        isFirstPlaying = false;
        isPlayed = false;
        setPreLoad(false);

        IOTVMediaPlayer mIOTVMediaPlayer = getMediaPlayer();
        if (mIOTVMediaPlayer != null) {
            crtPlayTime = mIOTVMediaPlayer.getCurrentTime();
            setRecordTime(crtPlayTime);
            getMediaPlayer().stop();
        }
        LogUtils.debug(TAG, "into chooseToPlayEpisode crtPlayTime: " + crtPlayTime);
    }

    public void hideBitRateChoicePausView() {
        if (mBitRateContainer != null) {
            mBitRateContainer.hideBitRateChoiceView();
        }
    }

    @Override
    protected void onUnlockParentControlFailed() {
        LogUtils.debug("Child:MoviePlayerActivity", "unlockFailed, cancelled.");
        // The bookmark is saved before the base class handles the failed unlock, so the detail
        // screen gets the latest position.
        Intent intentToDetail = setResultIntentChangeDetail(false);
        saveBookMark(false,0,intentToDetail);
        super.onUnlockParentControlFailed();
    }
}
