/*
 * Collects per-playback quality statistics from a media player's event callbacks and sends them as
 * Android broadcast intents. The player drives everything through the listener held in
 * mPlayeEvent. A start-play notification flushes the previous item's loading, download and summary
 * logs, opens a new buffering group and sends a start log. Buffering and playing events then add
 * buffering intervals and speed and bitrate samples, and pause, seek and error events adjust
 * counters and the next buffer type. All logs share the mutable summary fields, which makeClear
 * resets after each summary is sent; notifyAppDestroy flushes whatever is pending.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Accumulates state for one played item at a time; the public summary fields are filled during
 * playback and by buildLog, read by sendPlayLog, then wiped by makeClear.
 */
class VideoPlayLogImpl implements VideoPlayLog {

    private final boolean DEBUG = false;
    private final boolean INFO = true;
    private int mCurrentRateIndex = 0;
    public String ItemCode = "";
    public String PlaySource = "";
    public String channelName = "";
    public String programName = "";
    public String programId = "";
    public String appCodeSource = "";
    public String isOrder = "";
    public String productCode = "";
    public String VideoClipCode = "";
    /**
     * Both times are strings formatted with QosLogManager.dateFormat_full from
     * getCurrentSystemTime; an empty BeginTime marks that no play has been stamped yet.
     */
    public String BeginTime;
    public String EndTime;
    /**
     * Sum of completed pauses in whole seconds, added by pauseTimeKeeping when a pause ends.
     */
    public int PauseSumTime;
    public int PauseCount;
    /**
     * FirstLoadingTime, BufferTime and BufferCount are derived in sendPlayLog from the last
     * buffering group rather than updated live.
     */
    public int FirstLoadingTime;
    public int BufferTime;
    public int BufferCount;
    /**
     * Download rate figures come from setPlayInfo samples; DownMinRate of 0 means no sample yet,
     * and getdownrateresult fills the average and DownMaxShake.
     */
    public long DownAvgRate;
    public long DownMaxRate;
    public long DownMinRate;
    public int DownMaxShake;
    /**
     * Bitrate figures from setPlayInfo; PlayRateShakeCnt counts bitrate changes after the first
     * valid one, and getplayrateresult fills the average and PlayRateShake.
     */
    public int PlayAvgRate;
    public int PlayMaxRate;
    public int PlayMinRate;
    public int PlayRateShake;
    public int PlayRateShakeCnt;
    /**
     * -1 means unset; the error event sets 1, the stop event 0, and start or stop notifications
     * set 2 only while it is still -1.
     */
    public int playAction = -1;
    public String ErrorCode;
    public int NetType;
    /**
     * Reset to 1 by makeClear and setPlayInfo, and set to 0 when a play start is stamped.
     */
    public int LoadingType;
    public String TaskId;
    public String CdnSource;
    /**
     * Filled by buildLog from the item's channelCode.
     */
    public String ChannelNO;
    /**
     * Replaced in startPlay according to the item's playType, then sent with every log.
     */
    public String AppCode = "com.lanvezo.ott.online.main";
    public String categroyCode = null;
    public String recommendID = null;
    /**
     * Holds a download speed only when it differs from the previous sample, so repeated equal
     * speeds add one entry.
     */
    public ArrayList<Long> DownRateList = new ArrayList<Long>();
    /**
     * Receives every valid bitrate sample, repeated or not.
     */
    public ArrayList<Integer> PlayRateList = new ArrayList<Integer>();
    public boolean isM3u8 = false;
    /**
     * pauseStartPoint uses elapsedRealtime; 0 means no pause is open, which lets a stray unpause
     * be ignored.
     */
    public long pauseStartPoint;
    public long pauseEndPoint;
    public long bufferStartPoint;
    public long bufferEndPoint;
    public long firstLoadingStartPoint;
    public long firstLoadingEndPoint;
    /**
     * makeClear sets both to -1 so that the first real sample always counts as a change.
     */
    public long LastDownRate;
    public int LastPlayRate;
    /**
     * Guards against nested buffering: startBuffer ignores calls while true and endBuffer acts
     * only while true.
     */
    public boolean isBuffering;
    /**
     * One group is appended per startPlay; the last group is the one buffering intervals go to and
     * the one sendPlayLog and sendPlayLoadingLog read. Only makeClearAll empties it.
     */
    public ArrayList<BufferingItemGroup> mChannelBuffers = new ArrayList<BufferingItemGroup>();
    /**
     * Stamped in startPlay from getCurrentSystemTime and only written to the debug log.
     */
    private long videoFrameBegintime = 0;
    /**
     * Averaged windows ready for the download-detail log; here ext_data holds a Wi-Fi level, not a
     * time.
     */
    private ArrayList<DownloadClipItem> frameDownRateList = new ArrayList<DownloadClipItem>();
    /**
     * Raw samples of the current window; here ext_data holds elapsedRealtime in milliseconds.
     */
    private ArrayList<DownloadClipItem> cacheDownRateList = new ArrayList<DownloadClipItem>();
    /**
     * Play type copied from the current buffering group and sent as playType and playtype.
     */
    private int mIOTVType = 1;
    /**
     * Lookback window of the current item, formatted or taken from the item; empty for playType 1.
     */
    private String lookback_begintime = "";
    private String lookback_endtime = "";
    /**
     * Length of one download averaging window in milliseconds, 5 minutes unless the constructor
     * gets a positive value.
     */
    private long download_sampling_time = 5 * 60 * 1000;
    /**
     * Number of averaged windows that triggers an early download-detail log from setPlayInfo.
     */
    private int max_download_details = 30;
    private Context context = null;
    private VideoPlayLogCallbacks mCallbacks;
    private IOTVMediaPlayer mPlayer;
    /**
     * The listener the owner player calls; every callback translates a player event into calls on
     * the outer class.
     */
    IOTVMediaPlayer.IOTVMediaPlayerEventL mPlayeEvent = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
        // Type given to the next buffering interval: 1 after a start, 2 during normal play, 3
        // after a seek, 4 when a failed URL is played again.
        private int mBufferType = 2; // REBUFFER
        private long mPlayTime = 0L;
        // mPrevPlayUrl and mHasError let notifyStartPlay tell a retry of a URL that just failed
        // from a fresh play.
        private String mPrevPlayUrl = null;
        private boolean mHasError = false;

        @Override
        public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
            Log.d("VideoPlayLogImpl", ">> @ onBesTVMediaPlayerEvent");
            // Param3 carries the player state; the case values match the notes beside them.
            switch (event.getParam3()) {
                case 2: // buffering
                    startBuffer(mBufferType);
                    break;

                case 3: { // playing
                    // While an ad plays, param4 is taken as the ad total and param5 as the ad
                    // position; the ad list is fetched from the player only while none is held
                    // yet.
                    if (mPlayer.ifAD()) {
                        adTotalTime = event.getParam4();
                        adPlayTime = event.getParam5();
                        if (adCodeList == null || adCodeList.isEmpty()) {
                            adCodeList = mPlayer.getAdList();
                        }
                    }

                    // The first playing event ends the start, seek or replay phase, so later
                    // buffering counts as rebuffering.
                    if (mBufferType != 2) {
                        mBufferType = 2; // REBUFFER
                    }
                    // Counts playing events since the last start; it is only reset and incremented
                    // here.
                    mPlayTime++;
                    endBuffer();
                    // Param8 is passed as the download speed and param7 as the bitrate, so each
                    // playing event yields one sample.
                    setPlayInfo(mCurItemInfo, event.getParam8(), event.getParam7());
                }
                break;

                case 6: // stopped
                    playAction = 0;
                    break;

                case 9: // error
                    mHasError = true;
                    // The error code is kept for the summary log, the action becomes 1, and the
                    // callbacks get a fixed error string.
                    ErrorCode = "" + event.getParam5();
                    playAction = 1;
                    Log.d("VideoPlayLogImpl", "play errorcode:" + ErrorCode);
                    if (mCallbacks != null){
                        mCallbacks.playError("210006");
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void notifyStartPlay(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo, String playUrl,
                long elapsedtime) {
            Log.d("VideoPlayLogImpl", ">> @ notifyStartPlay, playUrl = " + playUrl + ", elapsedtime = " + elapsedtime);

            // A null item or URL skips the base call and all logging, so neither the previous
            // item's logs nor a new group are produced.
            if (iteminfo == null) {
                Log.d("VideoPlayLogImpl", "mPlayeEvent,notifyStartPlay,iteminfo is null");
                return;
            }
            if (playUrl == null) {
                Log.d("VideoPlayLogImpl", "mPlayeEvent,notifyStartPlay,playUrl is null");
                return;
            }

            super.notifyStartPlay(iteminfo, playUrl, elapsedtime);
            // Every new start begins with quick buffering; it becomes REPLAY only when the same
            // URL failed in the previous attempt.
            mBufferType = 1; // QUICK
            mPlayTime = 0L;

            mCurItemInfo = iteminfo;

            if (mPrevPlayUrl != null && mPrevPlayUrl.equals(playUrl) && mHasError) {
                mBufferType = 4; // REPLAY
            }

            // startPlay may send the previous item's summary, which needs an action; 2 is used
            // when no stop or error event set one.
            if (playAction == -1) {
                playAction = 2;
            }

            startPlay(playUrl, iteminfo);
            mHasError = false;
            mPrevPlayUrl = playUrl;
            // sendPlayLog inside startPlay already clears the fields, and these lines then restore
            // the unset action and stamp the new item's start.
            playAction = -1;
            recordPlayStartPoint();
            LoadingType = 0;
        }

        @Override
        public void pause() {
            super.pause();
            Log.d("VideoPlayLogImpl", ">> @ pause");
            // Pause and unpause map to actions 0 and 1 of pauseTimeKeeping.
            pauseTimeKeeping(0);
        }

        @Override
        public void unpause() {
            super.unpause();
            Log.d("VideoPlayLogImpl", ">> @ unpause");
            pauseTimeKeeping(1);
        }

        @Override
        public void notifyStopPlay(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo, long elapsedtime) {
            Log.d("VideoPlayLogImpl", ">> @ notifyStopPlay");
            if (iteminfo == null) {
                Log.d("VideoPlayLogImpl", "notifyStopPlay,iteminfo is null!");
                return;
            }
            // After the base call, an open buffering interval is closed so its duration is kept
            // even if no playing event follows.
            super.notifyStopPlay(iteminfo, elapsedtime);            
            if (playAction == -1) {
                playAction = 2;
            }
            endBuffer();
            currentPlayend();
        }

        @Override
        public void notifySeek() {
            super.notifySeek();
            Log.d("VideoPlayLogImpl", "buffering by seek");
            // Only changes the type used by the next startBuffer; no interval is opened here.
            mBufferType = 3; // SEEK
            Log.d("VideoPlayLogImpl", ">> @ notifySeek");
        }

    };
    /**
     * Ad figures come from the playing events; sendPlayLog compares them to set ADBackType.
     */
    private int adPlayTime = 0;
    private ArrayList<String> adCodeList = new ArrayList<String>();
    private int adTotalTime = 0;
    /**
     * Item of the most recent valid start, used by setPlayInfo and the app-stop flush.
     */
    private IOTVMediaPlayer.VideoPlayLogItemInfo mCurItemInfo;
    /**
     * Set to the new item inside startPlay, so on the next start it names the item whose summary
     * is then sent.
     */
    private IOTVMediaPlayer.VideoPlayLogItemInfo mPrevItemInfo;
    private int itemType = 1;
    private int isPay = 0;
    /**
     * Bit mask checked in broadcastIntent to switch single log types on or off.
     */
    private int mEnableFeatures;

    /**
     * Non-positive sampling time or detail count keeps the defaults; the detail count is narrowed
     * to int.
     */
    public VideoPlayLogImpl(Context c, IOTVMediaPlayer ownerPlayer, int enableFeature, long samplingtime,
            long maxdowndloaddetails, VideoPlayLogCallbacks callbacks) {
        // Clearing first puts the summary fields in their empty state so the first start is not
        // treated as a finished play.
        makeClearAll();
        context = c;
        if (samplingtime > 0) {
            download_sampling_time = samplingtime;
        }

        if (maxdowndloaddetails > 0) {
            max_download_details = (int) maxdowndloaddetails;
        }

        mCallbacks = callbacks;

        mEnableFeatures = enableFeature;
        mPlayer = ownerPlayer;

        // Registering the listener here means player events can arrive as soon as construction
        // ends.
        setOwnerPlayer(ownerPlayer);
        Log.d("VideoPlayLogImpl", "download sampleing time = " + download_sampling_time + " max_download_details = "
                + max_download_details);
    }

    /**
     * Sets the listener's priority and event name fields before handing it to the player.
     */
    private void setOwnerPlayer(IOTVMediaPlayer player) {
        mPlayeEvent.priority = 5;
        mPlayeEvent.eventName = "VideoPlayLog";
        player.setVideoLogEventListener(mPlayeEvent);
    }

    /**
     * Resets per-item summary state but keeps mChannelBuffers, the window lists and the lookback
     * strings, which other steps clear on their own.
     */
    public void makeClear() {
        ItemCode = "";
        PlaySource = "";
        channelName = "";
        programId = "";
        programName = "";
        appCodeSource = "";
        isOrder = "";
        productCode = "";
        VideoClipCode = "";
        categroyCode = "";
        recommendID = "";

        BeginTime = "";
        EndTime = "";
        PauseSumTime = 0;
        PauseCount = 0;
        FirstLoadingTime = 0;
        BufferTime = 0;
        BufferCount = 0;
        DownAvgRate = 0;
        DownMaxRate = 0;
        DownMinRate = 0;
        DownMaxShake = 0;
        PlayAvgRate = 0;
        PlayMaxRate = 0;
        PlayMinRate = 0;
        PlayRateShake = 0;
        PlayRateShakeCnt = 0;
        playAction = -1;
        ErrorCode = "";
        NetType = 0;
        TaskId = "";
        LoadingType = 1;
        pauseStartPoint = 0;
        pauseEndPoint = 0;
        bufferStartPoint = 0;
        bufferEndPoint = 0;
        firstLoadingStartPoint = 0;
        firstLoadingEndPoint = 0;
        LastDownRate = -1;
        LastPlayRate = -1;
        DownRateList.clear();
        PlayRateList.clear();
        isM3u8 = false;
        mIOTVType = 1;

        itemType = 1;
        isPay = 0;
        adPlayTime = 0;
        adCodeList.clear();
        adTotalTime = 0;
    }

    /**
     * Full reset, used by the constructor, that also drops every buffering group.
     */
    public void makeClearAll() {
        makeClear();
        mChannelBuffers.clear();
    }

    /**
     * recordPlayStartPoint and recordPlayEndPoint use the callbacks' clock when one is supplied.
     */
    public void recordPlayStartPoint() {
        BeginTime = "" + getCurrentTime();
        Log.d("VideoPlayLogImpl", "[play beginning]current data is " + BeginTime);
    }

    public void recordPlayEndPoint() {
        EndTime = "" + getCurrentTime();
        Log.d("VideoPlayLogImpl", "[play ending]current data is " + EndTime);
    }

    /**
     * Lets the host supply the wall clock; without callbacks the device time is used.
     */
    public Date getCurrentSystemTime() {
        if (mCallbacks != null) {
            return mCallbacks.getCurrentSystemTime();
        }
        return new Date();
    }
    
    /**
     * Gates the loading and download logs in startPlay; without callbacks logging stays on.
     */
    public boolean getLogOpenState(Context context) {
        if (mCallbacks != null) {
            return mCallbacks.getLogOpenState(context);
        }
        return true;
    }

    public String getCurrentTime() {
        return QosLogManager.dateFormat_full.format(getCurrentSystemTime());
    }

    /**
     * Action 0 opens a pause and counts it; action 1 closes it and adds whole seconds, e.g. a
     * pause of 12500 ms adds 12. A second pause without an unpause restarts the clock and counts
     * again.
     */
    public void pauseTimeKeeping(int action) {
        if (0 == action) {
            PauseCount++;
            pauseStartPoint = SystemClock.elapsedRealtime();
            Log.d("VideoPlayLogImpl", "[pause beginning:" + PauseCount + "]" + "pauseStartPoint is " + pauseStartPoint);
        } else if (1 == action) {
            if (pauseStartPoint > 0) {
                pauseEndPoint = SystemClock.elapsedRealtime();
                Log.d("VideoPlayLogImpl", "[pause ending]pauseEndPoint is " + pauseEndPoint);
                PauseSumTime += getmistiming(pauseStartPoint, pauseEndPoint);
                pauseStartPoint = 0;
            }
        }
    }

    /**
     * Builds the summary intent, log type 4, from fields that buildLog must have filled first.
     */
    private void sendPlayLog() {
        try {
            Log.d("VideoPlayLogImpl", ">> @ sendPlayLog");
            Intent mintent = new Intent("com.lanvezo.msg.video.play");
            mintent.putExtra("logVerison", QosLogManager.LogVerison);
            mintent.putExtra("logType", 4);
            mintent.putExtra("appCode", AppCode);
            mintent.putExtra("itemCode", ItemCode);
            mintent.putExtra("PlaySource", PlaySource);
            mintent.putExtra("channelName", channelName);
            mintent.putExtra("programId", programId);
            mintent.putExtra("programName", programName);
            mintent.putExtra("appCodeSource", appCodeSource);
            mintent.putExtra("isOrder", isOrder);
            mintent.putExtra("productCode", productCode);
            mintent.putExtra("videoClipCode", VideoClipCode);
            mintent.putExtra("begintime", BeginTime);
            mintent.putExtra("Ispay", isPay);

            mintent.putExtra("ItemType", itemType);
            mintent.putExtra("ADCount", adCodeList.size());
            mintent.putExtra("ADContentcode", getAdContentCode(adCodeList));
            mintent.putExtra("ADplaytime", adPlayTime);
            // With both ad figures at 0, as after a reset, the flag is 1.
            int backWayFlag = 0;
            try {
                if (adPlayTime >= adTotalTime)
                    backWayFlag = 1;
            } catch (Exception e) {
            }
            mintent.putExtra("ADBackType", backWayFlag);

            try {
                // From the last group, the first interval is first loading and the rest are
                // rebuffers: durations 3, 2 and 5 give FirstLoadingTime 3, BufferCount 2,
                // BufferTime 7. An empty group throws in get(0), which is caught, and the earlier
                // values remain.
                if (mChannelBuffers.size() > 0) {
                    BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);
                    BufferingItem item_first = itemgroup.buffering_items.get(0);
                    FirstLoadingTime = (int) item_first.duration;
                    BufferCount = itemgroup.buffering_items.size() - 1;
                    int time = 0;
                    int index = 0;
                    for (BufferingItem i : itemgroup.buffering_items) {
                        if (index > 0) {
                            time += i.duration;
                        }
                        index++;
                    }

                    BufferTime = time;
                }
            } catch (Exception e) {
            }

            mintent.putExtra("firstLoadingTime", FirstLoadingTime);
            mintent.putExtra("loadingTime", BufferTime);
            mintent.putExtra("loadingCount", BufferCount);
            mintent.putExtra("pauseSumTime", PauseSumTime);
            mintent.putExtra("pauseCount", PauseCount);
            mintent.putExtra("downAvgRate", (int) DownAvgRate);
            mintent.putExtra("downMaxRate", (int) DownMaxRate);
            mintent.putExtra("downMinRate", (int) DownMinRate);
            mintent.putExtra("downMaxShake", DownMaxShake);
            mintent.putExtra("playAvgRate", PlayAvgRate);
            mintent.putExtra("playMaxRate", PlayMaxRate);
            mintent.putExtra("playMinRate", PlayMinRate);
            mintent.putExtra("playRateShake", PlayRateShake);
            mintent.putExtra("playRateShakeCount", PlayRateShakeCnt);
            mintent.putExtra("errorCode", ErrorCode);
            mintent.putExtra("endtime", EndTime);
            mintent.putExtra("action", playAction);
            mintent.putExtra("netType", NetType);
            mintent.putExtra("taskID", TaskId);
            mintent.putExtra("loadingType", LoadingType);
            mintent.putExtra("cdnSource", CdnSource);
            // mPrevItemInfo is by now the item registered at the latest start.
            if (mPrevItemInfo != null) {
                mintent.putExtra("channelCode", mPrevItemInfo.channelCode);
            }
            mintent.putExtra("playType", mIOTVType);
            // startDuration is "begin,end" only when a lookback start exists.
            if (TextUtils.isEmpty(lookback_begintime)) {
                mintent.putExtra("startDuration", "");
            } else {
                mintent.putExtra("startDuration", lookback_begintime + "," + lookback_endtime);
            }
            mintent.putExtra("SSID", getWifiSSID());
            mintent.putExtra("categroyCode", categroyCode);
            mintent.putExtra("recommendID", recommendID);
            // Passes through the feature mask check for type 4.
            broadcastIntent(4, mintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends log type 5 at each start with item data, the current time, zeroed metrics and action
     * 9.
     */
    private void sendChannelPlayStartLog(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo) {
        Log.d("VideoPlayLogImpl", ">> @ sendChannelPlayStartLog");
        try {
            if (iteminfo == null) {
                Log.d("VideoPlayLogImpl", "sendChannelPlayStartLog,iteminfo is null!");
                return;
            }
            Log.d("VideoPlayLogImpl", "###sendChannelPlayStartLog...");
            Intent mintent = new Intent("com.lanvezo.msg.video.play.start");
            mintent.putExtra("logVerison", QosLogManager.LogVerison);
            mintent.putExtra("logType", 5);
            mintent.putExtra("appCode", AppCode);
            mintent.putExtra("itemCode", iteminfo.itemCode);
            mintent.putExtra("PlaySource", iteminfo.playSource);
            mintent.putExtra("channelName", iteminfo.channelName);
            mintent.putExtra("programId", iteminfo.programmId);
            mintent.putExtra("programName", iteminfo.programmName);
            mintent.putExtra("appCodeSource", iteminfo.appCodeSource);
            mintent.putExtra("videoClipCode", iteminfo.videoClipCode);
            mintent.putExtra("begintime", getCurrentTime());
            mintent.putExtra("firstLoadingTime", 0);
            mintent.putExtra("loadingTime", 0);
            mintent.putExtra("loadingCount", 0);
            mintent.putExtra("pauseSumTime", 0);
            mintent.putExtra("pauseCount", 0);
            mintent.putExtra("downAvgRate", 0);
            mintent.putExtra("downMaxRate", 0);
            mintent.putExtra("downMinRate", 0);
            mintent.putExtra("downMaxShake", 0);
            mintent.putExtra("playAvgRate", 0);
            mintent.putExtra("playMaxRate", 0);
            mintent.putExtra("playMinRate", 0);
            mintent.putExtra("playRateShake", 0);
            mintent.putExtra("playRateShakeCount", 0);
            mintent.putExtra("errorCode", "");
            mintent.putExtra("endtime", "");
            mintent.putExtra("action", 9); // 9 begin play action,0 stop play
                                           // action
            mintent.putExtra("netType", 0);
            mintent.putExtra("taskID", iteminfo.taskID);
            mintent.putExtra("loadingType", 0);
            // The CDN source is the authority of the item's play URL; a parse failure is caught
            // with the rest.
            mintent.putExtra("cdnSource", Uri.parse(iteminfo.playUrl).getAuthority());
            if (mPrevItemInfo != null) {
                mintent.putExtra("channelCode", mPrevItemInfo.channelCode);
            }
            mintent.putExtra("playType", mIOTVType);
            if (TextUtils.isEmpty(lookback_begintime)) {
                mintent.putExtra("startDuration", "");
            } else {
                mintent.putExtra("startDuration", lookback_begintime + "," + lookback_endtime);
            }
            mintent.putExtra("wifiStrength", getWifiStrength());
            mintent.putExtra("SSID", getWifiSSID());
            broadcastIntent(5, mintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields of the same names, so callers choose which window is
     * reported.
     */
    private void sendPlayLoadingLog(String lookback_begintime, String lookback_endtime) {
        Log.d("VideoPlayLogImpl", ">> @ sendPlayLoadingLog");
        if (mChannelBuffers.size() == 0) {
            Log.d("VideoPlayLogImpl", "sendPlayLoadingLog,mChannelBuffers.size() == 0,return");
            return;
        }
        Log.d("VideoPlayLogImpl", "sendPlayLoadingLog");
        BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);
        Log.d("VideoPlayLogImpl", "sendPlayLoadingLog item group type = " + itemgroup.type + " buffering items size = "
                + itemgroup.buffering_items.size());
        // A group gets items only from startBuffer, so a start with no buffering sends nothing.
        if (itemgroup.buffering_items.size() == 0) {
            return;
        }
        Intent i = new Intent("com.lanvezo.msg.video.play.loadingdetail");
        i.putExtra("playtype", "" + itemgroup.type);
        i.putExtra("itemCode", itemgroup.itemCode);
        i.putExtra("PlaySource", itemgroup.playSource);
        i.putExtra("channelName", itemgroup.channelName);
        i.putExtra("programId", itemgroup.programId);
        i.putExtra("programName", itemgroup.programName);
        i.putExtra("appCodeSource", itemgroup.appCode);
        i.putExtra("videoClipCode", itemgroup.videoClipCode);
        i.putExtra("taskID", itemgroup.taskID);
        i.putExtra("channelno", itemgroup.channel_code);
        if (TextUtils.isEmpty(lookback_begintime)) {
            i.putExtra("duration", "");
        } else {
            i.putExtra("duration", lookback_begintime + "," + lookback_endtime);
        }
        i.putExtra("appCode", AppCode);
        i.putExtra("cdnSource", CdnSource);
        i.putExtra("SSID", getWifiSSID());
        StringBuilder bufferDetail = new StringBuilder();
        // Each interval becomes "wifi,begin,end,duration,type;".
        for (BufferingItem item : itemgroup.buffering_items) {

            // Skips intervals with zero seconds, which also covers intervals never closed or whose
            // times failed to parse.
            if (item.duration == 0) {
                continue;
            }

            bufferDetail.append(item.wifi_strength);
            bufferDetail.append(",");
            bufferDetail.append(item.time_dis.begintime);
            bufferDetail.append(",");
            bufferDetail.append(item.time_dis.endtime);
            bufferDetail.append(",");
            bufferDetail.append(item.duration);
            bufferDetail.append(",");
            bufferDetail.append(item.buffertype);
            // 1:QUICK(play immediately) 2:REBUFFER 3:SEEK 4:REPLAY(from failure)
            bufferDetail.append(";");
        }
        String detail = bufferDetail.toString();

        // An all-zero group leaves the detail empty and no intent is sent.
        if(isNotNull(detail)){
            i.putExtra("detail", bufferDetail.toString());
            broadcastIntent(8, i);
        }
    }

    /**
     * Sends log type 9 with one "wifi,seconds,speed;" entry per averaged window, then empties both
     * window lists.
     */
    private void sendDownloadDetailLog(int type, String lookback_begintime, String lookback_endtime,
            IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo) {
        Log.d("VideoPlayLogImpl", ">> @ sendDownloadDetailLog");
        if (iteminfo == null) {
            Log.d("VideoPlayLogImpl", "sendDownloadDetailLog,iteminfo is null!,return");
            return;
        }
        Log.d("VideoPlayLogImpl", "sendDownloadDetailLog,size = " + frameDownRateList.size());

        boolean append_cache = false;
        long dis = 0;
        // A partly filled window is averaged and appended so its samples are not lost; it is added
        // only if its samples span more than 0 ms.
        if (cacheDownRateList.size() > 0) {
            Log.d("TAG", "get cachedownreatlist if frame downratelist is empty when send log detail");
            DownloadClipItem item_first = cacheDownRateList.get(0);
            DownloadClipItem item_last = cacheDownRateList.get(cacheDownRateList.size() - 1);
            dis = item_last.ext_data - item_first.ext_data;
            long aver = getAverage(cacheDownRateList);
            DownloadClipItem temp = new DownloadClipItem();
            temp.speed = aver;
            temp.ext_data = getWifiStrength();
            if (dis > 0) {
                frameDownRateList.add(temp);
            }

            // append_cache tells the loop below to give the last entry the partial span instead of
            // the full cycle.
            cacheDownRateList.clear();
            append_cache = true;
        }

        // Returns with nothing averaged and nothing sent.
        if (frameDownRateList.size() == 0) {
            return;
        }

        Log.d("VideoPlayLogImpl", "sendDownloadDetailLog item group type = " + type);

        Intent i = new Intent("com.lanvezo.msg.video.play.downloaddetail");
        i.putExtra("playtype", "" + type);
        i.putExtra("itemCode", iteminfo.itemCode);
        i.putExtra("PlaySource", iteminfo.playSource);
        i.putExtra("channelName", iteminfo.channelName);
        i.putExtra("ChannelID", iteminfo.channelID);
        i.putExtra("Programme", iteminfo.programmId);
        i.putExtra("programId", iteminfo.programmId);
        i.putExtra("programName", iteminfo.programmName);

        i.putExtra("appCodeSource", iteminfo.appCodeSource);
        i.putExtra("startDuration", "");
        i.putExtra("videoClipCode", iteminfo.videoClipCode);
        i.putExtra("taskID", iteminfo.taskID);
        i.putExtra("channelno", iteminfo.channelCode);
        if (TextUtils.isEmpty(lookback_begintime)) {
            i.putExtra("duration", "");
        } else {
            i.putExtra("duration", lookback_begintime + "," + lookback_endtime);
        }
        i.putExtra("appCode", AppCode);
        i.putExtra("cdnSource", CdnSource);
        // Full windows report the sampling time in seconds, e.g. 300 for the 5 minute default.
        long cycle = download_sampling_time / 1000;

        Log.d("VideoPlayLogImpl", "currenttime = " + getCurrentSystemTime().getTime() + " videofr = " + videoFrameBegintime);

        StringBuilder bufferDetail = new StringBuilder();

        // Only the last entry, which is the partial window when one was appended, gets the partial
        // span, e.g. samples 42000 ms apart give 42.
        int index = 0;
        int fsize = frameDownRateList.size() - 1;
        for (DownloadClipItem item : frameDownRateList) {
            if (append_cache && index == fsize) {
                cycle = dis / 1000; // 1000 is 1 second
            }
            bufferDetail.append(item.ext_data).append(",").append(cycle).append(",").append(item.speed)
            .append(";");
            index++;
        }
        // Clearing here is what keeps the early trigger in setPlayInfo from firing on every later
        // sample.
        frameDownRateList.clear();
        cacheDownRateList.clear();
        i.putExtra("detail", bufferDetail.toString());
        // The same text is sent under two keys.
        i.putExtra("DownRate", bufferDetail.toString());
        i.putExtra("SSID", getWifiSSID());
        broadcastIntent(9, i);

    }

    /**
     * Returns a level from calculateSignalLevel with 5 levels, so 0 to 4, or 100 when there is no
     * BSSID or the lookup fails.
     */
    private long getWifiStrength() {
        int strength = 100;

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info.getBSSID() != null) {
                // 计算信号强度
                strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);
            }
        } catch (Exception ex) {
        }
        return strength;
    }

    /**
     * Flushes the current item's logs when the app is closed.
     */
    @Override
    public void notifyAppDestroy() {
        Log.e("VideoPlayLogImpl", ">> @ notifyAppDestroy ...");
        sendAtAppStop();
    }

    /**
     * Flushes in the same order as a new start: loading details, download details, then the
     * summary, then the reset.
     */
    private void sendAtAppStop() {
        Log.e("VideoPlayLogImpl", ">> @ sendAtAppStop ");
        try {
            // Without a stamped start there is nothing to summarize, so only a start stamp is
            // recorded.
            if (BeginTime == null || BeginTime.equals("")) {
                recordPlayStartPoint();
                LoadingType = 0;
                return;
            }
            buildLog(mCurItemInfo);
            sendPlayLoadingLog(lookback_begintime, lookback_endtime);
            sendDownloadDetailLog(mIOTVType, lookback_begintime, lookback_endtime, mCurItemInfo);
            sendPlayLog();
            resetLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the summary of the given item and stamps a new start for what follows.
     */
    public void sendPlayLog(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo) {
        Log.d("VideoPlayLogImpl", ">> @ sendPlayLog ");
        try {
            if (iteminfo == null) {
                Log.d("VideoPlayLogImpl", "sendPlayLog,iteminfo is null!");
                return;
            }
            // The first call of a session finds BeginTime empty and only stamps it, so no summary
            // comes before a play has begun.
            if (BeginTime == null || BeginTime.equals("")) {
                recordPlayStartPoint();
                LoadingType = 0;
                return;
            }
            buildLog(iteminfo);
            sendPlayLog();
            resetLog();
            // Stamping after the reset keeps BeginTime non-empty, so the next call will send.
            recordPlayStartPoint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears the summary fields through makeClear.
     */
    public void resetLog() {
        Log.d("VideoPlayLogImpl", "reset play log...");
        makeClear();
    }

    /**
     * Copies item metadata into the summary fields, stamps the end time and computes the rate
     * statistics. ErrorCode keeps the code set by the error event, so the summary log carries it.
     */
    private void buildLog(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo) {
        Log.d("VideoPlayLogImpl", "build play log...");
        if (iteminfo == null) {
            Log.d("VideoPlayLogImpl", "buildLog,iteminfo is null!");
            return;
        }
        ItemCode = iteminfo.itemCode;
        PlaySource = iteminfo.playSource;
        channelName = iteminfo.channelName;
        programName = iteminfo.programmName;
        programId = iteminfo.programmId;
        appCodeSource = iteminfo.appCodeSource;
        isOrder = iteminfo.isOrder;
        productCode = iteminfo.productCode;
        VideoClipCode = iteminfo.videoClipCode;
        ChannelNO = iteminfo.channelCode;
        categroyCode = iteminfo.categroyCode;
        recommendID = iteminfo.recommendID;
        itemType = iteminfo.itemType;
        isPay = iteminfo.isPay;

        recordPlayEndPoint();
        NetType = 0;
        TaskId = iteminfo.taskID;

        getdownrateresult(DownRateList);
        getplayrateresult(PlayRateList);
    }

    /**
     * Closes the last interval of the last group: it stamps the end, takes the duration in whole
     * seconds from the two formatted times and records the Wi-Fi level.
     */
    public synchronized void endBuffer() {
        Log.d("VideoPlayLogImpl", "end buffer isBuffering = " + isBuffering);
        if (isBuffering) {
            isBuffering = false;
            if (mChannelBuffers.size() == 0) {
                return;
            }
            BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);
            if (itemgroup != null) {
                // An item is assumed to exist because isBuffering is only true after startBuffer
                // added one, or when no group existed and the return above was taken.
                int size = itemgroup.buffering_items.size() - 1;
                BufferingItem item = itemgroup.buffering_items.get(size);
                item.time_dis.endtime = QosLogManager.dateFormat_full.format(getCurrentSystemTime());
                try {
                    Long begin = QosLogManager.dateFormat_full.parse(item.time_dis.begintime).getTime();
                    Long end = QosLogManager.dateFormat_full.parse(item.time_dis.endtime).getTime();
                    // If parsing fails, duration stays 0, which sendPlayLoadingLog later skips.
                    item.duration = (end - begin) / 1000;
                    item.wifi_strength = getWifiStrength();
                } catch (Throwable ex) {
                }
            }
        }
    }

    /**
     * Opens a buffering interval of the given type in the last group.
     */
    public synchronized void startBuffer(int buffertype) {
        Log.d("VideoPlayLogImpl", "start buffer buffer type = " + buffertype + " isBuffering = " + isBuffering);
        // Nested buffering events are ignored until endBuffer runs.
        if (isBuffering) {
            return;
        }

        isBuffering = true;

        // With no group the flag is still set, so the next endBuffer just clears it.
        if (mChannelBuffers.size() == 0) {
            return;
        }
        BufferingItemGroup itemgroup = mChannelBuffers.get(mChannelBuffers.size() - 1);
        if (itemgroup != null) {
            Log.d("VideoPlayLogImpl", "itemgroup.channel_code: " + itemgroup.channel_code + "");
            Log.d("VideoPlayLogImpl", "itemgroup.itemCode: " + itemgroup.itemCode + "");
            Log.d("VideoPlayLogImpl", "itemgroup.videoClipCode: " + itemgroup.videoClipCode + "");
            Log.d("VideoPlayLogImpl", "itemgroup.taskID: " + itemgroup.taskID + "");
            BufferingItem item = new BufferingItem();
            item.buffertype = buffertype;
            item.time_dis.begintime = QosLogManager.dateFormat_full.format(getCurrentSystemTime());
            itemgroup.buffering_items.add(item);
        }
    }

    /**
     * Handles a new play: flushes the previous item, derives the play type and lookback window
     * from the item and URL, opens a new group and sends the start log.
     */
    public synchronized void startPlay(String uri, IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo) {
        Log.d("VideoPlayLogImpl", ">> @ startPlay");
        if (iteminfo == null) {
            Log.d("VideoPlayLogImpl", "startPlay,iteminfo is null!");
            return;
        }
        Log.d("VideoPlayLogImpl", "startPlay,with uri and iteminfo");
        // Loading and download logs of the previous item go first, before the summary resets the
        // shared fields.
        if (getLogOpenState(context)) {
            Log.d("VideoPlayLogImpl", "getLogOpenState is ture!");
            sendPlayLoadingLog(lookback_begintime, lookback_endtime);
            sendDownloadDetailLog(mIOTVType, lookback_begintime, lookback_endtime, iteminfo);
        }

        // Skipped on the first start, when no previous item exists.
        if (mPrevItemInfo != null) {
            Log.d("VideoPlayLogImpl", "sendPlayLog with mPrevItemInfo!");
            sendPlayLog(mPrevItemInfo);
        }
        videoFrameBegintime = getCurrentSystemTime().getTime();

        BufferingItemGroup item = new BufferingItemGroup();

        // Lookback bounds can come from the URL's starttime and endtime query parameters.
        Uri playuri = Uri.parse(uri);
        String starttime = playuri.getQueryParameter("starttime");
        String endtime = playuri.getQueryParameter("endtime");
        Log.d("VideoPlayLogImpl", "current play uri = " + playuri+",current play type: "+iteminfo.playType);
        // playType 1 clears the lookback window and restores the default AppCode.
        if (iteminfo.playType == 1)
        {
            item.type = 1;
            starttime = "";
            endtime = "";
            AppCode = "com.lanvezo.ott.online.main";
        }
        if (iteminfo.playType == 2 || iteminfo.playType == 3) {
            // Missing or empty URL bounds fall back to the item's own start and end durations,
            // kept as given.
            if (starttime == null || endtime == null || starttime.length() <= 0 || endtime.length() <= 0) {
                item.type = 1;
                starttime = iteminfo.startDuration;
                endtime = iteminfo.endDuration;
            } else {
                item.type = 1;
                try {
                    // URL bounds are read as seconds and multiplied by 1000 before formatting; a
                    // non-numeric value leaves both bounds empty.
                    starttime = QosLogManager.dateFormat_full.format(new Date(new Long(starttime).longValue()
                            * 1000));
                    endtime = QosLogManager.dateFormat_full.format(new Date(new Long(endtime).longValue() * 1000));
                } catch (Exception e) {
                    starttime = "";
                    endtime = "";
                }
                item.channel_playback_distance.begintime = starttime;
                item.channel_playback_distance.endtime = endtime;
            }
            // Types 2 and 3 use a different AppCode, and type 2 then overrides it again.
            AppCode = "com.lanvezo.ott.livetv";

            if (iteminfo.playType == 2) {
                AppCode = "com.lanvezo.jingxuan";
            }
        }

        // These fields keep the new item's window and type for every later log until the next
        // start.
        mIOTVType = item.type;
        lookback_begintime = starttime;
        lookback_endtime = endtime;
        mPrevItemInfo = iteminfo;
        item.channel_code = iteminfo.channelCode;
        item.videoClipCode = iteminfo.videoClipCode;
        item.taskID = iteminfo.taskID;
        item.itemCode = iteminfo.itemCode;
        item.playSource = iteminfo.playSource;
        item.channelName = iteminfo.channelName;
        item.programName = iteminfo.programmName;
        item.programId = iteminfo.programmId;
        item.appCode = iteminfo.appCodeSource;
        // The new group becomes the target of all later buffering intervals.
        mChannelBuffers.add(item);
        // Clears any buffering left open from the previous item so the first buffering event of
        // this item opens an interval.
        isBuffering = false;

        // The CDN source used by summary, loading and download logs is the authority of the new
        // URL.
        CdnSource = playuri.getAuthority();

        Log.d("VideoPlayLogImpl", "start play start time = " + starttime + " endtime = " + endtime + " play type = " + item.type
                + "channel code = " + item.channel_code);
        sendChannelPlayStartLog(iteminfo);
    }

    public synchronized void currentPlayend() {
        if (mChannelBuffers.size() == 0) {
            return;
        }

    }

    /**
     * Adds one speed and bitrate sample: feeds the averaging window, may trigger an early detail
     * log, and updates min, max and change counts.
     */
    public synchronized void setPlayInfo(IOTVMediaPlayer.VideoPlayLogItemInfo iteminfo, int speed, int bitrate) {
        Log.d("VideoPlayLogImpl", ">> @ setPlayInfo");
        // LoadingType is 1 after any playing event, even one whose sample is then rejected.
        LoadingType = 1;
        // A sample with either value at 0 or below is dropped entirely.
        if (speed <= 0 || bitrate <= 0) {
            Log.d("VideoPlayLogImpl", "###downstream is illegal!!!");
            return;
        }

        DownloadClipItem speed_item = new DownloadClipItem();
        // The window is timed with elapsedRealtime, so wall clock changes do not affect it.
        speed_item.ext_data = SystemClock.elapsedRealtime();
        speed_item.speed = speed;

        cacheDownRateList.add(speed_item);
        // Once the first and last samples are at least one sampling time apart, the window is
        // averaged into one entry: samples of 100 and 150 give 125.
        if (cacheDownRateList.size() > 1) {
            DownloadClipItem item_first = cacheDownRateList.get(0);
            DownloadClipItem item_last = cacheDownRateList.get(cacheDownRateList.size() - 1);
            long dis = item_last.ext_data - item_first.ext_data;
            if (dis >= download_sampling_time) {
                long aver = getAverage(cacheDownRateList);
                DownloadClipItem temp = new DownloadClipItem();
                temp.speed = aver;
                // The averaged entry keeps the Wi-Fi level in ext_data instead of a time.
                temp.ext_data = getWifiStrength();
                frameDownRateList.add(temp);
                cacheDownRateList.clear();
            }
        }
        // With the default of 30, the 30th averaged window sends the detail log, which empties the
        // list.
        if (frameDownRateList.size() >= max_download_details) {
            Log.d("VideoPlayLogImpl", "done to send download detail trigger-----");
            sendDownloadDetailLog(mIOTVType, lookback_begintime, lookback_endtime, iteminfo);
        }

        // Min, max and the rate list change only when the speed differs from the last one.
        if (LastDownRate != speed) {
            if (DownMaxRate < speed) {
                DownMaxRate = speed;
            }

            if (DownMinRate > speed || DownMinRate == 0) {
                DownMinRate = speed;
            }

            DownRateList.add(new Long(speed));
            Log.d("VideoPlayLogImpl", "the speed is " + speed);
            LastDownRate = speed;

        }
        // LastPlayRate is -1 after a reset, so the first bitrate is not counted as a change.
        if (LastPlayRate != bitrate) {
            if (LastPlayRate > 0) {
                PlayRateShakeCnt++;
            }
            if (PlayMaxRate < bitrate) {
                PlayMaxRate = bitrate;
            }

            if (PlayMinRate > bitrate || PlayMinRate == 0) {
                PlayMinRate = bitrate;
            }
            LastPlayRate = bitrate;
        }
        PlayRateList.add(new Integer(bitrate));

    }

    // 下载速率计算均值
    long getAverage(List<DownloadClipItem> list) {
        if (list == null || list.size() == 0) {
            return 0l;
        }
        // The sum is kept as a float and the mean truncated to long.
        float sum = 0;
        for (DownloadClipItem l : list) {
            sum += l.speed;
        }
        return (long) (sum / list.size());
    }

    /**
     * Sets PlayAvgRate and PlayRateShake; long lists are thinned to 50 evenly spaced samples
     * first.
     */
    int getplayrateresult(ArrayList<Integer> list) {
        int m_playavgrate = 0;
        int size = list.size();
        Log.d("VideoPlayLogImpl", "get playrate list size is " + size);
        if (size <= 0) {
            return 0;
        }
        ArrayList<Integer> samplelist = new ArrayList<Integer>();

        long m_playratesum = 0;
        int index = 0;
        // Up to 50 entries are all used.
        if (size <= 50) {
            for (index = 0; index < size; index++) {
                m_playratesum += list.get(index);
            }
            m_playavgrate = (int) (m_playratesum / size);
            PlayAvgRate = m_playavgrate;

            Log.d("VideoPlayLogImpl", "get playratesum is " + m_playratesum);
            Log.d("VideoPlayLogImpl", "get size is " + size);
            Log.d("VideoPlayLogImpl", "get playavgrate is " + PlayAvgRate);
            PlayRateShake = getshake(list, m_playavgrate);
        } else {
            // With 120 entries the step is 2.4, so indices 0, 2, 4, 7, 9 and so on up to 117 are
            // sampled.
            float interval = size / 50.0f;
            for (index = 0; index < 50; index++) {
                int sampleindex = (int) (index * interval);
                int intValue = list.get(sampleindex);
                samplelist.add(new Integer(intValue));
            }
            size = samplelist.size();
            Log.d("VideoPlayLogImpl", "get sample list size is " + size);

            for (index = 0; index < size; index++) {
                m_playratesum += samplelist.get(index);
            }
            m_playavgrate = (int) (m_playratesum / size);
            PlayAvgRate = m_playavgrate;
            Log.d("VideoPlayLogImpl", "get PlayAvgRate is " + PlayAvgRate);
            PlayRateShake = getshake(samplelist, m_playavgrate);
        }
        return m_playavgrate;
    }

    /**
     * Same method as getplayrateresult for download speeds; sets DownAvgRate and DownMaxShake.
     */
    long getdownrateresult(ArrayList<Long> list)
    {
        long downavgrate = 0;
        int size = list.size();
        Log.d("VideoPlayLogImpl", "get downrate list size is " + size);
        if (size <= 0) {
            return 0l;
        }

        ArrayList<Long> samplelist = new ArrayList<Long>();
        long downratesum = 0;

        int index = 0;
        if (size <= 50) {
            for (index = 0; index < size; index++) {
                downratesum += list.get(index);
            }
            // Integer division truncates the mean, e.g. 10, 11 and 11 give 10.
            downavgrate = (downratesum / size);
            DownAvgRate = downavgrate;

            Log.d("VideoPlayLogImpl", "get downratesum is " + downratesum);
            Log.d("VideoPlayLogImpl", "get size is " + size);
            Log.d("VideoPlayLogImpl", "get DownAvgRate is " + DownAvgRate);
            DownMaxShake = getshake1(list, downavgrate);
        } else {
            float interval = size / 50.0f;
            for (index = 0; index < 50; index++) {
                int sampleindex = (int) (index * interval);
                long longValue = list.get(sampleindex);
                samplelist.add(new Long(longValue));
            }
            size = samplelist.size();
            Log.d("VideoPlayLogImpl", "get sample list size is " + size);
            for (index = 0; index < size; index++) {
                downratesum += samplelist.get(index);
            }
            downavgrate = (downratesum / size);
            DownAvgRate = downavgrate;
            Log.d("VideoPlayLogImpl", "get DownAvgRate is " + DownAvgRate);
            DownMaxShake = getshake1(samplelist, downavgrate);
        }
        return downavgrate;
    }

    /**
     * Standard deviation around the given mean, divided by size minus 1: 100, 200 and 300 with
     * mean 200 give 20000 / 2, root 100.
     */
    int getshake1(ArrayList<Long> list, long average) {
        int shake = 0;
        int size = list.size();
        Log.d("VideoPlayLogImpl", "get sample list size is " + size);
        // One sample or a non-positive mean yields 0.
        if (size <= 1 || average <= 0) {
            return 0;
        }

        int quadraticsum = 0;
        for (int index = 0; index < size; index++) {
            quadraticsum += Math.pow(list.get(index) - average, 2);
        }

        // The division is done in integers before the square root.
        shake = (int) (Math.sqrt(quadraticsum / (size - 1)));
        return shake;
    }

    /**
     * Same calculation as getshake1 for bitrate values.
     */
    int getshake(ArrayList<Integer> list, int average) {
        int shake = 0;
        int size = list.size();
        Log.d("VideoPlayLogImpl", "get sample list size is " + size);
        if (size <= 1 || average <= 0) {
            return 0;
        }

        int quadraticsum = 0;
        for (int index = 0; index < size; index++) {
            quadraticsum += Math.pow(list.get(index) - average, 2);
        }

        shake = (int) (Math.sqrt(quadraticsum / (size - 1)));
        return shake;
    }

    /**
     * Difference of two millisecond times in whole seconds, truncated.
     */
    int getmistiming(long time1, long time2) {
        return (int) ((time2 - time1) / 1000);
    }

    /**
     * Begin and end of an interval as formatted strings, empty until set.
     */
    public static class TimeItem {
        public String begintime = "";
        public String endtime = "";
    }

    /**
     * One buffering interval: type as in mBufferType, times, duration in seconds and Wi-Fi level
     * at its end.
     */
    public static class BufferingItem {
        public int buffertype;
        TimeItem time_dis = new TimeItem();
        public long duration = 0;
        public long wifi_strength;
    }

    /**
     * Item data copied at startPlay plus the buffering intervals recorded while that item played.
     */
    public static class BufferingItemGroup {
        public String channel_code = "";
        public String itemCode = "";
        public String videoClipCode = "";
        public String taskID = "";
        public String playSource = "";
        public String channelName = "";
        public String programName = "";
        public String programId = "";
        public String appCode = "";
        public int type = 1;
        /**
         * Filled only when the URL carries valid lookback bounds.
         */
        public TimeItem channel_playback_distance = new TimeItem();
        public ArrayList<BufferingItem> buffering_items = new ArrayList<BufferingItem>();
    }

    /**
     * A speed with a long whose meaning depends on the list holding it: a time in the raw window,
     * a Wi-Fi level in averaged entries.
     */
    public class DownloadClipItem {
        public long speed;
        public long ext_data;
    }

    /**
     * Whitespace-only strings count as empty.
     */
    private static boolean isNotNull(String arg) {
        boolean result = true;
        if (arg == null || "".equals(arg.trim())) {
            result = false;
        }
        return result;
    }

    /**
     * Joins codes with ";" and no trailing separator: a, b and c give "a;b;c".
     */
    private String getAdContentCode(ArrayList<String> adList) {
        String result = "";
        if (adList == null || adList.size() <= 0) {
            return result;
        }

        for (int i = 0; i < adList.size(); i++) {
            if (i < (adList.size() - 1)) {
                result = result + adList.get(i) + ";";
            } else {
                result = result + adList.get(i);
            }
        }

        return result;
    }


    /**
     * Drops a log whose feature bit is clear: type 5 needs 0x1, type 4 needs 0x10, type 8 needs
     * 0x1000 and type 9 needs 0x100. Other types pass.
     */
    private void broadcastIntent(int logtype, Intent i) {
        if (logtype != 2) {
            if (logtype == 5) {
                // if channel play start log is disabled?
                if ((mEnableFeatures & 0x1) != 0x1) {
                    Log.d("VideoPlayLogImpl", "play start log is not enable");
                    return;
                }
            } else if (logtype == 4) {
                // if channel play log is disabled?
                if ((mEnableFeatures & 0x10) != 0x10) {
                    Log.d("VideoPlayLogImpl", "play log is not enable");
                    return;
                }
            } else if (logtype == 8) {
                if ((mEnableFeatures & 0x1000) != 0x1000) {
                    Log.d("VideoPlayLogImpl", "buffering log is not enable");
                    return;
                }

            } else if (logtype == 9) {
                if ((mEnableFeatures & 0x100) != 0x100) {
                    Log.d("VideoPlayLogImpl", "buffering log is not enable");
                    return;
                }
            }
        }

        // setPackage limits the broadcast to receivers in this app's package; the callback route
        // is taken only when this check returns false.
        if (isQosServiceSupport()) {
            i.setPackage(context.getPackageName());
            context.sendBroadcast(i);
        } else if (mCallbacks != null) {
            mCallbacks.onIntentReceive(context, i);
        }
    }

    /**
     * Decides between broadcasting and handing intents to the callbacks.
     */
    private boolean isQosServiceSupport() {
        return true;
    }

    /**
     * Returns the SSID only while the Wi-Fi network is connected, otherwise an empty string.
     */
    private String getWifiSSID() {
        String ssid = "";
        NetworkInfo wifiNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null && wifiNetInfo.isConnected())
        {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
                ssid = wifiInfo.getSSID();
        }

        return ssid;
    }


}
