/*
 * Base for log senders: send limits the broadcast intent to the calling app's own package and then
 * sends it.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

public abstract class QosLog {
	//日志上传接口,点对点发送

	public void send(Context ct,Intent intent){
		String defaultPackage=ct.getPackageName();
		intent.setPackage(defaultPackage);
		ct.sendBroadcast(intent);
	}
	
	
}
