/*
 * Pluggable capability query; supportHomeKey decides whether the global home voice command is
 * registered.
 */
package com.lanvezo.ott.voice;

public interface IXunfeiManager {

    boolean supportHomeKey();

}
