/*
 * doInBackground runs off the UI thread; OnComplete receives its result on it.
 */
package com.lanvezo.message.internet;

public abstract class ZyOnProcessListener {
	public abstract int doInBackground();
	
	public abstract void OnComplete(int ret);
}
