/*
 * Wraps a BSDPlayerAdapter behind the IBesTVMediaPlayer interface by forwarding playback control,
 * display setup and position queries to that adapter. Adapter callbacks come back through an
 * internal bridge listener, which re-issues them to the caller's listener with this wrapper as the
 * source. The adapter is created in the constructor, and the caller's listener is stored only when
 * setOnEventListenerMP is called. Callbacks therefore reach the caller only after that
 * registration. Context, surface, cache and reset calls only log a message.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.BSDPlayerAdapter;
import com.lanvezo.ott.mediaplayer.IMediaPlayerAdapter;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.HashMap;

public class BesTVBSDMediaPlayerImpl implements IBesTVMediaPlayer {

	private static final String TAG = BesTVBSDMediaPlayerImpl.class.getSimpleName();
	/**
	 * Assigned only in the constructor, so the null checks below never fail in practice; each
	 * getter still falls back to a default (-1 or false) when it is null.
	 */
	private BSDPlayerAdapter adapter = null;
	/**
	 * The caller's listener, which receives re-issued callbacks; it stays null until a non-null
	 * listener is registered.
	 */
	private OnEventListenerMP mEventListenerMP;
    /**
     * Bridge installed on the adapter in place of the caller's listener. Each callback swaps the
     * adapter argument for this wrapper, so the caller sees the object it holds rather than the
     * adapter.
     */
    private IMediaPlayerAdapter.OnEventListenerMP mOnEventListener = new IMediaPlayerAdapter.OnEventListenerMP(){

		@Override
		public void onPrepared(IMediaPlayerAdapter mp) {
			if (mEventListenerMP != null) {
				mEventListenerMP.onPrepared(BesTVBSDMediaPlayerImpl.this);
			}
		}

		@Override
		public void onCompletion(IMediaPlayerAdapter mp) {
			if (mEventListenerMP != null) {
				mEventListenerMP.onCompletion(BesTVBSDMediaPlayerImpl.this);
			}
		}

		@Override
		public void onBufferingUpdate(IMediaPlayerAdapter mp, int percent) {
			if (mEventListenerMP != null) {
				mEventListenerMP.onBufferingUpdate(BesTVBSDMediaPlayerImpl.this, percent);
			}
		}

		@Override
		public void onSeekComplete(IMediaPlayerAdapter mp) {
			if (mEventListenerMP != null) {
				mEventListenerMP.onSeekComplete(BesTVBSDMediaPlayerImpl.this);
			}			
		}

		@Override
		public void onVideoSizeChanged(IMediaPlayerAdapter mp, int width,
				int height) {
			if (mEventListenerMP != null) {
				mEventListenerMP.onVideoSizeChanged(BesTVBSDMediaPlayerImpl.this, width, height);
			}			
		}

		@Override
		public boolean onError(IMediaPlayerAdapter mp, int frameworkErr,
				int what, int extra) {
			// The caller's return value is passed back unchanged as the adapter's handled flag.
			if (mEventListenerMP != null) {
				return mEventListenerMP.onError(BesTVBSDMediaPlayerImpl.this, frameworkErr, what, extra);
			}
			// With no listener registered, the error is reported as not handled.
			return false;
		}

		@Override
		public boolean onInfo(IMediaPlayerAdapter mp, int frameworkInfo,
				int what, int extra) {
			if (mEventListenerMP != null) {
				return mEventListenerMP.onInfo(BesTVBSDMediaPlayerImpl.this, frameworkInfo, what, extra);
			}
			// As with onError, an unregistered listener means the info event counts as not
			// handled.
			return false;
		}

		// This generic eight-parameter event is not relayed to the caller; it is only logged.
		@Override
		public void notifyEvent(IMediaPlayerAdapter mediaPlayer, int param1,
				int param2, int param3, int param4, int param5, int param6,
				int param7, int param8) {
			//do nothing here
			utils.LOGD(TAG, "[notifyEvent] no implement");			
		}
    	
    };
	
	public BesTVBSDMediaPlayerImpl(){
		utils.LOGD(TAG, "[BesTVBSDMediaPlayerImpl] no implement");
		// The adapter is the only backend used; every forwarding method below delegates to this
		// single instance.
		adapter = new BSDPlayerAdapter();
	}
	
	@Override
	public void setContext(Context c) {
		// Do nothing here
		utils.LOGD(TAG, "[setContext] no implement");
	}

	@Override
	public void setPlayUrlMP(String url, HashMap<String, String> headers,
			boolean bNeedPreLoad, boolean bCacheInfo) {
	    utils.LOGD(TAG, "[setPlayUrlMP] " + (mEventListenerMP!=null));
	    if(mEventListenerMP != null){
            mEventListenerMP.onError(this, 0, 1, Integer.MIN_VALUE);
	    }else{
            if (adapter != null) {
                adapter.setPlayUrlMP(url, headers, bNeedPreLoad, bCacheInfo);
            }	        
	    }
	}

	@Override
	public void setDisplayRectMP(Rect rt) {
		if (adapter != null) {
			adapter.setDisplayRectMP(rt);;
		}
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		if (adapter != null) {
			adapter.setDisplay(sh);
		}
	}

	@Override
	public void setSurfaceViewMP(SurfaceView surface) {
		//Do nothing here
		utils.LOGD(TAG, "[setSurfaceViewMP] no implement");
	}
	
	@Override
	public void setSurfaceHolderMP(SurfaceHolder sh) {
		//Do nothing here
		utils.LOGD(TAG, "[setSurfaceHolderMP] no implement");
	}

	@Override
	public void preLoadMP() {
		if (adapter != null) {
			adapter.preLoadMP();
		}
	}

	@Override
	public void playMP() {
        utils.LOGD(TAG, "[playMP] " + (mEventListenerMP!=null));
        if(mEventListenerMP != null){
            mEventListenerMP.onError(this, 0, 1, Integer.MIN_VALUE);
        }else{
            if (adapter != null) {
                adapter.playMP();
            }           
        }		
	}

	@Override
	public void stopMP() {
		if (adapter != null) {
			adapter.stopMP();
		}
	}

	@Override
	public void pauseMP() {
		if (adapter != null) {
			adapter.pauseMP();
		}
	}

	@Override
	public void unpauseMP() {
		if (adapter != null) {
			adapter.unpauseMP();
		}
	}

	@Override
	public void seekToMP(int ms) {
		if (adapter != null) {
			adapter.seekToMP(ms);;
		}
	}

	@Override
	public void releaseMP() {
		if (adapter != null) {
			adapter.releaseMP();;
		}
	}

	@Override
	public void cacheMP() {
		//Do nothing here
		utils.LOGD(TAG, "[cacheMP] no implement");
	}

	@Override
	public int getCurrentTimeMS() {
		if (adapter != null) {
			return adapter.getCurrentTimeMS();
		}
		// -1 marks "no adapter" and stays distinct from a real position of 0 ms at the start of
		// playback.
		return -1;
	}

	@Override
	public int getTotalTimeMS() {
		if (adapter != null) {
			return adapter.getTotalTimeMS();
		}
		return -1;
	}

	@Override
	public int getBufferPercent() {
		if (adapter != null) {
			return adapter.getBufferPercent();
		}
		return -1;
	}

	@Override
	public boolean isPlayingMP() {
		if (adapter != null) {
			return adapter.isPlayingMP();
		}
		return false;
	}

	@Override
	public void setOnEventListenerMP(OnEventListenerMP listener) {
		utils.LOGD(TAG, "[setOnEventListenerMP] ");
		// A null listener is ignored, so an earlier listener stays in place and cannot be cleared
		// through this method. The adapter receives the bridge and not the caller's object, which
		// keeps the source swap in every callback.
		if(adapter != null && listener != null){
			mEventListenerMP = listener;
			adapter.setOnEventListenerMP(mOnEventListener);
		}
	}

	@Override
	public int getServiceDownloadSpeed() {
		// Not implemented
		return 0;
	}

	@Override
	public void setBookMark(int bookMarkMS) {
		if (adapter != null) {
			adapter.setBookMark(bookMarkMS);
		}
	}

	@Override
	public void resetMP() {
		//Do nothing here
		utils.LOGD(TAG, "[resetMP] no implement");
	}

}
