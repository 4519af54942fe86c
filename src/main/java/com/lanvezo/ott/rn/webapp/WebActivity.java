/*
 * Hosts a web-view screen that turns the launching intent into a start URL and loads it alongside
 * a video surface. On creation it initialises the config, authentication, loader and context
 * singletons, inflates a layout holding a web view, a surface view and a loading view, and then
 * routes the intent. Intent handling waits for the loader, then runs on a background thread that
 * builds a URL from the intent's action and extras. The URL and the surface creation each post a
 * message to WebHandler, which starts the web view's player and page load only once both have
 * arrived. Load status from the web view client toggles an error view whose Enter key reloads the
 * page, and screen-off or Home key events can finish the activity.
 */
package com.lanvezo.ott.rn.webapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.framework.utils.utils;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.proxy.qos.PageVisitedLog;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.ott.reactproxy.upgrade.UpgradeHelper;
import com.lanvezo.ott.reactproxy.utils.UIThreadUtil;
import com.lanvezo.ott.rn.web.BesTVJSCallBack;
import com.lanvezo.ott.rn.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebLoading;
import com.lanvezo.ott.rn.web.BesTVWebView;
import com.lanvezo.ott.rn.web.BesTVWebViewClient;
import com.lanvezo.ott.rn.web.env.OttContext;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.dralerio.helper.RNSupportsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends QosBaseActivity implements SurfaceHolder.Callback, ILoader.ILoaderListener,
        BesTVWebViewClient.BesTVWebViewClientStatusListener {
    private final String TAG = "WebActivity";
    /**
     * Module code passed to getModuleService to find the help service address that the about page
     * is built on.
     */
    private final String APP_SERVICE_CODE_HELP = "SERVICE_HELP";
    FrameLayout mMainView = null;
    BesTVWebView mWebView = null;
    BesTVSurfaceView mSurfaceView = null;
    BesTVWebLoading mWebLoading = null;
    View mErrView = null;
    /**
     * Set to the failing URL whenever the web view client reports a load error.
     */
    String mLoadErrPage = null;
    WebHandler mWebHandler = null;
    IntentHandler mIntentHandler = null;
    /**
     * Last start URL handed to WebHandler; it is written both by the background intent thread and
     * by the upgrade callback.
     */
    String mLastUrl = null;
    /**
     * Gates whether surfaceCreated posts the surface-ready message to WebHandler.
     */
    private boolean mIsFirstSurfaceCreate = true;

    // 日志中去掉URL的查询部分（含用户token）
    private static String urlForLog(String url) {
        int queryStart = url == null ? -1 : url.indexOf('?');
        return queryStart < 0 ? url : url.substring(0, queryStart);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "enter onCreate", new Object[0]);
        super.onCreate(savedInstanceState);

        // 确定系统服务地址等信息已初始化化
        Context appCT = getApplicationContext();
        // These inits come before any intent handling because the URL builders read the user
        // profile, module services and system config from these singletons.
        ConfigProxy.getInstance().init(appCT);
        AuthenProxy.getInstance().init(appCT);
        LoaderProxy.getInstance().init(appCT);
        OttContext.getInstance().init(appCT);

        // 初始化handler
        mWebHandler = new WebHandler();
        // Both handlers must exist before processIntent and the surface callback run, since both
        // paths post to them; WebHandler is created here on the main thread, so its messages are
        // handled on the UI thread.
        mIntentHandler = new IntentHandler();

        // 初始化界面
        // 中兴盒子打开含CARD的url时取消全屏显示
        if (OemUtils.isZtejc() && StringUtils.isNotNull(getIntent().getStringExtra("url")) && getIntent().getStringExtra("url").contains("CARD")) {
            // Only when OemUtils.isZtejc() holds and the url extra contains "CARD" is the
            // full-screen window flag cleared.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mMainView = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.web_main_rn, null);
        setContentView(mMainView);
        mWebView = (BesTVWebView) mMainView.findViewById(R.id.wv);
        mSurfaceView = (BesTVSurfaceView) mMainView.findViewById(R.id.sv);
        mWebLoading = (BesTVWebLoading) mMainView.findViewById(R.id.lWebLoading);
        SurfaceHolder sh = mSurfaceView.getHolder();
        // The push-buffers type lets a media player render directly into this surface on older
        // Android versions.
        sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity as the holder callback is what later makes surfaceCreated post
        // the surface-ready message.
        sh.addCallback(this);

        //注册休眠广播接收
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // The receiver finishes the activity when the screen turns off; onDestroy unregisters it,
        // so registration and unregistration must stay paired.
        registerReceiver(screenOffReceiver, screenOffFilter);

        // The intent is routed only after the views and handlers above exist, because the URL
        // result ends up in init, which uses them.
        processIntent(getIntent());

        LogUtils.debug(TAG, "leave onCreate.", new Object[0]);
        // The watcher started here is stopped in onDestroy.
        addHomeKeyListner();
    }

    @Override
    public void onNewIntent(Intent it) {
        LogUtils.debug(TAG, "onNewIntent", new Object[0]);
        super.onNewIntent(it);
        // setIntent keeps getIntent() current, which afterLoaded falls back to when the loader
        // callback passes null.
        setIntent(it);
        // Hides the current page while the new intent's URL is resolved on the background thread.
        mWebView.hide();
        processIntent(it);
    }

    /**
     * If the loader is already loaded the intent is handled at once; otherwise this activity is
     * registered as the loader listener and onLoaded or onError continues later. Any throwable is
     * printed and swallowed, which leaves the screen without a URL.
     */
    public void processIntent(Intent it) {
        try {
            if (LoaderProxy.getInstance().isLoaded()) {
                afterLoaded(it);
            } else {
                LoaderProxy.getInstance().startLoader(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * A null intent means the call came from onLoaded, so the activity's current intent is used
     * instead.
     */
    protected void afterLoaded(Intent it) {
        LogUtils.debug(TAG, "call afterLoaded", new Object[0]);
        // 处理Intent
        if (it == null) {
            mIntentHandler.handleIntent(getIntent());
        } else {
            mIntentHandler.handleIntent(it);
        }
    }

    @Override
    public void onLoaded(Object obj) {
        // The loader has finished, so whatever intent the activity currently holds is handled now.
        afterLoaded(null);
    }

    @Override
    public void onInfo(int status, String msg) {
    }

    @Override
    public void onError(int what, String msg) {
        // Message 9 makes WebHandler finish the activity on the UI thread, so a loader error
        // closes the screen.
        mWebHandler.sendEmptyMessage(9);
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG, "onStart", new Object[0]);
        super.onStart();
    }

    @Override
    public void onRestart() {
        LogUtils.debug(TAG, "onRestart", new Object[0]);
        super.onRestart();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "onStop", new Object[0]);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, "onDestroy", new Object[0]);
        // The web view is detached from its parent before destroy and the field is then nulled, so
        // later callbacks such as surfaceDestroyed or a status update see null and skip it.
        if (mWebView != null) {
            LogUtils.debug(TAG, "release webview", new Object[0]);
            ViewGroup vg = (ViewGroup) mWebView.getParent();
            vg.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        // Removing the listener keeps onLoaded or onError from arriving after the activity is
        // gone.
        LoaderProxy.getInstance().removeILoaderListener(this);

        //注销休眠广播接收
        unregisterReceiver(screenOffReceiver);

        //注销home键广播收听
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }

    /**
     * Called from WebHandler on the UI thread once both the URL and the surface are ready: it
     * wires the media player to the surface view, this status listener and the loading view, then
     * loads the start URL.
     */
    public synchronized void init(String url) {
        mWebView.initMediaPlayer(this, mSurfaceView, this, mWebLoading);
        mWebView.setStartUrl(url);
        mWebView.load();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.debug(TAG, "surfaceChanged", new Object[0]);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceCreated!!!!", new Object[0]);
        // Posts message 1 so WebHandler records that the surface exists; because the flag stays
        // true, every surface creation posts again, and with a URL already held WebHandler then
        // runs init again.
        if (mIsFirstSurfaceCreate) {
            mWebHandler.sendMessage(1, null);
            mIsFirstSurfaceCreate = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceDestroyed", new Object[0]);
        if (mWebView != null) {
            // The media player renders into this surface, so it is released here; a later
            // surfaceCreated brings it back through init.
            mWebView.destroyMediaPlayer();
        }
    }

    /**
     * Joins two independent events on the UI thread: message 0 carries the URL, message 1 marks
     * the surface created, and message 9 finishes the activity. Both flags stay true once set, so
     * any later URL or surface message triggers init again.
     */
    class WebHandler extends Handler {
        boolean mbGetUrl = false;
        boolean mbSurfaceCreated = false;
        String mUrl = "";

        /**
         * Example: if the URL arrives first, mbGetUrl is true but init waits until message 1 sets
         * mbSurfaceCreated; whichever event comes second calls init.
         */
        void callInit() {
            if (mbGetUrl && mbSurfaceCreated) {
                init(mUrl);
            }
        }

        void sendMessage(int msgID, Object obj) {
            // Posting through this handler is how the background intent thread and the upgrade
            // callback hand their URL over to the UI thread.
            Message msg = mWebHandler.obtainMessage(msgID, obj);
            mWebHandler.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // The obj of message 0 must be the String start URL.
                    mUrl = (String) msg.obj;
                    mbGetUrl = true;
                    callInit();
                }
                break;
                case 1:
                    mbSurfaceCreated = true;
                    callInit();
                    break;
                case 9:
                    finish();
                    break;
            }
        }
    }

    /**
     * Resolves an intent into a start URL on a worker thread. mIntent is shared by run, the URL
     * builders and the upgrade callback, so a newer handleIntent call replaces it for all of them.
     */
    class IntentHandler implements Runnable {

        Intent mIntent = null;

        /**
         * A null appCode is taken from the AppCode extra and falls back to "supersport"; AppArgs
         * falls back to the param extra and is appended only when non-empty. Example: service S,
         * code "kids" and no args give
         * S/?FIRST_OPEN=false&userid=…&usergroup=…&token=…&AppCode=kids. An exception before the
         * URL is built returns an empty string, which run ignores.
         */
        private String webvodHandler(String appCode) {
            String url = "";
            try {
                if (StringUtils.isNull(appCode)) {
                    appCode = StringUtils.safeString(mIntent.getStringExtra("AppCode"));
                }
                String appArgs = StringUtils.safeString(mIntent.getStringExtra("AppArgs"));
                UserProfile profile = AuthenProxy.getInstance().getUserProfile();
                String service = AuthenProxy.getInstance().getUserProfile().getServiceAddress();
                if (StringUtils.isNull(service)) {
                    // Fixed default used when the user profile has no service address.
                    service = "http://portal.example/webkit_std";
                }
                if (StringUtils.isNull(appCode)) {
                    appCode = "supersport";
                }
                if (StringUtils.isNull(appArgs)) {
                    appArgs =  StringUtils.safeString(mIntent.getStringExtra("param"));
                }
                url = service + "/?FIRST_OPEN=false&userid="
                        + profile.getUserID() + "&usergroup="
                        + profile.getUserGroup() + "&token="
                        + profile.getUserToken() + "&AppCode="
                        + appCode;
                if (StringUtils.isNotNull(appArgs)) {
                    url += "&AppArgs=" + appArgs;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "webvodHandler return " + urlForLog(url), new Object[0]);
            return url;
        }

        /**
         * Picks the URL from one of three sources. The first is the url extra, or for
         * OemUtils.isAhdx() the "extra" extra. The second is a web_param that starts with http,
         * and the third is a web_param that names a module code. With neither url nor web_param it
         * starts an asynchronous package upgrade and returns an empty string, so the URL is later
         * posted from the upgrade callback instead of from run.
         */
        private String webHandler(String appServiceCode) {
            String url = "";
            String packageName = "";
            String appService = "";
            try {
                url = StringUtils.safeString(mIntent.getStringExtra("url"));
                if (StringUtils.isNull(url) && OemUtils.isAhdx()) {
                    url = StringUtils.safeString(mIntent.getStringExtra("extra"));
                }
                String param = StringUtils.safeString(mIntent.getStringExtra("web_param"));
                if (StringUtils.isNull(url)) {
                    if (StringUtils.isNull(param)) {
                        String packageNameExtra = StringUtils.safeString(mIntent.getStringExtra("packageName"));
                        if (StringUtils.isNull(packageNameExtra)) {
                            // Default package to upgrade when the intent names none.
                            packageNameExtra = "com.lanvezo.ott.rn";
                        }
                        packageName = packageNameExtra;
                        // The upgrade reports back through this listener; a failure shows the
                        // error view with the upgrade error text, posted to the UI thread.
                        UpgradeHelper.getInstance().upgrade(getApplicationContext(), packageName, new UpgradeHelper.IUpgradeListener() {
                            @Override
                            public void onFail(final UpgradeHelper.ErrorCode errCode) {
                                LogUtils.debug(TAG, "UpgradePackage onFail code:" + errCode, new Object[0]);
                                UIThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrView(true, UpgradeHelper.getErrorCodeMsg(errCode));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                LogUtils.debug(TAG, "UpgradePackage onSuccess ", new Object[0]);
                                String localPath = null;
                                if (obj instanceof JSONObject) {
                                    try {
                                        // pageUrl in the success JSON is the local page path; any
                                        // other result type leaves localPath null, which leads to
                                        // the launch-failure message below.
                                        localPath = (String) ((JSONObject) obj).get("pageUrl");
                                        LogUtils.debug(TAG, "UpgradePackage onSuccess local url:" + localPath, new Object[0]);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (StringUtils.isNull(localPath) || (mLastUrl == localPath)) {
                                    LogUtils.debug(TAG, "UpgradePackage onSuccess url error", new Object[0]);
                                    UIThreadUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrView(true, "应用启动失败");
                                        }
                                    });
                                    return;
                                }
                                // The upgraded local page is opened through a file URL.
                                mLastUrl = "file://" + localPath;
                                String param = mIntent.getStringExtra("param");
                                if (StringUtils.isNotNull(param)) {
                                    // param is split on '|' and its first item is the item code.
                                    // Example: "ABC|x" gives "ABC"; if RNSupportsHelper supports
                                    // that code, the user id, group, token and the full param are
                                    // appended as a query before posting.
                                    String[] items = param.trim().split("\\|");
                                    String itemCode = items[0];
                                    if (RNSupportsHelper.isReactNativeSupport(itemCode)) {
                                        UserProfile profile = AuthenProxy.getInstance().getUserProfile();
                                        mLastUrl += "?userid=" + profile.getUserID() + "&usergroup="
                                                + profile.getUserGroup() + "&token="
                                                + profile.getUserToken() + "&param=" + param;
                                        LogUtils.debug(TAG, "UpgradePackage web open url:" + urlForLog(mLastUrl), new Object[0]);
                                        mWebHandler.sendMessage(0, mLastUrl);
                                        return;
                                    }
                                }
                                LogUtils.debug(TAG, "UpgradePackage onSuccess not support:" + param, new Object[0]);
                                // When param is empty or its code is not supported, the bare file
                                // URL is posted with no query.
                                mWebHandler.sendMessage(0, mLastUrl);
                            }
                        });
                    } else {
                        if (param.toLowerCase().startsWith("http")) {
                            // An http-prefixed web_param is used as the URL itself, and only the
                            // lowercase "%3a" escape is turned back into ':'.
                            url = param.replace("%3a", ":");
                        } else {
                            if (StringUtils.isNull(param) && "ZJYD".equals(ConfigProxy.getInstance().getTargetOEM())) {
                                param = "APP_CTZT";
                            }
                            if (StringUtils.isNotNull(param)) {
                                String[] items = param.trim().split("\\|");
                                // The first '|'-separated item of param selects the module
                                // service, while the full param still goes into the query.
                                appServiceCode = items[0];
                            }
                            UserProfile profile = AuthenProxy.getInstance().getUserProfile();
                            appService = AuthenProxy.getInstance().getModuleService(appServiceCode);
                            url = appService + "/?userid="
                                    + profile.getUserID() + "&usergroup="
                                    + profile.getUserGroup() + "&token="
                                    + profile.getUserToken() + "&param=" + param;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "webHandler return " + urlForLog(url), new Object[0]);
            return url;
        }

        /**
         * Builds the about URL on the help module service, adding firmware version, Wi-Fi and
         * Ethernet MAC, IP and the upper-cased serial number; an exception leaves it empty.
         */
        private String webAboutHandler() {
            String url = "";
            try {
                String appService = AuthenProxy.getInstance().getModuleService(APP_SERVICE_CODE_HELP);
                url = appService + "/?about"
                        + "&version=" + ConfigProxy.getInstance().getSysConfig().getFirmwareVersion()
                        + "&wifimac=" + NetworkUtils.getWifiMacAddress(WebActivity.this)
                        + "&mac=" + NetworkUtils.getEthMacAddress()
                        + "&ip=" + NetworkUtils.getIPAddress("")
                        + "&sn=" + StringUtils.safeString(ConfigProxy.getInstance().getSN()).toUpperCase();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "webHandler return " + url, new Object[0]);
            return url;
        }

        /**
         * Builds the order-list URL on the pay agent address from user id, group, account, user
         * and operator tokens, and TV id and profile; an exception leaves it empty.
         */
        protected String webMyOrderHandler() {
            String url = "";
            try {
                String tvID = ConfigProxy.getInstance().getSysConfig().getTvID();
                String tvProfile = ConfigProxy.getInstance().getSysConfig().getTvProfile();
                String userAccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
                UserProfile profile = AuthenProxy.getInstance().getUserProfile();
                url = profile.getPayAgentAddress() + "/OrderList/?"
                        + "UserID=" + profile.getUserID()
                        + "&UserGroup=" + profile.getUserGroup()
                        + "&UserAccount=" + StringUtils.safeString(userAccount)
                        + "&UserToken=" + profile.getUserToken()
                        + "&BmsUserToken=" + profile.getOperToken()
                        + "&TVID=" + StringUtils.safeString(tvID)
                        + "&TVProfile=" + StringUtils.safeString(tvProfile);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "webMyOrderHandler return " + urlForLog(url), new Object[0]);
            return url;
        }

        public void handleIntent(Intent it) {
            mIntent = it;
            // Each call starts a new named thread, so URL building, including the upgrade start,
            // stays off the UI thread.
            new Thread(this, "webapp-handleIntent").start();
        }

        @Override
        public void run() {
            try {
                String action = "";
                String url = "";
                action = mIntent.getAction();
                // The webvod action, MAIN and a missing action all open the portal with the app
                // code taken from the extras. The remaining actions either fix an app code or use
                // a dedicated builder, and an unknown action leaves url empty so nothing is
                // posted.
                if ("bestv.ott.action.webvod".equalsIgnoreCase(action)
                        || Intent.ACTION_MAIN.equalsIgnoreCase(action)
                        || StringUtils.isNull(action)) {
                    url = webvodHandler(null);
                } else if ("bestv.ott.action.web".equalsIgnoreCase(action)
                        || "bestv.ott.action.rnweb".equalsIgnoreCase(action)) {
                    // This can return empty when the upgrade path was taken; the callback then
                    // posts the URL itself.
                    url = webHandler(null);
                } else if ("bestv.ott.action.serviceshop".equalsIgnoreCase(action)) {
                    url = webvodHandler("serviceshop");
                } else if ("bestv.ott.action.online.album".equalsIgnoreCase(action)) {
                    url = webvodHandler("albumfull");
                } else if ("bestv.ott.action.online.kids".equalsIgnoreCase(action)) {
                    url = webvodHandler("kids");
                } else if ("bestv.ott.action.online.nba".equalsIgnoreCase(action)) {
                    url = webvodHandler("nba");
                } else if ("bestv.ott.action.online.spuersports".equalsIgnoreCase(action)) {
                    url = webvodHandler("supersport");
                } else if ("bestv.ott.action.online.news".equalsIgnoreCase(action)) {
                    url = webvodHandler("news");
                } else if ("bestv.ott.action.help".equalsIgnoreCase(action)) {
                    url = webAboutHandler();
                } else if ("bestv.ott.action.myorder".equalsIgnoreCase(action)) {
                    url = webMyOrderHandler();
                }
                if (StringUtils.isNotNull(url)) {
                    String egotoPara = mIntent.getStringExtra("goto");
                    if (StringUtils.isNotNull(egotoPara)) {
                        // The goto extra is appended as a further gopage query parameter.
                        url += "&gopage=" + egotoPara;
                    }
                    if (StringUtils.isNull(mLastUrl) || (url != mLastUrl)) {
                        // The URL is recorded and posted as message 0, which brings it to init on
                        // the UI thread.
                        mLastUrl = url;
                        mWebHandler.sendMessage(0, url);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWebViewClientStatus(String url, int status, int error) {
        LogUtils.debug(TAG, "onWebViewClientStatus(" + urlForLog(url) + ", " + status + ", " + error + ").", new Object[0]);
        boolean isShowErrView = false;
        switch (status) {
            // 页面加载完成
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED: {
                if (mWebView != null) {
                    mWebView.show();
                }
            }
            break;
            // 页面加载出错
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR: {
                isShowErrView = true;
                mLoadErrPage = url;
            }
            break;
            default:
                break;
        }
        showErrView(isShowErrView);
    }

    private View getErrorView() {
        // The ViewStub is inflated once on first use and cached, so the key listener is attached
        // only once. Enter or D-pad center on the focused error view reloads the web view; other
        // keys are not consumed.
        if (mErrView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewError);
            viewStub.inflate();
            mErrView = findViewById(R.id.err_layout);
            mErrView.setFocusable(true);
            mErrView.setFocusableInTouchMode(true);
            mErrView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // reload page
                                mWebView.reload();
                                ret = true;
                                break;
                        }
                    }
                    return ret;
                }
            });
        }
        return mErrView;
    }

    public void showErrView(boolean isShow) {
        LogUtils.debug(TAG, "showErrView(" + isShow + ")", new Object[0]);
        // Hiding when the error view was never inflated returns early, so it is not inflated just
        // to be hidden.
        if ((isShow == false) && (mErrView == null)) {
            return;
        }

        View errView = getErrorView();

        int errViewVisible = View.GONE;
        if (isShow) {
            errViewVisible = View.VISIBLE;
        }
        if (errView != null) {
            // Nothing changes if the visibility already matches; otherwise focus moves to the
            // error view when it is shown and back to the web view when it is hidden.
            if (errViewVisible != errView.getVisibility()) {
                errView.setVisibility(errViewVisible);
                if (errViewVisible == View.VISIBLE) {
                    errView.requestFocus();
                } else {
                    if (mWebView != null) {
                        mWebView.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Works like the one-argument form, but also writes msg plus a fixed retry/exit hint into the
     * error text before changing visibility and focus.
     */
    public void showErrView(boolean isShow, String msg) {
        LogUtils.debug(TAG, "showErrView(" + isShow + ")", new Object[0]);
        View errView = getErrorView();
        if (!(isShow == false) || !(mErrView == null)) {
            // Tries txtErr first and falls back to errorDesc, so either error layout variant gets
            // the message.
            TextView txtErr = (TextView) findViewById(R.id.txtErr);
            if (txtErr == null) {
                txtErr = (TextView) findViewById(R.id.errorDesc);
            }
            if (txtErr != null)
                txtErr.setText(msg + "。按“确认”键重试，按“退出”键退出。");

            int errViewVisible = View.GONE;
            if (isShow) {
                errViewVisible = View.VISIBLE;
            }
            if (errView != null) {
                if (errViewVisible != errView.getVisibility()) {
                    errView.setVisibility(errViewVisible);
                    if (errViewVisible == View.VISIBLE) {
                        errView.requestFocus();
                    } else {
                        if (mWebView != null) {
                            mWebView.requestFocus();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setPageVisitedLogParam() {
        LogUtils.debug(TAG, "setPageVisitedLogParam", new Object[0]);
        // The page-visit log is created once with its page name, and later calls keep the existing
        // object.
        if (mPageVisitedLog == null) {
            mPageVisitedLog = new PageVisitedLog();
            mPageVisitedLog.setPageName("WebAppPage");
        }
    }

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "enter screenOffReceiver", new Object[0]);
            // Finishing on screen-off closes the page and releases its media when the device
            // sleeps.
            finish();
        }
    };

    //监听Home按键
    private boolean getLauncherFlag() {  //从配置文件中获取该应用被调用启动的标志
        // Returns true only when the isLauncher preference is non-empty and not "false" after
        // trimming; a missing or empty value gives false.
        String isLauncher = uiutils.getPreferenceKeyValue(this, "isLauncher", "");
        if (!utils.isNull(isLauncher)) {
            if ("false".equals(isLauncher.trim())) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private void onHomeKeyPressed() {
        LogUtils.debug(TAG, "onHomeKeyPressed enter+curScreen:" + this.getLocalClassName(), new Object[0]);
        // When the app runs as launcher, the Home press is forwarded to the page script through
        // BesTVJSCallBack; otherwise the activity finishes.
        if (getLauncherFlag()) {
            BesTVJSCallBack.notifyJS("onHomeKeyPressed", "");
        } else {
            finish();
        }
    }

    private HomeKeyWatcher mHomeKeyWatcher;

    private void addHomeKeyListner() {
        // The watcher is kept in a field so onDestroy can stop it; this method is called once from
        // onCreate.
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "onHomePressed ", new Object[0]);
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                // Long presses are only logged.
                LogUtils.debug(TAG, "onHomeLongPressed ", new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();
    }


}
