/*
 * Wraps the platform MediaPlayer so callers drive playback through IMediaPlayerAdapter, while the
 * stream is fetched directly, through a P2P service reached via mServiceStub, or through a shared
 * local media proxy for m3u8 URLs. setPlayUrlMP registers the proxy first. preLoadMP and playMP
 * then either act at once or, while P2P data is still loading, record the request in mP2PStatus so
 * the P2P success or fail callback can carry it out later. Preparation and play requests meet in
 * afterPrepared and toPlay through mPreloadStatus, which lets a stream be prepared silently and
 * started only when play is asked. Player events update timings in mReport, go on to the
 * OnEventListenerMP, and buffering, seek and stop timings are sent as comma-separated lines
 * through reportNetRequestToKernel.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.ott.mediaproxy.MediaProxyService;
import com.obrilor.p2p.service.ILoadP2PCallBack;
import com.obrilor.p2p.service.INotifyP2PCallBack;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor registers this object as every listener of the superclass, so each player
 * callback passes through this class before it reaches mOnEventListenerMP.
 */
public class MediaPlayerAdapter extends MediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		IMediaPlayerAdapter {
	
	/**
	 * States of silent preparation: Preparing is set by toPreload, Prepared once preparation or a
	 * seek finishes while preloading, Playing when play is asked while still preparing, and Played
	 * only while startMP runs inside afterPrepared or toPlay. None means ordinary playback.
	 */
	public static  class PreloadStatus{
		public static final int None 	         = 6001;
		public static final int Preparing        = 6002;
		public static final int Prepared 	     = 6003;
		public static final int Playing 	     = 6004;
		public static final int Played         	 = 6005;
	}
	
	private static final String TAG = "MediaPlayerAdapter";
	
	private OnEventListenerMP	mOnEventListenerMP   = null;

	private SurfaceView         mSurfaceView         = null;
	private SurfaceHolder       mSurfaceHolder       = null;
	private Rect				mRect                = null;
	private String              mUrl                 = null;
	private String              mProxyUrl            = null;
	private HashMap<String,String> mHeaders          = null;
	private boolean	            mIsLive              = false;
	private boolean	            mIsAd                = false;
	private Context             mContext             = null;
	private int                 mBookMarkMS          = 0;

	private int					mDownloadSpeed       = 0;
	private int					mPlayRate            = 0;
	private int                 nTimes               = 0;
	private boolean             mbSeeking            = false;
	private BesTVMediaPlayerReport mReport           = null;
	
	/**
	 * An Integer compared with == against int constants, so each comparison unboxes and compares
	 * values.
	 */
	private Integer             mPreloadStatus        = PreloadStatus.None;
	/**
	 * Holds what was asked while P2P data loads: P2PToPreload and P2PToPlay are acted on later by
	 * dealLoadP2PDataSuccess or dealLoadP2PDataFail.
	 */
	private LoadP2pData         mP2PStatus           = LoadP2pData.None;
	/**
	 * Guards mPreloadStatus and mP2PStatus across player callbacks, caller threads and P2P service
	 * callbacks.
	 */
	private final Object        mStatusLock          = new Object();

	// 0: no proxy, 1: fun (P2P) proxy, 2: local media proxy
	private int					mProxyType           = 1;
	/**
	 * When null in P2P mode, registerProxy falls back to the direct URL, and
	 * reportNetRequestToKernel sends nothing.
	 */
	private MediaProxyServiceStub mServiceStub       = null;
	
	/**
	 * Static, so every adapter in local proxy mode shares one instance, created by
	 * createMediaProxyService.
	 */
	private static MediaProxyService mMediaProxyService = null;
	/**
	 * Refreshed only by getTaskInfo, and set back to 0 on any error, so getBufferPercent returns a
	 * cached value.
	 */
	private int					mCachePercent        = 0;
	
	/**
	 * Hash id from the P2P service or client id from the local proxy; it keys mMPCallbacks and
	 * tags reports, and null means nothing is registered.
	 */
	private String              mCurrentProxyId       = null;
	
	/**
	 * The static service callbacks carry only a hash id, so this map leads them back to the
	 * adapter. Weak references keep it from holding adapters alive, and all access synchronizes on
	 * the map itself.
	 */
	static Map<String, WeakReference<MediaPlayerAdapter>> mMPCallbacks = new HashMap<String, WeakReference<MediaPlayerAdapter>>();
	
	public static enum LoadP2pData {
		None, P2PLoading, P2PToPreload, P2PToPlay, P2PLoaded , P2PPlayed
	}
	
	
	
	/**
	 * proxyType picks the mode described at mProxyType; it may still drop to 0 later when
	 * registerProxy or dealLoadP2PDataFail fall back to the direct URL.
	 */
	public MediaPlayerAdapter(Context context, int proxyType, MediaProxyServiceStub proxyService) {
		utils.LOGD(TAG, "call MediaPlayerAdapter");

		mContext = context;
		mProxyType = proxyType;
		mServiceStub = proxyService;
		
		if (mProxyType == 2) {
			createMediaProxyService();
		}
		
		mReport       = new BesTVMediaPlayerReport();
		setOnBufferingUpdateListener(this);
		setOnCompletionListener(this);
		setOnPreparedListener(this);
		setOnErrorListener(this);
		setOnInfoListener(this);
		setOnSeekCompleteListener(this);
		setOnVideoSizeChangedListener(this);
	}
	
	/**
	 * Returns the shared local proxy, creating it on the first call only.
	 */
	static MediaProxyService createMediaProxyService() {
		if (null == mMediaProxyService) {
			mMediaProxyService = new MediaProxyService();
		}
		return mMediaProxyService;
	}

	/**
	 * Headers are sent only when a Context is set; without one the plain URL overload is used and
	 * the headers are dropped. Any failure is passed to handleThrowable, which resets the player.
	 */
	private void setDataSourceMP(String url, Map<String, String> headers, boolean bKeepLastFrame) throws IOException {
		utils.LOGD(TAG, "enter setMPDataSource(" + url + ", " + headers + ") mContext = " + mContext);
		mUrl = url;

		try {
			if (null != headers  &&  !headers.isEmpty()) {
				if (null == mContext) {
					utils.LOGD(TAG, "setMPDataSource. this.mContext == null");
					super.setDataSource(url);
				} else {
					Uri uri = Uri.parse(mUrl);
					super.setDataSource(mContext, uri, headers);
				}
			} else {
				utils.LOGD(TAG, "super.setDataSource");
				super.setDataSource(url);
			}
		} catch (Throwable e) {
			handleThrowable(e);
		}

		utils.LOGD(TAG, "leave setMPDataSource.");
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		boolean ret = false;
		
		if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
			
			// The report is sent before the timing check, so every buffering start is logged, even
			// repeats within one stall.
			reportNetRequestToKernel("tplay", "MEDIA_INFO_BUFFERING_START");
			
			// Only the first BUFFERING_START of a stall records its start time. loadingCount
			// counts stalls only after the first load has finished (firstLoadintTime not 0) and
			// only outside a seek.
			if (0 == mReport.mDBuffering) {
				if ((0 != mReport.mLogReport.firstLoadintTime)
					&& (!mbSeeking) ) 
				{
					mReport.mLogReport.loadingCount++;
				}
				
				mReport.mDBuffering = SystemClock.elapsedRealtime();
			}
		}
		if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
			utils.LOGD(TAG, "mReport.mDBuffering=" + mReport.mDBuffering);
			
			reportNetRequestToKernel("tplay", "MEDIA_INFO_BUFFERING_END");
			
			// Example: a stall stamped at 5000 ms and ended at 6200 ms adds 1200 to loadingTime
			// and sends "1200|1|" as "stuck" once the first load is done, or as "fbuffer" before
			// it. The 1 marks a wait that ended; stopMP sends 0 for one cut short.
			if (0 != mReport.mDBuffering) {
				int loadingTime = (int) (SystemClock.elapsedRealtime() - mReport.mDBuffering);
				mReport.mLogReport.loadingTime += loadingTime;
				mReport.mDBuffering = 0;
				
				utils.LOGD(TAG, "mReport.mLogReport.firstLoadintTime=" + mReport.mLogReport.firstLoadintTime);
				if (0 != mReport.mLogReport.firstLoadintTime)
				{
					reportNetRequestToKernel("stuck", loadingTime+"|1|");
				}else{
					reportNetRequestToKernel("fbuffer", loadingTime+"|1|");
				}
			}
		}
		
		// The return value is the listener's answer, or false when no listener is set.
		if (null != mOnEventListenerMP) {
			ret = mOnEventListenerMP.onInfo(this, 0, what, extra);
		}
		return ret;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean ret = false;
		
		// The player is reset only when a listener exists, but the cached buffer percent is
		// cleared either way.
		if (null != mOnEventListenerMP) {
			resetMP();
			ret = mOnEventListenerMP.onError(this, 0, what, extra);
		}
		
		mCachePercent = 0;
		
		return ret;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (null != mOnEventListenerMP) {
			mOnEventListenerMP.onCompletion(this);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		utils.LOGD(TAG, "enter onPrepared(" + mp + ")");
		
		reportNetRequestToKernel("tplay", "MEDIA_ON_PREPARED");
		
		mReport.mLogReport.loadingType = 1;
		// mDStart is stamped only by playMP, so a player prepared without it gets a fixed 1000 ms
		// first-load time. Otherwise the time is measured once, with a 1000 ms floor: started at
		// 10000 and prepared at 10400 gives 400, raised to 1000; prepared at 12500 gives 2500.
		if (0 == mReport.mDStart) {
			mReport.mLogReport.firstLoadintTime = 1000;
		} else {
			if ((0 == mReport.mDBuffered)
					&& (0 == mReport.mLogReport.firstLoadintTime)) {
				mReport.mDBuffered = SystemClock.elapsedRealtime();
				mReport.mLogReport.firstLoadintTime = (int) (mReport.mDBuffered - mReport.mDStart);
				if (mReport.mLogReport.firstLoadintTime < 1000) {
					// buffering < 1s, we will make it as 1s.
					mReport.mLogReport.firstLoadintTime = 1000;
				}

			}
		}

		// Runs before the listener is told, so the bookmark seek and any start have already begun
		// when onPrepared reaches the caller.
		afterPrepared();

		if (null != mOnEventListenerMP) {
			mOnEventListenerMP.onPrepared(this);
		}
		utils.LOGD(TAG, "leave onPrepared.");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// mDSeek is stamped by the first seek of a run only, so the delay reported covers the
		// whole run up to this completion; clearing it lets the next seek start a new measure.
		if (mReport.mDSeek > 0) {
			mReport.mDSeekComplete = SystemClock.elapsedRealtime();
			reportNetRequestToKernel("dbuffer", mReport.mDSeekComplete - mReport.mDSeek+"|1|");
			mReport.mDSeek = 0;
		}
		mbSeeking = false;
		// Preload state is checked under the shared status lock. In None or any
		// playing state the seek result resumes playback. A preload still Preparing becomes
		// Prepared and stays paused until playMP calls toPlay.
		synchronized(mStatusLock) {
			utils.LOGD(TAG,"onSeekComplete : mPreloadStatus = " + mPreloadStatus);
			if (mPreloadStatus == PreloadStatus.None) {
				mp.start();
			} else if (mPreloadStatus == PreloadStatus.Preparing) {
				mPreloadStatus = PreloadStatus.Prepared;
			} else if (mPreloadStatus == PreloadStatus.Prepared) {
			} else {
				mp.start();
			}
		}

		if (null != mOnEventListenerMP) {
			mOnEventListenerMP.onSeekComplete(this);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (null != mOnEventListenerMP) {
			mOnEventListenerMP.onVideoSizeChanged(this, width, height);
		}
	}
	
	@Override
	public void setContext(Context context) {
		mContext = context;
		
		if (null != mServiceStub) {
			mServiceStub.startP2P(false);
		}
	}

	/**
	 * The listener gets onError with what 2 and extra 4 for IllegalStateException or 5 for
	 * anything else, the player is reset, then a further onError with extra 99 follows. Every path
	 * resets the player, even without a listener.
	 */
	private void handleThrowable(Throwable e) {
		utils.LOGD(TAG, "enter handleThrowable : exception = " + e);
		if (null != e) {
			e.printStackTrace();
		}
		if (e instanceof IllegalStateException) {
			if (null != mOnEventListenerMP) {
				mOnEventListenerMP.onError(this, 0, 2, 4);
			}
			resetMP();
		} else {
			if (null != mOnEventListenerMP) {
				mOnEventListenerMP.onError(this, 0, 2, 5);
			}
			resetMP();
		}
		if (null != mOnEventListenerMP) {
			mOnEventListenerMP.onError(this, 0, 2, 99);
		}
		utils.LOGD(TAG, "leave handleThrowable.");
	}
	
	@Override
	public void setPlayUrlMP(String url, HashMap<String, String> headers, boolean isLive, boolean isAd) {
		utils.LOGD(TAG, "enter setPlayUrlMP(" + url + "),isLive = " + isLive);
		if (url != null) {
			mReport.reset();
			mUrl = url;
			mHeaders = headers;
			mIsLive = isLive;
			mIsAd = isAd;
			registerProxy();
			utils.LOGD(TAG, "leave setPlayUrlMP()");
		}
	}
	
	@Override
	public void setDisplay(SurfaceHolder sh) {
		super.setDisplay(sh);
	}

	@Override
	public void setDisplayRectMP(final Rect rt) {
		mRect = rt;
		if (null != mRect && null != mSurfaceView) {
			mSurfaceView.post(new Runnable() {
				@Override
				public void run() {
					Object layoutParams = mSurfaceView.getLayoutParams();
					if (layoutParams instanceof android.widget.LinearLayout.LayoutParams) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
						lp.leftMargin = mRect.left;
						lp.topMargin = mRect.top;
						lp.width = mRect.width();
						lp.height = mRect.height();
						utils.LOGD(TAG, "    call setLayoutParams : " + lp + ", rect=" + mRect);
						mSurfaceView.setLayoutParams(lp);
					} else if (layoutParams instanceof android.widget.FrameLayout.LayoutParams) {
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
						lp.leftMargin = mRect.left;
						lp.topMargin = mRect.top;
						lp.width = mRect.width();
						lp.height = mRect.height();
						utils.LOGD(TAG, "    call setLayoutParams : " + lp + ", rect=" + mRect);
						mSurfaceView.setLayoutParams(lp);
					}
				}
			});
		} else {
			utils.LOGD(TAG, "(null == mRect) || (null == mSurfaceView)");
		}
	}

	@Override
	public void setSurfaceViewMP(SurfaceView view) {
		mSurfaceView = view;
	}
	
	@Override
	public void preLoadMP() {
		utils.LOGD(TAG, "enter preLoadMP()");
		// With no URL, nothing is prepared and mUrl becomes an empty string.
		if (null == mUrl) {
			utils.LOGD(TAG, "mUrl is null.");
			mUrl = "";
		} else {
			// In P2P mode, preparation waits for P2P data: done now if already loaded, otherwise
			// recorded as P2PToPreload for the load callback. In any other P2P state nothing
			// happens.
			if (isFunProxy()) {
				synchronized (mStatusLock) {
					if (mP2PStatus == LoadP2pData.P2PLoaded) {
						toPreload();
					} else if (mP2PStatus == LoadP2pData.P2PLoading) {
						mP2PStatus = LoadP2pData.P2PToPreload;
					}
				}
			} else {
				toPreload();
			}
			utils.LOGD(TAG, "leave preLoad. ");
		}
	}
	
	@Override
	public void playMP() {
		utils.LOGD(TAG, "enter playMP()");
		if (null == mUrl) {
			utils.LOGD(TAG, "mUrl is null.");
			mUrl = "";
			utils.LOGD(TAG, "leave play : Url is null. ");
		} else {
			// Stamped before any branch, so onPrepared measures the first-load time from this
			// call, including the P2P wait.
			mReport.mDStart = SystemClock.elapsedRealtime();
			
			if (isFunProxy()) {
				synchronized (mStatusLock) {
					// A pending preload becomes a pending play, so the load callback runs toPlay,
					// which handles the preload states. In None or P2PPlayed state this branch
					// does nothing.
					if (mP2PStatus == LoadP2pData.P2PToPreload) {
						mP2PStatus = LoadP2pData.P2PToPlay;
					} else if (mP2PStatus == LoadP2pData.P2PLoaded) {
						toPlay();
					} else if (mP2PStatus == LoadP2pData.P2PLoading) {
						mP2PStatus = LoadP2pData.P2PToPlay;
					}
				}
			} else {
				toPlay();
			}
			utils.LOGD(TAG, "leave playMP");
		}
	}

	@Override
	public void setOnEventListenerMP(OnEventListenerMP listener) {
		mOnEventListenerMP = listener;
	}
	
	@Override
	public void setBookMark(int bookMarkMS) {
		utils.LOGD(TAG, "setBookMark(" + bookMarkMS + ")");
		mBookMarkMS = bookMarkMS;
	}

	@Override
	public void setSurfaceHolderMP(SurfaceHolder sh) {
		mSurfaceHolder = sh;
	}
	
	@Override
	public void unpauseMP() {
		utils.LOGD(TAG, "enter unpauseMP");
		
		try {
			start();
			if (mReport.mDPause != 0) {
				mReport.mLogReport.pauseSumTime += (int) (SystemClock.elapsedRealtime() - mReport.mDPause);
				mReport.mDPause = 0;
			}
		} catch (Throwable e) {
			handleThrowable(e);
		}
		utils.LOGD(TAG, "leave unpauseMP");
	}

	@Override
	public void seekToMP(int seekTimeMS) {
		utils.LOGD(TAG, "enter seekToMP : ms = " + seekTimeMS);
		if (mReport.mDSeek == 0) {
			mReport.mDSeek = SystemClock.elapsedRealtime();
		}
		mbSeeking = true;
		try {
			seekTo(seekTimeMS);
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}
		
		utils.LOGD(TAG, "leave seekToMP");
	}

	@Override
	public void stopMP() {
		utils.LOGD(TAG, "enter stopMP");

		boolean needReport = true;
		try {
			synchronized(mStatusLock) {
				if(mPreloadStatus == PreloadStatus.Preparing || mPreloadStatus == PreloadStatus.Prepared) {
					needReport = false;
				}
				// Both status fields go back to None before stop, so no later prepared or seek
				// callback starts playback.
				mPreloadStatus = PreloadStatus.None;
			}
			synchronized(mStatusLock) {
				mP2PStatus = LoadP2pData.None;
			}
			stop();
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);

			utils.LOGD(TAG, "leave stopMP");

			needReport = false;
		} catch (Throwable e) {
			handleThrowable(e);
			utils.LOGD(TAG, "leave stopMP");

			needReport = false;
		}
		
		mReport.mDStop = SystemClock.elapsedRealtime();

		
		// A stall or seek still open at stop is reported with 0 in place of 1, and a stall takes
		// precedence over a seek.
		if (mReport.mDBuffering > 0) {
			if (0 == mReport.mLogReport.firstLoadintTime) {
				reportNetRequestToKernel("fbuffer", mReport.mDStop - mReport.mDBuffering+"|0|");
			} else {
				reportNetRequestToKernel("stuck",   mReport.mDStop - mReport.mDBuffering+"|0|");
			}
		} else if (mReport.mDSeek > 0) {
			reportNetRequestToKernel("dbuffer", mReport.mDStop - mReport.mDSeek+"|0|");
		}
		
		if(needReport) {
			// The summary log is built from everything mReport gathered since setPlayUrlMP reset
			// it.
			String log = mReport.produceLog().toStringByFloatMS();
			utils.LOGD(TAG, "stop : the Log to Kenerl is [" + log + "]");
			reportNetRequestToKernel("tplay", log);
		}

		utils.LOGD(TAG, "leave stopMP");
	}

	@Override
	public void pauseMP() {
		utils.LOGD(TAG, "enter pauseMP");
		
		try {
			// Pausing is counted and timed only when the player is actually playing, so repeated
			// calls do not inflate pauseCount.
			if (isPlaying()) {
				pause();
				mReport.mDPause = SystemClock.elapsedRealtime();
				mReport.mLogReport.pauseCount++;
			}
		} catch (Throwable e) {
			handleThrowable(e);
		}
		utils.LOGD(TAG, "leave pauseMP");
	}
	
	@Override
	public void releaseMP() {
		utils.LOGD(TAG, "enter releaseMP");
		try {
			release();
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}
		stopProxy();
		tryReleaseSystemResourceLeak();
		utils.LOGD(TAG, "leave releaseMP.");
	}
	
	@Override
	public void cacheMP() {
		utils.LOGD(TAG, "enter cacheMP");
		try {
			// Only local proxy mode with a registered client does anything; other modes return
			// without effect.
			if ((mProxyType == 2) && (null != mMediaProxyService) && (null != mCurrentProxyId)) {
				mMediaProxyService.cache(mCurrentProxyId);
			}
		} catch (Throwable e) {
			handleThrowable(e);
		}
		utils.LOGD(TAG, "leave cacheMP.");
	}
	
	@Override
	public int getCurrentTimeMS() {
		int ret = 0;
		try {
			ret = getCurrentPosition();
		} catch (Throwable e) {
			handleThrowable(e);
		}
		return ret;
	}

	@Override
	public int getTotalTimeMS() {
		int ret = 0;
		
		// Polling the duration also refreshes P2P task statistics, so this getter drives the
		// updates behind getBufferPercent and the 703 and 705 events.
		getTaskInfo();
		
		try {
			ret = getDuration();
		} catch (Throwable e) {
			handleThrowable(e);
		}
		return ret;
	}

	@Override
	public int getBufferPercent() {
		return mCachePercent;
	}

	@Override
	public boolean isPlayingMP() {
		boolean ret = false;
		try {
			ret = isPlaying();
		} catch (Throwable e) {
			handleThrowable(e);
		}
		return ret;
	}
	
	private void getTaskInfo() {
		try {
			// The counter runs 1 to 10 and wraps to 0 on the eleventh call, so the service is
			// queried once every eleven calls. Parse or remote failures are ignored, leaving the
			// previous values.
			if (++nTimes > 10) {
				nTimes = 0;
			}
	
			if ((0 == nTimes) && (mServiceStub != null) && (null != mCurrentProxyId)) {
				mDownloadSpeed = Integer.parseInt(mServiceStub.getTaskInfo(mCurrentProxyId, "downloadSpeed"));
				mPlayRate = Integer.parseInt(mServiceStub.getTaskInfo(mCurrentProxyId, "playRate"));
				mCachePercent = Integer.parseInt(mServiceStub.getTaskInfo(mCurrentProxyId, "downloadProgress"));
				// Speed and rate are divided by 1000 before going into the report, for example
				// 2500000 becomes 2500.
				mReport.setDownloadSpeed(mDownloadSpeed / 1000);
				mReport.setPlayBitrate(mPlayRate / 1000);
				if (null != mOnEventListenerMP) {
					// 703: download speed, 705: play rate
					mOnEventListenerMP.onInfo(this, 0, 703, mDownloadSpeed);
					mOnEventListenerMP.onInfo(this, 0, 705, mPlayRate);
				}
			}
		} catch (Throwable e) {
		}
	}

	private void afterPrepared() {
		utils.LOGD(TAG, "enter afterPrepared. mBookMarkMS = " + mBookMarkMS);
		
		// A stored bookmark is sought before starting and then cleared, so it applies only once;
		// onSeekComplete later sees the same preload state.
		if (mBookMarkMS > 0) {
			seekToMP(mBookMarkMS);
			setBookMark(0);
		}
		try {
			synchronized(mStatusLock) {
				utils.LOGD(TAG, "afterPrepared : mPreloadStatus = " + mPreloadStatus);
				// None starts at once; Preparing becomes Prepared and waits for playMP; Playing
				// means play was asked during preparation, so playback starts with the surface
				// attached; Played is cleared.
				if (mPreloadStatus == PreloadStatus.None) {
					startMP(false);
				} else if (mPreloadStatus == PreloadStatus.Preparing) {
					mPreloadStatus = PreloadStatus.Prepared;
				} else if (mPreloadStatus == PreloadStatus.Prepared) {
				} else if (mPreloadStatus == PreloadStatus.Playing) {
					mPreloadStatus = PreloadStatus.Played;
					startMP(true);
					mPreloadStatus = PreloadStatus.None;
				} else if (mPreloadStatus == PreloadStatus.Played) {
					mPreloadStatus = PreloadStatus.None;
				}
			}
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}
		
		utils.LOGD(TAG, "leave afterPrepared");
	}
	
	private void startMP(boolean bPreload) {
		utils.LOGD(TAG, "enter startMP : bPreLoad = " + bPreload);
		try {
			// An already playing player is left alone. The display is attached when a rect was
			// set, or for a preload, since toPreload prepared with no display.
			if (!isPlaying()) {
				utils.LOGD(TAG, "mRect=" + mRect);
				if (null != mRect) {
					if (null != mSurfaceView) {
						setDisplay(mSurfaceView.getHolder());
					} else if (null != mSurfaceHolder) {
						setDisplay(mSurfaceHolder);
					} else {
						utils.LOGD(TAG, "startMP. mSurfaceView is null.");
					}
					setDisplayRectMP(mRect);
				}
				
				if (bPreload) {
					if (null != mSurfaceView) {
						setDisplay(mSurfaceView.getHolder());
					} else if (null != mSurfaceHolder) {
						setDisplay(mSurfaceHolder);
					} else {
						utils.LOGD(TAG, "startMP. mSurfaceView is null.");
					}
				}
				start();
			}
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}
		utils.LOGD(TAG, "leave startMP");
	}
	
	private boolean isFunProxy() {
		return (mProxyType == 1);
	}
	
	private void registerProxy() {
		utils.LOGD(TAG, "in registerProxy(). mProxyType = " + mProxyType);
		if (mProxyType == 0) {
			mProxyUrl = mUrl;
		} else if (isFunProxy()) {
			if (!mUrl.toLowerCase().startsWith("http://")) {
				mProxyType = 0;
				mProxyUrl = mUrl;
				utils.LOGD(TAG, "the url is not http");
			} else {
				synchronized(mStatusLock) {
					// Set before the stub checks; if a check fails, mProxyType becomes 0, so
					// preLoadMP and playMP no longer consult this status.
					mP2PStatus = LoadP2pData.P2PLoading;
				}

				// Each failing step falls back to mode 0 with the original URL. Because mProxyType
				// stays 0, later URLs set on this adapter also go direct.
				if (null != mServiceStub) {
					if (!mServiceStub.isServiceBound()) {
						mProxyType = 0;
						mProxyUrl = mUrl;
						utils.LOGD(TAG, "the Proxy Service is not running.");
					} else if (!mServiceStub.registerCallback(mILoadP2PCallBack)) {
						mProxyType = 0;
						mProxyUrl = mUrl;
						utils.LOGD(TAG, "registerCallback return false.");
					} else if (!mServiceStub.registerNotifyCallback(mNotifyP2PCallBack)) {
						mProxyType = 0;
						mProxyUrl = mUrl;
						utils.LOGD(TAG, "registerNotifyCallback return false.");
					} else {
						mCurrentProxyId = mServiceStub.getHashId(mUrl);
						if (null == mCurrentProxyId) {
							mProxyType = 0;
							mProxyUrl = mUrl;
							utils.LOGD(TAG, "mCurrentProxyId == null");
						} else {
							// The adapter is entered in mMPCallbacks before the P2P play starts,
							// so a load callback arriving at once can already find it.
							attachMP(mCurrentProxyId, this);

							utils.LOGD(TAG, "mHeaders = " + mHeaders + " mCurrentProxyId  = [" + mCurrentProxyId + "]");
							
							if (!mServiceStub.executeP2pPlay(mUrl, null, mIsLive, mHeaders, mIsAd)) {
								mProxyType = 0;
								mProxyUrl = mUrl;
								utils.LOGD(TAG, "executeP2pPlay return false.");
							}
						}
					}
				} else {
					mProxyType = 0;
					mProxyUrl = mUrl;
					utils.LOGD(TAG, "mServiceStub == null");
				}
			}
		} else if (mProxyType == 2) {
			// Registration in local proxy mode happens once per adapter; a second call keeps the
			// first client and its local URL.
			if (null != mCurrentProxyId && null != mProxyUrl) {// registered
				utils.LOGE(TAG, "has registered, so return");
				return;
			}
			
			mProxyUrl = mUrl;
			// Only URLs containing ".m3u8" go through the local proxy; others, or a failed or
			// refused registration, play the original URL.
			if (mUrl.indexOf(".m3u8") != -1) {
				try {
					mCurrentProxyId = mMediaProxyService.registerClient(mUrl, mHeaders, mContext);
					utils.LOGD(TAG, "mCurrentProxyId=" + mCurrentProxyId);
					if (null == mCurrentProxyId) {
						utils.LOGE(TAG, "the proxy donot support the url[ " + mUrl + "]");						
					} else {
						mProxyUrl = mMediaProxyService.getLocalPlayurl(mCurrentProxyId);
					}
				} catch (Throwable e) {
					utils.LOGE(TAG, "mMediaProxyService.registerClient error");
					e.printStackTrace();
					mProxyUrl = mUrl;
				}
			}
		} else {
			mProxyUrl = mUrl;
		}
	}
	
	private void stopProxy() {
		// The shared static callbacks are unregistered only once no adapter remains in
		// mMPCallbacks, since every adapter uses the same two callback objects.
		if (mProxyType != 0) {
			if (isFunProxy()) {
				if ((null != mServiceStub) && (null != mCurrentProxyId)) {
					detachMP(mCurrentProxyId);
					if(mMPCallbacks.size()==0){
						mServiceStub.unregisterNotifyCallback(mNotifyP2PCallBack);
						mServiceStub.unregisterCallback(mILoadP2PCallBack);
					}
					mServiceStub.deleteTask(mCurrentProxyId);
					utils.LOGD(TAG, "stop.............(" + mCurrentProxyId + ")");
					mCurrentProxyId = null;
				}
			} else if (mProxyType == 2) {
				if ((null != mCurrentProxyId) && (null != mMediaProxyService)) {
					mMediaProxyService.deleteClient(mCurrentProxyId);
					mCurrentProxyId = null;
				}
			}
		}
	}

	/**
	 * A pending preload is completed instead of preparing again: Preparing becomes Playing so
	 * afterPrepared starts it, and Prepared starts at once. None and Played fall through to a full
	 * set-source and prepareAsync.
	 */
	private void toPlay() {
		utils.LOGD(TAG, "enter toPlay : mBookMarkMS = " + mBookMarkMS);
		mP2PStatus = LoadP2pData.P2PPlayed;
		try {
			synchronized(mStatusLock) {
				if (mPreloadStatus == PreloadStatus.None) {
				} else if (mPreloadStatus == PreloadStatus.Preparing) {
					mPreloadStatus = PreloadStatus.Playing;
					utils.LOGD(TAG, "enter toPlay() PreloadStatus.Playing");
					return;
				} else if (mPreloadStatus == PreloadStatus.Prepared) {
					if (mBookMarkMS > 0) {
						// Calls seekTo directly instead of seekToMP, so this seek is not timed or
						// reported.
						seekTo(mBookMarkMS);
						setBookMark(0);
					}
					mPreloadStatus = PreloadStatus.Played;
					startMP(true);
					mPreloadStatus = PreloadStatus.None;
					utils.LOGD(TAG, "enter toPlay() PreloadStatus.Played");
					return;
				} else if (mPreloadStatus == PreloadStatus.Played) {
					mPreloadStatus = PreloadStatus.None;
				}
			}
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}

		try {
			setLooping(false);
			setDataSourceMP(mProxyUrl, mHeaders, true);
			
			if (null != mSurfaceView) {
				setDisplay(mSurfaceView.getHolder());
			} else if (null != mSurfaceHolder) {
				setDisplay(mSurfaceHolder);
			} else {
				utils.LOGD(TAG, "play : mSurfaceView is null.");
			}
			prepareAsync();
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}
		utils.LOGD(TAG, "leave toPlay()");
	}
	
	private void toPreload() {
		utils.LOGD(TAG, "enter toPreload()");
		synchronized(mStatusLock) {
			mPreloadStatus = PreloadStatus.Preparing;
		}

		try {
			setLooping(false);
			setDataSourceMP(mProxyUrl, mHeaders, true);
			// Prepares with no display so nothing is drawn; startMP attaches the surface when play
			// is requested.
			setDisplay(null);
			prepareAsync();
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}
		utils.LOGD(TAG, "leave toPreload()");
	}
	 
	/**
	 * Sends "hash,tag,log", with "_ad" added to the tag for ad playback and the literal "null"
	 * when no id is registered. Example: id abc, tag stuck, log "1200|1|" gives
	 * "abc,stuck,1200|1|".
	 */
	private void reportNetRequestToKernel(String tag, String log){
		if (null != mServiceStub){
			String hash="null";
			if(mCurrentProxyId !=null){
				hash = mCurrentProxyId;
			}
			if(mIsAd){
				mServiceStub.reportNetRequestToKernel(hash+","+tag+"_ad,"+log);
			}else{
				mServiceStub.reportNetRequestToKernel(hash+","+tag+","+log);
			}
		}
	}
	
	private void dealNotifyP2PError(String what, String extra){
		if (null != mOnEventListenerMP) {
			int type = 0;
			// Defaults of 0 and 200 stay when a value does not parse; if only extra fails, the
			// parsed type is kept. The second onError argument is 1 here, while player errors pass
			// 0.
			int httpCode = 200;
			try{
				type = Integer.parseInt(what);
				httpCode = Integer.parseInt(extra);
			}catch (NumberFormatException e){
				utils.LOGD(TAG, "onError, NumberFormatException = " + e.toString());
			}
			mOnEventListenerMP.onError(this, 1, type , httpCode);
		}
		mCachePercent = 0;
	}

	/**
	 * Like the load callback below, it looks the adapter up under the map lock but calls it after
	 * releasing the lock; an unknown or collected adapter is ignored.
	 */
	private static INotifyP2PCallBack mNotifyP2PCallBack = new INotifyP2PCallBack.Stub(){
		@Override
		public void onError(String hashid, String what, String extra)
				throws RemoteException {
			utils.LOGD(TAG, "Enter onError(hashid="+hashid+",what="+what+",extra="+extra+")");
			MediaPlayerAdapter callback = null;
			if(mMPCallbacks != null){
				synchronized(mMPCallbacks){
					if(hashid != null && mMPCallbacks.containsKey(hashid)){
						WeakReference<MediaPlayerAdapter> adapterRef = mMPCallbacks.get(hashid);
						if (null != adapterRef) {
							callback = adapterRef.get();
						}
					}
				}
			}
			if (null != callback) {
				callback.dealNotifyP2PError(what, extra);
			}
			utils.LOGD(TAG, "Leave onError*********");
		}
	};

	private static ILoadP2PCallBack mILoadP2PCallBack = new ILoadP2PCallBack.Stub() {
		@Override
		public void loadP2PDataSuccess(String privateFspUrl, String hashId, String loacalPlayUrl) throws RemoteException {
			utils.LOGD(TAG, "mILoadP2PCallBack LoadP2PDataSuccess privateFspUrl=" + privateFspUrl
					+ " \n hashId=" + hashId + " \n loacalPlayUrl=" + loacalPlayUrl);
			MediaPlayerAdapter callback = null;
			if(mMPCallbacks != null){
				synchronized(mMPCallbacks){
					if(hashId != null && mMPCallbacks.containsKey(hashId)){
						WeakReference<MediaPlayerAdapter> adapterRef = mMPCallbacks.get(hashId);
						if (null != adapterRef) {
							callback = adapterRef.get();
						}
					}
				}
			}
			if (null != callback) {
				callback.dealLoadP2PDataSuccess(privateFspUrl, loacalPlayUrl);
			}
		}
		
		@Override
		public void loadP2PDataFail(String failDetail, String hashId, String originPlayUrl) throws RemoteException{
			utils.LOGD(TAG, "mILoadP2PCallBack loadP2PDataFail failDetail=" + failDetail + ", playUrl=" + originPlayUrl);
			MediaPlayerAdapter callback = null;
			if(mMPCallbacks != null){
				synchronized(mMPCallbacks){
					if(hashId != null && mMPCallbacks.containsKey(hashId)){
						WeakReference<MediaPlayerAdapter> adapterRef = mMPCallbacks.get(hashId);
						if (null != adapterRef) {
							callback = adapterRef.get();
						}
					}
				}
			}
			if (null != callback) {
				callback.dealLoadP2PDataFail(failDetail, originPlayUrl);
			}
			utils.LOGD(TAG, "LoadP2PDataFail ------------");
		}
	};
	
	/**
	 * A second attach with the same hash id replaces the earlier adapter's entry.
	 */
	public void attachMP(String hashId, MediaPlayerAdapter adapter){
		if(mMPCallbacks != null){
			synchronized(mMPCallbacks){
				WeakReference<MediaPlayerAdapter> adapterRef = new WeakReference<MediaPlayerAdapter>(adapter);
				mMPCallbacks.put(hashId, adapterRef);
			}
		}
	}
	
	public void detachMP(String hashId){
		if(mMPCallbacks != null){
			synchronized(mMPCallbacks){
				mMPCallbacks.remove(hashId);
			}
		}
	}

	private void dealLoadP2PDataSuccess(String privateFspUrl, String loacalPlayUrl){
		// The local play URL is stored first, so a toPreload or toPlay run below prepares from it.
		// A positive bookmark is also sent to the service as its seek position.
		mProxyUrl = loacalPlayUrl;
		if(mBookMarkMS>0 && mServiceStub != null){
			mServiceStub.seekToPostion(mBookMarkMS);
		}
		synchronized(mStatusLock) {
			// With no pending request the status just becomes P2PLoaded, and the next preLoadMP or
			// playMP acts on it. A pending preload runs now; a pending play runs toPlay, which
			// sets P2PPlayed.
			if (mP2PStatus == LoadP2pData.P2PLoading) {
				mP2PStatus = LoadP2pData.P2PLoaded;
			} else if (mP2PStatus == LoadP2pData.P2PToPreload) {
				toPreload();
				mP2PStatus = LoadP2pData.P2PLoaded;
			} else if (mP2PStatus == LoadP2pData.P2PToPlay) {
				toPlay();
			}
		}
	}
	
	private void dealLoadP2PDataFail(String failDetail, String originPlayUrl){
		// On failure the original URL is played directly: the proxy task is dropped and the mode
		// set to 0 before any pending request runs, so later calls skip the P2P checks.
		mProxyUrl = originPlayUrl;
		synchronized(mStatusLock) {
			stopProxy();
			mProxyType = 0;
			if (mP2PStatus == LoadP2pData.P2PLoading) {
				mP2PStatus = LoadP2pData.P2PLoaded;
			} else if (mP2PStatus == LoadP2pData.P2PToPreload) {
				toPreload();
				mP2PStatus = LoadP2pData.P2PLoaded;
			} else if (mP2PStatus == LoadP2pData.P2PToPlay) {
				toPlay();
			}
		}
	}

	/**
	 * Accepts only non-empty strings of digits with no sign, so a negative or empty answer gives
	 * 0. A digit string too large for int still throws in parseInt, which getDownloadSpeed
	 * catches.
	 */
	private boolean isNumeric(String value) {
		boolean result = false;

		if (!TextUtils.isEmpty(value)) {
			for (int i = 0; i < value.length(); i++) {
				if (!Character.isDigit(value.charAt(i))) {
					return false;
				}
			}
			result = true;
		}

		return result;
	}
	
	@Override
	public int getDownloadSpeed() {
		if ((null != mServiceStub) && (null != mCurrentProxyId)) {
			try {
				String str = mServiceStub.getTaskInfo(mCurrentProxyId, "downloadSpeed");
				mDownloadSpeed = isNumeric(str) ? Integer.parseInt(str) : 0;
			} catch (Exception e){
				e.printStackTrace();
				mDownloadSpeed = 0;
			}
		}
		return mDownloadSpeed;
	}

	@Override
	public void resetMP() {
		utils.LOGD(TAG, "enter reset");
		try {
			// An IllegalStateException from reset is logged only, so callers such as
			// handleThrowable and onError can reset in any state.
			super.reset();
		} catch (IllegalStateException e) {
			utils.LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		}
		utils.LOGD(TAG, "leave reset");
	}

	@SuppressWarnings("unchecked")
	private void tryReleaseSystemResourceLeak() {
		try {
			Class[] cls  = {};
			Method  func = ReflectUtils.getMethod("android.media.MediaPlayer", "disableProxyListener", cls);
			if (null != func) {
				Object []params = {};
				func.invoke(this, params);
			}
		} catch (Exception e) {}
		
		Handler h = null;
		try {
			Field saveLogThreadField = ReflectUtils.getField("android.media.MediaPlayer", "mSaveLogThread");
			Field handlerField = ReflectUtils.getField("android.media.MediaPlayer$SaveLogThread", "mHandler");
			if (null != saveLogThreadField  &&  null != handlerField) {
				Object saveLogThread = saveLogThreadField.get(this);
				h = (Handler) handlerField.get(saveLogThread);
			}
			
			if (null != h) {
				h.getLooper().quit();
			}
		} catch (Exception e) {}
	}

}
