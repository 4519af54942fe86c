/*
 * Exposes device queries, app launching and exit handling to JavaScript running in a WebView,
 * through the methods marked @JavascriptInterface. Launch requests build an Intent from
 * script-supplied strings, and all of them funnel into startApk(int, Intent), which picks an
 * activity start, a service start or a broadcast by a small integer code. Existence checks
 * likewise end in isComponentExisted(int, Intent) and the PackageManager. Exit requests are handed
 * to a SystemJSCallback supplied by the host, with a two-press window tracked in mLastExitTime.
 * setWebView must be called before the key-mode and cache calls do anything, and
 * setSystemJSCallback before any exit call takes effect.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.web.env.OttContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BesTVJSSystem {

    /**
     * Host hook run when page script asks to leave; without one, exit and toastExit do nothing
     * apart from logging or showing the toast.
     */
    public interface SystemJSCallback {
        public void onExit();
    }

    private static final String TAG = "BesTVJSSystem";
    /**
     * Window in milliseconds within which a second toastExit call leaves instead of showing the
     * toast again.
     */
    private static final int EXIT_INTERVAL = 3000;
    /**
     * Component kind codes shared by startApk and isComponentExisted; script passes them as raw
     * ints, and any other value makes both methods return false.
     */
    private static final int COMPONENT_ACTIVITY = 0;
    private static final int COMPONENT_SERVICE = 1;
    private static final int COMPONENT_BROADCAST = 2;
    private Context mContext;
    private SystemJSCallback mSystemJsCallback;
    /**
     * Time of the last toastExit call that showed the toast; because it starts at 0, the first
     * call always finds a gap far above EXIT_INTERVAL and shows the toast.
     */
    private long mLastExitTime = 0L;
    /**
     * Built once in the constructor, so every toastExit shows the same Toast instance.
     */
    private Toast toast = null;
    /**
     * Set only through setWebView; while null, getKeyMode returns 0 and setKeyMode and clearCache
     * do nothing.
     */
    private WebView mWebView;

    public BesTVJSSystem(Context context) {
        LogUtils.debug(TAG, "enter BesTVJSSystem : activity = " + context, new Object[0]);
        mContext = context;
        // The message is passed as a resource id; building it here leaves toastExit with only
        // show() to call.
        toast = Toast.makeText(mContext, 2131428211, Toast.LENGTH_SHORT);
        LogUtils.debug(TAG, "leave BesTVJSSystem.", new Object[0]);
    }

    public void setSystemJSCallback(SystemJSCallback callback) {
        // The comparison only skips a redundant assignment; passing null clears the callback, so
        // later exits do nothing.
        if (mSystemJsCallback != callback) {
            mSystemJsCallback = callback;
        }
    }

    @JavascriptInterface
    public void exit() {
        LogUtils.debug(TAG, "call exit.", new Object[0]);
        try {
            // Both must be set; any Throwable thrown by the host's onExit is caught and printed,
            // so it never reaches the calling script.
            if (mContext != null && mSystemJsCallback != null) {
                mSystemJsCallback.onExit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void exit(boolean enable) {
        LogUtils.debug(TAG, "enter exit(" + enable + ")", new Object[0]);
        if (enable) {
            // 立即退出
            exit();
        } else {
            // 延迟退出(短时间内连续按有效)
            toastExit();
        }
        LogUtils.debug(TAG, "leave exit.", new Object[0]);
    }

    @JavascriptInterface
    public void toastExit() {
        // Example: with mLastExitTime 0, a call at 10000 has a gap of 10000, which is above 3000,
        // so the toast shows and 10000 is stored; a call at 12000 has a gap of 2000 and exits; a
        // gap of exactly 3000 also exits.
        long currentTime = System.currentTimeMillis();
        try {
            if ((currentTime - mLastExitTime) > EXIT_INTERVAL) {
                toast.show();
                mLastExitTime = currentTime;
            } else {
                // mLastExitTime is not reset after exiting, so a further call inside the window
                // exits again; unlike exit(), mContext is not checked here.
                if (mSystemJsCallback != null)
                    mSystemJsCallback.onExit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean startApk(int component, Intent it) {
        // true means the call for the chosen kind returned without throwing; an unknown code skips
        // every case and returns false.
        boolean result = false;
        switch (component) {
            case COMPONENT_ACTIVITY:
                try {
                    // NEW_TASK is required when starting an activity from a context that may not
                    // be an Activity; setFlags replaces any flags already on the intent.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    uiutils.startActivitySafely(mContext, it);
                    result = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

            case COMPONENT_SERVICE:
                try {
                    mContext.startService(it);
                    result = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

            case COMPONENT_BROADCAST:
                try {
                    mContext.sendBroadcast(it);
                    result = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }

        LogUtils.debug(TAG, "startApk return " + result, new Object[0]);
        return result;
    }

    @JavascriptInterface
    public boolean startApk(final int component, final String packageName, final String className, final String param) {
        boolean result = false;
        LogUtils.debug(TAG, "startApk("+component+", "+packageName+", "+className+", "+param+")", new Object[0]);
        try {
            // Explicit form: the intent names one package and class and carries param as the
            // "param" string extra.
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("param", param);
            // Components that uiutils.isHiddenComponent reports as hidden are refused, and false
            // is returned without any start being attempted.
            if (uiutils.isHiddenComponent(mContext, it.getComponent())) {
                LogUtils.debug(TAG, "startApk: " + className + " is not exported", new Object[0]);
            } else {
                result = startApk(component, it);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public boolean startApk(final int component, final String action, final String param) {
        boolean result = false;
        LogUtils.debug(TAG, "startApk("+component+", "+action+", "+param, new Object[0]);
        try {
            // Implicit form: the string becomes the Intent action, so whatever component declares
            // that action is started.
            Intent it = new Intent(action);
            it.putExtra("param", param);
            // Adds the URL cached in OttContext as "jxCacheUrl" only when StringUtils reports it
            // non-null; setLastUrl is what fills it.
            if(StringUtils.isNotNull(OttContext.getInstance().getJxCacheUrl())){
                it.putExtra("jxCacheUrl", OttContext.getInstance().getJxCacheUrl());
            }
            result = startApk(component, it);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public boolean videoForward(final String action) {
        boolean result = false;
        LogUtils.debug(TAG, "startUri(uri = " + action , new Object[0]);
        try {

        // Only a return code of 0 counts as success; any other code or a thrown exception gives
        // false.
        int ret = uiutils.uriForward(mContext, action);
        if (ret == 0) {
            result = true;
        } else {
            result = false;
        }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public boolean startApp(final String packageName, final String param) {
        LogUtils.error(TAG, ">> @ startApp, action = " + packageName + ", param = " + param, new Object[0]);
        // The first argument goes to the three-argument startApk, so it is used as an Intent
        // action.
        return startApk(COMPONENT_ACTIVITY, packageName, param);
    }

    @JavascriptInterface
    public boolean startService(final String packageName, final String param) {
        return startApk(COMPONENT_SERVICE, packageName, param);
    }

    @JavascriptInterface
    public boolean sendBroadcast(final String action, final String param) {
        boolean result = false;
        try {
            // A param that StringUtils reports as null sends nothing and returns false.
            if (StringUtils.isNotNull(param)) {
                LogUtils.debug(TAG, "sendBroadcast: param is " + param, new Object[0]);

                // The anonymous TypeToken subclass keeps the HashMap<String, Object> type
                // available at runtime, so the JSON is read as a string-keyed map.
                Type targetType =new TypeToken<HashMap<String, Object>>(){}.getType();
                HashMap<String, Object> paramHash = (HashMap<String, Object>) JsonUtils.ObjFromJson(param, targetType);

                Bundle bundle = new Bundle();
                Iterator<Map.Entry<String, Object>> iter = paramHash.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    // Values are copied by runtime type, and anything that is not a Boolean,
                    // Integer or Float is stored as its toString(); for example
                    // {"on":true,"name":"a"} gives putBoolean("on", true) and putString("name",
                    // "a"). A JSON null value throws at toString, so the whole send returns false.
                    if (val instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean)val);
                    } else if (val instanceof Integer) {
                        bundle.putInt(key, (Integer)val);
                    } else if (val instanceof Float) {
                        bundle.putFloat(key, (Float)val);
                    } else {
                        bundle.putString(key, val.toString());
                    }
                }

                Intent it = new Intent(action);
                it.putExtras(bundle);
                result = startApk(COMPONENT_BROADCAST, it);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "sendBroadcast: error: " + e.getMessage(), new Object[0]);
        }
        return result;
    }

    public boolean isComponentExisted(int component, Intent it) {
        // Not exposed to script; asks the PackageManager for components of the given kind that
        // match the intent, and returns true when at least one is found, while failures are logged
        // and read as false.
        boolean ret = false;
        List<ResolveInfo> info = null;

        try {
            switch (component) {
                case COMPONENT_ACTIVITY:
                    info = mContext.getApplicationContext().getPackageManager().queryIntentActivities(it, 0);
                    break;

                case COMPONENT_SERVICE:
                    info = mContext.getApplicationContext().getPackageManager().queryIntentServices(it, 0);
                    break;

                case COMPONENT_BROADCAST:
                    info = mContext.getApplicationContext().getPackageManager().queryBroadcastReceivers(it, 0);
                    break;

                default:
                    break;
            }

            if (info != null && info.size() > 0) {
                ret = true;
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, "failed to check activity, because of : " + e.toString(), new Object[0]);
        }


        return ret;
    }

    @JavascriptInterface
    public boolean isComponentExisted(int component, final String packageName) {
        boolean ret = false;
        try {
            // The string becomes the Intent action, so this checks whether any component declares
            // that action.
            Intent it = new Intent(packageName);
            ret = isComponentExisted(component, it);
        } catch (Throwable e) {
            ;
        }
        LogUtils.debug(TAG, "isComponentExisted("+component+", "+packageName + ") return " + ret, new Object[0]);
        return ret;
    }

    @JavascriptInterface
    public boolean isComponentExisted(int component, final String packageName, final String className) {
        boolean ret = false;
        try {
            // Explicit check for one named package and class.
            Intent it = new Intent();
            it.setClassName(packageName, className);
            ret = isComponentExisted(component, it);
        } catch (Throwable e) {
            ;
        }
        LogUtils.debug(TAG, "isComponentExisted("+component+", "+packageName+", "+className+") return " + ret, new Object[0]);
        return ret;
    }

    @JavascriptInterface
    public boolean isActivityExisted(final String packageName) {
        // Passes the string on as an action through the two-argument overload.
        return isComponentExisted(COMPONENT_ACTIVITY, packageName);
    }

    @JavascriptInterface
    public boolean isServiceExisted(final String packageName) {
        return isComponentExisted(COMPONENT_SERVICE, packageName);
    }

    @JavascriptInterface
    public boolean isBroadcastReceiverExisted(final String action) {
        return isComponentExisted(COMPONENT_BROADCAST, action);
    }

    @JavascriptInterface
    public boolean isProviderExisted(final String packageName) {
        boolean ret = false;

        try {
            // The string is parsed as a content URI; the provider counts as present only when the
            // query returns a non-null cursor, which is closed at once, while a thrown exception,
            // such as a permission denial, counts as absent.
            Uri URI = Uri.parse(packageName);
            Cursor csr = mContext.getApplicationContext().getContentResolver().query(URI, null, null, null, null);
            if (csr != null) {
                ret = true;
                csr.close();
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, "failed to check activity, because of : " + e.toString(), new Object[0]);
        }

        LogUtils.debug(TAG, "isProviderExisted(" + packageName + ") return " + ret, new Object[0]);
        return ret;
    }

    @JavascriptInterface
    public boolean isPackageExisted(final String packageName) {
        boolean ret = false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which ends in
            // the catch and gives false.
            PackageInfo info = mContext.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                ret = true;
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, e.toString(), new Object[0]);
        }
        LogUtils.debug(TAG, "isPackageExisted(" + packageName + ") return " + ret, new Object[0]);
        return ret;
    }

    public void setHomePage(final String url) {

    }

    @JavascriptInterface
    public String getVersion() {
        // Fixed version string reported to pages.
        return "3.0";
    }

    @JavascriptInterface
    public String getIP() {
        return NetworkUtils.getIPAddress(null);
    }

    @JavascriptInterface
    public String getMac() {
        // The Ethernet MAC is preferred, and the Wi-Fi MAC is read only when StringUtils.isNull
        // reports the Ethernet value missing.
        String r = NetworkUtils.getEthMacAddress();
        if (StringUtils.isNull(r)) {
            LogUtils.debug(TAG, "ETH Mac get Fail ,try to get WIFI Mac", new Object[0]);
            r = NetworkUtils.getWifiMacAddress(mContext);
        }
        return r;
    }

    @JavascriptInterface
    public String getEthMac() {
        return NetworkUtils.getEthMacAddress();
    }

    @JavascriptInterface
    public String getWifiMac() {
        return NetworkUtils.getWifiMacAddress(mContext);
    }

    @JavascriptInterface
    public String getMacEx(final String ethName) {
        return NetworkUtils.getMacAddress(ethName);
    }

    @JavascriptInterface
    public void close() {
        // Takes the two-press path, so a single close only shows the toast.
        exit(false);
    }

    @JavascriptInterface
    public String getStbID() {
        // Stays empty when the config lookup throws, so script always receives a string.
        String deviceID = "";
        try {
            deviceID = ConfigProxy.getInstance().getSysConfig().getStbID();
            LogUtils.debug(TAG, "getStbID() return " + deviceID, new Object[0]);
        } catch (Throwable e) {
            LogUtils.debug(TAG, e.toString(), new Object[0]);
        }
        return deviceID;
    }

    @JavascriptInterface
    public String getSysProperty(final String key) {
        // Stays empty when SysProp.get throws.
        String value = "";
        try {
            value = SysProp.get(key);
            LogUtils.debug(TAG, "getSysProperty(" + key + ") return " + value, new Object[0]);
        } catch (Throwable e) {
            LogUtils.debug(TAG, e.toString(), new Object[0]);
        }
        return value;
    }

    // 获取按键模式,1表示安卓,0表示Linux
    @JavascriptInterface
    public int getKeyMode() {
        int keyMode = 0;
        if (mWebView != null) {
            // Relies on the view passed to setWebView being a BesTVWebView; the cast throws for
            // any other WebView type.
            BesTVWebView wv = (BesTVWebView)mWebView;
            keyMode = wv.getKeyMode();
        }
        LogUtils.debug(TAG,"[getKeyMode], keyMode: " + keyMode, new Object[0]);
        return keyMode;
    }
    // 设置按键模式,1表示安卓,0表示Linux
    @JavascriptInterface
    public void setKeyMode(int mode) {
        // Only 0 is logged as linux; every other value is logged as android but passed on
        // unchanged.
        LogUtils.debug(TAG,"setKeyMode:" + (mode ==0 ? "linux" :"android"), new Object[0]);
        if (mWebView != null) {
            BesTVWebView wv = (BesTVWebView)mWebView;
            wv.setKeyMode(mode);
        }
    }
    //获取上一次访问的地址
    @JavascriptInterface
    public String getLastUrl() {
       return OttContext.getInstance().getLastUrl();
    }

    @JavascriptInterface
    public void setLastUrl(String lastUrl) {
        LogUtils.debug(TAG, "setLastUrl:" + lastUrl, new Object[0]);
        // Both values are set from the same URL, so later action-based startApk calls attach this
        // page as "jxCacheUrl".
        OttContext.getInstance().setLastUrl(lastUrl);
        OttContext.getInstance().setJxCacheUrl(lastUrl);
    }

    public void setWebView(WebView webview) {
        mWebView = webview;
    }

    @JavascriptInterface
    public void clearCache() {
        if(mWebView != null) {
            // Passing true also removes the cache files on disk, not only the in-memory cache.
            mWebView.clearCache(true);
        }
    }

    @JavascriptInterface
    public boolean lifecycleIsSupported() {
        // Always reports support to the calling page.
        return true;
    }

}
