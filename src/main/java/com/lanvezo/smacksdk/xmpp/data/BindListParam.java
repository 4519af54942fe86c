/*
 * Carries only the callback that receives the outcome of a bind list request.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class BindListParam {
    public ActionCallback callback;
}
