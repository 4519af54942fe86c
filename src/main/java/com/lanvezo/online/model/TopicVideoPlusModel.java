/*
 * Caches one topic video's detail, its history or favourite status, and its auth result, and keeps
 * separate timestamps for the detail and the auth data. The isExpired checks report either one as
 * stale once it is more than 15 minutes old. The setters never touch the timestamps, so callers
 * must call the matching update method after storing fresh data.
 */
package com.lanvezo.online.model;

import com.lanvezo.online.topic.object.AuthResultWrapper;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.utils.LogUtils;

public class TopicVideoPlusModel {

    private static final String TAG = "PlusModel";

    /**
     * 15 × 60 × 1000 = 900000 milliseconds.
     */
    private static final int CACHE_EXPIRE_TIME = 15 * 60 * 1000;

    private HisFavStatus mHisFavStatus;
    private AuthResultWrapper mAuthResultWrapper;
    private ItemDetail mItemDetail;

    private long mDetailCacheTime;
    private long mAuthCacheTime;

    /**
     * Both times start at 0, so until an update the age equals the current epoch time, far above
     * 900000, and both checks report expired.
     */
    public TopicVideoPlusModel(){
        mDetailCacheTime = 0;
        mAuthCacheTime = 0;
    }


    public ItemDetail getItemDetail() {
        return mItemDetail;
    }

    public void setItemDetail(ItemDetail mItemDetail) {
        this.mItemDetail = mItemDetail;
    }

    public HisFavStatus getHisFavStatus() {
        return mHisFavStatus;
    }

    public void setHisFavStatus(HisFavStatus hisFavStatus) {
        this.mHisFavStatus = hisFavStatus;
    }

    public AuthResult getAuthResult() {
        // Returns null when no wrapper has been set.
        return mAuthResultWrapper != null ? mAuthResultWrapper.getAuthResult() : null;
    }

    public void setAuthResultWrapper(AuthResultWrapper authResultWrapper) {
        this.mAuthResultWrapper = authResultWrapper;
    }

    public AuthResultWrapper getAuthResultWrapper() {
        return this.mAuthResultWrapper;
    }

    public void updateDetailCacheTime() {
        this.mDetailCacheTime = System.currentTimeMillis();
    }

    public boolean isDetailCacheExpired() {
        // The check is strictly greater, so data exactly 900000 ms old still counts as fresh.
        boolean expired = (System.currentTimeMillis() - this.mDetailCacheTime) > CACHE_EXPIRE_TIME;
        LogUtils.debug(TAG, "==> detail cache is expired:" + expired + ".");
        return expired;
    }

    public void updateAuthCacheTime() {
        this.mAuthCacheTime = System.currentTimeMillis();
    }

    public boolean isAuthCacheExpired() {
        boolean expired = (System.currentTimeMillis() - this.mAuthCacheTime) > CACHE_EXPIRE_TIME;
        LogUtils.debug(TAG, "==> auth cache is expired:" + expired + ".");
        return expired;
    }

}
