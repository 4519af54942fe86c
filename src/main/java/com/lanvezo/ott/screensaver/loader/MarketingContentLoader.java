/*
 * Fetches a screensaver marketing campaign from the configured service and picks one item that is
 * valid now. loadMarketingData sends the request with the user account and a verify code. It then
 * waits up to ten seconds on a latch, which the EPG callback releases after storing the response
 * in mScreenSaverAdInfo. The response is used only if its sign equals the MD5 of the user id, the
 * user group and the raw items JSON. The items are then parsed with Gson and filtered by image
 * count and by the server-time window.
 */
package com.lanvezo.ott.screensaver.loader;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverAdInfo;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.screensaver.Config;
import com.lanvezo.ott.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MarketingContentLoader {
    private ScreenSaverItem mScreenSaverItem;
    private ScreenSaverAdInfo mScreenSaverAdInfo;
    /**
     * Recreated on every loadMarketingData call; the callback counts it down whether the response
     * succeeded or not.
     */
    private CountDownLatch mLatch;

    public ScreenSaverItem loadMarketingData() {
        ScreenSaverItem result = null;
        LogUtils.debug("MarketingContentLoader", "[loadMarketingData] start load screensaver marketing data");
        mLatch = new CountDownLatch(1);
        String serviceAddress = Config.getInstance().getMarketingServiceAddress();
        // Without a service address no request is made and null is returned.
        if (TextUtils.isEmpty(serviceAddress)) {
            LogUtils.debug("MarketingContentLoader", "[loadMarketingData] serviceAddress is empty or null !!!");
        } else {
            String userAccount = getUserAccount();
            String verifyCode = getVerifyCode();
            LogUtils.debug("MarketingContentLoader", ">> loadMarketingData, serviceAddress: " + serviceAddress + ", userAccount: " + userAccount);
            OttDataManager.INSTANCE.getScreenSaverInfo(serviceAddress,
                    userAccount, verifyCode, mEpgDataCallBack);

            try {
                // Waits ten seconds at most. On timeout or interrupt the code goes on, and finds
                // mScreenSaverAdInfo unset if nothing arrived.
                mLatch.await(10, TimeUnit.SECONDS); //最多等待10S
            } catch (InterruptedException e) {
                //do nothing
            }

            if (mScreenSaverAdInfo == null) {
                LogUtils.debug("MarketingContentLoader", "[loadMarketingData], mScreenSaverAdInfo is null");
            } else if(!checkMd5(mScreenSaverAdInfo)){
                LogUtils.debug("MarketingContentLoader", "[loadMarketingData], mScreenSaverAdInfo is invalid");
            } else {
                List<ScreenSaverItem> items = getScreenSaverItems();
                if (items == null) {
                    LogUtils.debug("MarketingContentLoader", "[loadMarketingData], items is null");
                } else {
                    // Every qualifying item overwrites mScreenSaverItem, so the last item in list
                    // order that has images and lies inside its time window wins.
                    for (ScreenSaverItem i : items) {
                        if (i != null && (i.getImgs().size() > 0) && !isExpired(i)) {
                            mScreenSaverItem = i;
                            LogUtils.debug("MarketingContentLoader", "[loadMarketingData], successfully, mScreenSaverItem: " );
                        }
                    }
                    result = mScreenSaverItem;
                }
            }
        }

        return result;
    }

    private List<ScreenSaverItem> getScreenSaverItems() {
        // Parses the same items JSON string that checkMd5 hashed; checkMd5 has already rejected an
        // empty one.
        String itemsValue = mScreenSaverAdInfo.getItems();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ScreenSaverItem>>(){}.getType();
        List<ScreenSaverItem> items = gson.fromJson(itemsValue, listType);
        return items;
    }

    /**
     * Returns an empty string when there is no auth config.
     */
    private static String getUserAccount() {
        String account = "";
        AuthConfig authConfig = ConfigProxy.getInstance().getAuthConfig();
        if (authConfig != null) {
            account = authConfig.getUserAccount();
        }

        return account;
    }

    private static String getVerifyCode() {
        String verifyCode = "";
        // The user id comes from EpgDataParamConstants first, and from the authenticated profile
        // only when that is empty; checkMd5 resolves it the same way.
        String userId = EpgDataParamConstants.USER_ID;

        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error("MarketingContentLoader", "SS>> getVerifyCode getUserId is null");
            // An empty verify code is still passed on and sent with the request.
            return verifyCode;
        }

        try {
            // The verify code is the MD5 hex of the user id followed by a fixed suffix.
            String src = userId + "bestvMarket";
            verifyCode = getMD5Str(src);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error("MarketingContentLoader", "SS>> getVerifyCode " + e.getMessage());
        }

        return verifyCode;
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, giving 32 characters.
     */
    public static String getMD5Str(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = null;

        messageDigest = MessageDigest.getInstance("MD5");
        byte[] byteArray = messageDigest.digest(str.getBytes());

        StringBuilder md5StrBuff = new StringBuilder(40);
        for (byte aByteArray : byteArray) {
            // A byte whose high nibble is zero gives a single digit from toHexString, so a 0 is
            // put in front: 0x0A becomes "0a", while 0xF3 gives "f3" directly.
            if (((int)(aByteArray & 0xFF) >> 4) == 0) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & aByteArray));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & aByteArray));
            }
        }

        return md5StrBuff.toString();
    }

    // 验证返回结果中签名有效性
    private boolean checkMd5(ScreenSaverAdInfo ssAdInfo) {
        // Starts as false, so a missing group, a missing response, empty items or a failed digest
        // all reject the response.
        boolean ret = false;

        String userId = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        // A missing user id does not reject the response; the empty string takes its place in the
        // signed text.
        if (userId == null) {
            LogUtils.error("MarketingContentLoader", "SS>> checkValid getUserId is null");
            userId = "";
        }

        LogUtils.info("MarketingContentLoader", ">>checkMd5, userId: " + userId);

        String userGroup = EpgDataParamConstants.USER_GROUP;
        if (TextUtils.isEmpty(userGroup)) {
            userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();
        }
        if (TextUtils.isEmpty(userGroup)) {
            LogUtils.error("MarketingContentLoader", "SS>> checkValid getUserGroup is null");
            return false;
        }

        // Only the part before the first $ is signed, e.g. a group "vip$2" contributes "vip".
        String destUserGroup = getUserGroup(userGroup);
        LogUtils.info("MarketingContentLoader", ">>checkMd5, destUserGroup: " + destUserGroup);

        if(ssAdInfo == null){
            LogUtils.error("MarketingContentLoader", "SS>> checkValid ssAdInfo is null");
            return false;
        }

        String items = ssAdInfo.getItems();
        if(TextUtils.isEmpty(items)){
            LogUtils.error("MarketingContentLoader", "SS>> checkValid items is empty");
            return false;
        }

        LogUtils.info("MarketingContentLoader", ">>checkMd5, items: " + items);

        // The signed text is user id, then group, then the items JSON, with no separators. For
        // example, id "u1", group "g" and items "[]" give the MD5 of "u1g[]", which must match the
        // sign exactly.
        StringBuilder strBuilder = new StringBuilder(userId);
        strBuilder.append(destUserGroup).append(items);
        String values = strBuilder.toString();
        LogUtils.info("MarketingContentLoader", "SS>> values: " + values);
        try {
            String md5Str = getMD5Str(values);
            String s = ssAdInfo.getSign();
            ret = TextUtils.equals(s,md5Str);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error("MarketingContentLoader", "SS>> checkValid exception occurs, e: " + e.toString());
            e.printStackTrace();
        }

        return ret;
    }

    // 获取用户组别，截取$符号左侧字符
    private String getUserGroup(String userGroup) {
        // The value is trimmed before the search, so surrounding spaces never reach the signature;
        // a group without $ is kept whole.
        String userGp = userGroup.trim();

        if (userGp.contains("$")) {
            userGp = userGp.subSequence(0, userGp.indexOf("$")).toString();
        }

        return userGp;
    }

    /**
     * Compares the item's start and end times in seconds against the server clock, which is
     * divided by 1000 from milliseconds; both bounds are inclusive. With start 100, end 200 and a
     * server time of 150000 ms, 150 lies inside, so the item is not expired.
     */
    private boolean isExpired(ScreenSaverItem ssItem) {
        boolean ret = true;//default expired

        long timeStart = ssItem.getStartTime();
        long timeEnd = ssItem.getEndTime();

        // A zero or negative start or end always counts as expired.
        if(timeStart <= 0 || timeEnd <= 0 ){
            ret = true;
        } else {
            long curTimeInSeconds = AuthenProxy.getInstance().getServerTime()/1000;

            if(curTimeInSeconds >= timeStart && curTimeInSeconds <= timeEnd){
                ret = false;
            }
        }

        return ret;
    }

    private EpgDataCallBack mEpgDataCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // Anything other than a successful result with code 200 that carries a
            // ScreenSaverAdInfo leaves mScreenSaverAdInfo untouched.
            if (result == null || !result.isSuccessed()
                    || result.getResultCode() != 200
                    || !(result.getResultObj() instanceof ScreenSaverAdInfo)) {
                String logDetail = "";
                if (result != null) {
                    logDetail = "RC:" + result.getResultCode() + " | RM:" + result.getResultMsg();
                }
                LogUtils.error("MarketingContentLoader", "[onReceiveEpgData] return failure " + logDetail);
            } else {
                mScreenSaverAdInfo = (ScreenSaverAdInfo) result.getResultObj();
                LogUtils.error("MarketingContentLoader", "[onReceiveEpgData], get mScreenSaverAdInfo successfully");
            }

            // Counted down on both paths, so loadMarketingData stops waiting as soon as any answer
            // arrives.
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };
}
