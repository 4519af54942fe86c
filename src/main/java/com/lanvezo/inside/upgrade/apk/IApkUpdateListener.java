/*
 * Callback for ApkMgr.startQueue: remaining count before each install, then completion.
 */
package com.lanvezo.inside.upgrade.apk;

public interface IApkUpdateListener{
	public void onApkUpdate(int leftCount);
	public void onApkComplete();
}
