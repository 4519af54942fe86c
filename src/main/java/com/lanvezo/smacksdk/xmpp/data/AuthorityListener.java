/*
 * Lets the app decide, by returning true or false, whether a user may bind.
 */
package com.lanvezo.smacksdk.xmpp.data;

public interface AuthorityListener {
    boolean allowBind(UserInfo userInfo);
}
