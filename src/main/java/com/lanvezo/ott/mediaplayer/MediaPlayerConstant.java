/*
 * Interface fields, implicitly public static final: source and proxy code constants.
 */
package com.lanvezo.ott.mediaplayer;

public interface MediaPlayerConstant {
    int SOURCE_MEDIAPLAYER = 0;
    int SOURCE_MEDIAPROXY = 1;

    int MEDIAPROXY_ERRORCODE = 90000;
    int MEDIAPROXY_TS = 10;
}
