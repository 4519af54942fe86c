/*
 * Sends a position-click record when constructed. It packs the log's fields, puts the resulting
 * string and version "001" into an Intent, and passes that Intent to QosLog.send.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QosLogPositionClick extends QosLog {
	public QosLogPositionClick(Context contextMsg, PositionClickedLog clickedLog){
		// This must run before toParamString, so that the string reflects the current field
		// values.
		clickedLog.setParamString();
		Intent intent = new Intent ("com.lanvezo.msg.positionclick");
		intent.putExtra("version", "001");
		intent.putExtra("position click", clickedLog.toParamString());
		Log.v("SendPositionClick", "send: "+clickedLog.toParamString());
		send(contextMsg, intent);
	}
	
}
