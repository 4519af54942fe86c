/*
 * Plain holder passed from the code that builds a play log to the uploader. It starts invalid with
 * null content, and the builder must set both fields before use.
 */
package com.lanvezo.qosservice.beans;

/**
 * Fields of one play log, built from a play broadcast by LogContentUtils.buildPlayLogContent. Only
 * valid content (the broadcast carried a begin time) is uploaded.
 */
public class PlayLogContent {
    private boolean valid = false;
    /**
     * Stays null until setLogContent is called; the uploader should read it only when isValid is
     * true.
     */
    private String[] logContent = null;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String[] getLogContent() {
        return logContent;
    }

    public void setLogContent(String[] logContent) {
        this.logContent = logContent;
    }
}
