/*
 * Per-slot request entry: an id, placement codes and the slot description, with setters that store
 * values as given.
 */
package com.bridenia.ad.sdk.open;

/**
 * One ad impression: the view type (5 full screen, 6 pre-roll video, 7 pause), the location and either a banner or a video slot.
 */
public class Imp {

    private String id;
    private int adlocation;
    /**
     * An int, so an unset view type reads 0, which is none of the listed codes.
     */
    private int adviewtype;
    private String tagid;
    /**
     * Banner and video are separate fields, and nothing here keeps one of them null. That choice
     * rests with the code that fills the Imp.
     */
    private Banner banner;
    private Video video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAdlocation() {
        return adlocation;
    }

    public void setAdlocation(int adlocation) {
        this.adlocation = adlocation;
    }

    public int getAdviewtype() {
        return adviewtype;
    }

    public void setAdviewtype(int adviewtype) {
        this.adviewtype = adviewtype;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}
