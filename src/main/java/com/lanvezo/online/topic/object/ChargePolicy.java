package com.lanvezo.online.topic.object;

/**
 * Holds a title and a description, with getters only; no code here sets them.
 */
public class ChargePolicy {
    private String Title;
    private String Desc;
    public String getTitle() {
        return Title;
    }
    public String getDesc() {
        return Desc;
    }
}
