/*
 * A plain holder for a fling type and two x/y coordinate pairs.
 */
package com.lanvezo.rn.utility.vod;

/**
 * fling gesture parameters
 */
class JSFlingParam {
    int type;
    int x1;
    int x2;
    int y1;
    int y2;
}
