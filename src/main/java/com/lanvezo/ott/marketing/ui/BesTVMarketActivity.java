/*
 * Full-screen marketing page that reads a recommendation key from the launching intent and asks
 * MarketDataCache for the matching page. On success it builds a SurfaceView with a WebView on top
 * and loads the page URL; on failure or invalid data it shows an error dialog whose button
 * finishes the activity. The page's script bridges call back into this class for auth, order,
 * player, click and exit events. Results go back into the page either as direct javascript: URLs
 * or through BesTVJsAuthHelper. Lifecycle steps are reported to the page through BesTVJSCallBack,
 * and a QoS visit log is sent on stop and on each page click.
 */
package com.lanvezo.ott.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult;
import com.lanvezo.ott.data.utils.TimeUtils;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.marketing.BesTVJSMarketing;
import com.lanvezo.ott.marketing.BesTVJsAuthHelper;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.qos.logs.MarketingQosLog;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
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

public class BesTVMarketActivity extends BesTVBaseActivity implements
        SurfaceHolder.Callback,
        MarketDataCallback<MarketRecommendResult>,
        BesTVJSMarketing.MarketingPageJSCallback,
        BesTVJSAuth.JsAuthCallback,
        BesTVJSMediaPlayer.JsMediaPlayerCallback,
        BesTVJSSystem.SystemJSCallback,
        BesTVWebChromeClient.BesTVWebChromeClientProgListener,
        BesTVWebViewClient.BesTVWebViewClientStatusListener {
    private String TAG = "Market:BesTVMarketActivity";

    private BesTVWebView mMarketWebView;
    private BesTVSurfaceView mSurfaceView;

    /**
     * Set only when data loads successfully; until then it is null, which isVisMarketPage and
     * recordMarketingVisitLog check for.
     */
    private MarketRecommendResult mMarketResult;
    /**
     * Empty string rather than null when the intent carries no key, so the QoS log never receives
     * null here.
     */
    private String mRecommendKey;

    /**
     * Written by onShow and by onWebViewClientStatus, which sets it false on a network check or an
     * error and true once the page loads.
     */
    private boolean mShouldShow = true;
    private boolean mCanBack = true;
    private boolean mLoaded;

    /**
     * The show time is stamped in onCreate and the dismiss time in onStop; both are formatted into
     * the QoS log.
     */
    private long mMarketingShowTime;
    private long mMarketingDismissTime;

    private HomeKeyWatcher mHomeKeyWatcher;

    private BesTVJsAuthHelper mBesTVJsAuthHelper;

    private BesTVJSCallBack mJsCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadMarketRule();
        mMarketingShowTime = System.currentTimeMillis();
        mJsCallback = new BesTVJSCallBack();
        initHomeKeyWatcher();
    }

    /**
     * True only when the developer equals "VIS" ignoring case, and false while no result has
     * arrived.
     */
    private boolean isVisMarketPage() {
        boolean isVis = false;
        if (mMarketResult != null) {
            isVis = "VIS".equalsIgnoreCase(mMarketResult.getDeveloper());
        }
        return isVis;
    }

    /**
     * The SurfaceView is added before the WebView, so the WebView sits above it in the
     * FrameLayout. The helper and mJsCallback receive the WebView here, and the BesTvMarket
     * interface is registered before the caller's loadUrl, so the page's scripts can reach it.
     */
    private void initWebView() {
        LogUtils.debug(TAG, "[initWebView], isVisMarketPage: " + isVisMarketPage());
        OttContext.getInstance().init(getApplicationContext());
        OttContext.getInstance().setLastUrl("");

        mMarketWebView = new BesTVWebView(this);
        mBesTVJsAuthHelper = new BesTVJsAuthHelper(mMarketWebView);
        mJsCallback.setWebView(mMarketWebView);

        BesTVJSMarketing jsMarket = new BesTVJSMarketing(this);
        jsMarket.setMarketingPageJSCallback(this);
        mMarketWebView.addJavascriptInterface(jsMarket, "BesTvMarket");

        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        // surface view
        mSurfaceView = new BesTVSurfaceView(this);
        frameLayout.addView(mSurfaceView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // webview
        frameLayout.addView(mMarketWebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        SurfaceHolder sh = mSurfaceView.getHolder();
        sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sh.addCallback(this);

        // This activity is passed as each listener and callback, which routes the page's script
        // events to the methods below.
        mMarketWebView.initView(this, mSurfaceView, this, this, this, this, this,
                mJsCallback);
        mMarketWebView.setFocusable(true);
        mMarketWebView.requestFocus();
    }

    /**
     * A home press finishes the activity, while a long press only logs. The watcher is stopped in
     * onDestroy.
     */
    private void initHomeKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    /**
     * Reads the "param" extra. A non-empty key is stored and sent to MarketDataCache, which
     * answers through onReceiveMarketDataSuccess or onReceiveMarketDataFail. An empty or missing
     * key sends no request, so no WebView is ever built.
     */
    private void loadMarketRule() {
        String strKey = "";
        Intent intent = getIntent();
        if (intent != null) {
            strKey = intent.getStringExtra("param");
        }

        if (!TextUtils.isEmpty(strKey)) {
            LogUtils.debug(TAG, "[loadMarketRule], key = " + strKey);
            mRecommendKey = strKey;
            // get data
            MarketDataCache.INSTANCE.getRecommendUriByKey(strKey, this);
        } else {
            mRecommendKey = "";
            LogUtils.debug(TAG, "[loadMarketRule], key is empty");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "[onNewIntent]");
        mJsCallback.setJsOn(true);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        LogUtils.debug(TAG, "[onStart]");
        mJsCallback.notifyInfoEvent("0");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtils.debug(TAG, "[onResume]");
        mJsCallback.notifyInfoEvent("1");
        mJsCallback.setJsOn(true);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(TAG, "[onRestart]");
        mJsCallback.notifyInfoEvent("4");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        LogUtils.debug(TAG, "[onPause]");
        mJsCallback.notifyInfoEvent("2");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "[onStop]");
        mMarketingDismissTime = System.currentTimeMillis();
        recordMarketingVisitLog(null);
        mJsCallback.notifyInfoEvent("3");
        mJsCallback.setJsOn(false);
        super.onStop();
    }

    @Override
    public void onReceiveMarketDataFail(int errorType) {
        LogUtils.debug(TAG, "[onReceiveMarketDataFail], errorType: " + errorType);
        ErrorCodeUtils.ErrorType type;
        switch (errorType) {
            case 160502:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_OSS_DATA_FAIL;
                break;

            case 160503:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_INIT_OSS_DATA_FAIL;
                break;

            case 160504:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_RULE_DATA_FAIL;
                break;

            default:
                type = ErrorCodeUtils.ErrorType.ERROR_MARKET_GET_RULE_DATA_FAIL;
                break;
        }
        DialogUtils.getInstance().showErrorDlg(this, type, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onReceiveMarketDataSuccess(MarketRecommendResult result) {
        LogUtils.debug(TAG, "[onReceiveMarketDataSuccess]");
        if (null == result || TextUtils.isEmpty(result.getUrl())) {
            DialogUtils.getInstance().showErrorDlg(this,
                    ErrorCodeUtils.ErrorType.ERROR_MARKET_DATA_INVALID, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    finish();
                }
            });
        } else {
            mMarketResult = result;
            initWebView();
            mMarketWebView.loadUrl(result.getUrl());
        }
    }

    /**
     * Called with null from onStop and with the clicked URL from onMarketPageClick. Without a
     * result the log is sent with none of these fields set. The scene type is always 6, and a jump
     * URI is added only when one is given.
     */
    private void recordMarketingVisitLog(String jumpUri) {
        LogUtils.debug(TAG, "[recordMarketingVisitLog], jumpUri: " + jumpUri);
        MarketingQosLog qosLog = new MarketingQosLog();
        if (mMarketResult != null) {
            String marketId = String.valueOf(mMarketResult.getContentId());
            qosLog.setMarketId(marketId);
            qosLog.setMarketName(mMarketResult.getName());
            qosLog.setMarketType(mMarketResult.getMarketType());

            int moduleType = 6;
            qosLog.setSceneType(moduleType);

            qosLog.setMarketUri(mMarketResult.getUrl());

            // add recommendkey
            qosLog.setRecommendKey(mRecommendKey);
            // add third system
            qosLog.setThirdSystem(mMarketResult.getDeveloper());

            String startTime = TimeUtils.formatTime2(mMarketingShowTime);
            qosLog.setMarketStartTime(startTime);

            String endTime = TimeUtils.formatTime2(mMarketingDismissTime);
            qosLog.setMarketEndTime(endTime);

            if (null != jumpUri) {
                qosLog.setJumpUri(jumpUri);
            }
        }
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance()
                .getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    @Override
    public void onDismiss() {
        LogUtils.debug(TAG, "[onDismiss]");
    }

    @Override
    public void onFinish() {
        LogUtils.debug(TAG, "[onFinish]");
        // The isFinishing check keeps a repeated exit or finish request from calling finish a
        // second time.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onExit() {
        LogUtils.debug(TAG, "[onExit]");
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onShow(boolean showable) {
        LogUtils.debug(TAG, "[onShow], showable: " + showable);
        mShouldShow = showable;
    }

    @Override
    public void onLoaded(boolean result) {
        LogUtils.debug(TAG, "[onLoaded], result: " + result);
        mLoaded = result;
    }

    // JsAuthCallback
    @Override
    public void onAuthSucceeded(String jsonAuthParam) {
        // The JSON is inserted unquoted as a JS expression. The failure variants below instead
        // pass it single-quoted, after a numeric code.
        LogUtils.debug(TAG, "[onAuthSucceeded], authResult: " + jsonAuthParam);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onAuthSucceeded(" + jsonAuthParam + ")");
        }
    }

    @Override
    public void onAuthFailed(int errorCode, String jsonAuthParam) {
        LogUtils.error(TAG, "[onAuthFailed], errorCode: " + errorCode
                + ", errorMessage: " + jsonAuthParam);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onAuthFailed(" + errorCode + ",'" + jsonAuthParam + "')");
        }
    }

    @Override
    public void onOrderSucceeded(String jsonAuthParam) {
        LogUtils.debug(TAG, "[onOrderSucceeded], orderResult: " + jsonAuthParam);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onOrderSucceeded(" + jsonAuthParam + ")");
        }
    }

    @Override
    public void onOrderFailed(int errorCode, String jsonAuthParam) {
        LogUtils.debug(TAG, "[onOrderFailed], errorCode: " + errorCode
                + ", errorMessage: " + jsonAuthParam);
        if (mMarketWebView != null) {
            mMarketWebView.loadUrl("javascript:onOrderFailed(" + errorCode + ",'" + jsonAuthParam + "')");
        }
    }

    @Override
    public void onMarketPageClick(String url) {
        LogUtils.debug(TAG, "[onMarketPageClick], uri: " + url);
        recordMarketingVisitLog(url);
    }

    @Override
    public void onAuthResult(AuthResult authResult, String from, AuthParam pam) {
        LogUtils.debug(TAG, "[onAuthResult], result: " + authResult.toString()
                + ", data: " + from + ", param = " + pam.toString());
        mBesTVJsAuthHelper.handleAuthResult(authResult, from, pam);
    }

    @Override
    public void onOrderResult(AuthResult result, String data) {
        LogUtils.debug(TAG, "[onOrderResult], result: " + result.toString() + ", data: " + data);
        mBesTVJsAuthHelper.handleOrderResult(result, data);
    }

    @Override
    public void onUnsubscribeResult(AuthResult result, String data) {
        LogUtils.debug(TAG, "[onUnsubscribeResult], result: " + result.toString() + ", data: " + data);
        mBesTVJsAuthHelper.handleUnsubscribeResult(result, data);
    }

    @Override
    public void onJsMediaPlayerEvent(int param3, int param4, int param5) {
        LogUtils.debug(TAG, "[onJsMediaPlayerEvent], param3: " + param3
                + ", param4: " + param4 + ", param5: " + param5);
        mBesTVJsAuthHelper.handleJsMediaPlayerEvent(param3, param4, param5);
    }

    @Override
    public void onWebChromeClientProg(int prog) {

    }

    @Override
    public void onWebViewClientStatus(String url, int status, int errcode) {
        LogUtils.debug(TAG, "[onWebViewClientStatus], url: " + url
                + ", status: " + status + ", code: " + errcode);
        switch (status) {
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK:
                mShouldShow = false;
                break;

            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED:
                mShouldShow = true;
                break;

            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR:
                mShouldShow = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        LogUtils.debug(TAG, "[surfaceChanged], width: " + width + ", height: " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "[surfaceCreated]");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "[surfaceDestroyed]");
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "[onDestroy]");
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "[onBackPressed]");
        if (mCanBack) {
            super.onBackPressed();
        }
    }
}
