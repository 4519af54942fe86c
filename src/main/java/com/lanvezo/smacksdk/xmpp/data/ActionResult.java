/*
 * Mutable holder of a result code, a command id and any payload object.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class ActionResult {
    public int resultId;
    public String cmdId;
    public Object object;

    public ActionResult(int resultId, String cmdId, Object object) {
        this.resultId = resultId;
        this.cmdId = cmdId;
        this.object = object;
    }
}
