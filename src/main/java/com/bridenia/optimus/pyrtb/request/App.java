/*
 * Bid-request app entry: id, name, bundle, a category string and the programme, each set and read
 * as given.
 */
package com.bridenia.optimus.pyrtb.request;

/**
 * App object of a bid request.
 */
public class App {

    private String id;
    private String name;
    private String bundle;
    /**
     * Under Gson's default field naming, the field name cat is also the JSON key.
     */
    private String cat;
    /**
     * Content object held by reference; null until set.
     */
    private Content content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
