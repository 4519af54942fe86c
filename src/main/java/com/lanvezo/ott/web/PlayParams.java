/*
 * Mutable bean of playback parameters: a bookmark, stream URLs, HTTP headers, a live flag, item
 * info and time-shift maps. Setters store the given references directly and getters return them,
 * so callers share the same collections.
 */
package com.lanvezo.ott.web;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayParams {

    /**
     * Defaults to 0; every other field stays null until it is set.
     */
    private int Bookmark = 0;
    private ArrayList<String> Urls;
    private HashMap<String, String> HttpHeader;
    private Boolean IsLive;
    private HashMap<String, String> ItemInfo;
    private HashMap<String, String> TimeShift;

    public int getBookmark() {
        return Bookmark;
    }

    public void setBookmark(int bookmark) {
        Bookmark = bookmark;
    }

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

    /**
     * Returns a Boolean that is null until setLive is called, so unboxing it to boolean can throw.
     */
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

    public HashMap<String, String> getTimeShift() {
        return TimeShift;
    }

    public void setTimeShift(HashMap<String, String> timeShift) {
        TimeShift = timeShift;
    }
}
