/*
 * Hosts a web UI in a WebView driven by remote-control keys. initView configures settings and
 * clients, derives a zoom from display width versus a fixed 1280x720 page design, and exposes
 * several Java bridge objects to page script. Keys are either passed straight to the WebView or,
 * by default, translated into DOM keydown events injected through javascript: URLs. initView must
 * run before load, stop, destroy or resetStat, because those use the client and media-player
 * objects it creates. All loads go through the overridden loadUrl, which routes failures to the
 * client's status listener.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.voice.BesTVJSVoice;

import java.io.File;

public class BesTVWebView extends WebView {

    private static final String TAG = "BesTVWebView";

    private BesTVJSSystem mJSSystem;
    private BesTVJSLog mJSLog;
    private BesTVJSMediaPlayer mJSMediaPlayer;
    private BesTVJSAuth mJSAuth;
    private BesTVJSSign mJSSign;
    private BesTVJSVoice mJSVoice;

    private Context mContext;

    private BesTVWebChromeClient mBesTVWebChromeClient;
    private BesTVWebViewClient mBesTVWebViewClient;

    private BesTVWebChromeClient.BesTVWebChromeClientProgListener mProgListener;

    /**
     * Filled by getViewScale during initView and null before that; the same Point objects are
     * handed to the media player and the JS callback.
     */
    private Point mViewSize, mPageSize;
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    String mStartUrl = "";
    String mLastStartUrl = "";
    /**
     * Holds the handler from the latest stop call so destroy can drop a stop runnable that has not
     * run yet.
     */
    Handler mainHandler;
    /**
     * Zero by default, which sends keys through the translation path; only the value 1 hands them
     * straight to the WebView.
     */
    private int mKeyMode;

    public BesTVWebView(Context context) {
        this(context, null);
    }

    public BesTVWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BesTVWebView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void initView(Context ctx, SurfaceView sv,
                         BesTVWebViewClient.BesTVWebViewClientStatusListener statusLisener,
                         BesTVWebChromeClient.BesTVWebChromeClientProgListener progListener,
                         BesTVJSAuth.JsAuthCallback jsAuthCallback,
                         BesTVJSSystem.SystemJSCallback systemJSCallback,
                         BesTVJSMediaPlayer.JsMediaPlayerCallback jsMediaPlayerCallback,
                         BesTVJSCallBack mJsCallback) {
        // Must come before initMediaPlayer and setViewSize below, because getViewScale is what
        // fills mViewSize and mPageSize.
        setInitialScale(getViewScale());
        //make background transparent
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings ws = getSettings();

        File cacheDir = ctx.getCacheDir();
        // Falls back to the external cache directory when the internal one is missing; if neither
        // exists, no app cache path is set, though app cache is still enabled below.
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = ctx.getExternalCacheDir();
        }
        if (cacheDir != null && cacheDir.exists()) {
            String cacheDirPath = cacheDir.getAbsolutePath() + APP_CACAHE_DIRNAME;
            // http缓存路径
            ws.setAppCachePath(cacheDirPath);
        }
        // 开启JavaScript
        ws.setJavaScriptEnabled(true);
        // 设置字体大小
        ws.setTextSize(WebSettings.TextSize.NORMAL);

        ws.setUseWideViewPort(true);

        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DomStorage缓存
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        ws.setAppCacheEnabled(true);

        this.mProgListener = progListener;
        // With no listener supplied, a BesTVWebProgressDialog is used as the progress listener.
        if (this.mProgListener == null) {
            this.mProgListener =
                    new BesTVWebProgressDialog(getContext());
        }

        // Remote debugging of page content is turned on only from API 19 and only when AppUtils
        // reports a debug build.
        if (Build.VERSION.SDK_INT >= 19) {
            if (AppUtils.isDebug(getContext())) {
                setWebContentsDebuggingEnabled(true);
            }
        }

        mBesTVWebViewClient = new BesTVWebViewClient();
        mBesTVWebViewClient.setStatusListener(statusLisener);
        setWebViewClient(mBesTVWebViewClient);

        mBesTVWebChromeClient = new BesTVWebChromeClient();
        mBesTVWebChromeClient.setProgListener(mProgListener);
        setWebChromeClient(mBesTVWebChromeClient);

        mJSLog = new BesTVJSLog();
        mJSMediaPlayer = new BesTVJSMediaPlayer();
        mJSMediaPlayer.setJsMediaPlayerCallback(jsMediaPlayerCallback);
        // The bridge objects use the context from the constructor; the ctx argument is used only
        // for the cache directory.
        mJSSystem = new BesTVJSSystem(mContext);
        mJSSystem.setWebView(this);
        mJSSystem.setSystemJSCallback(systemJSCallback);
        mJSAuth = new BesTVJSAuth(jsAuthCallback);
        mJSSign = new BesTVJSSign(mContext);
        mJSVoice = new BesTVJSVoice();

        // Some objects are bound under several names, and each of those names reaches the same
        // instance.
        addJavascriptInterface(mJSSign, "BesTVSign");
        addJavascriptInterface(mJSSystem, "App");
        addJavascriptInterface(mJSSystem, "BestvSystem");
        addJavascriptInterface(mJSSystem, "BesTVSystem");
        addJavascriptInterface(mJSLog, "Log");
        addJavascriptInterface(mJSLog, "Logger");
        mJSMediaPlayer.initMediaPlayer(mContext.getApplicationContext(), sv, mViewSize, mPageSize);
        addJavascriptInterface(mJSMediaPlayer, "MediaPlayer");
        addJavascriptInterface(mJSMediaPlayer, "BesTVMediaPlayer");
        addJavascriptInterface(mJSAuth, "BestvAuth");
        addJavascriptInterface(mJSAuth, "BesTVAuth");
        addJavascriptInterface(mJSVoice, "BesTVVoice");

        // mJsCallback is used without a null check, so a callback object is required.
        mJsCallback.setWebView(this);
        mJsCallback.setViewSize(mViewSize, mPageSize);
        LogUtils.showLog(TAG, "webview inited done");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    public void stop() {
        // A new main-looper handler is made on each call; posting runs stopLoading and the player
        // stop on the main thread, whatever thread calls stop.
        mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A failure here is only printed, so the media player is still stopped.
                try {
                    stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mJSMediaPlayer != null) {
                    mJSMediaPlayer.stop();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // If initView never ran, resetStat throws a NullPointerException that is caught here; the
        // rest of this block is skipped, but super.destroy still runs.
        try {
            resetStat();
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            clearView();
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes any stop runnable still queued, so it never runs against a destroyed view.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.destroy();
        // The player is torn down after the WebView itself.
        if (mJSMediaPlayer != null) {
            mJSMediaPlayer.destroy();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyMode = mKeyMode;
        LogUtils.debug(TAG, ">> @ dispatchKeyEvent, keyMode = " + keyMode);
        boolean ret = false;
        if (keyMode == 1) {
            ret = super.dispatchKeyEvent(event);
        } else {
            // A false result (key-up of ordinary keys, volume keys) also gives the event to the
            // WebView's default handling.
            ret = webviewKeyEvent(event.getKeyCode(), event);
            if (!ret) {
                ret = super.dispatchKeyEvent(event);
            }
        }
        return ret;
    }

    private boolean webviewKeyEvent(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "enter webviewKeyEvent(" + keyCode + ", " + event + ").");
        boolean ret = true;

        // Back and Escape are consumed on key-down without injection and injected on key-up as
        // code 18. Every other key is injected on key-down, and its key-up is left to the WebView.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug(TAG, "return back key-down");
                return ret;
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            LogUtils.debug(TAG, "return key-up");
            return false;
        }

        // Unmapped keys keep their Android code, are still injected, and leave ret true, so they
        // are consumed.
        int code = keyCode;
        String key = "";

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:		//19
                code = 38;
                key = "Up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:	//20
                code = 40;
                key = "Down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:	//21
                code = 37;
                key = "Left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:	//22
                code = 39;
                key = "Right";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:	//23
            case KeyEvent.KEYCODE_ENTER:		//66
                code = 13;
                key = "Enter";
                break;
            case KeyEvent.KEYCODE_ESCAPE:	    //111
            case KeyEvent.KEYCODE_BACK:			//4
                code = 18;
                key = "Cancel";
                break;
            case KeyEvent.KEYCODE_HOME:			//3
                code = 27;
                key = "Home";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:	//24
            case KeyEvent.KEYCODE_VOLUME_DOWN:	//25
            case KeyEvent.KEYCODE_MUTE:			//91
            case KeyEvent.KEYCODE_VOLUME_MUTE:	//164
                // These keys still reach notifyKeyEvent carrying their raw Android code, but
                // returning false lets dispatchKeyEvent also pass them to the default handling.
                ret = false;
                break;
            case KeyEvent.KEYCODE_0:			//7
            case KeyEvent.KEYCODE_1:			//8
            case KeyEvent.KEYCODE_2:			//9
            case KeyEvent.KEYCODE_3:			//10
            case KeyEvent.KEYCODE_4:			//11
            case KeyEvent.KEYCODE_5:			//12
            case KeyEvent.KEYCODE_6:			//13
            case KeyEvent.KEYCODE_7:			//14
            case KeyEvent.KEYCODE_8:			//15
            case KeyEvent.KEYCODE_9:			//16
                // KEYCODE_0 is 7, so the offset maps digits onto 48..57. For example, KEYCODE_5
                // (12) gives 12+48-7=53 and key "num 5".
                code = keyCode + 48 - 7;
                key = "num " + (code - 48);
                break;
            case KeyEvent.KEYCODE_DEL:			//67
                code = 46;
                key = "Del";
                break;
            case KeyEvent.KEYCODE_SPACE:		//62
                code = 60;
                key = "Space";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:	//86
                code = 116;
                key = "Stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:	//126
                code = 112;
                key = "Play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:	//127
                code = 113;
                key = "Pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:	//88
                code = 86;
                key = "Prev";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:	//87
            case 250:
                code = 78;
                key = "Next";
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:	//89
                code = 114;
                key = "FR";
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:	//90
                code = 115;
                key = "FF";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:	//85
                code = 111;
                key = "Play/Pause";
                break;
            case KeyEvent.KEYCODE_MENU:			//82
                code = 194;
                key = "Menu";
                break;
            case KeyEvent.KEYCODE_PROG_RED:		//183
            // Page Up and Page Down share the codes of the red and blue keys.
            case KeyEvent.KEYCODE_PAGE_UP:	    //92
                code = 180;
                key = "Red";
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:	//184
                code = 181;
                key = "Green";
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:	//185
                code = 182;
                key = "Yellow";
                break;
            case KeyEvent.KEYCODE_PROG_BLUE:	//186
            case KeyEvent.KEYCODE_PAGE_DOWN:	//93
                code = 183;
                key = "Blue";
                break;
            case 500:
                code = 90;
                key = "Search";
                break;
            case 501:
                code = 91;
                key = "Favorite";
                break;
            case 502:
                code = 92;
                key = "Bookmark";
                break;
            default:
                LogUtils.debug(TAG, "Unknown key -- " + keyCode);
                break;
        }

        LogUtils.debug(TAG, "    translate key " + keyCode + " ----> " + code + ", key = " + key);
        notifyKeyEvent(code);
        LogUtils.debug(TAG, "leave webviewKeyEvent : return " + ret);

        return ret;
    }

    private void notifyKeyEvent(int code) {
        LogUtils.debug(TAG, "notifyKeyEvent,code = " + code);
        // Creates a bubbling, cancelable keydown that sets both keyCode and which, and dispatches
        // it on document.body. It goes through the overridden loadUrl, so a failure is reported as
        // a page error.
        loadUrl("javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode=" + code + ";e.which=" + code + ";document.body.dispatchEvent(e);})()");
    }

    @Override
    public void loadUrl(String url) {
        // Catches any Throwable and reports it to the status listener as
        // WEB_VIEW_CLIENT_STATUS_ERR with code -1 instead of throwing, so callers such as load
        // never see the failure.
        try {
            super.loadUrl(url);
        } catch (Throwable t) {
            LogUtils.debug(TAG, "Fail to load url : " + url + ", because of " + t.toString());
            mBesTVWebViewClient.reportError(url);
        }
    }

    @Override
    public BesTVWebViewClient getWebViewClient() {
        return this.mBesTVWebViewClient;
    }

    //获取缩放比例
    private int getViewScale() {
        mViewSize = getDisplaySize();
        mPageSize = getPageSize();

        int scale = 0;

        // Integer percent of display width over design width. A 1920-pixel-wide display gives
        // 1920*100/1280 = 150; a 1280-wide one gives 100. Height plays no part.
        scale = mViewSize.x * 100 / mPageSize.x;

        LogUtils.debug(TAG, "getScale : " + scale);
        return scale;
    }

    //获取实际的显示分辨率
    private Point getDisplaySize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        LogUtils.debug(TAG, "getDisplaySize : widthPixels = " + dm.widthPixels
                + ", heightPixels = " + dm.heightPixels
                + ", density = " + dm.density
                + ", densityDpi=" + dm.densityDpi
                + ", xdpi=" + dm.xdpi
                + ", density=" + dm.density);
        // Takes the screen metrics from resources, not the laid-out size of this view.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    //获取网页设计的分辨率
    private Point getPageSize() {
        // 默认页面使用720P分辨率设计
        return new Point(1280, 720);
    }

    public void setStartUrl(String url) {
        this.mStartUrl = url;
    }

    public String getStartUrl() {
        return this.mStartUrl;
    }

    public void load() {
        LogUtils.debug(TAG, "load url : " + this.mStartUrl);
        try {
            // loadUrl handles its own failures, so clearing the view, recording mLastStartUrl and
            // showing normally still run after a failed load.
            loadUrl(this.mStartUrl);
            clearView();
            mLastStartUrl = mStartUrl;
            show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void show() {
        LogUtils.debug(TAG, "call show");
        // Visibility is changed only when the view is not already visible.
        if (View.VISIBLE != getVisibility()) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        LogUtils.debug(TAG, "call hide");
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    public void resetStat() {
        // Cancels the client's pending load timeout and clears its timeout flag, so status reports
        // resume. Requires initView to have run.
        mBesTVWebViewClient.resetStat();
    }

    public void setKeyMode(int keyMode) {
        LogUtils.debug(TAG, "[setKeyMode], keyMode: " + keyMode);
        mKeyMode = keyMode;
    }

    public int getKeyMode() {
        return mKeyMode;
    }

}
