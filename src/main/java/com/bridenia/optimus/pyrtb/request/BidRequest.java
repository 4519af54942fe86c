/*
 * Top-level request object: an id, an impression array, the app, device and user objects, and
 * flags plus a free-form ext map. All fields are plain references set by the caller, and nothing
 * here fills defaults or checks that imp is non-empty.
 */
package com.bridenia.optimus.pyrtb.request;

import java.util.Map;

/**
 * Bid request posted as JSON to the ad server.
 */
public class BidRequest {

    private String id;
    private Imp[] imp;
    private App app;
    private Device device;
    private User user;
    /**
     * An int rather than a boolean, so it is written as a number; 0 until set.
     */
    private int secure;
    /**
     * A primitive boolean, so it is always written and reads false until set.
     */
    private boolean istest;
    /**
     * Object values are written by their run-time type, so the map can carry strings, numbers or
     * nested maps; null until set.
     */
    private Map<String, Object> ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Imp[] getImp() {
        return imp;
    }

    public void setImp(Imp[] imp) {
        this.imp = imp;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getSecure() {
        return secure;
    }

    public void setSecure(int secure) {
        this.secure = secure;
    }

    public boolean isIstest() {
        return istest;
    }

    public void setIstest(boolean istest) {
        this.istest = istest;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
