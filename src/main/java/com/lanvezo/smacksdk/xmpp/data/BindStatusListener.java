/*
 * Extends the change listener with an error callback that carries a type and an error code.
 */
package com.lanvezo.smacksdk.xmpp.data;

public interface BindStatusListener extends BindStatusChangeListener {
    void onError(UserInfo userInfo, int type, int errorCode);
}
