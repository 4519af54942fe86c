/*
 * Plain constants with no fields, so name() gives the spelling shown, e.g. "server_busy".
 */
package com.lanvezo.app.adsdk;

/**
 * Why the last request gave no ad (MplusAdHelper.getLastError).
 */
public enum MplusAdErrorType {
	/**
	 * The one constant that reports no failure.
	 */
	no_error,
	/** The ad server answered with HTTP 400 or above. */
	server_busy,
	/** The ad server could not be reached. */
	server_connect_failed,
	/** The ad server answered but had no ad. */
	yet_no_ad,
	/** The material could not be downloaded. */
	mtr_load_failed,
	/** The material download did not finish in time. */
	mtr_load_timeout
}
