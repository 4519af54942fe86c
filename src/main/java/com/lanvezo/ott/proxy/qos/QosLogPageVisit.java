/*
 * Sends one page visit log when constructed: fills the log's params, then broadcasts them under
 * "page visit" with version "001".
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QosLogPageVisit extends QosLog {
	//页面访问日志发送
	public  QosLogPageVisit(Context ct,PageVisitedLog log){
		log.setParamString();
		Intent intent = new Intent("com.lanvezo.msg.pagevisit");
		intent.putExtra("version", "001");
		intent.putExtra("page visit", log.toParamString());
		Log.v("SendPageVisit", "send: "+log.toParamString());
		
		send(ct,intent);
	}
}
