/*
 * Plain holder of a type, an id and four integer parameters.
 */
package com.lanvezo.utility.vod;

// JS回调参数

class JSCallBackParam {
    int  type;
    int  id;
    int  param1;
    int  param2;
    int  param3;
    int  param4;
}
