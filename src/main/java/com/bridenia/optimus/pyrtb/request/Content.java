/*
 * Programme fields of a bid request: id, title and two category levels, all strings that are null
 * until set.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * Content (programme) object of a bid request.
 */
public class Content {

    private String id;
    private String title;
    /**
     * Unlike the SDK's Content, this class has no column field, so only these two level fields
     * carry the category.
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
