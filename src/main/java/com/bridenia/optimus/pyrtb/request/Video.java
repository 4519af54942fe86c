/*
 * Video slot of a bid-request impression: size, MIME types, api codes, optional duration limits
 * and a protocol code, stored without checks between them.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * Video object of a bid request impression; durations in seconds, protocol -1 for any.
 */
public class Video implements AdSlot {

    private int w;
    private int h;
    private String[] mimes;
    private int[] api;
    /**
     * The Integer limits stay null when unset and can be left out of the JSON, while the int
     * fields read 0.
     */
    private Integer minduration;
    private Integer maxduration;
    private Integer diffduration;
    /**
     * A plain int, so an unset protocol reads 0, not the -1 that stands for any. The caller must
     * set -1 itself.
     */
    private int protocol;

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

    public String[] getMimes() {
        return mimes;
    }

    public void setMimes(String[] mimes) {
        this.mimes = mimes;
    }

    public int[] getApi() {
        return api;
    }

    public void setApi(int[] api) {
        this.api = api;
    }

    public Integer getMinduration() {
        return minduration;
    }

    public void setMinduration(Integer minduration) {
        this.minduration = minduration;
    }

    public Integer getMaxduration() {
        return maxduration;
    }

    public void setMaxduration(Integer maxduration) {
        this.maxduration = maxduration;
    }

    public Integer getDiffduration() {
        return diffduration;
    }

    public void setDiffduration(Integer diffduration) {
        this.diffduration = diffduration;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
