/*
 * Receives search text strings and remote control command strings.
 */
package com.lanvezo.smacksdk.xmpp.data;

public interface SearchRequestListener {
    void onSearch(String searchText);

    void onRemote(String controlCmd);
}
