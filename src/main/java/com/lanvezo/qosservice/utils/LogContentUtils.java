/*
 * Turns the extras of Intents into ordered string arrays of log fields, with one builder per log
 * kind, and assembles those fields into upload records. Builders read named extras, fill some
 * missing values with defaults and append terminal details from TerminalUtils. logParamsToContent,
 * buildFinalLogContent and buildLogItem then wrap a field array with the "004" version, the log
 * type, firmware version, user ID and a current timestamp, either as one separator-joined string
 * or as a LogItem. convertToBean turns a LogItem into a LogUploadBean. The position of each value
 * in a returned array is its field position in the log, so order matters.
 */
package com.lanvezo.qosservice.utils;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.qosservice.beans.LogItem;
import com.lanvezo.qosservice.beans.LogUploadBean;
import com.lanvezo.qosservice.beans.PlayLogContent;

import java.util.Date;

public class LogContentUtils {
    /**
     * Returns seven fields in fixed order; extras that are absent stay null in the array.
     */
    public static String[] buildMultiScreenLogContent(Intent intent) {
        String stbId = intent.getStringExtra("stbId");
        String bindTime = intent.getStringExtra("bindTime");
        String nickName = intent.getStringExtra("nickName");
        String bindUUID = intent.getStringExtra("UUID");
        String bindType = intent.getStringExtra("bindType");
        String bindResult = intent.getStringExtra("bindResult");
        String bindDetailResult = intent.getStringExtra("bindDetailResult");
        return new String[]{stbId, bindTime, nickName, bindUUID, bindType, bindResult, bindDetailResult};
    }

    /**
     * Returns six fields in fixed order; the time comes from the "clickTime" extra and absent
     * extras stay null.
     */
    public static String[] buildFavClickLogContent(Intent intent) {
        String stbId = intent.getStringExtra("stbId");
        String favTime = intent.getStringExtra("clickTime");
        String favTitle = intent.getStringExtra("title");
        String favItemCode = intent.getStringExtra("itemCode");
        String favCatoryCode = intent.getStringExtra("catoryCode");
        String favStatus = intent.getStringExtra("status");
        return new String[]{stbId, favTime, favTitle,
                favItemCode, favCatoryCode, favStatus};
    }

    /**
     * Type 0 records use the LogUploadBean constructor that takes two nulls, and every other type
     * uses the one that takes one null. logItem must not be null, since its type is read first.
     */
    public static LogUploadBean convertToBean(LogItem logItem) {
        LogUploadBean logUploadBean = null;
        if (logItem.type == 0) {
            logUploadBean = new LogUploadBean(logItem.version,
                    logItem.type, logItem.firmVersion, logItem.time, null, null, logItem.params);
        } else {
            logUploadBean = new LogUploadBean(logItem.version,
                    logItem.type, logItem.firmVersion, logItem.time, null, logItem.params);
        }
        return logUploadBean;
    }

    /**
     * Only SSID is defaulted to empty. detail sits before cdn, right after appCode, and the
     * system, hardware and module versions close the array.
     */
    public static String[] buildBufferLogContent(Intent intent) {
        String type = intent.getStringExtra("playtype");
        String itemcode = intent.getStringExtra("itemCode");
        String videoClipCode = intent.getStringExtra("videoClipCode");
        String channelno = intent.getStringExtra("channelno");
        String duration = intent.getStringExtra("duration");
        String taskID = intent.getStringExtra("taskID");
        String appCode = intent.getStringExtra("appCode");
        String cdn = intent.getStringExtra("cdnSource");
        String detail = intent.getStringExtra("detail");
        String ssid = intent.getStringExtra("SSID");

        if (ssid == null) {
            // An empty string keeps the SSID slot non-null when the extra is missing.
            ssid = "";
        }

        return new String[] {
                type, itemcode, videoClipCode, channelno, duration, taskID, appCode,
                detail, cdn, ssid, TerminalUtils.getSystemVersion(), TerminalUtils.getHardwareVersion(),
                TerminalUtils.getModuleVersion()
        };
    }

    public static String[] buildErrorLogContent(Intent intent, String systemVersion,
                                                String hardwareType) {
        String packageName = intent.getStringExtra("packageName");
        // Falls back to the "pkgName" extra when "packageName" is absent.
        if (packageName == null) {
            packageName = intent.getStringExtra("pkgName");
        }
        String version = intent.getStringExtra("version");
        String errorCode = intent.getStringExtra("errorCode");
        String errorMsg = intent.getStringExtra("errorMsg");
        String errorUrl = intent.getStringExtra("errorUrl");
        if (errorUrl == null) {
            errorUrl = "";
        }
        // System version and hardware type come from the caller rather than from TerminalUtils,
        // and a missing errorUrl becomes empty.
        return new String[]{packageName, version, errorCode, errorMsg, errorUrl, systemVersion,
                hardwareType};
    }

    /**
     * Reads capitalised extra keys and returns seven fields in fixed order.
     */
    public static String[] buildPlugInLogContent(Intent intent) {
        String stbid = intent.getStringExtra("STBID");
        String type = intent.getStringExtra("Type");
        String pluginType = intent.getStringExtra("PluginType");
        String pluginName = intent.getStringExtra("PluginName");
        String pluginVerCode = intent.getStringExtra("PluginVerCode");
        String status = intent.getStringExtra("Status");
        String code = intent.getStringExtra("Code");
        return new String[]{stbid, type, pluginType, pluginName,
                pluginVerCode, status, code};
    }

    /**
     * Builds play-log fields only when a begin time is present. Without one, the returned content
     * never has its fields set and is never marked valid. Int extras default to 0, except the play
     * rate values (-1), playType (1) and wifiStrength (100). removeConvivaParam forces action to 9
     * and selects the shorter field layout.
     */
    public static PlayLogContent buildPlayLogContent(Intent intent, boolean removeConvivaParam, int netType ) {
        PlayLogContent resultContent = new PlayLogContent();

        String itemCode = intent.getStringExtra("itemCode");
        String videoClipCode = intent.getStringExtra("videoClipCode");
        String begintime = intent.getStringExtra("begintime");
        String endtime = intent.getStringExtra("endtime");
        int pauseSumTime = intent.getIntExtra("pauseSumTime", 0);
        int pauseCount = intent.getIntExtra("pauseCount", 0);
        int firstLoadingTime = intent.getIntExtra("firstLoadingTime", 0);
        int loadingTime = intent.getIntExtra("loadingTime", 0);
        int loadingCount = intent.getIntExtra("loadingCount", 0);
        int downAvgRate = intent.getIntExtra("downAvgRate", 0);
        int downMaxRate = intent.getIntExtra("downMaxRate", 0);
        int downMinRate = intent.getIntExtra("downMinRate", 0);
        int downMaxShake = intent.getIntExtra("downMaxShake", 0);
        int action = intent.getIntExtra("action", 0);
        if (removeConvivaParam) {
            action = 9;
        }
        String errorCode = intent.getStringExtra("errorCode");
        String taskID = intent.getStringExtra("taskID");
        int playAvgRate = intent.getIntExtra("playAvgRate", -1);
        int playMaxRate = intent.getIntExtra("playMaxRate", -1);
        int playMinRate = intent.getIntExtra("playMinRate", -1);
        int playRateShake = intent.getIntExtra("playRateShake", -1);
        int playRateShakeCount = intent.getIntExtra("playRateShakeCount", 0);

        int loadingType = intent.getIntExtra("loadingType", 0);
        String cdnSource = intent.getStringExtra("cdnSource");
        String packageName = intent.getStringExtra("appCode");
        int playtype = intent.getIntExtra("playType", 1);
        long wifi_strength = intent.getLongExtra("wifiStrength", 100);
        String start_duration = intent.getStringExtra("startDuration");
        if (null == start_duration) {
            start_duration = "";
        }

        String channel_code = intent.getStringExtra("channelCode");
        if (null == channel_code) {
            channel_code = "";
        }

        String ssid = intent.getStringExtra("SSID");
        if (null == ssid) {
            ssid = "";
        }

        // This default is used for the package name field when the appCode extra is missing.
        if (packageName == null) {
            packageName = "BesTV_OnlineVideo";
        }

        // A begin time shorter than 11 characters is treated as SystemClock.elapsedRealtime
        // milliseconds and converted to wall-clock time; longer values are used unchanged.
        if (null != begintime) {
            // 上报的时间改成实时时间
            if (begintime.length() < "-1233789952".length()) {
                LogUtils.debug("LogUploadMgr", "the raw begin time and end time in this play log = "
                        + begintime + ";" + endtime);
                long lbegin = 0;
                long lend = 0;

                // A value that fails to parse stays 0. Because begin is parsed first, a bad begin
                // time also leaves lend at 0.
                try {
                    lbegin = Long.parseLong(begintime);
                    lend = Long.parseLong(endtime);
                } catch (Throwable e) {
                }

                long current_elapsedtime = SystemClock.elapsedRealtime();
                long current_time = System.currentTimeMillis();
                LogUtils.debug("LogUploadMgr",
                        "current time = " + utils.yearEndSecond(new Date(current_time)));
                if (lend > 0) {
                    // Shifts by how long ago the event happened. With current time 1,000,000,
                    // elapsed 50,000 and end 20,000, the end becomes 1,000,000 - 30,000 = 970,000
                    // ms.
                    lend = current_time - (current_elapsedtime - lend);
                }
                // The begin time is always converted, even when it parsed as 0.
                lbegin = current_time - (current_elapsedtime - lbegin);

                begintime = utils.yearEndSecond(new Date(lbegin));
                // An end time of 0 or below keeps its raw extra value instead of a formatted date.
                if (lend > 0) {
                    endtime = utils.yearEndSecond(new Date(lend));
                }
                LogUtils.debug("LogUploadMgr",
                        "the time after convert = " + begintime + ";" + endtime);
            } else {
                LogUtils.debug("LogUploadMgr", "the real RTC time, needn't convert.");
            }

            String CategroyCode = intent.getStringExtra("categroyCode");
            if (null == CategroyCode) {
                CategroyCode = "";
            }
            String RecID = intent.getStringExtra("recommendID");
            if (null == RecID) {
                RecID = "";
            }
            String playSource = intent.getStringExtra("PlaySource");
            String channelName = intent.getStringExtra("channelName");
            String programId = intent.getStringExtra("programId");
            String programName = intent.getStringExtra("programName");
            String appCode = intent.getStringExtra("appCode");

            String isOrder = intent.getStringExtra("isOrder");
            if (TextUtils.isEmpty(isOrder)) {
                isOrder = "0";
            }
            String productCode = intent.getStringExtra("productCode");
            int itemType = intent.getIntExtra("ItemType", 1);
            int adCount = intent.getIntExtra("ADCount", 0);
            String adContentCode = intent.getStringExtra("ADContentcode");
            int adPlayTime = intent.getIntExtra("ADplaytime", 0);
            int adExitType = intent.getIntExtra("ADBackType", 1);
            String defautAdExitType = "";
            // The ad exit type is reported only when ADCount is non-zero; otherwise the field
            // stays empty.
            if (0 != adCount) {
                defautAdExitType = String.valueOf(adExitType);
            }

            String payInfo = "";
            // Ispay is reported only when isOrder is "1". An empty or missing isOrder was already
            // set to "0", so it gets an empty pay field.
            if (TextUtils.equals(isOrder, "1")) {
                payInfo = String.valueOf(intent.getIntExtra("Ispay", 0));
            }

            // This layout adds wifi strength after packageName, leaves out the category code and
            // the order, pay and ad fields, and ends with RecID.
            if (removeConvivaParam) {
                resultContent.setLogContent(new String[] {
                        itemCode, videoClipCode, begintime, endtime, pauseSumTime + "",
                        pauseCount + "", firstLoadingTime + "", loadingTime + "", loadingCount + "",
                        downAvgRate + "", downMaxRate + "", downMinRate + "", downMaxShake + "",
                        action + "", errorCode, taskID, playAvgRate + "", playMaxRate + "",
                        playMinRate + "", playRateShake + "", playRateShakeCount + "",
                        netType + "", loadingType + "", cdnSource, packageName,
                        wifi_strength + "", playtype + "", channel_code, start_duration, ssid,
                        TerminalUtils.getFirmwareVersion(), TerminalUtils.getTerminalType(),
                        TerminalUtils.getModuleVersion(),
                        playSource, channelName, programId, programName, appCode,
                        TerminalUtils.getSN(), TerminalUtils.getUserAccount(), RecID
                });
                resultContent.setValid(true);
            } else{
                // The default layout puts the category code and RecID after ssid, adds the order,
                // pay and ad fields before the serial number and account, and ends with an empty
                // field.
                resultContent.setLogContent(new String[] {
                        itemCode, videoClipCode, begintime, endtime, pauseSumTime + "",
                        pauseCount + "", firstLoadingTime + "", loadingTime + "", loadingCount + "",
                        downAvgRate + "", downMaxRate + "", downMinRate + "", downMaxShake + "",
                        action + "", errorCode, taskID, playAvgRate + "", playMaxRate + "",
                        playMinRate + "", playRateShake + "", playRateShakeCount + "",
                        netType + "", loadingType + "", cdnSource, packageName,
                        playtype + "", channel_code, start_duration, ssid, CategroyCode, RecID,
                        TerminalUtils.getFirmwareVersion(),
                        TerminalUtils.getTerminalType(),
                        TerminalUtils.getModuleVersion(),
                        playSource, channelName, programId, programName, appCode,
                        isOrder,productCode,payInfo,String.valueOf(itemType),adCount+"",adContentCode,adPlayTime+"",defautAdExitType,
                        TerminalUtils.getSN(), TerminalUtils.getUserAccount(), ""
                });
                resultContent.setValid(true);
            }
        }
        return resultContent;
    }

    /**
     * Works like the buffer log but adds package_name, playSource and the programme fields, and
     * both cdn and SSID default to empty.
     */
    public static String[] buildDownloadLogContent(Intent intent) {
        String type = intent.getStringExtra("playtype");
        String itemcode = intent.getStringExtra("itemCode");
        String videoClipCode = intent.getStringExtra("videoClipCode");
        String channelno = intent.getStringExtra("channelno");
        String duration = intent.getStringExtra("duration");
        String taskID = intent.getStringExtra("taskID");
        String packageName = intent.getStringExtra("package_name");
        String appCode = intent.getStringExtra("appCode");
        String cdn = intent.getStringExtra("cdnSource");
        if (cdn == null) {
            cdn = "";
        }
        String detail = intent.getStringExtra("detail");
        String ssid = intent.getStringExtra("SSID");

        if (ssid == null) {
            ssid = "";
        }

        String playSource = intent.getStringExtra("playSource");
        String channelName = intent.getStringExtra("channelName");
        String programme = intent.getStringExtra("programme");
        String programmeName = intent.getStringExtra("programmeName");

        return new String[] {
                type, itemcode, videoClipCode, channelno, duration, taskID, packageName,
                detail, cdn, ssid,
                TerminalUtils.getSystemVersion(),
                TerminalUtils.getHardwareVersion(),
                TerminalUtils.getModuleVersion(),
                playSource, channelName, programme, programmeName, appCode
        };
    }

    /**
     * Returns null when there is no "param" extra. Otherwise it splits the extra on the log
     * separator and appends the package name, taken from "pkgName" or else "packageName", when one
     * is present. For example, three parts plus package "p" give a four-element array ending in
     * "p".
     */
    public static String[] buildUpgradeLogContent(Intent intent) {
        String[] params = null;

        String p = intent.getStringExtra("param");
        if (p == null) {
            // do nothing
        } else {
            // The separator is prefixed with a backslash so that a regex metacharacter is split on
            // literally.
            params = p.split("\\" + utils.LOG_SEPARATOR);

            String pkgname = intent.getStringExtra("pkgName");
            if (pkgname == null) {
                pkgname = intent.getStringExtra("packageName");
            }

            if (pkgname != null) {
                String[] temp = new String[params.length + 1];
                for (int i = 0; i < params.length; i++) {
                    temp[i] = params[i];
                }
                temp[params.length] = pkgname;
                params = temp;
            }
        }
        return params;
    }

    /**
     * Passes each field through LogUploadBean.ensure and follows it with the separator, then adds
     * the params end marker. A null array gives an empty string, while an empty array gives just
     * the end marker.
     */
    public static String logParamsToContent(String[] content) {
        StringBuffer sb = new StringBuffer();

        if (content != null) {
            for (int i = 0; i < content.length; i++) {
                sb.append(LogUploadBean.ensure(content[i])).append(utils.LOG_SEPARATOR);
            }

            sb.append(utils.LOG_PARAMS_END);
        }

        return sb.toString();
    }

    /**
     * The header is "004", the type, firmware version, user ID, the TV ID for type 0 only, and the
     * current time. The listed types then add system version, hardware version and user account,
     * types 61 and 62 add the STB ID, and params come last. For example, type 61 gets all of these
     * except the TV ID.
     */
    public static String buildFinalLogContent(int type, String[] params) {
        StringBuffer sb = new StringBuffer();
        String currentTime;

        sb.append("004").append(utils.LOG_SEPARATOR)
                .append(type).append(utils.LOG_SEPARATOR)
                .append(LogUploadBean.ensure(TerminalUtils.getFirmwareVersion()))
                .append(utils.LOG_SEPARATOR)
                .append(LogUploadBean.ensure(TerminalUtils.getUserID()));

        // The TV ID is fetched for every type but written only for type 0.
        String tvID = TerminalUtils.getTVID();
        if (type == 0) {
            sb.append(utils.LOG_SEPARATOR).append(LogUploadBean.ensure(tvID));
        }
        currentTime = utils.yearEndSecond();
        sb.append(utils.LOG_SEPARATOR).append(currentTime);
        switch (type) {
            case 10:
            case 20:
            case 21:
            case 40:
            case 50:
            case 60:
            case 61:
            case 62:
                String systemVersion = TerminalUtils.getSystemVersion();
                String hardwareVersion = TerminalUtils.getHardwareVersion();
                String userAccount = TerminalUtils.getUserAccount();
                sb.append(utils.LOG_SEPARATOR).append(LogUploadBean.ensure(systemVersion))
                        .append(utils.LOG_SEPARATOR).append(LogUploadBean.ensure(hardwareVersion))
                        .append(utils.LOG_SEPARATOR).append(LogUploadBean.ensure(userAccount));
                break;

            default:
                break;

        }
        // Types 61 and 62 are also in the case list above, so their STB ID follows the user
        // account.
        if (type == 61 || type == 62) {
            sb.append(utils.LOG_SEPARATOR).append(TerminalUtils.getStbID());
        }
        // add Log param
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                sb.append(utils.LOG_SEPARATOR).append(LogUploadBean.ensure(params[i]));
            }
        }

        return sb.toString();
    }

    /**
     * Collects the same header values as buildFinalLogContent into a LogItem with id 0 and keeps
     * params as given. Unlike the string form, every header field is set whatever the type.
     */
    public static LogItem buildLogItem(int type, String[] params) {
        LogItem item = new LogItem();
        item.id = 0;
        item.type = type;
        item.version = "004";
        item.firmVersion = TerminalUtils.getFirmwareVersion();
        item.time = utils.yearEndSecond();
        item.tvID = TerminalUtils.getTVID();
        item.userID = TerminalUtils.getUserID();
        item.systemVersion = TerminalUtils.getSystemVersion();
        item.hardwareVersion = TerminalUtils.getHardwareVersion();
        item.userAccount = TerminalUtils.getUserAccount();
        item.params= params;
        return item;
    }
}
