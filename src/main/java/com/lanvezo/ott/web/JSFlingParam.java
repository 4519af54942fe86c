/*
 * Plain holder of a type and two points (x1, y1) and (x2, y2), with no behavior.
 */
package com.lanvezo.ott.web;

class JSFlingParam {
    int type;
    int x1;
    int y1;
    int x2;
    int y2;
}
