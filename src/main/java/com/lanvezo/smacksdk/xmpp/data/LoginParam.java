/*
 * Login request bundle; forceLogin is true unless the caller clears it.
 */
package com.lanvezo.smacksdk.xmpp.data;

public class LoginParam {

    public UserInfo userInfo;
    public ActionCallback logCallback;
    public boolean forceLogin = true;
}
