/*
 * Model for the short-video screen: it asks OttDataManager for a category's items, pages of video
 * titles, and one or many play URLs, and reports each outcome to the presenter Callback that
 * onBind fetches. Every answer comes back asynchronously through a callback object, and each one
 * checks mCallback first, so after onUnbind clears it, late answers are dropped. The category and
 * title callbacks log that drop; the play-URL helpers skip it silently. Requests made before
 * onBind are sent, but their results are lost in the same way.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;

import com.lanvezo.online.presenter.ShortVideoPresenter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class ShortVideoModel implements ShortVideoPresenter.Model {

    private static final String TAG = "ShortVideoModel";
    /**
     * PAGE_SIZE is the fixed page size sent with every title query; the page index comes from the
     * caller.
     */
    public static final int PAGE_SIZE = 10;
    public static final int DEFAULT_PAGE_INDEX = 1;

    /**
     * Set in onBind and cleared in onUnbind; every response path reads it only after a null check.
     */
    private ShortVideoPresenter.Callback mCallback;

    @Override
    public void onBind() {
        mCallback = MvpHelper.getCallback(this, ShortVideoPresenter.Callback.class);
    }

    @Override
    public void onUnbind() {
        mCallback = null;
    }

    @Override
    public void loadShortVideoCategories(String categoryCode) {
        // An empty or null code fails at once with IllegalArgumentException, before any request is
        // sent.
        if (TextUtils.isEmpty(categoryCode)) {
            throw new IllegalArgumentException("The category code cann't be empty or null.");
        }
        OttDataManager.INSTANCE.getCategoryItem(categoryCode, categoryListCallBack);
    }

    /**
     * One shared callback object serves every category request. Only a non-empty CategoryItem
     * counts as success; a null result, an object of another type or an empty item all end in
     * onCategoryLoadFailed.
     */
    private EpgDataCallBack categoryListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (mCallback == null) {
                LogUtils.error(TAG, ">> @ categoryListCallBack.onReceiveEpgData, mCallback is null .");
                return;
            }
            Object categoryItem;
            if (result != null && (categoryItem = result.getResultObj()) instanceof CategoryItem && !((CategoryItem) categoryItem).isEmpty()) {
                mCallback.onCategoryLoadScceeded((CategoryItem) categoryItem);
            } else {
                mCallback.onCategoryLoadFailed();
            }
        }
    };

    @Override
    public void loadShortVideoTitles(String categoryCode, int pageIndex) {
        if (TextUtils.isEmpty(categoryCode)) {
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }
        // pageIndex is passed on unchecked; both load methods share the single
        // programmeListCallBack.
        OttDataManager.INSTANCE.queryProgramme(categoryCode, pageIndex, PAGE_SIZE, programmeListCallBack);
    }

    private EpgDataCallBack programmeListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (mCallback == null) {
                LogUtils.error(TAG, ">> @ programmeListCallBack.onReceiveEpgData, mCallback is null .");
                return;
            }
            Object itemResult;
            // A result code of -9999 is treated as failure even when a non-empty ItemResult came
            // back.
            if (result != null && (itemResult = result.getResultObj()) != null && result.getResultCode() != -9999
                    && itemResult instanceof ItemResult && !((ItemResult) itemResult).isEmpty()) {
                mCallback.onTitleLoadSucceeded((ItemResult) itemResult);
            } else {
                mCallback.onTitleLoadFailed();
            }
        }
    };

    @Override
    public void loadShortVideoPlayUrl(String categoryCode, String itemCode, boolean autoPlay) {
        // Each call builds its own callback that captures categoryCode, itemCode and autoPlay, so
        // an answer can be matched to the request that made it.
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, itemCode, new EpgDataCallBackWithParam() {

            @Override
            public void onReceiveEpgData(BesTVResult result, Object... params) {
                // A null result reports nothing to the presenter, so no success or failure call
                // follows.
                if (result != null) {
                    int errCode = result.getResultCode();
                    String errMsg = result.getResultMsg();
                    if (errMsg == null) {
                        errMsg = "";
                    }
                    // A result object of another type, such as a plain String, leaves this null.
                    AuthResult authResult = result.getResultObj() instanceof AuthResult ? (AuthResult) result.getResultObj() : null;
                    // Return code 10 is reported with error code 0 in place of the result's own
                    // code, and the URL is not read at all.
                    if (authResult != null && authResult.getReturnCode() == 10) {
                        handleShortVideoPlayUrlError(0, errMsg);
                    } else if (result.isSuccessed() && result.getResultObj() != null) {
                        // With fewer than two echoed parameters, the answer is dropped without
                        // telling the presenter.
                        if (params == null || params.length < 2) {
                            return;
                        }
                        String categoryCodeOut = (String) params[0];
                        String itemCodeOut = (String) params[1];
                        // An answer whose echoed category or item code differs from this request's
                        // is ignored, so only the matching request is reported.
                        if (TextUtils.equals(categoryCodeOut, categoryCode) && TextUtils.equals(itemCodeOut, itemCode)) {
                            String videoPlayUrl;
                            if (result.getResultObj() instanceof AuthResult) {
                                AuthResult ar = (AuthResult) result.getResultObj();
                                videoPlayUrl = ar.getPlayURL();
                            } else {
                                // When the object is not an AuthResult, it is taken to be the URL
                                // string itself.
                                videoPlayUrl = (String) result.getResultObj();
                            }
                            if (TextUtils.isEmpty(videoPlayUrl)) {
                                handleShortVideoPlayUrlError(errCode, errMsg);
                            } else {
                                handleShortVideoPlayUrlLoadResult(true, videoPlayUrl, autoPlay);
                            }
                        }
                    } else {
                        // Any unsuccessful result, or a null result object, is reported with the
                        // result's own code and message.
                        handleShortVideoPlayUrlError(errCode, errMsg);
                    }
                }
            }
        });
    }

    /**
     * The false branch sends onVideoPlayUrlLoadFailed with no code; only the batch path reaches
     * it, when there is no result or no AuthResult.
     */
    private void handleShortVideoPlayUrlLoadResult(boolean success, String playUrl, boolean autoPlay) {
        if (mCallback != null) {
            if (success && playUrl != null) {
                mCallback.onVideoPlayUrlLoadSucceeded(playUrl, autoPlay);
            } else {
                mCallback.onVideoPlayUrlLoadFailed();
            }
        }
    }

    /**
     * Reports a failure with a code and message, unless the presenter is already unbound.
     */
    private void handleShortVideoPlayUrlError(int errCode, String errMsg) {
        if (mCallback != null) {
            mCallback.onVideoPlayUrlLoadFailed(errCode, errMsg);
        }
    }


    @Override
    public void loadShortVideoBatchPlayUrl(String categoryCode, List<String> targetItemCodes) {
        // Batch requests share one callback and check no echoed parameters, so every answer is
        // reported with autoPlay false.
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, targetItemCodes, playUrlListCallBack);
    }

    private EpgDataCallBackWithParam playUrlListCallBack = new EpgDataCallBackWithParam() {
        @Override
        public void onReceiveEpgData(BesTVResult result, Object... params) {
            if (result != null) {
                // Here the result object is cast directly, with no type check as in the single-URL
                // path.
                AuthResult authResult = (AuthResult) result.getResultObj();
                if (authResult != null) {
                    int errCode = result.getResultCode();
                    String errMsg = result.getResultMsg();
                    if (errMsg == null) {
                        errMsg = "";
                    }
                    if (!result.isSuccessed()) {
                        // Codes 4 and any other code both pass the result's error code; only code
                        // 10 is sent as 0.
                        if (authResult.getReturnCode() == 4) {
                            handleShortVideoPlayUrlError(errCode, errMsg);
                        } else if (authResult.getReturnCode() == 10) {
                            handleShortVideoPlayUrlError(0, errMsg);
                        } else {
                            handleShortVideoPlayUrlError(errCode, errMsg);
                        }
                        return;
                    }
                    List<String> playUrls = authResult.getPlayURLs();
                    // The first URL is that of the first item asked for; the later items' URLs
                    // follow it.
                    String playUrl = playUrls.isEmpty() ? null : playUrls.get(0);
                    // An empty URL list gives null here, which, like an empty first URL, is
                    // reported as an error with the result's code.
                    if (TextUtils.isEmpty(playUrl)) {
                        handleShortVideoPlayUrlError(errCode, errMsg);
                    } else {
                        handleShortVideoPlayUrlLoadResult(true, playUrl, false);
                    }
                } else {
                    // A successful-looking result with no AuthResult ends in the codeless failure
                    // call.
                    handleShortVideoPlayUrlLoadResult(false, null, false);
                }
            } else {
                handleShortVideoPlayUrlLoadResult(false, null, false);
            }
        }
    };

}
