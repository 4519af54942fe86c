package com.lanvezo.app.adsdk;

/**
 * Action reported with MplusAdHelper.track.
 */
public enum AdTrackType {
	/** The ad was shown (impression). */
	Show,
	/** The user clicked the ad. */
	Click,
	/** The ad ran to its end and closed by itself. */
	CloseAuto,
	/** The user closed or skipped the ad. */
	CloseByUser
}
