/*
 * Extends the base playback model with a media proxy service stub, a P2P loading status, a proxy
 * URL and a current proxy id. Because the constructor calls the no-argument super constructor,
 * every instance gets a report object. The status begins as None and changes only through
 * setP2PStatus, which logs each new value, as getP2PStatus does on each read.
 */
package com.lanvezo.ott.mediaplayer.v2;

import com.lanvezo.ott.mediaplayer.MediaProxyServiceStub;
import com.lanvezo.ott.mediaplayer.utils;

public class BesTVMediaPlayerProxyModel extends BesTVMediaPlayerBaseModel {
    private final String TAG = "BesTVMediaPlayerProxyModel";

    /**
     * Stages of P2P data loading: None, P2PLoading, P2PToPreload, P2PToPlay and P2PLoaded; this
     * class moves between them only when callers set a new value.
     */
    public enum LoadP2pData {
        None,
        P2PLoading,
        P2PToPreload,
        P2PToPlay,
        P2PLoaded
    }
    /**
     * Stays null until setServiceStub is called.
     */
    protected MediaProxyServiceStub mServiceStub = null;
    protected LoadP2pData mP2PStatus = LoadP2pData.None;
    protected String mProxyUrl;
    protected String mCurProxyId;

    public BesTVMediaPlayerProxyModel() {
        super();
    }

    public MediaProxyServiceStub getServiceStub() {
        return mServiceStub;
    }

    public void setServiceStub(MediaProxyServiceStub serviceStub) {
        this.mServiceStub = serviceStub;
    }

    public String getProxyUrl() {
        return mProxyUrl;
    }

    public void setProxyUrl(String url) {
        utils.LOGD(TAG, "setProxyUrl url=" + url);
        mProxyUrl = url;
    }

    public LoadP2pData getP2PStatus() {
        utils.LOGD(TAG, "getP2PStatus mP2PStatus=" + mP2PStatus);
        return mP2PStatus;
    }

    public void setP2PStatus(LoadP2pData mP2PStatus) {
        utils.LOGD(TAG, "setP2PStatus P2PStatus=" + mP2PStatus);
        this.mP2PStatus = mP2PStatus;
    }

    public String getCurProxyId() {
        return mCurProxyId;
    }

    public void setCurProxyId(String curProxyId) {
        this.mCurProxyId = curProxyId;
    }

}
