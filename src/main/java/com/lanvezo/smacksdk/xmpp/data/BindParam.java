/*
 * Bundles the user, the bind callback and the biunique flag passed to bind and unbind.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class BindParam {
    public UserInfo userInfo;
    public ActionCallback bindCallback;
    public boolean biunique;
}
