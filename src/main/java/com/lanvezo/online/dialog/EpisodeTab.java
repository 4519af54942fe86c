/*
 * Plain holder of two strings with no checks; both stay null until their setters run.
 */
package com.lanvezo.online.dialog;

/**
 * One tab of an episode selector: its code (the page index as text) and its label, e.g. "1-10".
 */
public class EpisodeTab {

    private String tabCode;

    private String tabName;

    public String getTabCode() {
        return tabCode;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    /**
     * Returned as set; nothing here builds the label from the code.
     */
    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
