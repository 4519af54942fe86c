/*
 * Carries only the callback that receives the logout outcome.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class LogoutParam {
    public ActionCallback logCallback;
}
