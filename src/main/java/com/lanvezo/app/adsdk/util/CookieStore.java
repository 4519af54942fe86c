/*
 * Keeps a small cookie jar per host in SharedPreferences. storeCookies parses each Set-Cookie
 * header value into a Cookie, then writes its value and a companion expiry entry. getCookieHeader
 * later rebuilds a Cookie request header from the entries that have not yet expired. Path, domain
 * and secure attributes are parsed past and ignored, so a host's cookies are sent for every path
 * on it.
 */
package com.lanvezo.app.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CookieStore {
	/**
	 * If parsing throws partway, the stack trace is printed and the partly filled Cookie is
	 * returned, not null, skipping the two-hour default below.
	 */
	private static Cookie parseSetCookie(String setCookie){
		Cookie c = null;
		try{
			c = new Cookie();
			c.expiry = 0;
			String[] parts = setCookie.split(";");
			for(String part : parts){
				String p = part.trim();
				int index = p.indexOf("=");
				// Attributes without a value (e.g. Secure, HttpOnly) carry nothing to store.
				if(index < 0)
					continue;
				String name = p.substring(0, index);
				String value = p.substring(index+1);
				if(name.toLowerCase().equals("max-age")){
					// Max-Age is in seconds: 3600 gives now plus 3,600,000 ms. A positive Max-Age
					// wins over Expires in either order, because Expires is only read while expiry
					// is still 0.
					long maxage = Long.parseLong(value);
					if(maxage > 0)
						c.expiry = System.currentTimeMillis() + maxage*1000;
				}else if(name.toLowerCase().equals("expires")){
					if(c.expiry == 0){
						// Splitting on runs of commas, spaces, hyphens and colons yields weekday,
						// day, month name, year, hour, minute, second, which fixes the token
						// indexes read below.
						Pattern pattern = Pattern.compile("[, \\-:]+");
				        String[] tokens = pattern.split(value);
				        
				        int year = Integer.parseInt(tokens[3]);
				        if(year < 100)
				        	year += 2000;
				        int month = parseMonth(tokens[2].toUpperCase());
				        int date = Integer.parseInt(tokens[1]);
				        
				        int hour = Integer.parseInt(tokens[4]);
				        int minute = Integer.parseInt(tokens[5]);
				        int second = Integer.parseInt(tokens[6]);
				        
				        // Date.UTC wants years since 1900 and a 0-based month, which is why
				        // parseMonth returns 0 to 11. The result is epoch milliseconds, the same
				        // unit as the Max-Age branch.
				        c.expiry = Date.UTC(year - 1900, month, date, hour, minute, second);	// 25 Sep 2014 06:52:08 GMT  // 0 - 23, 0 - 59, 0 - 59
					}
				}else if(name.toLowerCase().equals("path")){
					
				}else if(name.toLowerCase().equals("domain")){
					
				}else if(name.toLowerCase().equals("secure")){
				
				}else if(c.name == null){
					// The first pair not matched above is taken as the cookie itself; later
					// unknown attributes are ignored.
					c.name = name;
					c.value = value;
				}
			}
			if(c.expiry == 0){
				// With no usable lifetime the cookie lives two hours: 120*60*1000 = 7,200,000 ms.
				c.expiry = System.currentTimeMillis() + 120*60*1000;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return c;
	}
	
	public static String getCookieHeader(Context context, String url){
		String ret = "";
		// Each host gets its own preference file, so lookups only see cookies stored under the
		// same host name.
		SharedPreferences s = context.getSharedPreferences("SLUP_COOKIE_DATA_"+getHostName(url), Context.MODE_PRIVATE);
		if(s != null){
			try{
				Map<String, ?> dic = s.getAll();
				Set<String> keys = dic.keySet();
				ret = "";
				// Expired cookies stay in storage but are skipped. If an exception occurs, such as
				// a missing expiry entry, the scan stops and the text built so far is returned.
				for(String key : keys){
					// Keys with the "slup8888_" prefix hold the expiry time of the cookie of the same name.
					if(!key.startsWith("slup8888_")){
						String val = dic.get(key).toString();
						String sExpiry = dic.get("slup8888_"+key).toString();
						long expiry = Long.parseLong(sExpiry);
						if(System.currentTimeMillis() < expiry){
							ret += key+"="+val+"; ";
						}
					}
				}
				// "a=1; b=2; " trims to "a=1; b=2;" and then loses the final semicolon, giving
				// "a=1; b=2".
				ret = ret.trim();
				if(ret.endsWith(";"))
					ret = ret.substring(0, ret.length()-1);
			}catch(Exception ex){
				
			}
		}
		return ret;
	}
	
	public static void storeCookies(Context context, String url, Map<String, List<String>> headers) {
		if (headers == null)
			return;

		List<String> cookies = headers.get("Set-Cookie");
		if (cookies == null)
			return;
		
		SharedPreferences s = context.getSharedPreferences("SLUP_COOKIE_DATA_"+getHostName(url), Context.MODE_PRIVATE);
		if(s != null){
			try{
				SharedPreferences.Editor edit = s.edit();
				for (String setcookie : cookies) {
					Cookie c = parseSetCookie(setcookie);
					// A cookie with the same name as a stored one overwrites both its value and
					// its expiry.
					if(c.name == null || c.name.length() <= 0)
						continue;
					edit.putString(c.name, c.value);
					edit.putString("slup8888_"+c.name, String.valueOf(c.expiry));
				}
				// commit writes synchronously, so the cookies are readable as soon as this
				// returns.
				edit.commit();
			}catch(Exception ex){
				
			}
		}
	}
	
	/**
	 * Matches on the first three letters, so "September" and "SEP" both give 8. An unknown name
	 * gives -1.
	 */
	private static int parseMonth(String month) {
		int mon = -1;
		String temp = month.toUpperCase();
		if (temp.startsWith("JAN")) {
			mon = 0;
		} else if (temp.startsWith("FEB")) {
			mon = 1;
		} else if (temp.startsWith("MAR")) {
			mon = 2;
		} else if (temp.startsWith("APR")) {
			mon = 3;
		} else if (temp.startsWith("MAY")) {
			mon = 4;
		} else if (temp.startsWith("JUN")) {
			mon = 5;
		} else if (temp.startsWith("JUL")) {
			mon = 6;
		} else if (temp.startsWith("AUG")) {
			mon = 7;
		} else if (temp.startsWith("SEP")) {
			mon = 8;
		} else if (temp.startsWith("OCT")) {
			mon = 9;
		} else if (temp.startsWith("NOV")) {
			mon = 10;
		} else if (temp.startsWith("DEC")) {
			mon = 11;
		}
		return mon;
	}
	
	/**
	 * expiry holds absolute epoch milliseconds, not a duration.
	 */
	public static class Cookie{
		public String name;
		public String value;
		public long expiry;
	}
	
	private static String getHostName(String url){
		String ret = "";
		try{
			if(url.toLowerCase().startsWith("http://")){
				ret = url.substring(7);
			}else if(url.toLowerCase().startsWith("https://")){
				ret = url.substring(8);
			}
			if(ret.contains("/")){
				ret = ret.substring(0, ret.indexOf("/"));
			}
		}catch(Exception ex){
			ret = "";
		}
		return ret;
	}

}
