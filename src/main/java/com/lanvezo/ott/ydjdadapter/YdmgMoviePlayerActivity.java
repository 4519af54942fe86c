/*
 * A player activity that, while it is started, answers a broadcast asking for the current playback
 * with another broadcast carrying the item code, name, episode, type and play position, and closes
 * itself on a second broadcast action. The receiver is created once in onCreate, registered in
 * onStart and unregistered in onStop, so it only reacts while the activity is started.
 */
package com.lanvezo.ott.ydjdadapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.ott.utils.LogUtils;

public class YdmgMoviePlayerActivity extends MoviePlayerActivity {
	/**
	 * One instance for the activity's whole life, so the receiver registered in onStart is the
	 * same object unregistered in onStop.
	 */
	private WDPullBroadcastReceiver mWDPullReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.debug("YdmgMoviePlayerActivity", "into onCreate", new Object[0]);
		// Built before the superclass setup so it already exists when onStart registers it.
		mWDPullReceiver = new WDPullBroadcastReceiver();
    	super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart(){
		LogUtils.debug("YdmgMoviePlayerActivity", "into onStart", new Object[0]);
		IntentFilter filter = new IntentFilter();
		filter.addAction("bestv.ott.action.WD.pull");
		filter.addAction("bestv.ott.action.FinishPlaying");
		this.registerReceiver(mWDPullReceiver, filter);
    	super.onStart();
	}
	
	@Override
	protected void onStop() {
		LogUtils.debug("YdmgMoviePlayerActivity", "into onStop!!", new Object[0]);
		this.unregisterReceiver(mWDPullReceiver);
		super.onStop();
	}
	
	/**
	 * An inner class, so it can read the activity's itemCode, detail, crtEpisode and media player,
	 * and can call sendBroadcast and finish directly.
	 */
	class WDPullBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogUtils.showLog("YdmgMoviePlayerActivity", "wd action = "+action);
			if("bestv.ott.action.WD.pull".equals(action)){
				Bundle bundle = new Bundle();
				bundle.putString("itemCode", itemCode);
				bundle.putString("itemName", detail.getName());
				// More than one episode gives itemType 1 plus the current episode as a string. One
				// episode gives itemType 0 with no episodeCode. Example: 12 episodes and
				// crtEpisode 3 give episodeCode "3" and itemType 1.
				if(detail.getEpisodeNum() > 1){
					bundle.putString("episodeCode", String.valueOf(crtEpisode));
					bundle.putInt("itemType", 1);
				}
				else{
					bundle.putInt("itemType", 0);
				}
				// curPlayTime is left out when there is no media player, so receivers must treat
				// it as optional.
				if(getMediaPlayer() != null)
					bundle.putInt("curPlayTime", getMediaPlayer().getCurrentTime());
				Intent intentInfo = new Intent("bestv.ott.action.sendCurrentPlayInfo");
				intentInfo.putExtras(bundle);
				sendBroadcast(intentInfo);
			}
			else if("bestv.ott.action.FinishPlaying".equals(action)){
				finish();
			}
		}
	}
}
