/*
 * Mutable holder with plain getters and setters and no checks; a new instance reads as status ok,
 * bit rate 0 and no list.
 */
package com.lanvezo.ott.mediaproxy;

import java.util.ArrayList;

/**
 * Result of preparing a play url: status (0 ok, -1 failed), the bit rate chosen from the m3u8 and
 * the bit rates the master m3u8 offers.
 */
public class PlayInfo {

    private int status = 0;

    private int bitRate = 0;

    private ArrayList<String> bitRateList = null;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show here; the value
     * is null until set.
     */
    public ArrayList<String> getBitRateList() {
        return bitRateList;
    }

    public void setBitRateList(ArrayList<String> bitRateList) {
        this.bitRateList = bitRateList;
    }

    @Override
    public String toString() {
        return "PlayInfo{status=" + status + ", bitRate=" + bitRate + ", bitRateList=" + bitRateList + "}";
    }
}
