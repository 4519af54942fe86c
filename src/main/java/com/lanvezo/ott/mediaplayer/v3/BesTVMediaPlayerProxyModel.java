/*
 * Tracks proxy playback state for an on-demand item: the active proxy id, the original and proxy
 * URLs, whether proxy data has loaded, a pending operation, a seeking flag and a call count.
 * Accessors store and return values with no checks, and the first three fields are also reachable
 * directly from the package and subclasses.
 */
package com.lanvezo.ott.mediaplayer.v3;

public class BesTVMediaPlayerProxyModel {

    //当前的代理id
    protected String mCurProxyId;
    //代理p2p是否已经下载好播放器所需数据
    protected boolean mDataLoaded;
    //代理模块的等待操作
    protected ProxyPlayerOperation mOperation;
    //点播原始链接
    private String mOriginUrl;
    //P2P代理链接
    private String mProxyUrl;
    //拖动停止时，是否在拖动过程中
    private boolean mSeeking;
    //调用setNextVideo传递的url链接个数
    private int mTotalCallTimes;

    /**
     * Pending operation kinds; mOperation stays null rather than NONE until a value is set.
     */
    enum ProxyPlayerOperation {
        NONE, TO_PRELOAD, TO_PLAY
    }

    public void setCurrentProxyId(String proxyId) {
        mCurProxyId = proxyId;
    }

    public  void setP2pDataLoaded(boolean isLoaded) {
        mDataLoaded = isLoaded;
    }

    public void setProxyPlayerOperation(ProxyPlayerOperation operation) {
        mOperation = operation;
    }

    public void setOriginUrl(String originUrl) {
        mOriginUrl = originUrl;

    }

    public void setProxyUrl(String proxyUrl) {
        mProxyUrl = proxyUrl;
    }

    public void setSeeking(boolean isSeeking) {
        mSeeking = isSeeking;
    }

    /**
     * Stores whatever count the caller supplies; nothing in this class increments it.
     */
    public void setTotalCallTimes(int times) {
        mTotalCallTimes = times;
    }

    public String getCurrentProxyId() {
        return mCurProxyId;
    }

    public boolean isP2pDataLoaded() {
        return mDataLoaded;
    }

    public ProxyPlayerOperation getProxyPlayerOperation() {
        return  mOperation;
    }

    public String getOriginUrl() {
        return  mOriginUrl;
    }

    public String getProxyUrl() {
        return mProxyUrl;
    }

    public boolean isSeeking() {
        return mSeeking;
    }

    public int getTotalCallTimes() {
        return mTotalCallTimes;
    }

}
