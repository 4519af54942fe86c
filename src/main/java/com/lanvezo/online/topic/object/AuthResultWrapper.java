/*
 * Pairs an authentication result with a map of extra named values, so callers can pass the result
 * along with data attached through addExtendParam and read back by key.
 */
package com.lanvezo.online.topic.object;

import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthResult;

import java.util.HashMap;

public class AuthResultWrapper {
    AuthResult mAuthResult;
    HashMap<String, Object> mExtendPrams;

    public AuthResultWrapper(AuthResult result) {
        mAuthResult = result;
        mExtendPrams = new HashMap<>();
    }

    public AuthResult getAuthResult() {
        return mAuthResult;
    }

    /**
     * Returns the live map rather than a copy, so entries put through it skip the empty-key check.
     */
    public HashMap<String, Object> getExtendPrams() {
        return mExtendPrams;
    }

    public void addExtendParam(String key, Object value){
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("ExtendParam can not be empty");
        }
        mExtendPrams.put(key, value);
    }

    public Object getExtendParam(String key) {
        return mExtendPrams.get(key);
    }

}
