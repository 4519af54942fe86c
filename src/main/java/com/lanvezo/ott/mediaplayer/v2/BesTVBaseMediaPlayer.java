/*
 * Wraps the platform MediaPlayer in a subclass whose protected helpers run the inherited player
 * through setting the source, async prepare, start, pause, seek, stop, reset and release, and
 * catch every Throwable instead of throwing. Several helpers log an IllegalStateException and
 * return false, while other failures go to handleThrowable, which reports an error code to the one
 * stored listener. A usual path is preloadCorePlayer or prepareAsyncCorePlayer, which set the
 * source and call prepareAsync, then startPreloadCorePlayer or startCorePlayer once the player is
 * prepared. The public overrides at the end pass through to the helpers for position, duration and
 * playing state.
 */
package com.lanvezo.ott.mediaplayer.v2;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import static com.lanvezo.ott.mediaplayer.utils.LOGD;

import java.io.IOException;
import java.util.Map;

public abstract class BesTVBaseMediaPlayer extends MediaPlayer implements IBesTVMediaPlayer {
	private final String TAG = "BesTVBaseMediaPlayer";

	/**
	 * Null until setOnEventListenerMP is called; handleThrowable checks for null, so errors with
	 * no listener are only logged.
	 */
	private IEventListenerMP mEventListenerMP = null;

	protected IEventListenerMP getEventListenerMP() {
		return mEventListenerMP;
	}

	protected void setEventListenerMP(IEventListenerMP listener) {
		mEventListenerMP = listener;
	}


	/**
	 * The Uri-with-headers overload is used only when headers is non-empty and context is
	 * non-null; an empty map or a null context falls back to setDataSource(path). Failures go to
	 * handleThrowable and are not rethrown despite the throws clause, so callers carry on to their
	 * next step.
	 */
	protected void setDataSourceCorePlayer(Context context, String path, Map<String, String> headers) throws IOException {
		LOGD(TAG, "enter setDataSourceMP(" + context + ", " + path + ", " + headers + ")");
		try {
			if (headers != null && !headers.isEmpty() && context != null) {
				Uri uri = Uri.parse(path);
				super.setDataSource(context, uri, headers);
			} else {
				LOGD(TAG, "super.setDataSource");
				super.setDataSource(path);
			}
		}
		catch (Throwable e) {
			handleThrowable(e);
		}
		LOGD(TAG, "leave setMPDataSource.");
	}

	/**
	 * Turns a failure into onError(this, 0, 2, extra), where extra is 4 for IllegalStateException
	 * and 5 otherwise; for example an IOException from setDataSource gives onError(this, 0, 2, 5).
	 * A null e also gives 5, because instanceof is false for null.
	 */
	protected void handleThrowable(Throwable e) {
		LOGD(TAG, "enter handleThrowable : exception = " + e);
		if (null != e) {
			e.printStackTrace();
		}
		int what = 2;
		int extra;
		if (e instanceof java.lang.IllegalStateException) {
			extra = 4;
		} else {
			extra = 5;
		}
		if (null != mEventListenerMP) {
			mEventListenerMP.onError(BesTVBaseMediaPlayer.this, 0, what, extra);
		}
		LOGD(TAG, "leave handleThrowable.");
	}

	protected void resetCorePlayer() {
		LOGD(TAG, "enter resetMP");
		try {
			super.reset();
		} catch (Throwable e) {
			handleThrowable(e);
		}

		LOGD(TAG, "leave resetMP");
	}

	/**
	 * Acts only when not already playing, so an already-playing player returns false. The
	 * SurfaceView's holder takes priority over surfaceHolder, and with both null it starts without
	 * touching the display. True means start() returned without throwing.
	 */
	protected boolean startPreloadCorePlayer(SurfaceView surfaceView, SurfaceHolder surfaceHolder) {
		LOGD(TAG, "enter startPreloadMP : surfaceView = " + surfaceView + "surfaceHolder=" + surfaceHolder);
		boolean result = false;
		try {
			if (!super.isPlaying()) {
				if (null != surfaceView) {
					super.setDisplay(surfaceView.getHolder());
				} else if (null != surfaceHolder) {
					super.setDisplay(surfaceHolder);
				}
				super.start();
				LOGD(TAG, "leave startPreloadMP");
				result = true;
			}
		}
		catch (IllegalStateException e) {
			LOGD(TAG, "    IllegalStateException happenned : e = " + e);
			result = false;
			LOGD(TAG, "leave startPreloadMP");
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave startPreloadMP");
		}
		return result;
	}


	/**
	 * The display and the view size are changed only when rect is non-null; with a null rect the
	 * display attached earlier, for example by prepareAsyncCorePlayer, stays in use.
	 * setSurfaceViewRect is reached even when surfaceView is null, and then it only logs.
	 */
	protected void startCorePlayer(Rect rect, SurfaceView surfaceView, SurfaceHolder surfaceHolder) {
		LOGD(TAG, "enter startCorePlayer : rect = " + rect);
		try {
			if (!super.isPlaying()) {

				if (null != rect) {
					if (null != surfaceView) {
						super.setDisplay(surfaceView.getHolder());
					} else if (null != surfaceHolder) {
						super.setDisplay(surfaceHolder);
					} else {
						LOGD(TAG, "startCorePlayer. mSurfaceView is null.");
					}
					setSurfaceViewRect(surfaceView, rect);
				}
				super.start();
			}
		} catch (IllegalStateException e) {
			LOGD(TAG, "    IllegalStateException happenned : e = " + e);
		} catch (Throwable e) {
			handleThrowable(e);
		}
		LOGD(TAG, "leave startCorePlayer");
	}


	/**
	 * The change is posted to the view so the layout update runs on the view's UI thread. Margins
	 * come from left and top, size from width and height; Rect(100, 50, 740, 410) gives margins
	 * 100 and 50 and a size of 640 by 360. Layout params of any other type are left unchanged.
	 */
	protected void setSurfaceViewRect(final SurfaceView sv, final Rect rt) {
		if (null != rt && null != sv) {
			sv.post(new Runnable() {
				@Override
				public void run() {
					ViewGroup.LayoutParams lp = sv.getLayoutParams();

					if (lp instanceof LinearLayout.LayoutParams) {

						android.widget.LinearLayout.LayoutParams lp_ = (android.widget.LinearLayout.LayoutParams) sv.getLayoutParams();

						{
							lp_.leftMargin = rt.left;
							lp_.topMargin = rt.top;
							lp_.width = rt.width();
							lp_.height = rt.height();
							LOGD(TAG, "call setLayoutParams : " + lp_ + ", rect=" + String.valueOf(rt));
							sv.setLayoutParams(lp_);
						}
					} else if (lp instanceof android.widget.FrameLayout.LayoutParams) {
						android.widget.FrameLayout.LayoutParams lpf = (android.widget.FrameLayout.LayoutParams) sv.getLayoutParams();
						{
							lpf.leftMargin = rt.left;
							lpf.topMargin = rt.top;
							lpf.width = rt.width();
							lpf.height = rt.height();
							LOGD(TAG, "    call setLayoutParams : " + lpf + ", rect=" + String.valueOf(rt));
							sv.setLayoutParams(lpf);
						}
					}
				}
			});


		} else {
			LOGD(TAG, "(null == rt) || (null == surfaceView)");
		}
	}

	/**
	 * Looping is turned off and the display is cleared, so a surface is attached later by
	 * startPreloadCorePlayer. A true result means only that prepareAsync was issued, not that
	 * preparation has finished.
	 */
	protected boolean preloadCorePlayer(Context context, String path, Map<String, String> headers) {
		LOGD(TAG, "enter preloadMP()");
		boolean result = true;
		try {
			super.setLooping(false);
			this.setDataSourceCorePlayer(context, path, headers);
			super.setDisplay(null);

			super.prepareAsync();
			LOGD(TAG, "leave preloadMP()");
		}
		catch (IllegalStateException e) {
			LOGD(TAG, "IllegalStateException happenned : e = " + e);
			result = false;
			LOGD(TAG, "leave preloadMP()");
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave preloadMP()");
		}
		return result;
	}

	/**
	 * Same sequence as preloadCorePlayer, except that the display is attached before prepareAsync
	 * so frames can render as soon as playback starts.
	 */
	protected boolean prepareAsyncCorePlayer(Context context, String path, Map<String, String> headers, SurfaceView surfaceView, SurfaceHolder surfaceHolder) {
		LOGD(TAG, "enter preppareAsyncCorePlayer()");
		boolean result = true;
		try {
			super.setLooping(false);
			this.setDataSourceCorePlayer(context, path, headers);
			if (null != surfaceView) {
				super.setDisplay(surfaceView.getHolder());
			} else if (null != surfaceHolder) {
				super.setDisplay(surfaceHolder);
			} else {
				LOGD(TAG, "play : mSurfaceView is null.");
			}
			super.prepareAsync();
			LOGD(TAG, "leave preppareAsyncCorePlayer()");
		}
		catch (IllegalStateException e) {
			LOGD(TAG, "    IllegalStateException happenned : e = " + e);
			result = false;
			LOGD(TAG, "leave preppareAsyncCorePlayer()");
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave preppareAsyncCorePlayer()");
		}
		return result;
	}

	/**
	 * Returns true only when the player was playing and pause succeeded; a player that is not
	 * playing gives false and no error callback.
	 */
	protected boolean pauseCorePlayer() {
		LOGD(TAG, "enter pauseCorePlayer");
		boolean result = false;
		try {
			if (super.isPlaying()) {
				super.pause();
				LOGD(TAG, "leave pauseCorePlayer");
				return true;
			}
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave pauseCorePlayer");
			return result;
		}
		LOGD(TAG, "leave pauseCorePlayer");
		return result;
	}

	/**
	 * Unlike startCorePlayer, this calls start() without checking isPlaying, so it also works as a
	 * plain resume after pauseCorePlayer.
	 */
	protected boolean unpauseCorePlayer() {
		LOGD(TAG, "enter unpauseCorePlayer");
		boolean result = true;
		try {
			super.start();
			LOGD(TAG, "leave unpauseCorePlayer");
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave unpauseCorePlayer");
		}
		return result;
	}

	/**
	 * True means only that seekTo accepted the request; the platform completes seeks
	 * asynchronously.
	 */
	protected boolean seekToCorePlayer(int seekTimeMS) {
		LOGD(TAG, "enter seekToCorePlayer : ms = " + seekTimeMS);
		boolean result = true;
		try {
			super.seekTo(seekTimeMS);
			LOGD(TAG, "leave seekToMP");
		}
		catch (IllegalStateException e) {
			LOGD(TAG, "    IllegalStateException happenned : e = " + e);
			result = false;
			LOGD(TAG, "leave seekToMP");
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave seekToMP");
		}
		return result;
	}

	protected boolean stopCorePlayer() {
		LOGD(TAG, "enter stopCorePlayer");
		boolean result = true;

		try {
			super.stop();
			LOGD(TAG, "leave stopCorePlayer");
		}
		catch (IllegalStateException e) {
			LOGD(TAG, "    IllegalStateException happenned : e = " + e);
			result = false;
			LOGD(TAG, "leave stopCorePlayer");
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave stopCorePlayer");
		}
		return result;
	}

	/**
	 * After a successful release this player instance cannot be prepared or started again.
	 */
	protected boolean releaseCorePlayer() {
		LOGD(TAG, "enter releaseCorePlayer");
		boolean result = true;

		try {
			super.release();
		}

		catch (IllegalStateException e) {
			LOGD(TAG, "    IllegalStateException happenned : e = " + e);
			result = false;
			LOGD(TAG, "leave releaseCorePlayer.");
		} catch (Throwable e) {
			handleThrowable(e);
			result = false;
			LOGD(TAG, "leave releaseCorePlayer.");
		}
		return result;
	}

	/**
	 * Gives -1 when getCurrentPosition throws, and the failure is also reported through
	 * handleThrowable.
	 */
	protected int getCurrentPositionCorePlayer() {
		LOGD(TAG, "enter getCurrentPositionCorePlayer");
		int curr = -1;
		try {
			LOGD(TAG, "leave releaseCorePlayer.");
			curr = super.getCurrentPosition();
		} catch (Throwable e) {
			handleThrowable(e);
			LOGD(TAG, "leave releaseCorePlayer.");
		}
		return curr;
	}

	protected int getTotalTimeCorePlayer() {
		LOGD(TAG, "enter getTotalTimeCorePlayer");
		int total = -1;
		try {
			// The log statement calls getDuration a second time before the assignment, so a throw
			// here leaves total at -1.
			LOGD(TAG, "leave getTotalTimeCorePlayer. total=" + super.getDuration());
			total = super.getDuration();
		} catch (Throwable e) {
			handleThrowable(e);
			LOGD(TAG, "leave getTotalTimeCorePlayer.");
		}
		return total;
	}

	/**
	 * Unlike the other helpers, a failure here only prints the stack trace and returns false, with
	 * no listener callback.
	 */
	protected boolean isPlayingCorePlayer() {
		LOGD(TAG, "enter isPlayingCorePlayer");
		boolean playing = false;
		try {
			LOGD(TAG, "leave isPlayingCorePlayer.");
			playing = super.isPlaying();
		}
		catch (Throwable e) {
			if (null != e) {
				e.printStackTrace();
			}
			LOGD(TAG, "leave isPlayingCorePlayer.");
		}
		return playing;
	}

	@Override
	public void cacheMP() {
		LOGD(TAG, "enter cacheMP");
		LOGD(TAG, "leave cacheMP.");
	}

	@Override
	public int getCurrentTimeMS() {
		LOGD(TAG, "enter getCurrentTimeMS");
		int time = getCurrentPositionCorePlayer();
		LOGD(TAG, "leave getCurrentTimeMS.");
		return time;
	}

	@Override
	public int getTotalTimeMS() {
		LOGD(TAG, "enter getTotalTimeMS");
		int time = getTotalTimeCorePlayer();
		LOGD(TAG, "leave getTotalTimeMS.");
		return time;
	}

	@Override
	public boolean isPlayingMP() {
		boolean playing = isPlayingCorePlayer();
		LOGD(TAG, "isPlayingMP playing=" + playing);
		return playing;
	}

	@Override
	public void setOnEventListenerMP(IEventListenerMP listener) {
		LOGD(TAG, "enter setOnEventListenerMP listener" + listener);
		setEventListenerMP(listener);
		LOGD(TAG, "leave setOnEventListenerMP listener");
	}
}
