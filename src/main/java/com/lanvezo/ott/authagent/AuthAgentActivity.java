/*
 * Hosts a web order page that drives payment for a product passed in through the "AuthParam"
 * intent extra. The page talks back through three script bridges, and the activity hands payment
 * work to a payment executer built for it. Results come back to the activity as callbacks. A
 * single Handler moves work onto the main thread: it shows error dialogs, handles the 30-second
 * load timeout, polls every 500 ms until the page's script reports it is running, and pushes the
 * final payment JSON into the page. Every exit path reports to the order manager and then calls
 * closeThisActivity, which clears the pending timers before finishing.
 */
package com.lanvezo.ott.authagent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import com.lanvezo.ott.authagent.ui.BesTVWebView;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuthAgentActivity extends BesTVBaseActivity implements IAndroidPaymentJSProxy,IPaymentJSProxy,IPaymentCallBack {
    private final String TAG="AuthAgentActivity";

    /**
     * Default requestCode for channel 4001 when the page supplies none; used by getRequestCode.
     */
    private static int CHANNEL_CODE_FJDX=4001;
    private static int REQUEST_CODE_FJDX=5;

    /**
     * Default requestCode for channel 0 when the page supplies none.
     */
    private static int REQUEST_CODE_BESTV_CHINAPAY=2000;
    private static int CHANNEL_CODE_CHINA_PAY=0;


    protected BesTVWebView mWebView;

    /**
     * Shared order manager singleton. It supplies the page URL and receives every success, failure
     * and cancel report made here.
     */
    protected AsynPsManager mPayManager = null;
    protected PayProxyInterface mProxyMethod;
    private String errcodePrefix="";

    private boolean mJsRunning=false;

    private boolean receivedJsError=false;
    private int jsOrderErrCode=0;//0--no error

    private int webViewPageIndex=-1;//default value is -1

    private BroadcastReceiver mHomeKeyReceiver=null;

    private IPaymentInterface mPaymentExecuter=null;

    /**
     * Key/value pairs the page sends through setPaymentParam. They are cleared by
     * resetPaymentParams, read by getRequestCode and handed to the executer in
     * startPaymentProcess.
     */
    private Map<String,String> mJsParamMap=new HashMap<String,String>();

    private boolean mPaymentIsActivite=false;

    /**
     * Host of the order-confirm URL, set in showWebViewContent. AuthenWebViewClient lets
     * navigation stay inside the WebView only for this host.
     */
    private String mAllowedHost=null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every case runs on the UI thread. The codes are: 3 is a page load error, 4 the 30
     * s load timeout, 5 a script parameter error, 6 delivering the result to the page, and 7 the
     * running-status poll.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.showLog(TAG, "handleMessage,msg.what="+msg.what);
            switch (msg.what) {
                // Case 3 and case 5 carry the error code in arg1. Clearing the timers first stops
                // the pending timeout and poll from raising a second dialog.
                case 3:
                    clearTimers();
                    showResultDialog(msg.arg1);
                    break;
                case 4:
                    LogUtils.showLog(TAG, "handleMessage,MSG_AUTH_TIME_OUT");
                    showResultDialog(9);
                    break;
                case 5:
                    clearTimers();
                    showResultDialog(msg.arg1);
                    break;
                // channelId and jsonStrToJs are written by handleFinalPaymentResult just before it
                // posts this message.
                case 6:
                    LogUtils.showLog(TAG, "handleMessage,call deliverPaymentResultToWebview,channelId=" + channelId + ",jsonStrToJs=" + jsonStrToJs);
                    deliverPaymentResultToWebview(channelId, jsonStrToJs);
                    break;
                case 7:
                    checkJsRunningStatus();
                    break;
                default:
                    break;

            }

        }
    };
    private String jsonStrToJs=null;
    private String channelId=null;

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void showWebViewContent() {
        // Zooms the page so its fixed 1280-pixel design width fills the screen width; see
        // getScale.
        mWebView.setInitialScale(getScale(getWindowManager()));
        final AuthenWebViewClient webViewClient = new AuthenWebViewClient();
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBackground().setAlpha(0);
        mWebView.requestFocusFromTouch();
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The URL must come after onCreate has run preOrder and initProductParam on the manager. A
        // null or empty URL maps to error 5, shown as a failure to get the order address.
        String url = mPayManager.getOrderConfirmUrl();
        LogUtils.showLog(TAG, "showWebViewContent,url=" + url);
        if(url==null || url.equalsIgnoreCase("")){
            clearTimers();
            showResultDialog(5);
            return;
        }
        mAllowedHost = Uri.parse(url).getHost();
        // The random t value makes every request URL distinct, which goes with the LOAD_NO_CACHE
        // setting above.
        url=url+"?authstatus=2&t="+ Math.random();
        LogUtils.showLog(TAG, "showWebViewContent,final url=" + url);
        mWebView.loadUrl(url );
        mWebView.reload();

        // Registers the bridges after loadUrl has been issued. The page's script later calls back
        // through them, for example onJsParamError(0) to mark itself running.
        initJavaIngerface();
    }


    /**
     * Exposes three bridge objects to page script under three global names. Each receives this
     * activity, which implements the payment proxy and callback interfaces.
     */
    protected void initJavaIngerface() {
        JavaScriptInterface method = new JavaScriptInterface(this);
        mWebView.addJavascriptInterface(method, "BesTV");

        mProxyMethod = PayProxyInterfaceBuilder.INSTANCE.BuildPayProxyInterface(this);
        mWebView.addJavascriptInterface(mProxyMethod, "BesTVPayProxy");

        PayJavaScriptInterface payJavaScriptInterface= PayJavaScriptInterfaceBuilder.INSTANCE.BuildPayJavaScriptInterface(this);
        mWebView.addJavascriptInterface(payJavaScriptInterface, "Android");

    }

    /**
     * Keeps navigation for the allowed host inside the WebView. It polls readiness when a page
     * finishes and turns load errors into error dialogs.
     */
    private class AuthenWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself. Returning true drops it, and
            // this applies to a null URL or one on any other host. The host compare ignores case.
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host != null && host.equalsIgnoreCase(mAllowedHost)) {
                return false;
            }
            LogUtils.showLog(TAG, "shouldOverrideUrlLoading, blocked url = " + url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.showLog(TAG, "onPageFinished,mJsRunning=" + mJsRunning + ",url = " + url);
            try {
                // A finished load does not mean the page's script has reported in, so this starts
                // or continues the 500 ms readiness poll.
                checkJsRunningStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            LogUtils.showLog(TAG, "AuthenWebViewClient,onReceivedError,errorCode=" + errorCode);
            // Posts message 3 with code 7, shown as an invalid web URL. Because it goes through
            // the handler, the dialog is built on the main thread.
            Message messager = Message.obtain();
            messager.what = 3;
            messager.arg1 = 7;
            handler.sendMessage(messager);
        }
    };
    /**
     * Screen width as a percentage of the 1280-pixel page width, using integer division. At 1920
     * wide it returns 1920*100/1280 = 150, at 1280 it returns 100, and at 1366 it returns 106.
     */
    public int getScale(WindowManager wm) {
        Point mViewSize = getDisplaySize(wm);
        Point mPageSize = getPageSize();
        int scale = (mViewSize.x * 100)/mPageSize.x;
        LogUtils.showLog(TAG, "getScale : " + scale);
        return scale;
    }

    /**
     * Reads the default display's pixel size through DisplayMetrics. Only the width is used by
     * getScale.
     */
    private Point getDisplaySize(WindowManager wm) {
        @SuppressWarnings("deprecation")
        DisplayMetrics dm = new DisplayMetrics();
        Display dp = wm.getDefaultDisplay();
        dp.getMetrics(dm);
        LogUtils.showLog(TAG, "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = " + dm.heightPixels + ", density = " + dm.density + ", display.height=" + dp.getHeight() + ", display.width=" + dp.getWidth()
                + ", densityDpi=" + dm.densityDpi + ", xdpi=" + dm.xdpi + ", density=" + dm.density);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    private Point getPageSize() {
        return new Point(1280, 720);
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    /**
     * The order matters: initViewParam must create mWebView before it is hidden, and the manager
     * must be prepared before showWebViewContent asks it for the URL. The WebView stays hidden
     * until checkJsRunningStatus confirms the script is running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParam();
        mWebView.setVisibility(View.GONE);
        /*进入界面的第一件事是打开进度条，后续如果有提前关闭的地方，需要在逻辑处理中进行处理*/
        showLoadingView();

        String authParamStr= getIntent().getStringExtra("AuthParam");
        mPayManager = AsynPsManager.getInstance();
        mPayManager.preOrder();
        mPayManager.initProductParam(authParamStr);
        mPaymentExecuter= PaymentExecuterBuilder.INSTANCE.BuildPaymentExecuter(this);

        initErrorCodePrefix();
        showWebViewContent();
        registerHomeKeyReceiver();

    }

    /**
     * Sets the layout and fetches the WebView, then hands the same WebView to BesTVJSCallBack
     * statically.
     */
    private void initViewParam() {
        setContentView(R.layout.authagent);
        //Stretch to fit layout size
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWebView = (BesTVWebView) findViewById(R.id.auth_webview);
        BesTVJSCallBack.setWebView(mWebView);
    }

    /**
     * Leaves errcodePrefix as an empty string, never null, when the config lookup throws or
     * returns null.
     */
    private void initErrorCodePrefix() {
        try {
            errcodePrefix =  ConfigProxy.getInstance().getLocalConfig().getErrCodePrefix();
        } catch (Exception e) {
            errcodePrefix ="";
            e.printStackTrace();
        }
        if(errcodePrefix==null) errcodePrefix ="";
    }

    @Override
    protected void onDestroy() {
        LogUtils.showLog(TAG, "onDestroy.....");
        try{
            // The receiver was registered on the application context, so it must be unregistered
            // there too. The catch keeps a failed unregister from stopping WebView teardown.
            getApplicationContext().unregisterReceiver(this.mHomeKeyReceiver);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.showLog(TAG, "onDestroy, unregisterReceiver mHomeKeyReceiver fail...");
        }

        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Removes both the load timeout (4) and the readiness poll (7). Every path that settles the
     * page or leaves the activity calls this.
     */
    private void clearTimers() {
        LogUtils.showLog(TAG, "clearTimers,");
        handler.removeMessages(4);
        handler.removeMessages(7);
    }

    private void startCloseDlgTimer(){
        // Posts message 4 after 30 s. Unless clearTimers removes it first, it shows error 9, which
        // is presented as a timeout getting the order URL.
        handler.sendEmptyMessageDelayed(4, 30000L);//如果30秒钟都请求不到真正的界面，需要进行相应的退出处理
    }

    private void showLoadingView() {
        DialogUtils.getInstance().showProgressDlg(this);
        startCloseDlgTimer();
    }

    /**
     * Maps the local error codes 0 to 7 and 9 to dialog error types. Any other value, such as 8 or
     * 10, keeps the AUTH_FAIL default.
     */
    private ErrorCodeUtils.ErrorType getErrCodeForLog(int errCode){
        ErrorCodeUtils.ErrorType errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL;
        //对于进入时的错误信息的分类可以通过这个进行。这边尽量取一个存在的错误值。
        switch(errCode) {
            case 0:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL;
                break;
            case 1:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_AUTH_PARAM_ERROR;
                break;
            case 2:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_USER_PARAM_ERROR;
                break;
            case 3:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_PRODUCT_PARAM_ERROR;
                break;
            case 4:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_TIME_OUT;
                break;
            case 5:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_ADDRESS_FAIL;
                break;
            case 6:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL;
                break;
            case 7:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_WEB_URL;
                break;
            case 9:
                errtype = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ORDER_URL_TIMEOUT;
                break;
        }
        return errtype;
    }

    /**
     * Closes the progress dialog and shows an error dialog for errCode. On confirm it always
     * reports failure code 5 to the manager, whatever errCode was, then sends the result to the
     * client and closes.
     */
    private void showResultDialog(int errCode) {
        DialogUtils.getInstance().cancelProgressDialog();

        LogUtils.showLog(TAG, "showResultDialog,errCode="+errCode);

        ErrorCodeUtils.ErrorType errorType = getErrCodeForLog(errCode);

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

    private void hideDialogView() {
        LogUtils.showLog(TAG, "hideDialogView");
        DialogUtils.getInstance().cancelProgressDialog();
        clearTimers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.showLog(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.showLog(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.showLog(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        beforeActivityOnStop();
        super.onStop();

        LogUtils.showLog(TAG, "onStop");
    }

    /**
     * mStartMode starts at -1, so leaving the screen before startPay is called also cancels the
     * order. The cancel runs only while the manager says authorization is unfinished.
     */
    protected void beforeActivityOnStop(){
        try{
            //在中国pos 交易的扫码播放收银员操作和写入操作时，返回的mStartMode等于0，这时我们不取消此次订购。
            if ((mStartMode!=0) && !mPayManager.isAuthFinished()) {
                mPayManager.onUserCancelOrder();//取消订购
                closeThisActivity();
            }
        }catch(Exception e){
            LogUtils.showLog(TAG, "onStop,exception....");
            e.printStackTrace();
        }
    }

    /**
     * Clears the handler timers before finish so no timeout or poll message fires a dialog on a
     * finishing activity.
     */
    public void closeThisActivity(){
        LogUtils.showLog(TAG, "closeThisActivity....");

        clearTimers();
        this.finish();
    }

    public void setJsRunning(boolean mJsRunning) {
        this.mJsRunning = mJsRunning;
    }

    /**
     * Records the code, reports it as a failure on the given channel, sends the result to the
     * client and closes, in that order.
     */
    private void jsOrderFail(String channelCode,int errCode){
        LogUtils.showLog(TAG, "jsOrderFail,fail,errCode="+errCode);

        setJsOrderErrCode(errCode);
        mPayManager.onOrderFail(channelCode,errCode);
        mPayManager.sendResultToClient();
        closeThisActivity();

    }

    public void setJsOrderErrCode(int jsOrderErrCode) {
        this.jsOrderErrCode = jsOrderErrCode;
    }


    @Override
    public void paymentResult(boolean isSuccess) {
        if (!this.isFinishing() && isSuccess)
            finish();
        return;
    }

    /**
     * Makes the WebView visible and calls the page's window.payCallback with both strings. Each
     * string is escaped, because it is spliced into single-quoted script literals.
     */
    public void deliverPaymentResultToWebview(String orderID, String jsonResult) {
        LogUtils.showLog(TAG, "deliverPaymentResultToWebview,orderID="+orderID+",jsonResult="+jsonResult);
        LogUtils.showLog(TAG, "deliverPaymentResultToWebview, mWebView.getVisibility()" + mWebView.getVisibility());
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl("javascript:(function(){ window.payCallback( '"+escapeJsString(orderID)+"','"+escapeJsString(jsonResult) + "')  })()");
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.showLog(TAG, "onActivityResult");
        mPaymentIsActivite =false;

        mPaymentExecuter.handlePaymentResultData(requestCode,resultCode,data);
    }

    /**
     * Returns 0 after handing the page parameters and this callback to the executer and starting
     * it. Returns -1 only when no executer was built.
     */
    public int startPaymentProcess(){
        int ret=0;
        LogUtils.showLog(TAG, "startOrderByInterfaces");
        if(mPaymentExecuter!=null){
            mPaymentExecuter.setPaymentParam(mJsParamMap);
            mPaymentExecuter.setPaymentCallBack(this);
            mPaymentExecuter.startPaymentProcess();
        }
        else{
            ret=-1;
            LogUtils.error(TAG, "startOrderByInterfaces fail, mPaymentExecuter is null!");
        }

        return ret;
    }

    /**
     * Treats a HOME_KEY_PRESSED action, or a CLOSE_SYSTEM_DIALOGS broadcast whose reason extra is
     * "homekey", as the user leaving. It cancels the order and closes.
     */
    private class HomeKeyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.showLog(TAG, "HomeKeyReceiver,onReceive");
            String action = intent.getAction();
            String reason = intent.getStringExtra("reason");
            if (action.equals("android.intent.action.HOME_KEY_PRESSED") || (reason != null && reason.equals("homekey"))) {
            /*接收到按下HomeKey 问题的解决方法，目前想到的就是退出交易*/
                LogUtils.showLog(TAG, "HomeKeyReceiver,onReceive press home key......");
                mPayManager.onUserCancelOrder();
                closeThisActivity();
            }
        }

    }

    private void registerHomeKeyReceiver() {
        LogUtils.showLog(TAG, "registerHomeKeyReceiver");
        mHomeKeyReceiver=new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("android.intent.action.HOME_KEY_PRESSED");
        getApplicationContext().registerReceiver(mHomeKeyReceiver, intentFilter);
    }

    //获取调用第三方activity的requestCode
    private int getRequestCode(int channelCode){
        int result=-1;
        String keyStr="requestCode";
        if(mJsParamMap.containsKey(keyStr)){
            result=Integer.parseInt(mJsParamMap.get(keyStr));
        }
        //若没有请求的requestCode
        if(result==-1){
            //设置默认的result
            if(CHANNEL_CODE_CHINA_PAY==mChannelCode){
                result=REQUEST_CODE_BESTV_CHINAPAY;
            }
            else if(CHANNEL_CODE_FJDX==mChannelCode){
                result=REQUEST_CODE_FJDX;
            }
            else{
                result= 0;
            }
        }
        return result;
    }

    /**
     * Set by startPay. mStartMode also decides in beforeActivityOnStop whether leaving the screen
     * cancels the order.
     */
    private int mChannelCode=-1;
    private int mStartMode=-1;

    @Override
    public void onJsParamError(int errorCode) {
        LogUtils.showLog(TAG, "onJsParamError, errorCode="+errorCode);
        if(errorCode==0){
            setJsRunning(true);
        }
        else{
            receivedJsError =true;
            Message messager = Message.obtain();
            messager.arg1=errorCode;
            messager.what = 5;
            handler.sendMessage(messager);
        }
    }

    @Override
    public void orderFinished(String ChannelCode,int resultCode) {
        LogUtils.showLog(TAG, "orderFinished,resultCode="+resultCode);

        // 0 reports success and closes. 6200 sends the user to the charge center and then cancels
        // this order. Every other code is reported to the client as failure 5.
        if (resultCode == 0) {
            /*resultCode 等于0时，代表 支付成功*/
            mPayManager.onOrdersuccess();
            closeThisActivity();
        }
        else if(6200 == resultCode)
        {
            mPayManager.gotoChargeCenter();
            cancelOrder();
        }
        else {
            /*resultCode 存在错误时，需要发送错误码*/
            LogUtils.showLog(TAG, "orderFinished,fail,resultCode=" +resultCode);

            LogUtils.showLog(TAG, "orderFinished, fail, resultCode been changed to 5 : wag payment exception");
            jsOrderFail(ChannelCode,5);

            // The uploaded log code is "05" followed by the absolute result code, so -12 gives
            // "0512" and 300 gives "05300".
            String errorCode="05"+Math.abs(resultCode);
            mPayManager.uploadSysLog(errorCode, false);
        }
    }

    @Override
    public void cancelOrder() {
        mPayManager.onUserCancelOrder();
        closeThisActivity();
    }

    @Override
    public void resetPaymentParams() {
        mJsParamMap.clear();
    }

    @Override
    public void setPaymentParam(String key, String value) {
        mJsParamMap.put(key,value);
    }

    @Override
    public int startPay(int channel, int startMode, String action, String pkg, String cls) {
        int ret=-1;

        LogUtils.showLog(TAG, "payProxyInterfaceMethod,startPay,channel="+channel+",startMode="+startMode+",action="+action+",pkg="+pkg+",cls="+cls);

        mChannelCode=channel;
        mStartMode=startMode;

        if(startMode==0){
            mPaymentIsActivite =true;
            if(mPaymentExecuter!=null){
                int requestCode=getRequestCode(channel);
                mPaymentExecuter.setpaymentActionInfo(action,pkg, cls,requestCode);
                ret=startPaymentProcess();
            }
        }
        else if(1==startMode){
            ret=0;
        }
        else if(5==startMode){
            ret=startPaymentProcess();
        }
        else{
            LogUtils.error(TAG, "startPay,The start Mode is undefined!!");
        }

        return ret;
    }

    @Override
    public void handleFinalPaymentResult(String resultJson) {
        Message msg = Message.obtain();
        msg.what = 6;
        channelId="0";
        jsonStrToJs = resultJson;
        LogUtils.showLog(TAG, "handleFinalPaymentResult,jsonStrToJs="+jsonStrToJs);
        handler.sendMessage(msg);
    }

    @Override
    public void startPaymentByAction(Intent intentForPayment,int requestCode,boolean needResult) {
        if(needResult) {
            startActivityForResult(intentForPayment, requestCode);
        }
        else{
            startActivity(intentForPayment);
        }
    }

    /**
     * Once the page has reported in through onJsParamError(0), this stops the timers, closes the
     * progress dialog and shows and focuses the WebView. Otherwise it re-posts message 7 every 500
     * ms, until the 30 s timeout or a dialog path clears it.
     */
    private void checkJsRunningStatus() {

        LogUtils.showLog(TAG, "checkJsRunningStatus,mJsRunning=" + mJsRunning + ",mWebView.getUrl()=" + mWebView.getUrl());

        if(mJsRunning){
            clearTimers();
            hideDialogView();
            if(mWebView.getVisibility() != View.VISIBLE){
                mWebView.setVisibility(View.VISIBLE);
                mWebView.requestFocus();
            }
        }
        else{
            // JS 尚未运行，500 毫秒后再次检查
            Message msg = Message.obtain();
            msg.what = 7;
            handler.sendMessageDelayed(msg,500L);
        }
    }

    /*Auth接口的上传qos日志*/
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");
        // Sends a page-visit record named "OrderPage" with type 6 and content type 99. The enter
        // and leave times are the fields inherited from the base activity.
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
