/*
 * Bid-request user: an id and a tag array, both null until set, with the array stored as given.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * User object of a bid request.
 */
public class User {

    private String id;
    private String[] tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
