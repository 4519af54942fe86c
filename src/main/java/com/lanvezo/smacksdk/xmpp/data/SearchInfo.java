/*
 * Pulls the title field out of a JSON string for use as search text.
 */
package com.lanvezo.smacksdk.xmpp.data;

import com.lanvezo.smacksdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchInfo {
    /**
     * Returns the title string, or "" when the JSON is malformed or has no title key; only
     * JSONException is caught, so a non-string title still throws from the cast.
     */
    public static String getSearchText(String json) {
        String searchText = "";
        try {
            Logger2.log("ContentValues", "json="+json);
            JSONObject data = new JSONObject(json);
            searchText = (String) data.get("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchText;
    }
}
