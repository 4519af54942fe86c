/*
 * Reads device identity values through SysProp, falling back to Build fields or NetworkUtils, and
 * turns a null from those fallbacks into "". A single lazily created instance holds an application
 * context that only the MAC lookup uses, for its Wi-Fi fallback. If the first getInstance call
 * passes a null context, a later call that supplies one fills it in. The getters read live values
 * on every call and cache nothing.
 */
package com.lanvezo.ott.hal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.SysProp;

/**
 * Access to the set-top box's board support layer: serial numbers, terminal type, firmware
 * version, MAC and IP addresses and the box mode. Values come from the system properties that the
 * board layer publishes, with the standard Android values where a board publishes none; a value
 * that neither provides is "" (callers fall back to their own sources then).
 */
public class BSPSystem {
    private static BSPSystem mInstance = null;

    /** properties of the board layer */
    static final String PROP_SN = "ro.serialno";
    static final String PROP_GD_SN = "persist.sys.bsp.gdsn";
    static final String PROP_TERMINAL_TYPE = "persist.sys.bsp.terminaltype";
    static final String PROP_FIRMWARE_VERSION = "ro.build.display.id";
    static final String PROP_MODE = "persist.sys.bsp.mode";

    private Context mContext = null;

    private BSPSystem(Context context) {
        // Accepts null, so getInstance can be called before any context exists; getMac then skips
        // its Wi-Fi fallback.
        mContext = context != null ? context.getApplicationContext() : null;
    }

    /**
     * The one instance; the first non-null context is kept. callback is not used.
     */
    public static synchronized BSPSystem getInstance(Context context, Object callback) {
        if (mInstance == null) {
            mInstance = new BSPSystem(context);
        } else if (mInstance.mContext == null && context != null) {
            mInstance.mContext = context.getApplicationContext();
        }
        return mInstance;
    }

    public String getSnNum() {
        return SysProp.get(PROP_SN, "");
    }

    public String getGdSnNum() {
        return SysProp.get(PROP_GD_SN, "");
    }

    public String getTerminalType() {
        String ret = SysProp.get(PROP_TERMINAL_TYPE, "");
        // An empty property falls back to the build's model, e.g. a board without the terminal
        // type property reports Build.MODEL.
        if (TextUtils.isEmpty(ret)) {
            ret = Build.MODEL;
        }
        // The result can only be null through the Build fallback, so this check keeps the getter
        // from returning null.
        return ret == null ? "" : ret;
    }

    public String getFirmwareVersion() {
        String ret = SysProp.get(PROP_FIRMWARE_VERSION, "");
        // Same fallback pattern as getTerminalType, using the build display id when the board
        // property is empty.
        if (TextUtils.isEmpty(ret)) {
            ret = Build.DISPLAY;
        }
        return ret == null ? "" : ret;
    }

    /**
     * The wired MAC address, or the Wi-Fi one when the box has no wired port.
     */
    public String getMac() {
        String ret = NetworkUtils.getEthMacAddress();
        // The Wi-Fi lookup needs a context, so without one an empty wired MAC leaves the result
        // "".
        if (TextUtils.isEmpty(ret) && mContext != null) {
            ret = NetworkUtils.getWifiMacAddress(mContext);
        }
        return ret == null ? "" : ret;
    }

    /**
     * The IP address of the box's network interface (the "B plane" the services are reached on).
     */
    public String getBPlaneIpAddr(Context context) {
        String ret = NetworkUtils.getIPAddress(null);
        return ret == null ? "" : ret;
    }

    /**
     * The box mode set by the board layer; 0 when it sets none.
     */
    public int getMode() {
        return SysProp.getInt(PROP_MODE, 0);
    }
}
