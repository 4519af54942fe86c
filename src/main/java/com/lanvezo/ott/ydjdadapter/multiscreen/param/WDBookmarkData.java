/*
 * A bookmark record that can only be read: no constructor or setter fills its fields, so only
 * package code or reflection sets them. Compared with MiguBookmarkData, it has stbcontentId and
 * updateTime in place of contentId and createTime, and it has no user id or episode id.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen.param;

public class WDBookmarkData {
    String stbcontentId;
    String episode;
    Integer currentTime;
    String contName;
    long updateTime;
    String imageHUrl;
    String imageSUrl;

    public String getStbcontentId() {
        return stbcontentId;
    }

    public String getEpisode() {
        return episode;
    }

    public Integer getCurrentTime() {
        return currentTime;
    }

    public String getContName() {
        return contName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getImageHUrl() {
        return imageHUrl;
    }

    public String getImageSUrl() {
        return imageSUrl;
    }
}
