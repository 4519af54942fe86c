/*
 * Holds one translated key: its page key code, its display name, and whether dispatch reports it
 * handled.
 */
package com.lanvezo.ott.pay.webview;

public class JSKeyInfo {
	public String keyName = "";
	public int keyCode = 0;
	public boolean handleIt = false;

	public JSKeyInfo( int _code, String _name, boolean handle ) {
		keyCode = _code;
		keyName = _name;
		handleIt = handle;
	}
}
