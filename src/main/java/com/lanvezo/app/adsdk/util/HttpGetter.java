/*
 * Sends a GET with that host's stored cookies attached, saves any cookies the response sets, and
 * reports success as a boolean. It uses CookieStore on both sides of the exchange and DeviceInfo
 * for the User-Agent, which stays empty until setUserAgent has run.
 */
package com.lanvezo.app.adsdk.util;

import android.content.Context;

import com.lanvezo.app.adsdk.MplusAdHelper;
import com.lanvezo.app.adsdk.core.DebugLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpGetter {
	
	public static boolean sendGetRequest(Context context, String url){
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		boolean ret = false;
		DebugLog.logIfDebug("SLUP_request", String.format("get: %s", url));
		try{
			URL netaddr = new URL(url);
			conn = (java.net.HttpURLConnection)netaddr.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(MplusAdHelper.connect_timeout_millisec);
			
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
			conn.setRequestProperty("clid", "YOUR_CLIENT_ID");
			conn.setRequestProperty("version", "3.0");
			conn.setInstanceFollowRedirects(true);
			conn.setUseCaches(false);
			String s = CookieStore.getCookieHeader(context, url);
			conn.setRequestProperty("Cookie", s);
			conn.connect();
			int pos = 0;
			int code = conn.getResponseCode();
			DebugLog.logIfDebug("SLUP_request", String.format("code: %d", code));
			// Only 200 and 204 count as success and store cookies. Redirects are followed first,
			// so this is the final code. Any exception returns false.
			if(code == 200 || code == 204){
				Map<String, List<String>> headers = conn.getHeaderFields();
				CookieStore.storeCookies(context, url, headers);
				if(code == 200){
					// Drain the response body; its content is not used.
					inputStream = conn.getInputStream();
					while( (pos = inputStream.read()) != -1){
					}
				}
				
				ret = true;
			}
		}catch(Exception ex){
		}finally{
			// The stream and connection are released on every path, including the 204 case, where
			// no stream was opened.
			CryptoUtil.closeQuietly(inputStream);
			if(conn != null){
				conn.disconnect();
			}
		}
		return ret;
	}

}
