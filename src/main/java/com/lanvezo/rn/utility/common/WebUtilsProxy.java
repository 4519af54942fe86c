/*
 * Extends UtilsProxy so page script can use key watching and file helpers. Each key listener
 * stores a JavaScript function name and, on an event, runs that function in the BesTVWebView by
 * loading a "javascript:" URL. File lists and USB directories go back as JSON strings, and
 * exclusion lists come in as JSON string arrays.
 */
package com.lanvezo.rn.utility.common;

import android.content.Context;
import android.util.Log;

import com.lanvezo.ott.reactproxy.utils.UtilsProxy;
import com.lanvezo.ott.rn.web.BesTVWebView;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;

public class WebUtilsProxy extends UtilsProxy{

	/**
	 * The view that every listener writes into; it is set only in the constructor and never
	 * null-checked.
	 */
	private BesTVWebView mWebView;
	
	public WebUtilsProxy(Context context,BesTVWebView webview) {
		super(context);
		mWebView = webview;
	}
	
	public void initHomeKey(String funcName){
		Log.i("homekey","initHomeKeyWatcher");
		HomeListener listener=new HomeListener(funcName);
		super.initHomeKeyWatcher(listener);
	}
	
	public void initSysKeyWatcher(String funcName){
		SysListener listener=new SysListener(funcName);
		super.initHomeKeyWatcher(listener);
	}
	
	public String getFileList(String path){
		return JsonUtils.ObjToJson(super.getFiles(path));
	}
	
	public void clearDirWithExcept(String rootDir, String except){
		// except must be a JSON string array: ["a","b"] becomes {"a","b"} and is passed to the
		// parent class with rootDir.
		String[] exceptArray = JsonUtils.ObjFromJson(except, String[].class);
		super.clearDirWithExcept(rootDir, exceptArray);
	}
	
	public class SysListener implements SysKeyWatcher.OnSysKeyListener{
		private String mFuncName;
		public SysListener(String funcName){
			mFuncName=funcName;
		}
		@Override
		public void onSysKeyPressed(final int key) {
			// post queues the loadUrl on the web view's own thread, whatever thread delivers the
			// key event.
			mWebView.post(new Runnable(){
				@Override
				public void run() {
					// With funcName "onKey" and key 4, this loads "javascript:onKey(4)".
					mWebView.loadUrl("javascript:"+mFuncName+"("+key+")");
				}
				
			});
		}
		
	}
	
	public class HomeListener implements HomeKeyWatcher.OnHomePressedListener{
		private String mFuncName;
		public HomeListener(String funcName){
			mFuncName=funcName;
		}
		@Override
		public void onHomePressed() {
			Log.i("homekey", "onHomePressed");
			mWebView.post(new Runnable(){
				@Override
				public void run() {
					// A short press calls the function with the string 'keyPressed';
					// onHomeLongPressed below passes 'keyLongPressed'.
					mWebView.loadUrl("javascript:"+mFuncName+"('keyPressed')");
				}
				
			});
		}

		@Override
		public void onHomeLongPressed() {
			mWebView.post(new Runnable(){
				@Override
				public void run() {
					mWebView.loadUrl("javascript:"+mFuncName+"('keyLongPressed')");
				}
				
			});
		}
		
	}
	
	public String getUsbDirectoryEx() {
		return JsonUtils.ObjToJson(super.getUsbDirectory());
	}
}
