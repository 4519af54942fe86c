/*
 * Sends a user-experience record when constructed. It packs the log's fields, adds the resulting
 * string and version "001" as extras on an Intent, and passes that Intent to QosLog.send.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * user experience qos log. 用户体验
 *
 */
public class QosLogUserExperience  extends QosLog{
	public QosLogUserExperience(Context contextMsg, UserExperienceLog experienceLog){
		// Packing comes first so that both the logged string and the sent string contain the
		// current fields.
		experienceLog.setParamString();
		Intent intent = new Intent ("com.lanvezo.msg.userexperience");
		intent.putExtra("version", "001");
		intent.putExtra("user experience", experienceLog.toParamString());
		Log.v("QosLogUserExperience", "send: "+experienceLog.toParamString());
		send(contextMsg, intent);
	}
	
}
