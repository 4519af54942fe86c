/*
 * Wraps one shared Gson instance behind static calls: toJson writes any object, the two toObject
 * overloads read a JSON string into a class or into a full generic Type, and toList builds the
 * List<T> type at run time from an element class. Gson instances are thread-safe, so the single
 * static GSON serves every caller.
 */
package com.bridenia.ad.sdk.internal.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson helpers for the SDK's requests, responses and cached data. Null fields are left out of the
 * output, so unset optional values are not sent.
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T toObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        // A bare List.class would lose the element type and leave objects as maps;
        // getParameterized keeps clazz, so toList(json, Imp.class) gives a List<Imp>.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return GSON.fromJson(json, type);
    }
}
