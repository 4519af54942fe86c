package com.lanvezo.ott.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.m3u.M3UFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each wrapped player gets this object as its OnEventListenerMP in setUrlInternal, so its info,
 * error, completion, prepare and seek callbacks all come back to the methods at the end of this
 * class.
 */
class BesTVMediaPlayerAdapter implements IMediaPlayerAdapter.OnEventListenerMP {

    /**
     * Background poller owned by one adapter. It keeps its own buffering, played-once and timeout
     * flags, and reads the adapter's state, times and speeds through its public getters and fields
     * every 400 ms until stopThread is called.
     */
    class BesTVCachePercentThread extends Thread {
        private final String TAG = "BesTVMediaPlayerAdapter";
        /**
         * Buffering stall limit in milliseconds, used only when the adapter is in multi-CDN mode.
         */
        public static final int mTimeOut = 12000;
        private boolean mbShouldStop = false;
        private boolean mbBuffering = false;
        private boolean mbStarttoPlay = false;
        /**
         * Set on the first pass that sees state 3 with the player playing. Until then, passes in
         * state 2 send buffering-percent events and may time out; startPlay clears it again for
         * each play().
         */
        private boolean mbHasBeenPlayed = false;
        /**
         * elapsedRealtime() at the last startPlay. It is zeroed once a timeout fires, and the ">
         * 0" test in checkTimeOut then keeps the same start time from firing twice.
         */
        private long mDStartBuffer = 0;
        /**
         * Position in milliseconds against which progress is compared during a seek. It holds the
         * seek target after setSeekTime and otherwise the position from the previous pass.
         */
        private int mLastCurrentTime = 0;
        /**
         * Latches after one timeout error so that each startPlay produces at most one; startPlay
         * clears it.
         */
        private boolean mbReportError = false;

        BesTVMediaPlayerAdapter mPlayerAdapter = null;

        BesTVCachePercentThread(BesTVMediaPlayerAdapter adapter) {
            utils.LOGD(TAG, "enter BesTVCachePercentThread : mPlayerAdapter = " + adapter);
            mPlayerAdapter = adapter;
            utils.LOGD(TAG, "leave BesTVCachePercentThread : mPlayerAdapter = " + adapter);
        }

        /**
         * Sends a buffering event only on the off-to-on edge, so repeated setBuffering(true) calls
         * from play, seekTo, preLoad and onInfo 701 produce one event. notifyEvent(2,0,0,0)
         * expands to the listener event (2,6,2,0,0,0,0,0).
         */
        public void setBuffering(boolean bBuffering) {
            utils.LOGD(TAG, "setBuffering : mbBuffering = " + mbBuffering + ", bBuffering = "
                    + bBuffering);
            if (!mbBuffering && bBuffering) {
                mPlayerAdapter.notifyEvent(2, 0, 0, 0);
            }
            mbBuffering = bBuffering;
        }

        /**
         * Arms the buffering timeout for a new play: it records the start clock and clears the
         * played-once and error latches.
         */
        public void startPlay() {
            utils.LOGD(TAG, "enter startPlay().");
            mbStarttoPlay = true;
            mbHasBeenPlayed = false;
            mbReportError = false;
            mDStartBuffer = SystemClock.elapsedRealtime();
            utils.LOGD(TAG, "leave startPlay().");
        }

        public void setSeekTime(int nMSencond) {
            mLastCurrentTime = nMSencond;
        }

        /**
         * Reports the multi-CDN buffering timeout. It only acts while buffering, before the first
         * playing pass, and after startPlay has run. The return value is the error latch, so it
         * returns true on the pass that fires the error and on every later pass until startPlay
         * resets it.
         */
        private boolean checkTimeOut(int nTimeOut) {
            boolean result = false;
            utils.LOGD(TAG,
                    "enter checkTimeOut(). mbHasBeenPlayed = " + mbHasBeenPlayed + " mbBuffering = "
                            + mbBuffering + " mDStartBuffer = " + mDStartBuffer);
            if (mbBuffering && !mbHasBeenPlayed && null != mPlayerAdapter) {
                if (!mbStarttoPlay) {
                    utils.LOGD(TAG,
                            "leave checkTimeOut() return false. mbHasBeenPlayed = "
                                    + mbHasBeenPlayed + " mbBuffering = " + mbBuffering
                                    + " mDStartBuffer = " + mDStartBuffer);
                    return result;
                }

                long current = SystemClock.elapsedRealtime();
                utils.LOGD(TAG, "current = " + current);
                // Example: startPlay at elapsedRealtime 100000 and a check at 112500 gives 12500 >
                // 12000, so the error fires once.
                if (mDStartBuffer > 0 && (current - mDStartBuffer) > nTimeOut) {
                    utils.LOGD(TAG, "mPlayerAdapter = " + mPlayerAdapter + " mbReportError = " + mbReportError);
                    if (!mbReportError) {
                        utils.LOGD(TAG, "checkTimeOut() time out");
                        mbReportError = true;
                        mDStartBuffer = 0;
                        // This is onError(mp, source 0, what 1, extra -5000). It reaches
                        // dealMediaPlayerError, which tries the next CDN mirror first and reports
                        // 50201 or 50101 only when no mirror is left.
                        mPlayerAdapter.onError(mPlayerAdapter.mPlayer, 0, 1, -5000);
                    }
                }
            }
            utils.LOGD(TAG,
                    "leave checkTimeOut(). mbHasBeenPlayed = " + mbHasBeenPlayed + " mbBuffering = "
                            + mbBuffering + " mDStartBuffer = " + mDStartBuffer);
            result = mbReportError;
            return result;
        }

        /**
         * Poll loop. In state 2 before the first playing pass it reports the cache percent. In
         * state 3 while playing it reports progress or the ad countdown. The finally block wakes a
         * waiting stopThread after every pass.
         */
        public void run() {
            utils.LOGD(TAG, "enter run : mbBuffering=" + mbBuffering);
            while (!mbShouldStop) {
                if (mbBuffering && !mbHasBeenPlayed && null != mPlayerAdapter
                        && 2 == mPlayerAdapter.getPlayState()) {
                    mPlayerAdapter.getTotalTime();
                    // Four-argument notifyEvent, which expands to
                    // (2,6,2,0,percent,downloadSpeed,0,0).
                    mPlayerAdapter.notifyEvent(2, 0, mPlayerAdapter.getCachePercent(),
                            mPlayerAdapter.mDownloadSpeed);
                    // After a timeout has been reported in multi-CDN mode, each later pass in this
                    // buffering state skips the progress block and only sleeps, until startPlay
                    // clears the latch.
                    if (mPlayerAdapter.mbMultiCDN && checkTimeOut(mTimeOut)) {
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }

                try {
                    if (null != mPlayerAdapter
                            && 3 == mPlayerAdapter.getPlayState()
                            && mPlayerAdapter.isPlaying()) {
                        // Being in state 3 and playing means the stall is over, so buffering is
                        // switched off; this also lets the next stall send its edge event.
                        setBuffering(false);
                        if (!mbHasBeenPlayed) {
                            mbHasBeenPlayed = true;
                        }

                        int nTotalTime = mPlayerAdapter.getTotalTime();
                        int nCurrentTime = mPlayerAdapter.getCurrentTime();
                        // Runs only once the cache percent reaches 99 and both times are positive.
                        // preloadNext does nothing outside playlist mode or on the last item,
                        // because isLast returns true there.
                        if (nTotalTime > 0 && nCurrentTime > 0
                                && mPlayerAdapter.getCachePercent() >= 99) {
                            mPlayerAdapter.preloadNext();
                        }
                        // While an ad item plays, the event carries the ad block's total, elapsed
                        // and remaining seconds instead of the item's own progress, and no QoS
                        // status is reported.
                        if (mPlayerAdapter.ifAD()) {
                            int nADTotalTime = mPlayerAdapter.getADTotalTime();
                            int nADCurrentTime = mPlayerAdapter.getADCurrentTime();
                            int nADLeftTime = mPlayerAdapter.getADLeftTime();

                            mPlayerAdapter.notifyEvent(2, 6, 3,
                                    utils.TransMSToSec(nADTotalTime),
                                    utils.TransMSToSec(nADCurrentTime),
                                    utils.TransMSToSec(nADLeftTime), 0, 0);

                        } else {
                            // Clamps an overshooting position, so progress never reads past the
                            // duration. For example, total 60000 and current 60400 send 60 and 60.
                            if (nCurrentTime > nTotalTime && nTotalTime > 0) {
                                nCurrentTime = nTotalTime;
                            }
                            // The QoS status is 1 after play() and 2 after stop(), since
                            // mHasStarted follows those two calls.
                            mPlayerAdapter.mQosReporter
                                    .reportStatusInfo((mPlayerAdapter.mHasStarted == 1) ? 1
                                            : 2, utils
                                            .TransMSToSec(nCurrentTime));

                            if (nTotalTime > 0) {
                                // During a seek, progress is sent only once the position passes
                                // the seek target or reaches the end. A stale pre-seek position
                                // reported by the player therefore never reaches the listener.
                                if (mPlayerAdapter.isSeeking()) {
                                    // Example: a seek to 30000 sets mLastCurrentTime to 30000. A
                                    // pass reading 12000 is dropped, and a pass reading 30400 is
                                    // sent.
                                    if (nCurrentTime > mLastCurrentTime || nCurrentTime >= nTotalTime) {
                                        mPlayerAdapter.notifyEvent(2, 6, 3,
                                                utils.TransMSToSec(nTotalTime),
                                                utils.TransMSToSec(nCurrentTime), -1,
                                                mPlayerAdapter.mPlayBitrate,
                                                mPlayerAdapter.mDownloadSpeed);
                                    }
                                } else {
                                    mPlayerAdapter.notifyEvent(2, 6, 3,
                                            utils.TransMSToSec(nTotalTime),
                                            utils.TransMSToSec(nCurrentTime), -1,
                                            mPlayerAdapter.mPlayBitrate,
                                            mPlayerAdapter.mDownloadSpeed);
                                }
                            } else {
                                mPlayerAdapter.notifyEvent(2, 6, 3,
                                        utils.TransMSToSec(nTotalTime),
                                        utils.TransMSToSec(nCurrentTime), -1,
                                        mPlayerAdapter.mPlayBitrate, mPlayerAdapter.mDownloadSpeed);
                            }
                            // Remembers this position, so the next pass during a seek needs to
                            // move past it to be reported.
                            mLastCurrentTime = nCurrentTime;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Wakes stopThread, which waits on this same thread object.
                    synchronized (this) {
                        this.notify();
                    }
                }

                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Asks the loop to end and waits up to 1000 ms for its next pass to call notify. It does
         * not join the thread, so a pass may still be running when this returns.
         */
        public void stopThread() {
            utils.LOGD(TAG, "enter stopThread.");
            synchronized (this) {
                mbShouldStop = true;
                try {
                    this.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            utils.LOGD(TAG, "leave stopThread.");
        }
    }

    private static final String TAG = "BesTVMediaPlayerAdapter";
    public final static String mVersion = "3.0.16";
    static int mSeekParam0 = 0;

    /**
     * Player state seen by callers. Transitions shown here are: play moves 0, 5, 6 or 9 to 1;
     * onInfo moves to 2; onPrepared and unpause move to 3; pause moves 3 to 4; stop sets 5;
     * completion sets 6; errors set 9; close sets 0.
     */
    private int mPlayerStatus = 0;

    private Context mContext = null;
    /**
     * Context the broadcast receiver was registered on. It is kept separately so
     * unregisterBroadcastReceiver uses the same context even after mContext changes.
     */
    private Context mReceiverContext = null;
    /**
     * Headers passed to every new player. They always include the "player" entry, which setHeaders
     * restores after clearing.
     */
    private HashMap<String, String> mHeaders = null;

    private boolean mIsLive = false;
    private SurfaceView mSurfaceView = null;

    private IMediaPlayerAdapter mPlayer = null;
    private IMediaPlayerAdapter mNextPlayer = null; // preLoad next in M3UPlaylist mode

    private IBesTVMPEventListener mEventListener = null;
    private MediaProxyServiceStub mServiceStub = null;

    private BesTVCachePercentThread mCachePercentThread = null;
    private BesTVMediaPlayerReport mReport = null;
    public boolean mPreloadNext = false;
    /**
     * Reentrancy flag around the CDN failover in dealMediaPlayerError.
     */
    private boolean mbDealingError = false;
    public QosReporter mQosReporter = null;
    /**
     * 1 after play() and 0 after stop(); the poller maps it to the QoS status 1 or 2.
     */
    public int mHasStarted = 0;

    /**
     * URL given to setPlayUrl, or the first playlist item. Items reached later by onCompletion are
     * tracked in mCurUrl instead, so getUrl keeps returning this one.
     */
    private String mUrl = null;
    private String mCurUrl = null;

    private ArrayList<String> mMultiCDNUrls = null;
    /**
     * Index in mMultiCDNUrls of the mirror now loaded; it is set by setIndexPlayUrl and advanced
     * by PlayNextInMultiCDN.
     */
    private int mCurrentCDNIndex = -1;
    /**
     * True only when more than one mirror was given. It enables the poller timeout and the
     * failover, and stop() clears it.
     */
    public boolean mbMultiCDN = false;
    private Rect mRect = null;
    /**
     * Pending start position in milliseconds. It is handed to a newly built non-ad player once and
     * then zeroed.
     */
    private int mBookMark = 0;
    private int m3DMode = -1;
    private boolean mLooping = false;
    /**
     * mSeeking, mSeekTime and mSeeking_Playing make up the post-seek state that getCurrentTime
     * uses to hide jumps back to the old position. resetParam and playlist advance clear them
     * together.
     */
    private boolean mSeeking = false;
    private int mSeekTime = -1;
    private int mSeeking_Playing = 0;

    /**
     * Set when the playing URL contains ".m3u8"; getCurrentTime then uses a 10000 ms jump
     * threshold instead of 20000.
     */
    private boolean mbM3u8 = false;

    ArrayList<String> mUrlPlayList = null;
    private ArrayList<M3UElement> mM3UPlaylist = null; // M3UPlaylist

    /**
     * Index of the current item in mM3UPlaylist, or -1. Only clearM3UPlaylistMode resets it to -1;
     * setPlayUrl resets it to 0 when it is out of range for the new list.
     */
    private int mM3UPlayIndex = -1;
    public int mPlayBitrate = 0;
    public int mDownloadSpeed = 0;
    /**
     * Last value from onInfo 707. resetParam clears it together with the speed, bitrate and error
     * fields below.
     */
    public int mBufferredDataLen = 0;

    /**
     * Segment index and HTTP code unpacked from onInfo 706. They are copied into error events and
     * into the report string as "code,index,http".
     */
    public int mErrorIndex = 0;
    public int mErrorHttpCode = 0;
    /**
     * Last error code sent in an error event, for example 50100, 50201 or 50299.
     */
    public int mErrorCode = 0;

    public boolean mIsBSD = false;

    /**
     * Set when the current ad item errors. onCompletion then skips the ad-finished event for that
     * ad and clears the flag.
     */
    private boolean mAdPlayError = false;

    /**
     * Keeps the player bound to the view's surface. A changed surface is pushed to the current
     * player under the adapter lock, and a destroyed one drops mSurfaceView so later play calls
     * and playlist advances do not reattach it.
     */
    private SurfaceHolder.Callback sc = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            utils.LOGD(TAG, "sc.surfaceCreated()");
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            utils.LOGD(TAG, "sc.surfaceChanged(). holder=" + holder +
                    "; width=" + width + "; height=" + height);
            // Locks the outer adapter, not the callback, because mPlayer is replaced under that
            // lock.
            synchronized (BesTVMediaPlayerAdapter.this) {
                if (mPlayer != null) {
                    mPlayer.setSurfaceHolderMP(holder);
                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            utils.LOGD(TAG, "sc.surfaceDestroyed()");
            mSurfaceView = null;
        }
    };

    /**
     * Creates the poller and starts it at once. From this point a thread polls this object every
     * 400 ms, and only destroy() stops it. The proxy stub is fetched only when the proxy type is
     * 1.
     */
    public BesTVMediaPlayerAdapter() {
        if (BesTVMediaPlayer.getProxyType() == 1) {
            mServiceStub = MediaProxyServiceStub.getInstance();
        }

        mCachePercentThread = new BesTVCachePercentThread(this);
        mReport = new BesTVMediaPlayerReport();
        mHeaders = new HashMap<String, String>();
        mHeaders.put("player", "BesTVMediaPlayerJar");
        mQosReporter = QosReporter.getInstance();

        mCachePercentThread.start();
    }

    /**
     * Same as the no-argument constructor, then runs setContext, which initialises QoS and either
     * the proxy stub or the storage receiver.
     */
    public BesTVMediaPlayerAdapter(Context c) {
        this();
        setContext(c);
    }

    /**
     * Teardown order: close sends the state-0 event, the poller is stopped, the player is
     * released, and the receiver is unregistered.
     */
    public void destroy() {
        utils.LOGD(TAG, "enter destroy.");
        close();

        mCachePercentThread.stopThread();

        release();
        unregisterBroadcastReceiver();

        utils.LOGD(TAG, "leave destroy.");
    }

    public void setMediaPlayerWin(int x, int y, int w, int h) {
        utils.LOGD(TAG, "enter setMediaPlayerWin : x = " + x + ", y = " + y + ", w =" + w + ", h = "
                + h);
        // Converts width and height into a right and bottom edge. For example, (10, 20, 100, 50)
        // gives Rect(10, 20, 110, 70).
        mRect = new Rect(x, y, w + x, h + y);
        setDisplayRect(mRect);
        utils.LOGD(TAG, "leave setMediaPlayerWin");
    }

    public void setBookMark(int bookMark) {
        utils.LOGD(TAG, "setBookMark : bookMark = " + bookMark);
        // Negative bookmarks are stored as 0. A current player gets the value now; otherwise
        // setPlayUrl or a playlist advance applies it later.
        mBookMark = bookMark <= 0 ? 0 : bookMark;

        synchronized (this) {
            if (mPlayer != null) {
                mPlayer.setBookMark(mBookMark);
            }
        }
        utils.LOGD(TAG, "leave setBookMark()");
    }

    public int getBookMark() {
        utils.LOGD(TAG, "getBookMark : return " + mBookMark);
        return mBookMark;
    }

    public void set3DMode(int type) {
        utils.LOGD(TAG, "enter set3DMode : m3DMode = " + m3DMode + ", type = " + type);

        m3DMode = type;
        utils.LOGD(TAG, "leave set3DMode : m3DMode = " + m3DMode);
    }

    /* get 3D mode type */
    public int get3DMode() {
        utils.LOGD(TAG, "enter get3DMode.");
        int type = m3DMode;

        utils.LOGD(TAG, "leave get3DMode : return " + type);
        return type;
    }

    public void setEventListener(IBesTVMPEventListener listener) {
        utils.LOGD(TAG, "setEventListener(" + listener + ").");
        mEventListener = listener;
    }

    public void setPreloadNext(boolean bLoad) {
        mPreloadNext = bLoad;
    }

    public void setLooping(boolean looping) {
        utils.LOGD(TAG, "enter  setLooping: looping = " + looping);
        mLooping = looping;
        utils.LOGD(TAG, "leave setLooping : mLooping = " + mLooping);
    }

    /**
     * Returns the current player's buffer percent, or 0 when no player exists. The poller uses it
     * for buffering events and for the 99% preload trigger.
     */
    public int getCachePercent() {
        int percent = 0;
        synchronized (this) {
            if (mPlayer != null) {
                percent = mPlayer.getBufferPercent();
            }
        }
        return percent;
    }

    public int setPlayUrl(String url) {
        return setPlayUrl(url, false);
    }

    /**
     * A null URL is rejected with -1 before any state changes. Every other URL goes to the
     * three-argument overload.
     */
    public int setPlayUrl(String url, boolean isLive) {
        utils.LOGD(TAG, "enter setPlayUrl(" + url + "," + isLive + "). mBookMark = " + mBookMark);

        int ret = 0;
        if (url == null) {
            utils.LOGD(TAG, "leave setPlayUrl FAIL: url is null");
            ret = -1;
        } else {
            ret = setPlayUrl(url, isLive, null);
        }
        return ret;
    }

    /**
     * Main loader. Either m3uList is null and url is used (fetching it as a playlist when it looks
     * like an .m3u over http), or m3uList is expanded by convertM3u. Any existing current and
     * preloaded players are then released, and the first item or the URL is loaded into a new
     * player. It returns 0 here whether or not a player was created.
     */
    public int setPlayUrl(String url, boolean isLive, ArrayList<M3UElement> m3uList) {
        mIsLive = isLive;
        // This overwrites any earlier setPreloadNext value, so setPreloadNext must be called after
        // setPlayUrl to take effect.
        mPreloadNext = isBesTVBox();

        int ret = 0;

        // Drops the previous playlist's items. mM3UPlayIndex is left as it is and is checked
        // against the new list further down.
        if (isInM3UPlaylistMode()) {
            mM3UPlaylist.clear();
            mM3UPlaylist = null;
        }

        mReport.reset();
        String tmpUrl = "";
        boolean isAd = false;

        if (m3uList == null) {
            tmpUrl = url.trim();
            mUrl = tmpUrl;
            mIsBSD = isBsdUrl(tmpUrl);
            // Counts as a playlist URL when it ends with ".m3u", or contains "flag=.m3u" but not
            // "flag=.m3u8". For example, "...?flag=.m3u" matches and "...?flag=.m3u8" does not.
            boolean isM3U_URL = (tmpUrl.endsWith(".m3u") ||
                    (tmpUrl.indexOf("flag=.m3u") != -1 && tmpUrl.indexOf("flag=.m3u8") == -1))
                    ? true
                    : false;

            if (!mIsBSD && isM3U_URL && tmpUrl.startsWith("http://")) {
                M3UFetcher fetcher = new M3UFetcher(mUrl);
                if (fetcher != null) {
                    if (fetcher.isM3UList() && mM3UPlaylist == null) {
                        mM3UPlaylist = fetcher.fetchlist();
                    }
                    utils.LOGD("M3UFetcher", "M3UFetcher release");
                    fetcher.release();
                }

                if (isInM3UPlaylistMode()) {
                    if (mM3UPlayIndex < 0 || mM3UPlayIndex >= mM3UPlaylist.size()) {
                        mM3UPlayIndex = 0;
                    }

                    tmpUrl = mM3UPlaylist.get(mM3UPlayIndex).url;
                    // Items of type 0 are treated as ads. The flag goes to the new player and
                    // decides whether the bookmark may be applied.
                    isAd = (mM3UPlaylist.get(mM3UPlayIndex).type == 0) ? true
                            : false;
                    mIsBSD = isBsdUrl(tmpUrl);
                }
            }
        } else {
            mM3UPlaylist = convertM3u(m3uList);
            if (isInM3UPlaylistMode()) {
                if (mM3UPlayIndex < 0 || mM3UPlayIndex >= mM3UPlaylist.size()) {
                    mM3UPlayIndex = 0;
                }

                if (mM3UPlaylist != null && mM3UPlaylist.size() > 0) {
                    tmpUrl = mM3UPlaylist.get(mM3UPlayIndex).url;
                    isAd = (mM3UPlaylist.get(mM3UPlayIndex).type == 0) ? true
                            : false;
                    mIsBSD = isBsdUrl(tmpUrl);
                    mUrl = tmpUrl;
                }
            }
        }
        // Computed from the URL actually loaded, so a playlist item decides the seek threshold,
        // not the .m3u URL itself.
        mbM3u8 = (tmpUrl.indexOf(".m3u8") != -1) ? true : false;
        // Old players are released and the new one is built while holding the lock, so the poller
        // and the surface callback never see a released player in mPlayer.
        synchronized (this) {
            try {
                if (mNextPlayer != null) {
                    mNextPlayer.releaseMP();
                    mNextPlayer = null;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlayingMP()) {
                        mPlayer.stopMP();
                    }
                    mPlayer.releaseMP();
                    mPlayer = null;
                }
            } catch (Throwable e) {
                if (null != e) {
                    e.printStackTrace();
                }
            }

            mPlayer = setUrlInternal(tmpUrl, mIsBSD, isAd);

            if (mPlayer != null) {
                // The bookmark is applied only to a non-ad item and is then consumed. Otherwise it
                // waits for the first content item, through onCompletion or preloadNext.
                if (mBookMark > 0 && !ifAD()) {
                    mPlayer.setBookMark(mBookMark);
                    mBookMark = 0;
                }
            }
        }

        utils.LOGD(TAG, "leave setPlayUrl : mUrl = " + mUrl);
        return ret;
    }

    /**
     * Flattens a supplied playlist. An element whose URL passes isM3uUrl is replaced by the items
     * fetched from it, an element whose fetch gives nothing is dropped, and every other element is
     * copied in order. Null or empty input is returned unchanged.
     */
    public ArrayList<M3UElement> convertM3u(ArrayList<M3UElement> m3uList) {
        utils.LOGD(TAG, "enter convertM3u");
        ArrayList<M3UElement> retArray = m3uList;
        if (m3uList != null && m3uList.size() != 0) {
            retArray = new ArrayList<M3UElement>();
            for (M3UElement element : m3uList) {
                if (isM3uUrl(element.url)) {
                    ArrayList<M3UElement> tPlayList = null;
                    M3UFetcher fetcher = new M3UFetcher(element.url);
                    if (fetcher != null) {
                        if (fetcher.isM3UList()) {
                            tPlayList = fetcher.fetchlist();
                        }
                        fetcher.release();
                    }
                    if (tPlayList != null && tPlayList.size() > 0) {
                        for (M3UElement t : tPlayList) {
                            retArray.add(t);
                            utils.LOGD(TAG, "convertM3u:" + t.url);
                        }
                    }
                } else {
                    retArray.add(element);
                    utils.LOGD(TAG, "convertM3u:" + element.url);
                }
            }
        }

        return retArray;
    }

    public boolean isM3uUrl(String url) {
        return (url != null && url.startsWith("http://") &&
                (url.endsWith(".m3u")
                || (url.indexOf("flag=.m3u") != -1 && url.indexOf("flag=.m3u8") == -1)));
    }

    /**
     * Playlist entry point. The empty URL is not used, because the non-null m3uList selects the
     * convertM3u branch.
     */
    public int setPlayUrl(ArrayList<M3UElement> m3uList, Map<String, String> headers) {
        utils.LOGD(TAG, "enter setPlayUrl(m3uList:" + m3uList + "). mBookMark = " + mBookMark);

        setHeaders(headers);
        return setPlayUrl("", false, m3uList);
    }

    public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        setHeaders(headers);
        return setPlayUrl(url, isLive);
    }

    /**
     * Copies the mirror list and loads mirror 0. Only a list of two or more mirrors turns on
     * failover and the poller timeout. A null or empty list returns -1 and changes nothing.
     */
    public int setMultiCDNPlayUrls(ArrayList<String> urls) {
        utils.LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls);
        int ret = -1;

        if (urls != null && urls.size() > 0) {
            mMultiCDNUrls = (ArrayList<String>) urls.clone();

            if (mMultiCDNUrls.size() > 1) {
                mbMultiCDN = true;
            } else {
                mbMultiCDN = false;
            }
            ret = setIndexPlayUrl(0);
            utils.LOGD(TAG, "leave setMultiCDNPlayUrls");
        } else {
            utils.LOGD(TAG, "leave setMultiCDNPlayUrls return -1");
        }
        return ret;
    }

    public int setMultiCDNPlayUrls(ArrayList<String> urls, boolean isLive) {
        mIsLive = isLive;
        return setMultiCDNPlayUrls(urls);
    }

    public int setMultiCDNPlayUrls(ArrayList<String> urls, Map<String, String> headers,
            boolean isLive) {
        mIsLive = isLive;
        setHeaders(headers);
        return setMultiCDNPlayUrls(urls);
    }

    /**
     * Builds a player for one URL, registers this object for its events and hands it the URL,
     * headers, live flag and ad flag. It returns null when newMPAdapter could not construct one.
     */
    private IMediaPlayerAdapter setUrlInternal(String url, boolean isBsd, boolean isAd) {
        utils.LOGD(TAG, "enter setUrlInternal : url = " + url);

        IMediaPlayerAdapter player = newMPAdapter(isBsd, mContext,
                BesTVMediaPlayer.getProxyType(), mServiceStub);
        if (player != null) {
            player.setOnEventListenerMP(this);
            player.setPlayUrlMP(url, mHeaders, mIsLive, isAd);
        }

        utils.LOGD(TAG, "leave setUrlInternal. player = " + player);
        return player;
    }

    private boolean isBsdUrl(String url) {
        return (url != null && url.indexOf("bsd://") == 0);
    }

    /**
     * Loads one mirror through setPlayUrl and records its index only when the index is inside the
     * list. Otherwise it returns -1 and leaves mCurrentCDNIndex unchanged.
     */
    private int setIndexPlayUrl(int index) {
        utils.LOGD(TAG, "enter setIndexPlayUrl : index = " + index);
        int ret = -1;
        String url = null;

        if (index >= 0 && mMultiCDNUrls != null && mMultiCDNUrls.size() > index) {
            url = mMultiCDNUrls.get(index);
            ret = setPlayUrl(url, mIsLive);
            mCurrentCDNIndex = index;
        }

        utils.LOGD(TAG, "leave setIndexPlayUrl");
        return ret;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Seek to ms
     */
    public void setSeekTime(int ms) {
        // Goes straight to seekTo, which refuses the seek when the current playlist item has
        // seekable 0.
        seekTo(ms);
    }

    /**
     * Get total time of program, unit is ms
     */
    public int getTotalTime() {
        utils.LOGD(TAG, "enter getTotalTime()");

        int totalTime = 0;
        try {
            synchronized (this) {
                if (mPlayer != null) {
                    totalTime = mPlayer.getTotalTimeMS();
                }
            }
        } catch (Throwable e) {
            // Any failure becomes an error event through handleThrowable, and 0 is returned.
            handleThrowable(e);
        }

        utils.LOGD(TAG, "leave getTotalTime(), totalTime = " + totalTime);
        return totalTime;
    }

    /**
     * Get current time of program, unit is ms
     */
    public int getCurrentTime() {
        // For a short time after a seek, a position far from the seek target is replaced by the
        // target, so the UI does not flash the old position while the player catches up.
        utils.LOGD(TAG, "enter getCurrentTime mSeeking = " + mSeeking
                + ", mSeekTime = " + mSeekTime);

        int currentTime = 0;
        try {
            synchronized (this) {
                if (mPlayer != null) {
                    currentTime = mPlayer.getCurrentTimeMS();
                }
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }

        if (mSeeking && mSeekTime >= 0) {
            // The correction applies only when the target lies within the duration. This also
            // calls getTotalTime, which logs once more.
            if (mSeekTime <= getTotalTime()) {
                int thresh_hold = mbM3u8 ? 10000 : 20000;
                // Example: non-m3u8 media, a seek to 60000, and a player reporting 5000. The
                // difference of 55000 is over 20000, so 60000 is returned.
                if (Math.abs(currentTime - mSeekTime) > thresh_hold) {
                    currentTime = mSeekTime;
                }
                // Counts calls made since the seek. On the sixth call the seek state is cleared.
                // The poller makes one call per 400 ms pass while playing, so about 2.4 s, plus
                // any calls from other callers.
                mSeeking_Playing++;
                if (mSeeking_Playing > 5) {
                    mSeeking = false;
                    mSeekTime = -1;
                    mSeeking_Playing = 0;
                }
            }
        } else {
            mSeeking = false;
            mSeekTime = -1;
            mSeeking_Playing = 0;
        }

        utils.LOGD(TAG, "leave getCurrentTime return " + currentTime);
        return currentTime;
    }

    /**
     * Example: ad durations 15000, 10000 and 5000 before a content item, with the current index 1
     * and a position of 4000. The result is 25000 minus 19000, which is 6000.
     */
    public int getADLeftTime() {
        return (getADTotalTime() - getADCurrentTime());
    }

    /**
     * Elapsed time in the ad block that holds the current item. It sums the ads before the current
     * index, resets at each content item before it, adds the current position, and stops at the
     * first item past the current one.
     */
    public int getADCurrentTime() {
        utils.LOGD(TAG, "enter getADCurrentTime.");
        int ADCurTime = 0;

        if (ifAD()) {
            for (int i = 0; i < mM3UPlaylist.size(); i++) {
                if (mM3UPlaylist.get(i).type == 0) {
                    if (i < mM3UPlayIndex) {
                        ADCurTime += mM3UPlaylist.get(i).duration;
                    } else if (i == mM3UPlayIndex) {
                        ADCurTime += getCurrentTime();
                    } else { // i > mM3UPlayIndex
                        break;
                    }
                } else {
                    if (i > mM3UPlayIndex) {
                        break;
                    } else {
                        ADCurTime = 0;
                    }
                }
            }
        }
        return ADCurTime;
    }

    /**
     * Total duration of the contiguous ad block that the current ad belongs to. Content items
     * before the current index reset the sum, and the first content item after it ends the sum.
     * For example, [ad 15000, content, ad 10000, ad 5000, content] at index 3 gives 15000.
     */
    public int getADTotalTime() {
        utils.LOGD(TAG, "enter getADTotalTime.");
        int ADTotalTime = 0;

        if (ifAD()) {
            for (int i = 0; i < mM3UPlaylist.size(); i++) {
                if (mM3UPlaylist.get(i).type == 0) {
                    ADTotalTime += mM3UPlaylist.get(i).duration;
                } else {
                    if (i > mM3UPlayIndex) {
                        break;
                    } else {
                        ADTotalTime = 0;
                    }
                }
            }
        }
        utils.LOGD(TAG, "leave getADTotalTime =" + ADTotalTime);
        return ADTotalTime;
    }

    public int getPlayState() {
        return mPlayerStatus;
    }

    /**
     * True only in playlist mode with a valid index whose item has type 0.
     */
    public boolean ifAD() {
        boolean ret = false;
        if (isInM3UPlaylistMode() && isValidM3UListIndex()) {

            if (mM3UPlaylist.get(mM3UPlayIndex).type == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Is player in playing
     */
    public boolean isPlaying() {
        boolean ret = false;
        try {
            synchronized (this) {
                if (mPlayer != null) {
                    ret = mPlayer.isPlayingMP();
                }
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }

        return ret;
    }

    /**
     * Packs the eight values into one event and calls the listener synchronously on the calling
     * thread. That is often the poller thread, so a slow listener delays the next poll. Nothing is
     * sent when no listener is set.
     */
    public void notifyEvent(int param1, int param2,
            int param3, int param4,
            int param5, int param6, int param7, int param8) {
        utils.LOGD(TAG, "enter notifyEvent : " + param1 + ", " + param2 + ", " + param3 + ", "
                + param4 + ", "
                + param5 + ", " + param6 + ", " + param7 + ", " + param8);

        if (mEventListener != null) {
            IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
            event.param1 = param1;
            event.param2 = param2;
            event.param3 = param3;
            event.param4 = param4;
            event.param5 = param5;
            event.param6 = param6;
            event.param7 = param7;
            event.param8 = param8;

            mEventListener.onBesTVMediaPlayerEvent(event);
        }
        utils.LOGD(TAG, "leave notifyEvent.");
    }

    /**
     * Short form used for state and buffering events. It fixes param1 to 2 and param2 to 6 and
     * shifts its four arguments into param3 to param6.
     */
    public void notifyEvent(int param3, int param4, int param5, int param6) {
        notifyEvent(2, 6, param3,
                param4, param5, param6, 0, 0);
    }

    /**
     * Sends a type-8 event describing the current playlist item. param7 counts the non-ad items up
     * to and including that item, so [ad, ad, content, content] at index 3 gives 2. It does
     * nothing without a valid index or a listener.
     */
    private void notifyPlayListEvent(int status) {
        utils.LOGD(TAG, "enter notifyM3UListEvent status " + status
                + ", mM3UPlayIndex " + mM3UPlayIndex);

        if (!isValidM3UListIndex()) {
            utils.LOGD(TAG, "leave notifyM3UListEvent not m3ulist. status " + status
                    + ", mM3UPlayIndex " + mM3UPlayIndex);
            return;
        }

        if (mEventListener == null) {
            utils.LOGD(TAG, "leave notifyM3UListEvent mEventListener == null,status = " + status
                    + ", mM3UPlayIndex " + mM3UPlayIndex);
            return;
        }

        IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();

        event.param1 = 2;
        event.param2 = 8;
        event.param3 = status;
        event.param4 = mM3UPlaylist.get(mM3UPlayIndex).duration;
        event.param5 = mM3UPlaylist.get(mM3UPlayIndex).type;
        event.param6 = mM3UPlaylist.get(mM3UPlayIndex).code;
        int nIndex = 0;
        for (int i = 0; i < mM3UPlaylist.size() && i <= mM3UPlayIndex; i++) {
            if (mM3UPlaylist.get(i).type != 0) {
                nIndex++;
            }
        }

        event.param7 = nIndex; // index
        event.param8 = mM3UPlaylist.get(mM3UPlayIndex).seekable;

        utils.LOGD(TAG,
                "notifyM3UListEvent(" + event.param1 + "," + event.param2 + "," +
                        event.param3 + "," + event.param4 + "," + event.param5
                        + "," + event.param6
                        + "," + event.param7 + "," + event.param8 + ")" + " ");
        mEventListener.onBesTVMediaPlayerEvent(event);

        utils.LOGD(TAG, "leave notifyM3UListEvent status " + status
                + ", mM3UPlayIndex " + mM3UPlayIndex);
    }

    /**
     * Sends a type-9 event about an ad item, adding extCode as param9. Status 6 comes from
     * onCompletion after the index was advanced, so it describes the previous item. Status 9 comes
     * from onError and describes the current item.
     */
    public void notifyAdEvent(int status) {
        if (mEventListener != null) {
            int adPosition = mM3UPlayIndex;
            if (status == 6) {
                adPosition = mM3UPlayIndex - 1;
            }

            utils.LOGD(TAG, "enter notifyAdEvent status " + status
                    + ", adPosition = " + adPosition);

            IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
            event.param1 = 2;
            event.param2 = 9;
            event.param3 = status;
            event.param4 = mM3UPlaylist.get(adPosition).duration;
            event.param5 = mM3UPlaylist.get(adPosition).type;
            event.param6 = mM3UPlaylist.get(adPosition).code;
            event.param9 = mM3UPlaylist.get(adPosition).extCode;
            mEventListener.onBesTVMediaPlayerEvent(event);
            utils.LOGD(TAG,
                    "notifyAdEvent(" + event.param1 + "," + event.param2 + "," +
                            event.param3 + "," + event.param4
                            + "," + event.param5 + "," + event.param6 + ") ");

            utils.LOGD(TAG, "leave notifyAdEvent status " + status +
                    ", AD code = " + mM3UPlaylist.get(adPosition).code);
        }
    }

    public void handleThrowable(Throwable e) {
        utils.LOGD(TAG, "enter handleThrowable : exception = " + e);
        if (null != e) {
            e.printStackTrace();
        }

        mErrorCode = 50299;
        if (mUrl != null && (!mUrl.startsWith("http://"))) {
            mErrorCode = 50004;
        }

        mCachePercentThread.setBuffering(false);
        mPlayerStatus = 9;
        if (e instanceof IllegalStateException) {
            notifyEvent(2, 6,
                    mPlayerStatus, 1,
                    4, mErrorIndex, mErrorHttpCode,
                    mErrorCode);
        } else {
            notifyEvent(2, 6,
                    mPlayerStatus, 1, 5,
                    mErrorIndex, mErrorHttpCode, mErrorCode);
        }

        utils.LOGD(TAG, "leave handleThrowable.");
    }

    public void setSeekTimeAsync(int ms) {
        utils.LOGD(TAG, "enter setSeekTimeAsync(" + ms + ").");
        setSeekTime(ms);
        utils.LOGD(TAG, "leave setSeekTimeAsync.");
    }

    private static IMediaPlayerAdapter newMPAdapter(boolean isBSD, Context c, int proxyType,
            MediaProxyServiceStub stub) {
        boolean fail = false;
        IMediaPlayerAdapter player = null;
        Throwable ex = null;
        if (isBSD) {
            try {
                player = new BSDPlayerAdapter();
                return player;
            } catch (Throwable e) {
                ex = e;
            }
        } else {
            try {
                player = new MediaPlayerAdapter(c, proxyType, stub);
                return player;
            } catch (Throwable e) {
                ex = e;
            }
        }

        if (fail) {
            player.releaseMP();
            player = null;
        }

        if (ex != null) {
            ex.printStackTrace();
        }

        return player;
    }

    public void play() {
        utils.LOGD(TAG, "enter play() : mPlayerStatus = " + mPlayerStatus);

        // Marks playback as started for QoS and stamps the start time that onPrepared measures the
        // first load against.
        mHasStarted = 1;
        mReport.mDStart = SystemClock.elapsedRealtime();
        // Only from idle, stopped, completed or error states does play move to state 1 and turn
        // buffering on. A play call while paused or buffering keeps its state.
        if (0 == mPlayerStatus
                || 5 == mPlayerStatus
                || 6 == mPlayerStatus
                || 9 == mPlayerStatus) {
            mPlayerStatus = 1;
            mCachePercentThread.setBuffering(true);
        }

        try {
            synchronized (this) {
                if (mPlayer != null) {
                    if (mSurfaceView != null) {
                        mPlayer.setSurfaceViewMP(mSurfaceView);
                    }
                    mPlayer.playMP();
                    // Arms the poller's multi-CDN timeout from this moment.
                    mCachePercentThread.startPlay();
                }
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
        // Reports mBookMark in seconds. setPlayUrl zeroes it once it hands the bookmark to a
        // player.
        mQosReporter.reportEventInfo(1,
                utils.TransMSToSec(mBookMark));
    }

    /**
     * Always ends in state 5 with its event and with the playback fields reset. It also leaves
     * multi-CDN and playlist mode and drops any preloaded player. The current player is stopped
     * and released only when the state was not 0, 5 or 6.
     */
    public void stop() {
        utils.LOGD(TAG, "enter stop : mPlayerStatus = " + mPlayerStatus);

        mHasStarted = 0;
        mbMultiCDN = false;
        clearM3UPlaylistMode();

        synchronized (this) {
            if (mNextPlayer != null) {
                mNextPlayer.stopMP();
                mNextPlayer.releaseMP();
                mNextPlayer = null;
            }
        }

        if (0 != mPlayerStatus
                && 5 != mPlayerStatus
                && 6 != mPlayerStatus) {

            try {
                // The position is read before the player goes away, so the QoS stop report carries
                // the final position.
                int stopTime = getCurrentTime();
                mPlayerStatus = 5;
                synchronized (this) {
                    if (mPlayer != null) {
                        mPlayer.stopMP();
                        mPlayer.releaseMP();
                        mPlayer = null;
                    }
                }
                mQosReporter.reportEventInfo(2,
                        utils.TransMSToSec(stopTime));
            } catch (IllegalStateException e) {
                utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
            } catch (Throwable e) {
                handleThrowable(e);
            }
        }

        mBookMark = 0;

        mReport.mDStop = SystemClock.elapsedRealtime();
        mCachePercentThread.setBuffering(false);
        mPlayerStatus = 5;
        notifyEvent(mPlayerStatus, 0, 0, 0);
        resetParam();
        utils.LOGD(TAG, "leave stop : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Releases the player and forgets the surface view without touching the state or the poller.
     */
    public void release() {
        utils.LOGD(TAG, "enter release(): mPlayerStatus = " + mPlayerStatus);

        clearM3UPlaylistMode();

        try {
            synchronized (this) {
                if (mPlayer != null) {
                    mPlayer.releaseMP();
                    mPlayer = null;
                }
                mSurfaceView = null;
            }
        } catch (Throwable e) {
            if (null != e) {
                e.printStackTrace();
            }
        }
        utils.LOGD(TAG, "leave release.");
    }

    /**
     * Acts only in state 3; in any other state the call is ignored. The pause clock stamped here
     * is added to pauseSumTime by unpause.
     */
    public void pause() {
        utils.LOGD(TAG, "enter pause : mPlayerStatus = " + mPlayerStatus);
        if (3 == mPlayerStatus) {
            try {
                synchronized (this) {
                    if (mPlayer != null) {
                        mPlayer.pauseMP();
                    }
                }
                mPlayerStatus = 4;
                mQosReporter.reportEventInfo(3,
                        utils.TransMSToSec(getCurrentTime()));
                mReport.mDPause = SystemClock.elapsedRealtime();
                mReport.mLogReport.pauseCount++;
                notifyEvent(mPlayerStatus, 0, 0, 0);
            } catch (Throwable e) {
                handleThrowable(e);
            }
        }
        utils.LOGD(TAG, "leave pause : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Resumes from paused (4) or buffering (2) into state 3. The time spent paused since pause()
     * is added to the report once, and the clock is then cleared.
     */
    public void unpause() {
        utils.LOGD(TAG, "enter unpause : mPlayerStatus = " + mPlayerStatus);
        if (4 == mPlayerStatus
                || 2 == mPlayerStatus) {
            try {
                synchronized (this) {
                    if (mPlayer != null) {
                        mPlayer.unpauseMP();
                    }
                }
                mPlayerStatus = 3;
                if (mReport.mDPause != 0) {
                    mReport.mLogReport.pauseSumTime += (int) (SystemClock.elapsedRealtime() - mReport.mDPause);
                    mReport.mDPause = 0;
                }
                mQosReporter.reportEventInfo(1,
                        utils.TransMSToSec(getCurrentTime()));
            } catch (Throwable e) {
                handleThrowable(e);
            }
        }
        utils.LOGD(TAG, "leave unpause : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Sets state 0 and sends its event without releasing anything. dealMediaPlayerError also calls
     * it after a media-server or unknown error, so those errors end in state 0 rather than 9.
     */
    public void close() {
        utils.LOGD(TAG, "enter close : mPlayerStatus = " + mPlayerStatus);
        mCachePercentThread.setBuffering(false);
        mPlayerStatus = 0;

        notifyEvent(mPlayerStatus, 0, 0, 0);
        utils.LOGD(TAG, "leave close : mPlayerStatus = " + mPlayerStatus);
    }

    private void seekTo(int ms) {
        utils.LOGD(TAG, "enter seekTo : ms = " + ms + ", mPlayerStatus = " + mPlayerStatus);
        // Items flagged seekable 0, such as ads, are not seekable: the request returns without
        // reporting anything.
        if (isInM3UPlaylistMode() && isValidM3UListIndex()) {
            if (mM3UPlaylist.get(mM3UPlayIndex).seekable == 0) {
                utils.LOGD(TAG, "in M3U playlist mode seekable flag is false, can not seek!");
                return;
            }
        }

        // Buffering is turned on before the seek, so a buffering event is sent even when there is
        // no player to seek.
        mCachePercentThread.setBuffering(true);
        try {
            synchronized (this) {
                if (mPlayer != null) {
                    // The target is given to both the poller and getCurrentTime, so the progress
                    // report and the reported position stay at the target until playback catches
                    // up.
                    mCachePercentThread.setSeekTime(ms);
                    mSeeking = true;
                    mSeekTime = ms;

                    mPlayer.seekToMP(ms);
                }
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }

        mQosReporter.reportEventInfo(4, utils.TransMSToSec(ms));
        utils.LOGD(TAG, "leave seekTo : mPlayerStatus = " + mPlayerStatus);
    }

    private void setDisplayRect(Rect rect) {
        utils.LOGD(TAG, "enter setDisplayRect : rect = " + rect);
        try {
            synchronized (this) {
                if (mPlayer != null) {
                    mPlayer.setDisplayRectMP(rect);
                }
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
        utils.LOGD(TAG, "leave setDisplayRect.");
    }

    /**
     * Updates state and statistics from the player's info codes; codes from source 1 are ignored.
     * It always returns false.
     */
    public boolean onInfo(IMediaPlayerAdapter mp, int source, int what, int extra) {
        utils.LOGD(TAG,
                "enter OnInfo(" + mp + ", " + what + ", " + extra + "), mPlayerStatus = "
                        + mPlayerStatus);
        if (source == 1) {
            utils.LOGD(TAG, "onInfo invoked by SOURCE_MEDIAPROXY isn't supported");
        } else {
            // 701 begins a stall. The state moves to 2 unless it is still connecting (1) or a seek
            // is running, and each stall outside a seek is counted once because mDBuffering guards
            // it.
            if (what == 701) {
                if ((mPlayerStatus != 1) && !mSeeking) {
                    mPlayerStatus = 2;
                }
                mCachePercentThread.setBuffering(true);
                if (mReport.mDBuffering == 0 && !mSeeking) {
                    mReport.mLogReport.loadingCount++;
                    mReport.mDBuffering = SystemClock.elapsedRealtime();
                }
            } else if (what == 702) {
                mCachePercentThread.setBuffering(false);
                if (mPlayerStatus == 1
                        || mPlayerStatus == 2) {
                    mPlayerStatus = 3;
                }
                if (mReport.mDBuffering != 0) {
                    mReport.mLogReport.loadingType = 1;
                    mReport.mLogReport.loadingTime += (int) (SystemClock.elapsedRealtime() - mReport.mDBuffering);
                    mReport.mDBuffering = 0;
                }
            } else if (what == 703) {
                // Divided by 1000 with integer division; for example, 2500000 becomes 2500.
                mDownloadSpeed = extra / 1000;
                mReport.setDownloadSpeed(mDownloadSpeed);
            } else if (what == 705) {
                mPlayBitrate = extra / 1000;
                mReport.setPlayBitrate(mPlayBitrate);
            } else if (what == 706) {
                // The low 16 bits hold the HTTP code and the high bits the segment index. For
                // example, (2 << 16) | 404 gives index 2 and HTTP 404.
                mErrorHttpCode = (extra & 0xFFFF);
                mErrorIndex = (extra >> 16);
            } else if (what == 707) {
                mBufferredDataLen = extra;
            }
        }
        return false;
    }

    /**
     * Maps a player error to an error code and event. It returns true once handled, and also when
     * the state is already idle, stopped or completed, or when a CDN mirror took over.
     */
    private boolean dealMediaPlayerError(IMediaPlayerAdapter mp, int what, int extra) {
        utils.LOGD(TAG,
                "enter dealMediaPlayerError(" + mp + ", " + what + ", " + extra
                        + ") : mPlayerStatus = " + mPlayerStatus + ", mErrorHttpCode = "
                        + mErrorHttpCode);
        boolean ret = false;
        if (6 == mPlayerStatus
                || 5 == mPlayerStatus
                || 0 == mPlayerStatus) {
            utils.LOGD(TAG, "leave dealMediaPlayerError : ret = " + ret + ", mPlayerStatus = "
                    + mPlayerStatus);
            ret = true;
            return ret;
        }

        if (mbDealingError) {
            ret = true;
            utils.LOGD(TAG, "leave dealMediaPlayerError : mbDealingError is true");
            return ret;
        } else {
            mbDealingError = true;

            // Failover comes first. When another mirror loads, no error is reported to the
            // listener.
            if (PlayNextInMultiCDN()) {
                mbDealingError = false;
                ret = true;
                utils.LOGD(TAG, "leave dealMediaPlayerError : PlayNextInMultiCDN is true");
                return ret;
            }
            mbDealingError = false;
        }

        mPlayerStatus = 9;
        if (what == 1) {
            switch (extra) {
                case -5009:
                case Integer.MIN_VALUE:
                    utils.LOGD(TAG, "dealMediaPlayerError   download error");
                    // mErrorIndex 0 (no segment index from onInfo 706) selects 50200; any other
                    // index selects 50100.
                    mErrorCode = mErrorIndex == 0 ? 50200 : 50100;
                    mReport.setErrorCode(new String(String.format("%d,%d,%d",
                            mErrorCode, mErrorIndex, mErrorHttpCode)));
                    ret = true;
                    mPlayerStatus = 9;
                    notifyEvent(2, 6,
                            mPlayerStatus, what,
                            extra, mErrorIndex,
                            mErrorHttpCode, mErrorCode);
                    break;
                case -5010:
                    utils.LOGD(TAG, "dealMediaPlayerError    m3u8 parse error");
                    mErrorCode = 50202;
                    mReport.setErrorCode(new String(String.format("%d,%d,%d",
                            mErrorCode, mErrorIndex, mErrorHttpCode)));
                    ret = true;
                    mPlayerStatus = 9;
                    notifyEvent(2, 6,
                            mPlayerStatus, what,
                            extra, mErrorIndex,
                            mErrorHttpCode, mErrorCode);
                    break;
                case -5000:
                    utils.LOGD(TAG, "dealMediaPlayerError   timeout.....");
                    mErrorCode = mErrorIndex == 0 ? 50201 : 50101;
                    mReport.setErrorCode(new String(String.format("%d,%d,%d",
                            mErrorCode, mErrorIndex, mErrorHttpCode)));
                    ret = true;
                    mPlayerStatus = 9;
                    notifyEvent(2, 6,
                            mPlayerStatus, what,
                            extra, mErrorIndex,
                            mErrorHttpCode, mErrorCode);
                    break;
                // Other what-1 extras leave state 9 without an event or a close, and the method
                // returns false.
                default:
                    break;
            }
        } else if (what == 2) {
            // Also leaves state 9 without an event and returns false.
            utils.LOGD(TAG, "dealMediaPlayerError    video not support");
        } else if (-38 == what) {
            utils.LOGD(TAG, "dealMediaPlayerError    invalid operation.");
            ret = true;
        } else {
            if (what == 100) {
                utils.LOGD(TAG, "dealMediaPlayerError    Media server died");
            } else if (what == 200) {
                // Error 200 gives 50102 when extra is -1010 and 50103 for any other extra.
                switch (extra) {
                    case -1010:
                        mErrorCode = 50102;
                        break;
                    default:
                        mErrorCode = 50103;
                }
                mReport.setErrorCode(new String(String.format("%d,%d,%d",
                        mErrorCode, mErrorIndex, mErrorHttpCode)));
                ret = true;
                mPlayerStatus = 9;
                notifyEvent(2, 6,
                        mPlayerStatus, what,
                        extra, mErrorIndex, mErrorHttpCode,
                        mErrorCode);
            } else {
                utils.LOGD(TAG, "dealMediaPlayerError    unknown error");
            }

            // A media-server-died or unrecognised error still produces an error event, with 50299.
            if (!ret) {
                mErrorCode = 50299;
                mReport.setErrorCode(String.format("%d,%d,%d", mErrorCode, mErrorIndex, mErrorHttpCode));
                ret = true;
                mPlayerStatus = 9;
                notifyEvent(2, 6,
                        mPlayerStatus, what,
                        extra, mErrorIndex, mErrorHttpCode, mErrorCode);
            }

            close();
        }

        utils.LOGD(TAG, "leave dealMediaPlayerError : ret = " + ret + ", mPlayerStatus = "
                + mPlayerStatus);
        return ret;
    }

    /**
     * Proxy errors are passed on with param8 = 90000 + extra; for example, extra 12 gives 90012.
     */
    private boolean dealMediaProxyError(IMediaPlayerAdapter mp, int what, int extra) {
        utils.LOGD(TAG, "enter dealMediaProxyError");
        mPlayerStatus = 9;
        notifyEvent(2, 6,
                mPlayerStatus, what, extra, 0, extra,
                (90000 + extra));

        utils.LOGD(TAG, ("2,6," + mPlayerStatus + "," +
                what + "," + extra + ",0" +
                "," + extra + "," + (90000 + extra)));
        utils.LOGD(TAG, "leave dealMediaProxyError mPlayerStatus = " + mPlayerStatus);
        return true;
    }

    /**
     * An error during an ad item is reported only as an ad event. The playlist, state and failover
     * are left alone, and the method returns false.
     */
    public boolean onError(IMediaPlayerAdapter mp, int source, int what, int extra) {
        utils.LOGD(TAG, "enter onError(" + mp + ", " + source + ", " + what + ", " + extra + ")");
        boolean ret = false;

        if (ifAD()) {
            utils.LOGD(TAG, "Error playing ads\u3002");
            mAdPlayError = true;
            notifyAdEvent(9);
            return ret;
        }

        if (source == 0) {
            ret = dealMediaPlayerError(mp, what, extra);
        } else if (source == 1) {
            ret = dealMediaProxyError(mp, what, extra);
        }
        utils.LOGD(TAG, "leave onError : ret = " + ret + ", mPlayerStatus = " + mPlayerStatus);
        return ret;
    }

    /**
     * Handles the end of the current media. In playlist mode it advances to the next item, using
     * the preloaded player when there is one, or stops after the last item. A single URL moves
     * from state 3 to state 6.
     */
    public void onCompletion(IMediaPlayerAdapter mp) {
        utils.LOGD(TAG, "enter onCompletion(" + mp + ")");

        if ((3 == mPlayerStatus)
                || (4 == mPlayerStatus)
                || (2 == mPlayerStatus)) {
            if (isInM3UPlaylistMode()) {
                // Read before the index moves, so it describes the item that has just finished.
                boolean bIsAd = ifAD();
                boolean isAd = false;
                if (mM3UPlayIndex >= 0) {
                    mM3UPlayIndex++;
                    if (mM3UPlayIndex < mM3UPlaylist.size()) {
                        utils.LOGD(TAG, "playlist next play. mM3UPlayIndex=" + mM3UPlayIndex);
                        utils.LOGD(TAG, "playlist next play: BESTV_PLAYER_CONNECTING");
                        mPlayerStatus = 1;
                        try {
                            synchronized (this) {
                                if (mPlayer != null) {
                                    mPlayer.stopMP();
                                    mPlayer.releaseMP();
                                    mPlayer = null;
                                }
                            }
                        } catch (Throwable e) {
                            if (null != e) {
                                e.printStackTrace();
                            }
                        }

                        // Seek state belongs to the finished item and would otherwise distort
                        // getCurrentTime for the new one.
                        mSeeking = false;
                        mSeekTime = -1;
                        mSeeking_Playing = 0;

                        synchronized (this) {
                            if (mNextPlayer != null) {
                                mPlayer = mNextPlayer;
                                mCurUrl = mM3UPlaylist.get(mM3UPlayIndex).url;
                                mIsBSD = isBsdUrl(mCurUrl);
                                mbM3u8 = (mCurUrl.indexOf(".m3u8") != -1) ? true : false;
                                if (mSurfaceView != null) {
                                    mPlayer.setSurfaceViewMP(mSurfaceView);
                                }
                                if (mBookMark > 0 && !ifAD()) {
                                    mPlayer.setBookMark(mBookMark);
                                    mBookMark = 0;
                                }
                                mPlayer.playMP();
                                mNextPlayer = null;
                            } else {
                                mCurUrl = mM3UPlaylist.get(mM3UPlayIndex).url;
                                isAd = (mM3UPlaylist.get(mM3UPlayIndex).type == 0) ? true
                                        : false;
                                mIsBSD = isBsdUrl(mCurUrl);
                                mbM3u8 = (mCurUrl.indexOf(".m3u8") != -1) ? true : false;
                                mPlayer = setUrlInternal(mCurUrl, mIsBSD, isAd);
                                // mPlayer can be null here when setUrlInternal failed.
                                if (mPlayer != null) {
                                    if (mSurfaceView != null) {
                                        mPlayer.setSurfaceViewMP(mSurfaceView);
                                    }
                                    if (mBookMark > 0 && !ifAD()) {
                                        mPlayer.setBookMark(mBookMark);
                                        mBookMark = 0;
                                    }
                                    mPlayer.playMP();
                                }
                            }
                        }

                        // After a content item, the listener gets a playlist event for the new
                        // item. After an ad, it gets an ad-finished event unless that ad had
                        // already errored.
                        if (!bIsAd) {
                            notifyPlayListEvent(mPlayerStatus);
                        } else {
                            utils.LOGD(TAG, "Play AD complete. mAdPlayError=" + mAdPlayError);
                            if (mAdPlayError == false) {
                                notifyAdEvent(6);
                            } else {
                                mAdPlayError = false;
                            }
                        }
                    } else {
                        utils.LOGD(TAG, "playlist complete. mM3UPlayIndex=" + mM3UPlayIndex);
                        // stop() leaves playlist mode and ends in state 5; the completed state 6
                        // and its event follow.
                        stop();
                        if (9 != mPlayerStatus) {
                            mPlayerStatus = 6;
                            notifyEvent(mPlayerStatus, 0, 0, 0);
                        }
                    }
                }
            } else if (mPlayerStatus == 3) {
                mPlayerStatus = 6;
                notifyEvent(mPlayerStatus, 0, 0, 0);
            }
        } else if (9 != mPlayerStatus) {
            stop();
        }

        utils.LOGD(TAG, "leave onCompletion : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Moves connecting, buffering or playing to state 3. On the first prepare after play() it
     * records the load time, with a floor of 1000 ms. For example, a 600 ms load is stored as 1000
     * and a 2500 ms load as 2500.
     */
    public void onPrepared(IMediaPlayerAdapter mp) {
        if (1 == mPlayerStatus
                || 2 == mPlayerStatus
                || 3 == mPlayerStatus) {
            mPlayerStatus = 3;
            mCachePercentThread.setBuffering(false);

            if (mReport.mDStart == 0) {
                mReport.mLogReport.firstLoadintTime = 1000;
            } else if ((mReport.mDBuffered == 0) && (mReport.mLogReport.firstLoadintTime == 0)) {
                mReport.mDBuffered = SystemClock.elapsedRealtime();
                mReport.mLogReport.firstLoadintTime = (int) (mReport.mDBuffered - mReport.mDStart);
                if (mReport.mLogReport.firstLoadintTime < 1000) {
                    mReport.mLogReport.firstLoadintTime = 1000;
                }
            }
        }
    }

    public void onBufferingUpdate(IMediaPlayerAdapter mp, int percent) {
    }

    /**
     * A finished seek while buffering, playing or paused always leaves state 3.
     */
    public void onSeekComplete(IMediaPlayerAdapter mp) {
        utils.LOGD(TAG, "enter onSeekComplete(" + mp + ") : mPlayerStatus = " + mPlayerStatus);
        if (mPlayerStatus == 2
                || mPlayerStatus == 3
                || 4 == mPlayerStatus) {
            mPlayerStatus = 3;
        }
        utils.LOGD(TAG, "leave onSeekComplete : mPlayerStatus = " + mPlayerStatus);
    }

    public void onVideoSizeChanged(IMediaPlayerAdapter mp, int width, int height) {
        utils.LOGD(TAG,
                "enter onVideoSizeChanged(" + mp + ", " + width + ", " + height
                        + ") : mPlayerStatus = " + mPlayerStatus);
        utils.LOGD(TAG, "leave onVideoSizeChanged : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Playlist mode means a non-empty list. An empty fetch result therefore falls back to playing
     * a single URL.
     */
    private boolean isInM3UPlaylistMode() {
        return (mM3UPlaylist != null && !mM3UPlaylist.isEmpty());
    }

    private void clearM3UPlaylistMode() {
        if (isInM3UPlaylistMode()) {
            mM3UPlaylist.clear();
            mM3UPlaylist = null;
            mM3UPlayIndex = -1;
        }
    }

    /**
     * Used only after isInM3UPlaylistMode is true, because it dereferences mM3UPlaylist.
     */
    private boolean isValidM3UListIndex() {
        return (mM3UPlayIndex >= 0 && mM3UPlayIndex < mM3UPlaylist.size());
    }

    /**
     * Caller headers are added after the default entry, so a caller's own "player" key replaces
     * it. null keeps only the default.
     */
    public void setHeaders(Map<String, String> headers) {
        mHeaders.clear();
        mHeaders.put("player", "BesTVMediaPlayerJar");
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    /**
     * Starts loading in state 1 without playing. It does nothing while connecting, buffering,
     * playing or paused. With no URL ever set it reports error 50002 and sets mUrl to "".
     */
    public void preLoad() {
        utils.LOGD(TAG, "enter preLoad : mPlayerStatus = " + mPlayerStatus);
        if (3 == mPlayerStatus
                || 2 == mPlayerStatus
                || 1 == mPlayerStatus
                || 4 == mPlayerStatus) {
            utils.LOGD(TAG, "leave preLoad : do noting.");
            return;
        }

        if (mUrl == null) {
            utils.LOGD(TAG, "mUrl is null.");
            mUrl = "";
            mPlayerStatus = 9;
            mErrorCode = 50002;
            notifyEvent(2, 6,
                    mPlayerStatus, 0, 0, mErrorIndex, mErrorHttpCode, mErrorCode);
            return;
        }

        mPlayerStatus = 1;
        mCachePercentThread.setBuffering(true);
        try {
            synchronized (this) {
                if (mPlayer != null) {
                    mPlayer.preLoadMP();
                }
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
        utils.LOGD(TAG, "leave preLoad : mPlayerStatus = " + mPlayerStatus);
    }

    /**
     * Returns the current playlist item's relation_url, or null outside playlist mode.
     */
    public String getAdRelationURL() {
        String relation_url = null;
        if (isInM3UPlaylistMode() && isValidM3UListIndex()) {
            utils.LOGD(TAG, "relation_url =="
                    + mM3UPlaylist.get(mM3UPlayIndex).relation_url);
            relation_url = mM3UPlaylist.get(mM3UPlayIndex).relation_url;
        } else {
            utils.LOGD(TAG, "relation_url == null");
        }
        return relation_url;
    }

    /**
     * Sets up QoS with the context. With proxy type 1 it initialises the proxy stub; otherwise it
     * registers the storage receiver. The current player also gets the new context.
     */
    public void setContext(Context c) {
        mContext = c;

        mQosReporter.init(mContext);

        if (BesTVMediaPlayer.getProxyType() == 1) {
            utils.LOGD(TAG, "BesTVMediaPlayer.getProxyType() == 1");
            if (mServiceStub != null) {
                mServiceStub.init(c);
            }
        } else {
            if (mContext != null) {
                utils.LOGD(TAG, "***********registerReceiver() 1*************");
                // The receiver is registered only when the proxy type is not 1. Calling setContext
                // again replaces the earlier registration.
                unregisterBroadcastReceiver();
                mContext.registerReceiver(mBroadcastRec, initIntentFilter());
                mReceiverContext = mContext;
                utils.LOGD(TAG, "***********registerReceiver() 2*************");
            }
        }

        synchronized (this) {
            if (mPlayer != null) {
                mPlayer.setContext(c);
            }
        }
    }

    /**
     * Unregisters from the context used at registration. An IllegalArgumentException from
     * unregisterReceiver is printed and ignored.
     */
    private void unregisterBroadcastReceiver() {
        if (mReceiverContext != null) {
            try {
                mReceiverContext.unregisterReceiver(mBroadcastRec);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mReceiverContext = null;
        }
    }

    /**
     * Returns clone() of the freshly produced log, or null when that throws
     * CloneNotSupportedException.
     */
    public LogReport getLogReport() {
        LogReport lr = null;

        try {
            lr = mReport.produceLog().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return lr;
    }

    /**
     * Outside playlist mode, or with an invalid index, it returns true, so preloadNext builds
     * nothing in those cases.
     */
    private boolean isLast() {
        boolean ret = true;
        if (isInM3UPlaylistMode() && isValidM3UListIndex()) {
            if (mM3UPlayIndex >= mM3UPlaylist.size() - 1) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Remembers the view for players created later and attaches it to the current one. A null view
     * is ignored.
     */
    public void setSurfaceView(SurfaceView view) {
        if (view != null) {
            mSurfaceView = view;
            mSurfaceView.getHolder().addCallback(sc);

            try {
                synchronized (this) {
                    if (mPlayer != null) {
                        mPlayer.setSurfaceViewMP(view);
                    }
                }
            } catch (Throwable e) {
                if (null != e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setSurfaceHolder(SurfaceHolder sh) {
        if (sh != null) {
            try {
                synchronized (this) {
                    if (mPlayer != null) {
                        mPlayer.setSurfaceHolderMP(sh);
                    }
                }
            } catch (Throwable e) {
                if (null != e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isBSD() {
        return mIsBSD;
    }

    public boolean isSeeking() {
        return mSeeking;
    }

    private boolean PlayNextInMultiCDN() {
        boolean bIsSuccess = false;

        // Only support MediaPlayer
        if (!mIsBSD && mbMultiCDN && null != mMultiCDNUrls
                && mMultiCDNUrls.size() > mCurrentCDNIndex + 1
                && null != mPlayer) {
            // setIndexPlayUrl goes through setPlayUrl, which releases the failed player and builds
            // the new one.
            setIndexPlayUrl(mCurrentCDNIndex + 1);

            try {
                synchronized (this) {
                    if (mPlayer != null) {
                        if (mSurfaceView != null) {
                            mPlayer.setSurfaceViewMP(mSurfaceView);
                        }
                        mPlayer.playMP();
                    }
                    bIsSuccess = true;
                }
            } catch (Throwable e) {
                if (null != e) {
                    e.printStackTrace();
                }
            }
        }
        return bIsSuccess;
    }

    /**
     * Player-side events are passed on unchanged; the mp argument is not used.
     */
    @Override
    public void notifyEvent(IMediaPlayerAdapter mp, int param1, int param2, int param3, int param4,
            int param5, int param6, int param7, int param8) {
        notifyEvent(param1, param2, param3, param4, param5, param6, param7, param8);
    }

    /**
     * Clears per-playback speed, error and seek fields. stop() calls it after sending its state
     * event.
     */
    private void resetParam() {
        mPlayBitrate = 0;
        mDownloadSpeed = 0;
        mBufferredDataLen = 0;
        mErrorIndex = 0;
        mErrorHttpCode = 0;
        mErrorCode = 0;
        mSeeking = false;
        mSeekTime = -1;
        mSeeking_Playing = 0;

    }

    /**
     * Builds the player for the next playlist item ahead of time. onCompletion then swaps it in
     * instead of building one. It does nothing when one already exists or the current item is
     * last.
     */
    private void preloadNext() {
        boolean isAd = false;
        if (mNextPlayer == null && !isLast()) {
            utils.LOGD(TAG, "new next Player");
            String nextUrl = mM3UPlaylist.get(mM3UPlayIndex + 1).url;
            isAd = (mM3UPlaylist.get(mM3UPlayIndex + 1).type == 0) ? true : false;

            mNextPlayer = setUrlInternal(nextUrl, isBsdUrl(nextUrl), isAd);
            synchronized (this) {
                if (mNextPlayer != null) {
                    // A pending bookmark goes only to a next item of type 1 and is consumed there.
                    if (mBookMark > 0
                            && mM3UPlaylist.get(mM3UPlayIndex + 1).type == 1) {
                        mNextPlayer.setBookMark(mBookMark);
                        mBookMark = 0;
                    }
                    // With mPreloadNext set, the next player is preloaded; otherwise cacheMP is
                    // called on it instead.
                    if (mPreloadNext) {
                        mNextPlayer.preLoadMP();
                    } else {
                        mNextPlayer.cacheMP();
                    }
                }
            }
        }
    }

    /** Re-initializes the proxy service stub once external storage is mounted. */
    private final BroadcastReceiver mBroadcastRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null context or intent is ignored. Of the actions in the filter, only
            // ACTION_MEDIA_MOUNTED does any work.
            if (context != null && intent != null) {
                final String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    utils.LOGD(TAG, "SDCard has been laoded!");

                    if (mServiceStub != null) {
                        mServiceStub.init(context);
                    }
                }
            }
        }
    };

    /**
     * The filter matches the storage mount, unmount, remove, share, bad-removal and scanner
     * actions on the "file" data scheme, at high priority.
     */
    private IntentFilter initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addDataScheme("file");

        return intentFilter;
    }

    private boolean existSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true only for the one Build.BRAND and Build.BOARD pair compared here, ignoring case.
     * setPlayUrl uses it to decide mPreloadNext.
     */
    private boolean isBesTVBox() {
        boolean ret = false;
        // Preloading is enabled only for this brand and board pair.
        String brand = android.os.Build.BRAND;
        String board = android.os.Build.BOARD;
        if (brand.equalsIgnoreCase("BESTV")
                && board.equalsIgnoreCase("AMLOGIC-8726M3")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Sets the program name on the QoS event info when both the reporter and its event info exist.
     */
    public void setFilmName(String strFilmName) {
        utils.LOGD(TAG, "enter setFilmName (" + strFilmName + ")");

        if (mQosReporter != null && mQosReporter.eventInfo != null) {
            mQosReporter.eventInfo.setProName(strFilmName);
        }

        utils.LOGD(TAG, "leave setFilmName().");
    }

    /**
     * Download speed from the current player, or 0 without one.
     */
    protected int getServiceDownloadSpeed() {
        return mPlayer != null ? mPlayer.getDownloadSpeed() : 0;
    }

    /**
     * Lists ads in playlist order: the numeric code as a string when it is positive, otherwise
     * extCode.
     */
    public ArrayList<String> getAdList() {
        ArrayList<String> adList = new ArrayList<String>();
        for (int i = 0; i < mM3UPlaylist.size(); i++) {
            if (mM3UPlaylist.get(i).type == 0) {
                if (mM3UPlaylist.get(i).code > 0) {
                    adList.add(String.valueOf(mM3UPlaylist.get(i).code));
                } else {
                    adList.add(mM3UPlaylist.get(i).extCode);
                }
            }
        }
        return adList;
    }
}
