/*
 * getCode gives the short lowercase code, e.g. PRVD gives "prvd"; the constant names are not that
 * code.
 */
package com.lanvezo.app.adsdk.model;

/**
 * Ad position as the ad server and the event log name it.
 */
public enum AdType2 {
	/** Full screen (boot page). */
	FS("fs"),
	/** Pre-roll video. */
	PRVD("prvd"),
	/** Interstitial (pause). */
	ITST("itst");

	private final String code;

	AdType2(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
