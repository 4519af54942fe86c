/*
 * Wraps the url of one power-on ad picture, which is null until set.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

/**
 * One picture of the power-on ad.
 */
public class PowerOnImage implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints the url in quotes.
        return "PowerOnImage{url='" + url + "'}";
    }
}
