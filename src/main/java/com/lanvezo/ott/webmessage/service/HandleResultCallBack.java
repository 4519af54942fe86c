/*
 * Receives whether a fetched message was acted on, plus the original parameter.
 */
package com.lanvezo.ott.webmessage.service;

public interface HandleResultCallBack {
	public void onHandleMSResult(boolean success, String inParam);
}
