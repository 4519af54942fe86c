/*
 * Holds what a detail page is opened with: category and item codes, a recommendation parameter,
 * and optional auto-play settings. Instances come either from the public constructor, which turns
 * auto-play off, or from exact, which reads the values out of an Android Intent's extras.
 */
package com.lanvezo.online.model;

import android.content.Intent;

/**
 * 影片详情页的输入参数，包括分类编码和影片编码
 */
public class VideoDetailInputParam {
    private String mCategoryCode;
    private String mItemCode;
    private String mRecommendQosParam;
    private boolean mAutoPlay;
    private int mAutoPlayIndex;
    private int mAutoPlaySeekTime;

    /**
     * Used only by exact, which then fills every field from the Intent.
     */
    private VideoDetailInputParam() {
    }

    /**
     * Auto-play starts off, and index and seek time start at -1, the same values exact uses when
     * those extras are absent.
     */
    public VideoDetailInputParam(String categoryCode, String itemCode, String recommendQosParam) {
        mCategoryCode = categoryCode;
        mItemCode = itemCode;
        mAutoPlay = false;
        mAutoPlayIndex = -1;
        mAutoPlaySeekTime = -1;
        mRecommendQosParam = recommendQosParam;
    }

    /**
     * Each missing extra falls back to the getter's default: null for the three strings, false for
     * autoPlay and -1 for the index and the seek time. Callers must check for these.
     */
    public static VideoDetailInputParam exact(Intent intent) {
        VideoDetailInputParam inputParam = new VideoDetailInputParam();
        inputParam.mCategoryCode = intent.getStringExtra("CategoryCode");
        inputParam.mItemCode = intent.getStringExtra("ItemCode");
        inputParam.mAutoPlay = intent.getBooleanExtra("autoPlay", false);
        inputParam.mAutoPlayIndex = intent.getIntExtra("autoPlayIndex", -1);
        inputParam.mAutoPlaySeekTime = intent.getIntExtra("autoPlaySeekTime", -1);
        inputParam.mRecommendQosParam = intent.getStringExtra("RecommendQosParam");
        return inputParam;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public String getRecommendQosParam() {
        return mRecommendQosParam;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    /**
     * The only setter, so auto-play can be switched off or on after construction while the codes
     * stay fixed.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
    }

    public int getAutoPlayIndex() {
        return mAutoPlayIndex;
    }

    public int getAutoPlaySeekTime() {
        return mAutoPlaySeekTime;
    }
}
