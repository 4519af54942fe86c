/*
 * Holds the viewer's id, group id and tag array, all null until set.
 */
package com.bridenia.ad.sdk.open;

/**
 * Viewer of the ad; the group id and user id are checked against the SDK white lists.
 */
public class User {

    private String id;
    private String groupId;
    /**
     * The array is stored and returned as the same object, so changes made to it after setTags
     * show up here.
     */
    private String[] tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
