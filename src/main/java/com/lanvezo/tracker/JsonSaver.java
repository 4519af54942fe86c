/*
 * Copies every element of every JSON array in an object into the EventStore singleton, one row per
 * element, stored under the array's key along with the track source.
 */
package com.lanvezo.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSaver {

    private static final String TAG = JsonSaver.class.getSimpleName();
    public static void saveJsonObject(Context context, JSONObject jsonObject, String track_source){
        Logger2.log(TAG,"saveExec 3");
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            // Errors are caught per key: a value that is not an array, or a failed insert, is
            // logged, and the remaining keys still run. Rows already inserted for that key stay
            // stored.
            try {
                EventStore eventStore = EventStore.getInstance(context);
                JSONArray valuse = jsonObject.getJSONArray(key);
                int length = valuse.length();

                for(int i=0;i<length;i++){
                    // Each element is stored as its string form. {"click":[{"a":1},{"a":2}]} gives
                    // two "click" rows.
                    eventStore.insertEvent(key, valuse.get(i).toString(),track_source);
                }

            } catch (JSONException e) {
                Logger2.log(TAG,e.getMessage());
            } catch (SQLiteException e){
                Logger2.log(TAG,e.getMessage());

            }
        }
    }
}
