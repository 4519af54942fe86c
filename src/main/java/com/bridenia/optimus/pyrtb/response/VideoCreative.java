/*
 * Video creative of a bid: URL, MIME type and a duration. The duration is an Integer, so it stays
 * null when the response omits it rather than reading 0.
 */
package com.bridenia.optimus.pyrtb.response;

/**
 * Video creative of a bid; duration in seconds.
 */
public class VideoCreative {

    private String curl;
    private String mime;
    private Integer duration;

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
