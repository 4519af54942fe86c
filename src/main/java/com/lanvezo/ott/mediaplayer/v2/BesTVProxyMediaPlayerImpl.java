/*
 * Plays a stream through a P2P proxy service, with a core media player kept by the base class.
 * setPlayUrlMP registers the URL with the service stub. The service answers through two static
 * binder callbacks, which find the live player by hash ID in a static weak-reference map and post
 * numbered messages to mCallbackHandler. Those messages lead to dealLoadedSuccess, dealLoadedFail
 * or dealProxyError, which choose the URL to play and start any playback or preload that was
 * deferred. Most play, preload and P2P transitions run while holding the proxy model's monitor.
 * The core player's listener callbacks time buffering, seeks and pauses into the report and send
 * tagged log lines to the service.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayerReport;
import com.lanvezo.ott.mediaplayer.MediaProxyServiceStub;
import com.lanvezo.ott.mediaplayer.utils;
import com.obrilor.p2p.service.ILoadP2PCallBack;
import com.obrilor.p2p.service.INotifyP2PCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BesTVProxyMediaPlayerImpl extends BesTVBaseMediaPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        IBesTVMediaPlayer {

    private static final String TAG = "BesTVProxyMediaPlayerImpl";

    /**
     * Holds the URL, proxy URL, headers, surface, rect, bookmark, report, preload status and P2P
     * status of the current stream. Its monitor also guards the pairs of status reads and writes
     * below.
     */
    private BesTVMediaPlayerProxyModel mProxyModel = null;

    // <hashID, MediaPlayerAdapterCallback>
    static Map<String, WeakReference<BesTVProxyMediaPlayerImpl>> sMPCallbacks =
            new HashMap<>();

    /**
     * Built with a service stub that may be null. Every proxy call below checks for null, and
     * without a stub registerProxy falls back to the original URL.
     */
    public BesTVProxyMediaPlayerImpl(Context context, MediaProxyServiceStub proxyService) {
        utils.LOGD(TAG, "call MediaPlayerAdapter");
        mProxyModel = new BesTVMediaPlayerProxyModel();
        mProxyModel.setContext(context);
        mProxyModel.setServiceStub(proxyService);

        // The base class's setters send core player events back into this object's MediaPlayer
        // callbacks. Each callback updates the model or report, then forwards the event to the
        // external listener with this as the source.
        setOnBufferingUpdateListener(this);
        setOnCompletionListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
        setOnVideoSizeChangedListener(this);

        // Each deal* method posts only while this handler is non-null, so P2P callbacks that
        // arrive before this line are dropped.
        mCallbackHandler = new MediaProxyCallbackHandler(this);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        utils.LOGD(TAG, "enter onVideoSizeChanged mp=" + mp + ",width" + width);

        // The external listener may be absent; every callback then still updates internal state
        // and simply skips forwarding.
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height);
        }

        utils.LOGD(TAG, "leave onVideoSizeChanged");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        utils.LOGD(TAG, "enter onSeekComplete");

        // mDSeek is non-zero only after seekToMP succeeded. For example, mDSeek=10000 and
        // completion at 10750 send "dbuffer" with "750|1|". Zeroing it stops stopMP from reporting
        // the same seek again as unfinished with "|0|".
        BesTVMediaPlayerReport report = mProxyModel.getReport();
        if (report.mDSeek > 0) {
            report.mDSeekComplete = SystemClock.elapsedRealtime();
            reportNetRequestToKernel("dbuffer", (report.mDSeekComplete - report.mDSeek) + "|1|");
            report.mDSeek = 0;
        }

        // Clearing the flag lets a later BUFFERING_START count as a stall again in onInfo.
        mProxyModel.setSeeking(false);

        synchronized (mProxyModel) {
            // 检查预缓冲的播放
            BesTVMediaPlayerBaseModel.PreloadStatus preloadStatus = mProxyModel.getPreloadStatus();
            utils.LOGD(TAG, "onSeekComplete : preloadStatus = " + preloadStatus);
            // None resumes the core player after the seek. Preparing becomes Prepared, so a
            // preload seeked by afterPrepared waits until playInPreload starts it. Playing means
            // play was requested during the seek, so it starts now and the status returns to None.
            if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.None) {
                mp.start();
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) {
                mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Prepared);
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Playing) {
                mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
                mp.start();
            }
        }

        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onSeekComplete(this);
        }

        utils.LOGD(TAG, "leave onSeekComplete");
    }

    /**
     * Builds "proxyID,tag,log", or "proxyID,tag_ad,log" for an ad. For example, ID "abc", tag
     * "stuck" and log "1200|1|" give "abc,stuck,1200|1|". A missing ID is written as the text
     * "null", and nothing is sent without a stub.
     */
    private void reportNetRequestToKernel(String tag, String log) {
        utils.LOGD(TAG, "enter to reportNetRequestToKernel");
        MediaProxyServiceStub serviceStub = mProxyModel.getServiceStub();
        if (serviceStub != null) {
            String proxyID = mProxyModel.getCurProxyId();
            if (proxyID == null) {
                proxyID = "null";
            }
            if (mProxyModel.isAd()) {
                serviceStub.reportNetRequestToKernel(proxyID + "," + tag + "_ad," + log);
            } else {
                serviceStub.reportNetRequestToKernel(proxyID + "," + tag + "," + log);
            }
        }

        utils.LOGD(TAG, "leave to reportNetRequestToKernel");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        utils.LOGD(TAG, "enter onBufferingUpdate");
        // The stored percent is what getBufferPercent returns; onError and dealProxyError reset it
        // to 0.
        mProxyModel.setBufferPercent(percent);
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }

        utils.LOGD(TAG, "leave onBufferingUpdate");
    }

    /**
     * In firstLoadintTime, 1000 ms works as a floor. If play was never timed (mDStart == 0) it
     * is set straight to 1000. A measured time below one second is raised to 1000. For example,
     * mDStart=5000 and mDBuffered=5400 give 400, which is stored as 1000. onInfo checks for 0 to
     * decide whether a buffering event is the first load or a stall.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        utils.LOGD(TAG, "enter onPrepared(" + mp + ")");
        reportNetRequestToKernel("tplay", "MEDIA_ON_PREPARED");

        BesTVMediaPlayerReport report = mProxyModel.getReport();

        report.mLogReport.loadingType = 1;
        if (report.mDStart == 0) {
            report.mLogReport.firstLoadintTime = 1 * 1000;
        } else if ((report.mDBuffered == 0) && (report.mLogReport.firstLoadintTime == 0)) {
            report.mDBuffered = SystemClock.elapsedRealtime();
            report.mLogReport.firstLoadintTime = (int)(report.mDBuffered - report.mDStart);
            if (report.mLogReport.firstLoadintTime < 1 * 1000) {
                report.mLogReport.firstLoadintTime = 1 * 1000;
            }
        }

        // Runs before the listener's onPrepared, so the bookmark seek and any start have already
        // been issued when the listener is told.
        afterPrepared();
        IEventListenerMP listener = getEventListenerMP();

        if (listener != null) {
            listener.onPrepared(this);
        }

        utils.LOGD(TAG, "leave onPrepared.");
    }

    /**
     * Seeks to the bookmark once, then picks the next step from the two statuses. With no preload,
     * playback starts only if the P2P data is loaded; otherwise P2PToPlay is recorded for
     * dealLoadedSuccess to act on. A Preparing preload becomes Prepared and waits for
     * playInPreload. A Playing preload starts if loaded, or else records P2PToPreload. Played is
     * cleared to None.
     */
    private void afterPrepared() {
        utils.LOGD(TAG, "enter afterPrepared. bookmark= " + mProxyModel.getBookMarkMS());
        int bookmark = mProxyModel.getBookMarkMS();
        if (bookmark > 0) {
            // When the bookmark seek is issued, onSeekComplete is the next step that can start or
            // mark the player, besides the branches below.
            seekToCorePlayer(bookmark);
            mProxyModel.setBookMarkMS(0);// 只seek一次
        }
        synchronized (mProxyModel) {
            // 检查预缓冲的播放
            BesTVMediaPlayerBaseModel.PreloadStatus preloadStatus = mProxyModel.getPreloadStatus();
            BesTVMediaPlayerProxyModel.LoadP2pData p2pStatus = mProxyModel.getP2PStatus();
            utils.LOGD(TAG, "afterPrepared : preloadStatus = " + preloadStatus);
            if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.None) {
                if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoaded) {
                    startCorePlayer(mProxyModel.getRect(), mProxyModel.getSurfaceView(),
                                    mProxyModel.getSurfaceHolder());
                } else {
                    mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.P2PToPlay);
                }
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) {
                mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Prepared);
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Playing) {
                if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoaded) {
                    // Played is held while startPreloadCorePlayer runs and is cleared to None
                    // afterwards, the same sequence used in playInPreload and dealLoadedSuccess.
                    mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Played);
                    // 此时的全局Surface绝对不能为空
                    startPreloadCorePlayer(mProxyModel.getSurfaceView(), mProxyModel.getSurfaceHolder());
                    mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
                } else {
                    mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.P2PToPreload);
                }
            } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Played) {
                mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            }
        }
        utils.LOGD(TAG, "leave afterPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        utils.LOGD(TAG, "enter onCompletion");
        // Completion is only forwarded; no status or report field changes here.
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            listener.onCompletion(this);
        }
        utils.LOGD(TAG, "leave onCompletion ");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "enter onError what=" + what + ",extra=" + extra);
        boolean ret = false;
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            releaseCorePlayer();
            ret = listener.onError(this, 0, what, extra);
        }
        mProxyModel.setBufferPercent(0);
        utils.LOGD(TAG, "leave onError what=" + what + ",extra=" + extra);
        return ret;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "Enter onInfo what=" + what + ",extra=" + extra);

        // A missing report skips all timing, but the info code is still forwarded to the listener
        // below.
        boolean ret = false;
        BesTVMediaPlayerReport report = mProxyModel.getReport();

        if (report != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                reportNetRequestToKernel("tplay", "MEDIA_INFO_BUFFERING_START");
                // The mDBuffering == 0 guard keeps a repeated BUFFERING_START from restarting the
                // timer. A wait counts as a stall only after the first load finished and when no
                // seek is running, since seek waits are timed as "dbuffer".
                if (report.mDBuffering == 0) {
                    if ((report.mLogReport.firstLoadintTime != 0) &&
                            (mProxyModel.isSeeking() == false)
                            ) {
                        report.mLogReport.loadingCount++;
                    }
                    report.mDBuffering = SystemClock.elapsedRealtime();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                utils.LOGD(TAG, "mReport.mDBuffering=" + report.mDBuffering);
                reportNetRequestToKernel("tplay", "MEDIA_INFO_BUFFERING_END");
                if (report.mDBuffering != 0) {
                    // Adds this wait to the total. For example, a start at 20000 ms and an end at
                    // 21200 ms add 1200 ms. The wait is reported as "fbuffer" while the first load
                    // has not finished, and as "stuck" otherwise.
                    int loadingTime = (int)(SystemClock.elapsedRealtime() - report.mDBuffering);
                    report.mLogReport.loadingTime += loadingTime;
                    report.mDBuffering = 0;

                    utils.LOGD(TAG, "mReport.mLogReport.firstLoadintTime=" +
                            report.mLogReport.firstLoadintTime);
                    if (report.mLogReport.firstLoadintTime == 0) {
                        reportNetRequestToKernel("fbuffer", loadingTime + "|1|");
                    } else {
                        reportNetRequestToKernel("stuck", loadingTime + "|1|");
                    }
                }
            } else if (what == 703) {
                // download speed info
                report.setDownloadSpeed(extra/1000);
            } else if (what == 705) {
                // play bitrate info
                report.setPlayBitrate(extra/1000);
            }
        }

        // Every info code reaches the listener, with the same type 0 as core errors, including the
        // ones handled above.
        IEventListenerMP listener = getEventListenerMP();
        if (listener != null) {
            ret = listener.onInfo(this, 0, what, extra);
        }
        utils.LOGD(TAG, "leave onInfo ret=" + ret);

        return ret;
    }

    @Override
    public void setContext(Context context) {
        utils.LOGD(TAG, "enter setContext");
        if (mProxyModel != null) {
            utils.LOGD(TAG, "BaseModel.setContext context=" + context);
            mProxyModel.setContext(context);
        }

        MediaProxyServiceStub serviceStub = mProxyModel.getServiceStub();
        if (serviceStub != null) {
            serviceStub.startP2P(false);
        }

        utils.LOGD(TAG, "leave setContext");
    }

    @Override
    public void setPlayUrlMP(String playUrl, HashMap<String, String> headers, boolean bLive, boolean bAd) {
        utils.LOGD(TAG, "enter setPlayUrlMP(" + playUrl + "),isLive = " + bLive);
        if (playUrl != null) {
            // reset the play report
            BesTVMediaPlayerReport report = mProxyModel.getReport();
            if (report != null) {
                report.reset();
            }

            mProxyModel.setUrl(playUrl);
            mProxyModel.setmHeaders(headers);
            mProxyModel.setIsAd(bAd);
            mProxyModel.setIsLive(bLive);

            // 如果注册不成功，使用原始Url。
            if (!registerProxy()) {
                utils.LOGD(TAG, "registerProxy failed");
                IEventListenerMP listener = getEventListenerMP();
                if (listener != null) {
                    listener.onStartPlayerFailed(this);
                }
            }
            utils.LOGD(TAG, "leave setPlayUrlMP()");
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean registerProxy() {
        utils.LOGD(TAG, "enter registerProxy");
        String playUrl = mProxyModel.getUrl();

        if (playUrl == null) {
            utils.LOGD(TAG, "registerProxy url is null");
            return false;
        }
        // 默认setProxyUrl(playUrl)
        if (!playUrl.toLowerCase().startsWith("http://")) {
            mProxyModel.setProxyUrl(playUrl);
            utils.LOGD(TAG, "the url is not http");
            return false;
        }

        // P2PLoading is set before any service call, so a playMP or preLoadMP that arrives before
        // the service answers is deferred as P2PToPlay or P2PToPreload.
        synchronized (mProxyModel) {
            mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoading);
        }
        MediaProxyServiceStub serviceStub = mProxyModel.getServiceStub();
        if (serviceStub != null) {
            if (!serviceStub.isServiceBound()) {
                mProxyModel.setProxyUrl(playUrl);
                utils.LOGD(TAG, "the Proxy Service is not running.");
                return false;
            }

            // The same two static callback objects serve every instance; stopProxy unregisters
            // them only once no player is left in the map.
            if (!serviceStub.registerCallback(sILoadP2PCallBack)) {
                mProxyModel.setProxyUrl(playUrl);
                utils.LOGD(TAG, "registerCallback return false.");
                return false;
            }
            if (!serviceStub.registerNotifyCallback(sNotifyP2PCallBack)) {
                mProxyModel.setProxyUrl(playUrl);
                utils.LOGD(TAG, "registerNotifyCallback return false.");
                return false;
            }

            String proxyID = serviceStub.getHashId(playUrl);
            if (proxyID == null) {
                mProxyModel.setProxyUrl(playUrl);
                utils.LOGD(TAG, "proxyID == null");
                return false;
            }
            // The map entry is added before executeP2pPlay is issued, so a callback for this hash
            // ID can already find this player when it arrives.
            mProxyModel.setCurProxyId(proxyID);
            attachMP(mProxyModel.getCurProxyId(), BesTVProxyMediaPlayerImpl.this);
            utils.LOGD(TAG, "headers = " + mProxyModel.getHeaders() + " proxyID  = [" + proxyID + "]");

            if (!serviceStub.executeP2pPlay(mProxyModel.getUrl(), null, mProxyModel.isLive(),
                                            mProxyModel.getHeaders(), mProxyModel.isAd())) {
                mProxyModel.setProxyUrl(playUrl);
                utils.LOGD(TAG, "executeP2pPlay return false.");
                return false;
            }
        } else {
            mProxyModel.setProxyUrl(playUrl);
            utils.LOGD(TAG, "mServiceStub == null");
            return false;
        }
        return true;
    }

    /**
     * Does nothing without a stub or a current ID, so a second call after the first is a no-op.
     * Clearing the ID makes later handler messages for the old hash fail the current-task check in
     * dealLoadedSuccess and dealProxyError.
     */
    private void stopProxy() {
        utils.LOGD(TAG, "enter stopProxy");
        MediaProxyServiceStub serviceStub = mProxyModel.getServiceStub();
        String curProxyID = mProxyModel.getCurProxyId();
        if ((serviceStub != null) && (curProxyID != null)) {
            detachMP(curProxyID);

            // Unregisters the shared callbacks only when no other player still has a task.
            if (sMPCallbacks.size() == 0) {
                serviceStub.unregisterNotifyCallback(sNotifyP2PCallBack);
                serviceStub.unregisterCallback(sILoadP2PCallBack);
            }

            serviceStub.deleteTask(curProxyID);
            utils.LOGD(TAG, "stop.............(" + curProxyID + ")");
            mProxyModel.setCurProxyId(null);
        }
        utils.LOGD(TAG, "leave stopProxy");
    }

    /**
     * Stores a weak reference, so the map does not keep a player alive. A second put under the
     * same hash replaces the first, and only the later player then receives that hash's callbacks.
     */
    public void attachMP(String hashId, BesTVProxyMediaPlayerImpl proxyPlayer) {
        if (sMPCallbacks != null) {
            synchronized (sMPCallbacks) {
                WeakReference<BesTVProxyMediaPlayerImpl> weakMPAdapter =
                        new WeakReference<>(proxyPlayer);
                sMPCallbacks.put(hashId, weakMPAdapter);
            }
        }
    }

    /**
     * Removes the entry for this hash whichever player added it.
     */
    public void detachMP(String hashId) {
        if (sMPCallbacks != null) {
            synchronized (sMPCallbacks) {
                sMPCallbacks.remove(hashId);
            }
        }
    }

    /**
     * Looks up the player under the map lock but calls it after releasing the lock. Callbacks for
     * an unknown hash, a null hash or a collected player are dropped.
     */
    private static INotifyP2PCallBack sNotifyP2PCallBack = new INotifyP2PCallBack.Stub() {
        @Override
        public void onError(String hashid, String what, String extra)
                throws RemoteException {
            utils.LOGD(TAG, "Enter onError(hashid=" + hashid + ",what=" + what +
                                ",extra=" + extra + ")");
            BesTVProxyMediaPlayerImpl mpAdapter = null;
            if ((sMPCallbacks != null) && (hashid != null)) {
                synchronized (sMPCallbacks) {
                    WeakReference<BesTVProxyMediaPlayerImpl> weakMPAdapter = sMPCallbacks.get(hashid);
                    if (weakMPAdapter != null) {
                        mpAdapter = weakMPAdapter.get();
                    }
                }
            }
            if (mpAdapter != null) {
                mpAdapter.dealNotifyP2PError(what, extra);
            }
            utils.LOGD(TAG, "Leave onError*********");
        }
    };

    /**
     * Uses the same lookup as the error callback. The hashId argument only selects the player; the
     * posted message carries the player's current ID instead.
     */
    private static ILoadP2PCallBack sILoadP2PCallBack = new ILoadP2PCallBack.Stub() {
        @Override
        public void loadP2PDataSuccess(String privateFspUrl, String hashId,
                                       String loacalPlayUrl) throws RemoteException {
            utils.LOGD(TAG, "mILoadP2PCallBack LoadP2PDataSuccess privateFspUrl=" +
                               privateFspUrl + " \n" + " hashId=" + hashId + " \n" +
                               " loacalPlayUrl=" + loacalPlayUrl);
            BesTVProxyMediaPlayerImpl mpAdapter = null;
            if ((sMPCallbacks != null) && (hashId != null)) {
                synchronized (sMPCallbacks) {
                    WeakReference<BesTVProxyMediaPlayerImpl> weakMPAdapter =
                            sMPCallbacks.get(hashId);
                    if (weakMPAdapter != null) {
                        mpAdapter = weakMPAdapter.get();
                    }
                }
            }
            if (mpAdapter != null) {
                mpAdapter.dealLoadP2PDataSuccess(privateFspUrl, loacalPlayUrl);
            }
        }

        @Override
        public void loadP2PDataFail(String failDetail, String hashId,
                                    String originPlayUrl) throws RemoteException {
            utils.LOGD(TAG, "mILoadP2PCallBack loadP2PDataFail failDetail=" + failDetail + ", playUrl=" + originPlayUrl);
            BesTVProxyMediaPlayerImpl mpAdapter = null;
            if ((sMPCallbacks != null) && (hashId != null)) {
                synchronized (sMPCallbacks) {
                    WeakReference<BesTVProxyMediaPlayerImpl> weakMPAdapter =
                            sMPCallbacks.get(hashId);
                    if (weakMPAdapter != null) {
                        mpAdapter = weakMPAdapter.get();
                    }
                }
            }
            if (mpAdapter != null) {
                mpAdapter.dealLoadP2PDataFail(failDetail, originPlayUrl);
            }
            utils.LOGD(TAG, "LoadP2PDataFail ------------");
        }
    };

    /**
     * Declared after the methods that use it but set in the constructor; the null here is assigned
     * before the constructor body runs.
     */
    private MediaProxyCallbackHandler mCallbackHandler = null;

    /**
     * Posts message 3 with keys "what", "hashid" and "extra", the names dealProxyError reads. The
     * hash ID is the model's current one at posting time.
     */
    private void dealNotifyP2PError(String what, String extra) {
        utils.LOGD(TAG, "Enter onError(hashid=" + mProxyModel.getCurProxyId() + ",what=" + what +
                ",extra=" + extra + ")");
        if (mCallbackHandler != null) {
            Bundle extraData = new Bundle();
            extraData.putString("what", what);
            extraData.putString("hashid", mProxyModel.getCurProxyId());
            extraData.putString("extra", extra);

            Message msg = Message.obtain();
            // proxy error message
            msg.what = 3;
            msg.setData(extraData);
            mCallbackHandler.sendMessage(msg);
            utils.LOGD(TAG, "Leave onError*********");
        }
    }

    /**
     * Posts message 1 with "localurl" and "hashid", which dealLoadedSuccess reads and checks
     * against the current task.
     */
    private void dealLoadP2PDataSuccess(String privateFspUrl, String loacalPlayUrl) {
        utils.LOGD(TAG, "mILoadP2PCallBack LoadP2PDataSuccess privateFspUrl=" +
                privateFspUrl + " \n" + " hashId=" + mProxyModel.getCurProxyId() + " \n" +
                " loacalPlayUrl=" + loacalPlayUrl);
        if (mCallbackHandler != null) {
            Bundle extraData = new Bundle();
            extraData.putString("localurl", loacalPlayUrl);
            extraData.putString("hashid", mProxyModel.getCurProxyId());

            Message msg = Message.obtain();
            // load success message
            msg.what = 1;
            msg.setData(extraData);
            mCallbackHandler.sendMessage(msg);
            utils.LOGD(TAG, "leave loadP2PDataSuccess");
        }
    }

    /**
     * Posts message 2 with only "originurl"; with no hash ID, dealLoadedFail runs without a
     * current-task check.
     */
    private void dealLoadP2PDataFail(String failDetail, String originPlayUrl) {
        utils.LOGD(TAG, "mILoadP2PCallBack enetr loadP2PDataFail failDetail=" + failDetail + ", playUrl=" + originPlayUrl);
        if (mCallbackHandler != null) {
            Bundle extraData = new Bundle();
            extraData.putString("originurl", originPlayUrl);

            Message msg = Message.obtain();
            // load fail message
            msg.what = 2;
            msg.setData(extraData);
            mCallbackHandler.sendMessage(msg);
            utils.LOGD(TAG, "leave LoadP2PDataFail ------------");
        }
    }

    @Override
    public void setDisplayRectMP(Rect rt) {
        utils.LOGD(TAG, "enter setDisplayRectMP rt=" + rt);
        mProxyModel.setRect(rt);
        setSurfaceViewRect(mProxyModel.getSurfaceView(), rt);
        utils.LOGD(TAG, "leave setDisplayRectMP");
    }

    @Override
    public void setSurfaceViewMP(SurfaceView sv) {
        utils.LOGD(TAG, "enter setSurfaceViewMP view=" + sv);
        if (sv != null && mProxyModel != null) {
            mProxyModel.setSurfaceView(sv);
        }
        utils.LOGD(TAG, "leave setSurfaceViewMP");
    }

    @Override
    public void setBookMark(int bookMarkMS) {
        // Only positive bookmarks are stored. afterPrepared, playInPreload and dealLoadedSuccess
        // read it, and the first two reset it to 0 after seeking.
        utils.LOGD(TAG, "enter setBookMark(" + bookMarkMS + ")");
        if (bookMarkMS > 0 && mProxyModel != null) {
            mProxyModel.setBookMarkMS(bookMarkMS);
        }
        utils.LOGD(TAG, "leave setBookMark");
    }

    @Override
    public void setSurfaceHolderMP(SurfaceHolder sh) {
        utils.LOGD(TAG, "enter setSurfaceViewMP sh=" + sh);
        if (mProxyModel != null && sh != null) {
            mProxyModel.setSurfaceHolder(sh);
        }
        utils.LOGD(TAG, "leave setSurfaceViewMP");
    }

    @Override
    public void preLoadMP() {
        utils.LOGD(TAG, "enter preLoadMP()");
        if (mProxyModel == null) {
            utils.LOGD(TAG, "mProxyModel is null.");
            return;
        }

        String playUrl = mProxyModel.getUrl();
        if (playUrl == null) {
            utils.LOGD(TAG, "url is null.");
            return;
        }

        synchronized (mProxyModel) {
            BesTVMediaPlayerProxyModel.LoadP2pData p2pStatus = mProxyModel.getP2PStatus();

            mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Preparing);
            if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoaded) {
                preloadCorePlayer(mProxyModel.getContext(), playUrl, mProxyModel.getHeaders());
            } else if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoading) {
                mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.P2PToPreload);
            }
        }
        utils.LOGD(TAG, "leave preLoad. ");
    }

    @Override
    public void playMP() {
        utils.LOGD(TAG, "enter playMP()");
        if (mProxyModel == null) {
            utils.LOGD(TAG, "mProxyModel is null.");
            return;
        }

        String playUrl = mProxyModel.getUrl();
        if (playUrl == null) {
            utils.LOGD(TAG, "url is null.");
            return;
        }

        // set the play report now
        BesTVMediaPlayerReport report = mProxyModel.getReport();
        report.mDStart = SystemClock.elapsedRealtime();

        synchronized (mProxyModel) {
            BesTVMediaPlayerProxyModel.LoadP2pData p2pStatus = mProxyModel.getP2PStatus();
            BesTVMediaPlayerBaseModel.PreloadStatus preloadStatus = mProxyModel.getPreloadStatus();

            if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoaded) {
                // 如果有预缓冲数据
                if (preloadStatus != BesTVMediaPlayerBaseModel.PreloadStatus.None) {
                    playInPreload();
                } else {
                    prepareAsyncCorePlayer(mProxyModel.getContext(), mProxyModel.getProxyUrl(),
                                           mProxyModel.getHeaders(), mProxyModel.getSurfaceView(),
                                           mProxyModel.getSurfaceHolder());
                }
            } else if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoading) {
                mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.P2PToPlay);
            }
        }
        utils.LOGD(TAG, "leave playMP");
    }

    /**
     * A preload still Preparing is switched to Playing, and afterPrepared or onSeekComplete start
     * it once ready. A Prepared preload seeks to the bookmark and starts now. Played is cleared to
     * None.
     */
    private void playInPreload() {
        utils.LOGD(TAG, "enter playInPreload");
        synchronized (mProxyModel) {
            BesTVMediaPlayerBaseModel.PreloadStatus status = mProxyModel.getPreloadStatus();

            // 播放准备中
            if (status == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) {
                mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Playing);
                utils.LOGD(TAG, "enter toPlay() PreloadStatus.Playing");
                return;
            }

            // 已准备好的播放
            if (status == BesTVMediaPlayerBaseModel.PreloadStatus.Prepared) {
                // The bookmark is cleared only if the seek was accepted, so a failed seek leaves
                // it for a later attempt.
                if (mProxyModel.getBookMarkMS() > 0 &&
                        seekToCorePlayer(mProxyModel.getBookMarkMS())) {
                    mProxyModel.setBookMarkMS(0);//只seek一次to
                }
                mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Played);
                // 此时的全局Surface绝对不能为空
                boolean bSuccess = startPreloadCorePlayer(mProxyModel.getSurfaceView(),
                                                          mProxyModel.getSurfaceHolder());
                // If the start fails, the status stays Played until stopMP, releaseMP, resetMP or
                // afterPrepared clears it.
                if (bSuccess) {
                    mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
                }
                utils.LOGD(TAG, "enter toPlay() PreloadStatus.Played");
                return;
            }

            // 意外情况，应该不会发生
            if (status == BesTVMediaPlayerBaseModel.PreloadStatus.Played) {
                mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            }
        }
        utils.LOGD(TAG, "leave playWithPreload");
    }

    @Override
    public void stopMP() {
        utils.LOGD(TAG, "enter stopMP");
        boolean bTPlayReport = false;

        BesTVMediaPlayerReport report = mProxyModel.getReport();

        if (stopCorePlayer()) {
            if (report != null) {
                report.mDStop = SystemClock.elapsedRealtime();
            }
            bTPlayReport = true;
        }

        // An open wait uses mDStop as its end and the flag "|0|". For example, mDBuffering=30000
        // and mDStop=31500 send "1500|0|" as "stuck" after the first load, or as "fbuffer" before
        // it.
        if (report.mDBuffering > 0) {
            if (report.mLogReport.firstLoadintTime == 0) {
                reportNetRequestToKernel("fbuffer", (report.mDStop -
                        report.mDBuffering) + "|0|");
            } else {
                reportNetRequestToKernel("stuck", (report.mDStop -
                        report.mDBuffering) + "|0|");
            }
        } else if (report.mDSeek > 0) {
            reportNetRequestToKernel("dbuffer", (report.mDStop -
                    report.mDSeek) + "|0|");
        }

        // Read before the reset below, since the reset sets it to None.
        BesTVMediaPlayerBaseModel.PreloadStatus status = mProxyModel.getPreloadStatus();

        // 没有正常Prepared的，不汇报
        if ((status == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) ||
                (status == BesTVMediaPlayerBaseModel.PreloadStatus.Prepared)) {
            bTPlayReport = false;
        }

        synchronized (mProxyModel) {
            mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.None);
        }

        // 最后再report数据
        if (bTPlayReport) {
            // The summary is built from the whole report after the timestamps above are set.
            String log = report.produceLog().toStringByFloatMS();
            utils.LOGD(TAG, "stop : the Log to Kenerl is [" + log + "]");
            reportNetRequestToKernel("tplay", log);
        }
        utils.LOGD(TAG, "leave stopMP");
    }

    @Override
    public void pauseMP() {
        utils.LOGD(TAG, "enter pauseMP");
        if (pauseCorePlayer()) {
            BesTVMediaPlayerReport report = mProxyModel.getReport();
            if (report != null) {
                report.mDPause = SystemClock.elapsedRealtime();
                report.mLogReport.pauseCount++;
            }
        }
        utils.LOGD(TAG, "leave pauseMP");
    }

    @Override
    public void unpauseMP() {
        utils.LOGD(TAG, "enter unpauseMP");
        // Adds the time since pauseMP: paused at 50000 and resumed at 53000 add 3000 ms to
        // pauseSumTime.
        if (unpauseCorePlayer()) {
            BesTVMediaPlayerReport report = mProxyModel.getReport();
            if (report != null) {
                report.mLogReport.pauseSumTime += (int)(SystemClock.elapsedRealtime() -
                        report.mDPause);
                report.mDPause = 0;
            }
        }
        utils.LOGD(TAG, "leave unpauseMP");
    }

    @Override
    public void seekToMP(int msec) {
        utils.LOGD(TAG, "enter seekToMP : ms = " + msec);
        if (seekToCorePlayer(msec)) {
            mProxyModel.setSeeking(true);
            BesTVMediaPlayerReport report = mProxyModel.getReport();
            if (report != null) {
                report.mDSeek = SystemClock.elapsedRealtime();
            }
        }
        utils.LOGD(TAG, "leave seekToMP");
    }

    @Override
    public void releaseMP() {
        utils.LOGD(TAG, "enter releaseMP");
        releaseCorePlayer();
        stopProxy();
        synchronized (mProxyModel) {
            mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.None);
        }
        utils.LOGD(TAG, "leave releaseMP.");
    }

    @Override
    public void resetMP() {
        utils.LOGD(TAG, "enter resetMP");
        resetCorePlayer();
        synchronized (mProxyModel) {
            mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
            mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.None);
        }
        utils.LOGD(TAG, "leave resetMP.");
    }

    @Override
    public int getBufferPercent() {
        utils.LOGD(TAG, "enter getBufferPercent");
        int precent = mProxyModel.getBufferPercent();
        utils.LOGD(TAG, "leave getTotalTimeMS.precent=" + precent);
        return precent;
    }

    /**
     * Handles message 2. Plays the original URL, using the model's URL when the bundle lacks
     * "originurl", ends the proxy task and tells the listener onStartPlayerFailed. Returns false
     * only for a null bundle.
     */
    public boolean dealLoadedFail(Bundle extra) {
        utils.LOGD(TAG, "Enter dealLoadedFail");

        if (extra == null) {
            utils.LOGD(TAG, "leave dealLoadedFail, extra is null");
            return false;
        }

        String originPlayUrl = extra.getString("originurl", mProxyModel.getUrl());
        // 使用原始的播放地址
        mProxyModel.setProxyUrl(originPlayUrl);
        synchronized (mProxyModel.getP2PStatus()) {
            stopProxy();
            IEventListenerMP listener = getEventListenerMP();
            if (listener != null) {
                listener.onStartPlayerFailed(this);
            }
        }
        utils.LOGD(TAG, "leave dealLoadedFail");
        return true;
    }

    /**
     * Handles message 1. Ignores a message for any hash other than the current one; the comparison
     * ignores case, so "ABC" matches "abc". Switches to the local proxy URL and starts whichever
     * play or preload was deferred while P2P loaded.
     */
    public boolean dealLoadedSuccess(Bundle extra) {
        utils.LOGD(TAG, "Enter dealLoadedSuccess");

        if (extra == null) {
            utils.LOGD(TAG, "Leave dealLoadedSuccess, extra is null");
            return false;
        }

        String loacalPlayUrl = extra.getString("localurl", null);
        String hashid = extra.getString("hashid", null);
        // Without a local URL there is nothing to play through the proxy, so the task is ended and
        // false returned.
        if (loacalPlayUrl == null) {
            utils.LOGD(TAG, "loacalPlayUrl is null");
            stopProxy();
            return false;
        }

        if ((hashid == null) || (mProxyModel.getCurProxyId() == null)
                || (hashid.compareToIgnoreCase(mProxyModel.getCurProxyId()) != 0)) {
            utils.LOGD(TAG, "not current task, curProxyID=" + mProxyModel.getCurProxyId() + ",hashid=" +
                               hashid);
            return false;
        }
        mProxyModel.setProxyUrl(loacalPlayUrl);

        MediaProxyServiceStub serviceStub = mProxyModel.getServiceStub();
        // seek to the bookmark position
        int bookMarkMS = mProxyModel.getBookMarkMS();
        // The bookmark is also sent to the service stub, and it is not cleared here, so
        // afterPrepared still seeks the core player to it after prepare.
        if (bookMarkMS > 0 && serviceStub != null) {
            serviceStub.seekToPostion(bookMarkMS);
        }

        synchronized (mProxyModel) {
            // 判断状态点
            BesTVMediaPlayerProxyModel.LoadP2pData p2pStatus = mProxyModel.getP2PStatus();
            BesTVMediaPlayerBaseModel.PreloadStatus preloadStatus =
                    mProxyModel.getPreloadStatus();
            // P2PToPlay with no preload prepares the local URL, and a preload waiting in Playing
            // starts at once. P2PToPreload with Preparing starts the preload, and Playing starts
            // it. Other combinations only change the P2P status.
            if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PToPlay) {
                if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.None) {
                    prepareAsyncCorePlayer(mProxyModel.getContext(), mProxyModel.getProxyUrl(),
                                           mProxyModel.getHeaders(), mProxyModel.getSurfaceView(),
                                           mProxyModel.getSurfaceHolder());
                } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Playing) {
                    mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Played);
                    // 此时的全局Surface绝对不能为空
                    startPreloadCorePlayer(mProxyModel.getSurfaceView(),
                                           mProxyModel.getSurfaceHolder());
                    mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
                }
            } else if (p2pStatus == BesTVMediaPlayerProxyModel.LoadP2pData.P2PToPreload) {
                if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Preparing) {
                    String playUrl = mProxyModel.getProxyUrl();
                    preloadCorePlayer(mProxyModel.getContext(), playUrl, mProxyModel.getHeaders());
                } else if (preloadStatus == BesTVMediaPlayerBaseModel.PreloadStatus.Playing) {
                    mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.Played);
                    startPreloadCorePlayer(mProxyModel.getSurfaceView(),
                                           mProxyModel.getSurfaceHolder());
                    mProxyModel.setPreloadStatus(BesTVMediaPlayerBaseModel.PreloadStatus.None);
                }
            }
            // Set in every branch, so later playMP and preLoadMP calls act at once instead of
            // deferring.
            mProxyModel.setP2PStatus(BesTVMediaPlayerProxyModel.LoadP2pData.P2PLoaded);
        }
        utils.LOGD(TAG, "Leave dealLoadedSuccess");
        return true;

    }

    /**
     * Handles message 3, only for the current hash ID. The strings are parsed to ints, with 0 and
     * 200 kept for values that fail. Because parsing stops at the first failure, what="abc" with
     * extra="5" gives 0 and 200, while what="4" with extra="x" gives 4 and 200. The listener gets
     * type 1, unlike the 0 from onError.
     */
    public boolean dealProxyError(Bundle extra) {
        utils.LOGD(TAG, "Enter dealProxyError");

        if (extra == null) {
            utils.LOGD(TAG, "Leave dealProxyError, extra is null");
            return false;
        }
        String hashid = extra.getString("hashid", null);
        if ((hashid == null) || (mProxyModel.getCurProxyId() == null)
                || (hashid.compareToIgnoreCase(mProxyModel.getCurProxyId()) != 0)) {
            utils.LOGD(TAG, "not current task, curProxyID=" + mProxyModel.getCurProxyId() + ",hashid=" +
                               hashid);
            return false;
        }

        String what = extra.getString("what", null);
        String extra_str = extra.getString("extra", null);

        IEventListenerMP listenerMP = getEventListenerMP();
        if (listenerMP != null) {
            int what_i = 0;
            int extra_i = 200;// 假设返回成功
            try {
                what_i = Integer.parseInt(what);
                extra_i = Integer.parseInt(extra_str);
            } catch (NumberFormatException e) {
                utils.LOGD(TAG, "onError, NumberFormatException = " + e.toString());
            }
            listenerMP.onError(this, 1, what_i, extra_i);
        }
        // The buffer percent is reset even when no listener is present.
        mProxyModel.setBufferPercent(0);
        utils.LOGD(TAG, "Leave dealProxyError");
        return true;
    }


}
