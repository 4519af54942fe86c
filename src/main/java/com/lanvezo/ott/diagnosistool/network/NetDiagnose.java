/*
 * Runs a series of network checks and reports progress and findings as DiagnoseResult items on one
 * merged Observable. The first source marks three checks DOING, then tests connectivity, reads
 * DNS, gateway and MAC details, fetches the public IP and probes servers. The second source
 * measures download speed. The caller passes the subscription's Disposable through setDisposable,
 * and each top-level check returns early once it is disposed. A failed connectivity check emits
 * DONE_FAIL for every DiagnoseNetType and disposes the subscription.
 */
package com.lanvezo.ott.diagnosistool.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.utils.ExternalIpAddressFetcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NetDiagnose implements INetDiagnose {
    private static final String LOGTAG = "NetDiagnose";

    /**
     * Null until setDisposable is called; checkDiposed treats null as not disposed, and
     * stopDiagnose does nothing while it is null.
     */
    Disposable innerDisposable;

    /**
     * Announces DOING for the connect, server and speed checks before any work starts; each check
     * re-emits its own DOING when it actually begins.
     */
    private void startAllCheck(ObservableEmitter<DiagnoseResult> observableEmitter){
        LogUtils.showLog(LOGTAG, "startAllcheck.");

        //status
        observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.NET_CONNECT_CHECK, DiagnoseNetState.DOING));
        observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.SERVER_CONNECT_CHECK,DiagnoseNetState.DOING));
        observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK,DiagnoseNetState.DOING));
    }

    @Override
    public Observable<DiagnoseResult> startDiagnose(Context context) {

        // Neither source sets a scheduler, so merge subscribes to them one after the other on the
        // subscribing thread. The speed test starts only after this subscribe has returned.
        // checkNetConnect runs first so that a disconnected network disposes the stream before the
        // later checks.
        Observable<DiagnoseResult> networkActionObservable = Observable.create(new ObservableOnSubscribe<DiagnoseResult>() {
			@Override
			public void subscribe(ObservableEmitter<DiagnoseResult> observableEmitter) throws Exception {
				startAllCheck(observableEmitter);
				//network check
				checkNetConnect(observableEmitter,context);

				//network info
				getNetInfo(observableEmitter,context);

				//public ip address check
				checkPublicIp(observableEmitter);

				//server check
				checkServerConnect(observableEmitter,context);
			}
		});

        Observable<DiagnoseResult> speedActionObservable = Observable.create(new ObservableOnSubscribe<DiagnoseResult>() {
			@Override
			public void subscribe(ObservableEmitter<DiagnoseResult> observableEmitter) throws Exception {
				checkNetSpeed(observableEmitter,context);
			}
		});

        Observable<DiagnoseResult> merge = Observable.merge(networkActionObservable, speedActionObservable);

        return merge;
    }

    @Override
    public void setDisposable(Disposable d){
        innerDisposable = d;
    }

    /**
     * True only when a Disposable was given and has been disposed. A missing Disposable is logged
     * and counts as still running.
     */
    private boolean checkDiposed(){
        boolean result = innerDisposable != null && innerDisposable.isDisposed();
        if(innerDisposable == null){
            LogUtils.showLog(LOGTAG, "checkdiposed=" + innerDisposable);
        } else {
            if(innerDisposable.isDisposed()) {
                LogUtils.error(LOGTAG, "checkdiposed innerDisposable is isDisposed.");
            }
        }
        return result;
    }

	private void checkNetSpeed(ObservableEmitter<DiagnoseResult> observableEmitter, Context context) {

        if(checkDiposed()) {
            return;
        }

		LogUtils.showLog(LOGTAG, "checkNetSpeed.");
		observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK, DiagnoseNetState.DOING));
		//connect speed
		String speed_cdn_url = getCdnTestUrl();
		// 5 is the measuring period in seconds; a negative result means the measurement failed.
		double cdnspeed = TestBindwidthUtil.getCdnSpeed(context,speed_cdn_url,5);
		if(cdnspeed < 0) {
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK, DiagnoseNetState.DONE_FAIL));
		} else {

			// The text is cut to its first four characters: 12.3456 becomes "12.3 Mbps", while 3.0
			// stays "3.0 Mbps". The value item follows the DONE_SUCCESS item.
			String netspeed = String.valueOf(cdnspeed);
			if(netspeed.length()>4){
				netspeed = String.valueOf(cdnspeed).substring(0, 4);
			}
			netspeed=netspeed.concat(" Mbps");
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK, DiagnoseNetState.DONE_SUCCESS));
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.CONNECT_SPEED_CHECK, netspeed));
		}
	}

	private static String getCdnTestUrl(){
		String kodoUrl = "http://speedtest.example/20140116_LittleMe.mp3";
        return kodoUrl;
	}


	private void checkPublicIp(ObservableEmitter<DiagnoseResult> observableEmitter) {

        if(checkDiposed()) {
            return;
        }

		LogUtils.showLog(LOGTAG, "checkPublicIp.");
		try {
			// On any exception the trace is printed and no GANIN_IP item is emitted.
			String ip = ExternalIpAddressFetcher.getInstance().getMyExternalIpAddress();
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_IP, ip));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void checkServerConnect(ObservableEmitter<DiagnoseResult> observableEmitter,Context context) {

        if(checkDiposed()) {
            return;
        }

		LogUtils.showLog(LOGTAG, "checkServerConnect.");
		observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.SERVER_CONNECT_CHECK, DiagnoseNetState.DOING));

		final ObservableEmitter<DiagnoseResult> emitter = observableEmitter;
		// ServerTestWorker reports each server result through this emitter. Each non-null result's
		// message is forwarded, then the calling thread pauses 500 ms after a non-zero result code
		// or 200 ms after a zero one. The returned boolean alone decides DONE_SUCCESS or
		// DONE_FAIL.
		boolean serverConnResult = ServerTestWorker.INSTANCE.checkServerConnect(new DevServerEmitter<BesTVHttpResult>() {
			@Override
			public void onNext(BesTVHttpResult devToolHttpResult) {
				super.onNext(devToolHttpResult);
				if (null != devToolHttpResult) {
					emitter.onNext(new DiagnoseResult(DiagnoseNetType.SERVER_CONNECT_CHECK,devToolHttpResult.getResultMsg()));
					try {
						if(devToolHttpResult.getResultCode() != 0) {
							Thread.currentThread();
							Thread.sleep(500);
						} else {
							Thread.currentThread();
							Thread.sleep(200);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});
		if(serverConnResult){
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.SERVER_CONNECT_CHECK,DiagnoseNetState.DONE_SUCCESS));
		}else{
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.SERVER_CONNECT_CHECK,DiagnoseNetState.DONE_FAIL));
		}
	}

	private void getNetInfo(ObservableEmitter<DiagnoseResult> observableEmitter, Context context) {

        if(checkDiposed()) {
            return;
        }

		LogUtils.showLog(LOGTAG, "getNetInfo.");

		// Any type other than 1 is handled by the wired path in getOtherNetInfo.
		int netType = NetworkUtils.getConnectType(context);
		// connect type 1 is wifi
		if(1 == netType){
			//wifi
			getWifiNetInfo(observableEmitter, context);
		}else{
			//other connect type
			getOtherNetInfo(observableEmitter, context);
		}
	}

	/**
	 * Uses the [dns1, dns2, gateway] array from getEthIP. It prefers dns1 and falls back to dns2,
	 * reports DONE_FAIL when the array is null or both DNS entries are empty, and emits the
	 * gateway only when it is non-empty. The MAC item is emitted even when the DNS lookup failed.
	 */
	private void getOtherNetInfo(ObservableEmitter<DiagnoseResult> observableEmitter, Context context) {
		//status
		observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_STATUS, DiagnoseNetState.DOING));
		String[] dns_gay = getEthIP(context);

		if (dns_gay == null || dns_gay.length < 3) {
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_STATUS, DiagnoseNetState.DONE_FAIL));
		} else {
			String dns_ip = null;
			String dns1 = dns_gay[0];
			String dns2 = dns_gay[1];
			if (TextUtils.isEmpty(dns1)) {
				dns_ip = dns2;
			} else {
				dns_ip = dns1;
			}
			if (TextUtils.isEmpty(dns_ip)) {
				observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_STATUS, DiagnoseNetState.DONE_FAIL));
			} else {
				observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_STATUS,DiagnoseNetState.DONE_SUCCESS));
				observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_CONTENT,dns_ip));
			}

			if(!TextUtils.isEmpty(dns_gay[2]))
				observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_GATEWAY,dns_gay[2]));
		}


		//eth local mac
		String mac = NetworkUtils.getEthMacAddress();
		if(StringUtils.isNotNull(mac)){
			if(!mac.contains(":")){
				mac = splitMacAddr(mac);
			}
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_MAC, mac));
		}
	}

	/**
	 * Inserts a colon before every pair of characters, then drops the leading one. For
	 * "001122334455" the loop inserts at indexes 0, 3, 6, …, 15 as the buffer grows, giving
	 * ":00:11:22:33:44:55", then "00:11:22:33:44:55". Input that StringUtils.isNull reports yields
	 * an empty string.
	 */
	protected String splitMacAddr(String str) {
		String macAddr = "";
		if (!StringUtils.isNull(str)) {
			StringBuffer buffer = new StringBuffer(str);
			for (int i = 0; i < buffer.length(); i++) {
				if (i % 3 == 0) {
					buffer.insert(i, ":");
				}
			}
			if (buffer != null) {
				macAddr = buffer.toString().replaceFirst(":", "");
			}
			LogUtils.showLog(LOGTAG,"splitMacAddr() macAddr =" + macAddr);
		}
		return macAddr;
	}

	private void getWifiNetInfo(ObservableEmitter<DiagnoseResult> observableEmitter, Context context) {
		//status
		observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_STATUS, DiagnoseNetState.DOING));

		// Unlike the wired path, the DNS and gateway content are emitted before DONE_SUCCESS.
		// Formatter.formatIpAddress turns DhcpInfo's integer addresses into dotted text.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo != null) {
			//dns
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_CONTENT,formatDNS(dhcpInfo.dns1, dhcpInfo.dns2)));
			//gateway
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_GATEWAY, Formatter.formatIpAddress(dhcpInfo.gateway)));
			//status
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_STATUS, DiagnoseNetState.DONE_SUCCESS));

			String mac = "";
			// From Android 6.0, WifiInfo.getMacAddress returns a fixed placeholder instead of the
			// real address, so NetworkUtils is used there.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			    mac = NetworkUtils.getWifiMacAddress(context);
			} else {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if(wifiInfo != null) {
                    mac = wifiManager.getConnectionInfo().getMacAddress();
                }
            }
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_MAC, mac));

		}else{
			observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.GANIN_DNS_STATUS, DiagnoseNetState.DONE_FAIL));
		}

	}

	/**
	 * The returned text holds only the address from dns1.
	 */
	private String formatDNS(int dns1, int dns2){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Formatter.formatIpAddress(dns1));
		return stringBuilder.toString();
	}

	private void checkNetConnect(ObservableEmitter<DiagnoseResult> observableEmitter, Context context) {

        if(checkDiposed()) {
            return;
        }

		LogUtils.showLog(LOGTAG, "checkNetConnect.");
		observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.NET_CONNECT_CHECK, DiagnoseNetState.DOING));

		// check networkconnect
		boolean connect = NetworkUtils.isNetworkConnected(context);
		// A connected network gives DONE_SUCCESS and the checks go on; otherwise the failure path
		// below ends the diagnosis.
		DiagnoseNetState state = connect
				? DiagnoseNetState.DONE_SUCCESS
				: DiagnoseNetState.DONE_FAIL;

		observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.NET_CONNECT_CHECK, state));
        if(!connect){
        	disposedWhenDisconnected(observableEmitter);
        }
	}

	/**
	 * Emits DONE_FAIL for every DiagnoseNetType constant, including the ones that otherwise carry
	 * text, then disposes. Later checks stop only if setDisposable was called; without it they
	 * still run.
	 */
	private void disposedWhenDisconnected(ObservableEmitter<DiagnoseResult> observableEmitter) {
		for (int i = 0; i < DiagnoseNetType.values().length; i++) {
	    	observableEmitter.onNext(new DiagnoseResult(DiagnoseNetType.values()[i], DiagnoseNetState.DONE_FAIL));
	    }
		stopDiagnose();
	}


	@Override
	public void stopDiagnose() {
		// Does nothing when no Disposable was given or it is already disposed, so repeated calls
		// are harmless.
		if(innerDisposable != null && !innerDisposable.isDisposed()){
			innerDisposable.dispose();
		}
	}



	/**
	 * Reads the ethernet link through reflection on ConnectivityManager.getLinkProperties(int) and
	 * the LinkProperties and RouteInfo getters. DNS comes from getDnsServers on Lollipop and
	 * later, and from getDnses below. It returns null only when the link has no address. Any
	 * Throwable is caught, and the values found up to that point are returned with empty strings
	 * for the rest.
	 */
	private String[] getEthIP(Context co) {
		String gateway = "";
		String dns1    = "";
		String dns2    = "";
		ConnectivityManager mConnectivityManager =
				(ConnectivityManager)co.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
		    Iterator<LinkAddress> addrIterator = null;
		    Iterator<InetAddress> dnsIterator = null;
		    List<RouteInfo> routeinfo = null;
		    Method getLinkProperties = mConnectivityManager.getClass().getMethod("getLinkProperties", int.class);
            LinkProperties linkProperty = (LinkProperties) getLinkProperties.invoke(mConnectivityManager, ConnectivityManager.TYPE_ETHERNET);
            Method getLinkAddresses = Class.forName("android.net.LinkProperties").getMethod("getLinkAddresses");

		    Method getRoutes = Class.forName("android.net.LinkProperties").getMethod("getRoutes");
		    // 5.0 and above
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Method getDnsServers = Class.forName("android.net.LinkProperties").getMethod("getDnsServers");
                List<LinkAddress> linkAddressList = (List<LinkAddress>)getLinkAddresses.invoke(linkProperty);
                addrIterator = linkAddressList.iterator();
                List<InetAddress> inetAddressList = (List<InetAddress>)getDnsServers.invoke(linkProperty);
                dnsIterator = inetAddressList.iterator();
                routeinfo = (List<RouteInfo>) getRoutes.invoke(linkProperty);

            } else {
                // below 5.0
                Method getDnses = Class.forName("android.net.LinkProperties").getMethod("getDnses");
                Collection<LinkAddress> linkAddressList = (Collection<LinkAddress>) getLinkAddresses.invoke(linkProperty);
                addrIterator = linkAddressList.iterator();
                Collection<InetAddress> inetAddressList = (Collection<InetAddress>) getDnses.invoke(linkProperty);
                dnsIterator = inetAddressList.iterator();
                routeinfo = new ArrayList<RouteInfo>((Collection<RouteInfo>)getRoutes.invoke(linkProperty));
            }

            // A link without addresses is treated as no ethernet connection and yields null rather
            // than an array.
            if (addrIterator != null && !addrIterator.hasNext()) {
                LogUtils.error(LOGTAG, "getEthIP:can not get LinkAddress!!");
                return null;
            }
            // Only the gateway of the first default route is kept.
            for (RouteInfo route : routeinfo) {
                Method method = Class.forName("android.net.RouteInfo").getMethod("isDefaultRoute");
                boolean isDefaultRoute = (Boolean) method.invoke(route);
                if (isDefaultRoute) {
                    Method getGateway = Class.forName("android.net.RouteInfo").getMethod("getGateway");
                    InetAddress inetAddress = (InetAddress) getGateway.invoke(route);
                    gateway = inetAddress.getHostAddress();
                    LogUtils.showLog(LOGTAG, "Gateway:  " + gateway);
                    break;
                }
            }
            // At most two DNS servers are read; a missing second one leaves dns2 empty.
            if (dnsIterator != null && !dnsIterator.hasNext()) {
                LogUtils.error(LOGTAG, "showDhcpIP:empty dns!!");
            } else {
                dns1 = dnsIterator.next().getHostAddress();
                LogUtils.showLog(LOGTAG, "DNS1: " + dns1);
                if (!dnsIterator.hasNext()) {
                    LogUtils.error(LOGTAG, "showDhcpIP:empty dns2!!");
                } else {
                    dns2 = dnsIterator.next().getHostAddress();
                    LogUtils.showLog(LOGTAG, "DNS2: " + dns2);
                }
            }

		} catch (Throwable e) {
		    e.printStackTrace();
			LogUtils.error(LOGTAG, "can not get IP");
		}
		// getOtherNetInfo reads these by index, so the order dns1, dns2, gateway must stay fixed.
		String[] dns_gay = {dns1, dns2, gateway};
		return dns_gay;
	}
}
