/*
 * One bid as read from the response: ids, its size, an optional banner or video creative, a
 * top-level curl, and click and tracking URLs. Each field is a plain value filled by the JSON
 * reader. A key that is absent leaves an object null and an int 0.
 */
package com.bridenia.optimus.pyrtb.response;

/**
 * One winning bid: the creative id, its size, banner or video creative, the creative URL (curl), the click-through URL and the impression tracking URLs.
 */
public class Bid {

    private String id;
    private String impid;
    private String crid;
    private int w;
    private int h;
    /**
     * curl exists both here and inside BannerCreative and VideoCreative, and this class does not
     * choose between them or keep them in step.
     */
    private String curl;
    private BannerCreative banner;
    private VideoCreative video;
    private String clickthrough;
    /**
     * Array of URLs that is null when the response has none, so callers must check it before
     * looping.
     */
    private String[] trackurls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getCrid() {
        return crid;
    }

    public void setCrid(String crid) {
        this.crid = crid;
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

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public BannerCreative getBanner() {
        return banner;
    }

    public void setBanner(BannerCreative banner) {
        this.banner = banner;
    }

    public VideoCreative getVideo() {
        return video;
    }

    public void setVideo(VideoCreative video) {
        this.video = video;
    }

    public String getClickthrough() {
        return clickthrough;
    }

    public void setClickthrough(String clickthrough) {
        this.clickthrough = clickthrough;
    }

    public String[] getTrackurls() {
        return trackurls;
    }

    public void setTrackurls(String[] trackurls) {
        this.trackurls = trackurls;
    }
}
