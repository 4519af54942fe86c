/*
 * Plays one video item inside the base player activity. If the launching intent carries a play
 * URL, playback starts at once; otherwise OttDataManager is asked to authorize the item code, and
 * the URL it returns is played. doPlay reads the intent, then either calls startPlay directly or
 * passes an AuthDataCallBack to the auth request; that callback fills playURL, playType,
 * trySeeTime and productList before starting playback or showing an error dialog. onShowOrder
 * stops the player and sends an order request, and on success its OrderDataCallBack restarts
 * playback with no try-see limit. The back key drives a tip view that a static MSGHandler hides
 * after a delay, and left/right keys are swallowed until startPlay has run.
 */
package com.lanvezo.online.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.BasePlayActivity;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.movieplayer.view.ReclickTipView;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.milavia.crash.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonPlayActivity extends BasePlayActivity {


    private static final String TAG = CommonPlayActivity.class.getSimpleName();
    /**
     * The item fields are filled from the launching intent by parseIntent and cleared by reset on
     * a new intent; the auth callback may then replace playURL and playType before startPlay
     * copies them into the play log.
     */
    protected String itemCode;
    protected int crtEpisode;
    protected String playURL;
    /**
     * Set to 1 for direct, authorized or ordered playback and to 1001 when auth returned code 0;
     * onKeyUp lets back exit without the tip only for 1001.
     */
    protected int playType;
    protected String clipCode;
    protected String categoryCode;
    /**
     * Filled only in the auth code 0 branch; onShowOrder reads its size and copies it, so it must
     * hold the products from that response.
     */
    protected List<Product> productList;
    /**
     * Delay in milliseconds before MSGHandler hides the back tip.
     */
    private final int BACKTIP_SHOW_DURATION = 3000;
    /**
     * Static, so each onCreate replaces it with a handler bound to the newest activity, which it
     * holds only through a weak reference.
     */
    private static MSGHandler mHandler;
    /**
     * The pending callbacks are kept in fields so the activity holds strong references to them
     * while their request runs; reset drops them.
     */
    private AuthDataCallBack authCallBack;
    private OrderDataCallBack orderCallBack;
    /**
     * False until startPlay has run; while false, left and right keys are consumed so the base
     * class never sees them.
     */
    private boolean isVideoDataInited;
    private IViewBase mReclickTipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before doPlay, so a back press during the auth request already finds a handler
        // to post to.
        mHandler = new MSGHandler(this);
        doPlay(getIntent());
    }

    @Override
    protected void onNewIntent(Intent it) {
        LogUtils.debug(TAG, "into onNewIntent", new Object[0]);
        super.onNewIntent(it);
        // Clears the previous item's fields, product list and callbacks before doPlay parses the
        // new intent; with a null intent, parseIntent leaves these cleared values in place.
        reset();
        doPlay(it);
    }


    @Override
    protected void createViews() {
        super.createViews();
        //双击返回提示布局创建
        if (mReclickTipView == null) {
            mReclickTipView = new ReclickTipView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRootView.addView(mReclickTipView.getView(), lp);
            mReclickTipView.setIBaseControl(playController);
            // Starts hidden; onKeyUp shows it on the first back press.
            mReclickTipView.hide();
        }
    }


    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        boolean isHandled;
        switch (i) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Seeking keys are dropped until data is ready, because before startPlay there is
                // no player for the base class to seek.
                if (isVideoDataInited) {
                    isHandled = super.onKeyDown(i, keyEvent);
                } else {
                    isHandled = true;
                }
                break;

            default:
                isHandled = super.onKeyDown(i, keyEvent);
                break;
        }


        return isHandled;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        boolean isHandled;
        switch (i) {
            case KeyEvent.KEYCODE_BACK:
                LogUtils.debug(TAG, "into onKeyUp KEYCODE_BACK", new Object[0]);
                // Back is handled in stages: a visible tip means this is the second press, so the
                // base class takes it; otherwise an open control panel is closed first; otherwise,
                // unless playType is 1001, the tip is shown and a delayed message hides it again.
                if (mReclickTipView.isShow()) {
                    mReclickTipView.hide();
                    isHandled = super.onKeyUp(i, keyEvent);
                } else if (playController.hideCtrlPlant()) {
                    isHandled = true;
                } else {
                    // With playType 1001 there is no confirmation step, and the base class handles
                    // back at once.
                    if (playType == 1001) {
                        isHandled = super.onKeyUp(i, keyEvent);
                    } else {
                        mReclickTipView.show();
                        // what = 1 matches the case in MSGHandler.handleMessage; each press posts
                        // a new message without removing earlier ones.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessageDelayed(msg, BACKTIP_SHOW_DURATION);
                        isHandled = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isVideoDataInited) {
                    isHandled = super.onKeyUp(i, keyEvent);
                } else {
                    isHandled = true;
                }
                break;
            default:
                isHandled = super.onKeyUp(i, keyEvent);
                break;
        }
        return isHandled;
    }


    public void showErrorDialog(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg) {
        // EpgErrorCode turns the code and server message into display text, which reaches the
        // dialog together with code 0.
        String error = EpgErrorCode.INSTANCE.convertErrorMsg(errorCode, errorMsg);
        DialogUtils.getInstance().showErrorDlg(this, errorType, 0, error);
    }

    @Override
    public void onShowOrder() {
        // The player is stopped, closed and released before ordering, so nothing plays behind the
        // order flow; a successful order calls startPlay, which creates a new player.
        playController.hideCtrlPlant();
        if (playController.getMediaPlayer() != null) {
            playController.getMediaPlayer().stop();
            playController.getMediaPlayer().close();
            playController.getMediaPlayer().release();
        }
        OrderParam mOrderParam = new OrderParam();
        mOrderParam.categoryCode = categoryCode;
        mOrderParam.itemCode = itemCode;
        mOrderParam.clipCode = clipCode;
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first padded with productList.size() nulls and then overwritten; for example, three
        // products give three nulls that are replaced by those three products.
        mOrderParam.productList = new ArrayList();
        Collections.addAll(mOrderParam.productList, new Product[productList.size()]);
        Collections.copy(mOrderParam.productList, productList);
        playController.setNeedFinish(false);
        orderCallBack = new OrderDataCallBack(this);
        // The order result arrives in OrderDataCallBack.
        OttDataManager.INSTANCE.order(mOrderParam, orderCallBack);
    }

    static class MSGHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public MSGHandler(Activity mActivity) {
            mActivityReference = new WeakReference<>(mActivity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Because of the weak reference, a message arriving after the activity has been
            // collected is ignored rather than acted on.
            CommonPlayActivity mActivity = (CommonPlayActivity) mActivityReference.get();
            if (mActivity == null)
                return;
            switch (msg.what) {
                case 1:
                    // 隐藏点播播放退出提示
                    mActivity.mReclickTipView.hide();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles the order result: return code 1 or 2 counts as success; it clears the try-see limit
     * by setting it to -1, switches playType to 1 and restarts playback. A null AuthResult or any
     * other code closes the activity, while a null BesTVResult is only logged.
     */
    class OrderDataCallBack implements EpgDataCallBack {

        WeakReference<CommonPlayActivity> mActivityReference;

        public OrderDataCallBack(CommonPlayActivity mActivity) {
            mActivityReference = new WeakReference<>(mActivity);
        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            LogUtils.debug(TAG, "into onOrderCallBack receive", new Object[0]);
            CommonPlayActivity mActivity = mActivityReference.get();
            if (mActivity == null)
                return;
            if (null == bestvResult) {
                LogUtils.error(TAG, "into onOrderCallBack bestvResult = null ", new Object[0]);
            } else {
                AuthResult authResult = (AuthResult) bestvResult.getResultObj();
                if (null == authResult) {
                    LogUtils.error(TAG, "into onOrderCallBack  authResult == null", new Object[0]);
                    finish();
                } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                    LogUtils.debug(TAG, "into authResult order Success returnCode" + authResult.getReturnCode(), new Object[0]);
                    mActivity.trySeeTime = -1;
                    mActivity.setTrySeeTime(mActivity.trySeeTime);
                    mActivity.playType = 1;
                    startPlay();
                } else {
                    LogUtils.error(TAG, "into authResult order Fail returnCode " + authResult.getReturnCode(), new Object[0]);
                    finish();
                }

            }
        }
    }


    /**
     * Maps the auth return code to an action. The checks run in order, so 10 is caught before the
     * general >= 5 branch, and codes such as 3, or negatives other than -1, fall to the final
     * error branch.
     */
    class AuthDataCallBack implements EpgDataCallBackWithParam {

        WeakReference<CommonPlayActivity> mActivityReference;

        public AuthDataCallBack(CommonPlayActivity mActivity) {
            mActivityReference = new WeakReference<>(mActivity);
        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult, Object... objects) {
            LogUtils.debug(TAG, "into onAuthCallBack", new Object[0]);
            CommonPlayActivity activity = mActivityReference.get();
            if (activity == null)
                return;

            if (null == bestvResult) {
                LogUtils.error(TAG, "into onAuthCallBack, bestvResult = null ", new Object[0]);
            } else {
                String errorMsg = bestvResult.getResultMsg();
                // A missing message becomes an empty string, so showErrorDialog always receives
                // text.
                if (errorMsg == null) errorMsg = "";
                int resultCode = bestvResult.getResultCode();
                AuthResult authResult = (AuthResult) bestvResult.getResultObj();
                if (null == authResult) {
                    LogUtils.error(TAG, "into onAuthCallBack, authResult = null ", new Object[0]);
                    activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                } else if (authResult.getReturnCode() == -1) {
                    LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = -1 网络异常 ", new Object[0]);
                    activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                } else if (authResult.getReturnCode() == 4) {
                    LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = 4  鉴权错误 ", new Object[0]);
                    // Large result codes select the PS error type; for example, resultCode -1201
                    // gives 1201 > 1000, while 404 stays on the generic type.
                    if (Math.abs(resultCode) > 1000) {
                        activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, resultCode, errorMsg);
                    } else {
                        activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                    }
                } else if (authResult.getReturnCode() == 10) {
                    LogUtils.debug(TAG, "AuthEpgDataCallBack--authResult = 10  运营商鉴权错误 ", new Object[0]);
                    // This branch bypasses showErrorDialog, so the dialog gets the server message
                    // unconverted, with code 0.
                    DialogUtils.getInstance().showErrorDlg(activity, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, 0, errorMsg);
                } else if (authResult.getReturnCode() >= 5) {
                    LogUtils.debug(TAG, "onLocalAuthCallBack--authResult = 6  后台系统异常 ", new Object[0]);
                    activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                } else if (authResult.getReturnCode() == 1 || authResult.getReturnCode() == 2) {
                    // The first multi-CDN URL is preferred, and the single play URL is used only
                    // when that list is empty.
                    if (authResult.getPlayURLMultyCDN().isEmpty()) {
                        activity.playURL = authResult.getPlayURL();
                    } else {
                        activity.playURL = authResult.getPlayURLMultyCDN().get(0);
                    }
                    activity.playType = 1;
                    startPlay();
                } else if (authResult.getReturnCode() == 0) {
                    // A limited-free item plays with no trial limit (-1); otherwise the trial time
                    // from the result applies.
                    if (authResult.isLimitedFree()) {
                        activity.trySeeTime = -1;
                    } else {
                        activity.trySeeTime = authResult.getTrySeeTime();
                    }
                    activity.playType = 1001;
                    activity.setTrySeeTime(activity.trySeeTime);
                    if (authResult.getPlayURLMultyCDN().isEmpty()) {
                        activity.playURL = authResult.getPlayURL();
                    } else {
                        activity.playURL = authResult.getPlayURLMultyCDN().get(0);
                    }
                    LogUtils.debug(TAG, "onAuthCallBack success playURL:" + activity.playURL, new Object[0]);
                    // Products are kept so a later onShowOrder can build its request; they are
                    // copied with the same pad-then-copy step used there.
                    activity.productList = new ArrayList();
                    Collections.addAll(activity.productList, new Product[authResult.getOrderProduct().size()]);
                    Collections.copy(activity.productList, authResult.getOrderProduct());
                    startPlay();
                } else {
                    LogUtils.debug(TAG, "onAuthCallBack error:" + authResult.getReturnCode(), new Object[0]);
                    activity.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, resultCode, errorMsg);
                }

            }
        }
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        // Returning null gives the base activity no top overlay.
        return null;
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        // Returning null gives the base activity no bottom overlay.
        return null;
    }

    private void doPlay(Intent intent) {
        // Cleared first, so arrow keys are ignored while the auth request is in flight.
        isVideoDataInited = false;
        parseIntent(intent);
        // A non-empty PlayURL extra skips authorization and plays at once; otherwise a non-empty
        // ItemCode starts auth; with neither, the controller reports an error with codes 1 and 5.
        if (null != playURL && !playURL.isEmpty()) {
            playType = 1;
            startPlay();
        } else if (null != itemCode && !itemCode.isEmpty()) {
            authCallBack = new AuthDataCallBack(this);
            OttDataManager.INSTANCE.auth(categoryCode, itemCode, authCallBack);
        } else {
            LogUtil.e(TAG, "itemCode is null");
            playController.onError(1, 5);
        }
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            playURL = intent.getStringExtra("PlayURL");
            itemCode = intent.getStringExtra("ItemCode");
            clipCode = intent.getStringExtra("ClipCode");
            categoryCode = intent.getStringExtra("CategoryCode");
            // EpisodeIndex defaults to 1 when the extra is absent.
            crtEpisode = intent.getIntExtra("EpisodeIndex", 1);
        }
    }

    private void startPlay() {
        // The log info mirrors the current item fields, so the auth and order callbacks must set
        // playURL and playType before calling this; itemType is always 1.
        IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        logInfo.playUrl = playURL;
        logInfo.itemCode = itemCode;
        logInfo.playType = playType;
        logInfo.itemType = 1;
        logInfo.videoClipCode = clipCode;
        logInfo.categroyCode = categoryCode;
        // A new player is created on every call, which onShowOrder relies on after releasing the
        // old one; isVideoDataInited turns true only after startPlayWithLog returns.
        playController.createPlayer();
        playController.setTrySeeTime(trySeeTime);
        playController.startPlayWithLog(logInfo, null, true);
        isVideoDataInited = true;
    }

    private void reset() {
        playURL = "";
        itemCode = "";
        clipCode = "";
        categoryCode = "";
        crtEpisode = 1;
        productList = null;
        isVideoDataInited = false;

        // Dropping the callbacks removes the activity's strong references to them; each callback
        // still checks its weak reference before touching the activity.
        authCallBack = null;
        orderCallBack = null;
        playController.hideCtrlPlant();
    }
}
