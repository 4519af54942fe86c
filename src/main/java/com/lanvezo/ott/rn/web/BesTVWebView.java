/*
 * Hosts a web-based TV interface. initView configures WebSettings, connects the status and
 * progress clients, and exposes native bridge objects to page JavaScript under fixed names,
 * including any classes loaded from a dex plugin. The initial zoom maps a fixed 1280-pixel-wide
 * page onto the screen width, and the computed sizes are passed to the media player bridge and
 * BesTVJSCallBack. load() navigates only when the start URL has changed; otherwise it resumes the
 * playback saved by destroyMediaPlayer() and shows the view. initView must run before load, failed
 * loads or key dispatch outside key mode 1, because it creates the clients and bridges those paths
 * use.
 */
package com.lanvezo.ott.rn.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.ott.reactproxy.proxy.authen.ReactAuthenProxy;
import com.lanvezo.ott.reactproxy.proxy.config.ReactConfigProxy;
import com.lanvezo.ott.reactproxy.proxy.config.ReactSysPropertiesProxy;
import com.lanvezo.ott.reactproxy.proxy.data.ReactDataProxy;
import com.lanvezo.ott.reactproxy.proxy.forward.ReactForwardProxy;
import com.lanvezo.ott.reactproxy.proxy.res.ReactResProxy;
import com.lanvezo.ott.reactproxy.proxy.upgrade.ReactUpgradeProxy;
import com.lanvezo.ott.reactproxy.utils.ProviderProxy;
import com.lanvezo.ott.reactproxy.utils.ShareProxy;
import com.lanvezo.ott.rn.launcher.LauncherModule;
import com.lanvezo.ott.rn.web.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.BesTVJSLog;
import com.lanvezo.ott.web.BesTVWebChromeClient;
import com.lanvezo.rn.utility.common.WebUtilsProxy;
import com.lanvezo.rn.utility.qos.WebQosProxy;
import com.lanvezo.rn.utility.upgrade.DexPackageManager;

import java.util.List;

/**
 * Every client, bridge and proxy field stays null until initView runs; the constructors only pass
 * through to WebView.
 */
public class BesTVWebView extends WebView {
    // WebView客户端对象
    BesTVWebViewClient  mBesTVWebViewClient = null;

    // Chrome客户端对象
    BesTVWebChromeClient    mBesTVWebChromeClient = null;
    /**
     * Progress listener handed to the chrome client; initView substitutes a BesTVWebProgressDialog
     * when the caller passes null.
     */
    BesTVWebChromeClient.BesTVWebChromeClientProgListener    mProgListener = null;

    // BesTVSystem接口对象
    BesTVJSSystem   mJSSystem = null;
    // Log接口对象
    BesTVJSLog      mJSLog = null;
    // MediaPlayer接口对象
    BesTVJSMediaPlayer  mJSMediaPlayer = null;
    // BesTVAuth接口对象
    BesTVJSAuth             mJSAuth = null;

    // qos接口对象
    WebQosProxy             mQosProxy = null;

    // 数据协议对象
    ReactDataProxy         mDataProxy = null;
    // 认证协议对象
    ReactAuthenProxy       mAuthenProxy = null;
    // 配置协议对象
    ReactConfigProxy      mConfigProxy = null;
    // 系统配置协议对象
    ReactSysPropertiesProxy  mSysPropertiesProxy = null;
    // 转发代理协议对象
    ReactForwardProxy       mReactForwardProxy = null;
    // 资源配置协议对象
    ReactResProxy   mReactResProxy = null;
    // 升级协议对象
    ReactUpgradeProxy   mReactUpgradeProxy = null;
    // 分享协议对象
    ShareProxy  mShareProxy = null;
    // provider协议对象
    ProviderProxy   mProviderProxy = null;
    // utils协议对象
    WebUtilsProxy  mUtilsProxy = null;

    LauncherModule mLauncherModule = null;

    /**
     * Sees key events before WebView in dispatchKeyEvent unless the key mode is 1.
     */
    BesTVWebKeyBridge mKeyBidge = null;
    // EPG接口对象
    BesTVJSEPG  mJSEPG = null;

    // 上次播放状态
    int   mLastPlayStatus = -1;
    // 上次播放url
    String mLastPlayUrl = null;
    // 启动的url
    String  mStartUrl = "";
    // 最后一次加载的url
    String  mLastStartUrl = "";
    // 网页
    protected Point mPageSize = null;
    // 屏幕分辨率
    protected Point mViewSize = null;

    private static final String TAG = "BesTVWebView";
    /**
     * Appended to the activity's cache directory to form the app cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    public BesTVWebView(Context context) {
        super(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public BesTVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     * @param defStyle
     */
    public BesTVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化view
     * @param parent 父类
     * @param sv  显示view
     * @param statusLisener 状态回调监听器
     * @param progListener 进度条回调监听器
     */
    public void initView(Activity parent, SurfaceView sv, BesTVWebViewClient.BesTVWebViewClientStatusListener statusLisener, BesTVWebChromeClient.BesTVWebChromeClientProgListener progListener)
    {
        // 设置页面缩放系数
        setInitialScale(getScale(parent.getWindowManager()));
        // getScale on the line above also fills mViewSize and mPageSize, which initMediaPlayer and
        // BesTVJSCallBack.setViewSize read later in this method, so that call must stay first.
        setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = getSettings();
        webSettings.setAppCachePath(parent.getCacheDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        // js使能
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Every initView call empties the WebView cache, including disk files, so the first page
        // comes from the network.
        clearCache(true);

        // 设置进度监听器
        mProgListener = progListener;
        if (mProgListener == null) {
            mProgListener = new BesTVWebProgressDialog(this.getContext());
        }

        mKeyBidge = new BesTVWebKeyBridge();

        // 创建WebViewClient对象
        mBesTVWebViewClient = new BesTVWebViewClient();
        mBesTVWebViewClient.setStatusListener(statusLisener);
        // Page-load status reaches statusLisener through this client; the loadUrl override also
        // reports its own failures through it.
        setWebViewClient(mBesTVWebViewClient);

        // 创建ChromeClient对象
        mBesTVWebChromeClient = new BesTVWebChromeClient();
        mBesTVWebChromeClient.setProgListener(mProgListener);
        setWebChromeClient(mBesTVWebChromeClient);

        // 创建BesTVJSLog对象
        mJSLog = new BesTVJSLog();
        // 创建BesTVJSMediaPlayer对象
        mJSMediaPlayer = new BesTVJSMediaPlayer();
        // 创建mJSSystem对象
        mJSSystem = new BesTVJSSystem(parent);
        // 创建mJSAuth对象
        mJSAuth = new BesTVJSAuth();
        // 初始化qos类型
        mQosProxy = new WebQosProxy(parent);
        // 创建BesTVJSEPG对象
        mJSEPG = new BesTVJSEPG();
        // 创建ReactDataProxy对象
        mDataProxy = new ReactDataProxy(parent);
        // 创建ReactAuthenProxy对象
        mAuthenProxy = new ReactAuthenProxy(parent);
        // 创建ReactConfigProxy对象
        mConfigProxy = new ReactConfigProxy(parent);
        // 创建ReactResProxy对象
        mReactResProxy = new ReactResProxy(parent);
        // 创建ReactForwardProxy对象
        mReactForwardProxy = new ReactForwardProxy(parent);
        // 创建ReactUpgradeProxy对象
        mReactUpgradeProxy = new ReactUpgradeProxy(parent);
        // 创建mSysPropertiesProxy对象
        mSysPropertiesProxy = new ReactSysPropertiesProxy(parent);
        // 创建ProviderProxy对象
        mProviderProxy = new ProviderProxy(parent);
        mShareProxy = new ShareProxy(parent);
        // 创建WebUtilsProxy对象
        mUtilsProxy = new WebUtilsProxy(parent, this);
        // 创建LauncherModule对象
        mLauncherModule = new LauncherModule(parent.getApplicationContext());

        // 绑定bestv类对象
        addJavascriptInterface(mQosProxy, "QosProxy");
        // mJSSystem is bound under three names and several other bridges under two, so pages that
        // use different names still share one object and its state.
        addJavascriptInterface(mJSSystem, "App");
        //增加BestvSystem
        addJavascriptInterface(mJSSystem, "BestvSystem");
        addJavascriptInterface(mJSSystem, "BesTVSystem");
        addJavascriptInterface(mJSLog, "Log");
        addJavascriptInterface(mJSLog, "Logger");
        addJavascriptInterface(mJSEPG, "EPG");
        // Gives the player the surface and the screen and page sizes computed by getScale.
        mJSMediaPlayer.initMediaPlayer(parent.getApplicationContext(), sv, mViewSize, mPageSize);
        addJavascriptInterface(mJSMediaPlayer, "MediaPlayer");
        addJavascriptInterface(mJSMediaPlayer, "BesTVMediaPlayer");
        addJavascriptInterface(mJSAuth, "BestvAuth");
        addJavascriptInterface(mJSAuth, "BesTVAuth");
        addJavascriptInterface(mDataProxy, "DataProxy");
        addJavascriptInterface(mAuthenProxy, "AuthenProxy");
        addJavascriptInterface(mConfigProxy, "ConfigProxy");
        addJavascriptInterface(mSysPropertiesProxy, "SysPropertiesProxy");
        addJavascriptInterface(mReactForwardProxy, "ReactForwardProxy");
        addJavascriptInterface(mReactUpgradeProxy, "ReactUpgradeProxy");
        addJavascriptInterface(mShareProxy, "ShareProxy");
        addJavascriptInterface(mProviderProxy, "ProviderProxy");
        addJavascriptInterface(mUtilsProxy, "UtilsProxy");
        addJavascriptInterface(mReactResProxy, "ReactResProxy");

        //DEX相关处理日志
        DexPackageManager mDexPackageManager = new DexPackageManager(parent);
        //dex插件路径
        String dexPath = mDexPackageManager.getWebDexPath();
        LogUtils.debug(TAG, " dexPath : " + dexPath, new Object[0]);
        // Plugin binding is skipped when no dex path is available; the built-in bindings above
        // stay either way.
        if (null != dexPath) {
            try {
                //dex插件类名
                String[] classNameList = mDexPackageManager.getWebDexClassInfo();
                LogUtils.debug(TAG, " dex classNameList : " + classNameList, new Object[0]);
                //根据插件路径、类名可获取到插件中的类
                List<Object> objectList = mDexPackageManager.loadPluginClassList(mDexPackageManager.createDexClassLoader(dexPath), classNameList);
                if (!objectList.isEmpty()) {
                    //绑定类
                    for (Object object : objectList) {
                        if (null != object) {
                            LogUtils.debug(TAG, " addJavascriptInterface : " + object.getClass().getSimpleName(), new Object[0]);
                            // Removing first lets a plugin class replace an existing interface
                            // with the same simple name, including one bound above.
                            removeJavascriptInterface(object.getClass().getSimpleName());
                            addJavascriptInterface(object, object.getClass().getSimpleName());
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure while reading class info or loading classes is only printed;
                // interfaces bound before the failure stay in place.
                ex.printStackTrace();
            }
        }

        // Registers this view and its sizes with BesTVJSCallBack.
        BesTVJSCallBack.setWebView(this);
        BesTVJSCallBack.setViewSize(mViewSize, mPageSize);
    }	/* initView */

    /**
     * 初始化Mediaplayer
     * @param parent
     * @param sv
     * @param statusLisener
     * @param progListener
     */
    public void initMediaPlayer(Activity parent, SurfaceView sv, BesTVWebViewClient.BesTVWebViewClientStatusListener statusLisener, BesTVWebChromeClient.BesTVWebChromeClientProgListener progListener)
    {
        // An existing player is only re-bound to the new surface; if initView has never run, the
        // full setup runs instead, and that setup also creates the player.
        if(mJSMediaPlayer != null) {
            mJSMediaPlayer.initMediaPlayer(parent.getApplicationContext(), sv, mViewSize, mPageSize);
        } else {
            initView(parent, sv, statusLisener, progListener);
        }
    }   /* initMediaPlayer */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    //停止web模块播放影视mp
    public void stop() {
        stopLoading();
        if(mJSMediaPlayer != null) {
            mJSMediaPlayer.stop();
        }
    }	/* stop */

    /**
     * 释放mediaplayer
     */
    public void destroyMediaPlayer() {
        stopLoading();
        if(mJSMediaPlayer != null) {
            // State and URL are saved before destroy so that a later load() of the same start URL
            // can restart the stream.
            mLastPlayStatus = mJSMediaPlayer.getPlayState();
            mLastPlayUrl = mJSMediaPlayer.getUrl();

            mJSMediaPlayer.destroy();
        }
    }	/* destroyMediaPlayer */

    //退出web模块
    @SuppressWarnings("deprecation")
    @Override
    public void destroy() {
        // Loading stops and the cache and child views are cleared before super.destroy(); the
        // player and the launcher module are released afterwards, and each is skipped if initView
        // never created it.
        stopLoading();
        clearCache(true);
        removeAllViews();
        super.destroy();
        if(mJSMediaPlayer != null) {
            mJSMediaPlayer.destroy();
        }

        if(mLauncherModule!=null){
            mLauncherModule.destory();
        }

    }	/* destroy */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bProcess = false;

        // Key mode 1 passes events straight to WebView. Any other mode offers them to mKeyBidge
        // first and falls back to WebView only when the bridge returns false, which requires
        // initView to have created the bridge.
        if (OttContext.getInstance().getKeyMode() == 1) {
            // 不拦截
            bProcess = super.dispatchKeyEvent(event);
        } else {
            bProcess = mKeyBidge.webviewKeyEvent(event.getKeyCode(), event);
            if (!bProcess) {
                bProcess = super.dispatchKeyEvent(event);
            }
        }
        return bProcess;
    }	/* dispatchKeyEvent */

    @Override
    public void loadUrl(String url) {
        try {
            // Any Throwable from the platform load is caught, not rethrown, and is reported as an
            // ERR status with code -1 through the client created in initView.
            super.loadUrl(url);
        } catch (Throwable throwable) {
            LogUtils.debug(TAG, "Fail to load url : " + url +
                    ", because of " + throwable.toString(), new Object[0]);
            mBesTVWebViewClient.reportError(url);
        }
    }   /* loadUrl */

    /**
     * 获取 BesTVWebViewClient 对象
     * @return BesTVWebViewClient 对象
     */
    public BesTVWebViewClient getWebViewClient_2() {
        // Returns the client created by initView, or null before initView has run.
        return mBesTVWebViewClient;
    }	/* getWebViewClient_2 */

    /**
     * 获取缩放系数
     * @param wm  WindowManager对象
     * @return 缩放系数
     */
    public int getScale(WindowManager wm) {
        mViewSize = getDisplaySize(wm);
        mPageSize = getPageSize();
        // Integer percent of screen width over page width, truncated. For example, a 1920-pixel
        // screen gives 1920*100/1280 = 150 and a 1366-pixel screen gives 106.
        int scale = (mViewSize.x * 100) / mPageSize.x;
        LogUtils.debug(TAG, "getScale : " + scale, new Object[0]);
        return scale;
    }	/* getScale */

    private Point getDisplaySize(WindowManager wm)
    {
        DisplayMetrics dm = new DisplayMetrics();
        Display dp = wm.getDefaultDisplay();
        dp.getMetrics(dm);

        LogUtils.debug(TAG, "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = " + dm.heightPixels + ", density = " + dm.density + ", display.height=" + dp.getHeight() + ", display.width=" + dp.getWidth() + ", densityDpi=" + dm.densityDpi + ", xdpi=" + dm.xdpi + ", density=" + dm.density, new Object[0]);
        // Pixel size of the default display from DisplayMetrics; only the width feeds the scale,
        // while both values go to the player and BesTVJSCallBack.
        return new Point(dm.widthPixels, dm.heightPixels);
    }	/* getDisplaySize */

    private Point getPageSize()
    {
        // Fixed page size; its width is the divisor in getScale, so it must stay non-zero.
        return new Point(1280, 720);
    }	/* getPageSize */

    /**
     * 设置启动url
     * @param url url
     */
    public void setStartUrl(String url){
        mStartUrl = url;
    }	/* setStartUrl */

    /**
     * 获取启动url
     * @return url
     */
    public String getStartUrl() {
        return mStartUrl;
    }	/* getStartUrl */

    /**
     * 加载url
     */
    public void load() {
        LogUtils.debug(TAG, "load url : " + mStartUrl, new Object[0]);
        try {
            // URLs are compared case-insensitively, so a change of case alone does not trigger a
            // reload.
            if(!mStartUrl.equalsIgnoreCase(mLastStartUrl)) {
                loadUrl(mStartUrl);
                clearView();
                // Recorded after loading, so the next load() with the same URL takes the resume
                // branch instead of reloading.
                mLastStartUrl = mStartUrl;
            } else {
                // Playback resumes only when destroyMediaPlayer saved a URL and the saved state
                // equals 3; mLastPlayStatus is -1 until that happens.
                if((mLastPlayUrl != null) && (mLastPlayStatus == 3)) {
                    mJSMediaPlayer.setPlayUrl(mLastPlayUrl);
                    mJSMediaPlayer.play();
                }
                show();
            }
        } catch (Throwable throwable) {
            // A null start URL or a player not yet created ends here and is only printed.
            throwable.printStackTrace();
        }

    }	/* load */

    //显示web模块信息
    public void show() {
        LogUtils.debug(TAG, "call show", new Object[0]);

        if(this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
        }
    }	/* show */

    //隐藏web模块信息
    public void hide() {
        LogUtils.debug(TAG, "call hide", new Object[0]);
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }	/* hide */
}	/* BesTVWebView */
