/*
 * Holds one playback request's settings: the source URL with its request headers, the output
 * surface and rectangle, the bookmark position, the live, ad and preload-only flags, the prepare
 * state and the last buffering percent. Each setter stores the reference or value it is given
 * without checks or copies, and each getter returns it as stored, so callers share the same
 * HashMap, Rect and surface objects. Fields left unset keep Java defaults: null references, false
 * flags and zero numbers.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;

public class BesTVMediaPlayerBaseModel {

    //播放链接
    private String mUrl;
    //播放器的视频画面大小
    private Rect mRect;
    //跳转时间点
    private int mBookmark;
    //视频surfaceView控件
    private SurfaceView mSurfaceView;
    //视频surfaceHolder
    private SurfaceHolder mSurfaceHolder;
    //视频播放App的上下文
    private Context mContext;
    //是否为直播
    private boolean mIsLive;
    //是否为广告
    private boolean mIsAd;
    //播放请求头
    private HashMap<String, String> mHeaders;
    //准备状态
    private PrepareStatus mPrepareStatus;
    //是否只预缓存
    private boolean mOnlyPreload;
    //当前缓存百分比
    private int mBufferingPercent;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public void setIsAd(boolean isAd) {
        mIsAd = isAd;
    }

    public void setRect(Rect rect) {
        mRect = rect;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setBookMark(int bookMark) {
        mBookmark = bookMark;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    public void setPrepareStatus(PrepareStatus status) {
        mPrepareStatus = status;
    }

    public void setOnlyPreload(boolean isOnlyPreload) {
        mOnlyPreload = isOnlyPreload;
    }

    public void setBufferingPercent(int bufferingPercent) {
        mBufferingPercent = bufferingPercent;
    }
    public Context getContext() {
        return mContext;
    }

    public String getUrl() {
        return mUrl;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public boolean isAd() {
        return mIsAd;
    }

    public Rect getRect() {
        return mRect;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public int getBookmark() {
        return mBookmark;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Returns null, not NONE, until setPrepareStatus has been called.
     */
    public  PrepareStatus getPrepareStatus() {
        return mPrepareStatus;
    }

    public boolean isOnlyPreload() {
        return mOnlyPreload;
    }

    public int getBufferingPercent() {
        return mBufferingPercent;
    }

    /**
     * Prepare lifecycle values; this class stores whichever one it is given and enforces no order
     * between them.
     */
    public enum PrepareStatus {
        NONE, PREPARING, PREPARED
    }
}
