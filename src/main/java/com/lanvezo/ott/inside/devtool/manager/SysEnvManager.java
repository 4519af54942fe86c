/*
 * Reports the device's IP address, gateway, netmask and two DNS servers, plus the public address
 * and a few app settings, through a lazily created shared instance. getIpInfo picks a source and
 * stores the results in five string fields. That source is DHCP data from the Wi-Fi manager when
 * Wi-Fi is enabled and the active connected network is Wi-Fi, and otherwise the Ethernet link
 * properties read through reflection. The getters only return those fields, so getIpInfo must be
 * called first and again whenever the network changes. Until then they return empty strings, and a
 * failed lookup leaves earlier values in place.
 */
package com.lanvezo.ott.inside.devtool.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.lanvezo.ott.utils.ExternalIpAddressFetcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SysEnvManager {
	
	private static SysEnvManager mInstance = null;
	
	/**
	 * Created on first call and reused afterwards, so every caller shares the same stored network
	 * values.
	 */
	public static SysEnvManager getInstance(){
		if(mInstance == null){
			mInstance = new SysEnvManager();
		}
		return mInstance;
	}
	
	private String mIP = "";
	private String mGW = "";
	private String mMask = "";
	private String mDNS = "";
	private String mDNS2 = "";
	
	public void getIpInfo(Context context) {	
		if(isWifiMode(context)) {
			getWifiIP(context);
		}
		else {
			getEthIP(context);
		}
	}
	

    private boolean isWifiMode(Context context) {

    	WifiManager mWifiManager = 
    			(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager mConnectivityManager = (ConnectivityManager) 
						context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wi-Fi switched off or no Wi-Fi manager means Ethernet mode, whatever the active network
		// is.
		if (mWifiManager == null || !mWifiManager.isWifiEnabled()) { 
			return false;
		}
		
		if (mConnectivityManager != null) {
			NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null 
			        && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI 
			        && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
			    return true;
			}
		}


        return false;
    }
	
	public String getIPAddress(){
		return mIP;
	}
	
	public String getMask() {
		return mMask;
	}
	
	public String getGW() {
		return mGW;
	}
	
	public String getDNS() {
		return mDNS;
	}
	
	public String getDNS2() {
		return mDNS2;
	}
	
    
    /**
     * Fetched through ExternalIpAddressFetcher on each call and not kept in the fields.
     */
    public String getPublicIP() {
    	return ExternalIpAddressFetcher.getInstance().getMyExternalIpAddress();
    }
    

	private void getWifiIP(Context context) {
	
    	WifiManager mWifiManager = 
    			(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		if (mWifiManager != null) { 

		    DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		    if (dhcpInfo != null) {
		    	// formatIpAddress reads the int in little-endian byte order, so 0x0100A8C0 becomes
		    	// 192.168.0.1. The fields are only overwritten when DHCP info exists.
		    	mIP = Formatter.formatIpAddress(dhcpInfo.ipAddress);
		    	mGW = Formatter.formatIpAddress(dhcpInfo.gateway);
		    	mMask = Formatter.formatIpAddress(dhcpInfo.netmask);
		    	mDNS = Formatter.formatIpAddress(dhcpInfo.dns1);
		    	mDNS2 = Formatter.formatIpAddress(dhcpInfo.dns2);
		    }		  
		}	
	}

	
	
	private void getEthIP(Context co){
		ConnectivityManager connService = (ConnectivityManager)co.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			Method getLinkProperties;
			Method getNetworkPrefixLength;
			Method prefixLengthToNetmaskInt;
			Method intToInetAddress;

			// getLinkProperties(int) is looked up at run time because it is not part of the public
			// ConnectivityManager API; a missing method lands in the catch below and leaves the
			// fields unchanged.
			getLinkProperties = connService.getClass().getMethod("getLinkProperties", int.class);
		    LinkProperties linkProperties = (LinkProperties) getLinkProperties.invoke(connService, ConnectivityManager.TYPE_ETHERNET);
		    
			Method getLinkAddresses = Class.forName("android.net.LinkProperties").getMethod("getLinkAddresses");  
	        Method getRoutes = Class.forName("android.net.LinkProperties").getMethod("getRoutes");  
	        
	        getNetworkPrefixLength = Class.forName("android.net.LinkAddress").getMethod("getNetworkPrefixLength");  
	        // These NetworkUtils helpers turn a prefix length into a netmask int and then into an
	        // address; for example, prefix 24 gives 255.255.255.0.
	        prefixLengthToNetmaskInt = Class.forName("android.net.NetworkUtils").getMethod("prefixLengthToNetmaskInt", int.class);  
	        intToInetAddress = Class.forName("android.net.NetworkUtils").getMethod("intToInetAddress", int.class);  

	        Iterator<InetAddress> dnses;
	        List<RouteInfo> routeinfo;
	        Iterator<LinkAddress> addrs;
	        
	        // From Lollipop the DNS getter is getDnsServers returning a List. Earlier releases
	        // expose getDnses and return Collections, so there the routes are copied into a list
	        // to match the later type.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            Method getDnses = Class.forName("android.net.LinkProperties").getMethod("getDnsServers");
	        
	            addrs = ((List<LinkAddress>) getLinkAddresses.invoke(linkProperties)).iterator();
	            dnses = ((List<InetAddress>) getDnses.invoke(linkProperties)).iterator();
	        
	            routeinfo = (List<RouteInfo>) getRoutes.invoke(linkProperties); 
	        }
	        else {
	            Method getDnses = Class.forName("android.net.LinkProperties").getMethod("getDnses");

	            addrs = ((Collection<LinkAddress>) getLinkAddresses.invoke(linkProperties)).iterator();
	            dnses = ((Collection<InetAddress>) getDnses.invoke(linkProperties)).iterator();
	            
	            routeinfo = new ArrayList<RouteInfo>((Collection<RouteInfo>) getRoutes.invoke(linkProperties));  
	        }
		           

			 
				if(addrs == null || addrs.hasNext()) {
					// Only the first link address is used for the IP and netmask.
					LinkAddress ia = addrs.next();

					int prefixLength = (Integer)getNetworkPrefixLength.invoke(ia);

					int netmaskInt = (Integer) prefixLengthToNetmaskInt.invoke(null, prefixLength);
					 
					InetAddress netmask = (InetAddress) intToInetAddress.invoke(null, netmaskInt);
					mMask = netmask.getHostAddress(); 
					
					LogUtils.showLog("SysEnvmanager", "netmask:  " + mMask);
					mIP = ia.getAddress().getHostAddress();
					LogUtils.showLog("SysEnvmanager", "mIP : " + mIP);
					
					Iterator<RouteInfo> ri = routeinfo.iterator();  
					while(ri.hasNext()) {
						RouteInfo r = ri.next();  
						// The gateway comes from the first default route; with none, mGW keeps its
						// previous value.
						if(r.isDefaultRoute()) {
							mGW = r.getGateway().getHostAddress();
							LogUtils.showLog("SysEnvmanager", "Gateway:  " + mGW);
							break;						
						}	
					}
					
					if(dnses == null || dnses.hasNext()) {
						// The first two DNS entries fill mDNS and mDNS2; any further entries are
						// ignored.
						mDNS = dnses.next().getHostAddress();
						LogUtils.showLog("SysEnvmanager", "DNS1: " + mDNS);

						if(dnses.hasNext()) {
							mDNS2 = dnses.next().getHostAddress();
							LogUtils.showLog("SysEnvmanager", "DNS2: " + mDNS2);
						}
						else {
							LogUtils.error("SysEnvmanager", "showDhcpIP:empty dns2!!");
						}

					}
					else {
						LogUtils.error("SysEnvmanager", "showDhcpIP:empty dns!!");
					}
						
				}
				else{
					LogUtils.error("SysEnvmanager", "getEthIP:can not get LinkAddress!!");
				}
			
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.error("SysEnvmanager", "can not get IP");
		}
	}

	/**
	 * 判断是否Lite包
	 * @return true:Lite包 false:非Lite包
	 */
	public boolean isInLiteMode(Context co) {
		boolean ret = false;
		
		// Lite mode is decided solely by the package name matching the base services package.
		if(co.getPackageName().equals("com.lanvezo.ott.baseservices")) {
			ret = true;
		}
		
		return ret;
	}
	
	public int getLogSavePathIndex(Context co){
		int default_index = 0;
		// Returns 0 when no index has been saved.
		return uiutils.getPreferenceKeyIntValue(co, "log_save_path_index", default_index);
	}
	public void setLogSavePathIndex(Context co,int index){
		uiutils.setPreferenceKeyIntValue(co, "log_save_path_index", index);
	}
	
	public void setLogSavePath(Context co,String path){
		// Stored under a different key from the index, so the two preferences are set
		// independently.
		uiutils.setPreferenceKeyValue(co, "log_save_path", path);
	}
}
