/*
 * Converts between org.json objects, Gson-mapped Java objects and JSON strings, and reads org.json
 * values without letting failures escape. Each Gson operation builds its own default Gson, so no
 * serializer state is shared between calls. The safe getters and checkJsonValid catch every
 * Throwable, log it through LogUtils, and return a default, null or a failed JsonResult instead of
 * throwing.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.beans.JsonResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final String SET_HEAD = "set";

    private static Gson createGson() {
        Gson gson = new GsonBuilder().create();
        return gson;
    }

    private static String firstUpperCase(String arg) {
        return Character.toUpperCase(arg.charAt(0)) + arg.substring(1);
    }

    /**
     * Only fields declared on desc's own class are visited, not inherited ones. For a field
     * retCode, the JSON key read is RetCode and the setter looked up is setRetCode, taking exactly
     * the field's type.
     */
    public static void attributeCopy(JSONObject jsonObject, Object desc) {
        Class<?> descClass = desc.getClass();
        Field[] descFields = descClass.getDeclaredFields();
        if ( descFields != null ) {
            for ( Field field : descFields ) {
                String name = firstUpperCase(field.getName());
                // opt returns null for an absent key, so that field is skipped. A JSON null
                // arrives as a non-null marker object and is passed on to the setter.
                Object value = jsonObject.opt(name);
                if ( value != null ) {
                    try {
                        Method setMethod = descClass.getDeclaredMethod(SET_HEAD + name, field.getType());
                        setMethod.setAccessible(true); // beans may be package-private; the JVM checks the class too
                        // The raw JSON value is passed unchanged. If its runtime type does not fit
                        // the parameter, such as a String for an int field, invoke throws, and the
                        // field keeps its old value.
                        setMethod.invoke(desc, value);
                    } catch (Exception e) {
                        LogUtils.debug(TAG, "auto set value fail." + "name=" + name
                                + "  type=" +field.getType() + "  value="+value
                                + "  object="+value.getClass(), new Object[0]);
                    }
                }
            }
        }
    }

    public static <T> T ObjFromJson(JSONObject json, Class<T> classOfT) {
        return ObjFromJson(json.toString(), classOfT);
    }

    public static <T> T ObjFromJson(String json, Class<T> classOfT) {
        Gson gson = createGson();
        T ret = gson.fromJson(json, classOfT);
        // Primitives.wrap maps a primitive class such as int.class to Integer.class, so the cast
        // also works when classOfT is primitive.
        T value = Primitives.wrap(classOfT).cast(ret);
        return value;
    }

    public static Object ObjFromJson(JSONObject json, Type type) {
        return ObjFromJson(json.toString(), type);
    }

    public static <T> String ObjToJsonArray(List<T> jsonArrayList) {
        Gson gson = createGson();
        // A null list becomes JsonNull, which fails the array check below and ends in
        // TypeNotPresentException.
        JsonElement element = gson.toJsonTree(jsonArrayList, new TypeToken<List<T>>(){}.getType());
        if (! element.isJsonArray()) {
            throw new TypeNotPresentException("JsonArray", null);
        }

        JsonArray jsonArray = element.getAsJsonArray();
        return jsonArray.toString();
    }

    public static Object ObjFromJson(String json, Type type) {
        Gson gson = createGson();
        return gson.fromJson(json, type);
    }

    public static String ObjToJson(Object obj) {
        Gson gson = createGson();
        return gson.toJson(obj);
    }

    /**
     * Returns defValue when the key is missing or its value cannot be read as a string; the
     * failure is only logged at debug level.
     */
    public static String getJsonString(JSONObject obj, String key, String defValue) {
        String ret = defValue;
        try {
            ret = obj.getString(key);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "Fail to getJsonString , because of " + e.toString(), new Object[0]);
        }
        return ret;
    }

    /**
     * Returns null instead of throwing when the key is missing or is not an object, so callers
     * must null-check the result.
     */
    public static JSONObject getJSONObjectSafty(JSONObject src, String objStr) {
        JSONObject ret = null;
        try {
            ret = src.getJSONObject(objStr);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "Fail to getJSONObjectSafty, because of " + e.toString(), new Object[0]);
        }
        return ret;
    }
    /*
     * En: JSON json string is a json string with specified format
     * {
     *   "Response": {
     *       "Header": {
     *           "RC": <return code of request>,
     *           "RM": <return message of request>
     *       },
     *       "Body": {
     *           ...
     *       }
     *   }
     * }
     *
     * Ch:传入的json字符串为特定格式的json数据，具体格式如下所示
     *{
     *    "Response": {
     *        "Header": {
     *            "RC": <return code of request>,
     *            "RM": <return message of request>
     *        },
     *        "Body": {
     *            ...
     *        }
     *    }
     *}
    */
    public static JsonResult checkJsonValid(String json) {
        // valid means the text parsed as a JSONObject, completed means Response and Header were
        // both found, and retOK means RC was zero or more.
        JsonResult result = new JsonResult();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.setValid(true);
            JSONObject responeObj = jsonObject.getJSONObject("Response");

            JSONObject headerObj = responeObj.getJSONObject("Header");
            // Body is optional: a missing Body leaves obj null but the header is still read.
            JSONObject bodyObj = getJSONObjectSafty(responeObj, "Body");
            result.setCompleted(true);

            if (headerObj != null) {
                result.setRetCode(headerObj.getInt("RC"));
                result.setRetMsg(headerObj.getString("RM"));
                // Non-negative codes count as success: RC 0 sets retOK, while RC -3 leaves it
                // false.
                if (result.getRetCode() >= 0) {
                    result.setRetOK(true);
                }
                result.setObj(bodyObj);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, e);
            // Any failure, including a missing Response, Header, RC or RM, reports code -1. valid
            // may already be true if the text parsed but its structure was wrong.
            result.setRetCode(-1);
            result.setRetMsg(e.getStackTrace().toString());
        }
        return result;
    }

    public static JSONArray getJSONArraySafty(JSONObject src, String objStr) {
        JSONArray ret = null;
        try {
            ret = src.getJSONArray(objStr);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "Fail to getJSONArraySafty, because of " + e.toString(), new Object[0]);
        }
        return ret;
    }

    public static int getJsonInt(JSONObject obj, String key, int defValue) {
        int ret = defValue;
        try {
            ret = obj.getInt(key);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "Fail to getJsonInt , because of " + e.toString(), new Object[0]);
        }
        return ret;
    }

}
