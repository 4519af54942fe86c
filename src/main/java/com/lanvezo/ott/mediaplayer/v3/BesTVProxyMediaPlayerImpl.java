/*
 * Plays media through a local P2P proxy service while also collecting playback timing statistics.
 * setPlayUrlMP stores the origin URL and registers a task with MediaProxyServiceStub. While that
 * proxy is valid and its data is not yet loaded, preLoadMP and playMP only record the requested
 * operation and return. The callbacks dealLoadP2PDataSuccess and dealLoadP2PDataFail later replay
 * that operation, on the local proxy URL or without the proxy. In parallel, mReport timestamps for
 * start, buffering, pause, seek and stop drive tagged messages sent to the service through
 * reportNetRequestToKernel.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayerReport;
import com.lanvezo.ott.mediaplayer.MediaProxyServiceStub;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.HashMap;

public class BesTVProxyMediaPlayerImpl extends BesTVBaseMediaPlayer {
    private static final String TAG = BesTVProxyMediaPlayerImpl.class.getSimpleName();
    /**
     * Shared state between the play paths and the proxy callbacks: origin and local URLs, current
     * proxy id, pending operation, data-loaded and seeking flags, and the getTotalTimeMS call
     * counter.
     */
    private BesTVMediaPlayerProxyModel mProxyModel;
    /**
     * Timestamp fields here use 0 to mean "not set", and each handler below checks that before
     * starting or closing an interval.
     */
    private BesTVMediaPlayerReport mReport;

    public BesTVProxyMediaPlayerImpl(Context context) {
        utils.LOGD(TAG, "[BesTVProxyMediaPlayerImpl] context=" + context);

        // 代理播放器Model初始化
        mProxyModel = new BesTVMediaPlayerProxyModel();
        // With NONE pending, a load callback that arrives before preLoadMP or playMP only logs a
        // warning and starts nothing.
        mProxyModel.setProxyPlayerOperation(BesTVMediaPlayerProxyModel.ProxyPlayerOperation.NONE);
        mReport = new BesTVMediaPlayerReport();
        // Runs this class's override, so the proxy service is initialised here when an SD card is
        // mounted.
        setContext(context);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        utils.LOGD(TAG, "[setContext] context=" + context);

        // Without a mounted SD card the stub is neither initialised nor started from here.
        if (!MediaPlayerUtils.existSDCard()) {
            utils.LOGD(TAG, "[setContext] sdcard not mounted");
        } else {
            // 向MediaProxyService发送绑定请求,本地服务初始化:启动代理服务
            MediaProxyServiceStub serviceStub = MediaProxyServiceStub.getInstance();
            serviceStub.init(context);
            // 开启P2P下载
            boolean isProxyingURL = false;
            serviceStub.startP2P(isProxyingURL);
            utils.LOGD(TAG, "[setContext] media proxy start p2p");
        }
    }

    @Override
    public void setPlayUrlMP(String url, HashMap<String, String> headers,
                             boolean isLive, boolean isAd) {
        super.setPlayUrlMP(url, headers, isLive, isAd);
        utils.LOGD(TAG, "[setPlayUrlMP] url=" + url);

        // 重置上报log的内容
        mReport.reset();
        // 设置播放的url到代理播放器model中
        mProxyModel.setOriginUrl(url);

        // 向代理服务注册，进行后续的P2P拉流操作
        registerProxy();
    }

    @Override
    public void preLoadMP() {
        utils.LOGD(TAG, "[preLoadMP]");
        // 1、如果代理服务无效，则直接播放原始媒资
        if (!isValidProxyService()) {
            utils.LOGW(TAG, "[preLoadMP] proxy service is invalid, preload directly");
        } else {
            // 2、设置代理播放器下一步需要的操作为预备
            mProxyModel.setProxyPlayerOperation(
                    BesTVMediaPlayerProxyModel.ProxyPlayerOperation.TO_PRELOAD);
            // 3、如果P2P数据没有加载完成，则等待数据加载完成后的回调通知
            if (!mProxyModel.isP2pDataLoaded()) {
                utils.LOGD(TAG, "[preLoadMP] wait for data loaded");
                // TO_PRELOAD stays recorded; dealLoadP2PDataSuccess calls preLoadMP again after
                // setting the loaded flag, so that second call falls through to super.
                return;
            }
        }
        // 4、如果其他条件都满足，则直接播放
        super.preLoadMP();
    }

    @Override
    public void playMP() {
        utils.LOGD(TAG, "[playMP]");

        // 1、如果代理服务无效，则直接播放原始媒资
        if (!isValidProxyService()) {
            utils.LOGW(TAG, "[playMP] proxy service is invalid, playMP directly");
        } else {
            // 2、设置代理播放器下一步需要的操作为播放
            mProxyModel.setProxyPlayerOperation(
                    BesTVMediaPlayerProxyModel.ProxyPlayerOperation.TO_PLAY);
            // 3、如果P2P数据没有加载完成，则等待数据加载完成后的回调通知
            if (mProxyModel.isP2pDataLoaded() == false) {
                utils.LOGD(TAG, "[playMP] wait for data loaded");
                // TO_PLAY stays recorded, and the success or fail callback calls playMP again
                // later.
                return;
            }
        }
        // 记录播放启动开始时间
        long now = SystemClock.elapsedRealtime();
        // Set only when playback really proceeds, so onPrepared measures first load time from this
        // moment and not from the deferred call.
        mReport.mDStart = now;
        // 4、如果其他条件都满足，则直接播放
        super.playMP();
    }

    @Override
    public void pauseMP() {
        super.pauseMP();
        utils.LOGD(TAG, "[pauseMP]");

        // 记录暂停开始时间
        long now = SystemClock.elapsedRealtime();
        mReport.mDPause = now;
        // Every call overwrites mDPause and counts a pause, including repeated pauses with no
        // unpause in between.
        mReport.mLogReport.pauseCount++;
    }

    @Override
    public void unpauseMP() {
        super.unpauseMP();
        utils.LOGD(TAG, "[unpauseMP]");

        // 记录暂停总时长
        if (mReport.mDPause != 0) {
            long now = SystemClock.elapsedRealtime();
            mReport.mLogReport.pauseSumTime += (int) (now - mReport.mDPause);
            mReport.mDPause = 0;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        utils.LOGD(TAG, "[onPrepared] mp=" + mp);

        if (!isValidProxyService()) {
            utils.LOGW(TAG, "[onPrepared] proxy service is invalid, onPrepared directly");
        } else {
            // 1、P2P以及补片数据加载未完成，则直接返回
            if (mProxyModel.isP2pDataLoaded() == false) {
                utils.LOGD(TAG, "[onPrepared] p2p data not load");
                return;
            }
            // 2、补片完成后，设置下一步需要播放的url
            String url = mProxyModel.getProxyUrl();
            // Switches the base model to the local proxy URL stored by dealLoadP2PDataSuccess
            // before normal prepare handling.
            mBaseModel.setUrl(url);
        }

        // 3、如果到这里url依然为空，则直接返回
        String url = mBaseModel.getUrl();
        if (TextUtils.isEmpty(url)) {
            utils.LOGW(TAG, "[onPrepared] url is empty");
            return;
        }

        // 4、进行onPrepared常规处理
        utils.LOGD(TAG, "[onPrepared] data prepared");
        super.onPrepared(mp);

        long now = SystemClock.elapsedRealtime();
        // 记录第一缓冲时间
        reportNetRequestToKernel("tplay", "MEDIA_ON_PREPARED");
        mReport.mLogReport.loadingType = 1;
        // First load time is set once: with no start time it is 1000; started at 5000 and prepared
        // at 5600 gives 600, raised to 1000; prepared at 7500 gives 2500.
        if (mReport.mDStart == 0) {
            // 没有记录播放开始时间时，首载时间记为1000
            mReport.mLogReport.firstLoadintTime = 1000;
        } else if (mReport.mDBuffered == 0 && mReport.mLogReport.firstLoadintTime == 0) {
            mReport.mDBuffered = now;
            mReport.mLogReport.firstLoadintTime = (int) (mReport.mDBuffered - mReport.mDStart);
            // 低于1000的首载时间统一设置为1000
            if (mReport.mLogReport.firstLoadintTime < 1000) {
                mReport.mLogReport.firstLoadintTime = 1000;
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "[onInfo] mp=" + mp + ", what=" + what + ", extra=" + extra);

        // 缓冲状态消息
        switch (what) {
            // Buffering events update the stall statistics, and then every info event is still
            // passed to super.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                onBufferStart(mp, extra);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Falls through into default, which only breaks.
                onBufferEnd(mp, extra);
            default:
                break;
        }

        return super.onInfo(mp, what, extra);
    }

    @Override
    public void seekToMP(int seekTimeMS) {
        super.seekToMP(seekTimeMS);
        utils.LOGD(TAG, "[seekToMP]");

        // Only the first seek of a chain is timestamped, so a reported seek duration covers every
        // seek until onSeekComplete.
        if (mReport.mDSeek == 0) {
            mReport.mDSeek = SystemClock.elapsedRealtime();
        }
        // onBufferStart reads this flag so that buffering caused by a seek is not counted as a
        // stall.
        mProxyModel.setSeeking(true);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        super.onSeekComplete(mp);
        utils.LOGD(TAG, "[onSeekComplete]");

        mProxyModel.setSeeking(false);
        if (mReport.mDSeek > 0) {
            // 记录快进快退完成时间
            long now = SystemClock.elapsedRealtime();
            mReport.mDSeekComplete = now;
            // Message is "<ms>|1|", e.g. seek at 10000 and completion at 10450 sends "450|1|";
            // stopMP uses "|0|" for intervals still open when playback stops.
            reportNetRequestToKernel("dbuffer", (mReport.mDSeekComplete - mReport.mDSeek) + "|1|");
            mReport.mDSeek = 0;
        }
    }

    @Override
    public void stopMP() {
        super.stopMP();
        utils.LOGD(TAG, "[stopMP]");

        long now = SystemClock.elapsedRealtime();
        mReport.mDStop = now;
        // 记录退出前的卡顿/首载缓冲，快进快退
        if (mReport.mDBuffering > 0) {
            long bufferingTime = (mReport.mDStop - mReport.mDBuffering);
            //只有第一次是先载
            if (mReport.mLogReport.firstLoadintTime == 0) {
                reportNetRequestToKernel("fbuffer", bufferingTime + "|0|");
            } else {
                reportNetRequestToKernel("stuck", bufferingTime + "|0|");
            }
        } else if (mReport.mDSeek > 0) {
            long seekingTime = (mReport.mDStop - mReport.mDSeek);
            reportNetRequestToKernel("dbuffer", seekingTime + "|0|");
        }
        // 上报完整的播放日志
        BesTVMediaPlayerBaseModel.PrepareStatus status = mBaseModel.getPrepareStatus();
        // The full play log is sent only when the base model's prepare status is NONE.
        if (status == BesTVMediaPlayerBaseModel.PrepareStatus.NONE) {
            String log = mReport.produceLog().toStringByFloatMS();
            reportNetRequestToKernel("tplay", log);
        }
    }

    @Override
    public void cacheMP() {
        // Proxy模式不需要cache
    }

    @Override
    public void releaseMP() {
        super.releaseMP();
        utils.LOGD(TAG, "[releaseMP]");

        // 1、播放资源释放时，需要断开与P2P下载服务的关系
        stopProxy();
    }

    @Override
    public int getTotalTimeMS() {

        // 1、向服务请求下载速度
        if (isValidProxyService()) {
            // Counter cycles 0..9 and the service is queried when it wraps to 0, so from a fresh
            // count of 0 the first query happens on the tenth call.
            int totalCallTimes = mProxyModel.getTotalCallTimes();
            totalCallTimes++;
            // 每调用10次查询一次
            int modThis = 10;
            totalCallTimes = totalCallTimes % modThis;
            mProxyModel.setTotalCallTimes(totalCallTimes);
            if (totalCallTimes == 0) {
                MediaProxyServiceStub serviceStub = MediaProxyServiceStub.getInstance();
                String proxyId = mProxyModel.getCurrentProxyId();
                // 2、根据返回的数据，设置下载速度和播放码率
                int downloadSpeed = 0;
                int playRate = 0;
                try {
                    // If either value fails to parse, both are zeroed, even if downloadSpeed had
                    // parsed.
                    downloadSpeed = Integer.parseInt(
                            serviceStub.getTaskInfo(proxyId, "downloadSpeed"));
                    playRate = Integer.parseInt(serviceStub.getTaskInfo(proxyId, "playRate"));
                } catch (NumberFormatException e) {
                    downloadSpeed = 0;
                    playRate = 0;
                }
                // Stored with integer division by 1000, e.g. 2500999 becomes 2500; the listener
                // below receives the raw values.
                mReport.setDownloadSpeed(downloadSpeed / 1000);
                mReport.setPlayBitrate(playRate / 1000);
                if (mEventListenerMP != null) {
                    mEventListenerMP.onInfo(this, 0, 703, downloadSpeed);
                    mEventListenerMP.onInfo(this, 0, 705, playRate);
                }
            }
        }
        return super.getTotalTimeMS();
    }

    @Override
    public int getServiceDownloadSpeed() {
        int ret = 0;
        // 1、如果当前断开bind服务，则直接返回为0
        if (isValidProxyService()) {
            // 2、向服务查询下载速度
            MediaProxyServiceStub serviceStub = MediaProxyServiceStub.getInstance();
            String proxyId = mProxyModel.getCurrentProxyId();
            String result = serviceStub.getTaskInfo(proxyId, "downloadSpeed");
            // 3、经过容错处理，返回对应的下载速度
            try {
                // A null result also ends here, since Integer.parseInt(null) throws
                // NumberFormatException, giving 0.
                ret = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Proxy error callback; codes arrive as strings and are forwarded to the listener even when
     * parsing fails.
     */
    public void dealNotifyP2PError(String what, String extra) {
        utils.LOGD(TAG, "[dealNotifyP2PError] what=" + what + ", extra=" + extra);

        int errorWhat = 0;
        int errorExtra = 0;
        try {
            errorWhat = Integer.parseInt(what);
            errorExtra = Integer.parseInt(extra);
        } catch (Exception e) {
            utils.LOGW(TAG, "[dealNotifyP2PError] argument error, "
                    + "what=" + what + ", extra=" + extra);
            errorWhat = 0;
            errorExtra = 0;
        }
        String proxyId = mProxyModel.getCurrentProxyId();
        // 返回的信息中，what代表错误类型，extra代表错误码
        handleProxyError(proxyId, errorWhat, errorExtra);
    }

    /**
     * Success callback from the proxy. It must set the loaded flag before replaying the pending
     * operation, because that replay goes back through preLoadMP or playMP.
     */
    public void dealLoadP2PDataSuccess(String privateFspUrl, String localPlayUrl) {
        utils.LOGD(TAG, "[dealLoadP2PDataSuccess] "
                + "private=" + privateFspUrl + ", local=" + localPlayUrl);

        // 1、URL容错处理
        if (TextUtils.isEmpty(privateFspUrl) || TextUtils.isEmpty(localPlayUrl)) {
            utils.LOGW(TAG, "[dealLoadP2PDataSuccess] illegal url");
            // Handled as a load failure: callbacks are detached, the proxy id is cleared and the
            // pending operation is replayed on the origin URL.
            dealLoadP2PDataFail("illegal url", mProxyModel.getOriginUrl());
            return;
        }
        // 2、检查当前的ProxyID
        String proxyId = mProxyModel.getCurrentProxyId();
        // An empty id means registration never happened or a failure cleared it, so a late success
        // is ignored.
        if (TextUtils.isEmpty(proxyId)) {
            utils.LOGW(TAG, "[dealLoadP2PDataSuccess] proxyId is empty");
            return;
        }

        // 3、判断和MediaProxyService代理服务是否绑定
        if (!this.isValidProxyService()) {
            utils.LOGW(TAG, "[dealLoadP2PDataSuccess] stub is unvailable");
            return;
        }
        MediaProxyServiceStub serviceStub = MediaProxyServiceStub.getInstance();
        int bookmark = mBaseModel.getBookmark();
        // A positive bookmark is passed to the service before the local URL is installed.
        if (bookmark > 0) {
            serviceStub.seekToPostion(bookmark);
        }
        mBaseModel.setUrl(localPlayUrl);
        // 4、设置代理播放器下一步需要播放的url
        mProxyModel.setProxyUrl(localPlayUrl);
        // Must come before the switch, otherwise the replayed preLoadMP or playMP would see
        // unloaded data and return again.
        mProxyModel.setP2pDataLoaded(true);
        // 5、根据不同的操作，进行对应的操作
        BesTVMediaPlayerProxyModel.ProxyPlayerOperation op = mProxyModel.getProxyPlayerOperation();
        switch (op) {
            case TO_PRELOAD:
                preLoadMP();
                break;
            case TO_PLAY:
                playMP();
                break;
            default:
                utils.LOGW(TAG, "[dealLoadP2PDataSuccess] don't know next proxy player operation");
                break;
        }
    }

    /**
     * Failure callback; originPlayUrl is only logged, and the replay uses whatever URL the base
     * model already holds.
     */
    public void dealLoadP2PDataFail(String failDetail, String originPlayUrl) {
        utils.LOGD(TAG, "[dealLoadP2PDataFail] "
                + "failDetail=" + failDetail + ", originPlayUrl=" + originPlayUrl);

        // 1、取消设置当前的proxyId
        stopProxy();
        // 2、P2P失败ID置为空，重置
        mProxyModel.setCurrentProxyId(null);

        // 3、根据不同的操作，进行对应的操作
        BesTVMediaPlayerProxyModel.ProxyPlayerOperation op = mProxyModel.getProxyPlayerOperation();
        switch (op) {
            case TO_PRELOAD:
                preLoadMP();
                break;
            case TO_PLAY:
                playMP();
                break;
            default:
                utils.LOGW(TAG, "[dealLoadP2PDataFail] don't know next player operation");
                break;
        }
    }

    @Override
    protected void checkDns() {
        utils.LOGD(TAG, "[checkDns]");
        String url = mProxyModel.getOriginUrl();
        if (!TextUtils.isEmpty(url)) {
            // The DNS check runs on a new thread against the origin URL, not the local proxy URL,
            // and is skipped when no URL is set.
            new Thread(new CheckDnsRunnable(this, url)).start();
        }
    }

    // 向ProxyService注册当前proxy
    private boolean registerProxy() {
        utils.LOGD(TAG, "[registerProxy]");

        boolean ret = false;
        // 1、如果当前proxyID不为空，且P2P数据已经加载，直接返回
        if (mProxyModel.getCurrentProxyId() != null && mProxyModel.isP2pDataLoaded()) {
            utils.LOGD(TAG, "[registerProxy] already register proxy");
            return ret;
        }

        // 2、如果URL非HTTP协议，则不进行P2P下载，直接播放
        String url = mProxyModel.getOriginUrl();
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http://")) {
            utils.LOGW(TAG, "[registerProxy] illegal url=" + url);
            return ret;
        }
        MediaProxyServiceStub serviceStub = MediaProxyServiceStub.getInstance();
        // 3、首先判断和MediaProxyService代理服务是否绑定
        if (!serviceStub.isServiceBound()) {
            utils.LOGW(TAG, "[reportNetRequestToKernel] stub is unvailable");
            return ret;
        }

        // 4、在代理播放器model中，设置ProxyID,为了在卸载时断开连接
        String proxyId = serviceStub.getHashId(url);
        // Stored before the task starts so stopProxy, reporting and the callbacks can find this
        // id.
        mProxyModel.setCurrentProxyId(proxyId);
        // 5、删除代理队列中可能存在的任务
        serviceStub.deleteTask(proxyId);
        // 6、连接代理队列，用户通知和P2P代理的连接
        ProxyMediaPlayerCallbacks.attachMediaPlayer(proxyId, this);
        utils.LOGD(TAG, "[registerProxy] attach mediaplayer, proxyId=" + proxyId);
        // 7、获取直播、广告和请求头信息
        boolean isLive = mBaseModel.isLive();
        boolean isAd = mBaseModel.isAd();
        HashMap<String, String> headers = mBaseModel.getHeaders();
        utils.LOGD(TAG, "[registerProxy] start execute p2p play, url=" + url + ", isAd=" + isAd);
        // 8、调用P2P服务的拉流功能
        String accessToken = null;
        ret = serviceStub.executeP2pPlay(url, accessToken, isLive, headers, isAd);
        return ret;
    }

    // 释放代理服务
    private void stopProxy() {
        utils.LOGD(TAG, "[stopProxy]");
        // 1、根据当前的proxyId，请求断开和播放器的连接
        String curProxyID = mProxyModel.getCurrentProxyId();
        // 2、断开和播放器的连接
        if (!TextUtils.isEmpty(curProxyID)) {
            ProxyMediaPlayerCallbacks.detachMediaPlayer(curProxyID);
        }
    }

    // 处理proxy服务的错误信息
    private boolean handleProxyError(String proxyId, int what, int extra) {
        utils.LOGD(TAG, "[handleProxyError] "
                + "proxyId=" + proxyId + ", type=" + what + ", httpCode=" + extra);

        // 直接通知给播放器onError事件
        if (mEventListenerMP != null) {
            // Every proxy error goes to the listener with a fixed first code of 1, and this method
            // returns true in all cases.
            mEventListenerMP.onError(this, 1, what, extra);
        }
        return true;
    }

    // 缓冲开始处理
    private void onBufferStart(MediaPlayer mp, int extra) {
        utils.LOGD(TAG, "[onBufferStart]");

        reportNetRequestToKernel("tplay", "MEDIA_INFO_BUFFERING_START");
        // 记录缓冲状态开始时间
        if (mReport.mDBuffering == 0) {
            boolean recordStuck;
            int firstLoadingTime = mReport.mLogReport.firstLoadintTime;
            boolean isSeeking = mProxyModel.isSeeking();
            // 是否扣除本次卡顿记录，无论快进快退还是拖动
            recordStuck = (firstLoadingTime == 0 || isSeeking);
            //记录卡顿次数
            if (!recordStuck) {
                mReport.mLogReport.loadingCount++;
            }
            // Timestamped even when not counted, so onBufferEnd still adds the duration to
            // loadingTime.
            mReport.mDBuffering = SystemClock.elapsedRealtime();
        }
    }

    // 缓冲结束处理
    private void onBufferEnd(MediaPlayer mp, int extra) {
        utils.LOGD(TAG, "[onBufferEnd]");

        // 记录缓冲时间结束时间
        long now = SystemClock.elapsedRealtime();
        reportNetRequestToKernel("tplay", "MEDIA_INFO_BUFFERING_END");
        // A buffering end with no open start adds nothing and sends no stall report.
        if (mReport.mDBuffering != 0) {
            // 记录卡顿总时长
            int loadingTime = (int) (now - mReport.mDBuffering);
            mReport.mLogReport.loadingTime += loadingTime;
            mReport.mDBuffering = 0;
            int firstLoadingTime = mReport.mLogReport.firstLoadintTime;
            // Same rule as onBufferStart: a first load time of 0 is treated as first-load
            // buffering.
            if (firstLoadingTime == 0) {
                // E.g. start at 20000 and end at 20800 adds 800 to loadingTime and sends "800|1|".
                reportNetRequestToKernel("fbuffer", loadingTime + "|1|");
            } else {
                reportNetRequestToKernel("stuck", loadingTime + "|1|");
            }
        }
    }

    /**
     * 判断是否存在和P2P下载服务的连接：服务已绑定且当前ProxyID不为空。
     */
    private boolean isValidProxyService() {
        boolean ret = true;
        MediaProxyServiceStub serviceStub = MediaProxyServiceStub.getInstance();
        boolean isBound = serviceStub.isServiceBound();
        boolean hasProxyId = !TextUtils.isEmpty(mProxyModel.getCurrentProxyId());
        // Both conditions are needed: a bound service with no proxy id, or an id with an unbound
        // service, is treated as invalid.
        ret = (isBound && hasProxyId);
        return ret;
    }

    /**
     * 上报代理的网络请求。
     * <ul>
     * <li>KEY : 上报时使用的proxyID，为空时以"null"字符串填充</li>
     * <li>TAG : 上报的TAG，广告时追加"_ad"后缀</li>
     * <li>LOG : 上报的信息</li>
     * </ul>
     */
    private void reportNetRequestToKernel(String tag, String log) {
        utils.LOGD(TAG, "[reportNetRequestToKernel] tag=" + tag + ", log=" + log);

        String proxyID = mProxyModel.getCurrentProxyId();
        // The message is "proxyId,tag,log"; e.g. with id null, tag stuck, an ad, and log "800|1|"
        // it becomes "null,stuck_ad,800|1|".
        if (proxyID == null) {
            proxyID = "null";
        }
        // 1、首先判断和MediaProxyService代理服务是否绑定
        MediaProxyServiceStub serviceStub = MediaProxyServiceStub.getInstance();
        // Reports are dropped, not queued, while the service is unbound.
        if (!serviceStub.isServiceBound()) {
            utils.LOGW(TAG, "[reportNetRequestToKernel] stub is unvailable");
            return;
        }

        if (mBaseModel.isAd()) {
            serviceStub.reportNetRequestToKernel(proxyID + "," + tag + "_ad," + log);
        } else {
            serviceStub.reportNetRequestToKernel(proxyID + "," + tag + "," + log);
        }
    }

}
