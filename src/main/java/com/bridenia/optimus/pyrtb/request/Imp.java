/*
 * Impression entry of the bid request: id, one slot object, tag, view and location codes, and an
 * optional private deal.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * Impression of a bid request; exactly one of banner and video is set.
 */
public class Imp {

    private String id;
    /**
     * banner and video are two separate fields, and nothing here enforces that only one is set, so
     * whoever builds the Imp must leave the other null.
     */
    private Banner banner;
    private Video video;
    private String tagid;
    private int adviewtype;
    private int adlocation;
    /**
     * Null when the impression has no deal; otherwise the Pmp object is shared, not copied.
     */
    private Pmp pmp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public int getAdviewtype() {
        return adviewtype;
    }

    public void setAdviewtype(int adviewtype) {
        this.adviewtype = adviewtype;
    }

    public int getAdlocation() {
        return adlocation;
    }

    public void setAdlocation(int adlocation) {
        this.adlocation = adlocation;
    }

    public Pmp getPmp() {
        return pmp;
    }

    public void setPmp(Pmp pmp) {
        this.pmp = pmp;
    }
}
