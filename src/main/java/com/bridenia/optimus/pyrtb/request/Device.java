/*
 * Describes the device in a bid request: user agent, ip, OS and hardware names, identifiers,
 * screen size and type codes. The String fields and carrier stay null until set, while the int
 * fields read 0. A caller that skips devicetype, connectiontype or the size therefore sends 0
 * instead of leaving them out. Setters store values as given, with no format check on ip or the
 * identifiers.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * Device object of a bid request; carrier is null when unknown.
 */
public class Device {

    private String ua;
    private String ip;
    private String os;
    private String osv;
    private String make;
    private String model;
    private String aidplain;
    private String macplain;
    /**
     * Integer, so an unknown carrier can stay null and be left out of Gson output instead of being
     * sent as 0.
     */
    private Integer carrier;
    private int devicetype;
    private int connectiontype;
    /**
     * The size is held as plain ints and is 0 when not set.
     */
    private int w;
    private int h;

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAidplain() {
        return aidplain;
    }

    public void setAidplain(String aidplain) {
        this.aidplain = aidplain;
    }

    public String getMacplain() {
        return macplain;
    }

    public void setMacplain(String macplain) {
        this.macplain = macplain;
    }

    public Integer getCarrier() {
        return carrier;
    }

    public void setCarrier(Integer carrier) {
        this.carrier = carrier;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public int getConnectiontype() {
        return connectiontype;
    }

    public void setConnectiontype(int connectiontype) {
        this.connectiontype = connectiontype;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
