/*
 * Common content fields shared by bookmark and favorite records, both in uploads and in query
 * results. The fields are package-private, so subclasses and parsers in this package read them
 * directly.
 */
package com.lanvezo.ott.b2badapter.hisfav;

/**
 * 书签/收藏的公共内容字段, 上传时由BesTV数据填入, 查询结果中还带有拉起第三方应用所需的包名和类名.
 */
public class BaseData {
    String contentId;
    String contentName;
    String contentType;
    String extraContentId;
    String imageUrl;
    /**
     * packageName and className have no setters, so only code in this package or reflection-based
     * parsing can fill them.
     */
    String packageName;
    String className;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getExtraContentId() {
        return extraContentId;
    }

    public void setExtraContentId(String extraContentId) {
        this.extraContentId = extraContentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageURL(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
