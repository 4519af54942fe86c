/*
 * Gathers device facts for the crash package through three nested classes with only static
 * members: storage paths with fallbacks, network state with a device identifier, and app version
 * strings. The network and version classes keep results in static fields filled on first use, so
 * later calls return the stored values without asking the system again. The identifier lookup runs
 * from the preference cache through Wi-Fi, interface enumeration and a sysfs read to a generated
 * value, and persists what it settles on. Nothing here synchronizes, so concurrent first calls may
 * each run the lookup.
 */
package com.milavia.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public final class FunDevice {
    public static final class FileSystem {
        /**
         * Returns null, not an empty string, when the external storage lookup throws, unlike the
         * app directory helpers below which fall back to "".
         */
        public static String getExternalStorageDir() {
            String dir = null;
            try {
                File file = Environment.getExternalStorageDirectory();
                dir = file.getAbsolutePath();
            } catch (Exception e) {

            }
            return dir;
        }

        /**
         * 获取应用文件存储目录
         *
         * @param context 上下文
         * @return 应用文件存储目录
         */
        public static String getAppFilesDir(Context context) {
            String filesDir;
            try {
                // Looks the method up by name through reflection; when it is absent on the running
                // platform the lookup throws and the catch falls back to the internal files
                // directory.
                Class<?> clazz = Class.forName("android.os.Environment");
                Method method = clazz.getMethod("getExternalStorageAppFilesDirectory", String.class);
                // The method is static, so the first argument to invoke is ignored; a null return
                // would make file.exists throw and also lands in the fallback.
                File file = (File) method.invoke(Environment.class, context.getPackageName());
                // A directory that neither exists nor can be created is treated as unusable, so
                // the internal directory is used instead.
                if (!file.exists() && !file.mkdirs()) {
                    filesDir = getDefaultAppFilesDir(context);
                } else {
                    filesDir = file.getAbsolutePath();
                }
            } catch (Exception e) {
                filesDir = getDefaultAppFilesDir(context);
            }
            return filesDir;
        }

        /**
         * 获取默认应用文件存储目录
         *
         * @param context 上下文
         * @return 应用文件存储目录
         */
        public static String getDefaultAppFilesDir(Context context) {
            String filesDir;
            try {
                File file = context.getFilesDir();
                // An empty string, not null, marks that no usable files directory could be
                // obtained, so callers must check for emptiness.
                if (!file.exists() && !file.mkdirs()) {
                    filesDir = "";
                } else {
                    filesDir = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                filesDir = "";
            }
            return filesDir;
        }

        /**
         * 获取应用缓存目录
         *
         * @param context 上下文
         * @return 应用缓存目录
         */
        public static String getAppCacheDir(Context context) {
            String cacheDir;
            try {
                // Same reflective pattern as getAppFilesDir, but with the cache variant and
                // falling back to the internal cache directory.
                Class<?> clazz = Class.forName("android.os.Environment");
                Method method = clazz.getMethod("getExternalStorageAppCacheDirectory", String.class);
                File file = (File) method.invoke(Environment.class, context.getPackageName());
                if (!file.exists() && !file.mkdirs()) {
                    cacheDir = getDefaultAppCacheDir(context);
                } else {
                    cacheDir = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cacheDir = getDefaultAppCacheDir(context);
            }
            return cacheDir;
        }

        /**
         * 获取默认应用缓存目录
         *
         * @param context 上下文
         * @return 应用缓存目录
         */
        public static String getDefaultAppCacheDir(Context context) {
            String cacheDir;
            try {
                File file = context.getCacheDir();
                // Returns "" when the cache directory cannot be created, matching
                // getDefaultAppFilesDir.
                if (!file.exists() && !file.mkdirs()) {
                    cacheDir = "";
                } else {
                    cacheDir = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cacheDir = "";
            }
            return cacheDir;
        }
    }


    public static final class Network {
        /**
         * Holds the identifier returned by getMacAddress; the literal "020000000000" serves
         * throughout as the not-found value, here, as the preference default and in the checks
         * below.
         */
        private static String MAC_ADDRESS = "020000000000";
        /**
         * Cleared at the end of the first getMacAddress call whatever the outcome, so the lookup
         * runs at most once per process unless calls race.
         */
        private static boolean mIsMacNotInit = true;

        /**
         * Returns null when the service is missing, no network is active, or the lookup throws.
         */
        public static NetworkInfo getCurrentActiveNetwork(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != cm) {
                    return cm.getActiveNetworkInfo();
                }
            } catch (Exception e) {

            }
            return null;
        }

        //通过连接状态判断网络是否通畅，正常情况下此函数已经能满足要求;如果不能满足需求再通过其他手段判断
        public static boolean isAvailable(Context context) {
            NetworkInfo ni = getCurrentActiveNetwork(context);
            return ni != null ? ni.isAvailable() : false;
        }

        public static WifiInfo getWifiInfo(Context context) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Null when the Wi-Fi service is unavailable; the returned info may still carry an
            // empty MAC, which getMacAddress checks.
            return wm != null ? wm.getConnectionInfo() : null;
        }

        private static void setCacheMacAddress(Context context, String macAddress) {
            // Persists the chosen identifier so later processes read it back in getCacheMacAddress
            // instead of recomputing; commit writes synchronously.
            SharedPreferences preference = context.getSharedPreferences("mac_config", 0);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("mac_key", macAddress);
            editor.commit();
        }

        private static String getCacheMacAddress(Context context) {
            SharedPreferences preference = context.getSharedPreferences("mac_config", 0);
            // A missing key yields the not-found value, which tells getMacAddress to search again.
            return preference.getString("mac_key", "020000000000");
        }

        public static String getMacAddress(Context context) {
            LogUtil.e("FunDevice", "getMacAddress0");
            if (mIsMacNotInit) {
                LogUtil.e("FunDevice", "getMacAddress0.1");
                // A previously persisted value skips all the lookups below and goes straight to
                // normalizing and re-saving.
                MAC_ADDRESS = getCacheMacAddress(context);
                if (MAC_ADDRESS.equals("020000000000")) {
                    LogUtil.e("FunDevice", "getMacAddress1");
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isAvailable()) {//判断网络可用性
                            LogUtil.e("FunDevice", "getMacAddress2");
                            // Only Wi-Fi and type code 9 are handled; any other active type leaves
                            // the not-found value for the sysfs fallback.
                            int netType = networkInfo.getType();
                            if (ConnectivityManager.TYPE_WIFI == netType) {
                                LogUtil.e("FunDevice", "getMacAddress3");
                                WifiInfo info = getWifiInfo(context);
                                if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
                                    LogUtil.e("FunDevice", "getMacAddress4");
                                    // Strips the colons and uppercases, leaving twelve hex digits
                                    // with no separators.
                                    MAC_ADDRESS = info.getMacAddress().replace(":", "").toUpperCase(Locale.US);
                                }
                            } else if (9 == netType) {//以太网
                                LogUtil.e("FunDevice", "getMacAddress5");
                                MAC_ADDRESS = getCurrentSysMac();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                if ("020000000000".equals(MAC_ADDRESS) || TextUtils.isEmpty(MAC_ADDRESS)) {
                    // Second source: the first line of the wlan0 or eth0 address file, which can
                    // be null; the empty check covers that too.
                    MAC_ADDRESS = getMacFromSysFile();
                }
                if ("020000000000".equals(MAC_ADDRESS) || TextUtils.isEmpty(MAC_ADDRESS)) {//从网卡获取不到，就使用AF
                    LogUtil.e("FunDevice", "getMacAddress8");
                    try {
                        // Last resort builds an identifier from the MD5 of the current time:
                        // getMD5Str gives 16 hex digits and substringAndAddPrefix keeps the first
                        // 10, giving the form "AF:XX:XX:XX:XX:XX" with its colons kept, unlike the
                        // other sources.
                        MAC_ADDRESS = Utils.substringAndAddPrefix(Utils.getMD5Str(
                                String.valueOf(System.currentTimeMillis())), 10, "AF");
                    } catch (Exception e) {
                    }
                }

                // Only a real value is uppercased and persisted; the not-found value is never
                // written to preferences, so a later process searches again.
                if (TextUtils.isEmpty(MAC_ADDRESS) || "020000000000".equals(MAC_ADDRESS)) {
                    MAC_ADDRESS = "020000000000";
                } else {
                    MAC_ADDRESS = MAC_ADDRESS.toUpperCase(Locale.US);
                    setCacheMacAddress(context, MAC_ADDRESS);
                }
                // Set even when every source failed, so the rest of this process keeps returning
                // the not-found value.
                mIsMacNotInit = false;
            }
            return MAC_ADDRESS;
        }

        //得到以太网的Mac值
        public final static String getCurrentSysMac() {
            // Returned unchanged when no interface qualifies or an exception is thrown.
            String macAddress = "020000000000";
            byte[] mac = null;
            StringBuffer sb = new StringBuffer();
            Enumeration<NetworkInterface> netInterfaces;
            try {
                netInterfaces = NetworkInterface.getNetworkInterfaces();
                while (netInterfaces.hasMoreElements()) {
                    NetworkInterface ni = netInterfaces.nextElement();
                    Enumeration<InetAddress> address = ni.getInetAddresses();
                    while (address.hasMoreElements()) {
                        InetAddress ip = address.nextElement();
                        // Considers only IPv4 addresses that are neither wildcard nor loopback.
                        if (!ip.isAnyLocalAddress() && ip instanceof Inet4Address &&
                                !ip.isLoopbackAddress()) {
                            if (ip.isSiteLocalAddress()) { //局域网地址，记录后继续查找
                                mac = ni.getHardwareAddress();
                            } else if (!ip.isLinkLocalAddress()) {//非链路本地地址，取该网卡的Mac
                                mac = ni.getHardwareAddress();
                                break;
                            }
                        }
                    }
                }
                if (mac != null) {
                    for (int i = 0; i < mac.length; i++) {
                        // Each byte becomes two hex digits plus a colon, so six bytes give 18
                        // characters ending in a colon.
                        sb.append(parseByte(mac[i]));
                    }

                    // Drops the trailing colon; the remaining colons are removed at the return, so
                    // a six-byte address ends as 12 uppercase hex digits.
                    macAddress = sb.substring(0, sb.length() - 1);
                }

            } catch (SocketException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return macAddress.replace(":", "").toUpperCase(Locale.US);
        }

        private static String parseByte(byte b) {
            // Pads with zeros and keeps the last three characters, which handles both short and
            // sign-extended hex: byte 5 gives "005:" then "05:", byte -16 gives "00fffffff0:" then
            // "f0:".
            String s = "00" + Integer.toHexString(b) + ":";
            return s.substring(s.length() - 3);
        }

        private static String getMacFromSysFile() {
            LogUtil.e("FunDevice", "getMacFromSysFile");
            String mac = null;
            // wlan0 is tried first; eth0 only when wlan0 yields nothing.
            mac = loadFileAsString("/sys/class/net/wlan0/address");
            if (TextUtils.isEmpty(mac)) {
                mac = loadFileAsString("/sys/class/net/eth0/address");
            }

            if (!TextUtils.isEmpty(mac)) {
                mac = mac.trim().toLowerCase(Locale.US);
                // Keeps the first 12 characters after removing colons, the six-byte address
                // without separators; getMacAddress uppercases it later.
                mac = mac.replace(":", "").substring(0, 12);
            }

            return mac;
        }

        private static String loadFileAsString(String fileName) {
            String firstLine = null;
            try {
                // Reads the file through a cat subprocess and keeps only its first line; an
                // IOException leaves null.
                java.lang.Process process = Runtime.getRuntime().exec("cat " + fileName);
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                firstLine = input.readLine();
            } catch (IOException e) {
            }
            return firstLine;
        }

        public static String getIPAddress() {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    LogUtil.e("FunDevice", "getIPAddress， mac=" + intf.getHardwareAddress());
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }

                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
            return "0.0.0.0";
        }
    }

    public static final class Dev {
        /**
         * Each value below is loaded lazily and kept for the rest of the process.
         */
        private static String APP_VERSION = "UnknownVersion";
        private static String BESTV_VERSION_CODE = "UnknownVersion";
        private static boolean BESTV_VERSION_CODE_NOT_INIT = true;
        private static String BESTV_CLIENT_NAME = "UnknownVersion";
        private static boolean BESTV_CLIENT_NAME_NOT_INIT = true;

        /**
         * 获取应用的VersionName
         */
        public static String getAppVersionName(Context context) {
            // The placeholder doubles as the not-loaded flag, so a failed or empty lookup is
            // retried on the next call.
            if ("UnknownVersion".equals(APP_VERSION)) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                        APP_VERSION = packageInfo.versionName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return APP_VERSION;
        }

        public static String getBestvVersionCode(Context context) {
            if (BESTV_VERSION_CODE_NOT_INIT) {
                // Computed once; if the version name was still unknown at this point, the result
                // stays "FunProxyUnknownVersion" for the process.
                String appversion = getAppVersionName(context);
                LogUtil.i("FunDevice", "getBestvVersionCode=" + appversion);
                // Underscores are removed, e.g. "2.1_5" becomes "2.15"; a name without them is
                // prefixed, e.g. "2.1" becomes "FunProxy2.1".
                if (appversion.contains("_")) {
                    BESTV_VERSION_CODE = appversion.replace("_", "");
                } else {
                    BESTV_VERSION_CODE = "FunProxy" + appversion;
                }
                BESTV_VERSION_CODE_NOT_INIT = false;
            }
            return BESTV_VERSION_CODE;
        }

        public static String getBestvClientName(Context context) {
            if (BESTV_CLIENT_NAME_NOT_INIT) {
                String appversion = getAppVersionName(context);
                // Only a version name without an underscore changes the name, to "FunProxy"; the
                // flag below fixes whichever value results for the rest of the process.
                if (!TextUtils.isEmpty(appversion) && appversion.contains("_")) {
                    String[] arrays = appversion.split("_");
                    StringBuilder stringBuilder = new StringBuilder();
                    if (arrays != null && arrays.length > 0) {
                        int i = 0;
                        int length = arrays.length;
                        while (i < length && i < 3) {
                            stringBuilder.append(arrays[i]);
                            i++;
                        }
                        //拼接结果未被使用，客户端名称保持默认值
                        stringBuilder.toString();
                    }
                } else {
                    BESTV_CLIENT_NAME = "FunProxy";
                }
                BESTV_CLIENT_NAME_NOT_INIT = false;
            }
            return BESTV_CLIENT_NAME;
        }
    }
}
