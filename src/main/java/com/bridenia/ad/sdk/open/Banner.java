/*
 * Width, height and accepted MIME types of an image slot, with no checks; an unset size reads 0.
 */
package com.bridenia.ad.sdk.open;

/**
 * Image slot of an impression.
 */
public class Banner implements AdSlot {

    private int w;
    private int h;
    /**
     * The array is stored as given, not copied, and is null until set.
     */
    private String[] mimes;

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
}
