/*
 * Holds the fields shared by bookmark and favourite records. The fields are package-private and
 * have setters but no getters, so only code in this package or reflection can read them. platform
 * starts as "bestv" and has no setter. createTime is a primitive long, so it is 0 until it is set,
 * while the other fields stay null.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen.param;

public class BaseData {
    String id;
    String contentId;
    String contName;
    String userId;
    String platform = "bestv";
    long createTime;
    String imageHUrl;
    String imageSUrl;
    String extendParams;
    String groupType;


    public void setId(String id) {
        this.id = id;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContName(String contName) {
        this.contName = contName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImageHUrl(String imageHUrl) {
        this.imageHUrl = imageHUrl;
    }

    public void setImageSUrl(String imageSUrl) {
        this.imageSUrl = imageSUrl;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
