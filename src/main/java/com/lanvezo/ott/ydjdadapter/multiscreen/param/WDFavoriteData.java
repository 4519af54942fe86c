/*
 * A favourite record that can only be read: it has getters but no setters or constructor. It uses
 * stbcontentId where MiguFavoriteData has contentId, and it has no user, platform or group fields.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen.param;

public class WDFavoriteData {
    String stbcontentId;
    String contName;
    long createTime;
    String imageHUrl;
    String imageSUrl;

    public String getStbcontentId() {
        return stbcontentId;
    }

    public String getContName() {
        return contName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getImageHUrl() {
        return imageHUrl;
    }

    public String getImageSUrl() {
        return imageSUrl;
    }
}
