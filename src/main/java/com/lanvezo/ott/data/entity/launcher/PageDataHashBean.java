/*
 * Pairs a tab code with its content hash; both fields have getters only.
 */
package com.lanvezo.ott.data.entity.launcher;

public class PageDataHashBean {
    private String tabCode;
    private String hash;

    public String getTabCode() {
        return tabCode;
    }

    public String getHash() {
        return hash;
    }
}
