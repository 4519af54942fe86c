/*
 * Holds the inputs for one playback as plain mutable properties: a list of URLs, HTTP header
 * pairs, a live flag and string item info. There are no checks or copies; each setter stores the
 * given reference and each getter returns it.
 */
package com.lanvezo.rn.utility.qos;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayParams {
    private ArrayList<String> Urls;
    private HashMap<String, String> HttpHeader;
    /**
     * Boxed Boolean, so getLive returns null until setLive is called, and unboxing that null
     * throws.
     */
    private Boolean IsLive;
    private HashMap<String, String> ItemInfo;

    public ArrayList<String> getUrls() {
        return Urls;
    }

    public void setUrls(ArrayList<String> urls) {
        Urls = urls;
    }

    public HashMap<String, String> getHttpHeader() {
        return HttpHeader;
    }

    public void setHttpHeader(HashMap<String, String> httpHeader) {
        HttpHeader = httpHeader;
    }

    public Boolean getLive() {
        return IsLive;
    }

    public void setLive(Boolean live) {
        IsLive = live;
    }

    public HashMap<String, String> getItemInfo() {
        return ItemInfo;
    }

    public void setItemInfo(HashMap<String, String> itemInfo) {
        ItemInfo = itemInfo;
    }
}
