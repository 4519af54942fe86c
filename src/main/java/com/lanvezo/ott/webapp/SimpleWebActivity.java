/*
 * Shows one web page in a WebView, taking its address from the intent's "param" extra. onCreate
 * configures the WebView and sets its initial scale from screen width against a 1280-pixel-wide
 * page. It then wires clients that drive a progress bar and an error view and hands the intent to
 * processIntent, which new intents reuse. Subclasses hook in through addJavaScriptInterface,
 * called before any load, and beforeLoadUrl, which can rewrite the address. Load errors show the
 * error view, where Enter or the center key reloads, and Back walks the WebView history before
 * leaving.
 */
package com.lanvezo.ott.webapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class SimpleWebActivity extends BesTVBaseActivity {
    String mUrl;
    WebView mWebView;
    View mErrView;
    private ProgressBar mProgressBar;
    /**
     * mViewSize holds display pixels and mPageSize the fixed page size; both are set only in
     * getViewScale.
     */
    private Point mViewSize, mPageSize;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, the same default range a ProgressBar uses.
            mProgressBar.setProgress(newProgress);
        }

    };
    
    private WebViewClient mWebViewClient = new WebViewClient() {
        
        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Delegating keeps the base default of returning false, so the WebView itself loads
            // every link.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            
            LogUtils.debug("SimpleWebActivity", "onReceivedSslError : SSL error = " + error);
            // Cancelling stops loading the page with the certificate problem; no error view is
            // shown from this path.
            handler.cancel();
            
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Each cleanup step has its own try so a failure in stopLoading does not skip clearing
            // the view or showing the error view.
            try{
                view.stopLoading();
            }catch(Exception e){
                LogUtils.error("SimpleWebActivity", e.toString());
            }

            try{
                view.clearView();
            }catch(Exception e){
                LogUtils.error("SimpleWebActivity", e.toString());
            }
            showErrView(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968881);

        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);

        mWebView = (WebView) findViewById(R.id.ActJiFenWebView);
        // Set before any page loads; the value is a percentage computed by getViewScale.
        mWebView.setInitialScale(getViewScale());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        
        // Runs before processIntent so anything a subclass adds is in place before the first load.
        addJavaScriptInterface(mWebView);
        
        // Must come before processIntent, which calls showErrView and needs the inflated error
        // view.
        mErrView = getErrorView();
        
        processIntent(getIntent());
    }

    protected void addJavaScriptInterface(WebView webview) {
    	// do nothing
    }
    
    /**
     * Default returns the address unchanged; the intent is passed so subclasses can use other
     * extras.
     */
    protected String beforeLoadUrl(Intent it, String Url){
    	return Url;
    }
    /**
     * get Scale for webview
     * 
     * @return int scale
     */
    private int getViewScale() {
        int scale;

        mViewSize = getDisplaySize();
        mPageSize = getPageSize();
        // Integer percentage of display width over page width: 1920 gives 150, 1280 gives 100, and
        // 1366 gives 106 because the division truncates.
        scale = (mViewSize.x * 100) / mPageSize.x;

        LogUtils.debug("SimpleWebActivity", "getScale : " + scale);
        return scale;    
    }

    /**
     * get Size of Display
     * 
     * @return Point[Width , Height]
     */
    private Point getDisplaySize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        LogUtils.debug("SimpleWebActivity", "getDisplaySize : widthPixels = " + dm.widthPixels + ", heightPixels = "
                                   + dm.heightPixels
                                   + ", density = " + dm.density
                                   + ", densityDpi=" + dm.densityDpi
                                   + ", xdpi=" + dm.xdpi
                                   + ", density=" + dm.density);

        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * get Size of Page
     * 
     * @return Point[Width , Height]
     */
    private Point getPageSize() {
        // Fixed page size; only its width is used in the scale.
        return new Point(1280, 720);
    }

    @Override
    protected void onNewIntent(Intent it) {
        super.onNewIntent(it);
        processIntent(it);
    }

    protected void processIntent(Intent it) {

        try {
            // Stopping and resetting views first keeps the previous page or error view from
            // staying visible while the new address loads.
            mWebView.stopLoading();
            showErrView(false);
            hideWebView();
            if( it != null ) {
                mUrl = it.getStringExtra("param");
            } else {
                mUrl = null;
            }
            if( StringUtils.isNotNull(mUrl) ){
                // Only the lowercase "%3a" sequence becomes a colon; other encoded sequences,
                // including "%3A", are left as they are.
                mUrl = mUrl.replace("%3a", ":");
                LogUtils.debug("SimpleWebActivity", "SimpleWebActivity processIntent, url is " + mUrl);
                mWebView.loadUrl(beforeLoadUrl(it, mUrl)); 
                showWebView();      
            } else {
                showErrView(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            showErrView(true);
        }

    }


    public void showWebView() {
        LogUtils.debug("SimpleWebActivity", "call show");
        if (mWebView != null) {
            if (mWebView.getVisibility() != View.VISIBLE) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideWebView() {
        LogUtils.debug("SimpleWebActivity", "call hide");
        if (mWebView != null) {
            // INVISIBLE keeps the WebView's layout space, unlike GONE.
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        // Cleared after destroy so the null checks in showWebView, hideWebView and onKeyDown skip
        // it.
        mWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;

        // Back is consumed only while the WebView has history; otherwise the base class handles
        // it.
        if (mWebView!=null && mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    public void showErrView(boolean isShow) {
        LogUtils.debug("SimpleWebActivity", "showErrView(" + isShow + ")");
        // Null until getErrorView has run in onCreate.
        if (mErrView == null) {
            LogUtils.debug("SimpleWebActivity", "View is null");
            return;
        }

        int vis = isShow ? View.VISIBLE : View.GONE;
        if (mErrView != null) {
            if (vis != mErrView.getVisibility()) {
                mErrView.setVisibility(vis);
            }
        }
    }

    private View getErrorView() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.act_background);
        // Inflating replaces the stub in the hierarchy, so a later lookup of act_background
        // returns null and this method works only once.
        viewStub.inflate();
        View errorView = findViewById(R.id.errview);
        // Made focusable so it can receive the remote's key events through the listener below.
        errorView.setFocusable(true);
        errorView.setFocusableInTouchMode(true);
        errorView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Only key-down events are handled; Enter or the center key hides the error view
                // and reloads the current page, and any other key is left unhandled.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            showErrView(false);
                            mWebView.reload();
                            ret = true;
                            break;
                        default:
                            break;
                    }
                }
                return ret;
            }
        });

        return errorView;
    }
}
