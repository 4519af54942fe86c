/*
 * Singleton that pushes native events into the page shown in a WebView by loading "javascript:"
 * URLs. Key events become synthetic keydown events dispatched on document.body. Fling coordinates
 * are scaled from view size to page size and passed to onFling. BesTV and player events are
 * serialized into a JSON string for the page-bound callback or onBesTVEvent. setWebView must be
 * called first, and the mbJsOn flag gates only the onBesTVEvent path.
 */
package com.lanvezo.utility.vod;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.utility.common.Logger;

/*	功能: 　
	             *  1.持有WebView
	             *  2.WebView的页面大小和展示大小
	             *  3.是否向JS发送事件的开关
	             *  4.onFling, onPlayerEvent事件 和JS连通
 * */
public class BesTVJSCallBack {

	private static final String TAG = "BesTVWebOnline";
	private static BesTVJSCallBack _instance = null;
	
	private boolean mbJsOn = true;
	private WebView mWebView = null;	
	/**
	 * Both sizes default to 1280x720, so the fling ratio is 1 until either is set.
	 */
	private Point mViewSize = new Point(1280, 720);
	private Point mPageSize = new Point(1280, 720);
	
	private BesTVJSCallBack(){
	
	}
	
	public static BesTVJSCallBack getInstance(){
		if(_instance==null){
			_instance = new BesTVJSCallBack();
		}
		return _instance;
	}
	
	public void setWebView(WebView webview){
		this.mWebView = webview;
	}
	
	public void setViewSize(Point viewSize){
		// A null argument is ignored and the previous size is kept.
		if(viewSize!=null){
			this.mViewSize = viewSize;
		}
	}
	
	public void setPageSize(Point pageSize){
		if(pageSize!=null){
			this.mPageSize = pageSize;
		}
	}
	
	//设置是否向JS发送事件
	public boolean setJsOn(boolean mbJsOn) {
		// Logs the old value, then the new one, and returns the new value.
		Logger.d(TAG, "enter setJsOn : mbJsOn = " + this.mbJsOn);
		this.mbJsOn = mbJsOn;
		Logger.d(TAG, "leave setJsOn : mbJsOn = " + this.mbJsOn);
		return this.mbJsOn;
	}
	
	public void notifyKeyEvent(String name,int code,boolean bDown){
		Logger.d(TAG, "notifyKeyEvent('"+name+"', "+code+", "+bDown+")");
		try
		{
			// keyCode and which carry the same code. bDown is only logged; the dispatched event is
			// always keydown.
			String codeParam = ";e.keyCode=" + code;
			String whichParam = ";e.which=" + code;
			// A null mWebView throws here, and the exception is caught and printed.
			mWebView.loadUrl("javascript:(function(){var "
					+ "e=document.createEvent('Event');"
					+ "e.initEvent('keydown',true, true)"
					+ codeParam
					+ whichParam
					+ ";document.body.dispatchEvent(e);})()");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void nofityFlingEvent(JSFlingParam param){

		int x1 = param.x1;
		int y1 = param.y1;
		int x2 = param.x2;
		int y2 = param.y2;
		float fRatio = 1.0f;
		// The ratio uses widths only but is applied to y as well. With page 1920 and view 1280 it
		// is 1.5, and x1=101 becomes 151, because the compound assignment truncates 151.5 back to
		// int.
		if(mViewSize!=null && mPageSize!=null && mViewSize.x>0 && mViewSize.y>0){
			fRatio = (float) mPageSize.x / mViewSize.x;
		}
		
		x1 *= fRatio;
		y1 *= fRatio;
		x2 *= fRatio;
		y2 *= fRatio;
				
		String data = "{\"type\":"+param.type
				+",\"x1\":"+x1
				+",\"y1\":"+y1
				+",\"x2\":"+x2
				+",\"y2\":"+y2
				+"}";
		// The JSON is passed to onFling as a single-quoted string argument.
		String url = "javascript:onFling('"+data+"')";
		
		Logger.d(TAG, "nofityFlingEvent("+param+"), "+url);
		if(mWebView!=null){
			mWebView.loadUrl(url);
		}
	}

	private String createCmdParam(String func,JSCallBackParam param){
		StringBuilder json = new StringBuilder();
		// The typeof guard makes the call a no-op when the page has not defined the function;
		// field values are appended unquoted.
		json.append("javascript:if(typeof ")
			.append(func).append(" != 'undefined')")
			.append(func + "('")
			.append("{\"type\":").append(param.type)
			.append(",\"id\":").append(param.id)
			.append(",\"param1\":").append(param.param1)
			.append(",\"param2\":").append(param.param2)
			.append(",\"param3\":").append(param.param3)
			.append(",\"param4\":").append(param.param4)
			.append("}')");
		Logger.d(TAG, "crateJSCBParam : " + json.toString());
		return json.toString();
	}
	
	//向页面发送BesTV事件
	public void onBesTVEvent(int type, int id, int param1){
		JSCallBackParam param = new JSCallBackParam();
		param.type = type;
		param.id = id;
		param.param1 = param1;
		onBesTVEvent(param);
	}
	void onBesTVEvent(final JSCallBackParam param){
		
		Logger.d(TAG, "enter onBesTVEvent : param = " + param);
		
		// Uses the event name the page bound through BesTVJSInterface; a null or empty name falls
		// back to onBesTVEvent.
		String func = BesTVJSInterface.getBindEvent();
		if(func==null || func.equals("")){
			func = "onBesTVEvent";
		}
		
		final String cmd = createCmdParam(func, param);	
			
		// notifyEvent
		if (mbJsOn) {
			try {
				Logger.d(TAG, "    loadUrl : " + cmd);
				// post queues loadUrl on the WebView's thread, so callers on other threads can
				// send events; failures inside are logged only.
				mWebView.post(new Runnable(){
					public void run(){
						try{
							mWebView.loadUrl(cmd);
						}
						catch(Throwable t){
							Logger.d(TAG, "Fail to load url, because of "+t.toString());
						}
					}
				});
			} catch (Throwable e) {
				Logger.d(TAG,
						"leave onBesTVEvent : exception happened, " + e);
				e.printStackTrace();
			}
			
			Logger.d(TAG, "leave onBesTVEvent");
		} else {
			Logger.d(TAG, "leave onBesTVEvent : Event not send, js off.");
		}
	}
	
	public void notifyPlayerEvent(JSCallBackParam param){
		// Overwrites the caller's type and id with 2 and 6; the four params pass through
		// unchanged.
		param.type = 2;
		param.id = 6;
		onBesTVEvent(param);
	}
}
