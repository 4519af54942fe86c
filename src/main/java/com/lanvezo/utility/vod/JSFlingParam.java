/*
 * Plain holder of a type and two x/y point coordinates.
 */
package com.lanvezo.utility.vod;

// JS滑动参数

class JSFlingParam {
    int  type;
    int  x1;
    int  y1;
    int  x2;
    int  y2;
}
