package com.valvonia.module;

import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 
 * Convert bundle into JSON string
 */
public class BundleToJSON {

    /**
     * convert Bundle into JSON form
     * 
     * @param bundle
     * @return JSON string
     */
    public static String toString(Bundle bundle) throws IllegalArgumentException {
        // A null bundle is rejected up front, so callers get an exception rather than an empty or
        // partial string.
        if (null == bundle) {
            throw new IllegalArgumentException("bundle can not be null");
        }
        // The stringer is only read once conversion ends. If conversion throws, whatever was
        // written so far is returned.
        JSONStringer json = new JSONStringer();
        try {
            convert(json, bundle);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * process object according to own type
     * 
     * @param json JSONStringer
     * @param value Object
     * @throws JSONException
     */
    private static void convert(JSONStringer json, Object value) throws JSONException {
        // A null value is written as JSON null, both for bundle entries and for array or list
        // items.
        if (value == null) { // null type
            json.value(null);
        } else if (value instanceof Bundle) { // Bundle type
            Bundle data = (Bundle)value;
            json.object();
            // Keys are written in whatever order keySet returns, so field order in the output is
            // not fixed.
            for (String key : data.keySet()) {
                json.key(key);
                // Nested bundles recurse and become nested JSON objects.
                convert(json, data.get(key));
            }
            json.endObject();
        } else if (value.getClass().isArray()) { // Array type
            json.array();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                convert(json, Array.get(value, i));
            }
            json.endArray();
        } else if (value instanceof ArrayList<?>) { // ArrayList type
            json.array();
            for (Object item : (ArrayList<?>)value) {
                convert(json, item);
            }
            json.endArray();
        } else if (value instanceof Throwable) { // Throwable, include
                                                 // Exception
            Throwable e = (Throwable)value;
            // A throwable becomes its full printed stack trace as one JSON string, not a
            // structured object.
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            json.value(w.toString());
        } else { // other type
            // Every other type is left to JSONStringer.value to encode.
            json.value(value);
        }
    }

}
