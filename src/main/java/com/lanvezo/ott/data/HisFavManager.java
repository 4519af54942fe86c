/*
 * Sends favorite and watch-history requests to a remote service and reports each outcome to the
 * caller through an Android Handler message. The single instance is created lazily, and its
 * constructor copies the user's id, groups, token and box id into static fields of
 * HisFavDataParamConstants once. Each public call then takes the user id from those fields,
 * derives a business id from the second user group and hashes an access token, and checks that the
 * service address, user id and business id are all non-empty. If the check passes, the request
 * runs on an IO thread and its result comes back on the main thread. If it fails, the handler gets
 * code 10000 and nothing is sent.
 */
package com.lanvezo.ott.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.hisfav.Favorite;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.hisfav.request.DealFavoriteRequest;
import com.lanvezo.ott.data.entity.hisfav.request.DealHistoryRequest;
import com.lanvezo.ott.data.entity.hisfav.response.BaseResponse;
import com.lanvezo.ott.data.network.HisAndFavApiProduct;
import com.lanvezo.ott.data.network.HisFavDataParamConstants;
import com.lanvezo.ott.data.utils.MessageDigestUtil;
import com.lanvezo.ott.data.utils.TimeUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 收藏、观看历史的管理类
 */
public class HisFavManager {

    /**
     * Created on the first getInstance call and then reused, so init runs only once.
     */
    private static HisFavManager ourInstance = null;

    public static HisFavManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new HisFavManager();
        }
        return ourInstance;
    }

    /**
     * Private so instances come only through getInstance; the static user fields are filled here
     * before any request method reads them.
     */
    private HisFavManager() {
        init();
    }


    /**
     * 添加收藏
     *
     * @param favoritesList
     * @param handler
     */
    public void addFavorites(final List<Favorite> favoritesList, final Handler handler) {
        // The user id is the static value copied in init, not read again from the profile.
        String bestvUserId = HisFavDataParamConstants.USER_ID;
        String businessId = null;
        String accessToken = null;
        businessId = getOperateId();
        // With an empty user id the token stays null, and checkUrlAccess below then stops the
        // request anyway.
        if (!TextUtils.isEmpty(bestvUserId)) {
            accessToken = mdAccessToken(bestvUserId);
        }
        DealFavoriteRequest requestParam = new DealFavoriteRequest();
        requestParam.setBestvUserId(bestvUserId);
        requestParam.setAccessToken(accessToken);
        requestParam.setFavorites(favoritesList);
        requestParam.setBusinessId(businessId);

        // Only when address, user id and business id are all present is the request sent;
        // otherwise the else branch reports code 10000.
        if (checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress,
                bestvUserId, businessId)) {
            // subscribeOn runs the network call on an IO thread and observeOn delivers every
            // callback on the main thread, where the handler receives the message.
            HisAndFavApiProduct.getInstance().getService(
                    HisFavDataParamConstants.FavoriteAndHistorySrvAddress).addFavorites(requestParam)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final BaseResponse result) {
                            // With a null handler the request still runs but its outcome is
                            // dropped.
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                // On success the message carries the first favorite's codes and
                                // title from parseReport; on a rejected response it carries the
                                // server's message text.
                                if (result.isResponseSuccess()) {
                                    message.what = 10001;
                                    message.obj = parseReport(favoritesList);
                                } else {
                                    message.what = 10002;
                                    message.obj = result.getResponseMessage();
                                }
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parsing failure sends code 10003 with the Throwable
                            // itself as the payload.
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 10003;
                                message.obj = e;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        } else {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 10000;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * Builds the success payload from the first list entry only: item code, category code and
     * title, in that order. For a null or empty list it returns null.
     */
    private Object parseReport(List<Favorite> list){
        String[] objs = null;
        if (list != null && list.size() > 0){
            Favorite favorite = list.get(0);
            objs = new String[]{favorite.getItemCode(), favorite.getCategoryCode(), favorite.getTitle()};
        }

        return objs;
    }


    /**
     * 取消收藏
     *
     * @param itemCode
     * @param categoryCode
     * @param categoryName
     * @param handler
     */
    public void deleteFavorite(final String itemCode, final String categoryCode,
                                      final String categoryName, final Handler handler) {
        // Final so the success callback can capture it; the same path applies as in addFavorites.
        final String bestvUserId = HisFavDataParamConstants.USER_ID;
        String accessToken = null;
        if (!TextUtils.isEmpty(bestvUserId)) {
            accessToken = mdAccessToken(bestvUserId);
        }
        final String businessId = getOperateId();
        if (checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress,
                bestvUserId, businessId)) {
            // The request timestamp comes from server time when available, formatted by TimeUtils,
            // so it follows the server clock rather than the device's.
            final String timeStamp = TimeUtils.formatTime(getServerTime());
            HisAndFavApiProduct.getInstance()
                    .getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress)
                    .deleteFavorite(accessToken, bestvUserId, businessId,
                            itemCode, categoryCode, timeStamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final BaseResponse result) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                if (result.isResponseSuccess()) {
                                    message.what = 10007;
                                    // The payload echoes the three arguments so the receiver knows
                                    // which favorite was removed without a lookup.
                                    message.obj = new String[]{itemCode, categoryCode, categoryName};
                                } else {
                                    message.what = 10008;
                                    message.obj = result.getResponseMessage();
                                }
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 10009;
                                message.obj = e;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        } else {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 10000;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 添加观看历史
     *
     * @param browsingHistoryList
     * @param handler
     */
    public void addBookmarks(List<History> browsingHistoryList, final Handler handler) {
        // Same user id, token and business id path as addFavorites, but for watch-history records.
        String bestvUserId = HisFavDataParamConstants.USER_ID;
        String businessId = null;
        String accessToken = null;

        businessId = getOperateId();
        if (!TextUtils.isEmpty(bestvUserId)) {
            accessToken = mdAccessToken(bestvUserId);
        }
        DealHistoryRequest requestParam = new DealHistoryRequest();
        requestParam.setAccessToken(accessToken);
        requestParam.setBestvUserId(bestvUserId);
        requestParam.setBookmarks(browsingHistoryList);
        requestParam.setBusinessId(businessId);

        if (checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress,
                bestvUserId, businessId)) {
            HisAndFavApiProduct.getInstance()
                    .getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress)
                    .addBookmarks(requestParam).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final BaseResponse result) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                if (result.isResponseSuccess()) {
                                    // A success here sends code 11001 with no payload, unlike the
                                    // favorite calls.
                                    message.what = 11001;
                                } else {
                                    message.what = 11002;
                                    message.obj = result.getResponseMessage();
                                }
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                // The failure message for history carries no Throwable, only code
                                // 11003.
                                message.what = 11003;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        } else {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 10000;
                handler.sendMessage(message);
            }

        }
    }


    /**
     * Success means a non-null result and response whose header RC equals 0; any other RC counts
     * as failure.
     */
    private boolean isSuccess(EpgResult result) {
        return result != null && result.getResponse() != null
                && result.getResponse().getHeader().getRC() == 0 ? true : false;
    }

    /**
     * Returns the header RM text, or an empty string when the result or response is null.
     */
    private String getResponseMsg(EpgResult result) {
        return result != null && result.getResponse() != null ? result.getResponse().getHeader()
                .getRM() : "";
    }

    /**
     * 查询给定item是否看过或收藏过
     *
     * @param categoryCode
     * @param itemCode
     * @param handler
     */
    public void queryStatus(final String categoryCode, final String itemCode, final Handler handler) {
        final String bestvUserId = HisFavDataParamConstants.USER_ID;
        String accessToken = null;

        if (!TextUtils.isEmpty(bestvUserId)) {
            accessToken = mdAccessToken(bestvUserId);
        }

        final String businessId = getOperateId();

        // The response is typed as EpgResult, so success and message are judged through isSuccess
        // and getResponseMsg rather than BaseResponse.
        if (checkUrlAccess(HisFavDataParamConstants.FavoriteAndHistorySrvAddress,
                bestvUserId, businessId)) {
            HisAndFavApiProduct.getInstance()
                    .getService(HisFavDataParamConstants.FavoriteAndHistorySrvAddress)
                    .queryStatus(accessToken, bestvUserId, businessId,
                            itemCode, categoryCode)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<EpgResult<StatusResult>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final EpgResult<StatusResult> result) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                if (isSuccess(result)) {
                                    message.what = 11101;
                                    // The payload is the status taken from the response body,
                                    // which tells whether the item was watched or favorited.
                                    message.obj = result.getResponse().getBody().getStatus();
                                } else {
                                    message.what = 11102;
                                    message.obj = getResponseMsg(result);
                                }
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 11103;
                                message.obj = e;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        } else {
            // Same fallback as the other calls: missing address, user id or business id sends code
            // 10000.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 10000;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns false as soon as any of the three values is null or empty; for example, a valid
     * address and user id with no business id gives false.
     */
    private boolean checkUrlAccess(String accessUrl, String userId, String businessId) {
        boolean isReady = true;
        if (TextUtils.isEmpty(accessUrl)) {
            isReady = false;
        } else if (TextUtils.isEmpty(userId)) {
            isReady = false;
        } else if (TextUtils.isEmpty(businessId)) {
            isReady = false;
        }
        return isReady;
    }


    /**
     * The token is the MD5 of the configured key, an underscore and the user id, via
     * MessageDigestUtil.
     */
    private static String mdAccessToken(String bestvUserId) {
        String bestvAuthKey = HisFavDataParamConstants.FavoriteAndHistorySrvMd5;
        // A null key is replaced with an empty string so concatenation does not insert the text
        // null.
        if (bestvAuthKey == null) {
            bestvAuthKey = "";
        }
        String str = bestvAuthKey + "_" + bestvUserId;
        return MessageDigestUtil.getMD5(str);
    }


    private void init() {
        try {
            LogUtils.showLog("HisFavManager", "initConstants");
            // Every value passes through safeString, so a null profile field becomes an empty
            // string and later fails the emptiness checks.
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            HisFavDataParamConstants.USER_ID = safeString(userProfile.getUserID());
            HisFavDataParamConstants.USER_GROUP = safeString(userProfile.getUserGroup());
            HisFavDataParamConstants.USER_TOKEN = safeString(userProfile.getUserToken());
            HisFavDataParamConstants.STBID = safeString(ConfigProxy.getInstance()
                    .getSysConfig().getStbID());
            HisFavDataParamConstants.USER_GROUP2 = safeString(userProfile.getUserGroup2());

        } catch (Exception e) {
            // Any exception, such as from the profile or config lookup, is only printed; fields
            // assigned before it keep their new values and the rest stay as they were.
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the second user group is empty, which makes checkUrlAccess reject the
     * request.
     */
    private String getOperateId() {
        String businessId = null;
        String userGroup2 = HisFavDataParamConstants.USER_GROUP2;
        if (!TextUtils.isEmpty(userGroup2)) {
            // The split is on a literal dollar sign and the first piece is the business id: "A$B"
            // gives "A".
            String[] params = userGroup2.split("\\$");
            // A value made only of dollar signs splits to an empty array, so the else branch
            // returns the whole string, for example "$".
            if (params != null && params.length >= 1) {
                businessId = params[0];
            } else {
                businessId = userGroup2;
            }
        }
        return businessId;
    }

    /**
     * Maps null to an empty string and leaves other values unchanged.
     */
    private static String safeString(String source) {
        return source == null ? "" : source;
    }

    // 优先使用服务器时间，获取失败时使用本地时间
    private static long getServerTime() {
        // The local clock is the fallback if the server time lookup throws.
        long time = System.currentTimeMillis();
        try {
            time = AuthenProxy.getInstance().getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
