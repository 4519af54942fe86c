/*
 * Tracks each page load as a status code in mStatus and reports every change to one listener,
 * together with the URL and an error code. onPageStarted stops the load early when the device has
 * no network, onPageFinished treats a page that loaded no resources as an error, and
 * onReceivedError forwards the platform error code. Navigation always stays inside the same view,
 * except that tel: links are dropped. checkValidate is separate from this flow and probes a URL
 * with an HTTP HEAD request.
 */
package com.lanvezo.ott.rn.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.EOFException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 网页打开时回调类扩展
 */
public class BesTVWebViewClient
        extends WebViewClient {
    private static final String TAG = BesTVWebViewClient.class.getSimpleName();
    /**
     * ERR is reported with -1 for load exceptions and a missing network, 0 when a page loaded no
     * resources, and the platform code from onReceivedError; the other states use 0.
     */
    public static final int WEB_VIEW_CLIENT_STATUS_IDLE = 0x00;
    public static final int WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK = 0x01;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADING = 0x02;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADED = 0x03;
    public static final int WEB_VIEW_CLIENT_STATUS_ERR = 0xff;

    public interface BesTVWebViewClientStatusListener
    {
        /**
         * Called on every status change; only one listener is held, and a null listener silences
         * all reports.
         */
        public void onWebViewClientStatus(String url, int status, int statusCode);
    };

    // 当前页面url
    public String mCurPage = null;
    // 加载的url
    public String murlload = null;

    // WebView对象
    public WebView mView = null;
    // 状态监听器
    public BesTVWebViewClientStatusListener mStatusListener = null;

    // 资源加载标志
    public boolean mbLoadRes = false;
    // 状态标志
    public int mStatus = 0;

    /**
     * 设置状态监听器
     * @param listener　监听器
     */
    public void setStatusListener(BesTVWebViewClientStatusListener listener) {
        mStatusListener = listener;
    }	/* setStatusListener */

    /**
     * 上报错误信息
     * @param url 页面地址
     */
    public void reportError(String url) {
        if(mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(url, WEB_VIEW_CLIENT_STATUS_ERR, -1);
        }
    }	/* reportError */

    /**
     * 上报状态（上报的是当前的mStatus）
     * @param url 页面地址
     * @param status 状态
     * @param statusCode 错误码
     */
    public void reportStatus(String url, int status, int statusCode) {
        if(mStatusListener != null) {
            // The status argument is ignored, so callers must update mStatus before calling.
            mStatusListener.onWebViewClientStatus(url, mStatus, statusCode);
        }
    }	/* reportStatus */

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Set by any resource request during a load; it is reset in onPageStarted and read in
        // onPageFinished.
        mbLoadRes = true;
    }	/* onLoadResource */

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        mStatus = WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK;
        reportStatus(url, mStatus, 0);

        // With no connection the listener gets CHECK_NETWORK and then ERR, the load is stopped,
        // and both super.onPageStarted and the LOADING report are skipped.
        if(!HttpUtils.isNetConnected(view.getContext())) {
            mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
            reportStatus(url, mStatus, -1);

            view.stopLoading();

        } else {

            super.onPageStarted(view, url, favicon);

            mCurPage = url;
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;
            // Cleared here so that a resource seen by an earlier page cannot mark this page as
            // loaded.
            mbLoadRes = false;

            LogUtils.debug(TAG, "onPageStarted(" + view + ", " + url + ")", new Object[0]);
            reportStatus(url, mStatus, 0);
        }
    } /* onPageStarted */

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        LogUtils.debug(TAG, "onPageFinished(" + view + ", " + url + "), status is " + mStatus + ", loadRes-flag is " + mbLoadRes, new Object[0]);
        // An error already recorded for this load, by onReceivedError or the network check, is
        // kept rather than overwritten with LOADED.
        if(WEB_VIEW_CLIENT_STATUS_ERR != mStatus) {
            // 未加载任何资源，视为错误
            if(!mbLoadRes) {
                mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
                reportStatus(url, mStatus, 0);
            } else {
                mStatus = WEB_VIEW_CLIENT_STATUS_LOADED;
                reportStatus(url, mStatus, 0);
            }
        }
    } /* onPageFinished */

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Stops and blanks the view, then sends ERR with the platform errorCode and failing URL
        // straight to the listener, bypassing reportStatus.
        view.stopLoading();
        view.clearView();

        LogUtils.debug(TAG, "onReceivedError(" + view + ", " + errorCode + ", " + description + ", " + failingUrl + ")", new Object[0]);

        mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
        if(mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(failingUrl, mStatus, errorCode);
        }
    } /* onReceivedError */

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        LogUtils.debug(TAG, "onReceivedSslError : SSL error = " + error, new Object[0]);
        // Cancelling refuses the page whenever there is a certificate error.
        handler.cancel();
    }	/* onReceivedSslError */

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        LogUtils.debug(TAG, "shouldOverrideUrlLoading : url = " + url, new Object[0]);

        // tel: 链接不加载
        if((StringUtils.isNotNull(url)) && (url.startsWith("tel:")))
        {
        }
        else
        {
            view.loadUrl(url);
        }
        // Returning true stops WebView from handling the navigation itself; non-tel URLs are
        // loaded again through view.loadUrl, which on a BesTVWebView goes through its
        // error-reporting override.
        return true;
    }	/* shouldOverrideUrlLoading */

    /**
     * 使用web方式检测页面地址是否有效
     * @param url 页面地址
     * @param status HTTP状态码
     * @return true/false(有效/无效)
     */
    public boolean checkValidate(String url, Integer status) {
        boolean ret = true;

        int httpErr = 200;

        LogUtils.debug(TAG, "enter checkValidate : url = " + url, new Object[0]);

        if ((url.startsWith("http://")) || (url.startsWith("file://"))) {
            try {
                URL validatedURL = new URL(url);
                URLConnection conn = validatedURL.openConnection();
                if (!(conn instanceof HttpURLConnection)) {
                    conn.getInputStream().close();
                } else {
                    HttpURLConnection cn = (HttpURLConnection) conn;
                    // Redirects are not followed, so a 301 or 302 answer counts as valid.
                    cn.setInstanceFollowRedirects(false);
                    //value 为： HEAD,GET,POST 中的任意一个，必须为大写。
                    cn.setRequestMethod("HEAD");
                    //连接超时时间为3秒
                    cn.setConnectTimeout(3000);
                    cn.connect();
                    httpErr = cn.getResponseCode();
                    cn.disconnect();
                }

                // Only 404, 500 and 504 mark the URL invalid; a HEAD answer of 403, for example,
                // returns true.
                switch (httpErr) {
                    case 404:
                    case 500:
                    case 504:
                        ret = false;
                        break;
                    default:
                        break;
                }

            } catch (EOFException e1) {
                // An EOFException leaves ret true, so the URL counts as valid.
                e1.printStackTrace();
            } catch (Throwable e1) {
                // Any other failure, such as a connect timeout after 3000 ms or a malformed URL,
                // is logged as status 500 and returns false.
                httpErr = 500;
                e1.printStackTrace();
                ret = false;
            }
        }

        LogUtils.debug(TAG, "leave checkValidate : return " + ret + ", status = " + httpErr, new Object[0]);
        return ret;
    }	/* checkValidate */
}	/* BesTVWebViewClient */
