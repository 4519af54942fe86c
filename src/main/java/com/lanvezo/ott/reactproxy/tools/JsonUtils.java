/*
 * Static JSON helpers built on Gson and org.json that convert objects to and from JSON text and
 * read fields from JSONObjects without throwing. Each public method catches any Throwable, logs it
 * (checkJsonValid at error level, the rest at debug level) and returns a fallback: null, an empty
 * string, "[]", the caller's default, or a JsonResult marked failed. A fresh default Gson is built
 * for each call, so calls share no state. checkJsonValid unpacks a Response envelope with a Header
 * and an optional Body into one JsonResult.
 */
package com.lanvezo.ott.reactproxy.tools;

import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.utils.LogUtils;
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

import org.json.JSONObject;

public class JsonUtils {

	private static final String TAG = "JsonUtils";

	/**
	 * Joined with the capitalized field name to form the setter name that attributeCopy looks up.
	 */
	private final static String SET_HEAD = "set";

	/**
	 * Capitalizes only the first character, e.g. "name" becomes "Name"; a null or empty argument
	 * is logged and gives an empty string.
	 */
	private static String firstUpperCase(String arg) {
		String ret = "";
		try {
			ret = Character.toUpperCase(arg.charAt(0)) + arg.substring(1);
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to firstUpperCase, because of " + e.toString(),
					new Object[0]);
		}
		return ret;
	}

	private static Gson createGson() {
		return new GsonBuilder().create();
	}

	/**
	 * Copies values into desc through its setters: for a declared field "name" it reads the key
	 * "Name" and calls setName with the field's exact type. Only fields and setters declared on
	 * desc's own class are seen, not inherited ones. Missing keys are skipped, and a missing
	 * setter or a value the setter rejects is logged while the remaining fields are still copied.
	 */
	public static void attributeCopy(JSONObject jsonObject, Object desc) {

		Class descClass = desc.getClass();
		Field[] descFields = descClass.getDeclaredFields();
        
        if (descFields != null) {
            for (Field field : descFields) {
                          
                String name = firstUpperCase(field.getName());

                Object value = jsonObject.opt(name);

                if (value != null) {

                    try {

                        Method setMethod = descClass.getDeclaredMethod(SET_HEAD + name,
                                new Class<?>[] { field.getType() });
                        
                        setMethod.invoke(desc, value);

                    } catch (Exception e) {

                        LogUtils.debug(TAG, "auto set value fail.name=" + name + "  type=" + field.getType() + "  value=" + value + "  object=" + value.getClass(), new Object[0]);

                    } 
                } 
            }
        }
	}

	static public <T> T ObjFromJson(JSONObject json, Class<T> classOfT) {

		Object ret = null;

		try {

			// Goes through the text form and the String overload; a null json throws inside the
			// try, so the result is null.
			ret = ObjFromJson(json.toString(), classOfT);

		} catch (Throwable e) {
			LogUtils.debug(
					TAG,
					"Fail to ObjFromJson(JSONObject json, Class<T> classOfT), because of "
							+ e.toString(), new Object[0]);
		}

		return (T) ret;
	}

	@SuppressWarnings("unchecked")
	static public <T> T ObjFromJson(String json, Class<T> classOfT) {

		Object ret = null;

		try {

			Gson gson = createGson();

			ret = gson.fromJson(json, classOfT);

			// Wrapping maps a primitive target to its boxed class, e.g. int.class to Integer, so
			// the cast succeeds for primitive targets; a mismatched result throws, is logged, and
			// gives null.
			ret = Primitives.wrap(classOfT).cast(ret);

		} catch (Throwable e) {
			LogUtils.debug(
					TAG,
					"Fail to ObjFromJson(String json, Class<T> classOfT), because of "
							+ e.toString(), new Object[0]);
		}

		return (T) ret;
	}

	/**
	 * Overload for generic targets, such as a List type built with TypeToken; like the Class
	 * overload it works through the text form.
	 */
	static public Object ObjFromJson(JSONObject json, Type type) {

		Object ret = null;

		try {
			ret = ObjFromJson(json.toString(), type);
		} catch (Throwable e) {
			LogUtils.debug(
					TAG,
					"Fail to ObjFromJson(JSONObject json, Type type), because of "
							+ e.toString(), new Object[0]);
		}

		return ret;
	}

	@SuppressWarnings("unchecked")
	static public <T> String ObjToJsonArray(List<T> jsonArrayList) {

		// Starts as an empty array, so any failure still returns "[]".
		JsonArray jsonArray = new JsonArray();

		try {
			Gson gson = createGson();
			JsonElement rootElement = gson.toJsonTree(jsonArrayList,
					new TypeToken<List<T>>() {
					}.getType());

			// A null list serializes to a JSON null rather than an array, so it is rejected here
			// and the method returns "[]".
			if (rootElement.isJsonArray()) {
				jsonArray = rootElement.getAsJsonArray();
			} else {
				throw new TypeNotPresentException("JsonArray", null);
			}

		} catch (Throwable e) {

			LogUtils.debug(TAG,
					"Fail to ObjToJsonArray, because of " + e.toString(),
					new Object[0]);
		}

		return jsonArray.toString();
	}

	static public Object ObjFromJson(String json, Type type) {

		Object ret = null;

		try {

			Gson gson = createGson();
			ret = gson.fromJson(json, type);

		} catch (Throwable e) {
			LogUtils.debug(
					TAG,
					"Fail to ObjFromJson(String json, Type type), because of "
							+ e.toString(), new Object[0]);
		}

		return ret;
	}

	static public String ObjToJson(Object obj) {

		// Stays "" only when Gson throws; a null obj serializes to the text null.
		String ret = "";
		try {

			Gson gson = createGson();
			ret = gson.toJson(obj);

		} catch (Throwable e) {

			LogUtils.debug(TAG,
					"Fail to ObjToJson(Object obj), because of " + e.toString(),
					new Object[0]);
		}

		return ret;
	}

	static public String getJsonString(JSONObject obj, String key,
			String defValue) {

		// Returns defValue when obj is null or the key is absent.
		String ret = defValue;

		try {
			ret = obj.getString(key);
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to getJsonString , because of " + e.toString(),
					new Object[0]);
		}

		return ret;
	}

	/**
	 * Unlike getJSONObject, returns null instead of throwing when the key is absent or does not
	 * hold an object; checkJsonValid relies on this to make Body optional.
	 */
	static public JSONObject getJSONObjectSafty(JSONObject src, String objStr) {

		JSONObject ret = null;

		try {

			ret = src.getJSONObject(objStr);

		} catch (Throwable e) {

			LogUtils.debug(
					TAG,
					"Fail to getJSONObjectSafty, because of " + e.toString(),
					new Object[0]);
		}

		return ret;
	}

	/**
	 * Expects text shaped like {"Response":{"Header":{"RC":0,"RM":"ok"},"Body":{...}}}. Valid is
	 * set as soon as the text parses and Completed once Response and Header are found, so a
	 * failure after parsing leaves both flags true while RetCode becomes -1. RetOK needs RC >= 0:
	 * RC 0 is OK, while RC -3 is kept as the code but is not OK. A missing Body leaves Obj null.
	 */
	static public JsonResult checkJsonValid(String json) {

		JsonResult result = new JsonResult();
		try {

			JSONObject jsonObject = new JSONObject(json);
			result.setValid(true);

			JSONObject responseObj = jsonObject.getJSONObject("Response");

			JSONObject headerObj = responseObj.getJSONObject("Header");

			JSONObject bodyObj = JsonUtils.getJSONObjectSafty(responseObj,
					"Body");

			result.setCompleted(true);

			if (headerObj != null) {

				result.setRetCode(headerObj.getInt("RC"));
				result.setRetMsg(headerObj.getString("RM"));

				if (result.getRetCode() >= 0) {

					result.setRetOK(true);
				}

				result.setObj(bodyObj);

			}
		
		} catch (Throwable e) {

			LogUtils.error(TAG, e);

			result.setRetCode(-1);

			result.setRetMsg(e.getStackTrace().toString());
		}
		return result;
	}

	static public int getJsonInt(JSONObject obj, String key, int defValue) {

		// Returns defValue when obj is null, the key is absent, or the value can't be read as an
		// int.
		int ret = defValue;

		try {

			ret = obj.getInt(key);

		} catch (Throwable e) {

			LogUtils.debug(TAG,
					"Fail to getJsonInt , because of " + e.toString(),
					new Object[0]);
		}

		return ret;
	}

	

}
