/*
 * Receives the QoS broadcasts and passes each one to the matching LogUploadMgr handler, chosen by
 * the intent action. Before dispatching, every broadcast makes sure the shared manager is
 * initialized with the incoming context. Any exception during dispatch is caught and logged, so it
 * never escapes onReceive.
 */
package com.lanvezo.qosservice.logmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.utils.LogUtils;

public class LogUploadReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			LogUtils.debug("LogUploadReceiver",  "Qos service version: 1.4", new Object[0]);
			LogUploadMgr logMgr = LogUploadMgr.getInstance();
			// Runs on every broadcast, but only the first call with a non-null context initializes
			// anything.
			logMgr.init(context);
			String action = intent.getAction();
			LogUtils.debug("LogUploadReceiver",  "Log onReceive() action:" + action + " context = " + context + " appcontext = " + context.getApplicationContext(), new Object[0]);
			// A null action throws here and is handled by the catch below.
			if (action.equals("com.lanvezo.msg.userexperience"))
			{
				LogUtils.showLog("LogUploadReceiver", "receive: " + "com.lanvezo.msg.userexperience");
				Bundle bundle = intent.getExtras();
				// A missing bundle or a missing "extra" becomes "", which falls through to the
				// generic user-experience upload.
				String flag =
				bundle == null ? "" : bundle.getString("extra") == null ? "" : bundle.getString("extra");
				if ("favclick".equals(flag))
				{
					logMgr.clickFavoriteLogUpload(intent);
				} else if ("bind".equals(flag))
				{
					logMgr.multiScreenBindLogUpload(intent);
				} else if ("plugin".equals(flag))
				{
					logMgr.pluginLogUpload(intent);
				} else
				{
					logMgr.userExperienceUpload(intent, context);
				}
			} 
			else if (action.equals("com.lanvezo.msg.pagevisit"))
			{
				LogUtils.showLog("LogUploadReceiver", "receive: " + "com.lanvezo.msg.pagevisit");
				logMgr.pageVisitedUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.positionclick"))
			{
				LogUtils.showLog("LogUploadReceiver", "receive: " + "com.lanvezo.msg.positionclick");
				logMgr.positionClickUpload(intent, context);
			}
			else if(action.equals("com.lanvezo.msg.video.play.loadingdetail"))
			{
				logMgr.bufferingLogUpload(intent, context);
			}else if(action.equals("com.lanvezo.msg.video.play.downloaddetail"))
			{
				logMgr.downloadLogUpload(intent, context);
			}
			else if (action.equals("com.lanvezo.msg.appopen"))
			{
				logMgr.appLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.video.play"))
			{
				logMgr.playLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.video.play.start"))
			{
				logMgr.playStartLogUpload(intent, context);
			}

			else if (action.equals("com.lanvezo.msg.suspend"))
			{
				// Suspend and shutdown both produce a type 0 record, with action codes 3 and 1.
				// Wakeup uses code 2.
				logMgr.shutdownLogUpload(3, context);
			} else if (action.equals("com.lanvezo.msg.wakeup"))
			{
				logMgr.bootLogUpload(2, context);
			} else if (action.equals("com.lanvezo.msg.shutdown"))
			{
				logMgr.shutdownLogUpload(1, context);
			} else if (action.equals("com.lanvezo.msg.errorinfo"))
			{
				logMgr.errorLogUpload(intent, context);
			} else if (action.equals("com.lanvezo.msg.logupload.upgrade"))
			{
				logMgr.upgradeLogUpload(intent, context);
			}else if (action.equals("com.lanvezo.msg.logup.beansupgrade"))
			{
				logMgr.beanUpgradeResultLogUpload(intent, context);
			} else if (action.equals("bestv.ott.action.uploadlogcat") || action.equals("com.lanvezo.ott.video.playerror"))
			{
				// These two actions are accepted but not uploaded.
				LogUtils.debug("LogUploadReceiver", "play error!received!", new Object[0]);
				// Returning here skips the final "done" debug line.
				return;
			}else if("com.lanvezo.ott.marketing.visit".equals(action)){
			    LogUtils.showLog("LogUploadReceiver", "receive: " + "com.lanvezo.ott.marketing.visit");
				logMgr.sendMarketingPageVisitLog(intent,context);
			}else if("com.lanvezo.msg.adcontent".equals(action)){
				logMgr.sendAdContentLog(intent);
			}
			
			else
			{
				// Unknown actions are only logged.
				LogUtils.debug("LogUploadReceiver",  "onReceive() action:" + action + " is not care", new Object[0]);
			}
			LogUtils.debug("LogUploadReceiver",  "done receiver = " + action, new Object[0]);
		} catch (Exception e)
		{
			// Catches failures from any handler, so one bad intent does not crash the receiver.
			e.printStackTrace();
			LogUtils.error("LogUploadReceiver", e.toString(), new Object[0]);
		}

	}
}
