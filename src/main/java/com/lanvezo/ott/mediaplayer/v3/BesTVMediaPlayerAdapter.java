/*
 * Wraps one replaceable IBesTVMediaPlayer implementation behind a single control API, choosing the
 * implementation from the URL type, the proxy type and the VR settings. setPlayUrl and
 * setMultiCDNPlayUrls build the player and a BesTVMPEventThread. play, pause, seek and the
 * teardown calls first go through PlayerStateMachine and reach the player only when the transition
 * returns the expected state value. The adapter registers itself as the player's listener, so
 * prepared, completion, buffering, info and error callbacks come back here, move the state
 * machine, statistics and playing timer, and are queued as events on the event thread. In M3U
 * playlist mode, completions, ad errors and ad timeouts advance to the next element; with several
 * CDN URLs, a playback error retries the next URL. mPlayer, mPreloadPlayer and mMPEventThread are
 * swapped while holding the adapter's monitor, and most other fields are read without it.
 */
package com.lanvezo.ott.mediaplayer.v3;

import static com.lanvezo.ott.mediaplayer.utils.LOGD;
import static com.lanvezo.ott.mediaplayer.utils.LOGE;
import static com.lanvezo.ott.mediaplayer.utils.LOGW;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.stat.PlayingTimer;
import com.lanvezo.ott.mediaplayer.vr.IBesTVrMediaPlayer;
import com.lanvezo.ott.mediaplayer.vr.lib.view.BesTVrGLSurfaceView;
import com.lanvezo.ott.mediaproxy.M3u8Helper;
import com.lanvezo.ott.mediaproxy.PlayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesTVMediaPlayerAdapter implements OnEventListenerMP {

	public static final String sVersion = "3.2.0";

	private static final String TAG = BesTVMediaPlayerAdapter.class
			.getSimpleName();

	private Context mContext;
	/**
	 * Current engine: replaced by each setPlayUrl and playlist advance, and set to null by stop,
	 * close and release, so every caller checks it for null.
	 */
	private IBesTVMediaPlayer mPlayer;

	private IBesTVMPEventListener mEventListener;
	private IPreparedListener mPreparedListener;
	private ISeekCompleteListener mSeekCompleteListener;
	private IBufferingListener mBufferingListener;
	private ICompletionListener mCompletionListener;

	/**
	 * Queue that delivers notifyEvent and notifyM3uEvent events; events are dropped while it is
	 * null.
	 */
	private BesTVMPEventThread mMPEventThread;

	/**
	 * Gatekeeper for every action: each public call proceeds only when the transition returns the
	 * state value that action expects.
	 */
	private PlayerStateMachine mStateMachine = new PlayerStateMachine();

	private PlayerStatistics mStatistics = new PlayerStatistics();

	private SurfaceView mSurfaceView;

	/**
	 * Non-null and valid only in playlist mode; isInM3UPlaylistMode, ifAD and the AD time getters
	 * all depend on it.
	 */
	private M3UPlaylist mM3UPlaylist;

	private String mUrl;

	/**
	 * Pending start position, applied to the first non-ad item that gets a player and then cleared
	 * to 0.
	 */
	private int mBookMark;

	/**
	 * Result of MediaPlayerUtils.parseURLType: 0 selects the BSD player variant, 1 selects
	 * playlist handling, and 2 triggers M3u8Helper variant lookup.
	 */
	private int mVideoUrlType;

	private ArrayList<String> mMultiCDNUrls;
	/**
	 * Index into mMultiCDNUrls of the URL now playing; -1 means none has been selected.
	 */
	private int mCurrentCDNIndex = -1;

	/**
	 * After setHeaders this map always holds the "player" entry; release sets it to null.
	 */
	private HashMap<String, String> mHeaders;

	private boolean mIsLive;

	/**
	 * Both hold the raw info value divided by 1000.
	 */
	private int mDownloadSpeed;
	private int mPlayBitrate;
	
	/**
	 * Unpacked from info 706 by onErrorCode and reset for each playlist element.
	 */
	private int mErrorIndex;
	private int mErrorHttpCode;
	/**
	 * Set when an ad fails, so playNextInPlayList does not also report that ad as completed.
	 */
	private boolean mAdPlayError;
	
	private M3UPreloadNext mPreloadPlayer;
	
	private PlayingTimer playingTimer = new PlayingTimer();

	/**
	 * 0 disables the VR player; any other value is passed to the VR factory when the surface is a
	 * BesTVrGLSurfaceView.
	 */
	private int mVRPlayType = 0;

	public BesTVMediaPlayerAdapter() {
		// Ensures mHeaders starts as the default one-entry map rather than null.
		setHeaders(null);
	}

	public void setContext(Context c) {
		LOGD(TAG, "[setContext] c=" + c);
		mContext = c;

		// Statistics are initialised with the context before any playback is reported.
		mStatistics.init(c);

		// Asks a running music service to stop so its audio does not overlap playback.
		sendStopMusicBroadcast(c);

		// A player that already exists receives the new context too; later players get it from the
		// factory.
		if (mPlayer != null) {
			mPlayer.setContext(c);
		}
	}

	/**
	 * Does nothing for a null context; otherwise broadcasts the music-service command intent with
	 * command "stop".
	 */
	protected void sendStopMusicBroadcast(Context co) {
		LOGD(TAG, "sendStopMusic in");
		if (co != null) {
			Intent i = new Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "stop");
			co.sendBroadcast(i);
		}
	}

	public void setEventListener(IBesTVMPEventListener listener) {
		LOGD(TAG, "[setEventListener] listener=" + listener);
		mEventListener = listener;
	}

	public void setOnPreparedListener(IPreparedListener listener) {
		LOGD(TAG, "[setOnPreparedListener] listener=" + listener);
		mPreparedListener = listener;
	}

	public void setOnSeekCompleteListener(ISeekCompleteListener listener) {
		LOGD(TAG, "[setOnSeekCompleteListener] listener=" + listener);
		mSeekCompleteListener = listener;
	}

	public void setOnBufferingListener(IBufferingListener listener) {
		LOGD(TAG, "[setOnBufferingListener] listener=" + listener);
		mBufferingListener = listener;
	}

	public void setOnCompletionListener(ICompletionListener listener) {
		LOGD(TAG, "[setOnCompletionListener] listener=" + listener);
		mCompletionListener = listener;
	}

	/**
	 * Goes through the headers overload with null, so any custom headers are reset to the default
	 * map.
	 */
	public int setPlayUrl(String url) {
		return setPlayUrl(url, null, false);
	}

	public int setPlayUrl(String url, boolean isLive) {
		return setPlayUrl(url, null, isLive);
	}

	/**
	 * Does not touch mHeaders, so headers set earlier stay in force.
	 */
	public int setPlayUrl(String url, boolean isLive, int bitRate) {
		return setPlayUrl(url, isLive, null,bitRate);
	}

	/**
	 * A non-empty list takes precedence over any URL, and its headers replace the current ones.
	 */
	public int setPlayUrl(ArrayList<M3UElement> m3uList, Map<String, String> headers) {
		setHeaders(headers);
		return setPlayUrl(null, false, m3uList,0);
	}
	
	public int setPlayUrl(String url, int bitRate) {
		return setPlayUrl(url, false, null,bitRate);
	}
	
	public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
		setHeaders(headers);
		return setPlayUrl(url, isLive, null, 0);
	}

	/**
	 * Returns only the status from setPlayUrlRes: 0 for success, -1 for failure.
	 */
	public int setPlayUrl(String url, boolean isLive, ArrayList<M3UElement> m3uList, int bitRate) {
		return (setPlayUrlRes(url, isLive, m3uList, bitRate, false)).getStatus();
	}
	
	/**
	 * Selects the source, builds a fresh player and event thread, resolves the actual URL to play
	 * (first playlist element, or a variant chosen by bitrate), and hands it to the player. The
	 * result's status is 0 on success or -1 for an empty URL, an unusable playlist or a missing
	 * player. The bitrate list is filled only when needBiteList is true or bitRate is greater than
	 * 0.
	 */
	public PlayInfo setPlayUrlRes(String url, boolean isLive, ArrayList<M3UElement> m3uList, int bitRate, boolean needBiteList) {
		PlayInfo playInfo = new PlayInfo();
		playInfo.setStatus(0);
		
		int m3uListSize = m3uList == null ? 0 : m3uList.size();
		String realUrl = url == null ? null : url.trim();
		
		LOGD(TAG, "[setPlayUrl] url="+realUrl+", isLive="+isLive+", listSize="+m3uListSize);
		
		// A non-empty m3uList always means playlist mode, and the url argument is then ignored.
		if(m3uList != null && m3uList.size() > 0) {
			mVideoUrlType = 1;
		} else {
			if(TextUtils.isEmpty(realUrl)) {
				LOGW(TAG, "[setPlayUrl] url is empty");
				playInfo.setStatus(-1);
				return playInfo;
			}
			mVideoUrlType = MediaPlayerUtils.parseURLType(realUrl);
		}
		
		// close() also resets the state machine and clears per-source fields, including the CDN
		// list, which setIndexPlayUrl restores afterwards.
		if(mPlayer != null) {
			LOGW(TAG, "[setPlayUrl] player exist, force close");
			close();
		}

		int proxyType = BesTVMediaPlayer.getProxyType();
		// Decided from the outer URL, before the playlist's first element is known; it is
		// revisited below.
		boolean isBSD = mVideoUrlType == 0;
		synchronized (this) {
			// The VR player is used only when the surface view is a BesTVrGLSurfaceView and
			// setVRDecodeType set a nonzero type, so both must be set before this call.
			if (mSurfaceView != null && mSurfaceView instanceof BesTVrGLSurfaceView && mVRPlayType != 0) {
				mPlayer = MediaPlayerFactory.newVrPlayerImpl(mContext, mVRPlayType, mSurfaceView, this);
			} else {
				mPlayer = MediaPlayerFactory.newMediaPlayerImpl(mContext, isBSD, proxyType);
			}

			mPlayer.setOnEventListenerMP(this);
			
			// The previous event thread is stopped before a new one starts, so only one thread
			// delivers events.
			if (mMPEventThread != null) {
				mMPEventThread.stopThread();
			}
			mMPEventThread = new BesTVMPEventThread(this);
			mMPEventThread.start();
			mMPEventThread.onStartPlaying();
		}
		
		mIsLive = isLive;
		
		boolean isAd = false;
		boolean haveGetBitList = false;
		// M3U media
		if(1 == mVideoUrlType) {
			// A playlist comes either from the expanded m3uList or from fetching realUrl.
			M3UPlaylist m3uPlaylist = new M3UPlaylist();
			
			if(m3uList != null && m3uList.size() > 0) {
				List<M3UElement> expandList = MediaPlayerUtils.expandM3U(m3uList);
				m3uPlaylist.setM3UPlaylist(expandList);
			} else {
				List<M3UElement> list = MediaPlayerUtils.fetchPlaylist(realUrl);
				m3uPlaylist.setM3UPlaylist(list);
			}
			
			M3UElement element = null;
			if(m3uPlaylist.isValid()) {
				element = m3uPlaylist.getCurPlayElement();
			}
			// An invalid or empty playlist returns -1; the player and event thread created above
			// stay in place.
			if(element == null) {
				playInfo.setStatus(-1);
				return playInfo;
			}
			
			mM3UPlaylist = m3uPlaylist;
			
			// Element type 0 is treated as an ad and type 1 as content throughout this class.
			isAd = element.type == 0;
			mVideoUrlType = MediaPlayerUtils.parseURLType(element.url);
			mUrl = element.url;
			// Example: an outer playlist URL parses to type 1, so isBSD is false, but the first
			// element parses to 0; the non-VR player is then rebuilt as the BSD variant.
			if (mVideoUrlType == 0 && !isBSD
					&& !(mSurfaceView instanceof BesTVrGLSurfaceView && mVRPlayType != 0)) {
				synchronized (this) {
					if (mPlayer != null) {
						mPlayer.releaseMP();
						mPlayer = MediaPlayerFactory.newMediaPlayerImpl(mContext, true, proxyType);
						mPlayer.setOnEventListenerMP(this);
					}
				}
			}

			// Stops at the first content element whose URL is type 2, even when parsing throws.
			// Only when that element is at index 0 and bitRate is greater than 0 does mUrl switch
			// to the variant URL; haveGetBitList then stops the block below from resolving it
			// again.
			if(needBiteList) {
				if(m3uPlaylist.isValid()) {
					for(int i = 0; i < m3uPlaylist.getM3UPlaylist().size(); i++) {
						M3UElement firstElement = m3uPlaylist.getM3UPlaylist().get(i);
						if(firstElement.type == 1 && MediaPlayerUtils.parseURLType(firstElement.url) == 2) {
							try {
								ArrayList<M3u8Helper.SubM3u8> subM3u8ArrayList = null;
								subM3u8ArrayList = new M3u8Helper().getSubM3u8List(firstElement.url, mHeaders);
								playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
								
								if(bitRate > 0) {
									playInfo.setBitRate(new M3u8Helper().getOptBitRate(subM3u8ArrayList, bitRate));
									
									if(i == 0) {
										mUrl = new M3u8Helper().getAbsoluteUrl(subM3u8ArrayList, bitRate);
										haveGetBitList = true;
									}
								}
								
								break;
							} catch (Exception e) {
								LOGE(TAG, "parseM3u8 exception " + e.getMessage());
								break;
							}
						}
					}
				}
			}
		} else {
			mUrl = realUrl;
		}
		
		
		// Ads are never switched to a bitrate variant. If the sub-list fetch throws or returns
		// nothing, mUrl keeps the master URL.
		if(2 == mVideoUrlType && !isAd && !haveGetBitList) {
			ArrayList<M3u8Helper.SubM3u8> subM3u8ArrayList = null;
			if(bitRate > 0) {
			    try {
			        subM3u8ArrayList = new M3u8Helper().getSubM3u8List(mUrl, mHeaders);
			        if(subM3u8ArrayList != null && subM3u8ArrayList.size() > 0) {
			            LOGD(TAG, "subM3u8ArrayList size" +subM3u8ArrayList.size());
			            mUrl = new M3u8Helper().getAbsoluteUrl(subM3u8ArrayList, bitRate);
	                    LOGD(TAG, "change to play absolute url for bitrate " +mUrl + " bitrate" + bitRate);
			            playInfo.setBitRate(new M3u8Helper().getOptBitRate(subM3u8ArrayList, bitRate));
	                    playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
			        }
                } catch (Exception e) {
                    LOGE(TAG, "parseM3u8 exception " + e.getMessage());
                }
			}else if(needBiteList) {
				// Without a requested bitrate only the available list is reported, and the URL is
				// not changed.
				try {
					subM3u8ArrayList = new M3u8Helper().getSubM3u8List(mUrl,mHeaders);
					playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
				} catch (Exception e) {
					LOGE(TAG, "parseM3u8 exception " + e.getMessage());
				}
			}
		}
		
		// Statistics and the playing timer restart for each new source.
		mStatistics.reset();
		playingTimer.onSetPlayUrl();
		playingTimer.setIsAd(isAd);
		
		// mPlayer is read outside the lock, so a concurrent close or release may have cleared it;
		// the status is then -1.
		if(mPlayer == null) {
			LOGW(TAG, "[setPlayUrl] player may be released");
			playInfo.setStatus(-1);
		} else {
			// Trimmed again because a variant URL from M3u8Helper may have replaced it.
			mUrl = mUrl == null ? null : mUrl.trim();
			mPlayer.setPlayUrlMP(mUrl, mHeaders, mIsLive, isAd);
			
			// When the first item is an ad, the bookmark stays pending until playNextInPlayList
			// reaches content.
			if(!isAd && mBookMark > 0) {
				mPlayer.setBookMark(mBookMark);
				mBookMark = 0;
			}
		}
		

		return playInfo;
	}

	
	/**
	 * Queries bitrate data without touching the player or the state machine; an empty PlayInfo
	 * comes back for an empty URL or for URL types other than 1 and 2.
	 */
	public PlayInfo getPlayInfo(String url,int bitRate) {
		LOGD(TAG,"[getPlayInfo] url;" + url+",bitRate:"+bitRate);
		
		PlayInfo playInfo = new PlayInfo();
		
		url = url == null ? null : url.trim();
		if(TextUtils.isEmpty(url)) {
			return playInfo;
		}
		
		int videoType = MediaPlayerUtils.parseURLType(url);
		if(videoType != 2 && videoType != 1) {
			return playInfo;
		}
		
		// For a playlist, the first content element's URL is used; if there is none, the playlist
		// URL itself is checked.
		if(1 == videoType) {
			List<M3UElement> list = MediaPlayerUtils.fetchPlaylist(url);
			if(list != null && list.size() > 0) {
				for (M3UElement e : list) {
					if(e.type == 1) {
						url = e.url;
						break;
					}
				}
			}
		}
		
		LOGD(TAG,"[getPlayInfo] actUrl;" + url );
		
		if(MediaPlayerUtils.isM3U8Url(url)) {
		    LOGD(TAG,"[getPlayInfo] actUrl;" + url + "isM3U8Url");
			ArrayList<M3u8Helper.SubM3u8> subM3u8ArrayList = null;
			subM3u8ArrayList = new M3u8Helper().getSubM3u8List(url,mHeaders);
			
			// The best matching bitrate is looked up only when a positive target is given; the
			// list is always filled for M3U8 URLs.
			if(bitRate > 0) {
				playInfo.setBitRate(new M3u8Helper().getOptBitRate(subM3u8ArrayList,bitRate));
			}
			playInfo.setBitRateList(new M3u8Helper().getBitRateList(subM3u8ArrayList));
		}
		
		return playInfo;
	}
	
	public int setMultiCDNPlayUrls(ArrayList<String> urls) {
		return setMultiCDNPlayUrls(urls, null, false);
	}
	
	public int setMultiCDNPlayUrls(ArrayList<String> urls, boolean isLive) {
		return setMultiCDNPlayUrls(urls, null, isLive);
	}

	/**
	 * Copies the list and starts at index 0. A null or empty list returns -1 without touching the
	 * player, but headers and mIsLive are already updated.
	 */
	public int setMultiCDNPlayUrls(ArrayList<String> urls, Map<String, String> headers, boolean isLive) {
		int urlSize = urls == null ? 0 : urls.size();
		int headerSize = headers == null ? 0 : headers.size();
		LOGD(TAG, "[setMultiCDNPlayUrls] urls size="+urlSize+", headerSize="+headerSize+", isLive="+isLive);
		setHeaders(headers);
		mIsLive = isLive;
		
		int playResult = -1;
		if (urlSize > 0) {
			mMultiCDNUrls = new ArrayList<String>(urls);
			playResult = setIndexPlayUrl(0);
		} else {
			playResult = -1;
		}
		
		return playResult;
	}

	/**
	 * True only with at least two URLs, so a single URL never gets a retry in onError.
	 */
	public boolean isMultiCDN() {
		return mMultiCDNUrls != null && mMultiCDNUrls.size() > 1;
	}
	
	/**
	 * Accepted when the transition yields state 1 or 3. The surface view is attached just before
	 * playMP, so a view set after setPlayUrl still takes effect.
	 */
	public void play() {
		LOGD(TAG, "[play]");

		int status = mStateMachine.transition(PlayerAction.ACTION_PLAY).getStateValue();
		
		if(status != 1 
				&& status != 3) {
			
			LOGW(TAG, "[play] transition status failed, status="+status);
			return;
		}
		
		// The pending bookmark is passed to the statistics as the start position.
		mStatistics.onPlay(mBookMark);
		playingTimer.onPlay();

		if (mMPEventThread != null) {
			mMPEventThread.onStartPlaying();
			mMPEventThread.startTiming();
		}

		// Reports start event 1 for the current playlist element.
		if(isInM3UPlaylistMode()) {
			M3UElement element = mM3UPlaylist.getPlayElement(mM3UPlaylist.getCurM3UIndex());
			notifyM3uEvent(element,1);
		}

		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.setSurfaceViewMP(mSurfaceView);
				mPlayer.playMP();
			}
		}
	}
	
	/**
	 * Advances to the next CDN URL and starts it directly. Example: with 3 URLs and index 2
	 * failing, nextIndex 3 is out of range, setIndexPlayUrl returns -1, and onError falls through
	 * to normal error handling.
	 */
	private boolean playNextInMultiCDN() {
		LOGD(TAG, "[playNextInMultiCDN]");
		
		boolean result = true;
		int nextIndex = mCurrentCDNIndex + 1;
		if (setIndexPlayUrl(nextIndex) != 0) {
			LOGW(TAG, "[playNextInMultiCDN] set next index failed");
			result = false;
		} else {
			// The transition result is not checked here, unlike in play().
			mStateMachine.transition(PlayerAction.ACTION_PLAY);
			if (mMPEventThread != null) {
				mMPEventThread.onStartPlaying();
				mMPEventThread.startTiming();
			}
			
			synchronized (this) {
				if (mPlayer != null) {
					mPlayer.setSurfaceViewMP(mSurfaceView);
					mPlayer.playMP();
				}
			}

		}
		
		return result;
	}

	/**
	 * Requires state 4; a state-change event carrying the new state value is queued first, and the
	 * position is read for statistics before the engine pauses.
	 */
	public void pause() {
		LOGD(TAG, "[pause]");

		int status = mStateMachine.transition(PlayerAction.ACTION_PAUSE).getStateValue();
		
		if(status != 4) {
			LOGW(TAG, "[pause] transition status failed, status="+status);
			return;
		}
		
		notifyEvent(2,
				6,
				status, 0, 
				0, 0, 
				0, 0);
		mStatistics.onPause(getCurrentTime());
		playingTimer.pause();
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.pauseMP();
			}
		}
	}

	/**
	 * Requires state 3; the resume position is taken before the engine resumes.
	 */
	public void unpause() {
		LOGD(TAG, "[unpause]");

		int status = mStateMachine.transition(PlayerAction.ACTION_UNPAUSE).getStateValue();
		
		if(status != 3) {
			LOGW(TAG, "[unpause] transition status failed, status="+status);
			return;
		}
		
		mStatistics.onUnpause(getCurrentTime());
		playingTimer.resume();
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.unpauseMP();
			}
		}
	}

	/**
	 * Requires state 5. The engine and preload player are released, but the event thread keeps
	 * running, marked as stopped, so later events can still be delivered.
	 */
	public void stop() {
		LOGD(TAG, "[stop]");
		
		int status = mStateMachine.transition(PlayerAction.ACTION_STOP).getStateValue();
		if (status != 5) {
			LOGW(TAG, "[stop] transition status failed, status="+status);
			
			return;
		}
		
		notifyEvent(2,
				6,
				status, 0,
				0, 0,
				0, 0);
		
		mStatistics.onStop(getCurrentTime());
		playingTimer.pause();
		
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.releaseMP();
				mPlayer = null;
			}
			
			if(mPreloadPlayer != null) {
				mPreloadPlayer.release();
				mPreloadPlayer = null;
			}

			if (mMPEventThread != null) {
				mMPEventThread.onStopPlaying();
			}
		}

		// URL, headers, live flag, surface view and VR type survive a stop.
		clearPlayerParams();
	}

	/**
	 * Runs whatever the transition result is, and it also ends the event thread after queuing the
	 * final state event.
	 */
	public void close() {
		LOGD(TAG, "[close]");
		int status = mStateMachine.transition(PlayerAction.ACTION_CLOSE).getStateValue();
		
		notifyEvent(2,
				6,
				status, 0,
				0, 0,
				0, 0);
		
		playingTimer.pause();
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.releaseMP();
				mPlayer = null;
			}
			
			if(mPreloadPlayer != null) {
				mPreloadPlayer.release();
				mPreloadPlayer = null;
			}

			if (mMPEventThread != null) {
				mMPEventThread.onStopPlaying();
				mMPEventThread.stopThread();
				mMPEventThread = null;
			}
		}

		clearPlayerParams();
	}

	public void destroy() {
		LOGD(TAG, "[destroy]");

		release();
	}

	/**
	 * Converts size to Rect edges: x=10, y=20, width=100, height=50 gives Rect(10, 20, 110, 70).
	 * Ignored when there is no player.
	 */
	public void setMediaPlayerWin(int x, int y, int width, int height) {
		LOGD(TAG, "[setMediaPlayerWin] x=" + x + ", y=" + y 
				+ ", w=" + width + ", h=" + height);

		if (mPlayer != null) {
			Rect rect = new Rect(x, y, x + width, y + height);
			mPlayer.setDisplayRectMP(rect);
		}
	}

	public void setDisplay(SurfaceHolder holder) {
		LOGD(TAG, "[setDisplay]");
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	/**
	 * A non-seekable playlist element (seekable 0) blocks the seek before the state machine is
	 * touched; otherwise state 7 is required.
	 */
	public void setSeekTimeAsync(int msec) {
		LOGD(TAG, "[setSeekTimeAsync] timeInMills=" + msec);

		if(mM3UPlaylist != null && mM3UPlaylist.isValid()) {
			int curIndex = mM3UPlaylist.getCurM3UIndex();
			M3UElement element = mM3UPlaylist.getPlayElement(curIndex);
			if(element != null && element.seekable == 0) {
				LOGD(TAG, "[setSeekTimeAsync] M3U playlist element seekable is false");
				return;
			}
		}
		
		int status = mStateMachine.transition(PlayerAction.ACTION_SEEK).getStateValue();
		if(status != 7) {
			LOGW(TAG, "[setSeekTimeAsync] transition status failed, status="+status);
			return;
		}
			
		mStatistics.onSeek(msec);
			
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.seekToMP(msec);
			}
		}
	}

	/**
	 * release() leaves mHeaders null, so the default header map is put back here.
	 */
	public void reset() {
		LOGD(TAG, "[reset]");
		release();
		setHeaders(null);
	}
	
	/**
	 * Full teardown: like close, plus statistics uninit and forgetting the surface view, URL,
	 * headers and VR type. The registered listeners are kept.
	 */
	public void release() {
		LOGD(TAG, "[release]");
		
		int status = mStateMachine.transition(PlayerAction.ACTION_CLOSE).getStateValue();
		
		notifyEvent(2,
				6,
				status, 0,
				0, 0,
				0, 0);
		
		synchronized (this) {
			if (mMPEventThread != null) {
				mMPEventThread.stopThread();
				mMPEventThread = null;
			}
			
			if (mPlayer != null) {
				mPlayer.releaseMP();
				mPlayer = null;
			}

			if(mPreloadPlayer != null) {
				mPreloadPlayer.release();
				mPreloadPlayer = null;
			}
		}
		
		if (mStatistics != null) {
			mStatistics.uninit();
		}
		
		playingTimer.pause();
		
		mSurfaceView = null;
		mM3UPlaylist = null;
		mUrl = null;
		mBookMark = 0;
		mVideoUrlType = 0;
		mMultiCDNUrls = null;
		mCurrentCDNIndex = -1;
		mHeaders = null;
		mIsLive = false;
		mDownloadSpeed = 0;
		mPlayBitrate = 0;
		mErrorIndex = 0;
		mErrorHttpCode = 0;
		mAdPlayError = false;
		
		mVRPlayType = 0;
	}

	public IBesTVMediaPlayer getPlayer() {
		return mPlayer;
	}

	public IBesTVMPEventListener getEventListener() {
		return mEventListener;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Returns -1 in states 0, 1 and 9 or when there is no player; otherwise the engine's duration.
	 */
	public int getTotalTime() {
		int totalTime = -1;
		int status = getPlayState();
		if(status != 0
				&& status != 1
				&& status != 9) {
			if(mPlayer != null) {
				totalTime = mPlayer.getTotalTimeMS();
			}
		}
		return totalTime;
	}

	/**
	 * Returns 0 in states 0, 1 and 9 or without a player, so statistics calls made after teardown
	 * receive 0.
	 */
	public int getCurrentTime() {
		int curTime = 0;
		int status = getPlayState();
		if(status != 0
				&& status != 1
				&& status != 9) {
			if(mPlayer != null) {
				curTime = mPlayer.getCurrentTimeMS();
			}
		}
		return curTime;
	}

	public int getCachePercent() {
		int percent = 0;
		if(mPlayer != null) {
			percent = mPlayer.getBufferPercent();
		}
		return percent;
	}

	public int getPlayState() {
		return mStateMachine.getStateValue();
	}

	public boolean isPlaying() {
		boolean playing = false;
		if(mPlayer != null) {
			playing = mPlayer.isPlayingMP();
		}
		return playing;
	}

	/**
	 * False outside playlist mode; otherwise the playlist's ad flag for the current index.
	 */
	public boolean ifAD() {
		boolean isAD = false;
		if(mM3UPlaylist != null && mM3UPlaylist.isValid()) {
			int curIndex = mM3UPlaylist.getCurM3UIndex();
			isAD = mM3UPlaylist.isAD(curIndex);
		}
		return isAD;
	}

	/**
	 * Negative values clamp to 0. The value is sent to any current player and also kept pending
	 * for the next source.
	 */
	public void setBookMark(int bookmark) {
		LOGD(TAG, "[setBookMark] bookMark="+bookmark);
		mBookMark = bookmark <= 0 ? 0 : bookmark;
		
		if(mPlayer != null) {
			mPlayer.setBookMark(mBookMark);
		}
	}

	public int getBookMark() {
		return mBookMark;
	}

	public void set3DMode(int mode) {
	}

	public int get3DMode() {
		return -1;
	}

	public void setLooping(boolean looping) {
	}
	
	/**
	 * The default "player" entry is put in first, so a caller's map can override it. The entries
	 * are copied, so later changes to the caller's map have no effect.
	 */
	public void setHeaders(Map<String, String> headers) {
		int headerSize = headers != null ? headers.size() : 0;
		LOGD(TAG, "[setHeaders] headers size="+headerSize);
		
		HashMap<String, String> allHeaders = new HashMap<String, String>(1);
		allHeaders.put("player", "BesTVMediaPlayerJar");
		
		if (headers != null) {
			allHeaders.putAll(headers);
		}
		mHeaders = allHeaders;
	}

	/**
	 * Requires the transition to yield state 1.
	 */
	public void preLoad() {
		LOGD(TAG, "[preLoad]");
	    int status = mStateMachine.transition(PlayerAction.ACTION_PRELOAD).getStateValue();
	    if(status != 1) {
			LOGW(TAG, "[preLoad] transition status failed, status="+status);
			return;
		}
	    
	    synchronized (this) {
			if (mPlayer != null) {
				mPlayer.preLoadMP();
			}
		}
	}

	public boolean canPreloadNext() {
		return false;
	}
	
	public void preloadNext() {
		LOGD(TAG, "[preloadNext]");
		if(!canPreloadNext()) {
			boolean inM3UPlayListMode = mM3UPlaylist != null && mM3UPlaylist.isValid();
			boolean isLast = mM3UPlaylist == null ? false : mM3UPlaylist.isLast();
			LOGD(TAG, "[preloadNext] can't preload next, "
					+"mPreloadPlayer="+mPreloadPlayer+", inM3UPlayListMode="+inM3UPlayListMode+", isLast="+isLast);
			return;
		}
		
		M3UPlaylist playlist = mM3UPlaylist;
		int nextIndex = playlist.getCurM3UIndex()+1;
		M3UElement nextElement = playlist.getPlayElement(nextIndex);
		if(nextElement == null) {
			LOGW(TAG, "[preloadNext] next element in playlist is null");
			return;
		}
		
		String nextUrl = nextElement.url;
		boolean nextIsAd = nextElement.type == 0;
		boolean isBSD = MediaPlayerUtils.isBsdUrl(nextUrl);
		
		int proxyType = BesTVMediaPlayer.getProxyType();
		synchronized (this) {
			mPreloadPlayer = new M3UPreloadNext(mContext, isBSD, proxyType);
		}
		
		M3UPreloadNext player = mPreloadPlayer;
		if(player == null) {
			LOGW(TAG, "[preloadNext] preload player has been released");
			return;
		}
		
		if(mBookMark > 0 && nextElement.type == 1) {
			player.setBookmark(mBookMark);
			mBookMark = 0;
		}
		player.preload(nextUrl, mHeaders, mIsLive, nextIsAd);
	}
	
	/**
	 * The current playlist element's relation_url; null outside playlist mode.
	 */
	public String getAdRelationURL() {
		String adRelationUrl = null;
		if(mM3UPlaylist != null && mM3UPlaylist.isValid()) {
			int curIndex = mM3UPlaylist.getCurM3UIndex();
			M3UElement element = mM3UPlaylist.getPlayElement(curIndex);
			
			if(element != null) {
				adRelationUrl = element.relation_url;
			}
		}
		return adRelationUrl;
	}
	
	public LogReport getLogReport() {
		return mStatistics.getLogReport();
	}
	
	/**
	 * Follows mVideoUrlType, which changes to the current element's type in playlist mode.
	 */
	@Deprecated
	public boolean isBSD() {
		return mVideoUrlType == 0;
	}
	
	/**
	 * Only stored; it is applied at play and playlist advance, and it decides whether setPlayUrl
	 * builds a VR player.
	 */
	public void setSurfaceView(SurfaceView sv) {
		LOGD(TAG, "[setSurfaceView] view="+sv);
		mSurfaceView = sv;
	}
	
	/**
	 * Not stored, so a player created later by setPlayUrl or a playlist advance does not receive
	 * this holder.
	 */
	public void setSurfaceHolder(SurfaceHolder sh) {
		LOGD(TAG, "[setSurfaceHolder] sh="+sh);
		if(mPlayer != null) {
			mPlayer.setSurfaceHolderMP(sh);
		}
	}
	
	public void setFilmName(String filmname) {
		mStatistics.setFilmName(filmname);
	}
	
	/**
	 * 0 outside playlist mode; otherwise the playlist's total ad duration.
	 */
	public int getADTotalTime() {
		int totalTime = 0;
		if (mM3UPlaylist != null && mM3UPlaylist.isValid()) {
			totalTime = mM3UPlaylist.getADTotalTime();
		}
		return totalTime;
	}
	
	/**
	 * Both ad time getters pass the current position (0 when the state has no position) to the
	 * playlist.
	 */
	public int getADCurTime() {
		int curTime = 0;
		int curPTime = getCurrentTime();
		
		if (mM3UPlaylist != null && mM3UPlaylist.isValid()) {
			curTime = mM3UPlaylist.getADCurTime(curPTime);
		}
		return curTime;
	}
	
	public int getADLeftTime() {
		int leftTime = 0;
		int curTime = getCurrentTime();
		
		if(mM3UPlaylist != null && mM3UPlaylist.isValid()) {
			leftTime = mM3UPlaylist.getADLeftTime(curTime);
		}
		return leftTime;
	}
	
	/**
	 * Never null: an empty list is returned when there is no playlist.
	 */
	public ArrayList<String> getAdList() {
		return mM3UPlaylist == null ? new ArrayList<String>(0) : mM3UPlaylist.getAdCodes();
	}
	
	/**
	 * Kept in the raw info value divided by 1000; see onDownloadSpeedInfo.
	 */
	public int getDownloadSpeed() {
		return mDownloadSpeed;
	}
	
	public int getPlayBitrate() {
		return mPlayBitrate;
	}
	
	/**
	 * Read live from the engine, unlike getDownloadSpeed, which returns the last value cached from
	 * info 703.
	 */
	public int getServiceDownloadSpeed() {
		return mPlayer == null ? 0 : mPlayer.getServiceDownloadSpeed();
	}
	
	public void onReportStatusInfo(boolean switchOn) {
		mStatistics.reportQosStatusInfo(switchOn, getCurrentTime());
	}
	
	
	/**
	 * The listener is told before the transition, so it fires even when the state machine rejects
	 * the prepared action.
	 */
	@Override
	public void onPrepared(IBesTVMediaPlayer mp) {
		LOGD(TAG, "[onPrepared] mp="+mp);
		if (mPreparedListener != null) {
			mPreparedListener.onPrepared();
		}

		int status = mStateMachine.transition(PlayerAction.ACTION_PREPARED).getStateValue();
		if(status != 3) {
			LOGW(TAG, "[onPrepared] transition status failed, status="+status);
			return;
		}
		
		mStatistics.onPrepared();
		playingTimer.onPrepared();
	}

	/**
	 * While an ad plays, a rejected transition does not stop processing. In playlist mode the
	 * completion listener is not called here; playNextInPlayList calls it only after the last
	 * element.
	 */
	@Override
	public void onCompletion(IBesTVMediaPlayer mp) {
		LOGD(TAG, "[onCompletion] mp="+mp);
		int status = mStateMachine.transition(PlayerAction.ACTION_COMPLETION).getStateValue();
		if(!ifAD() && status != 6) {
			LOGW(TAG, "[onCompletion] transition status failed, status="+status);
			return;
		}

		if(isInM3UPlaylistMode()) {
			playNextInPlayList();
		} else {
			playingTimer.pause();
			
			if(mCompletionListener != null) {
				mCompletionListener.onCompletion();
			}
			
			notifyEvent(2,
					6,
					status, 0,
					0, 0,
					0, 0);
		}
	}
	
	@Override
	public void onBufferingUpdate(IBesTVMediaPlayer mp, int percent) {
	}

	/**
	 * The listener is always called, and a failed transition is only logged.
	 */
	@Override
	public void onSeekComplete(IBesTVMediaPlayer mp) {
		LOGD(TAG, "[onSeekComplete] mp="+mp);
		if(mSeekCompleteListener != null) {
			mSeekCompleteListener.onSeekComplete();
		}
		
		int status = mStateMachine.transition(PlayerAction.ACTION_SEEK_COMPLETE).getStateValue();
		if(status != 3) {
			LOGW(TAG, "[onSeekComplete] transition status failed, status="+status);
		}
	}

	@Override
	public void onVideoSizeChanged(IBesTVMediaPlayer mp, int width, int height) {
		LOGD(TAG, "[onVideoSizeChanged] mp="+mp+", width="+width+", height="+height);
	}
	
	/**
	 * Handling order: an ad error reports event 9 and skips to the next element; otherwise a
	 * multi-CDN retry is tried. Only when neither applies is the timer paused and engineType used:
	 * 0 goes to onMediaPlayerError, 1 to onMediaProxyError, and anything else is reported as not
	 * consumed.
	 */
	@Override
    public boolean onError(IBesTVMediaPlayer mp, int engineType, int what, int extra) {
        LOGW(TAG, "[onError] mp="+mp+", source="+engineType
                +", what="+what+", extra="+extra);
        boolean playNext = false;
        M3UPlaylist playlist = mM3UPlaylist;
        if(ifAD() ) {
            LOGD(TAG, "[onError] playing ad, notify ad error");
            mAdPlayError = true;
            M3UElement element = playlist.getCurPlayElement();
            notifyM3uEvent(element,9);
            
            playNextInPlayList();
            playNext = true;
        }   
        
        if (!playNext) {
            if (isMultiCDN() && playNextInMultiCDN()) {
                playNext = true;
            }
        }
        
        if (playNext) {
            return true;
        } else {
            playingTimer.pause();
        }
        
        boolean isConsume;
        switch (engineType) {
        case 0:
            isConsume = onMediaPlayerError(mp, what, extra);
            break;
        case 1:
            isConsume = onMediaProxyError(mp, what, extra);
            break;
        default:
            isConsume = false;
            break;
        }
        return isConsume;
    }

	/**
	 * Codes 701 to 706 are consumed here. Every other code, including 707, 901 and 902, returns
	 * false so the engine handles it.
	 */
	@Override
	public boolean onInfo(IBesTVMediaPlayer mp, int engineType, int what, int extra) {
		boolean isConsume = true;
		switch (what) {
			case 701:
				onBufferStart(mp, extra);
				break;
				
			case 702:
				onBufferEnd(mp, extra);
				break;

			case 703:
				onDownloadSpeedInfo(extra);
				break;
				
			case 705:
				onPlayBitrate(extra);
				break;
				
			case 706:
				onErrorCode(extra);
				break;
				
			case 707:
			case 901:
			case 902:
				isConsume = false;
				break;

			default:
				isConsume = false;
				break;
		}
		return isConsume;
	}

	/**************** private methods ****************/

	private void clearPlayerParams() {
		// Only per-source fields are cleared; URL, headers, live flag, surface view and VR type
		// are kept.
		mM3UPlaylist = null;
		mBookMark = 0;
		mMultiCDNUrls = null;
		mCurrentCDNIndex = -1;
		mDownloadSpeed = 0;
		mPlayBitrate = 0;
		mErrorIndex = 0;
		mErrorHttpCode = 0;
		mAdPlayError = false;
	}
	
	/**
	 * Plays the URL at index through the headers overload with the current headers; setHeaders
	 * copies them, so the same header set is kept. An index outside 0..size-1 returns -1 and
	 * changes nothing.
	 */
	private int setIndexPlayUrl(final int index) {
		ArrayList<String> urls = mMultiCDNUrls;
		int urlSize = urls == null ? 0 : urls.size();
		
		int playResult;
		if(index >= 0 && index < urlSize) {
			mCurrentCDNIndex = index;
			String url = urls.get(index);
			LOGD(TAG, "[setIndexPlayUrl] set current cdn index="+index);
			
			playResult = setPlayUrl(url, mHeaders, mIsLive);
			// setPlayUrl closes any existing player, which clears the CDN list and index.
			mMultiCDNUrls = urls;
			mCurrentCDNIndex = index;
			
		} else {
			LOGW(TAG, "[setIndexPlayUrl] error index="+index+", urlSize="+urlSize);
			playResult = -1;
		}
		return playResult;
	}

	private boolean isInM3UPlaylistMode() {
		// Synchronised so the null check and the validity check see the same playlist object.
		synchronized (this) {
			return mM3UPlaylist != null && mM3UPlaylist.isValid();
		}
	}

	/**
	 * Moves the playlist to the next element. After the last element it reports completion, stops
	 * and queues the END state. Otherwise it reports the finished element, builds or promotes a
	 * player for the next element and starts it.
	 */
	private void playNextInPlayList() {
		LOGD(TAG, "[playNextInPlayList]");
		
		M3UPlaylist playlist = mM3UPlaylist;

		if (playlist == null || !playlist.isValid()) {
			return;
		}
		
		if(playlist.isLast()) {
			LOGD(TAG, "[playNextInPlayList] playlist completed");
			
			if (mCompletionListener != null) {
				mCompletionListener.onCompletion();
			}
			
			// stop() releases the engine only when its transition succeeds; the END event is
			// queued whatever the outcome.
			stop();
			
			int status = PlayerState.END.getStateValue();
			notifyEvent(2,
					6,
					status, 0,
					0, 0,
					0, 0);
			return;
		} 
		
		// The old engine is released, but mPlayer still refers to it until it is replaced below.
		mStateMachine.transition(PlayerAction.ACTION_CLOSE);
		if(mPlayer != null) {
			mPlayer.releaseMP();
		}
		
		mErrorIndex = 0;
		mErrorHttpCode = 0;

		int curIndex = playlist.getCurM3UIndex();
		int nextIndex = curIndex+1;
		// The index is advanced before the lookup, so a null next element leaves the playlist
		// advanced with no live engine.
		playlist.setCurM3UIndex(nextIndex);
		M3UElement nextElement = playlist.getPlayElement(nextIndex);
		
		if(nextElement == null) {
			LOGW(TAG, "[playNextInPlayList] next element is null, can't play");
			return;
		}

		// Requires state 1 after the close above.
		int status = mStateMachine.transition(PlayerAction.ACTION_PLAY).getStateValue();
		if(status != 1) {
			LOGW(TAG, "[playNextInPlayList] transition status failed, status="+status);
			return;
		}

		if (playlist.isAD(curIndex)) { // last play item is ad, and now play completed
			// A failed ad was already reported as event 9 in onError, so its completion event 6 is
			// skipped once.
			if(mAdPlayError) {
				mAdPlayError = false;
			} else {
				
				LOGD(TAG, "[playNextInPlayList] play ad completed");
				
				M3UElement adElement = playlist.getPlayElement(curIndex);
				notifyM3uEvent(adElement, 6);
			}

		} else {
			// After content, event 8 carries the next element's duration, type, code and seekable
			// flag, plus the first non-ad index clamped to 0.
			int duration = nextElement.duration;
			int type = nextElement.type;
			int code = nextElement.code;

			int noAdElementIndex = playlist.getFirstNoAdElementIndex();
			int noAdIndex = noAdElementIndex < 0 ? 0 : noAdElementIndex;
			int seekable = nextElement.seekable;

			notifyEvent(2,
					8,
					status, duration, 
					type, code, 
					noAdIndex, seekable);
			
			M3UElement curElement = playlist.getPlayElement(curIndex);
			notifyM3uEvent(curElement, 6);
		}

		// The URL and type now describe the next element, which also changes what notifyM3uEvent
		// reports for content.
		mUrl = nextElement.url;
		mVideoUrlType = MediaPlayerUtils.parseURLType(nextElement.url);
		
		M3UPreloadNext preloadPlayer = mPreloadPlayer;
		// A preloaded engine is promoted; if it is already prepared, the state machine is first
		// moved to prepared (3).
		if(preloadPlayer != null) {
			if(preloadPlayer.isPrepared()) {
				status = mStateMachine.transition(PlayerAction.ACTION_PREPARED).getStateValue();
				if(status != 3) {
					LOGW(TAG, "[playNextInPlayList] transition status failed, status="+status);
					return;
				}
			}
			synchronized (this) {
				mPlayer = preloadPlayer.promote();
				mPreloadPlayer = null;
			}

		} else {
			// A new engine is built from the next element's URL type. This path always uses the
			// non-VR factory.
			Context context = mContext;
			boolean isBSD = mVideoUrlType == 0;
			int proxyType = BesTVMediaPlayer.getProxyType();
			boolean isNextAd = playlist.isAD(nextIndex);
			synchronized (this) {
				mPlayer = MediaPlayerFactory.newMediaPlayerImpl(context, isBSD, proxyType);
				mPlayer.setPlayUrlMP(mUrl, mHeaders, mIsLive, isNextAd);
			}
		}

		IBesTVMediaPlayer player = mPlayer;
		if(player == null) {
			LOGW(TAG, "[playNextInPlayList] player may be released");
			return;
		}
		
		// ifAD now reads the advanced index, so the pending bookmark goes to the first content
		// element reached.
		if(mBookMark > 0 && !ifAD()) {
			player.setBookMark(mBookMark);
			mBookMark = 0;
		}

		if(isInM3UPlaylistMode()) {
			M3UElement element = mM3UPlaylist.getPlayElement(mM3UPlaylist.getCurM3UIndex());
			notifyM3uEvent(element,1);
		}
		
		playingTimer.setIsAd(ifAD());
		// The listener is registered here because a promoted or newly built engine has none yet.
		player.setOnEventListenerMP(this);
		player.setSurfaceViewMP(mSurfaceView);
		player.playMP();
	}

	/**
	 * The listener is always told; statistics and the timer are updated only when the transition
	 * yields state 2.
	 */
	private void onBufferStart(IBesTVMediaPlayer mp, int extra) {
		LOGD(TAG, "[onBufferStart] extra="+extra);
		if(mBufferingListener != null) {
			mBufferingListener.onBufferingStart();
		}
		
		int status = mStateMachine.transition(PlayerAction.ACTION_BUFFER_START).getStateValue();
		if(status != 2) {
			LOGW(TAG, "[onBufferStart] transition status failed, status="+status);
			return;
		}
		
		mStatistics.onBuffering();
		playingTimer.pause();
	}

	/**
	 * Two transitions are needed: buffer end must yield 8, then play must yield 3, before
	 * statistics and the timer resume.
	 */
	private void onBufferEnd(IBesTVMediaPlayer mp, int extra) {
		LOGD(TAG, "[onBufferEnd] extra="+extra);
		if(mBufferingListener != null) {
			mBufferingListener.onBufferingEnd();
		}
		
		int status = mStateMachine.transition(PlayerAction.ACTION_BUFFER_END).getStateValue();
		if(status != 8) {
			LOGW(TAG, "[onBufferEnd] transition status failed, status="+status);
			return;
		}
		
		status = mStateMachine.transition(PlayerAction.ACTION_PLAY).getStateValue();
		if(status != 3) {
			LOGW(TAG, "[onBufferEnd] transition status failed, status="+status);
			return;
		}
		
		mStatistics.onBuffered();
		playingTimer.resume();
	}

	private void onDownloadSpeedInfo(int speed) {
		LOGD(TAG, "[onDownloadSpeedInfo] extra="+speed);
		// Example: 2500000 is stored as 2500; statistics still receive the raw value.
		mDownloadSpeed = speed/1000;
		mStatistics.onDownloadSpeedInfo(speed);
	}
	
	private void onPlayBitrate(int bitrate) {
		LOGD(TAG, "[onPlayBitrate] extra="+bitrate);
		mPlayBitrate = bitrate/1000;
		mStatistics.onPlayBitrate(bitrate);
	}
	
	private void onErrorCode(int bitmapErrorCode) {
		LOGD(TAG, "[onErrorCode] extra="+bitmapErrorCode);
		// The low 16 bits hold the HTTP code and the bits above hold the index. Example:
		// 0x00020194 gives index 2 and HTTP code 404.
		mErrorHttpCode = 0xFFFF & bitmapErrorCode;
		mErrorIndex = bitmapErrorCode >> 16;
	}

	private boolean onMediaPlayerError(IBesTVMediaPlayer mp, int what, int extra) {
		// Computed before the transition, from the error index recorded by the last 706 info.
		int errCode = convToErrorCode(what, extra);
		int status = mStateMachine.transition(PlayerAction.ACTION_ERROR).getStateValue();
		if(status != 9) {
			LOGW(TAG, "[onMediaPlayerError] transition status failed, status="+status);
			return false;
		}

		// The state event carries what, extra, the error index, the HTTP code and the converted
		// code.
		notifyEvent(2,
				6,
				status, what,
				extra, mErrorIndex,
				mErrorHttpCode, errCode);

		// Example: code 50200, index 0, HTTP 404 gives "50200,0,404".
		String errorCodeString = String.format("%d,%d,%d", errCode, mErrorIndex, mErrorHttpCode);
		mStatistics.onError(errorCodeString);
		
		// Releases the engine passed to the callback; mPlayer is not cleared here.
		if(mp != null) {
			mp.releaseMP();
		}
		return true;
	}

	private boolean onMediaProxyError(IBesTVMediaPlayer mp, int what, int extra) {
		boolean consume = false;

		// Consumed only when the error state (9) is reached; then the error event, a close
		// transition and a second state event follow.
		int status = mStateMachine.transition(PlayerAction.ACTION_ERROR).getStateValue();
		if (status != 9) {
			LOGW(TAG, "[onMediaPlayerError] transition status failed, status="
					+ status);
		} else {

			// The last value is 90000 plus extra, so extra 12 gives 90012.
			notifyEvent(2,
					6,
					status, what,
					extra, 0,
					extra, 90000 + extra);

			status = mStateMachine.transition(PlayerAction.ACTION_CLOSE).getStateValue();
			notifyEvent(2,
					6,
					status, 0,
					0, 0,
					0, 0);

			if (mp != null) {
				mp.releaseMP();
			}
			
			consume = true;
		}
		return consume;
	}

	private int convToErrorCode(int what, int extra) {
		// Fallback for any what/extra pair not matched below.
		int errCode = 50299;

		switch (what) {
		case 1:
			switch (extra) {
			// Trace: what 1, extra -5009 gives 50200 when no error index was recorded and 50100
			// otherwise; -5000 maps the same way to 50201 or 50101.
			case -5009:
				errCode = mErrorIndex == 0 ? 50200
						: 50100;
				break;

			case -5000:
				errCode = mErrorIndex == 0 ? 50201
						: 50101;
				break;

			case -5010:
				errCode = 50202;
				break;

			default:
				break;
			}
			break;

		case 200:
			// what 200 gives 50102 for extra -1010 and 50103 for any other extra.
			errCode = (extra == -1010 ? 50102
					: 50103);
			break;

		default:
			break;
		}

		return errCode;
	}
	
	/**
	 * Copies the eight ints into event params 1 to 8 in order. Callers use type 2 with msg 6 for
	 * state changes, with arg1 holding the state value.
	 */
	private void notifyEvent(int type, int msg,
			int arg1, int arg2,
			int arg3, int arg4,
			int arg5, int arg6) {
		BesTVMPEventThread eventThread = mMPEventThread;
		if(eventThread != null) {
			IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
			event.setParam1(type);
			event.setParam2(msg);
			event.setParam3(arg1);
			event.setParam4(arg2);
			event.setParam5(arg3);
			event.setParam6(arg4);
			event.setParam7(arg5);
			event.setParam8(arg6);
			
			eventThread.addEvent(event);
		}
	}
	
	/**
	 * Queues type 2, msg 9 with adStatus, duration, type and code. Nothing is sent without an
	 * event thread or element.
	 */
	public void notifyM3uEvent(M3UElement element,int adStatus) {
		BesTVMPEventThread eventThread = mMPEventThread;
		if(eventThread != null && element != null) {
			IBesTVMPEventListener.BesTVMediaPlayerEvent event = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
			event.setParam1(2);
			event.setParam2(9);
			event.setParam3(adStatus);
			event.setParam4(element.duration);
			event.setParam5(element.type);
			event.setParam6(element.code);
			
			// Ads carry their extCode in param 9; content carries the current mUrl.
			if(element.type == 0) {
				event.setParam9(element.extCode);
			} else {
				event.setParam9(mUrl);
			}
			
			eventThread.addEvent(event);
		}
	}

	/**
	 * Works only when both the surface view and the current engine are the VR variants; otherwise
	 * it just logs.
	 */
	public void vrTurnHead(int angle) {
		if (mSurfaceView != null && mSurfaceView instanceof BesTVrGLSurfaceView
				&& mPlayer instanceof IBesTVrMediaPlayer) {
			((IBesTVrMediaPlayer) mPlayer).vrTurnHead(angle);
		} else {
			LOGE(TAG, "[vrTurnHead] current player not support vrTurnHead");
		}
	}

	/**
	 * Takes effect at the next setPlayUrl; release resets it to 0.
	 */
	public void setVRDecodeType(int decodeType) {
		LOGD(TAG, "[setVRDecodeType] " + decodeType);
		mVRPlayType = decodeType;
	}
	
	/**
	 * Advances the playlist exactly as a completion does, but without a state-machine check; it
	 * does nothing outside playlist mode.
	 */
	public void onAdTimeout(){
		LOGD(TAG, "[onAdTimeout] ");
		playNextInPlayList();
	}
	
	/**
	 * Accumulated by PlayingTimer, which is paused during buffering, pause and teardown and
	 * resumed after them.
	 */
	public long getPlayingTimeMillis(){
		return playingTimer.getPlayingTimeMillis();
	}

}
