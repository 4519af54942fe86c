/*
 * Abstract base that routes a DNS change by network type: wifi and ethernet go to subclass hooks,
 * and any other type reports failure code 10 through the callback. For wifi, it first finds the
 * saved WifiConfiguration whose networkId matches the current connection, then passes it with the
 * WifiManager to the static or DHCP hook. A modifyTo of 0 selects the DHCP hook and any other
 * value the static one. Subclasses supply those four hooks, plus the current network type and DNS
 * lookup that DnsDiagnosePresenter exposes. The protected DNS-info fields are neither read nor
 * written in this class.
 */
package com.lanvezo.ott.diagnosistool.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanvezo.ott.utils.LogUtils;

import java.net.InetAddress;
import java.util.List;

public abstract class BaseDnsModifier {
    /**
     * Uses the class literal, so subclasses also log under the name "BaseDnsModifier".
     */
    private final String TAG = BaseDnsModifier.class.getSimpleName();
    protected Context mContext;

    /* Dns Info */
    protected String mGateway;
    protected String mIp;
    protected InetAddress mSubnetIp;
    protected int mSubnetLength;
    protected String mDns1;
    protected String mDns2;

    public BaseDnsModifier(Context context) {
        mContext = context;
    }

    /**
     * networkType is compared against ConnectivityManager TYPE_ constants; with a null callback,
     * failures are dropped silently.
     */
    protected void modifyDns(int networkType, int modifyTo, String dns1, String dns2, DnsDiagnosePresenter.Callback callback) {

        if (networkType == ConnectivityManager.TYPE_WIFI) {
            modifyDnsWifi(modifyTo, dns1, dns2, callback);
        } else if(networkType == ConnectivityManager.TYPE_ETHERNET) {
            modifyDnsEthernet(modifyTo, dns1, dns2, callback);
        } else {
            if (callback != null) {
                // The same code 10 is used when no matching wifi configuration is found, so
                // callers cannot tell the two cases apart.
                callback.onModifyDnsFailed(modifyTo, 10);
            }
        }

    }

    protected void modifyDnsWifi(int modifyTo, String dns1, String dns2, DnsDiagnosePresenter.Callback callback) {
        LogUtils.debug(TAG, "[modifyDnsWifi] " + dns1 + "|" + dns2);
        WifiManager manager = getWm();
        WifiInfo wifiInfo = manager.getConnectionInfo();

        WifiConfiguration crtWifiConf = null;
        List<WifiConfiguration> configuredNetworks = manager.getConfiguredNetworks();
        for (WifiConfiguration conf : configuredNetworks) {
            // The first saved network with the connected id wins, and the loop stops there.
            if (conf.networkId == wifiInfo.getNetworkId()) {
                crtWifiConf = conf;
                LogUtils.debug(TAG, "[modifyDnsWifi] " + conf.SSID + " | " + conf.toString());
                break;
            }
        }

        // No match, for example when no wifi network is connected, ends with a failure report and
        // no hook runs.
        if (crtWifiConf == null) {
            if (callback != null) {
                callback.onModifyDnsFailed(modifyTo, 10);
            }
            return;
        }

        LogUtils.debug(TAG, "modifyDnsWifi \n" + crtWifiConf.toString());
        // For example, modifyTo 1 goes to the static hook and 0 to DHCP.
        if (modifyTo != 0) {
            modifyDnsWifiStatic(modifyTo, manager, crtWifiConf, dns1, dns2, callback);
        } else {
            modifyDnsWifiDHCP(modifyTo, manager, crtWifiConf, dns1, dns2, callback);
        }

    }

    protected void modifyDnsEthernet(int modifyTo, String dns1, String dns2, DnsDiagnosePresenter.Callback callback) {
        // Same 0-means-DHCP rule as wifi, but there is no configuration lookup, so a failure
        // report must come from the subclass.
        if (modifyTo != 0) {
            modifyDnsEthernetStatic(modifyTo, dns1, dns2, callback);
        } else {
            modifyDnsEthernetDHCP(modifyTo, dns1, dns2, callback);
        }
    }

    protected WifiManager getWm() {
        // Looking up the service through the application context keeps the WifiManager from
        // holding the passed-in context.
        return (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    protected ConnectivityManager getCm() {
        return (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected abstract void modifyDnsEthernetStatic(int modifyTo, String dns1, String dns2, DnsDiagnosePresenter.Callback callback);

    protected abstract void modifyDnsEthernetDHCP(int modifyTo, String dns1, String dns2, DnsDiagnosePresenter.Callback callback);

    protected abstract void modifyDnsWifiStatic(int modifyTo, WifiManager manager,
                                             WifiConfiguration config,
                                             String dns1, String dns2,
                                             DnsDiagnosePresenter.Callback callback);

    protected abstract void modifyDnsWifiDHCP(int modifyTo, WifiManager manager,
                                           WifiConfiguration config,
                                           String dns1, String dns2,
                                           DnsDiagnosePresenter.Callback callback);

    protected abstract int getNetworkType();
    protected abstract String[] getNetInfoReturnDns();
}
