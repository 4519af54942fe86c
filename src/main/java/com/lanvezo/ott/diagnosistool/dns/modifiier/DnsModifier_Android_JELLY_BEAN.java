/*
 * Supplies the route layout used in the static Wi-Fi path: the config's route list is replaced by
 * one gateway route. Reading, address, DNS, saving and reconnecting are inherited from
 * DnsModifier_Android4, which calls setWifiGatewayAndSubnet after writing the address.
 */
package com.lanvezo.ott.diagnosistool.dns.modifiier;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.lanvezo.ott.diagnosistool.dns.ReflectHelper;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;

public class DnsModifier_Android_JELLY_BEAN extends DnsModifier_Android4 {

    private static final String TAG = DnsModifier_Android_JELLY_BEAN.class.getSimpleName();

    public DnsModifier_Android_JELLY_BEAN(Context context) {
        super(context);
    }

    /**
     * Builds a RouteInfo through its (LinkAddress, InetAddress) constructor, found by reflection,
     * and makes it the only entry of mRoutes. A null linkProperties becomes NoSuchFieldException,
     * and any failure is logged and rethrown, so the caller reports failure.
     */
    @Override
    protected void setWifiGatewayAndSubnet(InetAddress gateway, InetAddress subNetIp, int subnetLength, WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, ClassNotFoundException, NoSuchMethodException,
            InstantiationException, InvocationTargetException {
        try {
            Object linkProperties = ReflectHelper.getPrivateField(wifiConf, "linkProperties");
            if (linkProperties == null) {
                LogUtils.error(TAG, "[setWifiGatewayAndSubnet] linkProperties == null");
                throw new NoSuchFieldException();
            }

            Class routeInfoClass = Class.forName("android.net.RouteInfo");
            Class laClass = Class.forName("android.net.LinkAddress");
            Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class,
                    Integer.TYPE});
            Object subnet = laConstructor.newInstance(subNetIp, subnetLength);
            // The subnet LinkAddress only serves to pick the constructor by its class. The route
            // gets a null destination and just the gateway, so subNetIp and subnetLength don't end
            // up in the list.
            Constructor routeInfoConstructor = routeInfoClass.getConstructor(new Class[]{subnet.getClass(),
                    InetAddress.class});
            Object routeInfo = routeInfoConstructor.newInstance(null, gateway);

            ArrayList mRoutes = (ArrayList) ReflectHelper.getPrivateField(linkProperties, "mRoutes");
            mRoutes.clear();
            mRoutes.add(routeInfo);
        } catch (Exception mE) {
            LogUtils.error(TAG, "[setWifiGatewayAndSubnet] " + mE.toString());
            throw mE;
        }
    }

}
