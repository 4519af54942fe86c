/*
 * Shows a web marketing page in a sized and positioned dialog over its owner Activity, and reports
 * each visit to the QoS manager. A caller sets the MarketRule, which also builds the web view
 * once, and the optional category, item, tab and page-flow codes, then calls loadUrl and show.
 * onCreate sizes the window from the rule, so the rule must be set before the first show. The page
 * talks back through the JS interfaces this class implements: it says whether the dialog may show,
 * reports load and exit, and receives auth and order results as JavaScript calls. show pauses the
 * screen saver and stamps the start time; dismiss unpauses it, stamps the end time and sends the
 * visit log.
 */
package com.lanvezo.ott.marketing.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.utils.TimeUtils;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.BesTVJSMarketing;
import com.lanvezo.ott.marketing.BesTVJsAuthHelper;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.qos.logs.MarketingQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSCallBack;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebChromeClient;
import com.lanvezo.ott.web.BesTVWebView;
import com.lanvezo.ott.web.BesTVWebViewClient;
import com.lanvezo.ott.web.env.OttContext;

public class BesTVMarketDialog extends Dialog implements SurfaceHolder.Callback,
        BesTVJSMarketing.MarketingPageJSCallback, BesTVJSAuth.JsAuthCallback,
        BesTVJSMediaPlayer.JsMediaPlayerCallback, BesTVJSSystem.SystemJSCallback,
        BesTVWebChromeClient.BesTVWebChromeClientProgListener,
        BesTVWebViewClient.BesTVWebViewClientStatusListener {

    private static final String TAG = "Market:BesTVMarketDialog";
    private Context mContext;
    /**
     * Tells the caller whether to show the dialog. The page sets it through onShow, and web client
     * status changes overwrite it: a loaded status sets it to true, while a network check or an
     * error sets it to false.
     */
    private boolean mShouldShow = true;
    /**
     * Load result the page reports through onLoaded. isPageLoadFinished returns it for every page
     * except VIS pages.
     */
    private boolean mLoaded;
    /**
     * Back closes the dialog only while this is true.
     */
    private boolean mCanBack = true;
    /**
     * Wall-clock millis stamped by show and by dismiss. Both are formatted into the visit log's
     * start and end times.
     */
    private long mMarketingShowTime;
    private long mMarketingDismissTime;
    /**
     * Exit type written into the visit log. It is 1 by default, and 2 only while onDismiss closes
     * a dialog whose countdown was started by show.
     */
    private int mExitType = 1;
    private BesTVWebView mMarketWebView;
    private MarketRule mMarketRule;
    private String mCurCategoryCode;
    private String mCurItemCode;
    /**
     * Set by show for non-VIS pages after the page's onShow() is called. Back or onDismiss clears
     * it.
     */
    private boolean mShowCountDown;
    /**
     * Tab code and page-flow code, both empty by default; recordMarketingVisitLog picks one of
     * them by the rule type.
     */
    private String mTabCode = "";
    private String mPageFlowCode = "";
    private BesTVJsAuthHelper mBesTVJsAuthHelper;
    private BesTVJSCallBack mJsCallback;
    private BesTVSurfaceView mSurfaceView;

    public BesTVMarketDialog(Context context) {
        this(context, 2131689675); // 营销弹窗主题样式
    }

    public BesTVMarketDialog(Context context, int theme) {
        super(context, theme);
        // The context is cast to Activity, so any other Context throws ClassCastException here.
        // onFinish finishes this owner activity.
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    public void setMarketRule(MarketRule rule) {
        LogUtils.debug(TAG, "[setMarketRule]", new Object[0]);
        // initWebView runs whether or not the rule changed, but it builds the web view only the
        // first time, so a later rule reuses the same view and bridges.
        if (mMarketRule != rule) {
            mMarketRule = rule;
        }
        initWebView();
    }

    private void initWebView() {
        LogUtils.debug(TAG, "[initWebView], isVisMarketPage: "
                + isVisMarketPage(), new Object[0]);

        if (mMarketWebView == null) {
            // OttContext gets the application context and a cleared last URL before the web view
            // is built.
            OttContext.getInstance().init(mContext.getApplicationContext());
            OttContext.getInstance().setLastUrl("");
            mMarketWebView = new BesTVWebView(mContext);
            mJsCallback = new BesTVJSCallBack();
            mJsCallback.setWebView(mMarketWebView);
            mBesTVJsAuthHelper = new BesTVJsAuthHelper(mMarketWebView);

            // The dialog is passed five times as the web view's listeners, together with the
            // shared JS callback that onStart, show and onStop notify.
            mMarketWebView.initView(mContext, mSurfaceView, this, this, this,
                    this, this, mJsCallback);

            BesTVJSMarketing jsMarket = new BesTVJSMarketing(mContext);
            jsMarket.setMarketingPageJSCallback(this);
            // Page scripts reach the marketing bridge as window.BesTvMarket, and its calls arrive
            // in this dialog's MarketingPageJSCallback methods.
            mMarketWebView.addJavascriptInterface(jsMarket, "BesTvMarket");
        } else {
            LogUtils.debug(TAG, "[initWebView], mMarketWebView already created",
            new Object[0]);
        }
    }

    public void setCurrentCategoryCode(String categoryCode) {
        mCurCategoryCode = categoryCode;
    }

    public void setCurrentItemCode(String itemCode) {
        mCurItemCode = itemCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDialog();
    }

    /**
     * 按1280基准宽度把营销页尺寸换算到屏幕尺寸，并设置内容视图、动画和位置。
     */
    private void initDialog() {

        // onCreate runs on the first show, so calling show before setMarketRule throws here.
        if (mMarketRule == null) {
            throw new IllegalStateException(
                    "Please make sure mMarketRule initialized first.");
        }
        int width = mMarketRule.getWidth();
        int height = mMarketRule.getHeight();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        LogUtils.debug(TAG, "[initDialog], dialogWidth: " + width + ", dialogHeight: " + height,
                new Object[0]);

        float ratio;
        // The window keeps the rule's aspect ratio, and a zero height falls back to a square. For
        // example, width 640 and height 360 give a ratio of 0.5625.
        if (height == 0) {
            ratio = 1;
        } else {
            ratio = (float) height / (float) width;
        }

        // Rule sizes are expressed against a 1280-wide screen. On a 1920-pixel screen a width of
        // 640 becomes 640/1280*1920 = 960 pixels, and the height becomes 960*0.5625 = 540.
        float displayWidth = (float) width / (float) 1280 * (float) widthPixels;
        float displayHeight = displayWidth * ratio;

        LogUtils.debug(TAG, "[initDialog], dialogWidth = " + width + ", dialogHeight = "
                + height + ", screenWidth = " + widthPixels + ", screenHeight = "
                + heightPixels + ", displayWidth " + displayWidth
                + ", displayHeight " + displayHeight, new Object[0]);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams((int) displayWidth, (int) displayHeight);

        if (isVisMarketPage()) {
            // VIS pages get a FrameLayout in which the SurfaceView is added before the web view,
            // so the web view draws on top of the video surface.
            FrameLayout frameLayout = new FrameLayout(mContext);
            addContentView(frameLayout, param);

            mSurfaceView = new BesTVSurfaceView(mContext);
            frameLayout.addView(mSurfaceView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(mMarketWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            SurfaceHolder sh = mSurfaceView.getHolder();
            sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            sh.addCallback(this);
        } else {
            addContentView(mMarketWebView, param);
        }

        // The page needs focus for remote-control key events to reach it.
        mMarketWebView.setFocusable(true);
        mMarketWebView.requestFocus(View.FOCUS_DOWN);

        int animation = mMarketRule.getAnimation();
        setAnimation(animation);

        // The rule's position is applied whenever the scaled width differs from the screen width,
        // as in the 960 against 1920 example.
        if ((displayWidth != widthPixels || width != heightPixels)) {
            int position = mMarketRule.getPosition();
            setGravity(position);
        }
    }

    /**
     * Maps positions 1 to 9 to corners, edge centres and the centre. Any other value leaves the
     * window's gravity unchanged. The attributes object is modified in place.
     */
    private void setGravity(final int position) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp == null) {
            LogUtils.debug(TAG, "[setGravity], wlp is null !!!",
                    new Object[0]);
        }

        switch (position) {
            case 1:
                wlp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 2:
                wlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 3:
                wlp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case 4:
                wlp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 5:
                wlp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 6:
                wlp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case 7:
                wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 8:
                wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 9:
                wlp.gravity = Gravity.CENTER;
                break;
        }
    }

    /**
     * 0 turns off the window animation, while 1 and 2 select style resources. Other values keep
     * the window's default animation.
     */
    private void setAnimation(final int animType) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        switch (animType) {
            case 0:
                wlp.windowAnimations = 0;
                break;
            case 1:
                wlp.windowAnimations = 2131689505;
                break;
            case 2:
                wlp.windowAnimations = 2131689525;
                break;
        }
    }

    public void loadUrl() {
        // The rule must already be set. A null or empty URL loads nothing.
        String url = mMarketRule.getUrl();
        LogUtils.debug(TAG, "[loadUrl], url = " + url, new Object[0]);

        if ( !TextUtils.isEmpty(url)) {
            long curTime = System.currentTimeMillis();
            StringBuilder realUrl = new StringBuilder(url);
            // The current time in milliseconds is appended, so each load has a distinct URL.
            // Without a '?' one is added first. With one, it follows the existing parameters
            // after a '&'.
            if (url.indexOf('?') == -1) {
                realUrl.append("?").append(curTime);
            } else {
                realUrl.append("&").append(curTime);
            }

            LogUtils.debug(TAG, "[loadUrl], realUrl = " + realUrl,
                    new Object[0]);

            mMarketWebView.loadUrl(realUrl.toString());
        }
    }

    @Override
    protected void onStart() {
        LogUtils.debug(TAG, "[onStart]", new Object[0]);
        // The page receives info events "0" on start, "1" on show and "3" on stop. JS stays on
        // from show until stop.
        mJsCallback.notifyInfoEvent("0");
        super.onStart();

        if (isVisMarketPage()) {
            // For VIS pages, focus is handed to the page's VIS_Nav.focus. The check stops a script
            // error on pages that do not define it.
            mMarketWebView.loadUrl("javascript:(function(){if(window.VIS_Nav && VIS_Nav.focus)VIS_Nav.focus();})()");
        }
    }

    @Override
    protected void onStop() {
        LogUtils.debug(TAG, "[onStop]", new Object[0]);
        mJsCallback.notifyInfoEvent("3");
        mJsCallback.setJsOn(false);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "[onBackPressed]", new Object[0]);
        if (mCanBack) {
            // super.onBackPressed cancels, which dismisses and logs while the exit type is still
            // 1. The countdown flag is cleared only afterwards.
            super.onBackPressed();
            mShowCountDown = false;
        }
    }

    @Override
    public void onDismiss() {
        LogUtils.debug(TAG, "[onDismiss()], enter onDismiss", new Object[0]);
        // Runs only while the dialog is showing, so repeated page calls do not dismiss or log
        // twice. The visit log that dismiss sends carries the exit type, which goes back to 1
        // after it.
        if (isShowing()) {
            LogUtils.debug(TAG, "[onDismiss()], dismiss", new Object[0]);
            // A page that was counting down and then calls onDismiss is logged as exit type 2.
            // After dismiss, the type goes back to 1 for later logs.
            if (mShowCountDown) {
                mExitType = 2; // 自动消失
                mShowCountDown = false;
            }

            dismiss();
            mExitType = 1;
        }
    }

    /**
     * The rule's developer is compared with "VIS" ignoring case. With no rule set, this returns
     * false.
     */
    private boolean isVisMarketPage() {
        boolean result = false;
        if (mMarketRule != null) {
            result = "VIS".equalsIgnoreCase(mMarketRule
                    .getDeveloper());

        }
        return result;
    }

    @Override
    public void show() {
        LogUtils.debug(TAG, "[show], enter show", new Object[0]);
        super.show();

        // Only non-VIS pages with a built web view get their onShow() script called and the
        // countdown started.
        if (!(isVisMarketPage() || mMarketWebView == null)) {
            mMarketWebView.loadUrl("javascript:onShow()");
            mShowCountDown = true;
        }

        mMarketingShowTime = System.currentTimeMillis();
        // The screen saver stays paused while the dialog shows, and dismiss unpauses it.
        ScreenSaverProxy.getInstance().pauseOnThisPage();
        mJsCallback.notifyInfoEvent("1");
        mJsCallback.setJsOn(true);
    }

    /**
     * 营销页访问日志上报
     */
    private void recordMarketingVisitLog(String uri) {
        MarketingQosLog qosLog = new MarketingQosLog();

        // The market fields come straight from the rule, and the content id is logged as a string.
        String marketId = String.valueOf(mMarketRule.getContentId());
        qosLog.setMarketId(marketId);
        qosLog.setMarketName(mMarketRule.getName());
        qosLog.setMarketType(mMarketRule.getMarketType());
        qosLog.setSceneType(mMarketRule.getType());
        qosLog.setMarketUri(mMarketRule.getUrl());
        qosLog.setMarketPosition(mMarketRule.getPosition());

        String startTime = TimeUtils.formatTime2(mMarketingShowTime);
        qosLog.setMarketStartTime(startTime);

        String endTime = TimeUtils.formatTime2(mMarketingDismissTime);
        qosLog.setMarketEndTime(endTime);
        qosLog.setMarketExitType(mExitType);
        qosLog.setThirdSystem(mMarketRule.getDeveloper());

        int type = mMarketRule.getType();
        // Rule types 10 and 11 report the page-flow code in the tab field. Every other type
        // reports the tab code.
        if ((type == 10)
                || (type == 11)) {
            qosLog.setTabCode(mPageFlowCode);
        } else {
            qosLog.setTabCode(mTabCode);
        }

        // Null category, item and jump codes are left unset on the log.
        if (mCurCategoryCode != null) {
            qosLog.setCategoryCode(mCurCategoryCode);
        }

        if (mCurItemCode != null) {
            qosLog.setItemCode(mCurItemCode);
        }

        // onMarketPageClick passes the clicked uri, while dismiss passes null. A click log carries
        // the end time of the most recent dismiss, which is 0 before the first dismiss.
        if (uri != null) {
            qosLog.setJumpUri(uri);
        }
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance()
                .getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    @Override
    public void onFinish() {
        LogUtils.debug(TAG, "[onFinish], enter onFinish", new Object[0]);
        // With no owner activity nothing happens, and the dialog stays open.
        Activity activity = getOwnerActivity();
        if (activity != null) {
            LogUtils.debug(TAG, "[onFinish], dismiss...", new Object[0]);
            dismiss();

            boolean canFinish = canFinish();
            if (canFinish) {
                activity.finish();
            }
        }

    }

    /**
     * Rule types 1 and 2 keep the owner activity alive after onFinish. Every other type, or no
     * rule at all, lets it finish.
     */
    private boolean canFinish() {
        boolean result = true;
        if (mMarketRule != null) {
            int type = mMarketRule.getType();
            if (type == 2
                    || type == 1) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onExit() {
        // The dialog is dismissed without touching the exit type, so the log records the current
        // value, normally 1.
        dismiss();
    }

    @Override
    public void onShow(boolean showable) {
        LogUtils.debug(TAG, "[onShow], showable: " + showable, new Object[0]);
        mShouldShow = showable; // 自主配置show和dismiss的时机
    }

    public boolean shouldShow() {
        LogUtils.debug(TAG, "[shouldShow], mShouldShow: " + mShouldShow, new Object[0]);
        return mShouldShow;
    }

    @Override
    public void onLoaded(boolean result) {
        LogUtils.debug(TAG, "[onLoaded], result: " + result, new Object[0]);
        mLoaded = result;
    }

    public boolean isPageLoadFinished() {

        LogUtils.debug(TAG, "[isPageLoadFinished], mLoaded: " + mLoaded, new Object[0]);

        // VIS pages count as loaded at once, whatever the page reported.
        if (isVisMarketPage()) {
            LogUtils.debug(TAG, "[isPageLoadFinished], developer is VIS", new Object[0]);
            return true;
        }

        return mLoaded;
    }

    @Override
    public void onAuthSucceeded(String authResult) {
        LogUtils.debug(TAG, "[onAuthSucceeded], authResult: " + authResult, new Object[0]);
        if (mMarketWebView != null) {
            // authResult is inserted as a raw script expression. onAuthFailed and onOrderFailed
            // wrap the message in single quotes instead.
            mMarketWebView.loadUrl("javascript:onAuthSucceeded(" + authResult + ")");
        }
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        LogUtils.debug(TAG, "[onAuthFailed], errorCode: " + errorCode
                + ", errorMessage: " + errorMessage, new Object[0]);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onAuthFailed(" + errorCode + ",'" + errorMessage
                    + "')");
        }
    }

    @Override
    public void onOrderSucceeded(String orderResult) {
        LogUtils.debug(TAG, "[onOrderSucceeded], orderResult: " + orderResult, new Object[0]);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onOrderSucceeded(" + orderResult + ")");
        }
    }

    @Override
    public void onOrderFailed(int errorCode, String errorMessage) {
        LogUtils.debug(TAG, "[onOrderFailed], errorCode: " + errorCode
                + ", errorMessage: " + errorMessage, new Object[0]);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onOrderFailed(" + errorCode + ",'" + errorMessage
                    + "')");
        }
    }

    @Override
    public void onMarketPageClick(String uri) {
        LogUtils.debug(TAG, "[onMarketPageClick], uri: " + uri, new Object[0]);
        recordMarketingVisitLog(uri);
    }

    @Override
    public void onAuthResult(AuthResult result, String data, AuthParam param) {
        LogUtils.debug(TAG, "[onAuthResult], result: " + result.toString() + ", data: " +
                data + ", param = " + param.toString(), new Object[0]);
        // Auth, order, unsubscribe and media-player results are handed to the helper built on the
        // same web view.
        mBesTVJsAuthHelper.handleAuthResult(result, data, param);
    }

    @Override
    public void onOrderResult(AuthResult result, String data) {
        LogUtils.debug(TAG, "[onOrderResult], result: " + result.toString() + ", data: " +
                data, new Object[0]);
        mBesTVJsAuthHelper.handleOrderResult(result, data);
    }

    @Override
    public void onUnsubscribeResult(AuthResult result, String data) {
        LogUtils.debug(TAG, "[onUnsubscribeResult], result: " + result.toString() + ", data: " +
                data, new Object[0]);
        mBesTVJsAuthHelper.handleUnsubscribeResult(result, data);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "[surfaceCreated]", new Object[0]);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                           int height) {
        LogUtils.debug(TAG, "[surfaceChanged], width: " + width + ", height: " + height,
                new Object[0]);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "[surfaceDestroyed]", new Object[0]);

        // The reference is dropped here, so a later dismiss skips releasing this surface.
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
            mSurfaceView = null;
        }

        if (mMarketWebView != null && isVisMarketPage()) {
            mMarketWebView.stop();
        }
    }

    @Override
    public void dismiss() {
        LogUtils.debug(TAG, "[dismiss]", new Object[0]);

        ScreenSaverProxy.getInstance().unpauseOnThisPage();

        // The surface callback is removed and the surface released before the dialog closes.
        // Release happens only on API 14 and above.
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mSurfaceView.getHolder().getSurface().release();
            }
            mSurfaceView = null;
        }

        if (mMarketWebView != null && isVisMarketPage()) {
            mMarketWebView.stop();
        }

        // The end time is stamped and the visit log sent after the window is dismissed.
        super.dismiss();
        mMarketingDismissTime = System.currentTimeMillis();
        recordMarketingVisitLog(null);
    }

    public void dispose() {
        // The reference is kept after destroy, so initWebView will not build a new view after
        // this.
        if (mMarketWebView != null) {
            mMarketWebView.destroy();
        }
    }

    @Override
    public void onJsMediaPlayerEvent(int event, int arg1, int arg2) {
        LogUtils.debug(TAG, "[onJsMediaPlayerEvent], param3: " + event + ", param4: " + arg1 + ", param5: "
                + arg2, new Object[0]);
        mBesTVJsAuthHelper.handleJsMediaPlayerEvent(event, arg1, arg2);
    }

    @Override
    public void onWebViewClientStatus(String url, int status, int code) {
        LogUtils.debug(TAG, "[onWebViewClientStatus], url: " + url + ", status: " + status + ", code: "
                + code, new Object[0]);

        // A loaded status allows showing, while a network check or an error forbids it. Other
        // statuses leave the flag unchanged.
        switch (status) {
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED:
                mShouldShow = true;
                break;
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK:
                mShouldShow = false; // 不显示
                break;
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR:
                mShouldShow = false;
                break;
            default:
        }
    }

    @Override
    public void onWebChromeClientProg(int prog) {
    }

    /**
     * Used in the visit log for rule types other than 10 and 11.
     */
    public void setTabCode(String tabCode) {
        mTabCode = tabCode;
    }

    /**
     * Used in the visit log's tab field for rule types 10 and 11.
     */
    public void setPageFlowCode(String pageFlowCode) {
        mPageFlowCode = pageFlowCode;
    }

}
