/*
 * Lazily creates one shared Gson and returns it on every later call; the synchronized accessor
 * keeps concurrent first calls from building two.
 */
package com.lanvezo.ott.voice.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static Gson mGson;


    public static synchronized Gson createGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }


}
