/*
 * Holds the state of one playback: URL and headers, live and ad flags, bookmark, buffer percent,
 * preload status, seeking flag, surface objects, display rect and a report object. Each setter
 * stores the given reference directly with no checks. Only the no-argument constructor creates the
 * report, so an instance built with the Context constructor returns null from getReport and also
 * has a null mContext until setContext runs.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayerReport;

import java.util.HashMap;

public class BesTVMediaPlayerBaseModel {
    protected Context mContext;

    /**
     * Public, so callers can read or replace the report directly without going through getReport.
     */
    public BesTVMediaPlayerReport mReport = null;
    protected String mUrl;
    protected HashMap<String, String> mHeaders;
    protected boolean mIsLive;
    protected boolean mIsAd;
    protected int mBookMarkMS;
    protected int mBufferPercent;
    /**
     * Starts as None; this class never changes it itself, so all transitions come from callers
     * through setPreloadStatus.
     */
    protected PreloadStatus mPreloadStatus = PreloadStatus.None;;
    protected boolean mSeeking = false;

    protected SurfaceView mSurfaceView = null;
    protected SurfaceHolder mSurfaceHolder = null;

    protected Rect mRect = null;


    /**
     * Stages of preloading the next item, from None through Preparing, Prepared and Playing to
     * Played.
     */
    public enum PreloadStatus {
        None,
        Preparing,
        Prepared,
        Playing,
        Played
    }

    /**
     * Creates the report object; subclasses calling super() get a non-null mReport.
     */
    public BesTVMediaPlayerBaseModel() {
        mReport = new BesTVMediaPlayerReport();
    }

    /**
     * Stores the context but leaves mReport null.
     */
    public BesTVMediaPlayerBaseModel(Context context) {
       mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }



    public BesTVMediaPlayerReport getReport() {
        return mReport;
    }
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it are visible through
     * getHeaders.
     */
    public void setmHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLive(boolean mIsLive) {
        this.mIsLive = mIsLive;
    }

    public boolean isAd() {
        return mIsAd;
    }

    public void setIsAd(boolean isAd) {
        this.mIsAd = isAd;
    }

    public int getBookMarkMS() {
        return mBookMarkMS;
    }

    public void setBookMarkMS(int mBookMarkMS) {
        this.mBookMarkMS = mBookMarkMS;
    }

    public int getBufferPercent() {
        return mBufferPercent;
    }

    public void setBufferPercent(int mBufferPercent) {
        this.mBufferPercent = mBufferPercent;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setSurfaceView(SurfaceView mSurfaceView) {
       this.mSurfaceView = mSurfaceView;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    public void setSurfaceHolder(SurfaceHolder mSurfaceHolder) {
        this.mSurfaceHolder = mSurfaceHolder;
    }

    public Rect getRect() {
        return mRect;
    }

    public void setRect(Rect mRect) {
        this.mRect = mRect;
    }

    public PreloadStatus getPreloadStatus() {
        return mPreloadStatus;
    }

    public void setPreloadStatus(PreloadStatus mPreloadStatus) {
        this.mPreloadStatus = mPreloadStatus;
    }
    
    public boolean isSeeking() {
        return mSeeking;
    }

    public void setSeeking(boolean mSeeking) {
        this.mSeeking = mSeeking;
    }
 }
