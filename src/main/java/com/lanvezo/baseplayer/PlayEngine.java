/*
 * Holds one lazily created, process-wide IOTVMediaPlayer and passes calls through to it. The
 * constructor builds the CDN token headers once. The single-URL setPlayUrl applies them before
 * every URL, whereas the M3U overload sends the caller's headers. In both overloads a returnTime
 * of 0 starts playback plainly, and any other value goes to setPlayUrlRes with that time. destroy
 * closes the player and clears the singleton, so getInstance builds a new one.
 */
package com.lanvezo.baseplayer;

import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayEngine {

	private final String TAG = "PlayEngine";
	private IOTVMediaPlayer mBesTVPlayer = null;
	private Map<String, String> CDNTokenHeaders;

	private static volatile PlayEngine instance = null;
	private IOTVMediaPlayer.VideoPlayLogItemInfo mplayItemInfo;

	private PlayEngine() {
		mBesTVPlayer = new IOTVMediaPlayer();
		LogUtils.showLog(TAG, "mBesTVPlayer=" + mBesTVPlayer);
		mplayItemInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
		setPlayerCdnTokenFile();
	}

	/**
	 * Uses double-checked locking on the volatile field. The context is applied only when the
	 * instance is first built, so the context passed on later calls is ignored.
	 */
	public static PlayEngine getInstance(Context context) {
		if (instance == null) {
			synchronized (PlayEngine.class) {
				if (instance == null) {
					instance = new PlayEngine();
					instance.setContext(context);
					LogUtils.debug("AMT", "PlayEngine.instance==null   new  one !", new Object[0]);
				}
			}
		}
		return instance;
	}

	private void setPlayerCdnTokenFile(){
		String cdnTokenFile;
		// Any exception while reading the cache path falls back to a fixed file. For example, a
		// cache path of /cache/app gives /cache/app/CDNToken.txt.
		try{
			String location= ConfigProxy.getInstance().getSysConfig().getCachePath();
			cdnTokenFile = location+"/CDNToken.txt";
			LogUtils.showLog(TAG, "setPlayerCdnTokenFile,cdnTokenFile="+cdnTokenFile);
		}catch(Exception e){
			LogUtils.showLog(TAG, "get cndtoken file by ConfigProxy Fail.......");
			cdnTokenFile = "/rs_data/bestv/CDNToken.txt";
		}
		LogUtils.showLog(TAG, "setPlayerCdnTokenFile,finally,cdnTokenFile="+cdnTokenFile);

		CDNTokenHeaders = new HashMap<>();
		CDNTokenHeaders.put("BesTV_CDNTokenFile", cdnTokenFile);
		CDNTokenHeaders.put("BesTV_TokenMod", "1");
	}

	public IOTVMediaPlayer getMediaPlayer() {
		return mBesTVPlayer;
	}

	public void setEventListener(IOTVMediaPlayer.IOTVMediaPlayerEventL listener) {
		mBesTVPlayer.setEventListener(listener);
	}

	public void preLoad() {
		mBesTVPlayer.preLoad();
	}

	public void stop() {
		if (mBesTVPlayer != null) {
			mBesTVPlayer.stop();
		}
	}

	public void setPlayUrl(String url) {
		setPlayUrl(url, 0);
	}

	public void setPlayUrl(String url, int returnTime) {
			LogUtils.showLog(TAG, "setPlayUrl,call setHeaders:"+ returnTime);
           	// The headers are set on every call, before the URL, whichever branch runs.
           	mBesTVPlayer.setHeaders(CDNTokenHeaders);
		if(returnTime==0){
			mBesTVPlayer.setPlayUrl(url);
		}else{
			mBesTVPlayer.setPlayUrlRes(url,null, false, returnTime);
		}
	}

	public int setPlayUrl(ArrayList<M3UElement> m3uList,
	                      Map<String, String> headers,
	                      int returnTime) {
		LogUtils.debug("BesTVMediaPlayer", "enter setPlayUrl :  M3UElement list = " + m3uList);
		int ret = 0;
		if(returnTime==0){
			mBesTVPlayer.setPlayUrl(m3uList, headers);
		}else{
			mBesTVPlayer.setPlayUrlRes(m3uList, headers, false, returnTime);
        }

		// Always returns 0.
		return ret;
	}

	public void setContext(Context mContext) {
		mBesTVPlayer.setContext(mContext);
	}

	public void close() {
		if (mBesTVPlayer != null){
			mBesTVPlayer.close();
		}
	}

	/** Closes the player and drops the shared engine; the next getInstance makes a new one. */
	public void destroy() {
		close();
		synchronized (PlayEngine.class) {
			// Clears the shared field only if it still points at this engine, so destroying an
			// older engine never drops a newer one.
			if (instance == this) {
				instance = null;
			}
		}
	}

	public void setBookmark(int marktime){
		mBesTVPlayer.setBookMark(marktime);
	}

	public void setPlayLogInfo(IOTVMediaPlayer.VideoPlayLogItemInfo info) {
		LogUtils.debug("PlayEngine", "setPlayLogInfo,mplayItemInfo="+mplayItemInfo);
		// The caller's object replaces the stored one and is itself changed, since playType is
		// forced to 1. The log line above shows the previous object.
		mplayItemInfo = info;
		mplayItemInfo.playType = 1;
		Uri uri = Uri.parse(info.playUrl);
		// For example, a play URL ending in ?_taskId=42 sets taskID to "42". Without that
		// parameter, the object's own taskID is left as it was.
		String taskID = uri.getQueryParameter("_taskId");
		if(taskID!= null){
			mplayItemInfo.taskID = taskID;
		}
	}
}
