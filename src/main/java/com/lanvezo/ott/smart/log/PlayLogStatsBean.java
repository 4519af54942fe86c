/*
 * Collects the statistics of one playback in mutable fields that a player fills through setters,
 * then turns them into a VideoPlayQosLog with toVideoPlayQosLog. initValue sets every field to its
 * default (empty strings, zero counters, play type 1, source "OTT", a new ParamForQos). The
 * constructor calls it, and calling it again lets one instance be reused for the next playback.
 * setPlayUrl also derives the task id and CDN from the URL, and setRecommendInfo replaces the
 * recommendation parameters. At conversion time the network type and Wi-Fi SSID are read live from
 * the global context, and the collected values are written to the debug log.
 */
package com.lanvezo.ott.smart.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.ParamForQos;
import com.lanvezo.ott.data.entity.stream.RecommendParam;
import com.lanvezo.ott.qos.logs.VideoPlayQosLog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Date;

/**
 * Holds no shared state; each playback's values live only in one instance until toVideoPlayQosLog
 * copies them into a new log object.
 */
public class PlayLogStatsBean {
    private static final String TAG = PlayLogStatsBean.class.getSimpleName();

    private String mItemCode; // 内容的CODE
    private String mCategoryCode; // 二级分类或者智能频道code
    private String mTaskID; // 播放事务号
    /**
     * Set only through setPlayUrl, which also fills mTaskID and mCDN from it; the URL itself is
     * not copied into the QoS log.
     */
    private String mPlayUrl;
    private String mCDN; // CDN标识
    private int mPlayType; // 播放类型 1.点播 3.直播
    private int mVideoType;
    private String mPlaySource; // 播放来源
    private int mOrderType; // 收费类型 1.收费 0.不收费
    private String mPayType; // 付费类型 0.已付费 1.未付费
    private String mPackageName;
    private String mVideoClipCode; // 视频文件的CODE
    private String mProductCode; // 产品code
    private String mRecommendId; // 智能推荐Id
    private String mChannelPackagesCode; // 频道包code
    private String mChannelName; // 频道或者节目名称
    private String mChannelCode; // 直播频道代码
    private String mProgrammeName; // 节目名称
    private String mProgrammId; // 节目id
    private String mStartDuration; // 起始时长
    private String mEndDuration; // 结束时长

    private long mPlayStartTime; // 视频开始播放时间 毫秒数
    private long mPlayEndTime; // 视频结束时间 毫秒数

    private long mBufferingStartTime; // 缓冲起始时间
    private long mBufferingEndTime; // 缓冲结束时间

    private long mFirstPlayBufferingTime; // 首次缓冲时间 毫秒数
    private long mTotalBufferingTime; // 播放中缓冲累计时间 毫秒数
    private int mBufferingCount; // 播放中缓冲累计次数
    private int mAvgDownloadRate; // 平均下载速度
    private int mMaxDownloadRate; // 最大下载速度
    private int mMinDownloadRate; // 最小下载速度
    private int mDownloadRateShake; // 下载速度最大抖动次数

    private int mDuration; // 视频时长
    private int mCurPosition; // 播放到的时刻
    private int mErrorCode; // 错误原因

    private int mAvgPlayRate; // 播放平均码率
    private int mMaxPlayRate; // 播放最大码率
    private int mMinPlayRate; // 播放最小码率

    private int mPlayRateShake; // 播放码率最大抖动次数
    private int mPlayRateShakeCount; // 播放码率抖动次数

    private int mVideoLoadFlag; // 视频载入成功标识

    private long mPauseSumTimeMsec; // 暂停累计时间 毫秒数
    private int mPauseCount; // 暂停累计次数

    private int mNetworkType; // 网络类型
    private String mSsid; // 网络SSID

    /**
     * Replaced as a whole by setRecommendInfo; its recommendation id overrides mRecommendId in the
     * built log.
     */
    private ParamForQos recommendParam;

    /**
     * Delegates to initValue so a new instance and a reset one start from identical defaults.
     */
    public PlayLogStatsBean() {
        initValue();
    }

    /**
     * Public so a caller can reset the bean between playbacks; any value not set again afterwards
     * is sent with its default.
     */
    public void initValue() {
        mItemCode = "";
        mCategoryCode = "";
        mTaskID = "";
        mPlayUrl = "";
        mCDN = "";
        // Play type 1 and video type 1 are the defaults, so a caller that never sets them reports
        // on-demand content of the first item type.
        mPlayType = 1;
        mVideoType = 1;
        mPlaySource = "OTT";
        mOrderType = 0;
        mPayType = "";
        mPackageName = "";
        mVideoClipCode = "";
        mProductCode = "";
        mRecommendId = "";
        mChannelPackagesCode = "";
        mChannelName = "";
        mChannelCode = "";
        mProgrammeName = "";
        mProgrammId = "";
        mStartDuration = "";
        mEndDuration = "";

        mPlayStartTime = 0;
        mPlayEndTime = 0;
        mBufferingStartTime = 0;
        mBufferingEndTime = 0;
        mFirstPlayBufferingTime = 0;
        mTotalBufferingTime = 0;
        mBufferingCount = 0;
        mAvgDownloadRate = 0;
        mMaxDownloadRate = 0;
        mMinDownloadRate = 0;
        mDownloadRateShake = 0;
        mDuration = 0;
        mCurPosition = 0;
        mErrorCode = 0;
        mAvgPlayRate = 0;
        mMaxPlayRate = 0;
        mMinPlayRate = 0;
        mPlayRateShake = 0;
        mPlayRateShakeCount = 0;
        mVideoLoadFlag = 0;
        mPauseSumTimeMsec = 0;
        mPauseCount = 0;
        mNetworkType = 0;
        mSsid = "";
        // A new ParamForQos gives toVideoPlayQosLog an object to read recommendation getters from
        // even when setRecommendInfo was never called.
        recommendParam = new ParamForQos();
    }

    /**
     * 将得到的播放记录转换成QosLog
     *
     * @param action 播放起始或结束行为
     * @return 转换后的QosLog
     */
    public VideoPlayQosLog toVideoPlayQosLog(String action) {
        LogUtils.debug(TAG, "PlayQosLog before send to qosManagerProxy ----- ");
        VideoPlayQosLog videoPlayQosLog = new VideoPlayQosLog(4);
        videoPlayQosLog.setItemCode(mItemCode);
        videoPlayQosLog.setVideoClipCode(mVideoClipCode);
        videoPlayQosLog.setBeginTime(mPlayStartTime);
        videoPlayQosLog.setEndTime(mPlayEndTime);
        // The long millisecond counters are cast to int, which keeps only the low 32 bits, so
        // values above Integer.MAX_VALUE milliseconds (about 24.8 days) wrap.
        videoPlayQosLog.setPauseSumTime((int) mPauseSumTimeMsec);
        videoPlayQosLog.setPauseCount(mPauseCount);

        videoPlayQosLog.setFirstLoadingTime((int) mFirstPlayBufferingTime);
        videoPlayQosLog.setLoadingTime((int) mTotalBufferingTime);
        videoPlayQosLog.setLoadingCount(mBufferingCount);

        // The average download rate sent is the integer midpoint of max and min, not a running
        // average; for example max 3001 and min 1000 give 4001 / 2 = 2000.
        videoPlayQosLog.setDownAvgRate((mMaxDownloadRate + mMinDownloadRate) / 2);
        videoPlayQosLog.setDownMaxRate(mMaxDownloadRate);
        videoPlayQosLog.setDownMinRate(mMinDownloadRate);
        videoPlayQosLog.setDownMaxShake(mDownloadRateShake);
        videoPlayQosLog.setAction(action);
        videoPlayQosLog.setErrorCode(String.valueOf(mErrorCode));
        videoPlayQosLog.setTaskId(mTaskID);

        // The average play rate is computed the same way as the download average, from max and min
        // only; max 4000 and min 2000 give 3000.
        videoPlayQosLog.setPlayAvgRate((mMaxPlayRate + mMinPlayRate) / 2);
        videoPlayQosLog.setPlayMaxRate(mMaxPlayRate);
        videoPlayQosLog.setPlayMinRate(mMinPlayRate);

        videoPlayQosLog.setPlayRateShake(mPlayRateShake);

        videoPlayQosLog.setPlayRateShakeCount(mPlayRateShakeCount);

        // The network type is sampled at conversion time, not at playback start, and the same
        // value feeds both the log and the SSID decision below.
        int tNetWorkType = getNetworkType();
        videoPlayQosLog.setNetworkType(tNetWorkType);

        videoPlayQosLog.setLoadingType(mVideoLoadFlag);

        videoPlayQosLog.setCdnSource(mCDN);
        videoPlayQosLog.setPlayType(mPlayType);

        videoPlayQosLog.setChannelCode(mChannelCode);

        String startDuration = "";
        // The two durations are joined with a comma when either is non-empty; start "120" with an
        // empty end gives "120,", and both empty gives "".
        if (!TextUtils.isEmpty(mStartDuration) || !TextUtils.isEmpty(mEndDuration)) {
            startDuration = mStartDuration + "," + mEndDuration;
        }
        videoPlayQosLog.setStartDuration(startDuration);

        // 仅在无线网络下取 SSID
        String ssid = "";
        // getWifiSsid repeats the network check itself, so a Wi-Fi change between the two calls
        // makes it return an empty SSID.
        if (tNetWorkType == 1) {
            ssid = getWifiSsid();
        }
        videoPlayQosLog.setSsid(ssid);

        videoPlayQosLog.setCategoryCode(mCategoryCode);
        videoPlayQosLog.setRecId(mRecommendId);
        videoPlayQosLog.setPlaySource(mPlaySource);
        videoPlayQosLog.setChannelName(mChannelName);
        videoPlayQosLog.setProgrammeId(mProgrammId);

        videoPlayQosLog.setProgrammeName(mProgrammeName);
        videoPlayQosLog.setOrderType(mOrderType);
        videoPlayQosLog.setProductCode(mProductCode);
        videoPlayQosLog.setPayType(mPayType);
        videoPlayQosLog.setItemType(mVideoType);

        videoPlayQosLog.setPackageName(mPackageName);

        videoPlayQosLog.setChannelPackageCode(mChannelPackagesCode);

        // This second setRecId call overwrites the one made from mRecommendId earlier, so the log
        // carries the id from recommendParam, while the debug text below still prints
        // mRecommendId.
        videoPlayQosLog.setRecId(recommendParam.getRecmdID());
        videoPlayQosLog.setSceneId(recommendParam.getSceneID());
        videoPlayQosLog.setStrategyId(recommendParam.getStrategyId());
        videoPlayQosLog.setExpId(recommendParam.getExpId());
        videoPlayQosLog.setRetrieveId(recommendParam.getRetrieveId());

        // The text built here only goes to the debug log; each line is a numeric label, a
        // description, a field name and the value, separated by tabs.
        StringBuilder sd = new StringBuilder();

        // The long difference is cast to int before the division by 1000, so elapsed time is
        // truncated to whole seconds; start 1000 and end 91500 give 90500 ms, printed as 90s. An
        // end time still at 0 gives a negative figure.
        sd.append("播放时间 ").append((int) (mPlayEndTime - mPlayStartTime) / 1000).append("s").append("\n").append("\n");
        sd.append("6\t内容的CODE\t\t\t\tItemcode\t").append(mItemCode).append("\n");
        sd.append("7\t视频文件的CODE\t\t\t\tVideoclip\t").append(mVideoClipCode).append("\n");
        // A timestamp left at 0 is formatted as the epoch instant.
        sd.append("8\t开始时间\t\t\t\tBegintime\t").append(mPlayStartTime).append("\t").append(Constants.SIMPLE_DATE_FORMAT.format(new Date(mPlayStartTime))).append("\n");
        sd.append("9\t结束时间\t\t\t\tEndtime\t").append(mPlayEndTime).append("\t").append(Constants.SIMPLE_DATE_FORMAT.format(new Date(mPlayEndTime))).append("\n");
        // The cast applies before the division, so 4500 ms prints as 4, while the log object
        // itself receives milliseconds.
        sd.append("10\t暂停累计时间\t\t\t\tPauseSumTime\t").append((int) mPauseSumTimeMsec / 1000).append("\n");
        sd.append("11\t暂停累计次数\t\t\t\tPauseCount\t").append(mPauseCount).append("\n");
        sd.append("12\t首次缓冲时长\t\t\t\tFirstLoadTime\t").append((int) mFirstPlayBufferingTime / 1000).append("\n");
        sd.append("13\t播放中缓冲累计时长\t\t\t\tLoadingTime\t").append((int) mTotalBufferingTime / 1000).append("\n");
        sd.append("14\t播放中缓冲累计次数\t\t\t\tLoadingCount\t").append(mBufferingCount).append("\n");


        sd.append("19\t播放起始3.USER 4.AUTO和结束行为0.END 1.ERROR 2.USER\t\t\t\tAction\t").append(action).append("\n");
        sd.append("20\t错误原因\t\t\t\tErrorCode\t").append(mErrorCode).append("\n");
        sd.append("21\t播放事务号\t\t\t\tTaskID\t").append(mTaskID).append("\n");
        sd.append("27\t网络类型0:有线，1：无线\t\t\t\tNetworkType\t").append(tNetWorkType).append("\n");
        sd.append("28\t视频载入成功标识 1.成功\t\t\t\tloadingType\t").append(mVideoLoadFlag).append("\n");
        sd.append("29\tCDN标识\t\t\t\tcdnSource\t").append(mCDN).append("\n");
        sd.append("31\t播放类型 1.点播 3.直播\t\t\t\tPlayType\t").append(mPlayType).append("\n");
        sd.append("32\t直播频道代码\t\t\t\tChannelCode\t").append(mChannelCode).append("\n");
        sd.append("34\tWifi SSID\t\t\t\tSSID\t").append(ssid).append("\n");
        sd.append("35\t二级分类或者智能频道code\t\t\t\tCategroyCode\t").append(mCategoryCode).append("\n");
        sd.append("36\t智能推荐Id\t\t\t\tRecID\t").append(mRecommendId).append("\n");
        sd.append("40\t播放来源\t\t\t\tPlaySource\t").append(mPlaySource).append("\n");
        sd.append("41\t频道或者节目名称\t\t\t\tChannelName\t").append(mChannelName).append("\n");
        sd.append("45\t收费类型 1.收费 0.不收费\t\t\t\tIsOrder\t").append(mOrderType).append("\n");
        sd.append("46\t产品code\t\t\t\tProductCode\t").append(mProductCode).append("\n");
        sd.append("47\t付费类型 0.已付费 1.未付费\t\t\t\tIsPay\t").append(mPayType).append("\n");
        sd.append("48\t内容类型 1.正片 2.导视 3.片花\t\t\t\tItemType\t").append(mVideoType).append("\n");
        // This last entry has no trailing newline.
        sd.append("55\t频道包code\t\t\t\tchannelpackagescode\t").append(mChannelPackagesCode);


        LogUtils.debug(TAG, sd.toString());

        return videoPlayQosLog;
    }

    public void setItemCode(String itemCode) {
        mItemCode = itemCode;
    }

    public void setPlayType(int playType) {
        mPlayType = playType;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }

    public void setChannelCode(String channelCode) {
        mChannelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public void setProgrammeName(String programmeName) {
        mProgrammeName = programmeName;
    }

    /**
     * An empty or null URL leaves the task id and CDN unchanged. A non-empty one replaces the task
     * id only when a "_taskId" query parameter is present. The CDN is the URL authority: host plus
     * any port, for example "cdn.host:8080". Android's getQueryParameter throws
     * UnsupportedOperationException for opaque URIs such as "mailto:" forms.
     */
    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
        if (!TextUtils.isEmpty(mPlayUrl)) {
            Uri uri = Uri.parse(mPlayUrl);
            String taskID = uri.getQueryParameter("_taskId");
            if (taskID != null) {
                mTaskID = taskID;
            }

            // 获得播放url的CDN
            String cdn = Uri.parse(playUrl).getAuthority();
            if (cdn != null) {
                mCDN = cdn;
            }
        }
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Returns 1 only when ethernet is not connected and the active network is connected Wi-Fi.
     * Every other case returns 0, including connected ethernet, mobile data or no connection.
     * Ethernet is checked first, so a device with both ethernet and Wi-Fi up reports 0.
     */
    private static int getNetworkType() {
        Context context = GlobalContext.getInstance().getContext();
        int state = 0;
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo nei = (cm == null) ? null : cm
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (nei != null && nei.isConnected()) {
            LogUtils.debug(TAG, "the ethernet is connected !");
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();

            boolean connected = (info != null && info.isConnected());

            if (connected) {
                // Only TYPE_WIFI changes the state, so mobile or other transport types fall
                // through to the default 0.
                int type = info.getType();

                if (type == ConnectivityManager.TYPE_WIFI) {
                    state = 1;
                }
            }
        }

        return state;
    }

    /**
     * Returns the SSID only when getNetworkType reports 1 and the Wi-Fi NetworkInfo itself is
     * connected; otherwise it returns "". The name is passed on as WifiInfo reports it, which on
     * Android is usually wrapped in double quotes.
     */
    private static String getWifiSsid() {

        String ssid = "";
        int type = getNetworkType();

        if (type == 1) {
            Context context = GlobalContext.getInstance().getContext();
            ConnectivityManager cm = (ConnectivityManager) context
                    .getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = (cm == null) ? null : cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();

                if (info != null) {
                    ssid = info.getSSID();
                }
            }
        }
        return ssid;
    }

    public void setPayType(String type) {
        mPayType = type;
    }

    public void setOrderType(int type) {
        mOrderType = type;
    }

    public void setCategoryCode(String categoryCode) {
        mCategoryCode = categoryCode;
    }

    public long getPlayStartTime() {
        return mPlayStartTime;
    }

    public void setPlayStartTime(long playStartTime) {
        mPlayStartTime = playStartTime;
    }

    public long getPlayEndTime() {
        return mPlayEndTime;
    }

    public void setPlayEndTime(long playEndTime) {
        mPlayEndTime = playEndTime;
    }

    public long getBufferingStartTime() {
        return mBufferingStartTime;
    }

    public void setBufferingStartTime(long bufferingStartTime) {
        mBufferingStartTime = bufferingStartTime;
    }

    public long getBufferingEndTime() {
        return mBufferingEndTime;
    }

    public void setBufferingEndTime(long bufferingEndTime) {
        mBufferingEndTime = bufferingEndTime;
    }

    /**
     * Milliseconds; the log receives it truncated to int, and the debug text prints it in whole
     * seconds.
     */
    public void setFirstPlayBufferingTime(long firstPlayBufferingTime) {
        mFirstPlayBufferingTime = firstPlayBufferingTime;
    }

    public long getTotalBufferingTime() {
        return mTotalBufferingTime;
    }

    public void setTotalBufferingTime(long totalBufferingTime) {
        mTotalBufferingTime = totalBufferingTime;
    }

    public int getBufferingCount() {
        return mBufferingCount;
    }

    public void setBufferingCount(int bufferingCount) {
        mBufferingCount = bufferingCount;
    }

    public int getMaxDownloadRate() {
        return mMaxDownloadRate;
    }

    /**
     * The sent average is derived from this value and the minimum, so both must be set for the
     * average to make sense.
     */
    public void setMaxDownloadRate(int maxDownloadRate) {
        this.mMaxDownloadRate = maxDownloadRate;
    }

    public int getMinDownloadRate() {
        return mMinDownloadRate;
    }

    public void setMinDownloadRate(int minDownloadRate) {
        this.mMinDownloadRate = minDownloadRate;
    }

    public String getTaskID() {
        return mTaskID;
    }

    /**
     * setPlayUrl overwrites this value when its URL carries "_taskId", so the call made last wins.
     */
    public void setTaskID(String taskID) {
        mTaskID = taskID;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setCurPosition(int curPosition) {
        mCurPosition = curPosition;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getMaxPlayRate() {
        return mMaxPlayRate;
    }

    /**
     * Together with setMinPlayRate this sets the only inputs of the sent average play rate.
     */
    public void setMaxPlayRate(int maxPlayRate) {
        this.mMaxPlayRate = maxPlayRate;
    }

    public int getMinPlayRate() {
        return mMinPlayRate;
    }

    public void setMinPlayRate(int minPlayRate) {
        mMinPlayRate = minPlayRate;
    }

    /**
     * Sent as the log's loading type; the debug label reads 1 as successful loading.
     */
    public void setVideoLoadFlag(int videoLoadFlag) {
        mVideoLoadFlag = videoLoadFlag;
    }

    public void setVideoClipCode(String videoClipCode) {
        mVideoClipCode = videoClipCode;
    }

    public long getPauseSumTimeMsec() {
        return mPauseSumTimeMsec;
    }

    /**
     * Milliseconds; the conversion casts this to int for the log and prints whole seconds in the
     * debug text.
     */
    public void setPauseSumTimeMsec(long pauseSumTimeMsec) {
        mPauseSumTimeMsec = pauseSumTimeMsec;
    }

    public int getPauseCount() {
        return mPauseCount;
    }

    public void setPauseCount(int pauseCount) {
        mPauseCount = pauseCount;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public void setRecommendId(String recommendId) {
        this.mRecommendId = recommendId;
    }


    /**
     * Joined with the end duration into one comma-separated field at conversion time.
     */
    public void setStartDuration(String startDuration) {
        this.mStartDuration = startDuration;
    }

    public void setEndDuration(String endDuration) {
        this.mEndDuration = endDuration;
    }

    public void setProgrammId(String programmId) {
        this.mProgrammId = programmId;
    }

    public void setChannelPackagesCode(String channelPackagesCode) {
        this.mChannelPackagesCode = channelPackagesCode;
    }

    /**
     * Parses the recommendation string into a new ParamForQos, replacing any earlier one,
     * including the default set by initValue.
     */
    public void setRecommendInfo(String recommendInfo) {
        this.recommendParam = RecommendParam.paramForQos(recommendInfo);
        LogUtils.debug(TAG, "setRecommendInfo,recommendParam=" + recommendParam.toString());
    }


}
