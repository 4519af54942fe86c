/*
 * Plain holder for a fling's type and its start and end coordinates.
 */
package com.lanvezo.ott.rn.web;

class JSFlingParam {
    // 类型
    int     type;
    // 开始x
    int     x1;
    // 开始y
    int     y1;
    // 结束x
    int     x2;
    // 结束y
    int     y2;
}
