/*
 * Holds the data of one favorite entry as mutable fields with getters and setters, a debug
 * toString, and an equals that compares content rather than identity. It has no logic beyond these
 * methods.
 */
package com.lanvezo.ott.proxy.data;

import com.lanvezo.ott.utils.StringUtils;

public class Favorite {
    /**
     * Id is a row key: equals ignores it, so two favorites with different Ids but identical
     * content compare equal.
     */
    private int Id;
    private String CategoryCode;
    private String CategoryTitle;
    private String ItemCode;
    private String ItemTitle;
    private int Type;
    private int EpisodeIndex;
    private int Length;
    private String SmallIcon;
    private String BigIcon;
    private String CreateTime;
    private String Uri;
    /**
     * Starts at 3 unless setBizType changes it.
     */
    private int BizType = 3;
    /**
     * ContentType, CpName and CmsId can stay null until set, and equals passes them through
     * StringUtils.safeString like the other strings.
     */
    private String ContentType;
    private String CpName;
    private String CmsId;

    public String getCmsId() {
        return CmsId;
    }

    public void setCmsId(String cmsId) {
        CmsId = cmsId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getCategoryTitle() {
        return CategoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        CategoryTitle = categoryTitle;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getEpisodeIndex() {
        return EpisodeIndex;
    }

    public void setEpisodeIndex(int episodeIndex) {
        EpisodeIndex = episodeIndex;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    public String getSmallIcon() {
        return SmallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        SmallIcon = smallIcon;
    }

    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon) {
        BigIcon = bigIcon;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public int getBizType() {
        return BizType;
    }

    public void setBizType(int bizType) {
        BizType = bizType;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getCpName() {
        return CpName;
    }

    public void setCpName(String cpName) {
        CpName = cpName;
    }

    /**
     * Unlike the other string fields, ContentType, CpName and CmsId are printed without
     * surrounding quotes.
     */
    @Override
    public String toString() {
        return "Favorite{" +
                "Id=" + Id +
                ", CategoryCode='" + CategoryCode + '\'' +
                ", CategoryTitle='" + CategoryTitle + '\'' +
                ", ItemCode='" + ItemCode + '\'' +
                ", ItemTitle='" + ItemTitle + '\'' +
                ", Type=" + Type +
                ", EpisodeIndex=" + EpisodeIndex +
                ", Length=" + Length +
                ", SmallIcon='" + SmallIcon + '\'' +
                ", BigIcon='" + BigIcon + '\'' +
                ", CreateTime='" + CreateTime + '\'' +

                ", Uri='" + Uri + '\'' +
                ", BizType=" + BizType +
                ", ContentType=" + ContentType +
                ", CpName=" + CpName +
                ", CmsId=" + CmsId +
                '}';
    }

    /**
     * Compares every field except Id: string getters on both sides go through
     * StringUtils.safeString before equals, and the int fields use ==.
     */
    @Override
    public boolean equals(Object obj) {
        boolean bEqual = false;
        // Exact class match, so an instance of a subclass never equals a plain Favorite.
        if ((obj != null) && (this.getClass() == obj.getClass())) {
            Favorite item = (Favorite) obj;
            bEqual = (
                    StringUtils.safeString(this.getBigIcon()).equals(StringUtils.safeString(item.getBigIcon())) &&
                    StringUtils.safeString(this.getCategoryCode()).equals(StringUtils.safeString(item.getCategoryCode())) &&
                    StringUtils.safeString(this.getCategoryTitle()).equals(StringUtils.safeString(item.getCategoryTitle())) &&
                    StringUtils.safeString(this.getCmsId()).equals(StringUtils.safeString(item.getCmsId())) &&
                    StringUtils.safeString(this.getContentType()).equals(StringUtils.safeString(item.getContentType())) &&
                    StringUtils.safeString(this.getCpName()).equals(StringUtils.safeString(item.getCpName())) &&
                    StringUtils.safeString(this.getCreateTime()).equals(StringUtils.safeString(item.getCreateTime())) &&
                    StringUtils.safeString(this.getItemCode()).equals(StringUtils.safeString(item.getItemCode())) &&
                    StringUtils.safeString(this.getItemTitle()).equals(StringUtils.safeString(item.getItemTitle())) &&
                    StringUtils.safeString(this.getSmallIcon()).equals(StringUtils.safeString(item.getSmallIcon())) &&
                    StringUtils.safeString(this.getUri()).equals(StringUtils.safeString(item.getUri())) &&
                    this.getBizType() == item.getBizType() &&
                    this.getEpisodeIndex() == item.getEpisodeIndex() &&
                    this.getLength() == item.getLength() &&
                    this.getType() == item.getType()
            );
        }
        // False for null or any other class, as well as for the first differing field.
        return bEqual;
    }
}
