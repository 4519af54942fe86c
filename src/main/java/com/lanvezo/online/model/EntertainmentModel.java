/*
 * MVP model that loads entertainment programme title pages and play URLs through the
 * OttDataManager singleton and reports the results to a presenter callback. onBind fetches the
 * callback and onUnbind clears it. Each result path checks the callback first, so responses
 * arriving while unbound are dropped. Title pages share one callback object. Each single play-URL
 * request creates its own callback that checks the echoed category and item codes, while the batch
 * callback accepts any response.
 */
package com.lanvezo.online.model;

import android.text.TextUtils;

import com.lanvezo.online.presenter.EntertainmentPresenter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.mvp.framework.MvpHelper;
import com.lanvezo.ott.proxy.authen.AuthResult;

import java.util.List;

public class EntertainmentModel implements EntertainmentPresenter.Model {
    private EntertainmentPresenter.Callback mCallback;
    /**
     * Any response that is not an ItemResult, null included, is reported as a title failure;
     * titles have no failure variant with a code.
     */
    private EpgDataCallBack programmeListCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult bTv) {
            if (EntertainmentModel.this.mCallback == null) {
                return;
            }
            if (bTv != null) {
                Object entity = bTv.getResultObj();
                if (entity instanceof ItemResult) {
                    // mCallback is null-checked above, so a title response arriving after
                    // onUnbind is dropped.
                    EntertainmentModel.this.mCallback.onTitleLoadSucceeded((ItemResult) entity);
                } else {
                    EntertainmentModel.this.mCallback.onTitleLoadFailed();
                }
            } else {
                EntertainmentModel.this.mCallback.onTitleLoadFailed();
            }
        }
    };

    @Override
    public void onBind() {
        this.mCallback = MvpHelper.getCallback(this, EntertainmentPresenter.Callback.class);
    }

    @Override
    public void onUnbind() {
        this.mCallback = null;
    }

    @Override
    public void loadEntertainmentVideoTitles(String categoryCode, int page) {
        // The check runs before any request, so an empty category code throws at once instead of
        // producing a callback.
        if (TextUtils.isEmpty(categoryCode)) {
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }
        // Page size is fixed at 10 items, and page is passed through unchanged.
        OttDataManager.INSTANCE.queryProgramme(categoryCode, page, 10, this.programmeListCallBack);
    }

    @Override
    public void loadEntVideoPlayUrl(final String categoryCode, final String itemCode) {
        if (TextUtils.isEmpty(categoryCode)) {
            throw new IllegalArgumentException("The category code cann't be null or empty.");
        }
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, itemCode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult bTv, Object... objects) {
                // Ignore responses that belong to a different request
                if (objects != null && objects.length >= 2) {
                    // TextUtils.equals treats two nulls as equal, so a null itemCode matches a
                    // null echo. With fewer than two echoed objects the response is dropped and no
                    // callback fires.
                    if (TextUtils.equals((String) objects[0], categoryCode) && TextUtils.equals((String) objects[1], itemCode)) {
                        // A null bTv is reported as a load failure, as in the batch callback.
                        if (bTv == null) {
                            EntertainmentModel.this.handleEntPalyUrlLoaded(false, null);
                        } else if (bTv.getResultObj() == null) {
                            EntertainmentModel.this.handleAuthError(bTv);
                        } else if (bTv.isSuccessed()) {
                            // A successful result is cast to AuthResult; any other type would
                            // throw here.
                            EntertainmentModel.this.onReceiveAuthResult((AuthResult) bTv.getResultObj());
                        } else {
                            EntertainmentModel.this.handleAuthError(bTv);
                        }
                    }
                }
            }
        });
    }

    private void onReceiveAuthResult(AuthResult authResult) {
        // The first URL is that of the first item asked for; a batch answer lists the later items'
        // URLs after it. An empty list is reported as a failure.
        List<String> playUrls = authResult.getPlayURLs();
        String url = playUrls.isEmpty() ? null : playUrls.get(0);
        // An empty first URL also counts as failure. For example, ["", "b"] reports failure
        // without looking at the second entry.
        if (TextUtils.isEmpty(url)) {
            handleEntPalyUrlLoaded(false, null);
        } else {
            handleEntPalyUrlLoaded(true, url);
        }
    }

    private void handleAuthError(BesTVResult bTv) {
        // A null response is ignored here, and no callback fires at all.
        if (bTv != null) {
            AuthResult authResult = (AuthResult) bTv.getResultObj();
            int resultCode = bTv.getResultCode();
            String resultMsg = bTv.getResultMsg();
            if (resultMsg == null) {
                resultMsg = "";
            }
            if (authResult == null) {
                handleShortVideoPlayUrlError(resultCode, resultMsg);
            } else if (authResult.getReturnCode() == 4) {
                handleShortVideoPlayUrlError(resultCode, resultMsg);
            } else if (authResult.getReturnCode() == 10) {
                handleShortVideoPlayUrlError(0, resultMsg);
            } else {
                handleShortVideoPlayUrlError(resultCode, resultMsg);
            }
        }
    }

    private void handleEntPalyUrlLoaded(boolean isSucceeded, String playUrl) {
        // While unbound, the result is discarded.
        if (this.mCallback == null) {
            return;
        }
        // A null URL is treated as a failure even when isSucceeded is true.
        if (!isSucceeded || playUrl == null) {
            this.mCallback.onEntPlayUrlLoadFailed();
        } else {
            this.mCallback.onEntPlayUrlLoadSucceeded(playUrl);
        }
    }

    @Override
    public void loadEntVideoBatchPlayUrl(String categoryCode, List<String> videoCodes) {
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, videoCodes, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult bTv, Object... objects) {
                if (bTv == null) {
                    EntertainmentModel.this.handleEntPalyUrlLoaded(false, null);
                } else if (bTv.getResultObj() == null) {
                    EntertainmentModel.this.handleEntPalyUrlLoaded(false, null);
                } else if (bTv.isSuccessed()) {
                    EntertainmentModel.this.onReceiveAuthResult((AuthResult) bTv.getResultObj());
                } else {
                    EntertainmentModel.this.handleAuthError(bTv);
                }
            }
        });
    }

    private void handleShortVideoPlayUrlError(int retCode, String retMsg) {
        // This is the failure variant with a code. It is only called from handleAuthError, which
        // has already turned a null message into an empty string.
        if (this.mCallback != null) {
            this.mCallback.onEntPlayUrlLoadFailed(retCode, retMsg);
        }
    }
}
