/*
 * Bridges the JavaScript side of a React Native app to native services under the module name
 * "BesTVFramework". getConstants hands JS a snapshot of network, login, log-switch and package
 * values. The other bridge methods read or change favorites, bookmarks and messages through the
 * DataProxy and MessageDao singletons, or run auth and order calls through AuthenProxy. Most
 * results are maps with an int "code", where 0 is success and 1 is failure, and items cross the
 * bridge as JSON strings made by JsonUtils. The try/finally methods resolve their Promise even
 * when the data call throws, so JS must check "code" rather than wait for a rejection.
 */
package com.valvonia.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class BesTVFrameworkModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BesTVFrameworkModule"; // 定义调试TAG

    /**
     * Kept so getConstants can reach the application context for SharedPreferences and the
     * PackageManager for version data.
     */
    private ReactApplicationContext mReactContext = null;

    private final SparseArray<Promise> promises = new SparseArray<>();
    private int mRequestID = 0;

    public BesTVFrameworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    private int getRequestID(){
        int len = promises.size();
        if(len == 0){
            mRequestID = 0;
        }

        mRequestID++;
        return mRequestID;
    }

    @Override
    public String getName() {
        // JS looks the module up by this string, so renaming it breaks every caller on the JS
        // side.
        return "BesTVFramework";
    }

    /**
     * Builds the constants map each time it is called. Login-dependent entries reflect the login
     * state at that moment, so JS holding this map does not see a later login unless the constants
     * are read again.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("VERSION", "1");
        constants.put("IP", NetworkUtils.getIPAddress(null));
        constants.put("MAC", NetworkUtils.getEthMacAddress());
        constants.put("isSupportFastBlur", true);
        // The log switch lives in a private preferences file; when the key was never written the
        // default false is used, so debug logging stays off on a fresh install.
        SharedPreferences pref = mReactContext.getApplicationContext().getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE);
        boolean LogSwitch = pref.getBoolean("DEBUG_LOG_SWITCH", false);
        LogUtils.debug(TAG, "debugLogSwitch=" + LogSwitch, new Object[0]);
        // Passes the same boolean on to JS so both sides can follow one debug setting.
        constants.put("debugLog", LogSwitch);

        // 如果未登录状态
        if (!AuthenProxy.getInstance().isOssLogined()) {
            // When not logged in, the same seven user keys are still written, as empty strings, so
            // JS finds every key in both branches and can test for "" instead of a missing
            // property.
            constants.put("USER_ACCOUNT", "");
            constants.put("STB_ID", "");
            constants.put("USER_ID", "");
            constants.put("USER_GROUP", "");
            constants.put("USER_TOKEN", "");
            constants.put("PIC_SERVER", "");
            constants.put("EPG_SERVER", "");
        }
        else {
            // Logged in: the account and STB_ID come from ConfigProxy, while the remaining five
            // user values come from the AuthenProxy user profile.
            constants.put("USER_ACCOUNT", ConfigProxy.getInstance().getAuthConfig().getUserAccount());
            constants.put("STB_ID", ConfigProxy.getInstance().getSysConfig().getStbID());
            constants.put("USER_ID", AuthenProxy.getInstance().getUserProfile().getUserID());
            constants.put("USER_GROUP", AuthenProxy.getInstance().getUserProfile().getUserGroup());
            constants.put("USER_TOKEN", AuthenProxy.getInstance().getUserProfile().getUserToken());
            constants.put("PIC_SERVER", AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress());
            constants.put("EPG_SERVER", AuthenProxy.getInstance().getUserProfile().getEpgSrvAddress());
        }

        // 如下为获取软件version信息
        final PackageManager packageManager = mReactContext.getPackageManager();
        final String packageName = mReactContext.getPackageName();
        // The package name is needed twice, once for JS and once as the lookup key for
        // getPackageInfo below.
        constants.put("packageName", packageName);

        // 默认值
        constants.put("appVersion", "not available");
        // Defaults go in before the lookup so the keys exist even when it throws. On success
        // appVersion gets versionName and buildVersion gets the integer versionCode in place of
        // the string. Nothing below writes buildNumber, so it stays 0.
        constants.put("buildVersion", "not available");
        constants.put("buildNumber", 0);

        // Gray-mode status comes from ImageUtils and is fixed in this snapshot like the other
        // values.
        constants.put("isGrayModel", ImageUtils.checkGrayModel());

        try {
            // Flags 0 asks only for basic package info, which is all that versionName and
            // versionCode need.
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);

            constants.put("appVersion", pInfo.versionName);
            constants.put("buildVersion", pInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException only the stack trace is printed and the defaults written
            // above stay in the map.
            e.printStackTrace();
        }

        return constants;
    }

    // js调用getConfig
    @ReactMethod
    public void getConfig(final Promise promise) {
        // Unlike getConstants, these values are read from ConfigProxy on each call. The result
        // carries no "code" key, only the eight config fields, with OTTMode as an int and the two
        // mode flags as booleans.
        LogUtils.debug(TAG, "getConfig", new Object[0]);
        WritableMap out = new WritableNativeMap();

        out.putString("TargetOEM", ConfigProxy.getInstance().getTargetOEM());
        out.putString("sn", ConfigProxy.getInstance().getSN());
        out.putString("TVID", ConfigProxy.getInstance().getTVID());
        out.putString("TVProfile", ConfigProxy.getInstance().getTVProfile());
        out.putString("LoadingBg", ConfigProxy.getInstance().getLoadingBg());
        out.putInt("OTTMode", ConfigProxy.getInstance().getOTTMode());
        out.putBoolean("InsideLiteMode", ConfigProxy.getInstance().isInsideLiteMode());
        out.putBoolean("FullMode", ConfigProxy.getInstance().isFullMode());

        promise.resolve(out);
    }

    /**
     * Expects a map whose "item" entry is a JSON string that deserializes into a Favorite. With no
     * "item" key nothing is inserted and code stays 0. A null argument throws at hasKey, which the
     * catch turns into code 1.
     */
    @ReactMethod
    public void insertFavorite(@Nullable ReadableMap argument, final Promise promise) {
        int code = 0;
        try {
            String jsonItem;
            if (argument.hasKey("item")) {
                jsonItem = argument.getString("item");
                Favorite item = JsonUtils.ObjFromJson(jsonItem, Favorite.class);

                DataProxy.getInstance().insertFavorite(item);
            }
        } catch (Exception e) {
            // Any exception from parsing or inserting ends up as code 1; the finally then resolves
            // the promise either way.
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * The type arrives from JS as a string and is turned into an int before the delete; the item
     * code and that int together pick the favorite to remove.
     */
    @ReactMethod
    public void deleteFavorite(String ItemCode, String type, final Promise promise) {
        int code = 0;
        try {
            int nType = StringUtils.stringToInt(type);

            DataProxy.getInstance().deleteFavorite(ItemCode, nType);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Each favorite becomes its own JSON string, so JS gets an array of strings under "data" and
     * must parse each one. If the third item fails to serialize, the catch sets code 1 but "data"
     * still holds the two strings pushed before it.
     */
    @ReactMethod
    public void getAllFavorites(final Promise promise) {
        int code = 0;
        WritableArray array = new WritableNativeArray();

        try {
            List<Favorite> items = DataProxy.getInstance().getAllFavorites();
            for (int i = 0; i < items.size(); i++) {
                Favorite item = items.get(i);
                String strJson = JsonUtils.ObjToJson(item);
                array.pushString(strJson);
            }
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            out.putArray("data", array);
            promise.resolve(out);
        }
    }

    /**
     * Looks up one favorite by item code and numeric type. On success "data" holds its JSON and
     * code is 0.
     */
    @ReactMethod
    public void queryFavorite(String ItemCode, String type, final Promise promise) {
        int code = 0;
        Favorite item = null;

        try {
            int nType = StringUtils.stringToInt(type);

            item = DataProxy.getInstance().queryFavorite(ItemCode, nType);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            if (item != null){
                out.putString("data", JsonUtils.ObjToJson(item));
            }else{
                // A favorite that is not found is reported with code 1, the same as an exception,
                // so JS cannot tell "absent" from "error"; in both cases "data" is left out.
                code = 1;
            }
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Removes all favorites in one call, reporting only success or failure through "code".
     */
    @ReactMethod
    public void clearFavorite(final Promise promise) {
        int code = 0;
        try {
            DataProxy.getInstance().clearFavorite();
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Same contract as insertFavorite, except that the "item" JSON string is parsed as a Bookmark.
     */
    @ReactMethod
    public void insertBookmark(@Nullable ReadableMap argument, final Promise promise) {
        int code = 0;
        try {
            if (argument.hasKey("item")) {
                String jsonItem = argument.getString("item");
                Bookmark item = JsonUtils.ObjFromJson(jsonItem, Bookmark.class);

                DataProxy.getInstance().insertBookmark(item);
            }
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Mirrors deleteFavorite: the string type is converted to int and used with the item code to
     * pick the bookmark.
     */
    @ReactMethod
    public void deleteBookmark(String ItemCode, String type, final Promise promise) {
        int code = 0;
        try {
            int nType = StringUtils.stringToInt(type);

            DataProxy.getInstance().deleteBookmark(ItemCode, nType);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Removes all bookmarks; as with the other clear calls, only "code" is returned.
     */
    @ReactMethod
    public void clearBookmark(final Promise promise) {
        int code = 0;
        try {
            DataProxy.getInstance().clearBookmark();
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Mirrors queryFavorite: "data" is present only when a bookmark was found, otherwise code is
     * forced to 1.
     */
    @ReactMethod
    public void queryBookmark(String ItemCode, String type, final Promise promise) {
        int code = 0;
        Bookmark item = null;

        try {
            int nType = StringUtils.stringToInt(type);

            item = DataProxy.getInstance().queryBookmark(ItemCode, nType);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            if (item != null){
                out.putString("data", JsonUtils.ObjToJson(item));
            }else{
                code = 1;
            }
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Parses "item" exactly as insertBookmark does but passes the Bookmark to updateBookmark; with
     * no "item" key nothing is updated and code stays 0.
     */
    @ReactMethod
    public void updateBookmark(@Nullable ReadableMap argument, final Promise promise) {
        int code = 0;
        try {
            if (argument.hasKey("item")) {
                String jsonItem = argument.getString("item");
                Bookmark item = JsonUtils.ObjFromJson(jsonItem, Bookmark.class);

                DataProxy.getInstance().updateBookmark(item);
            }
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Same shape as getAllFavorites: an array of per-bookmark JSON strings under "data", which may
     * be partial when code is 1.
     */
    @ReactMethod
    public void getAllBookmarks(final Promise promise) {
        int code = 0;
        WritableArray array = new WritableNativeArray();

        try {
            List<Bookmark> items = DataProxy.getInstance().getAllBookmarks();
            for (int i = 0; i < items.size(); i++) {
                Bookmark item = items.get(i);
                String strJson = JsonUtils.ObjToJson(item);
                array.pushString(strJson);
            }
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            out.putArray("data", array);
            promise.resolve(out);
        }
    }

    /**
     * count starts at 0 and keeps that value on failure, so a 0 count is only meaningful when code
     * is 0.
     */
    @ReactMethod
    public void getMsgUnreadCount(final Promise promise) {
        int code = 0;
        int count = 0;

        try {
            count = DataProxy.getInstance().getMsgUnreadCount();

        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            out.putInt("count", count);
            promise.resolve(out);
        }
    }

    /**
     * Same pattern as getMsgUnreadCount, but for the total message count.
     */
    @ReactMethod
    public void getMsgCount(final Promise promise) {
        int code = 0;
        int count = 0;

        try {
            count = DataProxy.getInstance().getMsgCount();
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            out.putInt("count", count);
            promise.resolve(out);
        }
    }

    /**
     * Unlike the other message methods, this one reads through MessageDao.queryAll instead of
     * DataProxy. Each message is serialized separately into the "data" string array.
     */
    @ReactMethod
    public void getAllMessages(final Promise promise) {
        int code = 0;
        WritableArray array = new WritableNativeArray();

        try {
            List<Message> items = MessageDao.getInstance().queryAll();
            for (int i = 0; i < items.size(); i++) {
                Message item = items.get(i);
                String strJson = JsonUtils.ObjToJson(item);
                array.pushString(strJson);
            }
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            out.putArray("data", array);
            promise.resolve(out);
        }
    }

    /**
     * The message id comes from JS as a string and is converted to an int before the delete.
     */
    @ReactMethod
    public void deleteMessage(String id, final Promise promise) {
        int code = 0;
        try {
            int nId = StringUtils.stringToInt(id);
            DataProxy.getInstance().deleteMessage(nId);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Clears messages with no filter; compare clearMessage below, which passes a numeric type.
     */
    @ReactMethod
    public void clearMessages(final Promise promise) {
        int code = 0;
        try {
            DataProxy.getInstance().clearMessages();
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Fetches one message by id. code is 1 whenever no JSON string results, whether because of an
     * exception or a null from serialization.
     */
    @ReactMethod
    public void query(String id, final Promise promise) {
        int code = 0;
        String data = null;

        try {
            int nId = StringUtils.stringToInt(id);
            Message item = DataProxy.getInstance().getMessage(nId);

            data = JsonUtils.ObjToJson(item);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            if (data != null){
                out.putString("data", data);
            }else{
                code = 1;
            }
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Passes the converted type to DataProxy.clearMessage, which decides which messages match.
     */
    @ReactMethod
    public void clearMessage(String type, final Promise promise) {
        int code = 0;
        try {
            int nType = StringUtils.stringToInt(type);
            DataProxy.getInstance().clearMessage(nType);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Both id and status come in as strings. For example, "12" and "1" are converted to 12 and 1
     * before updateMessageById is called.
     */
    @ReactMethod
    public void updateMessageById(String id, String status, final Promise promise) {
        int code = 0;
        try {
            int nId = StringUtils.stringToInt(id);
            int nStatus = StringUtils.stringToInt(status);
            DataProxy.getInstance().updateMessageById(nId, nStatus);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Same reply shape as query: "data" holds the bulletin message JSON, or is absent with code 1.
     */
    @ReactMethod
    public void getBulletinMessage(final Promise promise) {
        int code = 0;
        String data = null;

        try {
            Message item = DataProxy.getInstance().getBulletinMessage();
            data = JsonUtils.ObjToJson(item);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            if (data != null){
                out.putString("data", data);
            }else{
                code = 1;
            }
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    /**
     * Same reply shape as query, for the first unread message that DataProxy returns.
     */
    @ReactMethod
    public void getFirstUnreadMessage(final Promise promise) {
        int code = 0;
        String data = null;

        try {
            Message item = DataProxy.getInstance().getFirstUnreadMessage();
            data = JsonUtils.ObjToJson(item);
        } catch (Exception e) {
            code = 1;
        } finally {
            WritableMap out = new WritableNativeMap();
            if (data != null){
                out.putString("data", data);
            }else{
                code = 1;
            }
            out.putInt("code", code);
            promise.resolve(out);
        }
    }

    // js调用auth
    @ReactMethod
    public void auth(String categoryCode, String itemType, String itemCode,String clipCode,
                     String serviceCodes, String productCode, final Promise promise) {
        // Builds an AuthParam from the six strings, with only itemType converted to int. The
        // bridge call returns at once, and the promise is resolved later from the worker thread.
        LogUtils.debug(TAG, "call auth("+categoryCode+", "+itemType+", "+
                itemCode+", "+clipCode+", "+serviceCodes+", "
                +productCode+")", new Object[0]);
        final AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        final Promise finalPromise = promise;

        // 额外开线程，防止主线程阻塞
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                AuthResult result = null;
                try {
                    // The timeout is 30 * 1000L = 30000 ms. Any Throwable, including one caused by
                    // that timeout, is swallowed here.
                    result = AuthenProxy.getInstance().auth(param, 30*1000L);
                }
                catch (Throwable e) {
                    // 失败时返回空的结果
                }
                // A failed call falls back to a default AuthResult so the reply always has the
                // same three keys; returnCode then holds whatever AuthResult carries by default.
                if (result == null) {
                    result = new AuthResult();
                }
                WritableMap out = new WritableNativeMap();
                // returnCode and playURL are lifted out for direct use, and the whole result is
                // also sent as a JSON string under "authResult" for any other fields.
                out.putInt("returnCode", result.getReturnCode());
                out.putString("playURL", result.getPlayURL());
                out.putString("authResult", JsonUtils.ObjToJson(result));
                LogUtils.debug(TAG, JsonUtils.ObjToJson(result), new Object[0]);
                finalPromise.resolve(out);
            }
        });
    }

    // js调用order
    @ReactMethod
    public void order(String categoryCode, String itemType, String itemCode,String clipCode,
                       String serviceCodes, String productCode, final Promise promise) {
        // Builds the same AuthParam as auth, but order runs on the calling thread itself. That
        // thread can wait up to the 30000 ms timeout before the promise resolves.
        LogUtils.debug(TAG, "call order("+categoryCode+", "+itemType+", "+
                itemCode+", "+clipCode+", "+serviceCodes+", "
                +productCode+")", new Object[0]);
        final AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        AuthResult result = null;
        try {
            long timeout = 30 * 1000L;
            result = AuthenProxy.getInstance().order(param, timeout);
        }
        catch (Throwable e) {
            // 失败时返回空的结果
        }
        WritableMap out = new WritableNativeMap();
        if (result == null) {
            // As in auth, a failure resolves with a default AuthResult instead of rejecting.
            result = new AuthResult();
        }
        out.putInt("returnCode", result.getReturnCode());
        // The reply has no playURL; the full result goes under "orderResult", not "authResult", so
        // JS must read the key that matches the call.
        out.putString("orderResult", JsonUtils.ObjToJson(result));
        LogUtils.debug(TAG, JsonUtils.ObjToJson(result), new Object[0]);
        promise.resolve(out);
    }

    @ReactMethod
    public void getModuleService(String strModuleName, final Promise promise) {
        // Asks AuthenProxy for the service string of the named module. The reply has no "code"
        // key; on a Throwable the error message is logged and "ModuleService" is sent as null, so
        // callers test for null.
        LogUtils.debug(TAG, "getModuleService(" + strModuleName + ")", new Object[0]);
        String strModuleService = null;

        try {
            strModuleService = AuthenProxy.getInstance().getModuleService(strModuleName);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "getModuleService error message=" + e.getMessage(), new Object[0]);
        } finally {
            WritableMap out = new WritableNativeMap();
            out.putString("ModuleService", strModuleService);
            LogUtils.debug(TAG, strModuleName + " ModuleService=" + strModuleService, new Object[0]);
            promise.resolve(out);
        }
    }
}
