/*
 * Holds one parsed M3U playlist entry: its URL, duration, kind and playback hints. The constructor
 * sets the defaults, so an entry starts seekable, with no skipped start or end and an unknown
 * duration of -1.
 */
package com.lanvezo.ott.mediaplayer.m3u;

public class M3UElement {

    public static final int TYPE_AD = 0;
    public static final int TYPE_MV = 1;
    public static final int TYPE_PREVIEW = 2;
    public static final int TYPE_UNKNOWN = 3;

    public int         code;
    public String      url;
    public int         duration;  //-1 for unknown
    public int         type;
    public int         seekable;
    public String      relation_url;
    public int         skip_begin;
    public int         skip_end;
    public String      comment;  //may be null
    public String      extCode;

    public M3UElement() {
        seekable = 1;
        skip_begin = 0;
        skip_end = 0;
        duration = -1;
    }
}
