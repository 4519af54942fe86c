/*
 * Holds the measurements of one video playback session and renders them as one pipe-delimited QoS
 * record. A caller builds it with a log type and fills fields through the setters. toQosLogString,
 * which overrides the base class hook, then picks a layout from that type: 4 gives a 60-column
 * play record, 5 gives a 46-column start-play record, and any other type gives an empty string.
 * Several columns are not stored fields but are read live from NetworkUtils and the global context
 * when the string is built.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

public class VideoPlayQosLog extends BaseQosLog {
    /**
     * These constants are values for callers to pass to the matching setters. Inside this class
     * only the two NETWORK_TYPE values are used, by getNetworkType.
     */
    public static final int ITEM_TYPE_NORMAL = 1;   //正片
    public static final int ITEM_TYPE_GUIDE = 2;    //导视
    public static final int ITEM_TYPE_TRAILER = 3;  //预告片

    public static final int PAY_TYPE_PAID = 0;       //付费
    public static final int PAY_TYPE_NOT_PAID = 1;   //非付费

    public static final int ORDER_TYPE_FREE = 0;     //免费
    public static final int ORDER_TYPE_NOT_FREE = 1; //订购

    public static final int PLAY_TYPE_VOD = 1;       //点播
    public static final int PLAY_TYPE_LOOKBACK = 2;  //直播回看 time shift
    public static final int PLAY_TYPE_LIVE = 3;    //直播 live stream

    public static final int VIDEO_LOAD_FAILED = 0;  //视频缓冲失败
    public static final int VIDEO_LOAD_SUCCESS = 1; //视频缓冲成功

    public static final int NETWORK_TYPE_ETHERNET = 0;  //以太网
    public static final int NETWORK_TYPE_WIFI = 1;      //WIFI

    public static final int PLAY_EXIT_BY_PLAY_END = 0; //播放结束退出
    public static final int PLAY_EXIT_ON_ERROR = 1; //播放出错退出
    public static final int PLAY_EXIT_BY_USER = 2;      //用户主动退出

    //播放开始方式
    public static final int PLAY_START_BY_AUTO  = 4;    //自动播放
    public static final int PLAY_START_BY_USER = 3;     //用户主动播放

    //广告主动退出类型
    public static final int AD_EXIT_TYPE_BY_USER  = 0;    //用户主动退出
    public static final int AD_EXIT_TYPE_PLAY_END = 1; //广告播放结束退出

    /**
     * There is no initializer, so an item type that is never set is written as 0, which matches
     * none of the ITEM_TYPE constants.
     */
    private int itemType ;          //1-正片 2-导视 3-预告片

    private String itemCode = ""; //影片、正片 或 频道、节目 ID
    private String videoClipCode = "";
    /**
     * Both times go through the inherited timeToString when formatted, so they must be in whatever
     * unit that helper expects.
     */
    private long beginTime;
    private long endTime;
    /**
     * The duration fields here and below are stored as integer milliseconds, but their getters
     * divide by 1000, so the record shows seconds.
     */
    private int pauseSumTime;       //暂停总时长, ms
    private int pauseCount;         //暂停次数
    private int firstLoadingTime;   //首次缓冲时长,ms
    private int loadingTime;        //二次及其他缓冲时长总长,ms
    private int loadingCount;       //二次及其他缓冲次数
    /**
     * Rate and shake values are printed with %d exactly as stored; nothing here converts or checks
     * their units.
     */
    private int downAvgRate;        //平均下载速率,bps
    private int downMaxRate;        //最大下载速率,bps
    private int downMinRate;        //最小下载速率,bps
    private int downMaxShake;       //下载速率最大波动
    private int playAvgRate;        //平均播放速率,bps
    private int playMaxRate;        //最大播放速率,bps
    private int playMinRate;        //最小播放速率,bps
    private int playRateShake;      //播放速率波动
    private int playRateShakeCount; //播放停滞次数
    private int networkType;        //网络类型, 0-以太网, 1-wifi
    private int loadingType;        //0-视频缓冲失败 1-视频缓冲成功
    private String cdnSource = "";
    /**
     * Unlike the other strings, action has no default. If it is never set, the formatter writes
     * the literal text null in its column.
     */
    private String action;
    private String errorCode = "";
    private String taskId = "";

    private String packageName = "";
    /**
     * Defaults to 1, the same value as PLAY_TYPE_VOD, so a record is reported as on-demand unless
     * a caller changes it.
     */
    private int playType = 1;
    private String channelCode = "";
    private String startDuration = "";
    /**
     * Neither layout reads this field; both take the SSID live from NetworkUtils.getWifiSsid() at
     * format time.
     */
    @Deprecated
    private String ssid = "";
    private String categoryCode = "";
    private String recId = "";
    /**
     * The start-play layout takes signal strength from NetworkUtils.getWifiSignalStrenth() at
     * format time, not from this field.
     */
    private int signalStrenth;

    private String appVersion = "";
    private String playSource = "";     //播放来源
    private String channelName = "";
    private String programmeId = "";
    private String programmeName = "";
    private String programme = "";  //节目单名称
    private String appCode = "";    //静默APP接入的appcode
    private int orderType;
    private String productCode = "";
    private String payType = "";
    private int adCount;
    private String adContentCode = "";
    private int adPlayTime;
    /**
     * -1 marks the value as unset, and getAdBackType turns that into an empty column instead of
     * printing -1.
     */
    private int adBackType = -1;      //广告主动退出类型
    private String channelPackageCode = ""; //档位编码
    private String sceneId = "";
    private String strategyId = "";
    private String retrieveId = "";
    private String expId = "";
    private String reqItemId = "";

    /**
     * Stores the log type, which toQosLogString later switches on to choose a layout, and sets
     * SendPolicy.POLICY_SEND_NOW on the record.
     */
    public VideoPlayQosLog(int logType) {
        super();

        setLogType(logType);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getVideoClipCode() {
        return videoClipCode;
    }

    public void setVideoClipCode(String videoClipCode) {
        this.videoClipCode = videoClipCode;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Converts stored milliseconds to seconds as a float. For example, 2500 ms gives 2.5f, which
     * the %f column prints as 2.500000, since %f uses six decimals by default.
     */
    public float getPauseSumTime() {
        return pauseSumTime / 1000.00f;
    }

    public void setPauseSumTime(int pauseSumTime) {
        this.pauseSumTime = pauseSumTime;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    /**
     * Uses the same conversion as getPauseSumTime. A first buffering of 1200 ms is printed as
     * 1.200000.
     */
    public float getFirstLoadingTime() {
        return firstLoadingTime / 1000.00f;
    }

    public void setFirstLoadingTime(int firstLoadingTime) {
        this.firstLoadingTime = firstLoadingTime;
    }

    /**
     * Same conversion, applied to the summed later buffering time.
     */
    public float getLoadingTime() {
        return loadingTime / 1000.00f;
    }

    public void setLoadingTime(int loadingTime) {
        this.loadingTime = loadingTime;
    }

    public int getLoadingCount() {
        return loadingCount;
    }

    public void setLoadingCount(int loadingCount) {
        this.loadingCount = loadingCount;
    }

    public int getDownAvgRate() {
        return downAvgRate;
    }

    public void setDownAvgRate(int downAvgRate) {
        this.downAvgRate = downAvgRate;
    }

    public int getDownMaxRate() {
        return downMaxRate;
    }

    public void setDownMaxRate(int downMaxRate) {
        this.downMaxRate = downMaxRate;
    }

    public int getDownMinRate() {
        return downMinRate;
    }

    public void setDownMinRate(int downMinRate) {
        this.downMinRate = downMinRate;
    }

    public int getDownMaxShake() {
        return downMaxShake;
    }

    public void setDownMaxShake(int downMaxShake) {
        this.downMaxShake = downMaxShake;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getPlayAvgRate() {
        return playAvgRate;
    }

    public void setPlayAvgRate(int playAvgRate) {
        this.playAvgRate = playAvgRate;
    }

    public int getPlayMaxRate() {
        return playMaxRate;
    }

    public void setPlayMaxRate(int playMaxRate) {
        this.playMaxRate = playMaxRate;
    }

    public int getPlayMinRate() {
        return playMinRate;
    }

    public void setPlayMinRate(int playMinRate) {
        this.playMinRate = playMinRate;
    }

    public int getPlayRateShake() {
        return playRateShake;
    }

    public void setPlayRateShake(int playRateShake) {
        this.playRateShake = playRateShake;
    }

    public int getPlayRateShakeCount() {
        return playRateShakeCount;
    }

    public void setPlayRateShakeCount(int playRateShakeCount) {
        this.playRateShakeCount = playRateShakeCount;
    }

    public int getNetworkType() {
        // Does not read the networkType field. Each call asks NetworkUtils for the current
        // connection type using the global context, so the column reflects the network when the
        // string is built. Any connect type other than 9 is reported as NETWORK_TYPE_WIFI.
        int result;
        // connect type 9 is ethernet
        if (NetworkUtils.getConnectType(GlobalContext.getInstance().getContext()) == 9)
            result = NETWORK_TYPE_ETHERNET;
        else
            result = NETWORK_TYPE_WIFI;
        return result;
    }

    @Deprecated
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public String getCdnSource() {
        return cdnSource;
    }

    public void setCdnSource(String cdnSource) {
        this.cdnSource = cdnSource;
    }

    public int getSignalStrenth() {
        return signalStrenth;
    }

    public void setSignalStrenth(int signalStrenth) {
        this.signalStrenth = signalStrenth;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(String startDuration) {
        this.startDuration = startDuration;
    }


    @Deprecated
    public String getSsid() {
        return ssid;
    }

    @Deprecated
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getProgrammeId() {
        return programmeId;
    }

    public void setProgrammeId(String programmeId) {
        this.programmeId = programmeId;
    }

    public String getProgrammeName() {
        return programmeName;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public String getProgramme() {
        return programme;
    }

    public void setProgramme(String programme) {
        this.programme = programme;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getAdContentCode() {
        return adContentCode;
    }

    public void setAdContentCode(String adContentCode) {
        this.adContentCode = adContentCode;
    }

    public int getAdPlayTime() {
        return adPlayTime;
    }

    public void setAdPlayTime(int adPlayTime) {
        this.adPlayTime = adPlayTime;
    }

    public String getAdBackType() {
        // Returns a string because the column is bound to %s. For example, the default -1 gives an
        // empty column, and AD_EXIT_TYPE_PLAY_END (1) gives "1".
        return adBackType == -1 ? "" : String.valueOf(adBackType);
    }

    public void setAdBackType(int adBackType) {
        this.adBackType = adBackType;
    }

    public String getChannelPackageCode() {
        return channelPackageCode;
    }

    public void setChannelPackageCode(String channelPackageCode) {
        this.channelPackageCode = channelPackageCode;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    public void setRetrieveId(String retrieveId) {
        this.retrieveId = retrieveId;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public String getReqItemId() {
        return reqItemId;
    }

    public void setReqItemId(String reqItemId) {
        this.reqItemId = reqItemId;
    }

    @Override
    public String toQosLogString() {
        // If the type matches neither case below, this empty string is what the record carries.
        String logString = "";
        int logType = getLogType();
        // Only log types 4 and 5 have layouts; every other type falls through to the default
        // branch unchanged.
        switch (logType) {
            case 4:
                // The string is rebuilt on each call, including its live network lookups, so two
                // calls on the same object can return different text.
                logString = generatePlayQosLogString();
                break;
            case 5:
                logString = generateStartPlayQosLogString();
                break;
            default:
                break;
        }
        return logString;
    }

    private String generatePlayQosLogString() {
        // Each %n$ specifier binds a column to the n-th argument, so the argument order below must
        // match the column numbers exactly. Every %d column needs an integer argument and every %f
        // column a float, or String.format throws IllegalFormatConversionException. The result has
        // 60 fields joined by 59 pipes, with no trailing pipe. Columns 10, 12 and 13 are the
        // seconds values, 27 is the live network type, 34 is the live SSID and 52 is the ad exit
        // type string.
        String log = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s"
                + "|%10$f|%11$d|%12$f|%13$f|%14$d|%15$d|%16$d|%17$d|%18$d"
                + "|%19$s|%20$s|%21$s|%22$d|%23$d|%24$d"
                + "|%25$d|%26$d|%27$d|%28$d|%29$s|%30$s"
                + "|%31$d|%32$s|%33$s|%34$s"
                + "|%35$s|%36$s|%37$s|%38$s"
                + "|%39$s|%40$s|%41$s|%42$s|%43$s"
                + "|%44$s|%45$d|%46$s|%47$s"
                + "|%48$d|%49$d|%50$s|%51$d|%52$s"
                + "|%53$s|%54$s|%55$s|%56$s|%57$s"
                + "|%58$s|%59$s|%60$s"
                ,
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getItemCode(), getVideoClipCode(), timeToString(getBeginTime()), timeToString(getEndTime()), getPauseSumTime(),
                getPauseCount(), getFirstLoadingTime(), getLoadingTime(),
                getLoadingCount(), getDownAvgRate(), getDownMaxRate(), getDownMinRate(), getDownMaxShake(),
                getAction(), getErrorCode(), getTaskId(),
                getPlayAvgRate(), getPlayMaxRate(), getPlayMinRate(), getPlayRateShake(), getPlayRateShakeCount(),
                getNetworkType(), getLoadingType(), getCdnSource(),
                getPackageName(), getPlayType(), getChannelCode(),
                getStartDuration(), NetworkUtils.getWifiSsid(), getCategoryCode(), getRecId(),
                getOsProfile(), getTerminalType(), getAppVersion(), getPlaySource(), getChannelName(),
                getProgrammeId(), getProgrammeName(), getAppCode(), getOrderType(), getProductCode(),
                getPayType(), getItemType(), getAdCount(), getAdContentCode(), getAdPlayTime(),
                getAdBackType(), getTvID(), getUserAccount(), getChannelPackageCode(),
                getSceneId(), getStrategyId(), getRetrieveId(), getExpId(), getReqItemId()
        );

        // Logs the complete record at debug level under the Qos:VideoPlayQosLog tag before
        // returning it to toQosLogString.
        LogUtils.debug("Qos:VideoPlayQosLog", "toQosLogString, qosLog: " + log);

        return log;
    }

    private String generateStartPlayQosLogString() {
        // Columns 1 to 29 match the play layout, and after that the two differ. Column 30 is
        // appCode, which appears again at 43. Column 31 is the live WiFi signal strength bound to
        // %d, and column 41 is programme rather than programmeId. The record ends at 46 with
        // recId. It leaves out package name, category, order, pay, ad, channel package, scene,
        // strategy, retrieve, exp and request item fields, so setting them has no effect on this
        // layout.
        String log = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s"
                + "|%10$f|%11$d|%12$f|%13$f|%14$d|%15$d|%16$d|%17$d|%18$d"
                + "|%19$s|%20$s|%21$s|%22$d|%23$d|%24$d"
                + "|%25$d|%26$d|%27$d|%28$d|%29$s|%30$s"
                + "|%31$d|%32$d|%33$s|%34$s"
                + "|%35$s|%36$s|%37$s|%38$s"
                + "|%39$s|%40$s|%41$s|%42$s|%43$s"
                + "|%44$s|%45$s|%46$s"
                ,
                getLogVersion(), getLogType(), getTvProfile(), getUserID(), now(),
                getItemCode(), getVideoClipCode(), timeToString(getBeginTime()), timeToString(getEndTime()), getPauseSumTime(),
                getPauseCount(), getFirstLoadingTime(), getLoadingTime(),
                getLoadingCount(), getDownAvgRate(), getDownMaxRate(), getDownMinRate(), getDownMaxShake(),
                getAction(), getErrorCode(), getTaskId(),
                getPlayAvgRate(), getPlayMaxRate(), getPlayMinRate(), getPlayRateShake(), getPlayRateShakeCount(),
                getNetworkType(), getLoadingType(), getCdnSource(),
                getAppCode(), NetworkUtils.getWifiSignalStrenth(), getPlayType(), getChannelCode(),
                getStartDuration(), NetworkUtils.getWifiSsid(),
                getOsProfile(), getTerminalType(), getAppVersion(), getPlaySource(), getChannelName(),
                getProgramme(), getProgrammeName(), getAppCode(), getTvID(), getUserAccount(), getRecId()
        );

        LogUtils.debug("Qos:VideoPlayQosLog", "toQosLogString, qosLog: " + log);

        return log;
    }
}
