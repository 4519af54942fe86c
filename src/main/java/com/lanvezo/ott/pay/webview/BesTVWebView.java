/*
 * A WebView whose key input bypasses normal dispatch unless the global key mode is 1. In that case
 * each key is translated by JSKeyUtil and replayed into the page as a synthetic JavaScript
 * keydown, and the translation's handled flag is returned to Android.
 */
package com.lanvezo.ott.pay.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;

public class BesTVWebView extends WebView {
	private static String TAG = "Auth_BesTVWebView";
	
	public BesTVWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);  
	}

	public BesTVWebView(Context context) {
		super(context);
	}

	public BesTVWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtils.showLog(TAG, "dispatchKeyEvent : " + event);
		// key mode 1: let the WebView handle keys natively
		return OttContext.getInstance().getKeyMode() == 1 ? super
				.dispatchKeyEvent(event) : webviewKeyEvent(event.getKeyCode(),
				event);
	}

	/**
	 * Back and escape are consumed on key-down and forwarded on key-up, so the page sees them
	 * once, on release. Other keys are forwarded on key-down and dropped on key-up.
	 */
	private boolean webviewKeyEvent(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_ESCAPE ) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				LogUtils.debug(TAG, "return back key-down");
				return true;
			}
		} else if (KeyEvent.ACTION_UP == event.getAction()) {
			LogUtils.debug(TAG, "return key-up");
			return ret;
		}

		JSKeyInfo keyInfo = JSKeyUtil.convertKeyToJsKey(keyCode);
		ret = keyInfo.handleIt;

		LogUtils.showLog(TAG, "    translate key " + keyCode + " ----> "
				+ keyInfo.keyCode + ", key = " + keyInfo.keyName);
		notifyKeyEvent(keyInfo.keyName, keyInfo.keyCode);

		LogUtils.showLog(TAG, "leave webviewKeyEvent : return " + ret);
		return ret;
	}

	/**
	 * For example, DPAD_UP reaches the page as 38 in both keyCode and which.
	 */
	public void notifyKeyEvent(String key, int code) {
		loadUrl("javascript:(function(){"
				+ "var e=document.createEvent('Event');" + "e.initEvent('keydown',true, true); e.keyCode="
				+ code + ";e.which=" + code + ";document.body.dispatchEvent(e);" + "})()");
	}
}
