/*
 * Holds the event type, id and four raw strings that onBesTVEvent serializes to JSON.
 */
package com.lanvezo.ott.authagent.jsinterface;

class JSCallBackParam {
    int type;
    int id;
    String param1;
    String param2;
    String param3;
    String param4;
}
