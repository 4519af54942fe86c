/*
 * Tracks a page load as a small state machine and reports each state to one listener, which the
 * activity uses to show or hide its error view. onPageStarted stops any playing video and checks
 * the network, moving to CHECK_NETWORK and then to ERR or LOADING. onLoadResource notes that
 * something was fetched, and onPageFinished turns LOADING into LOADED only if it was. isValid
 * tells whether the state is ERR, and checkValidate separately probes whether a URL is reachable.
 */
package com.lanvezo.utility.vod;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.ui.MediaController;
import com.lanvezo.utility.ui.ScrollBar;

import java.io.EOFException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BesTVWebViewClient extends WebViewClient {
    private static final String TAG = "BesTVWebOnline";

    public static final int WEB_VIEW_CLIENT_STATUS_IDLE = 0;
    public static final int WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK = 1;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADING = 2;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADED = 3;
    public static final int WEB_VIEW_CLIENT_STATUS_ERR = 0xFF;

    public interface BesTVWebViewClientStatusListener {
        void onWebViewClientStatus(String url, int status, int code);
    }

    /**
     * URL of the last page that passed the network check in onPageStarted.
     */
    public String mCurPage = null;
    public String murlload = null;

    public WebView mView  = null;

    /**
     * Reset in onPageStarted and set by any resource fetch; if it is still false when the page
     * finishes, the load counts as failed.
     */
    public boolean mbLoadRes  = false;
    private PlayerAdapter player = null;
    public BesTVWebViewClientStatusListener mStatusListener = null;

    /**
     * Goes to ERR on no network, on a received error, or on a page that finishes with no resources
     * loaded; the next onPageStarted moves it out of ERR again.
     */
    public int mStatus = WEB_VIEW_CLIENT_STATUS_IDLE;

    public void initMediaPlayer(PlayerAdapter p){
        player = p;
    }

    public void setStatusListener(BesTVWebViewClientStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * The listener receives mStatus; every caller here sets mStatus first, so it matches the
     * status argument.
     */
    public void reportStatus(String url, int status, int statusCode) {
        if(mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(url, mStatus, statusCode);
        }
    }

    /**
     * Clears media state before each new page: the MediaController page state and the scroll bar
     * animation, plus, once initMediaPlayer has run, the marquee, playback and loading indicator.
     */
    private void pageStartStrategy(){
        MediaController.getInstance().pageReset();

        ScrollBar.getInstance().hideAnimation();

        if(player != null){
            player.stopMarquee();
            player.stopAndclose();
            player.loading.stop();

            player.loading.playLy.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        mbLoadRes = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        pageStartStrategy();

        int  code = -1;

        mStatus = WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK;
        reportStatus(url, mStatus, 0);

        // With no network, the load is stopped at once and reported with code -1.
        if(! NetworkUtils.isNetworkConnected(view.getContext())) {
            mStatus = WEB_VIEW_CLIENT_STATUS_ERR;
            reportStatus(url, mStatus, code);

            view.stopLoading();
        }
        else {
            super.onPageStarted(view, url, favicon);
            mCurPage = url;
            mbLoadRes = false;
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;

            Logger.d(TAG, "onPageStarted(" + view + ", " + url + ")");

            reportStatus(url, mStatus, 0);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url){
        // An ERR set earlier in this load, for example by onReceivedError, is kept and not
        // reported again.
        if(WEB_VIEW_CLIENT_STATUS_ERR != mStatus) {
            // Example: a page that finishes without onLoadResource ever firing leaves mbLoadRes
            // false and is reported as ERR with code 0.
            if(!mbLoadRes) {
                mStatus = WEB_VIEW_CLIENT_STATUS_ERR;

                reportStatus(url, mStatus, 0);
            } else {
                super.onPageFinished(view, url);

                mStatus = WEB_VIEW_CLIENT_STATUS_LOADED;

                Logger.d(TAG, "onPageFinished(" + view + ", " + url + ")");

                if(mStatusListener != null)
                    mStatusListener.onWebViewClientStatus(url, mStatus, 0);
            }
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Logger.d(TAG, "onReceivedError(" + view + ", " + errorCode + ", " + description + ", " + failingUrl + ")");

        mStatus = WEB_VIEW_CLIENT_STATUS_ERR;

        if(mStatusListener != null)
            mStatusListener.onWebViewClientStatus(failingUrl, mStatus, errorCode);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.d(TAG, "onReceivedSslError : SSL error = " + error);

        // Any SSL error cancels the load rather than proceeding.
        handler.cancel();
    }

    public boolean isValid() {
        return mStatus != WEB_VIEW_CLIENT_STATUS_ERR;
    }

    public boolean checkValidate(String url, Integer status){
        boolean ret = true;
        Integer code = HttpURLConnection.HTTP_OK;

        Logger.d(TAG, "enter checkValidate : url = " + url);

        // do not check other protocol
        if(url.startsWith("http://") || url.startsWith("file://")) {
            try {
                URL validatedURL = new URL(url);
                URLConnection uc = validatedURL.openConnection();
                if (!(uc instanceof HttpURLConnection)) {
                    uc.getInputStream().close();
                } else {
                    HttpURLConnection cn = (HttpURLConnection) uc;
                    cn.setInstanceFollowRedirects(false);
                    cn.setRequestMethod("HEAD");
                    cn.setConnectTimeout(3000);
                    cn.connect();
                    code = cn.getResponseCode();
                    cn.disconnect();

                    switch (code) {
                        case HttpURLConnection.HTTP_NOT_FOUND:
                        case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                            ret = false;
                            break;
                    }
                }
            } catch (EOFException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                code = HttpURLConnection.HTTP_INTERNAL_ERROR;

                e.printStackTrace();

                ret = false;
            }
        }

        Logger.d(TAG, "leave checkValidate : return " + ret + ", status = " + code);

        return ret;
    }
}
