/*
 * Pushes native events into a page shown in one shared WebView by building "javascript:" URLs and
 * loading them. Callers must hand over the WebView with setWebView first, and may give view and
 * page sizes so fling coordinates can be scaled. Key and fling events load the URL directly, while
 * the other paths post the load to the WebView's thread. The notify*Event methods stamp a type and
 * id on a JSCallBackParam and send it through onBesTVEvent, which drops events while the JS switch
 * is off.
 */
package com.lanvezo.ott.rn.web;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTVJSCallBack {

	private static final String TAG = "BestJSCallBack";

	/**
	 * Only onBesTVEvent checks this switch; notifyJS, callJS and the key and fling paths ignore
	 * it.
	 */
	static boolean mbJsOn = true;

	static WebView mWebView = null;
	static Point mViewSize = null;
	static Point mPageSize = null;
	/**
	 * Shared between calls; each posted Runnable copies it into mCmd when the Runnable is built,
	 * so the later load runs the command built for that call.
	 */
	static String runCmd =null;
	public static void setWebView(WebView webview) {
		mWebView = webview;
	}

	public static void setViewSize(Point viewsize, Point pagesize) {
		mViewSize = viewsize;
		mPageSize = pagesize;
	}

	public static boolean setJsOn(boolean bJsOn) {
		LogUtils.debug(TAG, "enter setJsOn : mbJsOn = " + mbJsOn);
		mbJsOn = bJsOn;
		LogUtils.debug(TAG, "leave setJsOn : mbJsOn = " + mbJsOn);
		return mbJsOn;
	}

	public static void notifyKeyEvent(String keyCode, int arrow, final boolean pressed) {
		LogUtils.debug(TAG, "notifyKeyEvent('" + keyCode + "', " + arrow + ", " + pressed + ")");
		// The page gets the key as keyCode and which from arrow; the keyCode string is only
		// logged.
		final String event = pressed ? "keydown" : "keyup";
		final String cmd = "javascript:(function(){var e=document.createEvent('Event');" + 
				"e.initEvent('" + event + "',true, true); " +
				"e.keyCode=" + arrow + ";e.which=" + arrow + ";e.press=" + pressed + ";" + 
				"document.body.dispatchEvent(e);})()";
		mWebView.loadUrl(cmd);
	}
	public static void nofityFlingEvent(JSFlingParam param) {
		int x1 = param.x1;
		int y1 = param.y1;
		int x2 = param.x2;
		int y2 = param.y2;

		// scale the positions from view size to page size.
		float fScale = 1.0f;
		if (mViewSize != null && mPageSize != null
				&& mViewSize.x > 0 && mViewSize.y > 0) {
			// Only the width ratio is used, and it scales both axes: a view 960 wide and a page
			// 1920 wide give 2.0, so x1 100 becomes 200.
			fScale = (float)mPageSize.x / (float)mViewSize.x;
		}
		// Compound assignment truncates back to int, so with a scale of 0.5 a coordinate of 3
		// becomes 1.
		x1 *= fScale;
		y1 *= fScale;
		x2 *= fScale;
		y2 *= fScale;

		String json = "{\"type\":" + param.type
				+ ",\"x1\":" + x1
				+ ",\"y1\":" + y1
				+ ",\"x2\":" + x2
				+ ",\"y2\":" + y2
				+ "}";
		String cmd = "javascript:onFling('" + json + "')";
		LogUtils.debug(TAG, "nofityFlingEvent(" + param + "), " + cmd);
		
		if (mWebView != null) {
			mWebView.loadUrl(cmd);
		}
	}

	private static String safeJSCallBackParam(String src) {
		String str = src;
		if (StringUtils.isNull(str)) {
			// An empty value becomes 0 because the result is placed unquoted into the JSON.
			str = "0";
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added before each
		// quote is not doubled again.
		str = str.replaceAll("\r|\n", "").replace("\\", "\\\\").replace("'", "\\'");
		return str;
	}

	private static String escapeJSString(String src) {
		if (src == null) {
			return null;
		}
		// The % escape keeps a percent sign from being read as a URL escape when the javascript:
		// URL is loaded; a null input stays null and shows up as the text null.
		return src.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
	}
	private static String crateJSCBParam(JSCallBackParam param) {
		// Params go in unquoted, so each must already be a valid JSON value.
		String ret = "{\"type\":" + param.type
				+ ",\"id\":" + param.id
				+ ",\"param1\":" + safeJSCallBackParam(param.param1)
				+ ",\"param2\":" + safeJSCallBackParam(param.param2)
				+ ",\"param3\":" + safeJSCallBackParam(param.param3)
				+ ",\"param4\":" + safeJSCallBackParam(param.param4)
				+ "}";
		LogUtils.debug(TAG, "crateJSCBParam : " + ret);
		return ret;
	}

	static void onBesTVEvent(JSCallBackParam param) {
		LogUtils.debug(TAG, "enter onBesTVEvent : param = " + param);

		// The JSON is wrapped in single quotes, so the page's onBesTVEvent receives it as a
		// string.
		final String cmd = "javascript:onBesTVEvent('" + crateJSCBParam(param) + "')";
		if (!mbJsOn) {
			LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.");
			return;
		}

		try {
			LogUtils.debug(TAG, "    loadUrl : " + cmd);
			 runCmd = cmd;
			 mWebView.post(new Runnable() {
				 String mCmd = runCmd;
				 public void run() {
					 mWebView.loadUrl(mCmd);
				 }
			 });
		} catch (Throwable th) {
			LogUtils.debug(TAG, "leave onBesTVEvent : exception happened, " + th);
			th.printStackTrace();
		}
		
		LogUtils.debug(TAG, "leave onBesTVEvent");
		
	}

	public static void notifyJS(String cmd, Object param) {
		notifyJS(cmd, param, null);
	}

	public static void notifyJS(String cmd, Object param, String paramName) {
		String json = null;
		if (param != null) {
			json = escapeJSString(JsonUtils.ObjToJson(param));
		}
		LogUtils.debug(TAG, "enter " + cmd + " : param = " + json);

		try {
			if (paramName == null) {
				runCmd = "javascript: " + cmd + "('" + json + "')";
			}
			else
			{
				// paramName is joined with the JSON inside one quoted string, as in name,{...},
				// and is not escaped.
				runCmd = "javascript: " + cmd + "('" + paramName + "," + json + "')";
			}
			LogUtils.debug(TAG, "    loadUrl : " + runCmd);
			mWebView.post(new Runnable() {
				String mCmd = runCmd;

				public void run() {
					mWebView.loadUrl(mCmd);
				}
			});
		} catch (Throwable th) {
			LogUtils.debug(TAG, "leave  " + cmd + " : exception happened, " + th);
			th.printStackTrace();
		}
				
		LogUtils.debug(TAG, "leave  " + cmd);
	}
	
	public static void callJS(String cmd, String json) {
		String param = json;
		LogUtils.debug(TAG, "enter " + cmd + " : param = " + param);
		
		try {
			// The json is inserted as is, so the caller must escape quotes and backslashes.
			runCmd = "javascript: " + cmd + "('" + param + "')";
			
			LogUtils.debug(TAG, "    callJS: " + runCmd);
			mWebView.post(new Runnable() {
				String mCmd = runCmd;
				public void run() {
					mWebView.loadUrl(mCmd);
				}
			});
		} catch (Throwable th) {
			LogUtils.debug(TAG, "leave  " + cmd + " : exception happened, " + th);
			th.printStackTrace();
		}
		
		LogUtils.debug(TAG, "leave  " + cmd);
	}

	public static void notifyAuthEvent(JSCallBackParam param) {
		// Each notify method overwrites the caller's type and id before sending.
		param.type = 3;
		param.id = 1;
		onBesTVEvent(param);
	}

	public static void notifyOrderEvent(JSCallBackParam param) {
		param.type = 3;
		param.id = 11;
		onBesTVEvent(param);
	}

	public static void notifyUnsubscribeEvent(JSCallBackParam param) {
		param.type = 3;
		param.id = 31;
		onBesTVEvent(param);
	}

	public static void notifyPlayerEvent(JSCallBackParam param) {
		param.type = 2;
		param.id = 6;
		onBesTVEvent(param);
	}
}
