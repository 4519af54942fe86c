/*
 * Tracks page-load progress and reports it to one listener as status codes. onPageStarted checks
 * connectivity, then moves to LOADING and arms an 8-second timer. onPageFinished cancels the timer
 * and reports LOADED or LOADING, and onReceivedError reports ERR. If the timer fires, it reports
 * an error and sets isTimeOut, which silences reportStatus until resetStat is called. mStatus is
 * shared by these callbacks and stays at ERR after an error until the next page start.
 */
package com.lanvezo.ott.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVWebViewClient extends WebViewClient {

    private static final String TAG = "BesTVWebViewClient";

    // 网页状态常量值定义
    public static final int WEB_VIEW_CLIENT_STATUS_IDLE             = 0;		// 空闲状态
    public static final int WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK    = 1;		// 检测网络
    public static final int WEB_VIEW_CLIENT_STATUS_LOADING          = 2;		// 加载网页
    public static final int WEB_VIEW_CLIENT_STATUS_LOADED           = 3;		// 网页加载完毕
    public static final int WEB_VIEW_CLIENT_STATUS_ERR              = 255;		// 出现错误

    /**
     * Milliseconds a started page may go without onPageFinished before it is reported as an error.
     */
    private static final int ERR_INTERVAL = 8000;

    public String mCurPage = null;
    private String mUrl;
    public BesTVWebViewClientStatusListener mStatusListener = null;
    public int mStatus = WEB_VIEW_CLIENT_STATUS_IDLE;
    private boolean isTimeOut = false;

    /**
     * Created with no argument, so it posts to the looper of the thread that constructs the
     * client.
     */
    Handler myHandler = new Handler();
    Runnable errorRun = new Runnable() {

        @Override
        public void run() {
            // Reports through reportError, which ignores isTimeOut, then sets the flag so later
            // reportStatus calls are dropped.
            reportError(mUrl);
            isTimeOut = true;
        }
    };

    // 网页加载状态监听
    public interface BesTVWebViewClientStatusListener {
        public void onWebViewClientStatus(String url, int nStatus, int errCode);

    }

    public void setStatusListener(BesTVWebViewClientStatusListener l) {
        mStatusListener = l;
    }

    public void reportError(String url) {
        if (mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(url, WEB_VIEW_CLIENT_STATUS_ERR, -1);
        }
    }

    public void reportStatus(String url, int nStatus, int errCode) {
        // Dropped after a timeout until resetStat clears isTimeOut; reportError and
        // onReceivedError are not gated this way.
        if (mStatusListener != null && !isTimeOut) {
            mStatusListener.onWebViewClientStatus(url, nStatus, errCode);
        }
    }

    // 开始加载网页
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mUrl = url;
        mStatus = WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK;
        reportStatus(url, mStatus, 0);
        // 网络连通性检测
        if (!HttpUtils.isNetConnected(view.getContext())) {
            // With no network, ERR is reported and the load stopped, and no timer is armed.
            mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
            reportStatus(url, mStatus, -1);
            // 停止加载网页资源
            view.stopLoading();
        } else {
            super.onPageStarted(view, url, favicon);
            // One timer is posted per page start; onPageFinished and resetStat remove every
            // pending one at once.
            myHandler.postDelayed(errorRun, ERR_INTERVAL);
            mCurPage = url;
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;
            LogUtils.debug(TAG, "onPageStarted(" + view + ", " + url + ")");
            reportStatus(url, mStatus, 0);
        }
    }

    // 结束加载网页
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);


        // Clears every pending timer, including any from earlier page starts.
        myHandler.removeCallbacksAndMessages(null);
        LogUtils.debug(TAG, "onPageFinished(" + view + ", " + url + "), status is " + mStatus);
        if (WEB_VIEW_CLIENT_STATUS_ERR != mStatus) {
            // A finish for a URL other than the last started one, mCurPage, is reported as still
            // LOADING; only a matching URL reaches LOADED.
            if (this.mCurPage != null && this.mCurPage.equals(url)) {
                mStatus = WEB_VIEW_CLIENT_STATUS_LOADED;
                reportStatus(url, mStatus, 0);
            } else {
                mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;
                reportStatus(url, mStatus, 0);
            }
        }
    }

    // 网页加载错误
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Stops and blanks the page, then reports the WebView's own error code, even after a
        // timeout.
        view.stopLoading();
        view.clearView();
        LogUtils.debug(TAG, "onReceivedError(" + view + ", " + errorCode + ", " + description + ", " + failingUrl + ")");
        mStatus = WEB_VIEW_CLIENT_STATUS_ERR;

        if (this.mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(failingUrl, mStatus, errorCode);
        }

    }

    // SSL证书错误时取消加载
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.debug(TAG, "onReceivedSslError : SSL error = " + error);
        // Cancelling aborts the load of any page with a certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.debug(TAG, "shouldOverrideUrlLoading : url = " + url);
        // tel: 链接不加载
        if (!StringUtils.isNotNull(url) || !url.startsWith("tel:")) {
            view.loadUrl(url);
        }
        return true;
    }

    public void resetStat() {
        // Cancels the pending timeout and clears the flag, so reportStatus delivers again.
        myHandler.removeCallbacksAndMessages(null);
        isTimeOut = false;
    }
}
