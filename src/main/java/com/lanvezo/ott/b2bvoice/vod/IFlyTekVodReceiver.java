/*
 * Forwards every broadcast it receives to the VoiceToVod service, carrying over the action and any
 * extras, so the service makes every decision and nothing is filtered here.
 */
package com.lanvezo.ott.b2bvoice.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class IFlyTekVodReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("IFlyTekVodReceiver", "IFlyTekVodReceiver onReceive");
		Bundle bundle = intent.getExtras();

		Intent intentService = new Intent(context, VoiceToVod.class);
		intentService.setAction(intent.getAction());

		if (bundle != null) {
			intentService.putExtras(bundle);
		}
		context.startService(intentService);
	}

}
