/*
 * Plain holder of an id, a type and four string parameters, with no behavior.
 */
package com.lanvezo.ott.web;

class JSCallBackParam {
    int id;
    int type;
    String param1;
    String param2;
    String param3;
    String param4;
}
