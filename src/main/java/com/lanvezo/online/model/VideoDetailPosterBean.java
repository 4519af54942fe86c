/*
 * Plain view model for one poster entry on an album detail page: callers fill the image URLs, mark
 * position, code and episode text through setters and read them back with getters. isUpdateEmpty
 * is the only value that is worked out rather than stored.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;

/**
 * View模型:专辑Logo列的显示元素
 */

public class VideoDetailPosterBean {
    /**
     * 海报图片URL地址
     */
    private String mPosterUrl;
    /**
     * 角标图片URL地址
     */
    private String mMarkImageUrl;
    /**
     * 角标图片位置
     */
    private int mMarkImagePos;

    /**
     * 专辑代码
     */
    private String mCode;

    /**
     * 更新内容
     */
    private String mUpdateContent;
    /**
     * 总集数
     */
    private String mTotalContent;
    /**
     * 更新内容是否有效，部分数据项无此内容
     */
    private boolean mIsUpdateEmpty;

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    public String getMarkImageUrl() {
        return mMarkImageUrl;
    }

    public void setMarkImageUrl(String markImageUrl) {
        mMarkImageUrl = markImageUrl;
    }

    public int getMarkImagePos() {
        return mMarkImagePos;
    }

    public void setMarkImagePos(int markImagePos) {
        mMarkImagePos = markImagePos;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    /**
     * Worked out from the two text fields, not from a stored flag: true only when both the total
     * and the update content are null or empty. For example, total "" with update null gives true,
     * and total "30" gives false.
     */
    public boolean isUpdateEmpty() {
        return (TextUtils.isEmpty(mTotalContent) && TextUtils.isEmpty(mUpdateContent));
    }

    public String getTotalContent() {
        return mTotalContent;
    }

    public void setTotalContent(String totalContent) {
        mTotalContent = totalContent;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public void setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
    }
}
