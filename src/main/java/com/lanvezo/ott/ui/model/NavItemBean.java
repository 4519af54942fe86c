/*
 * Mutable value object with no checks: any field may be null, and the tag is held as a plain
 * Object, so callers cast it back to what they stored.
 */
package com.lanvezo.ott.ui.model;

/**
 * Navigation bar entry of a category: the label shown, the category code, and the object the
 * entry stands for (set as the view's tag, e.g. the Category itself).
 */
public class NavItemBean {
    private String name;
    private String code;
    private Object tag;

    /**
     * Fields are stored as given, with no copy or validation.
     */
    public NavItemBean(String name, String code, Object tag) {
        this.name = name;
        this.code = code;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
