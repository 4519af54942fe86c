/*
 * Mutable pair of two strings with getters and setters and no checks; either side may be null.
 */
package com.bridenia.ad.sdk.internal.model;

/**
 * Creative id and creative URL pair kept in the pre-cache list.
 */
public class KeyValue {

    private String key;
    private String value;

    /**
     * Leaves key and value null until the setters are called.
     */
    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
