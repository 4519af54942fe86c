/*
 * Measures download bandwidth by reading a test URL again and again for a set number of seconds,
 * then dividing the bits read by the time taken. getCdnSpeed picks the URL from the module service
 * list, falling back to a fixed address, and getBandwidth does the timed read. The static start
 * flag runs the read loop, and bandWidth keeps the last result. Both fields are shared by every
 * call in the process.
 */
package com.lanvezo.ott.diagnosistool.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TestBindwidthUtil {
	static boolean start = false;
	static double bandWidth =-1;
	
	/**
	 * Cycle is the measuring period in seconds. The result is in megabits per second, or -1 on
	 * failure.
	 */
	public static double getCdnSpeed(Context mContext,String tvid,int Cycle){
		String module_url = AuthenProxy.getInstance().getLocalModuleService("SERVICE_NETWORKTEST");
		LogUtils.debug("TestBindwidthUtil", "get cdn speed test server url from module service = " + module_url);
		if(TextUtils.isEmpty(module_url)){
			module_url = getCdnTestUrl();
		}
		LogUtils.debug("TestBindwidthUtil", "the final cdn speed test server url = " + module_url);
		double bandwidth = getBandwidth(module_url,Cycle);
		return bandwidth;
	}
	
	private static double getBandwidth(String testUrl,int Cycle){
		// The loop below runs while start is true. It ends on its own time limit, or when another
		// thread clears start.
		start = true;
		 String urlStr = testUrl;
		 URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if(url==null){
			return -1;
		}
		
		 InputStream input = null;
		 byte[] buffer = new byte[8192 * 4];
		 long cur_read = 0 ;
		 long sum_read = 0;
		 long beginTime = SystemClock.elapsedRealtime();
		 HttpURLConnection conn = null;
		 long endTime = 0;
		 long sum_conn_time = 0;
		try {
			 LogUtils.error("TestBindwidthUtil", "------bandWidth time start----");
			 conn = (HttpURLConnection)url.openConnection();
			 conn.setConnectTimeout(3000);
			 conn.setReadTimeout(5000);
			 input = conn.getInputStream();
			while (start) {
				cur_read = input.read(buffer);
				sum_read += cur_read;
				// end of stream: reconnect and keep reading, excluding reconnect time
				if (cur_read == -1) {
					 long conn_start = SystemClock.elapsedRealtime();
					 input.close();
					 conn.disconnect();
					 conn = (HttpURLConnection)url.openConnection();
					 conn.setConnectTimeout(3000);
					 conn.setReadTimeout(5000);
					 input = conn.getInputStream();
					 sum_conn_time += (SystemClock.elapsedRealtime()-conn_start);
				}
				
				 endTime = SystemClock.elapsedRealtime();
				// This is integer division, so with Cycle 5 the loop stops only once 6000 ms have
				// passed (5999 / 1000 is 5, not greater than 5).
				if((endTime - beginTime)/1000>Cycle) {
					 LogUtils.error("TestBindwidthUtil", "------bandWidth time end----");
					 input.close();
					 conn.disconnect();
					break;
				}
			}
			 endTime = SystemClock.elapsedRealtime();
			 // Bits per millisecond are scaled to bits per second and divided by 1024 × 1024. For
			 // example, 6,000,000 bytes over 6000 ms with no reconnects gives 48e9 / 6291456000,
			 // about 7.63.
			 bandWidth = (1000.0 * sum_read * 8) / ((endTime - beginTime-sum_conn_time) * 1024 * 1024);
			 LogUtils.error("TestBindwidthUtil", "------bandWidth is "+bandWidth);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure (connect timeout of 3 s, read timeout of 5 s, HTTP error) makes the
			// result -1.
			bandWidth = -1;
		} finally{
			if(conn != null){
				conn.disconnect();
				conn=null;
			}
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared in every case so that the flag does not stay set after the measurement.
			start = false;
		}
		 
		 try {
				// Starts a thread that waits 15 seconds and clears start if bandWidth is still -1
				// then. The method does not wait for it and returns bandWidth at once.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(15000);
							if(bandWidth==-1) {
								start = false;
								LogUtils.error("TestBindwidthUtil", "---bandWidth----Interrupt");
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				t.start();
			LogUtils.error("TestBindwidthUtil", "--------return bandWidth is " + bandWidth);
			return bandWidth;
		 } catch (Exception e) {
			 e.printStackTrace();
			 start = false;
		 }
		 return bandWidth;
	}
	
	/**
	 * Fallback test address used when the module service has no SERVICE_NETWORKTEST entry.
	 */
	public static String getCdnTestUrl(){
		String kodoUrl = "http://cdn.example/gslb/program/183471";
        return kodoUrl;
	}
}
