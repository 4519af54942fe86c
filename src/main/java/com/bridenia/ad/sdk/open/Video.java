/*
 * Slot size, accepted MIME types and optional duration limits, with no checks between them.
 */
package com.bridenia.ad.sdk.open;

/**
 * Video slot of an impression. Durations are in seconds and null when not asked for.
 */
public class Video implements AdSlot {

    private int w;
    private int h;
    private String[] mimes;
    /**
     * These are Integer fields, so an unset limit stays null rather than 0. Nothing checks that
     * minduration is at most maxduration.
     */
    private Integer minduration;
    private Integer maxduration;
    /**
     * A third value, set on its own; this class does not compute it from the other two.
     */
    private Integer diffduration;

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
}
