/*
 * Exposes device, path, user and server configuration as a one-row cursor whose column values are
 * looked up from configuration singletons each time a column is read, and applies writes for a
 * subset of those columns. ConfigProvider builds a fresh ConfigCursor for every query and calls
 * the static update once per key of a local update. getString picks the source by matching the
 * column name, so the order of mColumnNames only fixes the column indices callers see. update
 * returns true only for keys whose change should trigger a content-change notification, which the
 * provider then sends once per update call.
 */
package com.lanvezo.ott.provider;

import android.database.AbstractCursor;

import com.lanvezo.ott.config.env.Constants;
import com.lanvezo.ott.manager.config.BesTVAuthConfig;
import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.manager.config.ConfigPath;
import com.lanvezo.ott.manager.config.SysConfig;
import com.lanvezo.ott.manager.config.UserConfig;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Holds no configuration data itself: every column value is fetched on demand from ConfigPath,
 * SysConfig, UserConfig, BesTVAuthConfig or BesTVConfig, so a cursor kept open reflects later
 * changes to those sources.
 */
public class ConfigCursor extends AbstractCursor {
    /**
     * Column names in index order; getColumnIndex on a name gives its position here, and getString
     * maps the position back to the name before choosing a source. Names are matched
     * case-insensitively in getString and update, so a new column needs an entry here and a branch
     * there, or reading it yields null.
     */
    private String[] mColumnNames = new String[]{
            "SN",
            "CpCode",
            "GdSN",
            "StbID",
            "ProductModel",
            "FirmwareVersion",

            "TVID",
            "TVProfile",
            "Mac",
            "IPAddress",
            "BIPAddress",

            "SDKVersion",
            "OSVersion",
            "OSProfile",
            "TerminalType",

            "ConfigSwitch",

            // 应用目录
            "CachePath",
            "ConfigPath",
            "EpgCachePath",
            "ImgCachePath",
            "UpgradeCachePath",
            "PowerOnPath",
            "LoadingPath",
            "EpgPositionCachePath",
            "EpgCategoryCachePath",
            "EpgItemCachePath",
            "WeatherCachePath",
            "OfflineVideoPath",

            // 用户信息
            "UserID",
            "UserAccount",
            "UserPassword",
            "UserPasswordModified",
            "UserBindSN",

            // 升级策略开关
            "NeedInitUpgrade",
            "InitUpgradeType",

            // 运营配置地址
            "OssSvr",
            "OssSvr2",
            "OssSvr3",

            // 注册地址
            "OssOpenUrl",
            "OssOpenUrl2",
            "OssOpenUrl3",

            // 查询和登录地址
            "OssLoginUrl",
            "OssLoginUrl2",
            "OssLoginUrl3",
            "OssLoginUrl4",
            "OssLoginUrl5",
            "OssLoginUrl6",

            // 运营配置地址
            "OperSvr",
            "OperSvr2",
            "OperSvr3",

            // 注册地址
            "OperOpenUrl",
            "OperOpenUrl2",
            "OperOpenUrl3",

            // 查询和登录地址
            "OperLoginUrl",
            "OperLoginUrl2",
            "OperLoginUrl3",
            "OperLoginUrl4",
            "OperLoginUrl5",
            "OperLoginUrl6",

            "CONFIG_CONTENT_LIST",
            "UpgradeDelay",
            "UpgradePeriod",
            "InsideUpgradeDelay",
            "InsideUpgradePeriod",
            "ApkActionBeforeLauncher",
            "WeatherPeriod",
            "MessageMaxCount",
            "BookmarkMaxCount",
            "FavoriteMaxCount",
            "Mode",
            "OttMode",
            "TargetOEM",
            "TargetOEMFlag",
            "MessagePeriod",
            "ErrCodePrefix",
            "SysLoadingBg"
    };
    /**
     * The cursor always reports exactly one row, and getString ignores the current position, so
     * every read returns that row's values.
     */
    private int mRowCount = 1;

    /**
     * Nothing is read at construction time; values are resolved on each getString call.
     */
    public ConfigCursor(){
    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    @Override
    public int getCount() {
        return mRowCount;
    }

    /**
     * All numeric getters return 0 for every column; numeric settings such as UpgradeDelay are
     * only available as text through getString and must be parsed by the caller.
     */
    @Override
    public double getDouble(int arg0) {
        return 0;
    }

    @Override
    public float getFloat(int arg0) {
        return 0;
    }

    @Override
    public int getInt(int arg0) {
        return 0;
    }

    @Override
    public long getLong(int arg0) {
        return 0;
    }

    @Override
    public short getShort(int arg0) {
        return 0;
    }

    @Override
    public String getString(int column) {
        // This empty string is only returned for a negative index.
        String value = "";

        // A negative index is logged and answered with an empty string rather than null, so isNull
        // reports false for it.
        if (column < 0) {
            LogUtils.error("ConfigCursor", "getString, invalid column!!!!，column=" + column, new Object[0]);
            return value;
        }

        // From here on the default is null, so a name with no matching branch, an index past the
        // end of the columns (getColumnName throws and the catch below swallows it) or a source
        // getter that throws all yield null.
        value = null;

        // All four singletons are fetched on every call, even though only one of them serves the
        // requested column.
        ConfigPath pathConfig = ConfigPath.getInstance();
        SysConfig  sysConfig = SysConfig.getInstance();
        UserConfig userConfig = UserConfig.getInstance();
        BesTVAuthConfig authConfig = BesTVAuthConfig.getInstance();

        try {
            // Dispatch is by name, not by index, so columns are found the same way whatever their
            // position in mColumnNames.
            String colName = getColumnName(column);
            if (colName.equalsIgnoreCase("SN")) {
                value = sysConfig.getSN();
            } else if(colName.equalsIgnoreCase("CpCode")){
                value = sysConfig.getCpCode();
            } else if(colName.equalsIgnoreCase("GdSN")){
                value = sysConfig.getGdSN();
            } else if(colName.equalsIgnoreCase("ProductModel")){
                value = sysConfig.getProductModel();
            } else if(colName.equalsIgnoreCase("StbID")){
                value = sysConfig.getStbID();
            } else if(colName.equalsIgnoreCase("FirmwareVersion")){
                value = sysConfig.getFirmwareVersion();
            } else if(colName.equalsIgnoreCase("TVID")){
                value = sysConfig.getTVID();
            } else if(colName.equalsIgnoreCase("TVProfile")){
                value = sysConfig.getTVProfile();
            } else if(colName.equalsIgnoreCase("Mac")){
                value = sysConfig.getMac();
            } else if(colName.equalsIgnoreCase("IPAddress")){
                value = sysConfig.getIPAddress();
            } else if(colName.equalsIgnoreCase("BIPAddress")){
                value = sysConfig.getBIPAddress();
            } else if (colName.equalsIgnoreCase("SDKVersion")) {
                // Concatenating with an empty string turns the SDK version into text whatever type
                // the getter returns; the result is never null.
                value = sysConfig.getSDKVersion() + "";
            } else if (colName.equalsIgnoreCase("OSVersion")) {
                value = sysConfig.getOSVersion();
            } else if (colName.equalsIgnoreCase("OSProfile")) {
                value = sysConfig.getOSProfile();
            } else if (colName.equalsIgnoreCase("TerminalType")) {
                value = sysConfig.getTerminalType();
            } else if(colName.equalsIgnoreCase("ConfigSwitch")){
                value = sysConfig.getConfigSwitch();
            } else if(colName.equalsIgnoreCase("CachePath")){
                // CachePath is served by getDataPath and EpgCachePath by getOfflineDataPath, so
                // column names and ConfigPath getter names do not line up one to one.
                value = pathConfig.getDataPath();
            } else if(colName.equalsIgnoreCase("ConfigPath")){
                value = pathConfig.getConfigPath();
            } else if(colName.equalsIgnoreCase("EpgCachePath")){
                value = pathConfig.getOfflineDataPath();
            } else if(colName.equalsIgnoreCase("ImgCachePath")){
                value = pathConfig.getImagePath();
            } else if(colName.equalsIgnoreCase("UpgradeCachePath")){
                value = pathConfig.getUpgradePath();
            } else if(colName.equalsIgnoreCase("PowerOnPath")){
                value = pathConfig.getPownOnPath();
            } else if(colName.equalsIgnoreCase("LoadingPath")){
                value = pathConfig.getLoadingPath();
            } else if(colName.equalsIgnoreCase("EpgPositionCachePath")){
                value = pathConfig.getPositionDataPath();
            } else if(colName.equalsIgnoreCase("EpgCategoryCachePath")){
                value = pathConfig.getCategoryDataPath();
            } else if(colName.equalsIgnoreCase("EpgItemCachePath")){
                value = pathConfig.getItemDataPath();
            } else if(colName.equalsIgnoreCase("WeatherCachePath")){
                value = pathConfig.getWeatherDataPath();
            } else if (colName.equalsIgnoreCase("SysLoadingBg")) {
                // Built rather than stored: the loading directory joined with the fixed image file
                // name, so a loading path of /a/load gives /a/load/ followed by that name. The
                // result is never null, since a null path is concatenated as text.
                value = pathConfig.getLoadingPath() + "/" + Constants.FILE_POWER_ON_LOADING_IMG;
            } else if(colName.equalsIgnoreCase("OfflineVideoPath")){
                value = pathConfig.getOfflineVideoPath();
            } else if(colName.equalsIgnoreCase("UserID")){
                value = userConfig.getUserID();
            } else if(colName.equalsIgnoreCase("UserAccount")){
                value = userConfig.getUserAccount();
            } else if(colName.equalsIgnoreCase("UserPassword")){
                value = userConfig.getUserAccountPassword();
            } else if(colName.equalsIgnoreCase("UserPasswordModified")){
                value = userConfig.getUserPasswordModified();
            } else if(colName.equalsIgnoreCase("UserBindSN")){
                value = userConfig.getUserBindSN();
            } else if(colName.equalsIgnoreCase("NeedInitUpgrade")){
                // The boolean is encoded as "1" or "0"; update decodes it by comparing with "1",
                // so the two directions stay symmetric.
                value = authConfig.isNeedInitUpgrade()? "1" : "0";
            } else if(colName.equalsIgnoreCase("InitUpgradeType")){
                value = authConfig.getInitUpgradeType();
            } else if (colName.equalsIgnoreCase("OssSvr")) {
                // The numeric suffix picks the slot: the plain name is slot 1, OssSvr2 slot 2,
                // OssSvr3 slot 3; the login URL groups go up to slot 6.
                value = authConfig.getOssBaseUrl(1);
            } else if (colName.equalsIgnoreCase("OssSvr2")) {
                value = authConfig.getOssBaseUrl(2);
            } else if (colName.equalsIgnoreCase("OssSvr3")) {
                value = authConfig.getOssBaseUrl(3);
            } else if (colName.equalsIgnoreCase("OssOpenUrl")) {
                value = authConfig.getOpenUrl(1);
            } else if (colName.equalsIgnoreCase("OssOpenUrl2")) {
                value = authConfig.getOpenUrl(2);
            } else if (colName.equalsIgnoreCase("OssOpenUrl3")) {
                value = authConfig.getOpenUrl(3);
            } else if (colName.equalsIgnoreCase("OssLoginUrl")) {
                value = authConfig.getLoginUrl(1);
            } else if (colName.equalsIgnoreCase("OssLoginUrl2")) {
                value = authConfig.getLoginUrl(2);
            } else if (colName.equalsIgnoreCase("OssLoginUrl3")) {
                value = authConfig.getLoginUrl(3);
            } else if (colName.equalsIgnoreCase("OssLoginUrl4")) {
                value = authConfig.getLoginUrl(4);
            } else if (colName.equalsIgnoreCase("OssLoginUrl5")) {
                value = authConfig.getLoginUrl(5);
            } else if (colName.equalsIgnoreCase("OssLoginUrl6")) {
                value = authConfig.getLoginUrl(6);
            } else if (colName.equalsIgnoreCase("OperSvr")) {
                value = authConfig.getOperBaseUrl(1);
            } else if (colName.equalsIgnoreCase("OperSvr2")) {
                value = authConfig.getOperBaseUrl(2);
            } else if (colName.equalsIgnoreCase("OperSvr3")) {
                value = authConfig.getOperBaseUrl(3);
            } else if (colName.equalsIgnoreCase("OperOpenUrl")) {
                value = authConfig.getOperOpenUrl(1);
            } else if (colName.equalsIgnoreCase("OperOpenUrl2")) {
                value = authConfig.getOperOpenUrl(2);
            } else if (colName.equalsIgnoreCase("OperOpenUrl3")) {
                value = authConfig.getOperOpenUrl(3);
            } else if (colName.equalsIgnoreCase("OperLoginUrl")) {
                value = authConfig.getOperLoginUrl(1);
            } else if (colName.equalsIgnoreCase("OperLoginUrl2")) {
                value = authConfig.getOperLoginUrl(2);
            } else if (colName.equalsIgnoreCase("OperLoginUrl3")) {
                value = authConfig.getOperLoginUrl(3);
            } else if (colName.equalsIgnoreCase("OperLoginUrl4")) {
                value = authConfig.getOperLoginUrl(4);
            } else if (colName.equalsIgnoreCase("OperLoginUrl5")) {
                value = authConfig.getOperLoginUrl(5);
            } else if (colName.equalsIgnoreCase("OperLoginUrl6")) {
                value = authConfig.getOperLoginUrl(6);
            } else if (colName.equalsIgnoreCase("CONFIG_CONTENT_LIST")) {
                // The whole config content object is serialized to one JSON string. This column is
                // read-only here; that content is replaced through the provider's cloud update,
                // and a CONFIG_CONTENT_UPDATED key in a local update only triggers the
                // notification.
                value = JsonUtils.ObjToJson(BesTVConfig.INSTANCE.getConfigContent());
            } else if (colName.equalsIgnoreCase("UpgradeDelay")) {
                // These columns are text values looked up by key in BesTVConfig; column name and
                // lookup key differ, e.g. UpgradeDelay reads TM_OS_UPGRADE_DELAY, so renaming one
                // side alone breaks the mapping.
                value = BesTVConfig.INSTANCE.getConfigValue("TM_OS_UPGRADE_DELAY");
            } else if (colName.equalsIgnoreCase("UpgradePeriod")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_OS_UPGRADE_PERIOD");
            } else if (colName.equalsIgnoreCase("ApkActionBeforeLauncher")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_APK_ACTION_BEFORE_LAUNCHER");
            } else if (colName.equalsIgnoreCase("InsideUpgradeDelay")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_INSIDE_UPGRADE_DELAY");
            } else if (colName.equalsIgnoreCase("InsideUpgradePeriod")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_INSIDE_UPGRADE_PERIOD");
            } else if (colName.equalsIgnoreCase("Mode")) {
                value = BesTVConfig.INSTANCE.getConfigValue("MODE");
            } else if (colName.equalsIgnoreCase("OttMode")) {
                value = BesTVConfig.INSTANCE.getConfigValue("OTT_MODE");
            }
            else if (colName.equalsIgnoreCase("TargetOEM")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TARGET_OEM");
            } else if (colName.equalsIgnoreCase("TargetOEMFlag")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TARGET_OEM_FLAG");
            } else if (colName.equalsIgnoreCase("WeatherPeriod")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_WEATHER_PERIOD");
            } else if (colName.equalsIgnoreCase("MessageMaxCount")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_MSG_MAX_COUNT");
            } else if (colName.equalsIgnoreCase("BookmarkMaxCount")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_USER_BOOKMARK_COUNT");
            } else if (colName.equalsIgnoreCase("FavoriteMaxCount")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_USER_FAVORITE_COUNT");
            } else if (colName.equalsIgnoreCase("MessagePeriod")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_MESSAGE_PERIOD");
            } else if (colName.equalsIgnoreCase("ErrCodePrefix")) {
                value = BesTVConfig.INSTANCE.getConfigValue("TM_ERR_CODE_PREFIX");
            } else {
                // Don't set default value
            }
        } catch (Throwable e) {
            // Any failure in a source getter or in the JSON step is printed and swallowed, leaving
            // value at null.
            e.printStackTrace();
        }

        // Null here means either an unknown column or a failed lookup; callers cannot tell them
        // apart.
        return value;
    }

    @Override
    public boolean isNull(int arg0) {
        // Runs the full lookup again, so a null check costs as much as reading the value; columns
        // built by concatenation, such as SDKVersion and SysLoadingBg, are never null.
        return getString(arg0) == null;
    }

    // ----------------------------------------------------------------
    public static boolean update(String col, String value) {
        // Applies one key/value pair to UserConfig or BesTVAuthConfig and returns true only for
        // UserAccount, UserPassword and CONFIG_CONTENT_UPDATED, the keys after which observers
        // should be notified; every other key, including unknown ones, returns false.
        boolean needNotify = false;
        // Keep the password out of the log
        String logValue = "UserPassword".equalsIgnoreCase(col) ? "***" : value;
        // Logging happens before any matching, so a null col is still logged; it then throws on
        // the first equalsIgnoreCase inside the try and update returns false.
        LogUtils.debug("ConfigCursor", "update " + col + " = " + logValue, new Object[0]);

        UserConfig userConfig = UserConfig.getInstance();
        BesTVAuthConfig authConfig = BesTVAuthConfig.getInstance();
        try{
            // Device, path and system columns are matched by this empty branch, so writes to them
            // change nothing and return false; through the provider they stay read-only.
            if (col.equalsIgnoreCase("SN")
                    || col.equalsIgnoreCase("CpCode")
                    || col.equalsIgnoreCase("GdSN")

                    || col.equalsIgnoreCase("TVID")
                    || col.equalsIgnoreCase("TVProfile")
                    || col.equalsIgnoreCase("Mac")
                    || col.equalsIgnoreCase("IPAddress")
                    || col.equalsIgnoreCase("BIPAddress")

                    || col.equalsIgnoreCase("CachePath")
                    || col.equalsIgnoreCase("ConfigPath")
                    || col.equalsIgnoreCase("CachePath")
                    || col.equalsIgnoreCase("EpgCachePath")
                    || col.equalsIgnoreCase("ImgCachePath")
                    || col.equalsIgnoreCase("UpgradeCachePath")
                    || col.equalsIgnoreCase("PowerOnPath")
                    || col.equalsIgnoreCase("LoadingPath")
                    || col.equalsIgnoreCase("EpgPositionCachePath")
                    || col.equalsIgnoreCase("EpgItemCachePath")
                    || col.equalsIgnoreCase("WeatherCachePath")

                    || col.equalsIgnoreCase("TerminalType")
                    || col.equalsIgnoreCase("ConfigSwitch")){
            } else if (col.equalsIgnoreCase("UserID")){
                // Only the account and password changes set needNotify; UserID,
                // UserPasswordModified and UserBindSN are stored without a notification.
                userConfig.setUserID(value);
            } else if (col.equalsIgnoreCase("UserAccount")){
                userConfig.setUserAccount(value);
                needNotify = true;
            } else if (col.equalsIgnoreCase("UserPassword")){
                userConfig.setUserPassword(value);
                needNotify = true;
            } else if (col.equalsIgnoreCase("UserPasswordModified")){
                userConfig.setUserPasswordModified(value);
            } else if (col.equalsIgnoreCase("UserBindSN")){
                userConfig.setUserBindSN(value);
            } else if (col.equalsIgnoreCase("NeedInitUpgrade")){
                // Any value other than "1" in any case, including null, "0" or "true", stores
                // false; an Integer 1 from ContentValues arrives here as "1" because the provider
                // converts values with toString.
                authConfig.setNeedInitUpgrade("1".equalsIgnoreCase(value));
            } else if (col.equalsIgnoreCase("InitUpgradeType")){
                authConfig.setInitUpgradeType(value);
            } else if (col.equalsIgnoreCase("OssSvr")) {
                // Slot numbers match getString: OssSvr writes slot 1, which getOssBaseUrl(1) reads
                // back.
                authConfig.setOssBaseUrl(1, value);
            } else if (col.equalsIgnoreCase("OssSvr2")) {
                authConfig.setOssBaseUrl(2, value);
            } else if (col.equalsIgnoreCase("OssSvr3")) {
                authConfig.setOssBaseUrl(3, value);
            } else if (col.equalsIgnoreCase("OssOpenUrl")) {
                authConfig.setOssOpenUrl(1, value);
            } else if (col.equalsIgnoreCase("OssOpenUrl2")) {
                authConfig.setOssOpenUrl(2, value);
            } else if (col.equalsIgnoreCase("OssOpenUrl3")) {
                authConfig.setOssOpenUrl(3, value);
            } else if (col.equalsIgnoreCase("OssLoginUrl")) {
                authConfig.setOssLoginUrl(1, value);
            } else if (col.equalsIgnoreCase("OssLoginUrl2")) {
                authConfig.setOssLoginUrl(2, value);
            } else if (col.equalsIgnoreCase("OssLoginUrl3")) {
                authConfig.setOssLoginUrl(3, value);
            } else if (col.equalsIgnoreCase("OssLoginUrl4")) {
                authConfig.setOssLoginUrl(4, value);
            } else if (col.equalsIgnoreCase("OssLoginUrl5")) {
                authConfig.setOssLoginUrl(5, value);
            } else if (col.equalsIgnoreCase("OssLoginUrl6")) {
                authConfig.setOssLoginUrl(6, value);
            } else if (col.equalsIgnoreCase("OperSvr")) {
                authConfig.setOperBaseUrl(1, value);
            } else if (col.equalsIgnoreCase("OperSvr2")) {
                authConfig.setOperBaseUrl(2, value);
            } else if (col.equalsIgnoreCase("OperSvr3")) {
                authConfig.setOperBaseUrl(3, value);
            } else if (col.equalsIgnoreCase("OperOpenUrl")) {
                authConfig.setOperOpenUrl(1, value);
            } else if (col.equalsIgnoreCase("OperOpenUrl2")) {
                authConfig.setOperOpenUrl(2, value);
            } else if (col.equalsIgnoreCase("OperOpenUrl3")) {
                authConfig.setOperOpenUrl(3, value);
            } else if (col.equalsIgnoreCase("OperLoginUrl")) {
                authConfig.setOperLoginUrl(1, value);
            } else if (col.equalsIgnoreCase("OperLoginUrl2")) {
                authConfig.setOperLoginUrl(2, value);
            } else if (col.equalsIgnoreCase("OperLoginUrl3")) {
                authConfig.setOperLoginUrl(3, value);
            } else if (col.equalsIgnoreCase("OperLoginUrl4")) {
                authConfig.setOperLoginUrl(4, value);
            } else if (col.equalsIgnoreCase("OperLoginUrl5")) {
                authConfig.setOperLoginUrl(5, value);
            } else if (col.equalsIgnoreCase("OperLoginUrl6")) {
                authConfig.setOperLoginUrl(6, value);
            } else if (col.equalsIgnoreCase("CONFIG_CONTENT_UPDATED")) {
                // CONFIG_CONTENT_UPDATED is not a cursor column and its value is ignored; the key
                // only makes the provider send a change notification.
                LogUtils.debug("ConfigCursor", "CONFIG_CONTENT_UPDATED", new Object[0]);
                needNotify = true;
            } else {
                // Don't set default value
            }
        }catch (Throwable e) {
            // A failing setter is printed and swallowed; needNotify then stays false, because
            // every branch sets it only after its setter call returns.
            e.printStackTrace();
        }

        return needNotify;
    }
}
