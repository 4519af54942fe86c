/*
 * Static helpers that turn strings into numbers or booleans with fallback defaults, test for blank
 * strings, and format bytes as hex. The parsing methods catch their own exceptions, so for null,
 * blank or malformed input callers get the default value instead of an exception.
 */
package com.lanvezo.ott.utils;

public class StringUtils {

    public static long stringToLong(String src) {
        return StringUtils.stringToLong(src, 0);
    }

    /**
     * Input is trimmed before parsing, so " 42 " gives 42. Null or whitespace-only input, text
     * like "4.2", or a value beyond the long range all return defaultValue.
     */
    public static long stringToLong(String src, long defaultValue) {
        long ret = defaultValue;
        try {
            if (StringUtils.isNotNull(src)) {
                ret = Long.parseLong(src.trim());
            } else {
                LogUtils.debug("stringToLong: src is empty");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }

    public static int stringToInt(String src) {
        return StringUtils.stringToInt(src, 0);
    }

    /**
     * Follows the same rules as stringToLong within the int range, so "3000000000" overflows int
     * and returns defaultValue.
     */
    public static int stringToInt(String src, int defaultValue) {
        int ret = defaultValue;
        try {
            if (StringUtils.isNotNull(src)) {
                ret = Integer.parseInt(src.trim());
            } else {
                LogUtils.debug("stringToInt: src is empty");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }

    public static boolean stringToBoolean(String src) {
        return stringToBoolean(src, false);
    }

    /**
     * Only text that parses to a positive integer gives true. "true", "0" and "-1" leave ret at
     * defaultValue, so with defaultValue true the result is true for any input.
     */
    public static boolean stringToBoolean(String src, boolean defaultValue) {
        boolean ret = defaultValue;
        try {
            if (StringUtils.stringToInt(src) > 0) {
                ret = true;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }

    public static String intToString(Integer arg) {
        return arg == null ? "" : arg.toString();
    }

    /**
     * Reads from offset up to offset + size and stops early at the end of the array. Each byte
     * becomes two lowercase hex digits, and negative bytes print unsigned, so {0x0A, -1} with
     * offset 0 and size 2 gives "0aff". A null or empty source gives "".
     */
    public static String byteArrayToHexString(byte[] source, int offset, int size) {
        String dest = "";
        if (source != null) {
            int len = source.length;
            if (len > 0) {
                for (int i = offset; i < len && i < offset + size; i++) {
                    String hex = String.format("%02x", source[i]);
                    dest += hex;
                }
            }
        }
        return dest;
    }

    /**
     * Whitespace-only strings count as null, so isNull("  ") is true, and isNotNull returns the
     * exact negation.
     */
    public static boolean isNull(String arg) {
        boolean result = false;
        if (arg == null || "".equals(arg.trim())) {
            result = true;
        }
        return result;
    }

    public static boolean isNotNull(String arg) {
        boolean result = true;
        if (arg == null || "".equals(arg.trim())) {
            result = false;
        }
        return result;
    }

    public static String safeString(String value) {
        String ret = value;
        if (ret == null) {
            ret = "";
        }
        return ret;
    }
    /**
     * get int from string
     *
     * @param stringContent
     *            the string content
     * @param defaultValue
     *            the default value
     * @return the int content
     */
    public static int getIntFromString(String stringContent, int defaultValue) {
        int result = defaultValue;
        try {
            // A null stringContent is handled by catching the NullPointerException from trim,
            // which is logged as an error before defaultValue is returned.
            result = Integer.parseInt(stringContent.trim(), 10);
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return result;
    }
    /**
     * get long from hex
     *
     * @param hexContent
     *            the string content
     * @param defaultValue
     *            the default value
     * @return the long content
     */
    public static long getLongFromHex(String hexContent, long defaultValue) {
        long result = defaultValue;
        try {
            // Parses base 16 without a prefix, so "ff" gives 255, while "0xff" fails and returns
            // defaultValue.
            result = Long.parseLong(hexContent.trim(), 16);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return result;
    }
}
