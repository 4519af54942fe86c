/*
 * Calls a method chosen at runtime by class name and method name, and returns its result as a JSON
 * string of the form {"retCode": code, "data": value}, from either a synchronous or a
 * promise-based React Native bridge method. Both bridge methods go through one private
 * invokeUtils. It parses the parameter JSON into parallel lists of Class objects and values
 * through parseParamValuesAndTypes. It builds the target through a constructor that takes a
 * Context, finds the method by exact parameter types, and turns the return value into text by its
 * declared return type. convertToHex and decodeFromHex carry byte arrays through the text-only
 * channel in both directions.
 */
package com.valvonia.module.api;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReactInvokeModule extends ReactContextBaseJavaModule {

    /**
     * Written to "retCode" by setResult: SUCCESS when the call produced usable data, ERROR for any
     * parse, lookup, invocation or empty-result failure.
     */
    private static final int         SUCCESS                = 0;
    private static final int         ERROR                  = -1;

    public ReactInvokeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReactInvokeModule";
    }

    /**
     * Runs on the JS thread and blocks it until the reflective call returns, handing the JSON
     * string straight back to JavaScript.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String invokeUtilsSync(String className, String methodName,
            String paramsObject) {
        return invokeUtils(getReactApplicationContext(), className, methodName, paramsObject);
    }

    /**
     * The private invokeUtils always builds its answer through setResult, so failures reach
     * JavaScript as a resolved JSON string whose retCode is -1 rather than as a rejection.
     */
    @ReactMethod
    public void invokeUtils(String className, String methodName,
            String paramsObject, Promise promise) {
        String result = invokeUtils(getReactApplicationContext(), className, methodName, paramsObject);
        if (promise != null) {
            if (result != null) {
                promise.resolve(result);
            } else {
                promise.reject(new Exception("invoke error..."));
            }
        }
    }

    /**
     * A parameter string that fails to parse leaves jsonObject null, so the method is then looked
     * up with no arguments instead of failing the call.
     */
    private static String invokeUtils(Context context, String className, String methodName, String paramsObject) {
        System.out.println(className + "," + methodName);
        System.out.println("params:" + paramsObject);
        JSONObject jsonObject = null;
        if (paramsObject != null) {
            try {
                jsonObject = new JSONObject(paramsObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Object> valueList = new ArrayList<Object>();
        List<Class<?>> typeList = new ArrayList<Class<?>>();
        String returnSign = null;
        // A bad parameter value, such as "abc$int", makes Integer.valueOf throw here and ends the
        // call with an ERROR result before any class is loaded.
        if (jsonObject != null) {
            try {
                parseParamValuesAndTypes(context, jsonObject, typeList, valueList);
            } catch (Exception e) {
                e.printStackTrace();
                return setResult(ERROR, "调用异常:" + e.getMessage());
            }
            // The optional "r" entry only matters when the invoked method returns null: the value
            // "void" turns that null into success.
            returnSign = jsonObject.optString("r", null);
        }

        String strResult = null;
        try {
            Class<?> classObject = Class.forName(className);

            // The two lists always grow together in parseParamValuesAndTypes, so index i of the
            // type array matches index i of the value array.
            final int argCount = typeList.size();
            Class<?>[] typeArray = new Class[argCount];
            Object[] valueArray = new Object[argCount];
            for (int i = 0; i < argCount; i++) {
                typeArray[i] = typeList.get(i);
                valueArray[i] = valueList.get(i);
            }
            // Only classes with a declared constructor taking exactly one Context can be invoked,
            // and a new instance is made for every call, so no state carries over between calls.
            Constructor<?> defalutConstructors = classObject.getDeclaredConstructor(Context.class);
            Object object = defalutConstructors.newInstance(context);
            Method method = null;
            Object result = null;
            if (typeArray.length == 0) {
                method = classObject.getDeclaredMethod(methodName);
                result = method.invoke(object);
            } else {
                // getDeclaredMethod needs the exact parameter types, which is why int and Integer
                // are separate tags: a "5$Integer" argument will not match a method declared with
                // an int parameter.
                method = classObject.getDeclaredMethod(methodName, typeArray);
                result = method.invoke(object, valueArray);
            }

            // A method declared void returns null from invoke, so a null result is success only
            // when the caller sent "r":"void"; a non-void method that returns null gets ERROR.
            if(result == null) {
                if("void".equals(returnSign)) {
                    strResult = setResult(SUCCESS, "成功");
                } else {
                    strResult = setResult(ERROR, "返回值为空");
                }
                return strResult;
            }

            System.out.println("result=" + result);
            // The branch is chosen by the declared return type, not the runtime class of the
            // result; primitive returns come back boxed from invoke, so the casts to Integer, Long
            // and so on hold.
            Class<?> returnType = method.getReturnType();
            System.out.println("returnType=" + returnType);
            String ret = null;
            if (returnType == String.class) {
                ret = (String) result;
            } else if (returnType == Integer.class || returnType == int.class) {
                ret = ((Integer) result).toString();
            } else if (returnType == Long.class || returnType == long.class) {
                ret = ((Long) result).toString();
            } else if (returnType == Float.class || returnType == float.class) {
                ret = ((Float) result).toString();
            } else if (returnType == Boolean.class || returnType == boolean.class) {
                ret = ((Boolean) result).toString();
            } else if (returnType == String[].class) {
                String[] values = (String[]) result;
                int len = values.length;
                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < len; i++) {
                    sb.append(values[i]);
                    if (i < len - 1) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                ret = sb.toString();
            } else if (returnType == byte[].class) {
                byte[] values = (byte[]) result;
                ret = convertToHex(values);
            } else {
                ret = result.toString();
            }

            if(ret == null) {
                strResult = setResult(ERROR, "没有执行返回值");
            } else {
                strResult = setResult(SUCCESS, ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            strResult = setResult(ERROR, "调用异常:" + e.getMessage());
        }
        return strResult;
    }

    /**
     * The second argument goes in as "data" whether it is an error message or the converted
     * result, so callers tell them apart only by retCode.
     */
    private static String setResult(int returnValue, Object errorMsg) {
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("retCode", returnValue);
            resultObject.put("data", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println(resultObject.toString());
        return resultObject.toString();
    }

    /**
     * Reads parameters from keys "p1", "p2", up to "p29", stopping at the first missing key, so
     * "p1" and "p3" without "p2" passes only p1. Each value has the form value$type; a type tag
     * that is not recognised adds nothing to either list, which shifts the later arguments left by
     * one.
     */
    private static void parseParamValuesAndTypes(Context context, JSONObject jsonObj,
            List<Class<?>> outTypeList, List<Object> outValueList) {
        for (int i = 1; i < 30; i++) {
            String paramSpec = jsonObj.optString("p" + i, null);
            if (paramSpec == null) {
                break;
            }

            // Java's split drops trailing empty parts, so "abc$" yields one part and is treated as
            // a plain String, and "$" yields zero parts.
            String[] paramParts = paramSpec.split("\\$");
            if (paramParts.length == 1) {
                outTypeList.add(String.class);
                outValueList.add(new String(paramParts[0]));
                continue;
            } else if (paramParts.length < 2) {
                continue;
            }

            String type = paramParts[1];
            if ("string".equals(type) || "String".equals(type)) {
                outTypeList.add(String.class);
                outValueList.add(new String(paramParts[0]));
            } else if ("int".equals(type)) {
                outTypeList.add(int.class);
                outValueList.add(Integer.valueOf(paramParts[0]).intValue());
            } else if ("Integer".equals(type)) {
                outTypeList.add(Integer.class);
                outValueList.add(new Integer(paramParts[0]));
            } else if ("long".equals(type)) {
                outTypeList.add(long.class);
                outValueList.add(Long.valueOf(paramParts[0]).longValue());
            } else if ("Long".equals(type)) {
                outTypeList.add(Long.class);
                outValueList.add(new Long(paramParts[0]));
            } else if ("float".equals(type)) {
                outTypeList.add(float.class);
                outValueList.add(Float.valueOf(paramParts[0]).floatValue());
            } else if ("Float".equals(type)) {
                outTypeList.add(Float.class);
                outValueList.add(new Float(paramParts[0]));
            } else if ("bool".equals(type)) {
                outTypeList.add(boolean.class);
                outValueList.add(Boolean.valueOf(paramParts[0]).booleanValue());
            } else if ("Boolean".equals(type)) {
                outTypeList.add(Boolean.class);
                outValueList.add(new Boolean(paramParts[0]));
            } else if ("hex".equals(type) || "HEX".equals(type)) {
                outTypeList.add(byte[].class);
                outValueList.add(decodeFromHex(paramParts[0]));
            } else if ("context".equals(type) || "Context".equals(type)) {
                outTypeList.add(Context.class);
                outValueList.add(context);
            }
        }
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first. A null array gives an empty
     * string.
     */
    public static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // The unsigned shift acts on the sign-extended int, so the 0x0F mask is what keeps
                // one nibble; for byte 0xA3 (-93) this gives 10, written as 'A'.
                int halfbyte = (data[i] >>> 4) & 0x0F;
                int two_halfs = 0;
                // The loop body runs exactly twice per byte: first for the high nibble computed
                // above, then for the low nibble set at the end of the first pass; 0xA3 becomes
                // "A3".
                do {
                    if ((0 <= halfbyte) && (halfbyte <= 9))
                        buf.append((char) ('0' + halfbyte));
                    else
                        buf.append((char) ('A' + (halfbyte - 10)));
                    halfbyte = data[i] & 0x0F;
                } while (two_halfs++ < 1);
            }
        }
        return buf.toString();
    }

    /**
     * Reads the digits in pairs; an empty string gives null, and with an odd number of digits the
     * last one is not read. Non-hex characters make Integer.parseInt throw.
     */
    public static byte[] decodeFromHex(String hexStr) {
        byte b[];
        if (hexStr.length() < 1)
            return null;
        b = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1),
                    16);
            int low = Integer.parseInt(
                    hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            // For the pair "F0", high 15 and low 0 give 240, which the byte cast stores as -16.
            b[i] = (byte) (high * 16 + low);
        }
        return b;
    }
}
