/*
 * Static helpers that read and write java.util.Properties files as UTF-8 text and fetch typed
 * values with defaults. Each I/O error is logged or printed instead of thrown, so callers can tell
 * a failure only by a null or empty result.
 */
package com.lanvezo.ott.manager.config;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

public class ConfigUtils {

    public static Properties getConfigProp(String file) {
        // Stays null if the file cannot be opened, so callers of this overload must handle null,
        // unlike the stream overload, which always returns an object.
        Properties pro = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            pro = ConfigUtils.getConfigProp(in);
        } catch (Throwable e) {
            LogUtils.error("ConfigUtils", "fail to load config, because of " + e.toString());
        } finally {
            FileUtils.close(in);
        }
        return pro;
    }

    static Properties getConfigProp(FileInputStream in) {
        Properties pro = new Properties();
        // Properties.load(InputStream) would decode ISO-8859-1; the UTF-8 reader makes non-ASCII
        // values in these files read correctly.
        try {
            //传递utf-8格式的InputStreamReader
            pro.load(new InputStreamReader(in, Charset.forName("UTF-8")));
        } catch (Throwable e) {
            LogUtils.error("ConfigUtils", "fail to load config, because of " + e.toString());
        }
        return pro;
    }

    public static void store(Properties pro, String outFile) {
        BufferedOutputStream out = null;
        try {
            out = FileUtils.getOutputStream(outFile);
            // A null comment still writes the timestamp header line; a failure is only printed and
            // leaves the file as far as it got.
            pro.store(out, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(out);
        }
    }

    public static String getString(Properties prop, String name, String defaultValue) {
        String result = defaultValue;

        if (prop != null) {
            Object object = prop.get(name);

            if (object != null) {
                result = object.toString();
            }
        }

        return result;
    }

    public static boolean getBoolean(Properties prop, String name, boolean defaultValue) {
        // Booleans are stored as base-10 integers: "0" is false and any other number, such as "2",
        // is true. Text like "true" fails to parse and returns the default.
        int defaultInt = defaultValue ? 1 : 0;
        int value = getIntFromString(prop, name, defaultInt, 10);
        return !(value == 0);
    }

    static int getIntFromString(Properties prop, String name, int defaultValue, int radix) {
        int result = defaultValue;

        if (prop != null) {
            Object object = prop.get(name);

            if (object != null) {
                try {
                    // The value is trimmed first, so " 12 " parses as 12; an unparsable value is
                    // logged and the default kept.
                    result = Integer.parseInt(object.toString().trim(), radix);
                } catch (Exception e) {
                    LogUtils.error("ConfigUtils", "param is error :" + object.toString());
                }
            }
        }
        return result;
    }

}
