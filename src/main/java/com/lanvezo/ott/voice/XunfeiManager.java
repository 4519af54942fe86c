/*
 * Lazily caches the builder's manager; this is non-null because the builder falls back to
 * DefaultXunfeiManager.
 */
package com.lanvezo.ott.voice;

public class XunfeiManager {

    /**
     * 返回接口非空
     **/
    public static IXunfeiManager getInstance() {
        if (mInstance == null) {
            mInstance = XunfeiManagerBuilder.INSTANCE.BuildXunfeiManager();
        }
        return mInstance;
    }


    private static IXunfeiManager mInstance;
}
