/*
 * Reports device identity for the settings screens: wired and wireless MAC addresses, firmware and
 * OS versions, serial numbers, product model and terminal type. Most values come from the system
 * config of the shared config proxy, which init binds to a context. The wireless MAC is read
 * through the network utilities with the stored context instead. Both MAC getters turn a bare
 * twelve-character hex string into colon-separated upper-case form.
 */
package com.lanvezo.ott.setting.manager;

import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

public class DeviceManager {

    /**
     * default static instance
     */
    private static DeviceManager mDeviceManager = null;

    /**
     * ConfigProxy
     */
    private ConfigProxy mConfigProxy = null;

    /**
     * Context
     */
    private Context mContext = null;

    /**
     * get the shared instance
     */
    public static DeviceManager getInstance() {
        // Lazily created single instance; init must still be called on it before the getters
        // return device values.
        if (mDeviceManager == null) {
            mDeviceManager = new DeviceManager();
        }
        return mDeviceManager;
    }


    /**
     * init ConfigProxy
     *
     * @param context context
     */
    public void init(Context context) {
        mConfigProxy = ConfigProxy.getInstance();
        mConfigProxy.init(context);
        mContext = context;
    }

    /**
     * get Wire Mac
     *
     * @return Mac
     */
    public String getWireMac() {
        String result = "";
        // Falls back to an empty string when init has not run or the system config is absent.
        if (mConfigProxy != null) {
            if (mConfigProxy.getSysConfig() != null) {
                result = StringUtils.safeString(mConfigProxy
                        .getSysConfig().getMac());
                // Only a bare 12-character value is reformatted. For example, "001a2b3c4d5e"
                // becomes "00:1A:2B:3C:4D:5E". A value that already has colons, or any other
                // length, is only upper-cased on return.
                if (result.length() == 12 && !result.contains(":")) {
                    String[] macs = new String[6];
                    for (int i = 0; i <= 5; i++) {
                        macs[i] = result.substring(i * 2, i * 2 + 2)
                                .toUpperCase();
                    }
                    result = macs[0];
                    for (int i = 1; i < macs.length; i++) {
                        result += ":";
                        result += macs[i];
                    }
                }
            }
        }
        return result.toUpperCase();
    }

    public String getWirelessMac() {
        // Uses the context stored by init rather than the config proxy, so it does not look at
        // whether the proxy was set up.
        String result = StringUtils.safeString(NetworkUtils.getWifiMacAddressNoTry(mContext));
        // Same reformatting as the wired MAC: twelve characters with no colons become six
        // upper-case pairs joined by colons.
        if (result.length() == 12 && !result.contains(":")) {
            String[] macs = new String[6];
            for (int i = 0; i <= 5; i++) {
                macs[i] = result.substring(i * 2, i * 2 + 2)
                        .toUpperCase();
            }
            result = macs[0];
            for (int i = 1; i < macs.length; i++) {
                result += ":";
                result += macs[i];
            }
        }
        return result.toUpperCase();
    }

    /**
     * get Firmware Version
     *
     * @return FirmwareVersion
     */
    public String getFirmwareVersion() {
        String result = "";
        if (mConfigProxy != null) {
            if (mConfigProxy.getSysConfig() != null) {
                result = StringUtils.safeString(mConfigProxy
                        .getSysConfig().getFirmwareVersion());
            }
        }
        return result;
    }

    /**
     * get OS Version
     *
     * @return OSVersion
     */
    public String getOSVersion() {
        String result = "";
        if (mConfigProxy != null) {
            if (mConfigProxy.getSysConfig() != null) {
                result = StringUtils.safeString(mConfigProxy
                        .getSysConfig().getOSVersion());
            }
        }
        return result;
    }

    /**
     * get SN
     *
     * @return SN
     */
    public String getSN() {
        String result = "";
        if (mConfigProxy != null) {
            result = StringUtils.safeString(mConfigProxy
                    .getSysConfig().getSn());
        }
        return result;
    }

    /**
     * get getGdSN
     *
     * @return getGdSN
     */
    public String getGdSN(){
        String result = "";
        if (mConfigProxy != null) {
            result = StringUtils.safeString(mConfigProxy
                    .getSysConfig().getGdSN());
        }
        return result;
    }

    /**
     * Product Model
     *
     * @return Product Model
     */
    public String getProductModel() {
        // Reads straight through the proxy and its system config with no null checks, so init must
        // have run first.
        return mConfigProxy.getSysConfig().getProductModel();
    }

    public String getTerminalType() {
        String result = "";
        if (mConfigProxy != null) {
            // Returned as given, without the safeString wrapping the other getters use.
            result = mConfigProxy.getSysConfig().getTerminalType();
        }
        return result;
    }

}
