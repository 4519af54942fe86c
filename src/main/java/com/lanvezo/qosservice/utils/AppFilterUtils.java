/*
 * Loads a package filter from DefaultTerminalData.json in the configured config directory and uses
 * it to map class paths to package names. init must run first to fill the shared PackageItem
 * array. Until that succeeds, parsePackageNameByClassPath returns null for every input. Both
 * methods are reached through the single instance that getInstance creates lazily.
 */
package com.lanvezo.qosservice.utils;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFilterUtils {

    private final String TAG = "AppFilterUtils";
    /**
     * Filled by init from the QOSAppOpenActivityPackakes value; it stays null if the file or the
     * key is missing.
     */
    private PackageItem[] appOpenPackagesNameFilter = null;

    private AppFilterUtils() {

    }

    private static AppFilterUtils ourInstance = null;
    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static AppFilterUtils getInstance() {
        if(ourInstance == null) {
            ourInstance = new AppFilterUtils();
        }
        return ourInstance;
    }

    /**
     * Returns true whether or not the file exists or parses. A missing file, a read error or bad
     * JSON is only logged and leaves the filter as it was.
     */
    public boolean init() {
        String configFile = ConfigProxy.getInstance().getSysConfig()
                .getConfigPath() + File.separator + "DefaultTerminalData.json";
        LogUtils.showLog("AppFilterUtils", "init,configFile="+configFile);
        File file = new File(configFile);
        if (!file.exists()) {
            LogUtils.debug(TAG, "DefaultTerminalData.json is not exist!");
        } else {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"), 64 * 1024);
                StringBuffer buffer = new StringBuffer();
                char[] buf = new char[64 * 1024];
                int len = 0;
                // Reads the whole file in chunks of 64K chars before parsing, because JSONObject
                // needs the complete text.
                while ((len = reader.read(buf)) != -1) {
                    buffer.append(buf, 0, len);
                }

                JSONObject jsonObject = new JSONObject(buffer.toString());
                String jstr;
                try {
                    jstr = jsonObject.getString("QOSAppOpenActivityPackakes");
                    // Entries are separated by '#' and each has the form "package/class1,class2".
                    // For example, "com.a/com.b.Main,com.c#com.d" gives two items, and the second
                    // has no class group.
                    String[] result = jstr.split("#");
                    appOpenPackagesNameFilter = new PackageItem[result.length];
                    for (int i = 0; i < result.length; i++) {
                        String str = result[i];
                        System.out.println("str = " + str);
                        PackageItem item = new PackageItem();
                        String[] pkginfo = str.split("/");
                        if(pkginfo.length > 0) {
                            System.out.println("package name = " + pkginfo[0]);
                            item.packageName = pkginfo[0];
                        }
                        if(pkginfo.length > 1) {
                            System.out.println("package name = " + pkginfo[1]);
                            item.classGroup = pkginfo[1].split(",");
                        }
                        appOpenPackagesNameFilter[i] = item;
                    }
                    LogUtils.debug(TAG, "QOSAppOpenActivityPackakes = "+jstr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        return true;
    }

    /**
     * Returns the package of the first item, in file order, whose class-group prefix or own
     * package name is a prefix of classPath, or null if none matches. With the example above,
     * "com.c.X" yields "com.a" through the class group and "com.d.Y" yields "com.d".
     */
    public String parsePackageNameByClassPath(String classPath) {
        String packageName = null;
        if(appOpenPackagesNameFilter == null) {
            return packageName;
        }
        if(classPath == null) {
            return packageName;
        }

        for(PackageItem item : appOpenPackagesNameFilter) {
            // Class-group prefixes are checked before the item's package name, so within one item
            // an explicit class mapping is matched first.
            if(item.classGroup != null) {
                for (String clazz : item.classGroup) {
                    if (classPath.startsWith(clazz)) {
                        packageName = item.packageName;
                        return packageName;
                    }
                }
            }
            if(classPath.startsWith(item.packageName)) {
                packageName = item.packageName;
                return packageName;
            }
        }
        return packageName;
    }

    static class PackageItem {
        public String packageName;
        public String[] classGroup;
    }
}
