/*
 * Static, stateless helpers that read device and network facts from Android services, the JVM and
 * two cached preference entries, returning codes or strings for the bid request and event reports.
 * Most methods catch failures and fall back to a neutral value (0, null or an alternative source)
 * instead of throwing; getDeviceType and getDeviceScreenInfo do not catch and throw on a null
 * context. getIP and getUaInCache prefer values saved in shared preferences and compute fresh ones
 * only when nothing is saved.
 */
package com.bridenia.ad.sdk.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.bridenia.ad.sdk.internal.model.ScreenInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device facts for the bid request and event reports. Codes follow the bid request conventions:
 * device type 3 connected TV, 1 phone or tablet; connection type 0 unknown, 1 ethernet, 2 Wi-Fi,
 * 3 cellular (unknown generation), 4 2G, 5 3G, 6 4G; carrier 1 China Mobile, 2 China Unicom,
 * 3 China Telecom, 0 unknown.
 */
public class DeviceTool {

    private DeviceTool() {
    }

    /**
     * Null context, missing service, no active network or any exception all report not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            LogUtil.e("PYSDK", "check network failed", e);
            return false;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            // A null context makes this throw inside the try, so it returns null rather than
            // crashing.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getCarrier(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                operator = tm.getSimOperator();
            }
        } catch (Exception e) {
            LogUtil.e("PYSDK", "read sim operator failed", e);
        }
        // A missing or short operator string, for example an empty string when no SIM is present,
        // gives 0.
        if (operator == null || operator.length() < 5) {
            return 0;
        }
        // Only the first five characters are compared; for example an operator string of "46001"
        // reaches the second check and returns 2.
        if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46004")
                || operator.startsWith("46007") || operator.startsWith("46008")) {
            return 1;
        }
        if (operator.startsWith("46001") || operator.startsWith("46006") || operator.startsWith("46009")) {
            return 2;
        }
        if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
            return 3;
        }
        return 0;
    }

    /**
     * A television-mode UI (or a large screen without telephony) counts as a connected TV.
     */
    public static int getDeviceType(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Masks out the other uiMode bits so only the UI-type field is compared.
        if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 3;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any device that reports no phone radio counts as 3, whatever its screen size, so a
        // phone-less tablet is reported as a connected TV.
        if (tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return 3;
        }
        return 1;
    }

    public static ScreenInfo getDeviceScreenInfo(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            // getRealMetrics reports the full display, including areas taken by system bars; the
            // fallback resource metrics may be smaller.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return new ScreenInfo(dm.widthPixels, dm.heightPixels);
    }

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No network, or one that is not yet connected, reports 0 even if a network type is
            // known.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                case ConnectivityManager.TYPE_WIFI:
                    return 2;
                case ConnectivityManager.TYPE_MOBILE:
                    // Cellular subtypes are grouped by generation; for example HSPA returns 5 and
                    // LTE returns 6.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 4;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 5;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 6;
                        default:
                            // Any subtype not listed, including newer generations, falls back to
                            // 3, cellular of unknown generation.
                            return 3;
                    }
                default:
                    // Network types other than ethernet, Wi-Fi and mobile (for example Bluetooth
                    // or VPN) report 0.
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The public IP that the config server reported (saved at init), else the first non-loopback
     * IPv4 address of this device.
     */
    public static String getIP(Context context) {
        // A saved non-empty KEY_PUBLIC_IP always wins; the interface scan below runs only when
        // none is saved.
        String ip = Tools.getSharedPreferences(context).getString("KEY_PUBLIC_IP", null);
        if (!StringUtils.isEmpty(ip)) {
            return ip;
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte address means IPv4; the first match in the platform's interface
                    // enumeration order is returned, which may belong to any interface.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("PYSDK", "read ip failed", e);
        }
        return null;
    }

    /**
     * MAC of the wired interface, else of Wi-Fi, upper case with colons.
     */
    public static String getMacAddress() {
        // Wired interface is tried before Wi-Fi, so a box with both reports the ethernet address.
        String[] names = {"eth0", "wlan0"};
        for (String name : names) {
            String mac = readMac(name);
            // An all-zero address is treated as unavailable and the next interface is tried.
            if (!StringUtils.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        }
        return null;
    }

    private static String readMac(String ifName) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(ifName);
            if (nif != null && nif.getHardwareAddress() != null) {
                byte[] bytes = nif.getHardwareAddress();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    // %02X prints a negative byte as its unsigned value, so a byte of -85 becomes
                    // "AB" and each octet is always two upper-case digits.
                    sb.append(String.format("%02X", bytes[i]));
                }
                return sb.toString();
            }
        } catch (Exception ignore) {
        }
        BufferedReader reader = null;
        try {
            // Fallback when the interface API gives nothing: the sysfs address file, trimmed and
            // upper-cased so it matches the format built above.
            reader = new BufferedReader(new FileReader("/sys/class/net/" + ifName + "/address"));
            String line = reader.readLine();
            return line == null ? null : line.trim().toUpperCase();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * The WebView user agent of this device, or the VM's http.agent when no WebView is available.
     */
    public static String getUA(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            LogUtil.e("PYSDK", "read webview user agent failed", t);
            return System.getProperty("http.agent");
        }
    }

    /**
     * The user agent saved at init (KEY_UA), read fresh when none is saved yet.
     */
    public static String getUaInCache(Context context) {
        String ua = Tools.getSharedPreferences(context).getString("KEY_UA", null);
        // An empty saved value counts as missing, so the agent is read from WebView again; the
        // fresh value is not saved here.
        if (StringUtils.isEmpty(ua)) {
            ua = getUA(context);
        }
        return ua;
    }
}
