/*
 * Translates Wi-Fi and Ethernet state broadcasts into internal connect and disconnect broadcasts.
 * For Wi-Fi, the state in the networkInfo extra chooses between wifi_connect and wifi_disconnect.
 * For Ethernet, the eth_state integer chooses between eth_connect and eth_disconnect. Other
 * actions send nothing.
 */
package com.lanvezo.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class StatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtils.debug("StatusReceiver", "------------------------------------------");
		LogUtils.debug("StatusReceiver", "StatusReceiver onReceive:" + intent.getAction());
		LogUtils.debug("StatusReceiver", "------------------------------------------");

		String action = intent.getAction();
		if (action.equals("android.net.wifi.STATE_CHANGE")) {
			LogUtils.debug("StatusReceiver", "wifi state changed");
			NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
			NetworkInfo.State state = info.getState();
			Intent mIntent = new Intent();
			// Only CONNECTED and DISCONNECTED are forwarded; intermediate states such as
			// CONNECTING produce no broadcast.
			if (state == NetworkInfo.State.CONNECTED) {
				mIntent.setAction("wifi_connect");
				uiutils.sendInternalBroadcast(context, mIntent);
			} else if (state == NetworkInfo.State.DISCONNECTED) {
				mIntent.setAction("wifi_disconnect");
				uiutils.sendInternalBroadcast(context, mIntent);
			}
		} else if (action.equals("android.net.ethernet.ETH_STATE_CHANGED")) {
			// A missing eth_state extra defaults to 4, which is handled as disconnected, so such
			// an intent reports eth_disconnect. Values other than 1 and 4 are ignored.
			int event = intent.getIntExtra("eth_state", 4);
			LogUtils.debug("StatusReceiver", "ether state is " + event);
			Intent mIntent = new Intent();
			if (event == 1) {
				LogUtils.debug("StatusReceiver", "ether net connected");
				mIntent.setAction("eth_connect");
				uiutils.sendInternalBroadcast(context, mIntent);
			} else if (event == 4) {
				LogUtils.debug("StatusReceiver", "ether net disconnected");
				mIntent.setAction("eth_disconnect");
				uiutils.sendInternalBroadcast(context, mIntent);
			}
		}
	}
}
