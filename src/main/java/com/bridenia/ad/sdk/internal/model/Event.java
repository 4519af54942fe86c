/*
 * Plain data holder for one reported event: platform, time, event type, device and app are each
 * stored by a setter and returned unchanged by the getter, with no validation or defaults beyond
 * Java's null and 0.
 */
package com.bridenia.ad.sdk.internal.model;

import com.bridenia.ad.sdk.open.App;
import com.bridenia.optimus.pyrtb.request.Device;

/**
 * Event reported to the event URL (tv open/close, app installed/opened, channel viewed).
 */
public class Event {

    private String platform;
    private long time;
    /**
     * A free-form string; the class does not restrict it to the listed kinds of events.
     */
    private String eventType;
    /**
     * Reuses the bid-request Device model, so the same device description serves both bidding and
     * event reports.
     */
    private Device device;
    private App app;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
