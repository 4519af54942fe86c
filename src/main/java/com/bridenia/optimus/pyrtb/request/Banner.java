/*
 * Banner slot of a bid-request impression: size, MIME types and a list of api codes. It implements
 * this package's AdSlot, not the SDK's.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * Banner object of a bid request impression.
 */
public class Banner implements AdSlot {

    private int w;
    private int h;
    private String[] mimes;
    /**
     * The codes are kept as an int array, null until set; with Gson defaults a null array is left
     * out of the JSON.
     */
    private int[] api;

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
}
