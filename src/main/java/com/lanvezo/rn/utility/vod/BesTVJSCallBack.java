/*
 * Pushes native events into a WebView page by loading javascript: URLs. Key presses become
 * synthetic keydown events dispatched on document.body. Flings go to the page's onFling with
 * coordinates scaled from view size to page size. Other events go to the callback name that
 * BesTVJSInterface has bound, or to onBesTVEvent by default. The singleton holds the WebView, both
 * sizes and the JS-on flag, so setWebView must run before any notify or event call.
 */
package com.lanvezo.rn.utility.vod;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.rn.utility.common.Logger;

/**
 * JS回调事件接口实现
 *
 */

public class BesTVJSCallBack {

	private final static String TAG = "BesTVWebOnline";

	private static BesTVJSCallBack _instance = null; // 实例指针
	/**
	 * When false, onBesTVEvent builds its command but doesn't send it; key and fling events ignore
	 * this flag.
	 */
	private boolean mbJsOn = true; // JS是否已经加载

	private WebView mWebView = null;

	private BesTVJSCallBack() {
	}

	public static BesTVJSCallBack getInstance() {
		if (_instance == null) {
			_instance = new BesTVJSCallBack();
		}
		return _instance;
	}

	public void setWebView(WebView view) {
		mWebView = view;
	}

	//屏幕缩放坐标映射相关
	private Point mViewSize = new Point(1280, 720);
	/**
	 * Both sizes start equal, so the scaling ratio stays 1 until one is changed; null arguments
	 * keep the old value.
	 */
	private Point mPageSize = new Point(1280, 720);

	public void setViewSize(Point viewSize){
		if(viewSize != null){
			mViewSize = viewSize;
		}
	}

	public void setPageSize(Point pageSize){
		if(pageSize != null){
			mPageSize = pageSize;
		}
	}

	public boolean setJsOn(boolean bOn) {
		Logger.d(TAG, "enter setJsOn : mbJsOn = " + mbJsOn);
		mbJsOn = bOn;
		Logger.d(TAG, "leave setJsOn : mbJsOn = " + mbJsOn);
		return mbJsOn;
	}

	/**
	 * 入口程序, 触发按键事件，
	 *
	 * @param type  - KeyEvent事件类型
	 * @param keyCode - KeyEvent.KEYCODE_XXXX
	 * @param repeat  - 仅用于日志输出
	 */

	public void notifyKeyEvent(String type, int keyCode, boolean repeat) {
		// The event uses the generic Event type, bubbles and is cancelable, with keyCode and which
		// set as plain properties. A null WebView throws inside the try and is only printed.
		Logger.d(TAG, "notifyKeyEvent('" + type + "', " + keyCode + ", " + repeat + ")");

		try {
			String keyEvt = "document.body"; // 焦点
			String keyCodeStr = ";e.keyCode=" + keyCode; // 键码
			String whichStr = ";e.which=" + keyCode; // 键码

			// 构造JS命令串
			String jsKey = "javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true)"
					+ keyCodeStr
					+ whichStr
					+ ";"
					+ keyEvt
					+ ".dispatchEvent(e);})()";

			mWebView.loadUrl(jsKey);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the x ratio is used, for both axes. With view 1280x720 and page 1920x1080 the ratio is
	 * 1.5, so point (100, 40) becomes (150, 60); compound assignment truncates back to int.
	 */
	public void nofityFlingEvent(JSFlingParam jsFlingParam) {

		int x1 , y1, x2, y2,type;
		x1 = jsFlingParam.x1;
		y1 = jsFlingParam.y1;
		x2 = jsFlingParam.x2;
		y2 = jsFlingParam.y2;
		type = jsFlingParam.type;

		//屏幕放大坐标映射相关
		float sizeRatio = 1;
		if(mViewSize != null && mPageSize != null && mViewSize.x > 0 && mViewSize.y > 0){
			sizeRatio = (float) mPageSize.x / mViewSize.x;
		}

		x1 *= sizeRatio;
		y1 *= sizeRatio;
		x2 *= sizeRatio ;
		y2 *= sizeRatio;

		String param = "{\"type\":"+ type +",\"x1\":" + x1 +",\"y1\":" + y1 + ",\"x2\":" + x2 + ",\"y2\":" + y2 +"}";
		String jsCmd = "javascript:onFling('" + param + "')";

		Logger.d(TAG, "nofityFlingEvent(" + jsFlingParam  + "), " + jsCmd);

		if (mWebView != null)
			mWebView.loadUrl(jsCmd);
	}

	/**
	 * Produces javascript:if(typeof cb != 'undefined')cb('{...}'), so a page without the function
	 * ignores the call; the JSON is passed as a single-quoted string literal.
	 */
	private String createCmdParam(String cbFun, JSCallBackParam param) {
		StringBuilder sb = new StringBuilder();

		// 以下为JS调用
		sb.append("javascript:");
		sb.append("if(typeof " + cbFun + " != 'undefined')");

		sb.append(cbFun + "('");// 函数名，用户注册
		sb.append("{\"type\":");
		sb.append(param.type);
		sb.append(",\"id\":");
		sb.append(param.id);
		sb.append(",\"param1\":");
		sb.append(param.param1);
		sb.append(",\"param2\":");
		sb.append(param.param2);
		sb.append(",\"param3\":");
		sb.append(param.param3);
		sb.append(",\"param4\":");
		sb.append(param.param4);
		sb.append("}')"); // end fucntion call

		Logger.d(TAG, "crateJSCBParam : " + sb.toString());
		return sb.toString();
	}

	/**
	 * result goes into param1; param2 to param4 keep their JSCallBackParam defaults.
	 */
	public void onBesTVEvent(int type, int id, int result) {
		JSCallBackParam param = new JSCallBackParam();
		param.type = type;
		param.id = id;
		param.param1 = result;
		onBesTVEvent(param);

	}

	/**
	 * The command is loaded through mWebView.post, so loadUrl runs on the view's UI thread
	 * whatever thread raised the event. A null WebView throws at post and the exception is only
	 * logged.
	 */
	void onBesTVEvent(JSCallBackParam param) {
		String cmd = "";
		Logger.d(TAG, "enter onBesTVEvent : param = " + param);
		String calleeFun = BesTVJSInterface.getBindEvent();
		if(calleeFun == null || calleeFun.equals("")){
			calleeFun = "onBesTVEvent";
		}
		cmd = createCmdParam(calleeFun, param);

		if (mbJsOn == false) {
			Logger.d(TAG, "leave onBesTVEvent : Event not send, js off.");
			return;
		}

		try {
			Logger.d(TAG, "    loadUrl : " + cmd);
			final String jsCmd = cmd;
			mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWebView.loadUrl(jsCmd);
                    } catch (Throwable t) {
                    	Logger.d(TAG, "Fail to load url, because of " + t.toString());
                    }
                }
            });


		} catch (Throwable e) {
			Logger.d(TAG, "leave onBesTVEvent : exception happened, " + e);
			e.printStackTrace();
		}

		Logger.d(TAG, "leave onBesTVEvent");
	}



	/**
	 * Overwrites whatever type and id the caller set with 2 and 6 before sending.
	 */
	public void notifyPlayerEvent(JSCallBackParam param) {
		param.type = 2;
		param.id= 6;
		onBesTVEvent(param);
	}

}
