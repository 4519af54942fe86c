/*
 * Fallback IXunfeiManager whose supportHomeKey always returns true.
 */
package com.lanvezo.ott.voice;

public class DefaultXunfeiManager implements IXunfeiManager{

    @Override
    public boolean supportHomeKey() {
        return true;
    }
}
