package com.lanvezo.app.adsdk;

/**
 * Ad position asked for in MplusAdHelper.startGet.
 */
public enum AdType {
	/** Full-screen ad shown while the app boots. */
	BootPage,
	/** Pre-roll before a video. */
	PreVideo,
	/** Image shown while a video is paused. */
	Pause
}
