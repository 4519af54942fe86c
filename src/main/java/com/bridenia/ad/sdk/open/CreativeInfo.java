/*
 * Flat result record with one setter per field and no checks. Its int fields read 0 until set, and
 * 0 is none of the documented type codes.
 */
package com.bridenia.ad.sdk.open;

/**
 * One creative handed back to the app. crativeType 1 is an image, 2 a video; locationType 1 means path is a local file, 2 a remote URL. Duration is in seconds.
 */
public class CreativeInfo {

    private String creativeId;
    /**
     * The field and its accessors are spelled crativeType, and under Gson's field naming that
     * spelling is also the JSON key, so renaming it changes both.
     */
    private int crativeType;
    private String path;
    /**
     * Integer rather than int, so a creative without a duration can leave it null instead of 0.
     */
    private Integer duration;
    private int locationType;
    private String clickTracking;
    /**
     * Size of the creative as plain ints; 0 when not set.
     */
    private int w;
    private int h;

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public int getCrativeType() {
        return crativeType;
    }

    public void setCrativeType(int crativeType) {
        this.crativeType = crativeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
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
