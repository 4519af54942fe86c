/*
 * Mutable holder with no checks: setters store what they get, lists are kept by reference, and
 * each field is null or 0 until set. DeviceParams reads its trackings to choose the URLs of each
 * tracking event.
 */
package com.lanvezo.app.adsdk.model;

import java.util.List;

/**
 * One ad as the ad server returned it. expireTime holds the time the material was loaded; the cache drops the ad three hours later.
 */
public class AdInfo {

    private String adId;
    /**
     * Its getCode gives the server's short position code, e.g. "fs".
     */
    private AdType2 type;
    private String landingUrl;
    private long expireTime;
    /**
     * May be null until set; nothing here guarantees at least one file.
     */
    private List<MediaFile> mediaFiles;
    /**
     * May be null; DeviceParams.getUrls then returns an empty list.
     */
    private List<TrackingEvent> trackings;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public AdType2 getType() {
        return type;
    }

    public void setType(AdType2 type) {
        this.type = type;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public List<TrackingEvent> getTrackings() {
        return trackings;
    }

    public void setTrackings(List<TrackingEvent> trackings) {
        this.trackings = trackings;
    }
}
