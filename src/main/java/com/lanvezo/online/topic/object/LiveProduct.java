package com.lanvezo.online.topic.object;

/**
 * Holds a name and a code, with getters only; no code here sets them.
 */
public class LiveProduct {
    private String Name;
    private String Code;
    public String getName() {
        return Name;
    }
    public String getCode() {
        return Code;
    }
}
