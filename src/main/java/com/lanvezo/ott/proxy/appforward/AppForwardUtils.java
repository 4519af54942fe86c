/*
 * Loads AppForwardConfig.json from the system config directory into mCusConfig, then answers
 * lookups by scanning its entries for a matching AppName. initCusConfig must run before any
 * lookup, or every lookup returns null. The named getters only pass one of the APP_FORWARD_NAME
 * constants to getAppForwardInfo. Adding a module means adding a constant, a getter and a JSON
 * entry.
 */
package com.lanvezo.ott.proxy.appforward;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

/*
 * AppForwardUtils
 * 从AppForwardConfig.json，获取各个模块跳转接口
 * 新增模块：
 * 1，增加模块名APP_FORWARD_NAME_XXXX
 * 2，增加过程方法，getAppForwardInfo_XXXX
 * 3，在AppForwardConfig.json，新增条目
 */

public class AppForwardUtils {
    /**
     * When true, getAppForwardInfo logs the requested name and, if found, the entry.
     */
    private boolean DEBUG = true;
    private String TAG = "AppForwardUtils";

    private static AppForwardUtils mAppForwardUtils = null;
    private AppForwardConfig mCusConfig = null;

    /**
     * These values must equal the AppName fields in the JSON, ignoring case.
     */
    public final static String APP_FORWARD_NAME_TIME = "AppForwardTime";
    public final static String APP_FORWARD_NAME_WEATHER = "AppForwardWeather";
    public static final String APP_FORWARD_NAME_SYS_SETTING = "AppForwardSysSetting";
    public final static String APP_FORWARD_NAME_NET_SETTING = "AppForwardNetSetting";
    public final static String APP_FORWARD_NAME_ABOUT = "AppForwardAbout";
    public final static String APP_FORWARD_NAME_MYAPP = "AppForwardMyApp";
    public final static String APP_FORWARD_NAME_SETTING = "AppForwardSetting";
    public final static String APP_FORWARD_NAME_MYMEDIA = "AppForwardMyMedia";

    /**
     * Creates the instance on the first call and returns that same instance afterward.
     */
    public static AppForwardUtils getInstance() {
        if(mAppForwardUtils == null) {
            mAppForwardUtils = new AppForwardUtils();
        }
        return mAppForwardUtils;
    }

    public void initCusConfig(Context context) {
        // With a config path of "/cfg", this reads "/cfg/AppForwardConfig.json". Calling this
        // again replaces the whole loaded config.
        String cfile = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/AppForwardConfig.json";
        String json = FileUtils.readFile(cfile);
        mCusConfig = JsonUtils.ObjFromJson(json, AppForwardConfig.class);
    }

    // 获取AppInfo
    public AppForwardInfo getAppForwardInfo(String appName) {
        if(DEBUG) {
            LogUtils.showLog(TAG, "getAppForwardInfo,appName=" + appName);
        }

        AppForwardInfo retObj = null;

        // A null or empty name returns null without scanning.
        if(appName != null && !appName.equals("")) {
            if (mCusConfig != null) {
                // Entries are checked in file order, so when two entries share an AppName only the
                // first is ever returned; null entries are skipped.
                for (AppForwardInfo info : mCusConfig.ForwardConfigList) {
                    if (info != null) {
                        if (info.AppName.equalsIgnoreCase(appName)) {
                            retObj = info;
                            break;
                        }
                    }
                }
            }
        }

        if(DEBUG) {
            if(retObj != null) {
                LogUtils.showLog(TAG, "getAppForwardInfo,forwardInfo=" + retObj);
            }
        }

        return retObj;
    }

    // 获取系统设置的跳转信息
    public AppForwardInfo getAppForwardInfo_SysSetting() {
        // The getters below work the same way, each passing its own name constant.
        return getAppForwardInfo(APP_FORWARD_NAME_SYS_SETTING);
    }

    //===========================================================
    //新增模块方法
    //===========================================================
    public AppForwardInfo getAppForwardInfo_NetSetting() {
        return getAppForwardInfo(APP_FORWARD_NAME_NET_SETTING);
    }

    public AppForwardInfo getAppForwardInfo_About() {
        return getAppForwardInfo(APP_FORWARD_NAME_ABOUT);
    }

    public AppForwardInfo getAppForwardInfo_MyApp() {
        return getAppForwardInfo(APP_FORWARD_NAME_MYAPP);
    }

    public AppForwardInfo getAppForwardInfo_Setting() {
        return getAppForwardInfo(APP_FORWARD_NAME_SETTING);
    }

    public AppForwardInfo getAppForwardInfo_MyMedia() {
        return getAppForwardInfo(APP_FORWARD_NAME_MYMEDIA);
    }

    public AppForwardInfo getAppForwardInfo_Time() {
        return getAppForwardInfo(APP_FORWARD_NAME_TIME);
    }

    public AppForwardInfo getAppForwardInfo_Weather() {
        return getAppForwardInfo(APP_FORWARD_NAME_WEATHER);
    }
}
