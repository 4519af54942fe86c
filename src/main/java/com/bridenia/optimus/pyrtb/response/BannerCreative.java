/*
 * Image creative of a bid response: the creative URL and its MIME type, both strings read as sent.
 */
package com.bridenia.optimus.pyrtb.response;

/**
 * Image creative of a bid.
 */
public class BannerCreative {

    private String curl;
    private String mime;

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
}
