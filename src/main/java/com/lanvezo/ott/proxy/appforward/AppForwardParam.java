/*
 * Plain key and value pair parsed from JSON; toString prints both for logging.
 */
package com.lanvezo.ott.proxy.appforward;

/**
 * One intent extra of an AppForwardConfig.json entry: ForwardProxy puts value under key.
 */
public class AppForwardParam {
    /**
     * Field names match the JSON keys, so they stay public and lowercase.
     */
    public String key;
    public String value;

    @Override
    public String toString() {
        return "AppForwardParam{key=" + key + ", value=" + value + "}";
    }
}
