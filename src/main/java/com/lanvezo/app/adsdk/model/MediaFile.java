/*
 * Mutable holder with no checks: ints read 0 and references null until set, so a reader cannot
 * assume a format, size or duration is present.
 */
package com.lanvezo.app.adsdk.model;

/**
 * One material file of an ad: its URL, type, size, display seconds and the checksum or product id the server sent with it.
 */
public class MediaFile {

    private String url;
    private MediaFormat format;
    private int width;
    private int height;
    private int duration;
    /**
     * Kept exactly as received; nothing in this class checks it against the file.
     */
    private String md5;

    public String getUrl() {
        return url;
    }

    /**
     * The download source; null or empty is stored as is.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public void setFormat(MediaFormat format) {
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
