/*
 * Notified with the affected user and an int event code when bind status changes.
 */
package com.lanvezo.smacksdk.xmpp.data;

public interface BindStatusChangeListener {
    void onChange(UserInfo userInfo, int event);
}
