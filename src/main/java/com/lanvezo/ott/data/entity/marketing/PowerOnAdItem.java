/*
 * Groups the parsed power-on ad pictures with the interval between them.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;
import java.util.List;

/**
 * The items of a PowerOnAdInfo once parsed: the pictures and the interval between them, kept as
 * received.
 */
public class PowerOnAdItem implements Serializable {
    /**
     * A long with no unit fixed by this class, and 0 until set.
     */
    private long interval;
    /**
     * The list is kept by reference and is null until set, so callers check it before use.
     */
    private List<PowerOnImage> images;

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public List<PowerOnImage> getImages() {
        return images;
    }

    public void setImages(List<PowerOnImage> images) {
        this.images = images;
    }

    @Override
    public String toString() {
        return "PowerOnAdItem{interval=" + interval + ", images=" + images + '}';
    }
}
