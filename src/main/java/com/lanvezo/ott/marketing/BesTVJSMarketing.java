/*
 * Exposes native services to a marketing web page through WebView JavaScript bridge methods. The
 * page can read user and device identity, keep small values in a private preference file, start
 * authorization and order requests, jump to native pages, and query fixed OEM and device-model
 * checks. Page events and the outcomes of asynchronous auth and order requests are relayed to one
 * MarketingPageJSCallback, which the host sets through setMarketingPageJSCallback; until then
 * every relay is dropped. The user profile and the preference file are obtained once in the
 * constructor and shared by all later calls. auth and order return at once, and their results
 * later pass through handleAuthResult or handleOrderResult, which map the AuthResult return code
 * to a succeeded or failed callback.
 */
package com.lanvezo.ott.marketing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BesTVJSMarketing {
    /**
     * Host-side listener for everything the page reports. Each relay fires only while a listener
     * is set, and each auth or order request that reaches a result handler fires exactly one of
     * its two outcome methods.
     */
    public interface MarketingPageJSCallback {
        public void onMarketPageClick(String uri);
        public void onDismiss();
        public void onFinish();
        public void onShow(boolean showable);
        
        /**
         * Receives the page's own load outcome, as passed to loaded, unchanged.
         */
        public void onLoaded(boolean result);
        
        /**
         * Succeeded carries the AuthResult as JSON; failed carries the AuthResult return code, or
         * -1 when no usable result came back.
         */
        public void onAuthSucceeded(String resultJson);
        public void onAuthFailed(int resultCode, String msg);
        /**
         * Failed carries -1 when no usable result came back, and always 4 for a rejected return
         * code, whatever that code was.
         */
        public void onOrderSucceeded(String resultJson);
        public void onOrderFailed(int resultCode, String msg);
        
    }

    /**
     * Dereferenced in the constructor, so a successfully constructed instance always holds a
     * non-null context.
     */
    private Context mContext;
    /**
     * The single listener for page events and request results; while it is null, every relay
     * method does nothing beyond logging.
     */
    private MarketingPageJSCallback mPageJSCallback;
    
    /**
     * Fetched once at construction; the user getters read this reference and return an empty
     * string when it was null.
     */
    private UserProfile mUserProfile;
    /**
     * The private preference file backing the putNumber, getNumber, putString, getString, contains
     * and remove bridge methods.
     */
    private SharedPreferences mSharedPreferences;
    
    /**
     * Page events reach the host only after setMarketingPageJSCallback has also been called on
     * this instance.
     */
    public BesTVJSMarketing(Context context) {
        mContext = context;
        
        //初始化用户信息
        mUserProfile = AuthenProxy.getInstance().getUserProfile();
        
        //初始化SharedPreferences
        mSharedPreferences = mContext.getSharedPreferences("ott_marketing", Context.MODE_PRIVATE);
    }
    
    /**
     * Not annotated, so page script cannot call it. Passing null detaches the listener. Because
     * the result handlers read the field when a result arrives, replacing the listener also
     * redirects results of requests already in flight.
     */
    public void setMarketingPageJSCallback(MarketingPageJSCallback callback) {
        if (mPageJSCallback != callback) {
            mPageJSCallback = callback;
        }
    }
    
    /**
     * 跳转AppView
     * @param ottUri 跳转页面ottUri
     */
    @JavascriptInterface
    public void jumpToNativePage(String ottUri) {
        // The uri must be non-null, because it is dereferenced for logging before the jump.
        LogUtils.error("Market", ">> @ jumpToNativePage, uri = " + ottUri.toString());
        // The jump helper is fetched from the shared builder on every call rather than kept in a
        // field.
        RecommendViewJumpUtil jumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
        jumpUtil.jump(ottUri);
    }
    
    /**
     * 用户点击回调
     * @param ottUri 跳转页面ottUri
     */
    @JavascriptInterface
    public void onClick(String ottUri) {
        // The uri goes to the host unvalidated; unlike jumpToNativePage, no navigation happens
        // here unless the listener performs it.
        if (mPageJSCallback != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ onClick");
            mPageJSCallback.onMarketPageClick(ottUri);
        }
    }
    
    /**
     * 关闭回调
     */
    @JavascriptInterface
    public void dismiss() {
        // Only notifies the listener; any closing of the page is left to the host.
        if (mPageJSCallback != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ dismiss");
            mPageJSCallback.onDismiss();
        }
    }
    
    @JavascriptInterface
    public void finish() {
        // Like dismiss, this only relays the event; nothing in this class tears anything down.
        if (mPageJSCallback != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ finish");
            mPageJSCallback.onFinish();
        }
    }
    
    @JavascriptInterface
    public void setShouldShow(boolean show) {
        // Passes the page's show decision straight to onShow, with no state kept here.
        if (mPageJSCallback != null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ setShouldShow, showable = " + show);
            mPageJSCallback.onShow(show);
        }
    }
    
    /**
     * 仅记录日志
     */
    @JavascriptInterface
    public void setAutoBack(boolean autoBack) {
        // The flag is neither stored nor forwarded, and with no listener set even the log line is
        // skipped.
        if (mPageJSCallback != null) {
            LogUtils.debug("Market:BesTVJSMarketing", "[setAutoBack], autoBack: " + autoBack);
        }
    }
    
    @JavascriptInterface
    public void loaded(boolean loaded) {
        // Logged before the listener check, so load reports are recorded even when no listener is
        // attached.
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ loaded, result = " + loaded);
        if (mPageJSCallback != null) {
            mPageJSCallback.onLoaded(loaded);
        }
    }
    
    
    /**
     * 获取用户ID
     */
    @JavascriptInterface
    public String getUserId() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserId.");

        // An empty string, not null, goes back to the page when no profile was available at
        // construction.
        String userId = "";
        if (mUserProfile != null) {
            userId = mUserProfile.getUserID();
        }

        LogUtils.error("Market:BesTVJSMarketing", ">> @ getUserId, userId = " + userId);
        return userId;
    }
    
    /**
     * 按照产品包编码查询是否已经订购，目前总是返回false
     * @param serviceCode 服务
     * @param productCode 产品包编码
     */
    @JavascriptInterface
    public boolean isOrdered(String serviceCode, String productCode) {
        // Both codes are only logged; the answer depends neither on them nor on any stored state.
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ isOrdered, serviceCode = " + serviceCode + ", productCode = " + productCode);
        return false;
    }
    
    /**
     * 获取用户组
     */
    @JavascriptInterface
    public String getUserGroup() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserGroup.");

        String userGroup = "";
        if (mUserProfile != null) {
            userGroup = mUserProfile.getUserGroup();
        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserGroup, userGroup = " + userGroup);
        return userGroup;
    }

    @JavascriptInterface
    public String getUserToken() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserToken.");

        // Empty tokens are logged as they are, since they reveal nothing; any other value is
        // masked.
        String token = "";
        if (mUserProfile != null) {
            token = mUserProfile.getUserToken();
        }

        // 日志中不输出令牌内容
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserToken, userToken = " + (TextUtils.isEmpty(token) ? token : "***"));
        return token;
    }
    
    @JavascriptInterface
    public String getUserAccount() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserAccount.");

        String account = "";
        // The account comes from the auth configuration, not the user profile, and it is looked up
        // on every call.
        AuthConfig authConfig = ConfigProxy.getInstance().getAuthConfig();
        if (authConfig != null) {
            account = authConfig.getUserAccount();
        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getUserAccount, userAccount = " + account);
        return account;
    }

    /**
     * 获取机顶盒tvid
     */
    @JavascriptInterface
    public String getTvId() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvId.");

        String tvid = "";
        // Looked up on every call; the page gets an empty string if the config proxy instance is
        // null.
        ConfigProxy config = ConfigProxy.getInstance();
        if (config != null) {
            tvid = config.getTVID();
        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvId, tvId = " + tvid);
        return tvid;
    }

    /**
     * 获取tv-profile
     */
    @JavascriptInterface
    public String getTvProfile() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvProfile");

        // Uses the same lookup and empty-string fallback as getTvId.
        String tvProfile = "";
        ConfigProxy config = ConfigProxy.getInstance();
        if (config != null) {
            tvProfile = config.getTVProfile();
        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getTvProfile, tvProfile = " + tvProfile);
        return tvProfile;
    }

    /**
     * 获取当前版本 version code
     */
    @JavascriptInterface
    public String getVersionCode() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionCode");

        // Reports the fixed package com.lanvezo.ott.baseservices, whatever package hosts this
        // class. The int versionCode is returned as its decimal string, so 120 becomes "120".
        String versionCode = "";
        if (mContext != null) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo("com.lanvezo.ott.baseservices", 0);
                if (packageInfo != null) {
                    versionCode = String.valueOf(packageInfo.versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error("Market:BesTVJSMarketing", ">> @ getVersionCode, NameNotFoundException!!");
                e.printStackTrace();
            } catch (Exception e) {
                LogUtils.error("Market:BesTVJSMarketing", ">> @ getVersionCode, exception occurs: ");
                e.printStackTrace();
            }

        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionCode, versionCode = " + versionCode);
        return versionCode;
    }

    /**
     * 获取当前版本 version name
     */
    @JavascriptInterface
    public String getVersionName() {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionName");

        // Uses the same package lookup and fallbacks as getVersionCode, but returns versionName as
        // stored in the package info.
        String versionName = "";
        if (mContext != null) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo("com.lanvezo.ott.baseservices", 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error("Market:BesTVJSMarketing", ">> @ getVersionName, NameNotFoundException!!");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("Market:BesTVJSMarketing", ">> @ getVersionName, exception occurs: ");
                e.printStackTrace();
            }

        }

        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getVersionName, versionName = " + versionName);
        return versionName;
    }

    /**
     * Saves the given Editor: apply() on API 9 and later, commit() before that
     * @param editor the editor to save
     */
    private static void savePreferences(SharedPreferences.Editor editor) {
        // apply updates the in-memory values at once and persists them in the background, while
        // commit writes synchronously. Neither result is reported to the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
    
    /**
     * 
     * @param key 设置int型，键名
     * @param value 设置值
     */
    @JavascriptInterface
    public void putNumber(String key, int value) {
        // Nothing is written or logged when the preference file is missing, and an existing value
        // for the key is overwritten. Storing a string under a key, then calling getNumber on it,
        // throws ClassCastException from SharedPreferences.getInt.
        if (mSharedPreferences != null) {
            LogUtils.debug("Market:BesTVJSMarketing", ">> @ putNumber, key = " + key + ", value = " + value);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(key, value);

            savePreferences(editor);
        }
    }

    /**
     * 
     * @param key 设置int型值，键名
     * @param defValue 默认值
     * @return int 返回值
     */
    @JavascriptInterface
    public int getNumber(String key, int defValue) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getNumber, key = " + key + ", defValue = " + defValue);

        // The default comes back both when the key is absent and when the file is unavailable; for
        // example, getNumber("visits", 0) on a fresh install gives 0.
        int value = defValue;
        if (mSharedPreferences != null) {
            value = mSharedPreferences.getInt(key, defValue);
        }
        return value;
    }

    /**
     * 
     * @param key 设置字符串值，key值的键名
     * @param value 设置字符串值
     */
    @JavascriptInterface
    public void putString(String key, String value) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ putString, key = " + key + ", value = " + value);

        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Per SharedPreferences.Editor, a null value is equivalent to removing the key.
            editor.putString(key, value);

            savePreferences(editor);
        }
    }

    /**
     * 
     * @param key key值的键名
     *  @param defValue value 默认值
     */
    @JavascriptInterface
    public String getString(String key, String defValue) {
        // Same fallback as getNumber: defValue comes back when the key is missing or the file is
        // unavailable.
        String value = defValue;
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ getNumber, getString = " + key + ", defValue = " + defValue);

        if (mSharedPreferences != null) {
            value = mSharedPreferences.getString(key, defValue);
        }

        return value;
    }

    /**
     * 
     * @param key key值的键名
     * @return boolean true则代表该项存在,false则代表该项不存在
     */
    @JavascriptInterface
    public boolean contains(String key) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ contains, key = " + key);

        // Matches a value of any type stored under the key, so a key written by putNumber also
        // counts.
        boolean result = false;  //默认不存在
        if (mSharedPreferences != null) {
            result = mSharedPreferences.contains(key);
        }

        return result;
    }
    
    /**
     * 
     * @param key key值的键名
     */
    @JavascriptInterface
    public boolean remove(String key) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ remove, key = " + key);

        boolean result = false;  //默认未删除
        if (mSharedPreferences != null) {
            // The contains check alone decides the answer: a missing key reports false and an
            // existing one true. With apply, true is returned before the removal reaches disk.
            if (mSharedPreferences.contains(key)) { //包含此key值时
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.remove(key);
                
                savePreferences(editor);
                
                result = true;
            }else{ //不包含此key值时
                result = false;
            }
        }

        return result;
    }
    
    @JavascriptInterface
    public void auth(String categoryCode, String itemCode) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ auth, categoryCode = " + categoryCode 
                + ", itemCode = " + itemCode);
        
        // Starts the request and returns at once. The outcome reaches the page only through the
        // listener's onAuth methods, and the callback's extra params are ignored.
        OttDataManager.INSTANCE.auth(categoryCode, itemCode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... params) {
                handleAuthResult(result);
            }
        });
    }
    
    /**
     * Maps an auth response to exactly one listener call. A missing result, or a result object
     * that is not an AuthResult, gives onAuthFailed(-1). Otherwise the return code decides: 4, -1
     * or anything above 5 is a failure passed on with that code, and any other value, such as 0,
     * 3, 5 or -2, counts as success. For example, code 3 yields onAuthSucceeded with the
     * AuthResult serialized by Gson, while code 7 yields onAuthFailed(7, ...).
     */
    private void handleAuthResult(BesTVResult result) {
        if (result == null) {
            if (mPageJSCallback != null) {
                mPageJSCallback.onAuthFailed(-1, "Auth failed.");
            }

        } else {
            Object obj = result.getResultObj();
            if (obj instanceof AuthResult) {
                AuthResult authResult = (AuthResult) obj;

                int returnCode = authResult.getReturnCode();
                if (returnCode == 4 || returnCode == -1 || returnCode > 5) {
                    if (mPageJSCallback != null) {
                        mPageJSCallback.onAuthFailed(returnCode, "Auth result exception.");
                    }
                } else {
                    // The success JSON is built from the AuthResult's fields, so the page sees
                    // whatever that class holds.
                    Gson gson = new GsonBuilder().create();
                    String json = gson.toJson(authResult);
                    if (mPageJSCallback != null) {
                        mPageJSCallback.onAuthSucceeded(json);
                    }
                }
            } else {
                if (mPageJSCallback != null) {
                    mPageJSCallback.onAuthFailed(-1, "Auth failed.");
                }
            }
        }
    }
    
    @JavascriptInterface
    public void auth(String categoryCode, String itemCode, String clipCode,
            String serviceCode, int type, String episodeCode) {
        LogUtils.debug("Market:BesTVJSMarketing", 
                ">> @ auth, " +
                "categoryCode = " + categoryCode 
                + ", itemCode = " + itemCode
                + ", clipCode = " + clipCode
                + ", serviceCode = " + serviceCode
                + ", type = " + type
                + ", episodeCode = " + episodeCode);
        
        // Same flow as the two-argument auth; the clip, service, type and episode values are
        // handed to the data manager unchanged.
        OttDataManager.INSTANCE.auth(categoryCode, itemCode, clipCode, serviceCode, type, episodeCode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... params) {
                handleAuthResult(result);
            }
        });
    }
    
    @JavascriptInterface
    public void order(String categoryCode, String itemName, String itemCode, String clipCode, String productCode, int type) {
        LogUtils.debug("Market:BesTVJSMarketing",
                ">> @ order, " +
                "categoryCode = " + categoryCode
                + ", itemName = " + itemName
                + ", itemCode = " + itemCode
                + ", clipCode = " + clipCode
                + ", productCode = " + productCode
                + ", type = " + type);
        
        // Returns immediately; the outcome arrives later through handleOrderResult.
        OttDataManager.INSTANCE.order(categoryCode, itemName, itemCode, clipCode, productCode, type, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                handleOrderResult(result);
            }
        });
    }    
    
    /**
     * Uses the same acceptance rule as handleAuthResult, with two differences. A rejected code is
     * always reported as 4, so code 7 yields onOrderFailed(4, ...). The success JSON is built by
     * JsonUtils instead of Gson.
     */
    private void handleOrderResult(BesTVResult result) {
        if (result == null) {
            if (mPageJSCallback != null) {
                mPageJSCallback.onOrderFailed(-1, "Order failed.");
            }

        } else {
            Object obj = result.getResultObj();
            if (obj instanceof AuthResult) {
                AuthResult authResult = (AuthResult) obj;

                int returnCode = authResult.getReturnCode();
                if (returnCode == 4 || returnCode == -1 || returnCode > 5) {
                    if (mPageJSCallback != null) {
                        mPageJSCallback.onOrderFailed(4, "Order result exception.");
                    }
                } else {
                    String json = JsonUtils.ObjToJson(authResult);
                    if (mPageJSCallback != null) {
                        mPageJSCallback.onOrderSucceeded(json);
                    }
                }

            } else {
                if (mPageJSCallback != null) {
                    mPageJSCallback.onOrderFailed(-1, "Order failed.");
                }
            }
        }
    }
    
    @JavascriptInterface
    public void order(String orderParamJson) {
        LogUtils.debug("Market:BesTVJSMarketing", ">> @ order, jsonParam = " + orderParamJson);
        
        // An empty or null string throws instead of reporting onOrderFailed to the listener.
        if (TextUtils.isEmpty(orderParamJson)) {
            throw new IllegalArgumentException(
                   "@ order, jsonParam is empty or null");
        }
        
        OrderParam orderParam = JsonUtils.ObjFromJson(orderParamJson, OrderParam.class);
        // A string that does not parse to an OrderParam ends here after logging, and the listener
        // hears nothing about this request.
        if (orderParam == null) {
            LogUtils.error("Market:BesTVJSMarketing", ">> @ order, orderParam is null.");
            return;
        }
        
        OttDataManager.INSTANCE.order(orderParam, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                handleOrderResult(result);
            }
        });
    }

    /**
     * This and the following OEM checks forward the OemUtils results unchanged so the page can
     * branch on them. Nothing is cached here, so each call asks OemUtils again.
     */
    @JavascriptInterface
    public boolean isInsideLite(){
        return OemUtils.isInsideLite();
    }
    
    @JavascriptInterface
    public boolean isFullMode(){
        return OemUtils.isFullMode();
    }

    @JavascriptInterface
    public boolean isJsydCP(){
        return OemUtils.isJsydCP();
    }
    
    @JavascriptInterface
    public boolean isJsyd() {
        return OemUtils.isJsyd();
    }
    
    @JavascriptInterface
    public boolean isJsdx() {
           return OemUtils.isJsdx();
    }
    
    @JavascriptInterface
    public boolean isJllt() {
           return OemUtils.isJllt();
    }

    @JavascriptInterface
    public boolean isAhdx() {
        return OemUtils.isAhdx();
    }

    @JavascriptInterface
    public boolean isYDJD() {
           return OemUtils.isYDJD();
    }

    @JavascriptInterface
    public boolean isShdx() {
        return OemUtils.isShdx();
    }

    @JavascriptInterface
    public boolean isFjdx() {
        return OemUtils.isFjdx();
    }

    @JavascriptInterface
    public boolean isAhyd() {
        return OemUtils.isAhyd();
    }
    
    @JavascriptInterface
    public boolean isAhydInside() {
        return OemUtils.isAhydInside();
    }

    @JavascriptInterface
    public boolean isGuiZhoudx() {
        return OemUtils.isGuiZhoudx();
    }

    @JavascriptInterface
    public boolean isGuiZhoujd() {
        return OemUtils.isGuiZhoujd();
    }

    @JavascriptInterface
    public boolean isGuiZhouzq() {
        return OemUtils.isGuiZhouzq();
    }

    @JavascriptInterface
    public boolean isGzdxSeries() {
        return OemUtils.isGzdxSeries();
    }

    @JavascriptInterface
    public boolean isGzdxInside() {
        return OemUtils.isGzdxInside();
    }

    
    @JavascriptInterface
    public boolean isQhltFullSys(){
        return OemUtils.isQhltFullSys();
    }
    
    @JavascriptInterface
    public boolean isYdjdSeries(){
        return OemUtils.isYdjdSeries();
    }

    @JavascriptInterface
    public boolean isGdyd(){
        return OemUtils.isGdyd();
    }

    @JavascriptInterface
    public boolean isFjyd() {
        return OemUtils.isFjyd();
    }
    
    @JavascriptInterface
    public boolean isHunyx(){
        return OemUtils.isHunyx();
    }
    
    @JavascriptInterface
    public boolean isKonka(){
        return OemUtils.isKonka();
    }
    
    @JavascriptInterface
    public boolean isSharp(){
        return OemUtils.isSharp();
    }
    
    @JavascriptInterface
    public boolean isGaikko(){
        return OemUtils.isGaikko();
    }
    
    @JavascriptInterface
    public boolean isHeblt(){
        return OemUtils.isHeblt();
    }
    
    @JavascriptInterface
    public boolean isSdlt(){
        return OemUtils.isSdlt();
    }
    
    @JavascriptInterface
    public boolean isQhlt(){
        return OemUtils.isQhlt();
    }
    
    @JavascriptInterface
    public boolean isQhltHw() {
        return OemUtils.isQhlt();
    }
    
    @JavascriptInterface
    public boolean isYcxh() {
        return OemUtils.isYcxh();
    }

    @JavascriptInterface
    public boolean isBjgh(){
        return OemUtils.isBjgh();
    }

    @JavascriptInterface
    public boolean isCanada() {
        return OemUtils.isCanada();
    }

    @JavascriptInterface
    public boolean isCsgan() {
        return OemUtils.isCsgan();
    }

    @JavascriptInterface
    public boolean isZtejc() {
        return OemUtils.isZtejc();
    }

    @JavascriptInterface
    public boolean isB2CDemo() {
        return OemUtils.isB2CDemo();
    }

    @JavascriptInterface
    public boolean isB2CMode() {
        return OemUtils.isB2CMode();
    }

    @JavascriptInterface
    public boolean isShyd() {
        return OemUtils.isShyd();
    }

    @JavascriptInterface
    public boolean isFskBdBf() {
        return OemUtils.isFskBdBf();
    }

    @JavascriptInterface
    public boolean isShck() {
        return OemUtils.isShck();
    }
    
    @JavascriptInterface
    public boolean isHljg() {
        return OemUtils.isHljg();
    }

    @JavascriptInterface
    public boolean isHwry() {
        return OemUtils.isHwry();
    }

    @JavascriptInterface
    public boolean isHbyd() {
        return OemUtils.isHbyd();
    }

    @JavascriptInterface
    public boolean isZjyd() {
        return OemUtils.isZjyd();
    }

    @JavascriptInterface
    public boolean isSxyd() {
        return OemUtils.isSxyd();
    }

    @JavascriptInterface
    public boolean isSdyd() {
        return OemUtils.isSdyd();
    }

    @JavascriptInterface
    public boolean isSdydZte() {
        return OemUtils.isSdydZte();
    }

    @JavascriptInterface
    public boolean isLnyd() {
        return OemUtils.isLnyd();
    }

    @JavascriptInterface
    public boolean isShlt() {
        return OemUtils.isShlt();
    }

    @JavascriptInterface
    public boolean isHLJG() {
        return OemUtils.isHLJG();
    }

    @JavascriptInterface
    public boolean isZxjc() {
        return OemUtils.isZxjc();
    }

    /**
     * The device queries from here on forward to DeviceUtils in the same way, with no caching or
     * conversion.
     */
    @JavascriptInterface
    public String getProductModel() {
        return DeviceUtils.getProductModel();
    }
    
    /**
     * 是否低端设备
     */
    @JavascriptInterface
    public boolean isPoorPerformanceDevice(){

    	return DeviceUtils.isPoorPerformanceDevice();
    }
    
    @JavascriptInterface
    public boolean isR3300(){

    	return DeviceUtils.isR3300();
    }
    
    @JavascriptInterface
    public boolean isR1229(){

    	return DeviceUtils.isR1229();
    }
    
    @JavascriptInterface
    public boolean isR531X(){

    	return DeviceUtils.isR531X();
    }

}
