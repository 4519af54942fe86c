/*
 * One public string field, named to match its JSON key, plus a toString for logging.
 */
package com.lanvezo.ott.proxy.authen;

/**
 * One entry of the "TrailerPlayUrlList" of an auth answer. The field name matches the JSON key, and
 * PsManager rewrites PlayURL in place after decorating it.
 */
public class TrailerPlayUrl {
    public String PlayURL;

    @Override
    public String toString() {
        return "TrailerPlayUrl{PlayURL=" + PlayURL + "}";
    }
}
