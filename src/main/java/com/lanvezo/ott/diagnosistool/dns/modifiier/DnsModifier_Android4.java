/*
 * Reads and rewrites IP, gateway, subnet and DNS settings through hidden platform fields reached
 * by reflection, for a base modifier that picks between static or DHCP and Wi-Fi or Ethernet
 * paths. Reading goes from getNetInfoReturnDns to getDnsFromLinkProperty, which fills the shared
 * fields mIp, mGateway, mSubnetIp, mSubnetLength, mDns1 and mDns2 and returns the two DNS strings.
 * The static Wi-Fi path reads those fields back, so a read must happen first. It then writes
 * assignment, address, routes and DNS into the WifiConfiguration's linkProperties, saves the
 * config and reconnects. Subclasses set the route layout through setWifiGatewayAndSubnet, and both
 * Ethernet paths only report failure.
 */
package com.lanvezo.ott.diagnosistool.dns.modifiier;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.lanvezo.ott.diagnosistool.dns.BaseDnsModifier;
import com.lanvezo.ott.diagnosistool.dns.DnsDiagnosePresenter;
import com.lanvezo.ott.diagnosistool.dns.ReflectHelper;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because setWifiGatewayAndSubnet has no body here; concrete subclasses supply the route
 * layout.
 */
public abstract class DnsModifier_Android4 extends BaseDnsModifier {

    private static final String TAG = DnsModifier_Android4.class.getSimpleName();

    public DnsModifier_Android4(Context context) {
        super(context);
    }

    /**
     * Returns 0 when the hotspot is on, and ConnectivityManager.TYPE_ETHERNET or TYPE_WIFI for a
     * connected network of that type. It returns -1 when nothing is connected, for any other type,
     * and when the reflective call fails. The hotspot check runs first, so a device sharing Wi-Fi
     * reports 0 even while Ethernet is up.
     */
    @Override
    protected int getNetworkType(){
        try {
            // isWifiApEnabled is reached by reflection; a missing method, or a null result hitting
            // the Boolean unboxing, lands in the catch and gives -1.
            boolean isAp = (Boolean) ReflectHelper.invokeMethod(getWm(), "isWifiApEnabled");
            if (isAp) {
                return 0;
            }
        } catch (Exception mE) {
            LogUtils.error(TAG, "[getNetworkType] " + mE.toString());
            return -1;
        }
        NetworkInfo mInfo = getCm().getActiveNetworkInfo();
        if (mInfo != null && mInfo.isConnected()) {
            if (mInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                return ConnectivityManager.TYPE_ETHERNET;
            else
                return (mInfo.getType() == ConnectivityManager.TYPE_WIFI) ? ConnectivityManager.TYPE_WIFI : -1;
        }
        return -1;
    }

    /**
     * Gets the active link's properties through the hidden getActiveLinkProperties and parses
     * them. Returns null if that call or the parse fails; otherwise it returns {dns1, dns2}, with
     * missing entries as empty strings.
     */
    @Override
    protected String[] getNetInfoReturnDns(){
        String[] mDns_str = null;
        try {
            Object mLinkProperties = ReflectHelper.invokeMethod(getCm(),
                    "getActiveLinkProperties");
            mDns_str = getDnsFromLinkProperty(mLinkProperties);
        } catch (Exception mE) {
            LogUtils.error(TAG, "[getNetInfoReturnDns] " + mE.toString());
        }
        return  mDns_str;
    }

    /**
     * mIp, mGateway, mSubnetIp and mSubnetLength come from the last getDnsFromLinkProperty run, so
     * current values must be read before this is called. Address, routes and DNS are edited inside
     * the config's own linkProperties lists, and updateNetwork then hands the edited config to the
     * system.
     */
    @Override
    protected void modifyDnsWifiStatic(int modifyTo, WifiManager wifiManager, WifiConfiguration
            crtWifiConf, String dns1, String dns2, DnsDiagnosePresenter.Callback callback) {
        try {
            setWifiIpAssignment("STATIC", crtWifiConf);

            setWifiIpAddress(InetAddress.getByName(mIp), 24, crtWifiConf);

            setWifiGatewayAndSubnet(InetAddress.getByName(mGateway), mSubnetIp, mSubnetLength,
                    crtWifiConf);
            setWifiDNS(InetAddress.getByName(dns1), InetAddress.getByName(dns2), crtWifiConf);

            // updateNetwork returns the network id that enableNetwork needs; saveConfiguration
            // persists the change before the disconnect, enable and reconnect cycle applies it.
            // Passing true to enableNetwork also disables the other saved networks.
            int mUpdateNetwork = wifiManager.updateNetwork(crtWifiConf);
            wifiManager.saveConfiguration();

            wifiManager.disconnect();
            wifiManager.enableNetwork(mUpdateNetwork, true);
            wifiManager.reconnect();
            // Success here only means no exception was thrown; the values returned by the
            // WifiManager calls don't change which callback runs.
            if (callback != null) {
                callback.onModifyDnsSuccess(modifyTo, dns1, dns2);
            }

        } catch (Exception mE) {
            LogUtils.error(TAG, "[modifyDns] " + mE.toString());
            if (callback != null) {
                // Every failure in this path is reported with the same code 11.
                callback.onModifyDnsFailed(modifyTo, 11);
            }
        }
    }

    /**
     * Empties the mDnses list held by the config's linkProperties and adds dns1 then dns2, so the
     * list ends with exactly these two, in that order. A null linkProperties is turned into
     * NoSuchFieldException, so the caller fails the same way as for a missing field.
     */
    private void setWifiDNS(InetAddress dns1, InetAddress dns2, WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException {
        try {
            Object linkProperties = ReflectHelper.getPrivateField(wifiConf, "linkProperties");
            if (linkProperties == null) {
                LogUtils.error(TAG, "[setWifiDNS] linkProperties == null");
                throw new NoSuchFieldException();
            }

            ArrayList<InetAddress> mDnses = (ArrayList<InetAddress>)
                    ReflectHelper.getPrivateField(linkProperties, "mDnses");
            mDnses.clear();
            mDnses.add(dns1);
            mDnses.add(dns2);
        } catch (Exception mE) {
            LogUtils.error(TAG, "[setWifiDNS] " + mE.toString());
            throw mE;
        }
    }

    /**
     * Sets the public ipAssignment field to the enum constant named by type, such as "STATIC" or
     * "DHCP". getField finds only public fields, and Enum.valueOf throws IllegalArgumentException
     * when the enum has no constant of that name.
     */
    private void setWifiIpAssignment(String type, WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException {
        try {
            Field ipAssignment = wifiConf.getClass().getField("ipAssignment");
            ipAssignment.set(wifiConf, Enum.valueOf(((Class<Enum>) ipAssignment.getType()), type));
        } catch (Exception mE) {
            LogUtils.error(TAG, "[setWifiIpAssignment] " + mE.toString());
            throw mE;
        }
    }

    /**
     * Builds LinkAddress(addr, prefixLength) through its public constructor, found by reflection,
     * and makes it the only entry of mLinkAddresses, replacing any address already there.
     */
    private void setWifiIpAddress(InetAddress addr, int prefixLength, WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, NoSuchMethodException, ClassNotFoundException,
            InstantiationException, InvocationTargetException {
        try {
            Object linkProperties = ReflectHelper.getPrivateField(wifiConf, "linkProperties");
            if (linkProperties == null) {
                LogUtils.error(TAG, "[setWifiIpAddress] linkProperties == null");
                throw new NoSuchFieldException();
            }

            Class laClass = Class.forName("android.net.LinkAddress");
            Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class,
                    Integer.TYPE});
            Object linkAddress = laConstructor.newInstance(addr, prefixLength);

            ArrayList mLinkAddresses = (ArrayList) ReflectHelper.getPrivateField(linkProperties,
                    "mLinkAddresses");
            mLinkAddresses.clear();
            mLinkAddresses.add(linkAddress);
        } catch (Exception mE) {
            LogUtils.error(TAG, "[setWifiIpAddress] " + mE.toString());
            throw mE;
        }
    }

    /**
     * Implementations replace the mRoutes list of the config's linkProperties. modifyDnsWifiStatic
     * calls this after the address is set and before DNS; subNetIp and subnetLength come from the
     * route destination parsed in getDnsFromLinkProperty.
     */
    protected abstract void setWifiGatewayAndSubnet(InetAddress gateway, InetAddress subNetIp,
                                                    int subnetLength, WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, ClassNotFoundException, NoSuchMethodException,
            InstantiationException, InvocationTargetException;


    /**
     * Switches the config back to DHCP only; linkProperties stay as they are, and dns1 and dns2
     * are only passed on to the success callback. It uses the same save and reconnect sequence as
     * the static path.
     */
    @Override
    protected void modifyDnsWifiDHCP(int modifyTo, WifiManager wifiManager, WifiConfiguration
            crtWifiConf, String dns1, String dns2, DnsDiagnosePresenter.Callback callback){
        try {
            setWifiIpAssignment("DHCP", crtWifiConf);
            int mUpdateNetwork = wifiManager.updateNetwork(crtWifiConf);
            wifiManager.saveConfiguration();
            wifiManager.disconnect();
            wifiManager.enableNetwork(mUpdateNetwork, true);
            wifiManager.reconnect();
            if (callback != null) {
                callback.onModifyDnsSuccess(modifyTo, dns1, dns2);
            }
        } catch (Exception mE) {
            LogUtils.error(TAG, "[modifyDnsToDhcp] " + mE.getMessage());
            if (callback != null) {
                callback.onModifyDnsFailed(modifyTo, 11);
            }
        }
    }

    /**
     * Both Ethernet methods report failure code 11 at once and change nothing.
     */
    @Override
    protected void modifyDnsEthernetStatic(int modifyTo, String dns1, String dns2,
                                           DnsDiagnosePresenter.Callback callback) {
        if (callback != null) {
            callback.onModifyDnsFailed(modifyTo, 11);
        }
    }

    @Override
    protected void modifyDnsEthernetDHCP(int modifyTo, String dns1, String dns2,
                                         DnsDiagnosePresenter.Callback callback) {
        if (callback != null) {
            callback.onModifyDnsFailed(modifyTo, 11);
        }
    }

    /**
     * Parses a LinkProperties object, read by reflection, into the shared fields. Returns null
     * when linkProperties is null or any step throws. After a throw, fields set before the failing
     * step keep their new values.
     */
    private String[] getDnsFromLinkProperty(Object linkProperties) {
        String[] mDns_str = null;
        if (linkProperties == null) {
            LogUtils.error(TAG, "[getDnsFromLinkProperty] linkProperties == null");
            return mDns_str;
        }
        try {
            // ip, gateway & subnet
            List<LinkAddress> linkAddrs = (List<LinkAddress>) ReflectHelper.getPrivateField(
                    linkProperties, "mLinkAddresses");
            // Only the first link address is used for mIp; an empty or missing list gives "".
            LinkAddress ipLinkAddress = null;
            if (linkAddrs != null && linkAddrs.size() > 0) {
                ipLinkAddress = linkAddrs.get(0);
            }
            InetAddress ipInetAddress = null;
            if (ipLinkAddress != null) {
                ipInetAddress = (InetAddress) ReflectHelper.getPrivateField(ipLinkAddress, "address");
            }

            mIp = ipInetAddress == null ? "" : ipInetAddress.getHostAddress();
            List tRoutesList = (List) ReflectHelper.getPrivateField(linkProperties, "mRoutes");

            Object tRoutes = null;
            String gateWay = "";
            for(Object route : tRoutesList) {
                if(tRoutes == null){
                    tRoutes = route;
                }
                boolean isDefault = false;
                if(route != null){
                    isDefault = (boolean) ReflectHelper.getPrivateField(route, "mIsDefault");
                }
                InetAddress gateInetAddress = null;
                if(route != null){
                    gateInetAddress = (InetAddress) ReflectHelper.getPrivateField(route, "mGateway");
                }
                gateWay = gateInetAddress == null ? "" : gateInetAddress.getHostAddress();
                LogUtils.debug(TAG, "[getDnsFromLinkProperty] " + isDefault + " " + gateWay);
                if(isDefault){
                    break;
                }
            }
            mGateway = gateWay;

            Object mDestination = null;
            if(tRoutes != null){
                mDestination = ReflectHelper.getPrivateField(tRoutes, "mDestination");
            }
            String subnet = "";
            if(mDestination != null){
                subnet = (String) ReflectHelper.invokeMethod(mDestination, "toString");
            }
            LogUtils.debug(TAG, "[getDnsFromLinkProperty] subnet " + subnet);
            String subnetIp = "";
            String lengthStr = "-1";
            String[] result = subnet.split("\\/");
            if(result.length > 0){
                subnetIp = subnet.split("\\/")[0];
            }
            if(result.length > 1){
                lengthStr = subnet.split("\\/")[1];
            }

            mSubnetIp = InetAddress.getByName(subnetIp);
            // A length that isn't numeric makes Integer.valueOf throw, which ends the parse before
            // any DNS field is read, so the method returns null.
            mSubnetLength = Integer.valueOf(lengthStr);
            LogUtils.debug(TAG, "[getDnsFromLinkProperty] lengthStr " + mSubnetIp + "|" + mSubnetLength);

            //dns
            ArrayList<InetAddress> mDnses = (ArrayList<InetAddress>) ReflectHelper.getPrivateField(
                    linkProperties, "mDnses");
            InetAddress dns1InetAddress = null;
            if (mDnses != null && mDnses.size() > 0) {
                dns1InetAddress = mDnses.get(0);
            }

            String dns1 = dns1InetAddress != null ? dns1InetAddress.getHostAddress() : "";
            InetAddress dns2InetAddress = null;
            if (mDnses != null && mDnses.size() > 1) {
                dns2InetAddress = mDnses.get(1);
            }

            String dns2 = dns2InetAddress != null ? dns2InetAddress.getHostAddress() : "";
            mDns1 = dns1;
            mDns2 = dns2;
            mDns_str = new String[]{dns1, dns2};
        } catch (Exception mE) {
            LogUtils.error(TAG, "[getDnsFromLinkProperty]" + mE.toString());
        }
        return mDns_str;
    }


}
