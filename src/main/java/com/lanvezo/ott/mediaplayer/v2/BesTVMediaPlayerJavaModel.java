/*
 * Extends the base playback model with a proxy URL and a current proxy id; because the constructor
 * calls the no-argument super constructor, every instance gets a report object.
 */
package com.lanvezo.ott.mediaplayer.v2;

import com.lanvezo.ott.mediaplayer.utils;

public class BesTVMediaPlayerJavaModel extends BesTVMediaPlayerBaseModel {
    private final String TAG = "BesTVMediaPlayerJavaModel";

    protected String mProxyUrl;
    protected String mCurProxyId;

    public BesTVMediaPlayerJavaModel() {
        super();
    }

    public String getProxyUrl() {
        return mProxyUrl;
    }

    public void setProxyUrl(String url) {
        utils.LOGD(TAG, "setProxyUrl url=" + url);
        mProxyUrl = url;
    }

    public String getCurProxyId() {
        return mCurProxyId;
    }

    public void setCurProxyId(String curProxyId) {
        this.mCurProxyId = curProxyId;
    }

}
