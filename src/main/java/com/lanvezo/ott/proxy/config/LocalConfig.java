/*
 * Holds locally provisioned settings loaded from a JSON object stored in one database column,
 * CONFIG_CONTENT_LIST. init must run first: it parses that JSON into contentMap and copies known
 * keys into typed fields, which replace the built-in defaults below. Timing and count values stay
 * as strings and are converted to numbers on each getter call. Several feature switches are bits
 * of targetOEMFlag, while getConfigValue and isGetPlayUrlsOneByOne read contentMap directly for
 * keys without a field.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalConfig {

    /**
     * Defaults used until init runs; init overwrites most of them with whatever the map returns,
     * so they do not survive a missing key.
     */
    String targetOEM = "B2C";
    /**
     * Bit mask behind isPlatformV2 (0x04), isUseBestvAccount (0x08) and
     * isGetSingleShortPlayUrlsByAuth (0x10000).
     */
    long    targetOEMFlag = 0l;
    String  mode = "1";
    int     ottMode = 0;
    String  insideUpgradeDelay = "60000";
    String  insideupgradePeriod = "21600000";
    String  weatherDelay  = "7200000";
    String  weatherPeriod = "7200000";
    String  messageDelay = "1800000";
    String  messagePeriod = "1800000";
    String  messageMaxCount = "99";
    String  bookmarkMaxCount = "50";
    String  favoriteMaxCount = "50";
    String  apkActionBeforeLauncher = "";
    String  offlineVideoSuffix = ".mp4";
    String errCodePrefix = "";
    int     mediaproxyFlag = 0;

    String rnPluginUpgradeDelay = "0";
    String rnPluginpgradePeriod = "7200000";

    /**
     * Every key from the parsed JSON, including keys with no dedicated field; replaced as a whole
     * by init.
     */
    Map<String, String> contentMap = new HashMap<>();

    public void init(Cursor cursor) {

        String contentList = DBUtils.getString(cursor, "CONFIG_CONTENT_LIST");
        contentMap = JsonUtils.ObjFromJson(contentList, Map.class);
        LogUtils.showLog("LocalConfig","init,contentMap="+ contentMap);

        // These plain string fields take the map value directly, with no null check.
        targetOEM = contentMap.get("TARGET_OEM");
        // The parser is given the current field value along with the raw map entry.
        targetOEMFlag = StringUtils.getLongFromHex(contentMap.get("TARGET_OEM_FLAG"), targetOEMFlag);
        mode = contentMap.get("MODE");
        ottMode = StringUtils.getIntFromString(contentMap.get("OTT_MODE"), ottMode);
        insideUpgradeDelay = contentMap.get("TM_INSIDE_UPGRADE_DELAY");
        insideupgradePeriod = contentMap.get("TM_INSIDE_UPGRADE_PERIOD");
        // Unlike the fields above, the two RN plugin values are assigned only when non-null, so
        // "0" and "7200000" stay in place if their keys are absent.
        String rnPluginUpgradeDelay = contentMap.get("TM_RNPLUGIN_UPGRADE_DELAY");
        LogUtils.showLog("LocalConfig", "getConfigValue,configName=TM_RNPLUGIN_UPGRADE_DELAY,value=" + rnPluginUpgradeDelay);
        if (rnPluginUpgradeDelay != null) {
            this.rnPluginUpgradeDelay = rnPluginUpgradeDelay;
        }
        String rnPluginpgradePeriod = contentMap.get("TM_RNPLUGIN_UPGRADE_PERIOD");
        LogUtils.showLog("LocalConfig", "getConfigValue,configName=TM_RNPLUGIN_UPGRADE_PERIOD,value=" + rnPluginpgradePeriod);
        if (rnPluginpgradePeriod != null) {
            this.rnPluginpgradePeriod = rnPluginpgradePeriod;
        }
        // Delay and period both come from the single TM_WEATHER_PERIOD key, so the first run and
        // the repeat interval are always equal; the message pair below works the same way.
        weatherDelay = contentMap.get("TM_WEATHER_PERIOD");
        weatherPeriod = weatherDelay;
        messageDelay = contentMap.get("TM_MESSAGE_PERIOD");
        messagePeriod = messageDelay;
        messageMaxCount =contentMap.get("TM_MSG_MAX_COUNT");
        bookmarkMaxCount = contentMap.get("TM_USER_BOOKMARK_COUNT");
        favoriteMaxCount = contentMap.get("TM_USER_FAVORITE_COUNT");
        apkActionBeforeLauncher = contentMap.get("TM_APK_ACTION_BEFORE_LAUNCHER");
        offlineVideoSuffix = contentMap.get("TM_OFFLINE_VIDEO_SUFFIX");
        errCodePrefix= contentMap.get("TM_ERR_CODE_PREFIX");
        mediaproxyFlag = StringUtils.getIntFromString(contentMap.get("TM_MEDIAPROXY_SWITCH"), mediaproxyFlag);
    }

    /**
     * Looks up any key in the loaded map, including ones not copied into fields.
     */
    public String getConfigValue(String configName) {
        LogUtils.showLog("LocalConfig","getConfigValue,configName="+ configName+",value=" + contentMap.get(configName));
        return contentMap.get(configName);
    }

    public String getTargetOEM() {
        return targetOEM;
    }

    public String getApkActionBeforeLauncher() {
        return apkActionBeforeLauncher;
    }

    public long getTargetOEMFlag() {
        return targetOEMFlag;
    }

    /**
     * True only for mode "2"; "1", any other value or null gives false.
     */
    public boolean isOfflineMode() {
        if("2".equals(mode)) {
            return true;
        }
        return false;
    }

    /**
     * Converted from the stored string on every call, not cached.
     */
    public long getInsideUpgradeDelay() {
        return StringUtils.stringToLong(insideUpgradeDelay);
    }

    public long getInsideUpgradePeriod() {
        return StringUtils.stringToLong(insideupgradePeriod);
    }

    public long getWeatherDelay() {
        return StringUtils.stringToLong(weatherDelay);
    }

    public long getMessageDelay() {
        return StringUtils.stringToLong(messageDelay);
    }

    public int getMessageMaxCount() {
        return StringUtils.stringToInt(messageMaxCount);
    }

    public long getWeatherPeriod() {
        return StringUtils.stringToLong(weatherPeriod);
    }

    public long getMessagePeriod() {
        return StringUtils.stringToLong(messagePeriod);
    }

    public int getBookmarkMaxCount() {
        return StringUtils.stringToInt(bookmarkMaxCount);
    }

    public int getFavoriteMaxCount() {
        return StringUtils.stringToInt(favoriteMaxCount);
    }

    public String getOfflineVideoSuffix(){
        return offlineVideoSuffix;
    }

    public int getOttMode() {
        return ottMode;
    }

    public String getErrCodePrefix(){
        return errCodePrefix;
    }

    public int getMediaproxyFlag() {
        return mediaproxyFlag;
    }

    /**
     * Tests bit 16: a flag of 0x1000C makes this, isPlatformV2 and isUseBestvAccount all return
     * true, while 0x04 makes only isPlatformV2 true.
     */
    public boolean isGetSingleShortPlayUrlsByAuth() {
        return (targetOEMFlag & 0x10000l) > 0;
    }

    /**
     * Play addresses are fetched one at a time when TM_GET_PLAY_URLS_ONE_BY_ONE is "1".
     */
    public boolean isGetPlayUrlsOneByOne() {
        // Reads the map rather than a field, so it reflects the last init; a null map gives false.
        return "1".equals(contentMap == null ? null : contentMap.get("TM_GET_PLAY_URLS_ONE_BY_ONE"));
    }

    public boolean isPlatformV2() {
        return (targetOEMFlag & 0x04) > 0;
    }

    public boolean isUseBestvAccount() {
        return  (targetOEMFlag & 0x08) > 0;
    }
}
