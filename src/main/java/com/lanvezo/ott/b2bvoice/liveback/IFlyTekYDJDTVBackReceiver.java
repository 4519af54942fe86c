/*
 * Turns the voice TV-back broadcast into a launch of IFlyTekYDJDTVBackActivity, copying every
 * extra so the activity can read the channel and time fields; any other action is only logged.
 */
package com.lanvezo.ott.b2bvoice.liveback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public class IFlyTekYDJDTVBackReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		String action = null;
		if(intent != null){
			action = intent.getAction();
		}
		LogUtils.showLog("IFlyTekYDJDTVBackReceiver", "onReceive intent action = " + action);
		if("com.iflytek.xiri.action.TVBACK".equals(action)){
			Intent tvBackintent = new Intent(context, IFlyTekYDJDTVBackActivity.class);
			tvBackintent.putExtras(intent);
			// Required because a receiver's context is not an activity.
			tvBackintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(tvBackintent);
		}
    }
}
