/*
 * Field-only holder: each getter returns what the matching setter stored, and every field stays
 * null until it is set.
 */
package com.bridenia.ad.sdk.open;

/**
 * App the ad is shown in; content names the programme being watched, if any.
 */
public class App {

    private String appId;
    private String name;
    private String bundle;
    private String category;
    /**
     * Stored by reference, so the Content object stays shared with whoever passed it in; null
     * until set.
     */
    private Content content;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
