/*
 * Holds the programme's identifying fields. Every value is a String that stays null until set, and
 * none is derived from another.
 */
package com.bridenia.ad.sdk.open;

/**
 * Programme the ad is requested for: id, title, the full category code (column) and its first two levels.
 */
public class Content {

    private String id;
    private String title;
    private String column;
    /**
     * Nothing splits column into the two level fields, so the caller must set all three and keep
     * them consistent.
     */
    private String verticalfirst;
    private String verticalsecond;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getVerticalfirst() {
        return verticalfirst;
    }

    public void setVerticalfirst(String verticalfirst) {
        this.verticalfirst = verticalfirst;
    }

    public String getVerticalsecond() {
        return verticalsecond;
    }

    public void setVerticalsecond(String verticalsecond) {
        this.verticalsecond = verticalsecond;
    }
}
