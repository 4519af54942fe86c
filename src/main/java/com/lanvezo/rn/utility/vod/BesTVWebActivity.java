/*
 * Hosts a web page laid over a video SurfaceView, and passes remote keys, load status and player
 * setup between the two. onCreate inflates the layout. whenCreate then wires the web view to the
 * chrome and view clients, which call back here with progress and load status, and registers the
 * JS bridges. whenIntent reads the start URL. The page loads only once the surface exists: at once
 * if it is already valid, otherwise from the surface callback, which also creates the player and
 * adds the MediaPlayer bridge. A failed load shows a lazily inflated error view that handles keys
 * until the user retries or exits.
 */
package com.lanvezo.rn.utility.vod;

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

import com.lanvezo.ott.proxy.qos.PageVisitedLog;
import com.lanvezo.ott.proxy.qos.QosBaseActivity;
import com.lanvezo.ott.rn.webapp.R;
import com.lanvezo.rn.utility.bean.FrameworkContext;
import com.lanvezo.rn.utility.bean.MediaControlItem;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.UIUtils;
import com.lanvezo.rn.utility.ui.BesTVWebView;
import com.lanvezo.rn.utility.ui.MediaController;

public class BesTVWebActivity extends QosBaseActivity implements View.OnTouchListener,
    BesTVWebChromeClient.BesTVWebChromeClientProgListener,
    BesTVWebViewClient.BesTVWebViewClientStatusListener {
  private static final String TAG = "BesTVWebActivity";

  BesTVWebView mWebView = null;
  SurfaceView mSurfaceView = null;
  View mErrView = null;
  TextView tvMarquee = null;

  BesTVJSSystem mBesTVJSSystem = null;
  BesTVJSInterface mBesTVJSInterface = null;
  BesTVAuth besTVAuth = null;
  BesTVWebViewClient mBesTVWebViewClient = null;
  BesTVWebChromeClient mBesTVWebChromeClient = null;

  GestureDetector mGestureDetector = null;
  /**
   * Holds the delayed single-back runnable, so a second back press can cancel it with
   * removeCallbacksAndMessages(null).
   */
  Handler appHandler = new Handler();

  PlayerAdapter player = null;
  FrameLayout bodyView = null;

  /**
   * Time of the last back press while the page is shown. A second press within 250 ms of it closes
   * the app through autoClose.
   */
  long exitTime = 0L;
  /**
   * Set true in whenCreate and never reset in this class. It gates whether keys reach the page.
   */
  boolean mbShowWebView = false;
  String mStartPage = null;
  /**
   * URL of the last failed load. Center or Enter on the error view reloads it.
   */
  String mLoadErrPage = null;
  String mJSCallBack = null;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.d(TAG, "onCreate");
    super.onCreate(savedInstanceState);

    // Inflated with a null parent, so bodyView is the layout root itself. The same view is later
    // handed to LoadingHandler and FrameworkContext.
    bodyView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.webview_play_rn, null);
    setContentView(bodyView);

    // Must run before whenIntent, because whenIntent uses mSurfaceView, mWebView and the sc
    // callback that this sets up.
    whenCreate();
    whenIntent(getIntent());
  }

  /**
   * Reuses the existing web view and player; only the start page is read again and the surface
   * callback is registered again.
   */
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
    // Both objects are created in whenCreate, so this assumes onCreate completed.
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
   * Finishes the activity and clears the play context held by the FrameworkContext singleton. The
   * exit paths in this class all go through here.
   */
  private void WebactivityFinish() {
    finish();
    FrameworkContext.getInstance().setPlayContext(null);
  }

  /**
   * Tears down the player, the web view and the MediaController singleton. Any exception is caught
   * here, so onDestroy still reaches super.onDestroy.
   */
  private void Recycle() {
    try {
      if (player != null) {
        player.destroy();
      }
      if (mWebView != null) {
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
        mWebView = null;
      }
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

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {

    Logger.d(TAG, "onKeyDown(" + keyCode + ", " + event + ").");

    boolean ret = false;

    // While the client's last status is an error, any key finishes the activity and is still
    // passed to super.
    if (!mBesTVWebViewClient.isValid()) {
      WebactivityFinish();
      Logger.d(TAG, "load url seems invalid, system exit.");
      ret = super.onKeyDown(keyCode, event);
    } else if (KeyAdapter.keyIntercept(keyCode, event)) {
      ret = true;
    } else {
      ret = false;
      // getErrorView inflates the stub on first use, so reading visibility here may inflate it.
      mErrView = getErrorView();
      if (mErrView.getVisibility() == View.VISIBLE) {
        // just look when error
        ret = errviewKeyEvent(keyCode, event);
      } else if (mbShowWebView && !ret && KeyEvent.KEYCODE_BACK == keyCode) {
        Logger.d(TAG, "" + (System.currentTimeMillis() - exitTime));
        if (System.currentTimeMillis() - exitTime < 250) {
          mBesTVJSSystem.autoClose();
          appHandler.removeCallbacksAndMessages(null);
        } else {
          Logger.d(TAG, "waiting exit cmd...");
          exitTime = System.currentTimeMillis();
          appHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              // When no second press came within the window, the original back event is sent to
              // the page.
              eventKeyAdapter(keyCode, event);
            }
          }, 250);
        }

        // Returns true for both presses, so super never sees back while the page is shown.
        return true;
      }

      if (!ret) {
        ret = super.onKeyDown(keyCode, event);
      }
    }

    return ret;
  }

  @Override
  public void onWebViewClientStatus(String url, int status, int code) {
    Logger.d(TAG, "onWebViewClientStatus(" + url + ", " + status + ", " + code + ").");

    boolean showErrInfo = false;
    switch (status) {
      case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR:
        mLoadErrPage = url;
        showErrInfo = true;
        break;
      default:
        break;
    }

    showErrView(showErrInfo);
  }

  private void whenCreate() {
    tvMarquee = (TextView) findViewById(R.id.txtMarquee);
    mSurfaceView = (SurfaceView) findViewById(R.id.sv);
    mWebView = (BesTVWebView) findViewById(R.id.wv);
    mWebView.setWebActivity(this);
    UIUtils.initWebView(mWebView);

    // Cache files go under the app's own cache directory.
    WebSettings settings = mWebView.getSettings();

    settings.setAppCachePath(getCacheDir().getAbsolutePath());

    mBesTVWebChromeClient = new BesTVWebChromeClient();
    mBesTVWebChromeClient.setProgListener(this);
    mWebView.setWebChromeClient(mBesTVWebChromeClient);

    mBesTVWebViewClient = new BesTVWebViewClient();
    mBesTVWebViewClient.setStatusListener(this);
    // Both clients are set before any loadUrl, so the first page already reports progress and
    // status to this activity.
    mWebView.setWebViewClient(mBesTVWebViewClient);

    mbShowWebView = true;

    // LoadingHandler gets handler, whose message 1001 is routed back to
    // player.loading.setPosition.
    LoadingHandler loading = new LoadingHandler(bodyView, handler);
    loading.init();

    player =
        new PlayerAdapter(BesTVWebActivity.this.getApplicationContext(), mSurfaceView, tvMarquee,
            loading);
    MediaController.getInstance().setMediaAdapter(new MediaControlItem(player));

    FrameworkContext.getInstance().setContext(this.getBaseContext());
    FrameworkContext.getInstance().setHandler(handler);
    FrameworkContext.getInstance().setBodyView(bodyView);

    // The "Log", "App" and "BesTVAuth" bridges are added now; "MediaPlayer" is added only once the
    // surface exists.
    mBesTVJSSystem = new BesTVJSSystem(this, player, handler);
    besTVAuth = new BesTVAuth(this, PlayController.getPlayContext());
    mWebView.addJavascriptInterface(new Logger(), "Log");
    mWebView.addJavascriptInterface(mBesTVJSSystem, "App");
    mWebView.addJavascriptInterface(besTVAuth, "BesTVAuth");
  }

  private void whenIntent(Intent intent) {
    Logger.d(TAG, "onIntent");
    mStartPage = PlayController.getHomeUrl(intent);
    // An empty start URL ends the activity without loading anything.
    if (mStartPage.equals("")) {
      WebactivityFinish();
    } else {

      SurfaceHolder sh = mSurfaceView.getHolder();
      // Removing sc before adding it keeps repeated intents from registering the callback twice.
      sh.removeCallback(sc);
      sh.addCallback(sc);
      // If the surface is already valid, for example on a new intent, surfaceCreated will not fire
      // again, so the page is loaded here instead.
      if (sh.getSurface() != null && sh.getSurface().isValid()) {
        mWebView.loadUrl(mStartPage);
      }
    }
  }

  @Override
  public void onWebChromeClientProg(int progress) {
    Logger.d(TAG, "load page " + progress + "%...");
    // Every progress value from the chrome client is passed to the JS system.
    mBesTVJSSystem.showProgress(progress);
  }

  /**
   * Back and key 236 finish the activity; center and Enter retry mLoadErrPage. Other keys return
   * false, so onKeyDown passes them to super.
   */
  private boolean errviewKeyEvent(int keyCode, KeyEvent event) {
    boolean ret = false;

    Logger.d(TAG, "enter errviewKeyEvent(" + keyCode + ", " + event + ").");

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
      case 236:
        WebactivityFinish();
        ret = true;
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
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
   * Public entry for keys aimed at the page. It asks the web view for focus when the view reports
   * it is not focusable. Back always returns false here and is never forwarded.
   */
  public boolean webviewHandleKey(int keyCode, KeyEvent event) {
    boolean ret = false;
    Logger.d("BesTVWebOnline", "webview keyevent action...");

    View currentFocus = mWebView;
    if (!currentFocus.isFocusable()) {
      currentFocus.requestFocus();
    }

    if (KeyAdapter.keyIntercept(keyCode, event)) {
      ret = true;
    } else if (KeyEvent.KEYCODE_BACK == keyCode) {
      // back key is not forwarded to the web view
    } else if (mbShowWebView) {
      ret = eventKeyAdapter(keyCode, event);
    }

    return ret;
  }

  /**
   * Inflates the stub once and caches the view. It is made focusable so requestFocus in
   * showErrView can move focus onto it.
   */
  private View getErrorView() {
    if (mErrView == null) {
      ViewStub viewStub = (ViewStub) findViewById(R.id.viewError);
      viewStub.inflate();
      mErrView = findViewById(R.id.err_layout);
      mErrView.setFocusable(true);
      mErrView.setFocusableInTouchMode(true);
    }
    return mErrView;
  }

  /**
   * Acts only when the visibility actually changes, so repeated status reports do not re-request
   * focus. Focus goes to the error view when it is shown, and back to the web view when it is
   * hidden.
   */
  public void showErrView(boolean show) {
    Logger.d(TAG, "showErrView(" + show + ")");

    mErrView = getErrorView();

    int errViewVisible = View.GONE;
    if (show) {
      errViewVisible = View.VISIBLE;
    }

    if (null != mErrView && errViewVisible != mErrView.getVisibility()) {
      mErrView.setVisibility(errViewVisible);
      mErrView.setBackgroundResource(R.drawable.err_bg);

      // focus the error view when shown, otherwise the web view
      if (errViewVisible == View.VISIBLE) {
        mErrView.requestFocus();
      } else if (mWebView != null) {
        mWebView.requestFocus();
      }
    }
  }

  /**
   * Forwards only key-down events, and only while the error view is hidden; in every other case it
   * returns false.
   */
  private boolean eventKeyAdapter(final int keyCode, final KeyEvent event) {
    boolean ret = false;
    Logger.d(TAG, "key handler...");
    mErrView = getErrorView();

    if (mbShowWebView && mErrView.getVisibility() != View.VISIBLE) {
      boolean bKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN);
      if (!bKeyDown) {
        Logger.d("BesTVWebOnline", "leave webviewKeyEvent, not key-down");
        return ret;
      }

      ret = KeyAdapter.webviewKeyEvent(this, keyCode, event);
    } else {
      Logger.d("BesTVWebOnline", "leave webviewKeyEvent, webview is not visible or errview is visible.");
    }

    return ret;
  }

  /**
   * The surface drives player setup. surfaceCreated gives the display size to BesTVJSCallBack,
   * creates the player, binds the MediaPlayer bridge and the client's player, then loads the start
   * page. The page therefore always loads after the bridge exists. surfaceDestroyed stops the
   * player and catches any Throwable.
   */
  private SurfaceHolder.Callback sc = new SurfaceHolder.Callback() {
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      Point viewSize = UIUtils.getDisplaySize(getWindowManager());

      BesTVJSCallBack.getInstance().setWebView(mWebView);
      BesTVJSCallBack.getInstance().setViewSize(viewSize);
      // Clears the page size so the new page starts without one.
      BesTVJSCallBack.getInstance().setPageSize(null);

      Logger.d(TAG, "sc.surfaceCreated()");
      player.create();

      mBesTVJSInterface = new BesTVJSInterface();
      mWebView.addJavascriptInterface(mBesTVJSInterface, "MediaPlayer");

      mBesTVJSInterface.initMediaPlayer(player);
      mBesTVJSInterface.setHandler(handler);
      mBesTVWebViewClient.initMediaPlayer(player);
      Logger.d(TAG, "WebView.isPause:" + BesTVWebView.isPause);
      mWebView.loadUrl(mStartPage);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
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
   * Shared through FrameworkContext, BesTVJSSystem and BesTVJSInterface. Message 1001 repositions
   * the loading indicator; other codes are ignored.
   */
  public Handler handler = new Handler() {
    public void handleMessage(final Message msg) {
      switch (msg.what) {
        case 1001:
          player.loading.setPosition(msg);
          break;
      }
    }
  };

  /**
   * Posted to handler, so the focus change and reload run on that handler's thread whichever
   * thread calls refresh.
   */
  public void refresh() {

    handler.post(new Runnable() {
      @Override
      public void run() {
        Logger.d(TAG, "reload page...");
        try {
          if (null != mWebView) {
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
    if (mPageVisitedLog == null) {
      mPageVisitedLog = new PageVisitedLog();
      mPageVisitedLog.setPageName("WebVMainPage");
    }
  }
}
