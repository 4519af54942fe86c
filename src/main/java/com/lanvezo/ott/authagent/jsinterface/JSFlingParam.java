/*
 * Holds the fling type and start and end points that nofityFlingEvent scales.
 */
package com.lanvezo.ott.authagent.jsinterface;

class JSFlingParam {

    int type;
    int x1, y1;
    int x2, y2;
}
