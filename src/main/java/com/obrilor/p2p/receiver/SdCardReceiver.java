/*
 * Broadcast receiver that only logs the action of each intent it gets, returning early on a null
 * context or intent.
 */
package com.obrilor.p2p.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrilor.video.p2p.LogUtil;

public class SdCardReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null)
			return;
		if (intent == null)
			return;
		String ation = intent.getAction();
		LogUtil.i("SdCardReceiver", "*******devtester**********ation="
				+ ation);
	}
}
