/*
 * Public mutable fields with no checks; toString gives a one-line summary for logs.
 */
package com.lanvezo.app.adsdk;

/**
 * One ad material handed to the host: the id to pass back to MplusAdHelper.track, the local file
 * it was stored at, its display time and landing URL.
 */
public class AdMtr {
	/** Random id keying the ad in MplusAdHelper's cache. */
	public String id;
	/** Position of the material within its ad. */
	public int index;
	/** Seconds the material is shown. */
	public int displaySeconds;
	/** Absolute path of the downloaded file. */
	public String storedPath;
	/** File extension of the material: mp4, png, gif or jpg. */
	public String type;
	/** Landing page opened on click. */
	public String clickUrl;
	/** Product id the material advertises, "" when none. */
	public String skuid;

	@Override
	public String toString() {
		// clickUrl is left out of the summary, %d requires the int fields, and null strings print
		// as "null".
		return String.format("AdMtr{id=%s, index=%d, seconds=%d, path=%s, type=%s, skuid=%s}",
				id, index, displaySeconds, storedPath, type, skuid);
	}
}
