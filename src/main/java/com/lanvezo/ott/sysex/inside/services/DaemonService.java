/*
 * Long-running background service that reacts to start intents carrying an "action" extra. It
 * refreshes or shows a channel number, triggers a shortcut key, or dismisses a menu when system
 * dialogs close, all through the CustomizeKeyMgr obtained in onCreate. Each onStartCommand hands
 * its intent to handleGlobalKey and asks the system to redeliver the last intent if the service is
 * killed. A handler reposts an empty message to itself every 60 hours while the service lives.
 */
package com.lanvezo.ott.sysex.inside.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class DaemonService extends Service {
	
	private Handler mHandler = null;
	CustomizeKeyMgr ckm = null;
	
	@Override
	public void onCreate() {
		LogUtils.debug("DaemonService", "enter onCreate", new Object[0]);
		Log.d("CustomizeKeyMgr", "my daemon is created"); 
		mHandler = new DaemonHandler();
		// 3600000 ms is one hour, so the delay is 60 hours, or 216,000,000 ms, which fits in an
		// int.
		mHandler.sendEmptyMessageDelayed(0, 3600000 * 60);
		

		// ckm is set here, before any onStartCommand, so handleGlobalKey can rely on it.
		ckm = CustomizeKeyMgr.getInstance(this);
	}

	@Override
	public void onStart(Intent intent, int id) {
		LogUtils.debug("DaemonService", "enter onStart", new Object[0]);
		super.onStart(intent, id);
	}

	
	/*
	 * description: this is used to handler physical or broadcast event which is considered
	 * as global event
	 */
	private void handleGlobalKey(Intent intent) {
		try {
			String action = StringUtils.safeString(intent.getStringExtra("action"));
			if (action.equals("com.lanvezo.inside.refreshdata")) {
				if (ckm.isVirtualShowPackage() && ckm.isVirtualKeysEnable()) {
					String strchannel = intent.getStringExtra("channel");
					Log.d("CustomizeKeyMgr", "dischannel = " + strchannel);

					if (strchannel != null) {
						// Only the first six characters are used, so "12345678" becomes "123456".
						if (strchannel.length() > 6) {
							strchannel = strchannel.substring(0, 6);
						}
						// If the manager accepts the channel, the display is hidden; otherwise a
						// resource string is shown for 2000 ms.
						if (ckm.handleChannel(strchannel)) {
							ckm.hideChannel();
						}
						else {
							ckm.displayChannel(
									getResources().getString(2131428364),
									2000);
						}
					}
					
				}
			} else if (action.equals("com.lanvezo.inside.shortcutkey")) { 
				int keycode = intent.getIntExtra("shortcutkey", -1); 
				Log.d("CustomizeKeyMgr", "shortcut key action..... keycode = "+ keycode); 
				// -1 is the default for a missing extra, and in that case nothing is done.
				if (keycode != -1) { 
					ckm.checkShorcutKey(keycode); 
				} 
			} else if (action.equals("com.lanvezo.inside.dischannel")) {
				Log.d("CustomizeKeyMgr", "real time dischannel = "); 
				// A live display also needs the channel to be visible, and it stays up for 5000
				// ms.
				if (ckm.isVirtualShowPackage() && ckm.isVirtualKeysEnable() && ckm.isVirtualChannelVisable()) {
				String strchannel = intent.getStringExtra("dischannel");
				if (strchannel != null) {
					if (strchannel.length() > 6) {
						strchannel = strchannel.substring(0, 6);
					}

					ckm.displayChannel(strchannel, 5000);
					}
				}
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// Closing system dialogs also dismisses the manager's menu dialog.
				ckm.disMissMenuDialog();
			}
		}
		catch (Exception e) {
			// Any exception is logged and dropped, so one bad intent does not stop the service.
			e.printStackTrace();
			Log.d("CustomizeKeyMgr", "find a exception in system extension service for virtual key");
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleGlobalKey(intent);
		// If the process is killed, the system restarts the service and passes the last intent to
		// onStartCommand again.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		LogUtils.debug("DaemonService", "enter onDestroy", new Object[0]);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients reach the service only through start intents.
		return null;
	}
	
	private class DaemonHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Rescheduling inside handleMessage keeps the 60-hour cycle going indefinitely;
				// the message carries no other work.
				mHandler.sendEmptyMessageDelayed(0, 3600000 * 60);	
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

}
