/*
 * A WebView that, unless the global key mode is 1, turns each key-down into a synthetic JavaScript
 * keydown event on the page body instead of letting the WebView handle it. dispatchKeyEvent reads
 * the mode from OttContext, webviewKeyEvent maps the Android key through JSKeyUtil, and
 * notifyKeyEvent injects the event through loadUrl. The value returned to Android comes from the
 * mapping's handleIt flag.
 */
package com.lanvezo.ott.authagent.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanvezo.ott.authagent.utils.JSKeyInfo;
import com.lanvezo.ott.authagent.utils.JSKeyUtil;
import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;

public class BesTVWebView extends WebView{

	private static String TAG = "Auth_BesTVWebView";
	
	public BesTVWebView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public BesTVWebView(Context context){
		super(context);
	}
	public BesTVWebView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;

		LogUtils.showLog(TAG, "dispatchKeyEvent : " + event);
		int keyMode = OttContext.getInstance().getKeyMode();
		// Mode 1 keeps normal WebView key handling; in any other mode key-up events are dropped
		// and res stays false for them.
		if(keyMode == 1){
			res = super.dispatchKeyEvent(event);
		}else{
			// other key modes: only key-down events are forwarded to the page as JS events
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				res = webviewKeyEvent(event.getKeyCode(), event);
			}
		}
		
		return res;
	}

	private boolean webviewKeyEvent(int keyCode, KeyEvent event) {

		boolean handleIt = false;
		
		boolean bKeyDown = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			bKeyDown = true;
		} else {
			bKeyDown = false;
		}
		
		if (!bKeyDown) {
			// key-up events are not forwarded and are reported as not handled
		} else {
			JSKeyInfo keyInfo = JSKeyUtil.convertKeyToJsKey(keyCode);

			// handleIt is false only for volume and mute keys, so dispatchKeyEvent returns false
			// for them, yet the JS event below is still sent.
			handleIt = keyInfo.handleIt;
			
			LogUtils.showLog(TAG, "    translate key " +keyCode + " ----> " + keyInfo.keyCode + ", key = " + keyInfo.keyName);
			
			notifyKeyEvent(keyInfo.keyName, keyInfo.keyCode , bKeyDown);
			
			LogUtils.showLog(TAG, "leave webviewKeyEvent : return " + handleIt);
		}
		return handleIt;
	}

	public void notifyKeyEvent(String btnName, int nativeKeyVal, boolean keyDown) {
	    // The script builds a bubbling, cancelable keydown event with keyCode and which set to
	    // nativeKeyVal and dispatches it on document.body, e.g. DPAD up arrives as keyCode 38.
	    loadUrl("javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode="+nativeKeyVal+";e.which=" + nativeKeyVal +";document.body.dispatchEvent(e);})()");
	}

}
