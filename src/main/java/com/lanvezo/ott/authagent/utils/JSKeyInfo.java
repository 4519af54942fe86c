/*
 * Result of one key translation: JS key code, display name, and consumed flag.
 */
package com.lanvezo.ott.authagent.utils;

public class JSKeyInfo {
	public JSKeyInfo(int jsKey, String outKeyName, boolean handled){
		keyCode = jsKey;
		keyName = outKeyName;
		handleIt = handled;
	}
	public String keyName = "";
	public int    keyCode = 0;
	public boolean handleIt = false;
}
