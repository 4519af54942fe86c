/*
 * Receives ActionResult outcomes; the shown services report refused requests through sendCallback.
 */
package com.lanvezo.smacksdk.xmpp.data;

public interface ActionCallback {
    void sendCallback(ActionResult actionResult);

    void messageCallback(ActionResult actionResult);
}
