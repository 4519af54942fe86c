/*
 * Plain holder for a callback's type, its id and up to four string arguments.
 */
package com.lanvezo.ott.rn.web;

class JSCallBackParam {
    // 类型
    int     type;
    int     id;
    // 回调字符串
    String  param1;
    // 回调字符串
    String  param2;
    // 回调字符串
    String  param3;
    // 回调字符串
    String  param4;
}
