/*
 * Sends each broadcast action to the matching LogUploadMgr upload method. Every broadcast first
 * initializes the manager, then the action string is matched in an if-else chain. Most branches
 * pass the intent on. Suspend, wake-up, shutdown and login pass fixed numeric codes instead.
 * Exceptions thrown anywhere are caught and logged, so the receiver does not fail.
 */
package com.lanvezo.ott.diagnosistool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.diagnosistool.qos.LogUploadMgr;
import com.lanvezo.ott.utils.LogUtils;

public class LogUploadReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		try {
			LogUtils.debug("LogUploadReceiver","Qos service version: 1.4");
			
			LogUploadMgr logMgr = LogUploadMgr.getInstance();
			// Runs on every broadcast, before any branch. It is given the application context,
			// which outlives this receiver call.
			logMgr.init(context.getApplicationContext());
			
			// A null action throws at the first equals; the catch block below logs it.
			String action = intent.getAction();
			
			LogUtils.debug("LogUploadReceiver","Log onReceive() action:"+action+" context = "+context + " appcontext = "+context.getApplicationContext());

			if (action.equals("com.lanvezo.msg.userexperience")) {
								
				LogUtils.showLog("LogUploadReceiver","receive: com.lanvezo.msg.userexperience");
				
				logMgr.userExperienceUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.pagevisit")) {
								
				LogUtils.showLog("LogUploadReceiver","receive: com.lanvezo.msg.pagevisit");
				
				logMgr.pageVisitiedUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.positionclick")) {
								
				LogUtils.showLog("LogUploadReceiver","receive: com.lanvezo.msg.positionclick");
				
				logMgr.positionClickUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.video.play.loadingdetail")) {
			
				logMgr.bufferingLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.video.play.downloaddetail")) {
			
				logMgr.downloadLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.appopen")) {
				
				logMgr.appLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.video.play")) {
				
				logMgr.playLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.video.play.start")) {
								
				logMgr.playStartLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.suspend")) {
								
				// Codes: suspend sends 3 and shutdown sends 1 to shutdownLogUpload; wake-up sends
				// 2 and login sends 0 to bootLogUpload.
				logMgr.shutdownLogUpload(3, context);
			} else if (action.equals("com.lanvezo.msg.wakeup")) {
								
				logMgr.bootLogUpload(2, context);
			} else if (action.equals("com.lanvezo.msg.shutdown")) {
								
				logMgr.shutdownLogUpload(1, context);
			} else if (action.equals("bestv.ott.action.logined")) {
				logMgr.bootLogUpload(0, context);
			} else if (action.equals("com.lanvezo.msg.errorinfo")) {
				logMgr.errorLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.logupload.upgrade")) {
				logMgr.upgradeLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.logup.beansupgrade")) {
				logMgr.beanUpgradeResultLogUpload(intent, context);
			} else if (action.equals("bestv.ott.action.uploadlogcat") || action.equals("com.lanvezo.ott.video.playerror")) {
				LogUtils.debug("LogUploadReceiver","play error!received!");	
				return;
			} else {
				// Unknown actions fall through to the "done" log like handled ones.
				LogUtils.debug("LogUploadReceiver","onReceive() action:"+action+" is not care");				
			}
			LogUtils.debug("LogUploadReceiver","done receiver = "+action);	

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error("LogUploadReceiver",e.toString());
		}

	}
}
