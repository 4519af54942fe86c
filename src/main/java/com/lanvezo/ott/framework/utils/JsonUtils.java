/*
 * Thin Gson helpers: ObjFromJson parses into the given class, wrapping primitive classes such as
 * int.class to Integer for the cast, and ObjToJson serializes any object.
 */
package com.lanvezo.ott.framework.utils;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

public class JsonUtils {
    public static <T> T ObjFromJson(String jsonStr, Class<T> clazz) {
        Gson gson = new Gson();
        Object o = gson.fromJson(jsonStr, clazz);
        return Primitives.wrap(clazz).cast(o);
    }

    public static String ObjToJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
