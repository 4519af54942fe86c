/*
 * Mutable pair of an event type and its URLs, both possibly null; DeviceParams.getUrls skips
 * either case.
 */
package com.lanvezo.app.adsdk.model;

import java.util.List;

/**
 * Tracking URLs of one event type (see DeviceParams for the types).
 */
public class TrackingEvent {

    /**
     * Matched by exact, case-sensitive equals, so "IMP" is not "imp".
     */
    private String type;
    private List<String> urls;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
