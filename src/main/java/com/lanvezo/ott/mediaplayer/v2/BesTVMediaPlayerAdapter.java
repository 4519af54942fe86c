/*
 * Wraps one player implementation, made by MediaPlayerFactory, behind a single control API:
 * callers give a plain URL, an M3U playlist URL or a list of CDN alternatives, then call preLoad,
 * play, pause, seekTo, stop and close. Each command first goes through PlayerStateMachine, which
 * returns the new state, or null to refuse the command. The adapter registers itself as every
 * player's event listener, so onPrepared, onInfo, onError and onCompletion drive the same state
 * machine, update mReport, and can move playback to the next playlist element, the next CDN URL or
 * a rebuilt player. Events for the application are packed into eight integers and queued on
 * mMPEventThread. mMediaPlayer and mNextMediaPlayer are read and replaced under the adapter's own
 * monitor, while most other fields are not locked. setPlayUrl hands whatever mContext and
 * mServiceStub hold at that moment to the factory, and destroy stops the event thread that the
 * constructor starts.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayerReport;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.MediaProxyServiceStub;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements IEventListenerMP because initMediaPlayer registers this adapter as the listener on
 * every player it builds, including the preloaded next player, so all player callbacks come back
 * into the methods below.
 */
public class BesTVMediaPlayerAdapter implements IEventListenerMP
{
    private final String TAG = "BesTVMediaPlayerAdapter";
    public static final String mVersion = "3.1.1";

    private Context mContext;
    /**
     * URL handed to the current player: the trimmed argument of setPlayUrl or, in playlist mode,
     * the current element's URL. handleThrowable checks its scheme to pick an error code, and
     * preLoad treats null as "no URL set".
     */
    private String mUrl;
    
    private IBesTVMPEventListener mEventListener = null;

    // 1 = transport through the media proxy service
    private int  mProxyType = 1;

    /**
     * Created by initMediaProxyService while mProxyType is 1 and passed to the factory for each
     * new player. It is uninit and set to null when the proxy type changes away from 1, and again
     * in destroy.
     */
    private MediaProxyServiceStub mServiceStub;
    
    /**
     * Player that receives every command. It is replaced under the adapter's monitor in
     * setPlayUrl, playNextInPlayList and onStartPlayerFailed, and set to null by close.
     */
    private IBesTVMediaPlayer mMediaPlayer = null;
    /**
     * Player for the next playlist element, built ahead of time by preloadNext. playNextInPlayList
     * promotes it instead of creating a fresh player, while setPlayUrl and stop release it and
     * drop the reference.
     */
    private IBesTVMediaPlayer mNextMediaPlayer = null;

    /**
     * Passed to setPlayUrlMP for every player. setIndexPlayUrl reuses it, so the multi-CDN
     * overloads must set it before delegating.
     */
    private boolean mIsLive = false;
    /**
     * Decides whether preloadNext calls preLoadMP or cacheMP on the next player. It is recomputed
     * from the device check in MediaPlayerUtils on every setPlayUrl.
     */
    private boolean mPreloadNext = false;
    
    /**
     * Playlist mode means this is non-null and isValid(). clearM3UPlaylistMode drops it only when
     * it is valid, so an invalid playlist object can stay referenced.
     */
    private M3UPlaylist mM3UPlaylist = null;
    /**
     * Private copy of the CDN URL list. mCurrentCDNIndex points at the URL now in use and is -1
     * before any is chosen.
     */
    private ArrayList<String> mMultiCDNUrls = null;
    private int    mCurrentCDNIndex = -1;
    /**
     * True only when more than one CDN URL was given, so a one-URL list never fails over. stop
     * clears it.
     */
    private boolean mbMultiCDN = false;

    private SurfaceView mSurfaceView = null;

    /**
     * Last percentage reported by onBufferingUpdate. getCachePercent asks the player directly
     * instead.
     */
    private int mCachePercent;
    /**
     * mErrorTSIndex and mErrorHttpCode are decoded from onInfo code 706, and mErrorCode is chosen
     * by the error handlers. All three fill params 6 to 8 of error events and are zeroed by
     * resetParam.
     */
    private int mErrorTSIndex = 0;
    private int mErrorHttpCode = 0;
    private int mErrorCode = 0;

    private PlayerStateMachine mStateMachine = null;

    /**
     * Set once a media-player error has been handled, so later errors for the same URL are
     * absorbed without another event or close. setPlayUrl clears it.
     */
    private boolean mbDealingError;
    /**
     * Last window set by setMediaPlayerWin. Only the player present at that call receives it.
     */
    private Rect mRect = null;
    /**
     * Always contains the "player" entry, because setHeaders re-adds it after clearing. Used by
     * every later initMediaPlayer.
     */
    private  HashMap<String, String> mHeaders;
    
    /**
     * Seek tracking used by updateCurTime. seekTo records the target, and updateCurTime clears the
     * fields, setting mSeekTime to -1.
     */
    private int mSeekTime = 0;
    private boolean mSeeking = false;
    private int mSeeking_Playing = 0;
    
    private BesTVMPEventThread mMPEventThread = null;

    /**
     * Result of PraseURLType for the URL now playing. 0 makes the factory's flag true, makes isBSD
     * return true and turns off CDN failover, and 2 narrows the updateCurTime tolerance.
     */
    private int  mVideoUrlType;
    /**
     * Start position for the next non-ad player that initMediaPlayer sets up. It is consumed there
     * and also cleared by resetParam.
     */
    private int mBookMark;
    /**
     * Both are filled by onInfo (codes 703 and 705) as the reported value divided by 1000.
     */
    private int mDownloadSpeed = 0;
    private int mPlayBitrate = 0;
    
    /**
     * Surface callback that setSurfaceView registers. Only surfaceChanged acts: it forwards the
     * new holder to whatever player is current at that moment.
     */
    private SurfaceHolder.Callback sc = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            utils.LOGD(TAG, "sc.surfaceChanged(). holder="+holder+"; width="+w
                    +"; height="+h);
            // Locks the adapter because mMediaPlayer can be swapped on another thread by
            // setPlayUrl or the playlist and CDN logic.
            synchronized (BesTVMediaPlayerAdapter.this) {
                if(mMediaPlayer != null) {
                    mMediaPlayer.setSurfaceHolderMP(holder);     
                }
            }
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            utils.LOGD(TAG, "sc.surfaceDestroyed()");
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            utils.LOGD(TAG, "sc.surfaceCreated()");            
        }
    };
        
    private BesTVMediaPlayerReport mReport = new BesTVMediaPlayerReport();
    
    /**
     * Puts the default "player" header in place and starts the event thread at once, so each
     * adapter owns a running thread until destroy calls stopThread.
     */
    public BesTVMediaPlayerAdapter()
    {        
        mHeaders = new HashMap<String, String>();
        mHeaders.put("player", "BesTVMediaPlayerJar");
        mStateMachine = new PlayerStateMachine();
        
        mMPEventThread = new BesTVMPEventThread(this);
        mMPEventThread.start();
    }

    /**
     * Runs destroy when the adapter is collected, so the event thread and proxy stub are also shut
     * down for callers that never called destroy.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroy();
    }
    
    public boolean isMultiCDN()
    {
        return mbMultiCDN;
    }

    public void setEventListener(IBesTVMPEventListener listener) 
    {
        utils.LOGD(TAG, "setEventListener(" + listener + ").");
        mEventListener = listener;
    }
    
    public IBesTVMPEventListener getEventListener() {
        return mEventListener;
    }

    /**
     * The proxy type is passed to the factory only when a player is created, so a change affects
     * later players, not the current one. Switching to 1 builds a stub with the current mContext;
     * any other value uninit's the existing stub.
     */
    public void setProxyType(int nType)
    {
        utils.LOGD(TAG, "setProxyType(" + nType + ").");
        mProxyType = nType;
        
        if (mProxyType == 1) {
            if (mServiceStub == null) {
                initMediaProxyService(mContext);
            }
        } else {
            if (mServiceStub != null) {
                mServiceStub.uninit();
                mServiceStub = null;
            }
        }
    }
    
    /**
     * When mProxyType is 1, each call builds and initialises a fresh stub in place of
     * mServiceStub. The context is also forwarded to an existing player, and it is used for every
     * player the factory creates afterwards.
     */
    public void setContext(Context c)
    {
        mContext = c;
        if (1 == mProxyType) {
            initMediaProxyService(c);
        }
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setContext(c);
            }            
        }
    }
    
    private void initMediaProxyService(Context c) {
        utils.LOGD(TAG, "initMediaProxyService");
        mServiceStub = new MediaProxyServiceStub();
        mServiceStub.init(c);
    }
    
    /**
     * Order matters: close queues the CLOSED event while the event thread still runs, the thread
     * is stopped next, and the proxy stub is released last.
     */
    public void destroy() {
        utils.LOGD(TAG, "enter destroy.");
        
        // close has already set mMediaPlayer to null, so the release call that follows finds no
        // player to release.
        close();
        release();
        mMPEventThread.stopThread();
        
        if (1 == mProxyType && mServiceStub != null) {
            mServiceStub.uninit();
            mServiceStub = null;
        }
        
        utils.LOGD(TAG, "leave destroy.");        
    }

    /**
     * Forces the state to CLOSED whatever it was, queues an event carrying that state value, then
     * releases the player and drops the reference. The event is queued before the release.
     */
    public void close() {
        utils.LOGD(TAG, "enter close : stateValue = " +  mStateMachine.getStateValue());

        mStateMachine.resetState(PlayerState.CLOSED);
        
        notifyEvent(mStateMachine.getStateValue(), 0, 0, 0);
        
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.releaseMP();
                mMediaPlayer = null;
            }
        }
        
        utils.LOGD(TAG, "leave close : stateValue = " +  mStateMachine.getStateValue());
    }
    
    /**
     * Releases the current player without clearing mMediaPlayer. Any Throwable is printed and
     * swallowed, so release never reports an error event.
     */
    public void release()
    {
        utils.LOGD(TAG, "enter release(): stateValue = " +  mStateMachine.getStateValue());
        
        try {
            releaseMediaPlayerImpl(mMediaPlayer);
        }  catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        
        utils.LOGD(TAG, "leave release.");        
    }

    /**
     * Plays as on-demand content: isLive is false.
     */
    public int setPlayUrl(String url)
    {
       return setPlayUrl(url, false);
    }
    
    public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        setHeaders(headers);
        return setPlayUrl(url, isLive);
    }

    /**
     * Replaces the whole header map, so headers from an earlier call do not carry over. A null map
     * leaves only the default entry, and only players initialised afterwards see the change.
     */
    public void setHeaders(Map<String, String> headers) {
        mHeaders.clear();
        mHeaders.put("player", "BesTVMediaPlayerJar");
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }
    
    /**
     * url must be non-null, since trim is called on it. For an M3U URL (type 1) the playlist is
     * fetched and, if it is valid, its current element replaces mUrl, its type replaces the URL
     * type, and an element of type 0 is played as an ad. An invalid playlist falls through with
     * type 1 and the original URL. The method returns -1 only when a valid playlist has no current
     * element; otherwise it returns 0.
     */
    public int setPlayUrl(String url, boolean isLive)
    {
        utils.LOGD(TAG, "enter setPlayUrl(" + url + "," + isLive + "). mBookMark = " + mBookMark);
        
        mIsLive = isLive;
        mPreloadNext= MediaPlayerUtils.isBesTVBox();
        int ret = 0;
        // Each new URL starts a fresh report, so onPrepared measures the first loading time again.
        mReport.reset();
        mbDealingError = false;
       
        
        mUrl = url.trim();
        
        boolean isAd = false;
        int type = MediaPlayerUtils.PraseURLType(url);
        // type 1 = M3U playlist
        if (type == 1) {
            if (mM3UPlaylist != null) {
                // Reuses the existing playlist object when there is one. Otherwise playlist mode
                // begins here.
                mM3UPlaylist.clear();   
            } else {
                mM3UPlaylist = new M3UPlaylist();    
            }  
            
            ArrayList<M3UElement> elements = MediaPlayerUtils.fetchPlaylist(mUrl);
            mM3UPlaylist.setM3UPlaylist(elements);
            
            if (mM3UPlaylist.isValid()) {
                M3UElement element = mM3UPlaylist.getCurPlayElement();
                if (element == null) {
                    // return error
                    return -1;
                }
                
                isAd = element.type == 0 ? true : false;
                type = MediaPlayerUtils.PraseURLType(element.url);
                mUrl = element.url;
            }
        } 
        mVideoUrlType = type;
        // Under the monitor, any preloaded next player is released, the current player is stopped
        // and released, and a new one is built and initialised, so no other thread sees a
        // half-replaced player.
        synchronized(this) {
            releaseMediaPlayerImpl(mNextMediaPlayer);
            mNextMediaPlayer = null;
            // This also resets the state to CLOSED, but only when a previous player existed.
            destoryMediaPlayer();
            // The factory's first flag is true only for URL type 0, the same case isBSD reports.
            mMediaPlayer = MediaPlayerFactory.newMediaPlayerImpl(mContext, type == 0 ? true : false, mProxyType, mServiceStub);
            initMediaPlayer(mMediaPlayer, mUrl, isAd);
        }

        utils.LOGD(TAG, "leave setPlayUrl : mUrl = " + mUrl);
        return  ret;
    }
    
    /**
     * Callers hold the adapter's monitor. The state is set to CLOSED before the player is touched,
     * stopMP runs only if the player is playing, and any Throwable is printed and swallowed so
     * replacement can go on.
     */
    private void destoryMediaPlayer() {
        try {
            if (mMediaPlayer != null) {
                mStateMachine.resetState(PlayerState.CLOSED);
                if (mMediaPlayer.isPlayingMP()) {
                    mMediaPlayer.stopMP();     
                }
                mMediaPlayer.releaseMP();
                mMediaPlayer = null;
            }
        }  catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Registers the adapter as the player's listener and hands over URL, headers, live flag and ad
     * flag. A positive bookmark is given only to a non-ad player and then cleared, so it is
     * applied once: ad players skip it and the first non-ad player initialised takes it.
     */
    private void initMediaPlayer(IBesTVMediaPlayer mediaPlayer, String url, boolean isAd) {
        utils.LOGD(TAG, "enter initMediaPlayer : url = " + url + " isAd" + (isAd ? "true" : "false") );
        if (mediaPlayer != null) {
            mediaPlayer.setOnEventListenerMP(this);
            mediaPlayer.setPlayUrlMP(url, mHeaders, mIsLive, isAd);
            if (mBookMark > 0  && isAd == false) {
                mediaPlayer.setBookMark(mBookMark);
                mBookMark = 0;
            }      
        }
        utils.LOGD(TAG, "leave initMediaPlayer.");    
    }
    
    /**
     * Playlist mode needs both an object and a valid playlist. Seek, ad queries, preloadNext and
     * completion handling all branch on this.
     */
    private boolean isInM3UPlaylistMode()
    {
        return mM3UPlaylist != null && mM3UPlaylist.isValid();
    }
    
    private void clearM3UPlaylistMode() {
        if (isInM3UPlaylistMode()) {
            mM3UPlaylist.clear();
            mM3UPlaylist = null;
        }  
    }
    
    /**
     * Clones the list, so later changes by the caller do not affect failover. Playback starts at
     * index 0. Returns -1 for a null or empty list, and otherwise the result of setIndexPlayUrl.
     */
    public int setMultiCDNPlayUrls(ArrayList<String> urls)
    {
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
            utils.LOGD(TAG, "leave setMultiCDNPlayUrls, return code=" + ret);
        } else {
            ret = -1;
            utils.LOGD(TAG, "leave setMultiCDNPlayUrls invaild parameter, return " + ret);
        }
        
        return ret;
    }

    /**
     * An index out of range returns -1 and changes nothing. Otherwise mCurrentCDNIndex is updated
     * after setPlayUrl, even when setPlayUrl returned -1.
     */
    private int setIndexPlayUrl(int index)
    {
        utils.LOGD(TAG, "enter setIndexPlayUrl : index = " + index);

        String url;
        int ret = -1;
        if (index >= 0 && mMultiCDNUrls != null && mMultiCDNUrls.size() > index) {
            url = mMultiCDNUrls.get(index);
            ret = setPlayUrl(url, mIsLive);
            mCurrentCDNIndex = index;
            utils.LOGD(TAG, "url=" + url + ",ret=" + ret + ",mCurrentCDNIndex=" + mCurrentCDNIndex);
        }
        
        utils.LOGD(TAG, "leave setIndexPlayUrl");
        return ret;
    }

    /**
     * mIsLive is set before delegating because setIndexPlayUrl passes mIsLive on to setPlayUrl.
     */
    public int setMultiCDNPlayUrls(ArrayList<String> urls , boolean isLive)
    {
        utils.LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls+ ", isLive=" + (isLive ? "true" : "false"));
        mIsLive = isLive;
        int ret = setMultiCDNPlayUrls(urls);
        
        utils.LOGD(TAG, "leave setMultiCDNPlayUrls, ");
        return ret;    
    }
    
    /**
     * Headers are replaced before delegating, so the first CDN player and every failover player
     * receive them.
     */
    public int setMultiCDNPlayUrls(ArrayList<String> urls, Map<String, String> headers, boolean isLive)  {
        utils.LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls + ",headers=" + headers +",isLive=" + (isLive ? "true" : "false"));
        mIsLive = isLive;
        setHeaders(headers);
        return setMultiCDNPlayUrls(urls);
    }
    
    /**
     * A null transition means play is not allowed in the current state, and nothing is touched.
     * Otherwise the stored surface view is attached, playback starts, the event thread is told
     * playback began, and mDStart is stamped for onPrepared's first-loading-time figure. A
     * Throwable moves the adapter to ERROR through handleThrowable.
     */
    public void play()
    {
        utils.LOGD(TAG, "enter play() : stateValue = " + mStateMachine.getStateValue());

        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_PLAY);
        if(state == null) {
            utils.LOGD(TAG, "the player state is invalid");
            return;
        }
                
        try {
            synchronized (this) {
                if (mMediaPlayer != null) {
                    if (mSurfaceView != null) {
                        mMediaPlayer.setSurfaceViewMP(mSurfaceView);  
                    }
                    mMediaPlayer.playMP();
                    mMPEventThread.startPlay();
                    mReport.mDStart = SystemClock.elapsedRealtime();
                }
            }        
        } catch (Throwable e) {
            handleThrowable(e);
        }
        
        utils.LOGD(TAG, "leave play() : stateValue = " + mStateMachine.getStateValue());
    }

    /**
     * Acts only when the transition yields PAUSED. It records the pause moment for unpause, counts
     * the pause and queues a state event. Other results leave the player untouched.
     */
    public void pause()
    {
        utils.LOGD(TAG, "enter pause : StateValue = " + mStateMachine.getStateValue());
        
        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_PAUSE);
        if(MediaPlayerUtils.isEqualState(state, PlayerState.PAUSED)) {
            try {
                synchronized (this) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pauseMP();
                    }
                }
                
                mReport.mDPause = SystemClock.elapsedRealtime();
                mReport.mLogReport.pauseCount++;
                notifyEvent(mStateMachine.getStateValue(), 0, 0, 0);
            } catch (Throwable e){
                handleThrowable(e);
            }
        } 

        utils.LOGD(TAG, "leave pause : StateValue = " + mStateMachine.getStateValue());
    }
    
    /**
     * Acts only when the transition yields PLAYING. The time since the pause is added to
     * pauseSumTime: a pause stamped at 10000 ms and an unpause at 13500 ms add 3500.
     */
    public void unpause()
    {
        utils.LOGD(TAG, "enter unpause : stateValue =" + mStateMachine.getStateValue());
        
        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_UNPAUSE);
        if (state != null && MediaPlayerUtils.isEqualState(state, PlayerState.PLAYING)) {
            try {
                synchronized (this) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.unpauseMP(); 
                    }
                }
                
                if (mReport.mDPause != 0) {
                    mReport.mLogReport.pauseSumTime += (int) (SystemClock.elapsedRealtime() - mReport.mDPause);
                    mReport.mDPause = 0;
                }
            } catch (Throwable e) {
                handleThrowable(e);
            }
        } 
        utils.LOGD(TAG, "leave unpause : stateValue = " + mStateMachine.getStateValue());
    }

    /**
     * Multi-CDN and playlist mode are cleared first, so a later completion or error cannot move
     * playback to another URL. Whatever the transition returns, the state is then forced to
     * STOPED, an event is queued and the error fields and bookmark are zeroed.
     */
    public void stop()
    {
        utils.LOGD(TAG, "enter stop : stateValue = " + mStateMachine.getStateValue());

        mbMultiCDN = false;
        clearM3UPlaylistMode();

        // The preloaded next player is stopped, released and cleared before the transition.
        stopMediaPlayerImpl(mNextMediaPlayer);
        mNextMediaPlayer = null;
        
        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_STOP);

        if (MediaPlayerUtils.isEqualState(state, PlayerState.STOPED)) {
            try {
                mReport.mDStop = SystemClock.elapsedRealtime();
                // The player is stopped and released only when the transition allowed STOPED.
                // mMediaPlayer keeps its reference here.
                stopMediaPlayerImpl(mMediaPlayer);
            } catch(IllegalStateException e) {
                utils.LOGD(TAG, "IllegalStateException happenned : e = " + e);
            } catch(Throwable e) {
                handleThrowable(e);
            }
        }
       
        mStateMachine.resetState(PlayerState.STOPED);
        notifyEvent(mStateMachine.getStateValue(), 0, 0, 0);
        
        resetParam();
       
        utils.LOGD(TAG, "leave stop : stateValue = " + mStateMachine.getStateValue());
    }
    
    private void resetParam() {
        mErrorTSIndex = 0;
        mErrorHttpCode = 0;
        mErrorCode = 0;
        mBookMark = 0;
    }
    
    /**
     * Stops and then releases the player under the monitor. The caller's reference is left as it
     * is, and a null player is ignored.
     */
    private void stopMediaPlayerImpl(IBesTVMediaPlayer player) {
        synchronized (this) {
            if (player != null) {
                player.stopMP();
                player.releaseMP();
            } 
        }
    }
    
    private void releaseMediaPlayerImpl(IBesTVMediaPlayer player) {
        synchronized (this) {
            if (player != null) {
                player.releaseMP();
            } 
        }
    }
    
    /**
     * A null view is ignored. The view is kept so that play, playNextInPlayList and
     * PlayNextInMultiCDN can attach it to later players, and the surface callback is added so
     * holder changes reach the current player.
     */
    public void setSurfaceView(SurfaceView view)
    {
        if(view != null) {
            mSurfaceView = view;
            mSurfaceView.getHolder().addCallback(sc);
             
            try {
                synchronized (this) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.setSurfaceViewMP(view);
                    }
                }     
            } catch (Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The holder goes to the current player only and is not stored, so a player created later does
     * not receive it.
     */
    public void setSurfaceHolder(SurfaceHolder sh)
    {
        if (sh != null) {
            try {
                synchronized (this) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setSurfaceHolderMP(sh); 
                    }
                } 
            } catch (Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Entry point for events raised by a player. The player argument is not used, and the eight
     * values are forwarded unchanged.
     */
    public void notifyEvent(IBesTVMediaPlayer mp, int param1, int param2, int param3, int param4, int param5, 
            int param6, int param7, int param8) {
        notifyEvent(param1, param2, param3, param4, param5, param6, param7, param8);
    }
    
    /**
     * Copies the eight values into one event object and only queues it. Delivery is left to
     * mMPEventThread, so this method does not wait for the listener.
     */
    private void notifyEvent(int param1, int param2, int param3, int param4, int param5, 
            int param6, int param7, int param8) {
        utils.LOGD(TAG, "enter notifyEvent : " + param1 + ", " + param2 + ", " + param3 + ", " +
                    param4 + ", " + param5 + ", " + param6 + 
                        ", " + param7 + ", " + param8);

        IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
        
        event.setParam1(param1);
        event.setParam2(param2);
        event.setParam3(param3);
        event.setParam4(param4);
        event.setParam5(param5);
        event.setParam6(param6);
        event.setParam7(param7);
        event.setParam8(param8);
        
        mMPEventThread.addEvent(event);
        
        utils.LOGD(TAG, "leave notifyEvent.");        
    }
    
    /**
     * Shorthand for a state event: param1 is 2 and param2 is 6, and callers pass the state value
     * as param3. For example, close sends (2, 6, state, 0, 0, 0, 0, 0).
     */
    public void notifyEvent(int param3, int param4, int param5, int param6) {
        notifyEvent(2, 6, 
                param3, param4, param5, param6, 0, 0);
    }

    /**
     * Sends a playlist event (2, 8, status, …) only in playlist mode. Params 4 to 8 come from the
     * current element: duration, type, code, the count of non-ad elements up to and including it,
     * and the seekable flag. If the element is null, those params keep the event's defaults.
     */
    private void notifyPlayListEvent(int status) {
        if(mM3UPlaylist != null) {
            utils.LOGD(TAG, "enter notifyM3UListEvent status " + status + ", M3UPlayIndex " +
                    mM3UPlaylist.getCurM3UIndex());

            if (!mM3UPlaylist.isValid()) {
                utils.LOGD(TAG, "leave notifyM3UListEvent not m3ulist. status "
                        + status + ", M3UPlayIndex " + mM3UPlaylist.getCurM3UIndex());
                return;
            }
            
            IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();

            event.setParam1(2);
            event.setParam2(8);
            event.setParam3(status);
            int playListIndex = mM3UPlaylist.getCurM3UIndex();
            M3UElement element = mM3UPlaylist.getPlayElement(playListIndex);
          
            if(null != element) {
                event.setParam4(element.duration);
                event.setParam5(element.type);
                event.setParam6(element.code);
                // count the non-ad elements up to the current one
                int nIndex = 0;
                // Example: element types [0, 1, 0, 1] with current index 3 give a count of 2, from
                // elements 1 and 3. Every index up to the current one must return an element,
                // since .type is read without a null check.
                for (int i = 0; i <= playListIndex; i++) {
                    if (0 != mM3UPlaylist.getPlayElement(i).type) {
                        nIndex++;
                    }
                }

                event.setParam7(nIndex);
                event.setParam8(element.seekable);
            }
            
            utils.LOGD(TAG, "notifyM3UListEvent(" + event.getParam1() + "," + event.getParam2() + "," + 
                    event.getParam3() + "," + event.getParam4() + "," + event.getParam5() + "," + 
                    event.getParam6() + "," + event.getParam7() + "," + event.getParam8() + ") ");
                        
            mMPEventThread.addEvent(event);
            
            utils.LOGD(TAG, "leave notifyM3UListEvent status " + status + ", M3UPlayIndex " +
                    mM3UPlaylist.getCurM3UIndex());            
        }
    }
    
    public void handleThrowable(Throwable e)
    {
        utils.LOGD(TAG, "enter handleThrowable : exception = " + e);

        if (e != null) {
            e.printStackTrace();
        }

        mErrorCode = 50299;

        if (mUrl != null) {
            if (mUrl.indexOf("http://") != 0) {
                mErrorCode = 50004;
            }
        } 

        mStateMachine.resetState(PlayerState.ERROR);

        if (e instanceof IllegalStateException) {
            notifyEvent(2, 6, 
                    mStateMachine.getStateValue(), 1, 
                    4, mErrorTSIndex, mErrorHttpCode, mErrorCode);
        } else {
            notifyEvent(2, 6, 
                    mStateMachine.getStateValue(), 1, 
                    5, mErrorTSIndex, mErrorHttpCode, mErrorCode);
        } 
                
        utils.LOGD(TAG, "leave handleThrowable.");        
    }
    
    /**
     * Turns position and size into a Rect of left, top, right and bottom: x=100, y=50, w=640,
     * h=360 gives Rect(100, 50, 740, 410).
     */
    public void setMediaPlayerWin(int x, int y, int w, int h) {
        utils.LOGD(TAG, "enter setMediaPlayerWin : x = " + x + ", y = " +y + ", w =" + w + ", h = " + h);
        
        mRect = new Rect(x,y,x+w,y+h);
        
        setDisplayRect(mRect);
    
        utils.LOGD(TAG, "leave setMediaPlayerWin");
    }

    private void setDisplayRect(Rect rect) {
        utils.LOGD(TAG, "enter setDisplayRect : rect = " + rect);
        
        try {
            synchronized (this) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplayRectMP(rect);
                }
            }
        } catch(Throwable t) {
            handleThrowable(t);
        }
        
        utils.LOGD(TAG, "leave setDisplayRect.");        
    }

    /**
     * The call returns once the seek has been issued. Completion arrives later through
     * onSeekComplete.
     */
    public void setSeekTimeAsync(int ms) {
        utils.LOGD(TAG, "enter setSeekTimeAsync(" + ms + ").");
        
        seekTo(ms);
        
        utils.LOGD(TAG, "leave setSeekTimeAsync.");        
    }
    
    /**
     * In playlist mode a non-seekable element refuses the seek before the state machine is
     * touched. Otherwise only a SEEKING transition reaches the player, and the target is recorded
     * only when a player exists.
     */
    private void seekTo(int ms) {
        utils.LOGD(TAG, "enter seekTo : ms = " + ms +", stateValue = " + mStateMachine.getStateValue());
        
        if (isInM3UPlaylistMode() && 
                !mM3UPlaylist.isSeekable(mM3UPlaylist.getCurM3UIndex())) {
            utils.LOGD(TAG, "in M3U playlist mode seekable flag is false, can not seek!");
            return;
        }
        
        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_SEEK);
        if (MediaPlayerUtils.isEqualState(state, PlayerState.SEEKING)) {
            try {
                synchronized (this) {
                    if (mMediaPlayer != null) {
                        mSeekTime = ms;
                        mMediaPlayer.seekToMP(ms);
                    }  
                }
            } catch(Throwable e) {
                handleThrowable(e);
            }
        } 
        
        utils.LOGD(TAG, "leave seekTo : stateValue = " + mStateMachine.getStateValue());
    }
    
    public String getUrl() {
        utils.LOGD(TAG, "enter getUrl(): url=" + mUrl);
        return mUrl;      
    }
    
    /**
     * Returns 0 when there is no player, or when the player throws; in that case handleThrowable
     * has also switched to ERROR.
     */
    public int getTotalTime()
    {
        utils.LOGD(TAG, "enter getTotalTime()");

        int ret = 0;
        try {
            synchronized (this) {
                if (mMediaPlayer != null) {
                    ret = mMediaPlayer.getTotalTimeMS();    
                } 
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
        
        utils.LOGD(TAG, "leave getTotalTime(), totalTime = " + ret);
        return ret;
    }

    /**
     * Returns the player's raw position. updateCurTime is not applied here.
     */
    public int getCurrentTime()
    {        
        utils.LOGD(TAG, "enter getCurrentTime mSeeking = " + mSeeking + ", mSeekTime = " + mSeekTime);
        
        int ret = 0;
        try {
            synchronized (this) {
                if (mMediaPlayer != null) {
                    ret = mMediaPlayer.getCurrentTimeMS();
                } 
            }
        } catch(Throwable e) {
            handleThrowable(e);
        }
        
        utils.LOGD(TAG, "leave getCurrentTime return " + ret);
        return ret;
    }
    
    /**
     * While seeking, a reported position far from the target is replaced by the target. Example
     * for type 2 (10 s tolerance), target 60000: a reported 45000 (15000 off) returns 60000, while
     * a reported 58000 counts as near. The third near reading clears the tracking. A target past
     * getTotalTime leaves the value and the tracking as they are.
     */
    private int updateCurTime(int curTime) {
        int ret = curTime;
        if (mSeeking && mSeekTime > 0) {
            if (mSeekTime <= getTotalTime()) {
                int interval = 0;
                if (mVideoUrlType == 2) {
                    interval = 10*1000;
                } else {
                    interval = 20*1000;  
                }
                
                if (Math.abs(ret - mSeekTime) > interval) {
                    ret = mSeekTime;
                } else {
                    if (++mSeeking_Playing > 2) {
                        mSeeking = false;
                        mSeekTime = -1;
                        mSeeking_Playing = 0;
                    }
                }
            }
        } else {
            mSeeking = false;
            mSeekTime = -1;
            mSeeking_Playing = 0;
        }
        
        return ret;
    }
    
    /**
     * Asks the player for its buffer percentage on each call and returns 0 when no player exists.
     */
    public  int getCachePercent()
    {
        utils.LOGD(TAG, "enter getCachePercent");

        int bufferPercent  = 0;
        synchronized(this) {
            if (mMediaPlayer != null) {
                bufferPercent = mMediaPlayer.getBufferPercent();
            }
        }
        
        utils.LOGD(TAG, "leave getCachePercent bufferPercent=" + bufferPercent);
        
        return bufferPercent;
    }

    /**
     * Reads the state value under the adapter's monitor; the value is not the PlayerState object
     * itself.
     */
    public int getPlayState()
    { 
        int playerState = 0;
        synchronized(this) {
            playerState = mStateMachine.getStateValue();
        }
        
        utils.LOGD(TAG, "enter getPlayState playState=" + playerState); 
        return playerState;
    }

    /**
     * Outside playlist mode this is always false, because only playlist elements carry an ad type.
     */
    public boolean ifAD()
    {
        utils.LOGD(TAG, "enter ifAD");
        
        boolean ret = false;
        if (isInM3UPlaylistMode()) {
            ret = mM3UPlaylist.isAD(mM3UPlaylist.getCurM3UIndex());
        } 
        
        utils.LOGD(TAG, "leave ifAD: ret = " + ret); 
        return ret;
    }
    
    public boolean isPlaying() {
        boolean ret = false;
        utils.LOGD(TAG, "enter isPlaying");
            
        try {
            synchronized(this) {
                if (mMediaPlayer != null) {
                    ret = mMediaPlayer.isPlayingMP();
                }
            }
        } catch (Throwable e) {
            handleThrowable(e);
        }
        
        utils.LOGD(TAG, "leave isPlaying, ret=" + ret);            
        return ret;
    }
    
    /**
     * Negative values are clamped to 0. The bookmark goes to the current player at once, even if
     * that player is an ad, and is also kept for the next non-ad player that initMediaPlayer sets
     * up.
     */
    public void setBookMark(int bookMark) {  
        utils.LOGD(TAG, "setBookMark : bookMark = " + bookMark);

        mBookMark = bookMark <= 0 ? 0 : bookMark;
        synchronized(this) {
            if (mMediaPlayer != null)  {
                mMediaPlayer.setBookMark(mBookMark);
            }
        }
        
        utils.LOGD(TAG, "leave setBookMark()");      
    }
    
    public int getBookMark() {
        utils.LOGD(TAG, "getBookMark : return " + mBookMark);
        return mBookMark;
    }
    
    /**
     * Only logs: the mode is neither stored nor forwarded, so get3DMode always returns 0.
     */
    public void set3DMode(int type) {
        utils.LOGD(TAG, "set3DMode is not implemented");
    }
    
    public int get3DMode() {
        utils.LOGD(TAG, "get3DMode is not implemented");
        return 0;
    }
    
    /**
     * Only logs: no looping flag is stored or passed to the player.
     */
    public void setLooping(boolean looping)
    {
        utils.LOGD(TAG, "enter  setLooping: looping = " + looping);
        
        utils.LOGD(TAG, "the looping is not implemented");
                
        utils.LOGD(TAG, "leave setLooping : mLooping = " + looping);      
    }
    
    /**
     * A null transition leaves everything as it was. If no URL was ever set, the state has already
     * moved: it is sent on with ACTION_URL_INVAILD, mUrl becomes an empty string and error 50002
     * is queued. Only a CONNECTING state reaches preLoadMP on the player.
     */
    public void preLoad(){
        utils.LOGD(TAG, "enter preLoad : stateValue = "
                + mStateMachine.getStateValue());

        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_PRELOAD);
        if (state == null) {
            utils.LOGD(TAG, "leave preLoad : do noting.");
            return;
        }
            
        if (mUrl == null) {
            utils.LOGD(TAG, "mUrl is null.");
            mUrl = "";
            mStateMachine.Transition(PlayerAction.ACTION_URL_INVAILD);
            mErrorCode = 50002;
            notifyEvent(2,
                     6,
                     mStateMachine.getStateValue(), 0, 0,  mErrorTSIndex,
                     mErrorHttpCode, mErrorCode);
            return;
        }
        
        if (MediaPlayerUtils.isEqualState(state, PlayerState.CONNECTING)) {
            try {
                synchronized (this) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.preLoadMP();
                    }
                }
            } catch (Throwable e) {
                handleThrowable(e);
            }
        }
        
        utils.LOGD(TAG, "leave preLoad : stateValue = " + mStateMachine.getStateValue());
    }
    
/**
 * Acts only in playlist mode, when no next player exists yet and the current element is not the
 * last, so repeated calls build at most one next player. The next player is set up for index + 1
 * and then either preloaded or only cached, depending on mPreloadNext.
 */
public void preloadNext(){
        
    	utils.LOGD(TAG, "Enter preloadNext");

        if (!isInM3UPlaylistMode()) {
        	utils.LOGD(TAG, "preloadNext is not in M3UPlaylistMode");
            return;
        }

        if ((mNextMediaPlayer == null) && !mM3UPlaylist.isLast()) {
        	utils.LOGD(TAG, "preloadNext new next Player");
        	M3UElement element =  mM3UPlaylist.getPlayElement(mM3UPlaylist.getCurM3UIndex()+1);
            if(element == null)
            {
            	utils.LOGD(TAG, "preloadNext: element is null");
            	return;
            }
            String nextUrl = element.url;
            boolean isAd = element.type == 0;
            // Unlike setPlayUrl, which uses PraseURLType, this factory flag comes from isBsdUrl on
            // the next element's URL.
            mNextMediaPlayer = MediaPlayerFactory.newMediaPlayerImpl(mContext, MediaPlayerUtils.isBsdUrl(nextUrl),
                    mProxyType, mServiceStub);
            if (mNextMediaPlayer != null) {
            	initMediaPlayer(mNextMediaPlayer, nextUrl, isAd);
                if (mPreloadNext)
                    mNextMediaPlayer.preLoadMP();
                else
                	mNextMediaPlayer.cacheMP();
            }
        }

        utils.LOGD(TAG, "leave preloadNext");

        return;
    }
    
    /**
     * Returns null unless playlist mode is on and the current element is an ad; otherwise it
     * returns that element's relation_url.
     */
    public String getAdRelationURL()
    {
        utils.LOGD(TAG, "enter getAdRelationURL : stateValue = " + mStateMachine.getStateValue());
        String url = null;

        if(isInM3UPlaylistMode() && mM3UPlaylist.isAD(mM3UPlaylist.getCurM3UIndex())) {
            M3UElement element = mM3UPlaylist.getCurPlayElement();
            if(element != null) {
                Log.i(TAG, "relation_url ==" + element.relation_url);
                url = element.relation_url;
            }    
        } else {
            Log.i(TAG, "relation_url == null");
        }
 
        return url;
    }
    
    /**
     * The playlist works out the remaining ad time from the player's current position, which means
     * a failing player also triggers handleThrowable here. Outside playlist mode the result is 0.
     */
    public int getADLeftTime()
    {     
        utils.LOGD(TAG, "enter getADLeftTime.");

        int adLeftTime = 0;

        if(isInM3UPlaylistMode()) {
           adLeftTime = mM3UPlaylist.getADLeftTime(getCurrentTime());
        }
        
        utils.LOGD(TAG, "enter getADLeftTime.adLeftTime=" + adLeftTime);
        return adLeftTime;
    }

    public int getADCurTime()
    {
        utils.LOGD(TAG, "enter getADCurTime.");

        int ADCurTime = 0;

        if(isInM3UPlaylistMode()) {
           ADCurTime = mM3UPlaylist.getADCurTime(getCurrentTime());
        }

        utils.LOGD(TAG, "leave getADCurTime. ADCurTime=" + ADCurTime);

        return ADCurTime;
    }

    public int getADTotalTime()
    {
        utils.LOGD(TAG, "enter getADTotalTime.");

        int adTotalTime = 0;

        if(isInM3UPlaylistMode()) {
           adTotalTime = mM3UPlaylist.getADTotalTime();
        }

        utils.LOGD(TAG, "leave getADTotalTime.adTotalTime=" + adTotalTime);
        return adTotalTime;
    }

    /**
     * Returns a clone, so the caller's copy does not change as playback goes on. Returns null if
     * cloning throws CloneNotSupportedException.
     */
    public LogReport getLogReport()
    {
        utils.LOGD(TAG, "enter getLogReport : stateValue = " + mStateMachine.getStateValue());

        LogReport lr = null;
        
        try {
            lr = mReport.produceLog().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
       
        utils.LOGD(TAG, "leave getLogReport");      

        return lr;
    }

    public boolean isBSD() {
        return mVideoUrlType == 0;
    }

    /**
     * The first loading time is taken only when the PREPARED transition yields PLAYING. Without a
     * play stamp it is 1000. Otherwise it is measured once per report and at least 1000: started
     * at 5000 and prepared at 5600 gives 600, raised to 1000, while prepared at 7200 gives 2200.
     */
    @Override
    public void onPrepared(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "enter onPrepared: stateValue=" + mStateMachine.getStateValue());

        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_PREPARED);

        if (MediaPlayerUtils.isEqualState(state, PlayerState.PLAYING)) {
            if (mReport.mDStart == 0) {
                mReport.mLogReport.firstLoadintTime = 1000;
            } else if (0 == mReport.mDBuffered && 0 == mReport.mLogReport.firstLoadintTime) {
                mReport.mDBuffered = SystemClock.elapsedRealtime();
                mReport.mLogReport.firstLoadintTime = (int) (mReport.mDBuffered - mReport.mDStart);
                if (mReport.mLogReport.firstLoadintTime < 1000) {
                    mReport.mLogReport.firstLoadintTime = 1000;
                }
            }

        }
    }

    /**
     * When the transition yields END, a playlist moves to its next element and a single URL just
     * reports the state. Any other result is treated as a stop.
     */
    @Override
    public void onCompletion(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "enter onCompletion(" + mp + ")");
        PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_COMPLETION);

        if (MediaPlayerUtils.isEqualState(state, PlayerState.END)) {
            if (isInM3UPlaylistMode()) {
                playNextInPlayList();
            } else {
                notifyEvent(mStateMachine.getStateValue(), 0, 0, 0);
            }
        } else {
            stop();
        }

        utils.LOGD(TAG, "leave onCompletion : stateValue = " + mStateMachine.getStateValue());
    }

    /**
     * At the last element, playlist mode ends, both players are stopped and the END state is
     * reported. Otherwise the index moves on by one, the preloaded player is promoted or a new one
     * is built, it is initialised with the next element and playing starts from a CLOSED state. A
     * playlist event follows only when the element that just finished was not an ad.
     */
    private void playNextInPlayList() {
        utils.LOGD(TAG, "Enter to playNextInPlayList");

        if (!isInM3UPlaylistMode()) {
            utils.LOGD(TAG, "playNextInPlayList: not in M3UPlaylistMode");
            return;
        }

        if (mM3UPlaylist.isLast()) {
            utils.LOGD(TAG, "playlist complete. m3uPlayListIndex="
                    + mM3UPlaylist.getCurM3UIndex());
            clearM3UPlaylistMode();
            
            stopMediaPlayerImpl(mNextMediaPlayer);
            stopMediaPlayerImpl(mMediaPlayer);
            notifyEvent(mStateMachine.getStateValue(), 0, 0, 0);
        } else {
            // Read before the index moves on, so it describes the element that just finished.
            boolean isAD = mM3UPlaylist.isAD(mM3UPlaylist.getCurM3UIndex());
            // 释放当前播放器；
            stopMediaPlayerImpl(mMediaPlayer);
            mStateMachine.resetState(PlayerState.CLOSED);
            // move to the next playlist element
            mM3UPlaylist.setCurM3UIndex(mM3UPlaylist.getCurM3UIndex() + 1);
            // reset Param;
            resetParam();
            M3UElement element = mM3UPlaylist.getCurPlayElement();
            if(null != element) {
                mUrl = element.url;
                int type = MediaPlayerUtils.PraseURLType(mUrl);
                synchronized(this) {
                    if (mNextMediaPlayer != null) {
                        // The promoted player was already initialised by preloadNext and is
                        // initialised again below with the same URL and the listener.
                        mMediaPlayer = mNextMediaPlayer;
                        mNextMediaPlayer = null;      
                    } else {
                        mMediaPlayer = MediaPlayerFactory.newMediaPlayerImpl(mContext, type == 0 ? true : false,
                                mProxyType, mServiceStub);
                    }
                    
                    if (mMediaPlayer != null) {
                        initMediaPlayer(mMediaPlayer, mUrl, mM3UPlaylist.isAD(mM3UPlaylist.getCurM3UIndex()));
                        if (mSurfaceView != null) {
                            mMediaPlayer.setSurfaceViewMP(mSurfaceView);  
                        }
                        // The transition result is not checked; playMP is called in any case.
                        mStateMachine.Transition(PlayerAction.ACTION_PLAY);
                        mMediaPlayer.playMP(); 
                    }
                }
            }
            
            if(!isAD) {
                notifyPlayListEvent(mStateMachine.getStateValue());
            }
        }
        utils.LOGD(TAG, "leave to playNextInPlayList");

    }

    /**
     * Fails over only for URL types other than 0, with multi-CDN on and a next index available.
     * Example: with 3 URLs at index 1 it moves to index 2; at index 2, 3 <= 3 returns false. The
     * replacement player is started directly, without a state transition, and true is returned
     * even if the factory gave no player.
     */
    private boolean PlayNextInMultiCDN()
    {
        if (mVideoUrlType == 0) {
            return false;
        }
        
        if (!mbMultiCDN || mMultiCDNUrls == null || (mMultiCDNUrls.size() <= (mCurrentCDNIndex + 1))) {
            return false;
        }
        
        // setPlayUrl also clears mbDealingError, so each CDN URL gets its own error handling.
        setIndexPlayUrl(mCurrentCDNIndex + 1);
        
        boolean ret = false;
        try {
            synchronized(this) {
                if (mMediaPlayer != null) {
                    if (mSurfaceView != null) {
                        mMediaPlayer.setSurfaceViewMP(mSurfaceView);  
                    }
                    mMediaPlayer.playMP();
                }
                ret = true;
            }        
        } catch(Throwable e) {
            handleThrowable(e);
        }
        
        return ret;
    }

    @Override
    public void onBufferingUpdate(IBesTVMediaPlayer mp, int percent) {

        utils.LOGD(TAG, "enter onBufferingUpdate(" + mp + ", " + percent + ")" + " : stateValue = "
                + mStateMachine.getStateValue());
        mCachePercent = percent;

        utils.LOGD(TAG, "leave onBufferingUpdate : percent = " + mCachePercent);
    }

    /**
     * Only the state machine is told; the seek tracking fields are left for updateCurTime to
     * clear.
     */
    @Override
    public void onSeekComplete(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "enter onSeekComplete(" + mp + ") : stateValue = " + mStateMachine.getStateValue());

        mStateMachine.Transition(PlayerAction.ACTION_SEEK_COMPLETE);

        utils.LOGD(TAG, "leave onSeekComplete : stateValue = " + mStateMachine.getStateValue());
    }

    @Override
    public void onVideoSizeChanged(IBesTVMediaPlayer mp, int width, int height) {
        utils.LOGD(TAG, "enter onVideoSizeChanged(" + mp + ", " + width + ", " + height + ") : stateValue = "
                + mStateMachine.getStateValue());

        utils.LOGD(TAG, "leave onVideoSizeChanged : stateValue = " + mStateMachine.getStateValue());
    }
    
    /**
     * Any source other than 0 or 1 returns false without touching state.
     */
    @Override
    public boolean onError(IBesTVMediaPlayer mp, int source, int what, int extra) {
        utils.LOGD(TAG, "enter onError(" + mp + ", " + source +", " + what + ", " + extra + ")");


        boolean deal = false;
        // source 0 = media player, 1 = media proxy
        if (source == 0) {
            deal = dealMediaPlayerError(mp, what, extra);
        } else if( source == 1) {
            deal = dealMediaProxyError(mp, what, extra);
        }
        
        utils.LOGD(TAG, "leave onError : ret = " + deal + ", playerStatus = " + mStateMachine.getStateValue());            

        return deal;
     }
    
    /**
     * CDN failover is tried first, so an error on a non-final CDN URL is absorbed without an event
     * or state change. After that, errors repeated after a handled one are absorbed, as are errors
     * the state machine refuses. For code 1 the extra is mapped by dealUnknownError; if it is not
     * mapped, nothing is closed. Other codes close the player, and all of them except -38 first
     * queue an error event with the current mErrorCode.
     */
    private boolean dealMediaPlayerError(IBesTVMediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "enter dealMediaPlayerError " + "playerStatus = " + mStateMachine.getStateValue() + ", "
                + "mErrorHttpCode= " + mErrorHttpCode);
            
        boolean deal = false;
        
        if (PlayNextInMultiCDN()) {
            deal = true;
            utils.LOGD(TAG, "leave dealMediaPlayerError : PlayNextInMultiCDN is true");
        }
        else if (mbDealingError) {
            deal = true;
            utils.LOGD(TAG, "leave dealMediaPlayerError : mbDealingError is true");
        } else {
            PlayerState oldState = mStateMachine.getState();
            PlayerState state = mStateMachine.Transition(PlayerAction.ACTION_ERROR);
            if (null == state) {
                deal = true;
                utils.LOGD(TAG, "leave dealMediaPlayerError : transation is error, oldState=" + oldState);
            } else {
                mbDealingError = true;

                if (what == 1) {
                    deal = dealUnknownError(what, extra);
                } else {
                    if (what == 100) {
                        utils.LOGD(TAG, "    Media server died");
                    } else if (what == 2) {
                        utils.LOGD(TAG, "    video not support");
                    } else if (what == -38) {
                        deal = true ;
                        utils.LOGD(TAG, "    invalid operation.");
                    } else {
                        utils.LOGD(TAG, "    unknown error");
                    }

                    if (!deal) {
                        notifyEvent(2,
                                 6,
                                 mStateMachine.getStateValue(), what, extra,  mErrorTSIndex,
                                 mErrorHttpCode, mErrorCode);
                        deal = true;
                    
                        // The report string starts with 0 rather than mErrorCode, followed by
                        // segment index and HTTP code.
                        mReport.setErrorCode(String.format("%d,%d,%d",  
                                0, mErrorTSIndex, mErrorHttpCode));
                    }
                    
                    close();
                }

                utils.LOGD(TAG, "leave dealMediaPlayerError " + "playerState = " + mStateMachine.getStateValue());
            }
        }
        
        return deal;
    }
    
    /**
     * Maps known extras to error codes; the digit that differs shows whether a segment index had
     * been reported. Example: extra -5000 with index 0 gives 50201, and after an onInfo 706 report
     * of index 3 gives 50101, with report text "50101,3,404" if the HTTP code was 404. Unmapped
     * extras return false with no event.
     */
    private boolean dealUnknownError(int what, int extra)
    {
        utils.LOGD(TAG, "enter dealUnknownError： " + "what=" + what + ",extra=" + extra);

        boolean bDeal = false;
        switch (extra) {
        // Integer.MIN_VALUE is handled the same as -5009.
        case -2147483648:
        case -5009:                      
            utils.LOGD(TAG, "   download error");
            mErrorCode = mErrorTSIndex == 0 ?
                    50200 : 50100;
            bDeal = true;
            break;
        case -5000:
            utils.LOGD(TAG, "    timeout.....");
            mErrorCode = mErrorTSIndex == 0 ? 50201
                    : 50101;
            bDeal = true;
            break;
        case 5010:
            utils.LOGD(TAG, "    m3u8 parse error");
            mErrorCode = 50202;
            bDeal = true;
            break;
        }
        
        if (bDeal) {
            mReport.setErrorCode(new String(String.format("%d,%d,%d", mErrorCode, mErrorTSIndex, mErrorHttpCode)));
            
            notifyEvent(2, 6, 
                    mStateMachine.getStateValue(), what, extra, mErrorTSIndex, mErrorHttpCode, mErrorCode);
        }

        utils.LOGD(TAG, "leave dealUnknownError： bDeal=" + bDeal);
        return bDeal;
    }
    
    /**
     * Always reports handled. The state is forced to ERROR and the event carries 0 as segment
     * index, the extra as param7 and 90000 + extra as param8: an extra of 404 gives 90404. The
     * player is then closed.
     */
    private boolean dealMediaProxyError(IBesTVMediaPlayer mp, int what, int extra) {
        utils.LOGD(TAG, "enter dealMediaProxyError");

        mStateMachine.resetState(PlayerState.ERROR);

        int playerStatus = mStateMachine.getStateValue();
        notifyEvent(2, 6, 
                playerStatus, what, extra, 0, extra, 90000 + extra);

        utils.LOGD(TAG, "2,6," + 
                playerStatus + "," + what + "," + extra  + ",0," + extra + ",90000" + extra);
        utils.LOGD(TAG, "leave dealMediaProxyError mPlayerStatus = " + playerStatus);
        
        close();
        
        return true;
    }

    /**
     * Always returns false. Proxy-sourced info is ignored, and buffering, speed, bitrate and
     * segment-error reports update state and mReport.
     */
    @Override
    public boolean onInfo(IBesTVMediaPlayer mp, int source, int what, int extra) {
        utils.LOGD(TAG, "enter OnInfo(" + mp + ", " + what + ", " + extra + ")" + ", PlayerState = "
                + mStateMachine.getStateValue());
        
        if (source == 1) {
            utils.LOGD(TAG, "onInfo invoked by SOURCE_MEDIAPROXY isn't supported");
        } else {
                if (what == 701) {
                    utils.LOGD(TAG, "enter NORMAL_BUFFER_START" + " PlayerState=" + mStateMachine.getStateValue());
                    PlayerState state = mStateMachine.getState();
                    // A buffering period is counted once, and not while seeking: a second start
                    // before the matching end, or a start during a seek, adds no count.
                    if(0 == mReport.mDBuffering && !MediaPlayerUtils.isEqualState(state, PlayerState.SEEKING)) {
                           mReport.mLogReport.loadingCount++;
                           mReport.mDBuffering = SystemClock.elapsedRealtime();
                    }
                    
                    mStateMachine.Transition(PlayerAction.ACTION_BUFFER_START);
                    utils.LOGD(TAG, "leave NORMAL_BUFFER_START" + " PlayerState=" + mStateMachine.getStateValue());
                } else if(what == 702) {
                    utils.LOGD(TAG, "enter NORMAL_BUFFER_END" + " PlayerState=" + mStateMachine.getStateValue());
                    mStateMachine.Transition(PlayerAction.ACTION_BUFFER_END);
                    if(0 != mReport.mDBuffering) {
                        mReport.mLogReport.loadingType = 1;
                        // Example: a start stamped at 20000 and an end at 21500 add 1500 ms to
                        // loadingTime.
                        mReport.mLogReport.loadingTime += (int) (SystemClock.elapsedRealtime() - mReport.mDBuffering);
                        mReport.mDBuffering = 0;
                    }
                    
                    utils.LOGD(TAG, "leave NORMAL_BUFFER_END" + " PlayerState=" + mStateMachine.getStateValue());
                } else if(what == 703) {
                    utils.LOGD(TAG, "enter DOWNLOAD_SPEED" + " PlayerState=" + mStateMachine.getStateValue());
                    mDownloadSpeed = extra / 1000;
                    mReport.setDownloadSpeed(mDownloadSpeed);
                    utils.LOGD(TAG, "leave DOWNLOAD_SPEED downloadSpeed=" + mDownloadSpeed);
                } else if(what == 705) {
                    utils.LOGD(TAG, "enter PLAY_BITRATE" + " PlayerState=" + mStateMachine.getStateValue());
                    mPlayBitrate = extra / 1000;
                    mReport.setPlayBitrate(mPlayBitrate);
                    utils.LOGD(TAG, "leave PLAY_BITRATE playBitrate=" + mPlayBitrate);
                } else if (what == 706) {
                    // segment error: low 16 bits http code, high bits segment index
                    utils.LOGD(TAG, "enter PLAY_BITRATE" + " PlayerState=" + mStateMachine.getStateValue());
                    mErrorHttpCode = 0xFFFF & extra;
                    // Example: extra 197012 (3 << 16 plus 404) gives HTTP code 404 and segment
                    // index 3. The shift keeps the sign, so a negative extra gives a negative
                    // index.
                    mErrorTSIndex  = extra >> 16;
                    utils.LOGD(TAG, "leave PLAY_BITRATE mErrorHttpCode=" + mErrorHttpCode + ",mErrorTSIndex=" + mErrorTSIndex);
                } else if (what == 707) {
                    utils.LOGD(TAG, "BUFFFER_DATA_LEN bufferlen=" + extra);
                }
        }

        return false;
    }
    
    public int getDownloadSpeed(){
        return mDownloadSpeed;
    }
    
    public int getPlayBitrate() {
        return mPlayBitrate;
    }
    
    /**
     * Returns the reference without locking; the player can be replaced or released right after
     * the call.
     */
    public IBesTVMediaPlayer getCurPlayer() {
        return mMediaPlayer;
    }

    /**
     * Rebuilds the player for the same URL with proxy type 0, so the retry bypasses the proxy, and
     * keeps the URL type and ad flag. Any bookmark not yet consumed is applied again by
     * initMediaPlayer.
     */
    @Override
    public void onStartPlayerFailed(IBesTVMediaPlayer mp) {
        utils.LOGD(TAG, "enter onStartPlayerFailed");
        PlayerState state = mStateMachine.getState();
        
        synchronized(this) {
        
            destoryMediaPlayer();

            mMediaPlayer = MediaPlayerFactory.newMediaPlayerImpl(mContext, mVideoUrlType == 0, 
                    0, mServiceStub);
            
            boolean isAd = false;
            if (mM3UPlaylist != null) {
                // A playlist object that is present but invalid is still asked for the ad flag
                // here.
                isAd = mM3UPlaylist.isAD(mM3UPlaylist.getCurM3UIndex());   
            }
            
            initMediaPlayer(mMediaPlayer, mUrl, isAd);
        }
        
        // Playback restarts only if the state was BUFFERING or PLAYING. destoryMediaPlayer()
        // resets the state to CLOSED only when it releases a player, so this state is read before
        // that reset.
        if (MediaPlayerUtils.isEqualState(state, PlayerState.BUFFERING) || 
                MediaPlayerUtils.isEqualState(state, PlayerState.PLAYING)) {
            play();
        }

        utils.LOGD(TAG, "leave onStartPlayerFailed");        
    }
}
