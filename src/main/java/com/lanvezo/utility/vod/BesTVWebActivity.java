/*
 * Hosts a web page in a full-screen activity and connects it to a native video player drawn on a
 * SurfaceView beneath it. onCreate builds the views, the chrome and view clients, the
 * PlayerAdapter and the JavaScript bridges. whenIntent then reads the start URL and waits for the
 * surface, and the SurfaceHolder callback creates the player, adds the MediaPlayer bridge and only
 * then loads the page. Page status from the view client shows or hides a lazily inflated error
 * view. Key presses pass through a chain: global interception, the error view, a double-press BACK
 * check and finally the page. The shared handler carries loading-indicator updates and is also
 * handed to FrameworkContext and the JS objects.
 */
package com.lanvezo.utility.vod;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.utility.bean.FrameworkContext;
import com.lanvezo.utility.bean.MediaControlItem;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.UIUtils;
import com.lanvezo.utility.ui.BesTVWebView;
import com.lanvezo.utility.ui.MediaController;

public class   BesTVWebActivity extends BesTVBaseActivity implements View.OnTouchListener, BesTVWebChromeClient.BesTVWebChromeClientProgListener, BesTVWebViewClient.BesTVWebViewClientStatusListener {

    private static final String TAG = "BesTVWebActivity";

    BesTVWebView    mWebView = null;
    SurfaceView     mSurfaceView = null;
    View            mErrView = null;

    TextView        tvMarquee = null;
    BesTVJSSystem   mBesTVJSSystem = null;
    BesTVJSInterface   mBesTVJSInterface = null;
    BesTVAuth   besTVAuth = null;
    BesTVWebViewClient  mBesTVWebViewClient = null;
    BesTVWebChromeClient    mBesTVWebChromeClient = null;

    GestureDetector mGestureDetector = null;
    /**
     * Kept apart from handler so that removeCallbacksAndMessages(null) in onKeyDown cancels only
     * the delayed BACK forward, not loading updates.
     */
    Handler appHandler = new Handler();

    PlayerAdapter player = null;

    FrameLayout   bodyView = null;

    /**
     * Time of the last BACK that started the 250 ms wait; because it starts at 0, the first BACK
     * always waits.
     */
    long    exitTime = 0;
    boolean   mbShowWebView = false;
    /**
     * Page loaded when the surface is created, on a new intent while the surface is valid, and by
     * refresh.
     */
    String    mStartPage = null;
    /**
     * URL that last reported ERR; ENTER on the error view reloads it.
     */
    String    mLoadErrPage = null;
    String      mJSCallBack = null;

    /**
     * Registered in whenIntent. The page is loaded from here so that the player and the
     * MediaPlayer bridge exist before any script runs. surfaceDestroyed stops and closes the
     * player and swallows any error so teardown continues.
     */
    private SurfaceHolder.Callback sc = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            Point viewSize = UIUtils.getDisplaySize(getWindowManager());
            // BesTVJSCallBack gets the web view and the display size before the page loads, and
            // its page size is reset to null for the new page.
            BesTVJSCallBack.getInstance().setWebView(mWebView);
            BesTVJSCallBack.getInstance().setViewSize(viewSize);
            BesTVJSCallBack.getInstance().setPageSize(null);

            Logger.d(TAG, "sc.surfaceCreated()");
            // The player needs the now-valid surface, so it is created here rather than in
            // onCreate.
            player.create();

            mBesTVJSInterface = new BesTVJSInterface();

            // Added before the loadUrl below so that the page it loads can see the MediaPlayer
            // object.
            mWebView.addJavascriptInterface(mBesTVJSInterface, "MediaPlayer");
            mBesTVJSInterface.initMediaPlayer(player);
            mBesTVJSInterface.setHandler(handler);

            mBesTVWebViewClient.initMediaPlayer(player);

            Logger.d(TAG, "WebView.isPause:"+ BesTVWebView.isPause);
            mWebView.loadUrl(mStartPage);
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d(TAG, "sc.surfaceDestroyed()");
            try {
                player.stopAndclose();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared with LoadingHandler, BesTVJSSystem, the MediaPlayer bridge and FrameworkContext;
     * message 1001 moves the loading indicator, and other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        switch (msg.what) {
            // loading indicator position update
            case 1001:
                player.loading.setPosition(msg);
                break;
        }
        }
    };


    @Override
	public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent and kept in bodyView because LoadingHandler and
        // FrameworkContext need the root layout.
        bodyView = (FrameLayout)inflater.inflate(R.layout.activity_web, null);
        setContentView(bodyView);

        whenCreate();
        whenIntent(getIntent());
	}


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        whenIntent(intent);
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Logger.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop");

        // Lets the App and BesTVAuth bridges react when the activity leaves the screen.
        mBesTVJSSystem.onActivityStop();
        besTVAuth.onActivityStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy");
        Recycle();
        super.onDestroy();
    }

    /**
     * Asks the activity to finish, then clears the play context held by FrameworkContext.
     */
    private void WebactivityFinish(){
        finish();
        FrameworkContext.getInstance().setPlayContext(null);
    }

    /**
     * Destroys the player, then hides and destroys the web view and drops the reference so that
     * later null checks see it gone, then resets the MediaController singleton. Any exception is
     * printed and swallowed so that onDestroy still reaches super.
     */
    private void Recycle(){
        try {
            if(player != null) {
                player.destroy();
            }

            if(mWebView != null) {
                mWebView.setVisibility(View.GONE);

                mWebView.destroy();
                mWebView = null;
            }

            // stop and reset mediaController
            MediaController.getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.d(TAG, "onTouch(" + v + ", " + event + ").");

        boolean ret = mGestureDetector.onTouchEvent(event);

        return ret;
    }

	/**
	 * Routes a key in order. If the view client's status is ERR, the activity finishes and the key
	 * falls to the base class. Otherwise KeyAdapter.keyIntercept may consume it. Otherwise a
	 * visible error view handles it through errviewKeyEvent. Otherwise BACK is held for a
	 * double-press check, and other keys fall to super.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Logger.d(TAG, "onKeyDown(" + keyCode + ", " + event + ").");

		boolean ret = false;

        // invalid url
        if(! mBesTVWebViewClient.isValid())
        {
            WebactivityFinish();

            Logger.d(TAG, "load url seems invalid, system exit.");
            ret = super.onKeyDown(keyCode, event);
        }

        // global key
        else if (KeyAdapter.keyIntercept(keyCode, event)) {
            ret = true;
        }

        else {
            // err view(default)
            ret = false;
            mErrView = getErrorView();
            if (mErrView.getVisibility() == View.VISIBLE) {
                ret = errviewKeyEvent(keyCode, event);
            }
            else if(mbShowWebView && ! ret) {
                if(KeyEvent.KEYCODE_BACK == keyCode) {
                    Logger.d(TAG, "" + (System.currentTimeMillis() - exitTime));
                    // Two BACK presses less than 250 ms apart close the app through autoClose and
                    // cancel the pending forward. Example: BACK at 1000 ms posts a forward for
                    // 1250 ms; a second BACK at 1180 ms gives 180 < 250, so autoClose runs and the
                    // forward never fires.
                    if ((System.currentTimeMillis() - exitTime) < 250) {
                        mBesTVJSSystem.autoClose();
                        appHandler.removeCallbacksAndMessages(null);
                    } else {
                        Logger.d(TAG, "waiting exit cmd...");
                        exitTime = System.currentTimeMillis();
                        // A single BACK reaches the page, through eventKeyAdapter, only after 250
                        // ms pass with no second press.
                        appHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eventKeyAdapter(keyCode, event);
                            }
                        }, 250);
                    }
                    // BACK is consumed in both branches, so the base class never finishes the
                    // activity for it.
                    return true;
                }
                ret = false;
            }

            if(!ret) {
                ret = super.onKeyDown(keyCode, event);
            }
        }

		return ret;
	}

    @Override
    public void onWebViewClientStatus(String url, int status, int code) {
        Logger.d(TAG, "onWebViewClientStatus(" + url + ", " + status + ", " + code + ").");

        boolean show = false;

        switch (status) {
            case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR:
                mLoadErrPage = url;
                show = true;
                break;

            default:
                break;
        }

        showErrView(show);
    }

    /**
     * Order matters here. LoadingHandler needs bodyView and handler, PlayerAdapter needs the
     * loading handler, and BesTVJSSystem needs the player, so they are built in that sequence. The
     * Log, App and BesTVAuth bridges are added here; MediaPlayer is added later in surfaceCreated.
     */
    private void whenCreate() {

        tvMarquee = (TextView) findViewById(R.id.tv_marquee);

        mSurfaceView = (SurfaceView) findViewById(R.id.surface);
        mWebView = (BesTVWebView)findViewById(R.id.webView);
        mWebView.setWebActivity(this);

        UIUtils.initWebView(mWebView);

        WebSettings settings = mWebView.getSettings();
        // App cache files go under the activity's cache directory.
        settings.setAppCachePath(getCacheDir().getAbsolutePath());

        mBesTVWebChromeClient = new BesTVWebChromeClient();
        mBesTVWebChromeClient.setProgListener(this);

        mWebView.setWebChromeClient(mBesTVWebChromeClient);

        mBesTVWebViewClient = new BesTVWebViewClient();
        mBesTVWebViewClient.setStatusListener(this);

        mWebView.setWebViewClient(mBesTVWebViewClient);

        mbShowWebView = true;

        LoadingHandler loading = new LoadingHandler(bodyView, handler);
        loading.init();

        player = new PlayerAdapter(getApplicationContext(), mSurfaceView, tvMarquee, loading);

        // Registers the player with the MediaController singleton, which Recycle later resets.
        MediaController.getInstance().setMediaAdapter(new MediaControlItem(player));

        FrameworkContext.getInstance().setContext(getBaseContext());
        FrameworkContext.getInstance().setHandler(handler);
        FrameworkContext.getInstance().setBodyView(bodyView);

        mBesTVJSSystem = new BesTVJSSystem(this, player, handler);

        // BesTVAuth takes the current play context from PlayController.
        besTVAuth = new BesTVAuth(this, PlayController.getPlayContext());

        mWebView.addJavascriptInterface(new Logger(), "Log");
        mWebView.addJavascriptInterface(mBesTVJSSystem, "App");
        mWebView.addJavascriptInterface(besTVAuth, "BesTVAuth");
    }

    /**
     * Called from onCreate and onNewIntent; an empty home URL finishes the activity.
     */
    private void whenIntent(Intent intent) {
        Logger.d(TAG, "onIntent");

        mStartPage = PlayController.getHomeUrl(intent);
        if(mStartPage.equals("")) {
            WebactivityFinish();
        }
        else {
            SurfaceHolder sh = mSurfaceView.getHolder();
            // Removing before adding keeps sc registered only once when a new intent arrives on a
            // live activity.
            sh.removeCallback(sc);
            sh.addCallback(sc);
            // When the surface already exists, as on onNewIntent, surfaceCreated will not fire
            // again, so the page is loaded here directly. On first launch the surface is not yet
            // valid, and sc loads the page instead.
            if (sh.getSurface() != null && sh.getSurface().isValid()) {
                mWebView.loadUrl(mStartPage);
            }
        }
    }

    @Override
    public void onWebChromeClientProg(int progress) {
        Logger.d(TAG, "load page " + progress + "%...");
        // Forwards WebChromeClient progress, 0 to 100, to the App bridge.
        mBesTVJSSystem.showProgress(progress);
    }

    /**
     * BACK and key code 236 finish the activity, and ENTER or DPAD_CENTER reloads mLoadErrPage.
     * Other keys return false, so onKeyDown passes them to super.
     */
    private boolean errviewKeyEvent(int keyCode, KeyEvent event) {

        boolean ret = false;

        Logger.d(TAG, "enter errviewKeyEvent(" + keyCode + ", " + event + ").");

        switch (keyCode) {
            case 236:
            case KeyEvent.KEYCODE_BACK:
                WebactivityFinish();
                ret = true;
                break;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Logger.d(TAG, "call loadUrl(" + mLoadErrPage + ").");
                mWebView.loadUrl(mLoadErrPage);
                ret = true;
                break;

            default:
                break;
        }

        Logger.d(TAG, "leave errviewKeyEvent : return " + ret);

        return ret;
    }

    /**
     * Public key path that skips the error-view and double-BACK logic of onKeyDown. It focuses the
     * web view if that reports not focusable, lets KeyAdapter.keyIntercept take global keys,
     * returns false for BACK, and otherwise hands the key to eventKeyAdapter.
     */
    public boolean webviewHandleKey(int keyCode, KeyEvent event) {
        Logger.d("BesTVWebOnline", "webview keyevent action...");

        if (!mWebView.isFocusable()) {
            mWebView.requestFocus();
        }

        // web view(default)
        boolean ret = false;

        // global key
        if (KeyAdapter.keyIntercept(keyCode, event)) {
            ret = true;
        }
        else if(KeyEvent.KEYCODE_BACK == keyCode) {

        }
        else if(mbShowWebView) {
            ret = eventKeyAdapter(keyCode, event);
        }

        return ret;
    }

    /**
     * Inflates the ViewStub on first use and caches the result in mErrView. A ViewStub can only be
     * inflated once, so later calls must use the cache.
     */
    private View getErrorView() {

        if (mErrView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_errview);
            viewStub.inflate();

            mErrView = findViewById(R.id.vg_err_view);

            mErrView.setFocusable(true);
            mErrView.setFocusableInTouchMode(true);
        }

        return mErrView;
    }

    /**
     * Acts only when the visibility actually changes, so repeated status reports do not steal
     * focus. Focus moves to the error view when it appears and back to the web view when it hides.
     */
    public void showErrView(boolean show) {
        Logger.d(TAG, "showErrView(" + show + ")");

        mErrView = getErrorView();
        int errViewVisible = show ? View.VISIBLE : View.GONE;

        if(mErrView != null) {
            if (errViewVisible != mErrView.getVisibility()) {
                mErrView.setVisibility(errViewVisible);
                mErrView.setBackgroundResource(R.drawable.loading);

                if(errViewVisible == View.VISIBLE) {
                    mErrView.requestFocus();
                }
                else if(mWebView != null) {
                    mWebView.requestFocus();
                }
            }
        }
    }

    /**
     * Passes only ACTION_DOWN events to KeyAdapter.webviewKeyEvent, and only while the web view is
     * shown and the error view is hidden; everything else returns false. The delayed BACK forward
     * from onKeyDown also comes through here, so it is dropped if the error view appeared during
     * the 250 ms wait.
     */
    private boolean eventKeyAdapter(int keyCode, KeyEvent event){
        boolean ret = false;
        Logger.d(TAG, "key handler...");

        mErrView = getErrorView();
        if(mbShowWebView && mErrView.getVisibility() != View.VISIBLE){
            boolean bKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN);
            if (!bKeyDown) {
                Logger.d("BesTVWebOnline", "leave webviewKeyEvent, not key-down");
            }
            else {
                ret = KeyAdapter.webviewKeyEvent(BesTVWebActivity.this, keyCode, event);
            }
        }else{
            Logger.d("BesTVWebOnline", "leave webviewKeyEvent, webview is not visible or errview is visible.");
        }

        return ret;
    }

    /**
     * Posted to handler, so the reload runs on that handler's thread; it reloads mStartPage, not
     * the last failed page.
     */
    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "reload page...");

                try {
                    if(mWebView != null) {
                        mWebView.requestFocus();
                    }
                    mWebView.loadUrl(mStartPage);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setPageVisitedLogParam() {

    }

    /**
     * Reports a page visit with a fixed page name, using the enter and leave times kept by the
     * base activity.
     */
    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:"+TAG, "sendPageVisitedQosLog", new Object[0]);

        // page visited qos log
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("WebVMainPage");
        qosLog.setPageType(99);
        qosLog.setContentType(99);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);


        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }
}
