/*
 * Holds one entry shown inside an album: a title, codes linking it to its album and category, a
 * display type, images, a target URI, credits, schedule times and a rating. Most String fields
 * default to "", so reads before assignment return empty text. ItemCode, Sequence and Backgrounds
 * start as null. Setters exist only for item code and type, description, URI, start and end time,
 * title and category code; every other field is read-only from this class.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

public class AlbumItem {
    private String AlbumCode = "";
    private String Title = "";
    private String ParentCode = "";
    private String CategoryCode = "";
    private String CategoryPath = "";
    /**
     * ShowType and ItemType are plain ints and read 0 when unset.
     */
    private int ShowType;
    private String BigImage1 = "";
    private String BigImage2 = "";
    private String Icon1 = "";
    private String Icon2 = "";
    private String ItemCode;
    private int ItemType;
    private String ReferenceCode = "";
    private String Desc = "";
    private String Uri = "";
    private String Actor = "";
    private String Director = "";
    /**
     * Sequence is a String here, unlike the int sequence in Category and the Integer in
     * AlbumCategory; it starts null.
     */
    private String Sequence;
    /**
     * Start, end and system times are stored as raw strings; nothing in this class parses or
     * compares them.
     */
    private String StartTime = "";
    private String EndTime = "";
    private String SystemTime = "";
    /**
     * Null until assigned, so callers must check it before iterating.
     */
    private List<String> Backgrounds;
    private String RatingLevel = "";

    public List<String> getBackgrounds() {
        return Backgrounds;
    }

    public String getRatingLevel() {
        return RatingLevel;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        this.ItemCode = itemCode;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        this.ItemType = itemType;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getReferenceCode() {
        return ReferenceCode;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        this.Uri = uri;
    }

    public String getActor() {
        return Actor;
    }

    public String getDirector() {
        return Director;
    }

    public String getSequence() {
        return Sequence;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getSystemTime() {
        return SystemTime;
    }

    public String getAlbumCode() {
        return AlbumCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getCategoryPath() {
        return CategoryPath;
    }

    public int getShowType() {
        return ShowType;
    }

    public String getBigImage1() {
        return BigImage1;
    }

    public String getBigImage2() {
        return BigImage2;
    }

    public String getIcon1() {
        return Icon1;
    }

    public String getIcon2() {
        return Icon2;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }
}
