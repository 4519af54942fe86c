/*
 * Static helpers that read the device's network state through the Android connectivity and Wi-Fi
 * services and through java.net.NetworkInterface. isNetworkConnected gates getConnectType, which
 * then probes fixed network types in priority order, and getWifiSsid builds on that result. MAC
 * lookups by interface name go through getMacFromNetworkInterface and are cached per name in
 * macMap, a plain static HashMap shared by all callers. IP lookups walk every interface and take
 * the first usable address. Failures are logged or printed and become null, empty or default
 * values rather than exceptions.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
	/**
	 * Passed to getNetworkInfo as a raw network type number, and returned by getConnectType when
	 * that network is up.
	 */
	public static final int TYPE_PPPOE = 0xe;
	/**
	 * Returned by getConnectType when isNetworkConnected reports no usable active connection.
	 */
	public static final int TYPE_DISCONNECT = 0;
    private static final String TAG = "NetworkUtils";
    /**
     * Cache from interface name to MAC hex string, filled by getMacAddress; null or empty entries
     * are stored too but count as misses, so a failed lookup is retried on the next call.
     */
    private static Map<String, String> macMap = new HashMap<String, String>();

    /**
     * Returns true only when an active network exists and reports both available and connected; a
     * null context, no active network or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        try {
            if (context == null) {
                return false;
            }
            // A null ConnectivityManager would throw on the next call and land in the catch, which
            // yields false.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                return false;
            } else {
                LogUtils.debug(TAG, "isNetworkConnected isAvailable = "
                        + mNetworkInfo.isAvailable() + ", isConnected = "
                        + mNetworkInfo.isConnected() + ", getType = "
                        + mNetworkInfo.getType() + ", getTypeName = "
                        + mNetworkInfo.getTypeName());
                if (mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) {
                    flag = true;
                    return flag;
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return flag;
    }

    /**
     * Null-tolerant form of the same available-and-connected test, applied to the per-type
     * NetworkInfo objects.
     */
    private static boolean isAvailableAndConnected(NetworkInfo networkInfo) {
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Checks types in a fixed priority: ethernet, then PPPoE, then Wi-Fi, then WiMAX. With
     * ethernet and Wi-Fi both up, the result is TYPE_ETHERNET. TYPE_DISCONNECT comes back only
     * when isNetworkConnected is false.
     */
    public static int getConnectType(Context c) {
        int type = TYPE_DISCONNECT;
        if (!isNetworkConnected(c)) {
            LogUtils.debug(TAG, "net is disconnect");
        } else {
            NetworkInfo networkInfoEth = getNetworkInfo(c,
                    ConnectivityManager.TYPE_ETHERNET);
            if (isAvailableAndConnected(networkInfoEth)) {
                type = ConnectivityManager.TYPE_ETHERNET;
            } else {
                NetworkInfo networkInfoPppoe = getNetworkInfo(c, TYPE_PPPOE);
                if (isAvailableAndConnected(networkInfoPppoe)) {
                    type = TYPE_PPPOE;
                } else {
                    NetworkInfo networkInfoWifi = getNetworkInfo(c,
                            ConnectivityManager.TYPE_WIFI);
                    if (isAvailableAndConnected(networkInfoWifi)) {
                        type = ConnectivityManager.TYPE_WIFI;
                    } else {
                        NetworkInfo networkInfoWiMax = getNetworkInfo(c,
                                ConnectivityManager.TYPE_WIMAX);
                        if (isAvailableAndConnected(networkInfoWiMax)) {
                            type = ConnectivityManager.TYPE_WIMAX;
                        } else {
                            // connected, but no known type matched: treat as ethernet
                            type = ConnectivityManager.TYPE_ETHERNET;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * Uses the application context for the service lookup; returns null when the service is
     * missing or the platform has no info for the given type.
     */
    private static NetworkInfo getNetworkInfo(Context con, int type) {
        ConnectivityManager connMgr = (ConnectivityManager) con
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        return connMgr != null ? connMgr.getNetworkInfo(type) : null;
    }

    /**
     * Returns the raw, uncached hardware address bytes of eth0. Gives null when no interface list
     * is available, when eth0 is absent or when the lookup throws.
     */
    public static byte[] getMacAddressFormatByte() {
        byte[] mac = null;
        try {
            Enumeration<NetworkInterface> e = NetworkInterface
                    .getNetworkInterfaces();
            if (e == null) {
                return null;
            }

            mac = getMacFromNetworkInterface(e, "eth0"); // 默认获取eth0的
        } catch (Throwable e) {
            LogUtils.error(TAG, e);
        }
        return mac;
    }

    /**
     * Returns the cached hex string for deviceName if it is non-empty. Otherwise it resolves the
     * interface, converts its bytes via StringUtils.byteArrayToHexString and caches the result,
     * which is null when the interface or its address is missing.
     */
    public static String getMacAddress(String deviceName) {
        String macStr = macMap.get(deviceName);
        if (TextUtils.isEmpty(macStr)) {
            try {
                Enumeration<NetworkInterface> e = NetworkInterface
                        .getNetworkInterfaces();
                if (e == null) {
                    // Returns without caching, so the next call scans the interfaces again.
                    return macStr;
                }
                byte[] mac = getMacFromNetworkInterface(e, deviceName);
                if (mac != null) {
                    macStr = StringUtils.byteArrayToHexString(mac, 0,
                            mac.length);
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, e);
            }

            LogUtils.debug(TAG, "getMacAddress : " + macStr);

            // Cached even when null, but a null value fails the isEmpty check above and is looked
            // up again.
            macMap.put(deviceName, macStr);
        }

        return macStr;
    }

    /**
     * Scans for the first non-null interface whose name matches devName, ignoring case; a null or
     * blank devName matches the first interface. Stops at that first match even if its hardware
     * address is null, and consumes the enumeration it is given.
     */
    private static byte[] getMacFromNetworkInterface(
            Enumeration<NetworkInterface> en, String devName)
            throws SocketException {
        boolean specified = devName != null && devName.trim().length() > 0;
        byte[] mac = null;
        while (en.hasMoreElements()) {
            NetworkInterface intf = en.nextElement();
            if (intf == null) {
                continue;
            }
            if (specified && !intf.getName().equalsIgnoreCase(devName)) {
                continue;
            }
            mac = intf.getHardwareAddress();
            break;
        }
        return mac;
    }

    /**
     * 以太网连接方式的mac地址
     */
    public static String getEthMacAddress() {
        return getMacAddress("eth0");
    }

    /**
     * From Android M on, reads wlan0 through the interface list and the cache. Before M it asks
     * WifiManager and strips the colons, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
     */
    public static String getWifiMacAddress(Context ct) {
        String macStr = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macStr = getMacAddress("wlan0");
        } else {
            try {
                WifiManager wifi = (WifiManager) ct.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                macStr = info.getMacAddress();

                // An empty or all-zero address counts as unknown. The recovery below runs only
                // when Wi-Fi is switched off, so an enabled radio with no address keeps the value
                // it has.
                if (TextUtils.isEmpty(macStr)
                        || macStr.equals("00:00:00:00:00:00")) {
                    if (!wifi.isWifiEnabled()) {
                        // 尝试启动一次wifi
                        wifi.setWifiEnabled(true);

                        // Polls up to 10 times, one second apart, so the calling thread can block
                        // for about ten seconds. Wi-Fi is switched back off afterwards whether or
                        // not an address appeared.
                        for (int count = 0; count < 10; count++) {
                            LogUtils.debug(TAG, "try to get wifi mac " + count);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            WifiInfo _info = wifi.getConnectionInfo();
                            macStr = _info.getMacAddress();
                            if (macStr != null
                                    && !macStr.equals("00:00:00:00:00:00")) {
                                break;
                            }
                        }

                        wifi.setWifiEnabled(false);
                    }
                }
                // If macStr is null here the call throws, and the catch leaves macStr null for the
                // return.
                macStr = macStr.replaceAll(":", "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        LogUtils.debug(TAG, "getWifiMacAddress : " + macStr);

        return macStr;
    }

    /**
     * Same lookup as getWifiMacAddress, but it never toggles the Wi-Fi radio or waits; a null
     * WifiInfo leaves the empty string.
     */
    public static String getWifiMacAddressNoTry(Context ct) {
        String macStr = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macStr = getMacAddress("wlan0");
        } else {
            try {
                WifiManager wifi = (WifiManager) ct.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    macStr = info.getMacAddress();
                    macStr = StringUtils.safeString(macStr).replaceAll(":", "");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug(TAG, "getWifiMacAddressNoTry : " + macStr);

        return macStr;
    }

    /**
     * Returns the first non-loopback, non-link-local address from the interface named devName, or
     * from any interface when devName is empty. The result may be IPv4 or IPv6 text; an empty
     * string means nothing was found.
     */
    public static String getIPAddress(String devName) {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            if (en == null) {
                return ip;
            }
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();

                ip = getIPFromNetworkInterface(intf, devName);

                // Stops at the first interface that yields an address, so interface order decides
                // the result when devName is empty.
                if (!TextUtils.isEmpty(ip)) {
                    break;
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ip;
    }

    private static String getIPFromNetworkInterface(NetworkInterface intf,
            String deviceName) {
        String ip = "";

        boolean specified = !TextUtils.isEmpty(deviceName);

        if (intf == null) {
            return ip;
        }

        if (specified && !intf.getName().equalsIgnoreCase(deviceName)) {
            return ip;
        }

        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
        if (enumIpAddr == null) {
            return ip;
        }
        while (enumIpAddr.hasMoreElements()) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress()
                    && !inetAddress.isLinkLocalAddress()) {
                ip = inetAddress.getHostAddress();
                break;
            }
        }
        return ip;
    }

    /**
     * Reads the SSID only when getConnectType reports Wi-Fi. Because ethernet and PPPoE rank
     * first, a device with both a cabled and a Wi-Fi link returns an empty string. The SSID is
     * returned as WifiInfo gives it, with no quotes stripped.
     */
    public static String getWifiSsid() {
        String ssid = "";
        Context context = GlobalContext.getInstance().getContext();
        int networkType = NetworkUtils.getConnectType(context);
        switch (networkType) {
        case ConnectivityManager.TYPE_WIFI:
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((info != null) && info.isConnected()) {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
            }
            break;
        default:
            break;
        }
        return ssid;
    }

    /**
     * Returns 100 when no BSSID is available. Otherwise it returns a level from 0 to 4, computed
     * by calculateSignalLevel from the RSSI over five buckets, so 100 marks no Wi-Fi connection
     * rather than the strongest signal.
     */
    public static int getWifiSignalStrenth() {
        int wifiStrenth = 100;
        Context context = GlobalContext.getInstance().getContext();
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // 如果没有取到BSSID说明没有连接WIFI
        if (wifiInfo.getBSSID() != null) {
            wifiStrenth = WifiManager.calculateSignalLevel(
                    wifiInfo.getRssi(), 5);
        }
        return wifiStrenth;
    }
}
