/*
 * Video-play log handle built by QosLogManager.Builder; its callbacks let the host receive play
 * errors and intents and supply the current time and whether logging is on.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public interface VideoPlayLog {

	void notifyAppDestroy();
	
	
	interface VideoPlayLogCallbacks 
	{
		public void playError(String errData);
		public Date getCurrentSystemTime();
		public boolean getLogOpenState(Context ct);
		public void onIntentReceive(Context ct,Intent intent);
	}
	
}
