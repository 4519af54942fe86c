/*
 * Holds the log version string and a shared yyyyMMddHHmmss date format as statics. It also has a
 * Builder that collects the context, the owning media player, callbacks and log flags. The
 * Builder's create returns a VideoPlayLogImpl. The download sampling period and the detail cache
 * size are fixed defaults that no setter changes.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;

import java.text.SimpleDateFormat;

public class QosLogManager {
	public static String LogVerison="003";
	public static SimpleDateFormat dateFormat_full = new SimpleDateFormat("yyyyMMddHHmmss");
	
	
	public static class Builder{
		Context mContext;
		VideoPlayLog.VideoPlayLogCallbacks callbacks;
		
		IOTVMediaPlayer mediaPlayer;//业务播放器的句柄，必须在初始化时传入，否则报错
		
		/**
		 * 5*60*1000 = 300000 ms.
		 */
		long download_sampleing_period = 5*60*1000;//5分钟内
		long max_download_detail = 30;//最大缓存数
		int enableLog = 4369;
		
		public Builder(Context context){
			mContext=context;
		}
		
		public Builder setVideoPlayLogCallbacks(VideoPlayLog.VideoPlayLogCallbacks cb){
			callbacks=cb;
			return this;
		}
		
		public Builder enableLog(int logsFlag){
			enableLog = logsFlag;
			return this;
		}
		
		public Builder setOwnerMediaPlayer(IOTVMediaPlayer play){
			mediaPlayer=play;
			return this;
		}
		
		/**
		 * Throws AssertionError when the context or the owner player is missing; callbacks may
		 * stay null and are passed on as they are.
		 */
		public VideoPlayLog create(){
			if(mContext==null) throw new AssertionError("context is not set yet");
			if(mediaPlayer==null) throw new AssertionError("Owner media player is not set yet");
			return new VideoPlayLogImpl(mContext, mediaPlayer, enableLog, download_sampleing_period , max_download_detail, callbacks);
		}
	}
	
	
}
