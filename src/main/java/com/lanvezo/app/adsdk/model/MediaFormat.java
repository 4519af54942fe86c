/*
 * getExtension gives the lowercase extension without a dot, e.g. MP4 gives "mp4".
 */
package com.lanvezo.app.adsdk.model;

/**
 * File type of an ad material; the extension names the cached file.
 */
public enum MediaFormat {
	MP4("mp4"),
	JPG("jpg"),
	PNG("png"),
	GIF("gif");

	private final String extension;

	MediaFormat(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}
}
