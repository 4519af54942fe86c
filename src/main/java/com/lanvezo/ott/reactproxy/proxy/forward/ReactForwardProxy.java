/*
 * Turns a JSON launch description into an explicit or action-based Intent and starts it, reporting
 * success as a boolean, and also serves a package's forward info back as JSON. The constructor
 * must run first, since it captures the context and initialises the shared ForwardProxy singleton.
 */
package com.lanvezo.ott.reactproxy.proxy.forward;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.reactproxy.tools.JsonUtils;
import com.lanvezo.ott.utils.StringUtils;

public class ReactForwardProxy {

	Context mContext;

	public ReactForwardProxy(Context context) {
		// Keeps the application context rather than the caller's, which is why every launch below
		// must add FLAG_ACTIVITY_NEW_TASK.
		mContext = context.getApplicationContext();
		ForwardProxy.getInstance().init(context);
	}

	public boolean startActivityByForwardInfo(String forwardInfo) {
		Context context = mContext;
		AppForwardInfo forwardInfo_obj = JsonUtils.ObjFromJson(forwardInfo, AppForwardInfo.class);
		boolean sucess = false;
		if (context != null && forwardInfo_obj != null) {
			Intent intent = new Intent();
			if (StringUtils.isNotNull(forwardInfo_obj.ActionName)) {
				intent.setAction(forwardInfo_obj.ActionName);
			}
			// Sets the component only when both names are present; otherwise Android resolves the
			// target from the action alone.
			if (StringUtils.isNotNull(forwardInfo_obj.PackageName) && StringUtils.isNotNull(forwardInfo_obj.ClassName)) {
				intent.setClassName(forwardInfo_obj.PackageName, forwardInfo_obj.ClassName);
			}
			for (AppForwardParam param : forwardInfo_obj.ParamList) {
				if (param != null) {
					intent.putExtra(param.key, param.value);
				}
			}

			// Starting an activity from a non-activity context needs NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
			);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Any Throwable, such as no matching activity, yields false.
			try {
				context.startActivity(intent);
				sucess = true;
			} catch (Throwable th) {
				// launch failed; report false
			}
		}
		return sucess;
	}

	public String getAppForwardInfo(String packageName) {
		AppForwardInfo forwardInfo = AppForwardUtils.getInstance().getAppForwardInfo(packageName);
		String forwardInfo_str = JsonUtils.ObjToJson(forwardInfo);

		return forwardInfo_str;
	}
}
