/*
 * Runs an order page in a WebView and connects that page to a native payment executer and to the
 * order manager that reports the outcome. onCreate prepares the manager, shows a loading dialog
 * with a 30-second timeout and loads the order URL, and the page stays hidden until JavaScript
 * reports ready through onJsParamError(0), which a 500 ms poll started by onPageFinished detects.
 * The page fills mJsParamMap through setPaymentParam and calls startPay, which hands the
 * parameters to the executer. Results return through onActivityResult, paymentResult and
 * handleFinalPaymentResult, which calls the page's payCallback. Each exit reports success, failure
 * or cancel to mPayManager and finishes, and the main-thread handler's message codes tie these
 * steps together.
 */
package com.lanvezo.ott.pay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.authagent.jsinterface.BesTVAuthJSSign;
import com.lanvezo.ott.authagent.jsinterface.BesTVJSCallBack;
import com.lanvezo.ott.authagent.jsinterface.IAndroidPaymentJSProxy;
import com.lanvezo.ott.authagent.jsinterface.IPaymentJSProxy;
import com.lanvezo.ott.authagent.jsinterface.JavaScriptInterface;
import com.lanvezo.ott.authagent.jsinterface.PayJavaScriptInterface;
import com.lanvezo.ott.authagent.jsinterface.PayJavaScriptInterfaceBuilder;
import com.lanvezo.ott.authagent.jsinterface.PayProxyInterface;
import com.lanvezo.ott.authagent.jsinterface.PayProxyInterfaceBuilder;
import com.lanvezo.ott.authagent.payment.IPaymentCallBack;
import com.lanvezo.ott.authagent.payment.IPaymentInterface;
import com.lanvezo.ott.authagent.payment.PaymentExecuterBuilder;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.manager.ps.AsynPsManagerBuilder;
import com.lanvezo.ott.pay.webview.BesTVWebView;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the executer's callback through setPaymentCallBack(this) and handles the
 * page's order and parameter calls through the overridden methods below.
 */
public class PayAgentActivity extends BesTVBaseActivity implements IAndroidPaymentJSProxy, IPaymentJSProxy , IPaymentCallBack{

    private final String TAG = "PayAgentActivity";

    /**
     * Set in initViewParam and also handed to BesTVJSCallBack; kept GONE until JavaScript reports
     * ready or a payment result is delivered.
     */
    protected BesTVWebView mWebView;
    protected PayProxyInterface mProxyMethod;

    /**
     * Taken from the builder in onCreate; receives every outcome (success, failure, cancel) before
     * the activity closes.
     */
    protected AsynPsManager mPayManager = null;
    /**
     * initErrorCodePrefix guarantees this is never null.
     */
    private String errcodePrefix = "";
    /**
     * Set true only through onJsParamError(0); checkJsRunningStatus polls it to decide when to
     * reveal the page.
     */
    private boolean mJsRunning = false;
    private boolean receivedJsError = false;
    private int jsOrderErrCode = 0;
    private int webViewPageIndex = -1;
    private BroadcastReceiver mHomeKeyReceiver = null;
    private IPaymentInterface mPaymentExecuter = null;
    //Save the parameters from javascript/html5
    private Map<String, String> mJsParamMap = new HashMap<String, String>();
    /**
     * True from a mode-0 startPay until the next onActivityResult.
     */
    private boolean mPaymentIsActivite = false;


    /**
     * Defaults used by getRequestCode when the page gives no requestCode: channel 0 gets 2000,
     * channel 4001 gets 5, any other channel gets 0.
     */
    private static int CHANNEL_CODE_FJDX = 4001;
    private static int REQUEST_CODE_FJDX = 5;
    private static  int REQUEST_CODE_BESTV_CHINAPAY = 2000;
    private static int CHANNEL_CODE_CHINA_PAY = 0;

    //Record the params passed to startPay
    private int mChannelCode = -1;
    /**
     * Stays -1 until startPay; beforeActivityOnStop treats only mode 0 as expected to leave this
     * screen, since that mode passes action, package, class and request code to the executer.
     */
    private int mStartMode = -1;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.showLog(TAG,"handleMessage,msg.what="+msg.what);
            switch (msg.what) {
                case 4:
                    LogUtils.showLog(TAG,"handleMessage,MSG_AUTH_TIME_OUT");
                    // The 30-second timeout is shown as code 9, the order-URL timeout, not as code
                    // 4.
                    showResultDialog(9);
                    break;
                // 3: web page load error, 5: js param error
                case 3:
                case 5:
                    // Removing the pending timeout and poll keeps them from opening a second
                    // dialog over this one.
                    clearTimers();
                    showResultDialog(msg.arg1);
                    break;
                case 7:
                    checkJsRunningStatus();
                    break;
                case 6:
                    // Reads the fields rather than the message, so it delivers whatever
                    // handleFinalPaymentResult wrote last before this message ran.
                    LogUtils.showLog(TAG,"handleMessage,call deliverPaymentResultToWebview,channelId="+channelId+",jsonStrToJs="+jsonStrToJs);
                    deliverPaymentResultToWebview(channelId,jsonStrToJs);
                    break;
                default:
                    break;
            }
        }
    };

    private String jsonStrToJs=null;
    private String channelId=null;
    /**
     * Host of the order URL; AuthenWebViewClient lets only this host load.
     */
    private String mAllowedHost=null;
    /**
     * 显示WebView内容
     */
    private void showWebViewContent() {
        // getScale fits the 1280-pixel-wide page to the screen width, for example 150 on a
        // 1920-pixel display.
        mWebView.setInitialScale(getScale(this.getWindowManager()));
        AuthenWebViewClient webViewClient = new AuthenWebViewClient();
        mWebView.setWebViewClient(webViewClient);
        // 打开webview的javascript支持
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBackground().setAlpha(0);
        mWebView.requestFocusFromTouch();
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        //WebView不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url =
            mPayManager.getOrderConfirmUrl() ;
        LogUtils.showLog(TAG,"showWebViewContent,url="+url);
        // An empty or missing order URL is reported as code 5, which getErrCodeForLog maps to the
        // "get auth address fail" error type; the timers are stopped first, as for 3 and 5 above.
        if (url == null || url.equalsIgnoreCase("")) {
            clearTimers();
            showResultDialog(5);
        } else {
            // The host is taken before the query string is appended, so it matches later
            // navigations on the same server.
            mAllowedHost = Uri.parse(url).getHost();
            // Math.random makes every load a distinct URL, for example
            // ...?authstatus=2&t=0.4821..., which together with LOAD_NO_CACHE keeps stale pages
            // out.
            url = url + "?authstatus=2&t=" + Math.random();
            LogUtils.showLog(TAG,"showWebViewContent,final url=" + url);

            mWebView.loadUrl(url);
            mWebView.reload();

            // Only reached when a URL exists, so a failed lookup leaves no bridge objects on the
            // WebView.
            initJavaIngerface();
        }
    }

    ///
    //初始化js接口
    ///
    protected void initJavaIngerface() {
        // 添加Js接口
        // JSInterface为用于处理JS调用Java代码的 自定义对象
        JavaScriptInterface jsInterface = new JavaScriptInterface(this);
        mWebView.addJavascriptInterface(jsInterface, "BesTV");

        // 添加支付代理接口
        mProxyMethod = PayProxyInterfaceBuilder.INSTANCE.BuildPayProxyInterface(this);
        // Kept in a field, unlike the other three bridge objects; the page reaches these under the
        // names BesTV, BesTVPayProxy, Android and BesTVSign.
        mWebView.addJavascriptInterface(mProxyMethod, "BesTVPayProxy");

        // 添加Js接口
        PayJavaScriptInterface payJavaScriptInterface = PayJavaScriptInterfaceBuilder.INSTANCE.BuildPayJavaScriptInterface(this);
        mWebView.addJavascriptInterface(payJavaScriptInterface, "Android");

        BesTVAuthJSSign besTVAuthJSSign = new BesTVAuthJSSign(this);
        mWebView.addJavascriptInterface(besTVAuthJSSign, "BesTVSign");
    }

    /**
     * 计算初始缩放比例
     * @param wm
     * @return
     */
    public int getScale(WindowManager wm) {
        Point mViewSize = getDisplaySize(wm);
        Point mPageSize = getPageSize();
        // Integer division truncates: a 1366-pixel width gives 136600 / 1280 = 106, not 106.7.
        int scale = (mViewSize.x * 100) / mPageSize.x;
        LogUtils.showLog(TAG,
            "getScale : " + scale);
        return scale;
    }

    /**
     * 获取显示区域的大小
     * @param wm
     * @return
     */
    private Point getDisplaySize(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        Display dp = wm.getDefaultDisplay();
        dp.getMetrics(dm);
        LogUtils.showLog(TAG,
            "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = " + dm.heightPixels +
            ", density = " + dm.density + ", display.height=" + dp.getHeight() + ", display.width=" + dp.getWidth() + ", densityDpi="
            + dm.densityDpi + ", xdpi=" + dm.xdpi + ", density=" + dm.density);
        // Only the pixel width and height are used; the other metrics are logged for diagnosis.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 认证页面的大小
     * @return
     */
    private Point getPageSize() {
        // Fixed design size of the order page; getScale uses only the width.
        return new Point(1280, 720);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the view must exist before it is hidden, the manager must get preOrder
        // and the product parameters before showWebViewContent asks it for the URL, and the
        // executer must exist before the page can call startPay.
        super.onCreate(savedInstanceState);
        initViewParam();
        mWebView.setVisibility(View.GONE);
        // Also starts the 30-second timeout that ends in an error dialog unless JavaScript reports
        // ready first.
        showLoadingView();
        // Passed to initProductParam as it is, even when the extra is absent and this is null.
        String authParamStr = getIntent().getStringExtra("AuthParam");
        //初始化认证管理对象
        mPayManager = AsynPsManagerBuilder.INSTANCE.getAsynPsManager();
        mPayManager.preOrder();
        mPayManager.initProductParam(authParamStr);
        //init the Payment interface
        mPaymentExecuter = PaymentExecuterBuilder.INSTANCE.BuildPaymentExecuter(this);

        initErrorCodePrefix();
        //显示认证页面内容
        showWebViewContent();

        registerHomeKeyReceiver();
    }

    private void initViewParam() {
        // The layout must be set before findViewById can return the WebView.
        setContentView(R.layout.web_common);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWebView = (BesTVWebView) findViewById(R.id.web_native);
        BesTVJSCallBack.setWebView(mWebView);
    }

    /////
    //初始化错误码的前缀
    ///
    private void initErrorCodePrefix() {
        // Any exception or a null result leaves the prefix as the empty string.
        try {
            errcodePrefix = ConfigProxy.getInstance().getLocalConfig().getErrCodePrefix();
        } catch (Exception e) {
            errcodePrefix = "";
            e.printStackTrace();
        }

        if (errcodePrefix == null)
            errcodePrefix = "";
    }

    ///
    //Activity被销毁时，清除动态注册的接收器并释放WebView
    ///
    @Override
    protected void onDestroy() {
        LogUtils.showLog(TAG, "onDestroy.....");

        // Registered on the application context, so it is unregistered there; unregistering a
        // receiver that was never registered throws IllegalArgumentException, which is caught and
        // logged.
        try {
            getApplicationContext().unregisterReceiver(mHomeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.showLog(TAG,"onDestroy, unregisterReceiver mHomeKeyReceiver fail...");
        }


        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, as the platform requires for
            // destroy.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            try {
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Removes only the timeout (4) and poll (7) messages; queued page-error, parameter-error or
     * result messages still run.
     */
    private void clearTimers() {
        LogUtils.showLog(TAG, "clearTimers,");
        handler.removeMessages(4);
        handler.removeMessages(7);
    }


    private void startCloseDlgTimer() {
        // 30000 ms, which is 30 seconds.
        handler.sendEmptyMessageDelayed(4, 30000L);
    }

    //显示加载中界面
    private void showLoadingView() {
        DialogUtils.getInstance().showProgressDlg(this);
        startCloseDlgTimer();
    }

    //获取错误信息
    private ErrorType getErrCodeForLog(int errCode) {
        // Codes not listed, such as 8 or any JavaScript code above 9, fall back to the generic
        // auth-fail type.
        ErrorCodeUtils.ErrorType errtype = ErrorType.ERROR_TYPE_AUTH_FAIL;
        switch (errCode) {
            case 0:
                errtype = ErrorType.ERROR_TYPE_AUTH_FAIL;
                break;
            case 4:
                errtype = ErrorType.ERROR_TYPE_AUTH_TIME_OUT;
                break;
            case 5:
                errtype = ErrorType.ERROR_TYPE_GET_AUTH_ADDRESS_FAIL;
                break;
            case 9:
                errtype = ErrorType.ERROR_TYPE_GET_ORDER_URL_TIMEOUT;
                break;
            case 6:
                errtype = ErrorType.ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL;
                break;
            case 1:
                errtype = ErrorType.ERROR_TYPE_JS_AUTH_PARAM_ERROR;
                break;
            case 2:
                errtype = ErrorType.ERROR_TYPE_JS_USER_PARAM_ERROR;
                break;
            case 3:
                errtype = ErrorType.ERROR_TYPE_JS_PRODUCT_PARAM_ERROR;
                break;
            case 7:
                errtype = ErrorType.ERROR_TYPE_INVALID_WEB_URL;
                break;
            default:
                break;
        }

        return errtype;
    }

    /**
     * The error code only selects the dialog text; confirming always reports failure code 5 with
     * an empty channel, sends the result and closes.
     */
    private void showResultDialog(int errCode) {
        //关闭进度条
        DialogUtils.getInstance().cancelProgressDialog();


        LogUtils.showLog(TAG, "showResultDialog,errCode=" + errCode);
        ErrorCodeUtils.ErrorType errorType = getErrCodeForLog(errCode);
        //创建动作监听
        SweetAlertDialog.OnSweetClickListener confirmListenter = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                mPayManager.onOrderFail("", 5);
                mPayManager.sendResultToClient();
                closeThisActivity();
            }
        };

        DialogUtils.getInstance().showErrorDlg(this, errorType, confirmListenter);
    }


    /**
     * Besides closing the progress dialog, this cancels the timeout so no error dialog follows a
     * successful load.
     */
    private void hideDialogView() {
        LogUtils.showLog(TAG, "hideDialogView");
        DialogUtils.getInstance().cancelProgressDialog();
        this.clearTimers();
    }


    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.showLog(TAG, "onStart");

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.showLog(TAG,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.showLog(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop so an unfinished order is canceled while the activity is still
        // stopping.
        beforeActivityOnStop();
        super.onStop();
        LogUtils.showLog(TAG, "onStop");
    }

    /**
     * Leaving the screen in any mode but 0 counts as a user cancel when the order is unfinished;
     * mStartMode is still -1 before startPay, so that case cancels as well.
     */
    protected void beforeActivityOnStop() {
        try {
            if (mStartMode != 0) {
                if (mPayManager.isAuthFinished() == false) {
                    mPayManager.onUserCancelOrder();
                    closeThisActivity();
                }
            }
        } catch (Exception e) {
            LogUtils.showLog(TAG, "onStop,exception....");
            e.printStackTrace();
        }
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    /**
     * Timers are cleared first so no pending timeout or poll fires after finish.
     */
    public void closeThisActivity() {
        LogUtils.showLog(TAG, "closeThisActivity....");
        clearTimers();
        finish();
    }

    public void setJsRunning(boolean mJsRunning) {
        this.mJsRunning = mJsRunning;
    }

    /**
     * The failure is recorded and reported to the client before the activity closes.
     */
    private void jsOrderFail(String channelCode, int errCode) {
        LogUtils.showLog(TAG, "jsOrderFail,fail,errCode=" + errCode);
        this.setJsOrderErrCode(errCode);
        mPayManager.onOrderFail(channelCode, errCode);
        mPayManager.sendResultToClient();
        closeThisActivity();
    }

    public void setJsOrderErrCode(int jsOrderErrCode) {
        this.jsOrderErrCode = jsOrderErrCode;
    }

    @Override
    public void paymentResult(boolean isSuccess) {
        // Only success closes the page; a failure leaves it open so the page can handle the
        // result, and nothing is reported to mPayManager here.
        if(!this.isFinishing() && isSuccess) {
            finish();
        }
    }

    public void deliverPaymentResultToWebview(String orderID, String jsonResult) {
        LogUtils.showLog(TAG,"deliverPaymentResultToWebview,orderID="+orderID+",jsonResult="+jsonResult);
        LogUtils.showLog(TAG,"deliverPaymentResultToWebview, mWebView.getVisibility()"+mWebView.getVisibility());
        // Made visible because a result can arrive while the page is still hidden.
        mWebView.setVisibility(View.VISIBLE);
        // Calls the page's window.payCallback with both values as single-quoted JavaScript
        // strings.
        mWebView.loadUrl("javascript:(function(){ window.payCallback( '"+escapeJsString(orderID)+"','"+escapeJsString(jsonResult)+"')  })()");
    }

    // 转义后放入单引号包围的js字符串中
    private static String escapeJsString(String value) {
        // A null value becomes the text null inside the quotes, so the page receives the string
        // 'null'.
        if (value == null) {
            return "null";
        }
        // Backslashes are escaped first so the backslashes added by the later replacements are not
        // doubled; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.showLog(TAG,"onActivityResult");
        mPaymentIsActivite = false;
        mPaymentExecuter.handlePaymentResultData(requestCode, resultCode, data);
    }

    /**
     * Returns -1 only when there is no executer; otherwise 0, whatever the executer later does.
     */
    public int startPaymentProcess() {
        LogUtils.showLog(TAG,"startOrderByInterfaces");
        if(mPaymentExecuter != null) {
            // The executer gets the parameters collected so far through setPaymentParam, so the
            // page must set them before calling startPay.
            mPaymentExecuter.setPaymentParam(mJsParamMap);
            mPaymentExecuter.setPaymentCallBack(this);
            mPaymentExecuter.startPaymentProcess();
        } else {
            LogUtils.error(TAG, "startOrderByInterfaces fail, mPaymentExecuter is null!");
            return -1;
        }

        return 0;
    }


    private void registerHomeKeyReceiver() {
        LogUtils.showLog(TAG,"registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeKeyReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("android.intent.action.HOME_KEY_PRESSED");
        // Registered on the application context, matching the unregister in onDestroy.
        getApplicationContext().registerReceiver(mHomeKeyReceiver, filter);
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.showLog(TAG,"HomeKeyReceiver,onReceive");
            String action = intent.getAction();
            String reason = intent.getStringExtra("reason");
            // Counts as a home press either on the custom action or on a system-dialog close whose
            // reason is homekey; other reasons are ignored.
            if(action.equals("android.intent.action.HOME_KEY_PRESSED") || ((reason != null) && reason.equals("homekey"))) {
                LogUtils.showLog(TAG,"HomeKeyReceiver,onReceive press home key......");
                mPayManager.onUserCancelOrder();
                closeThisActivity();
            }
        }
    }

    /**
     * Uses mChannelCode set by startPay just before; a page value of requestCode wins unless it is
     * -1, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private int getRequestCode(int channelCode) {
        String keyStr = "requestCode";
        int result = -1;
        if (mJsParamMap.containsKey(keyStr)) {
            result = Integer.parseInt(mJsParamMap.get(keyStr));
        }

        // Example: no requestCode key and mChannelCode 4001 gives 5; channel 7 gives 0.
        if(result == -1) {
            if(CHANNEL_CODE_CHINA_PAY == mChannelCode) {
                result = REQUEST_CODE_BESTV_CHINAPAY;
            } else if( CHANNEL_CODE_FJDX == mChannelCode) {
                result = REQUEST_CODE_FJDX;
            } else {
                result = 0;
            }
        }

        return result;
    }

    @Override
    public void onJsParamError(int errorCode) {
        LogUtils.showLog(TAG,"onJsParamError, errorCode="+errorCode);

        // Code 0 is the page's ready signal that the polling in checkJsRunningStatus waits for.
        if(errorCode == 0) {
            this.setJsRunning(true);
        } else {
            this.receivedJsError = true;
            // Any other code is posted as message 5, so for example 2 shows the user-parameter
            // error dialog on the UI thread.
            Message messager = Message.obtain();
            messager.arg1 = errorCode;
            messager.what = 5;
            handler.sendMessage(messager);
        }
    }

    @Override
    public void orderFinished(String ChannelCode, int resultCode) {
        LogUtils.showLog(TAG, "orderFinished,resultCode="+resultCode);
        // 0 is success and 6200 sends the user to the charge center and cancels; every other code
        // is reported as failure 5.
        if (resultCode == 0) {
            mPayManager.onOrdersuccess();
            closeThisActivity();
        } else if(6200 == resultCode) {
            //cancel this order, update the result to the parent
            mPayManager.gotoChargeCenter();
            cancelOrder();
        } else {
            LogUtils.showLog(TAG, "orderFinished,fail,resultCode="+resultCode);
            LogUtils.showLog(TAG,"orderFinished, fail, resultCode been changed to 5 : wag payment exception");

            jsOrderFail(ChannelCode, 5);
            // The raw code is still logged, for example -3 becomes 053; this runs even though
            // jsOrderFail has already called finish, which does not stop this method.
            mPayManager.uploadSysLog("05"+Math.abs(resultCode),false);
        }
    }

    @Override
    public void cancelOrder() {
        mPayManager.onUserCancelOrder();
        closeThisActivity();
    }

    @Override
    public void resetPaymentParams() {
        // Lets the page start a new parameter set before calling setPaymentParam again.
        mJsParamMap.clear();
    }

    @Override
    public void setPaymentParam(String key, String value) {
        mJsParamMap.put(key, value);
    }


    @Override
    public int startPay(int channel, int startMode, String action, String pkg, String cls) {
        int result = -1;

        LogUtils.showLog(TAG,"payProxyInterfaceMethod,startPay,channel="+channel+",startMode="+startMode+",action="+action+",pkg="+pkg+",cls="+cls);

        mChannelCode = channel;
        mStartMode = startMode;

        if(startMode == 0) {
            // Set even when there is no executer, in which case result stays -1.
            mPaymentIsActivite = true;
            if(mPaymentExecuter != null) {
                int requestCode = getRequestCode(channel);
                mPaymentExecuter.setpaymentActionInfo(action, pkg, cls, requestCode);
                result = startPaymentProcess();
            }
        } else if (1 == startMode) {
            result = 0;
        } else if( 5 == startMode) {
            result = startPaymentProcess();
        } else {
            LogUtils.error(TAG, "startPay,The start Mode is undefined!!");
        }

        return result;
    }

    @Override
    public void handleFinalPaymentResult(String resultJson) {
        Message msg = Message.obtain();
        msg.what = 6;
        jsonStrToJs = resultJson;
        channelId = "0";
        LogUtils.showLog(TAG,"handleFinalPaymentResult,jsonStrToJs="+jsonStrToJs);
        handler.sendMessage(msg);
    }

    @Override
    public void startPaymentByAction(Intent intentForPayment, int requestCode, boolean needResult) {
        // Only the for-result path brings the outcome back through onActivityResult.
        if(needResult) {
            uiutils.startActivityForResultSafely(this, intentForPayment,requestCode);
        }else {
            uiutils.startActivitySafely(this, intentForPayment);
        }
    }

    /**
     * Reposts itself every 500 ms until mJsRunning is true; each onPageFinished starts a new
     * chain, and clearTimers removes all of them, as does the 30-second timeout's error path.
     */
    private void checkJsRunningStatus() {
        LogUtils.showLog(TAG,"checkJsRunningStatus,mJsRunning="+mJsRunning+",mWebView.getUrl()="+mWebView.getUrl());
        if(mJsRunning == true) {
            clearTimers();
            hideDialogView();
            if(mWebView.getVisibility() != View.VISIBLE) {
                mWebView.setVisibility(View.VISIBLE);
                mWebView.requestFocus();
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 7;
            handler.sendMessageDelayed(msg, 500);
        }
    }

	private class AuthenWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL; any URL without a host, or with a
            // host other than mAllowedHost, is blocked, and nothing loads while mAllowedHost is
            // null.
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host != null && host.equalsIgnoreCase(mAllowedHost)) {
                return false;
            }
            LogUtils.showLog(TAG, "shouldOverrideUrlLoading, blocked url = " + url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            LogUtils.showLog(TAG,"onPageFinished,mJsRunning="+mJsRunning+",url = " + url);
            try {
                checkJsRunningStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.debug(TAG, "onReceivedSslError : SSL error = " + error);
            // Cancel stops the load instead of proceeding over a certificate error.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.showLog(TAG,"AuthenWebViewClient,onReceivedError,errorCode="+errorCode);

            Message messager = Message.obtain();
            // A load error is shown as code 7, the invalid-web-URL dialog, whatever the WebView
            // error was.
            messager.what = 3;
            messager.arg1 = 7;
            handler.sendMessage(messager);
        }
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");

        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("OrderPage");
        qosLog.setPageType(6);
        qosLog.setContentType(99);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }
}
