/*
 * Handles the upload action broadcast by stopping LogRecordService and then opening
 * UploadActivity; other actions are only logged. The context from onReceive is kept in ctx for the
 * helper methods.
 */
package com.lanvezo.ott.diagnosistool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.diagnosistool.ui.UploadActivity;
import com.lanvezo.ott.utils.LogUtils;

public class LogEndBroadcastReceiver extends BroadcastReceiver {
	Context ctx;

	public void onReceive(Context context, Intent intent) {
		LogUtils.debug("LogEndBroadcastReceiver recevied action: "
				+ intent.getAction());
		ctx = context;

		// The service is stopped before the activity is opened.
		if ("com.lanvezo.ott.diagosistool.receiver.upload".contentEquals(intent.getAction())) {
			stopLogService();
			startUploadActivity();
		}
	}

	private void startUploadActivity() {
		LogUtils.debug("startResultActivity...");
		Intent intent = new Intent();
		intent.setClass(ctx, UploadActivity.class);
		// An activity started from a receiver context needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public void stopLogService() {
		Intent intent = new Intent(ctx, LogRecordService.class);
		ctx.stopService(intent);
	}

}
