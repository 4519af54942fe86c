/*
 * Plain data holder pairing an impression tracking URL with an integer count, filled either
 * through the two-argument constructor or through setters after the empty constructor.
 */
package com.bridenia.ad.sdk.internal.model;

public class ImpTracker {

    private String trackingUrl;
    private int times;

    public ImpTracker() {
    }

    public ImpTracker(String trackingUrl, int times) {
        this.trackingUrl = trackingUrl;
        this.times = times;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
