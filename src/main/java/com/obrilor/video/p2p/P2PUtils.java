package com.obrilor.video.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;

import java.util.HashMap;

public class P2PUtils {
    private static final String TAG = "P2PUtils";
	public static final String LOCAL_IPADDRESS = "127.0.0.1";
	public static final String PLAY_P2P_CAST = "com.obrilor.video.mobile.PLAY_P2P";
	public static final String PLAY_P2P_URL = "playUrl";
	
	// p2p代理服务
	public static final String PROXY_SERVICE_ACTION = "com.obrilor.p2p.service.mediaproxy.service";
	
	public static final int HASHID_LENGTH = 40;
	public static final int SEND_FIRST_TASKINFO_RESP = 100;
	public static final int SEND_NO_TASKINFO_RESP = 101;
	public static final int DEFAULT_PLAY_RATE = 720;

	public static final int P2P_DOWNLOAD_SPEED_NO_LIMIT = 0; 
	public static final int P2P_DOWNLOAD_SPEED_BACKGROUND = 1024 * 20; 
	public static final int P2P_DOWNLOAD_SPEED_NOT_DOWNLOAD = -1;

	// 是否为首次安装应用,true：第一次安装,  false：应用升级
	public static boolean isFirstInstall = false;
	public static boolean isP2pDownload = false;
	public static boolean isP2pPlay = false;
	public static boolean isLocalPlay = false;
	public static boolean isPaused = false;	// 调用get_task_info接口前，用来使handler线程等待MainThread线程
	public static boolean isEnumTaskBacked = false; // 调用enum task接口前，用来使handler线程等待MainThread线程
	public static boolean isStopAllTask = false; // 是否将所有task都stop掉了

	public static boolean mUseBufferManager = false;
	public static boolean mBufferComplete = false;
	private static boolean mIsCurUseP2P = false;
	private static boolean mLoadLibStatus = false;
	private static final char SPLIT_CHAR = '|';


	/**
	 * Filled by CallBackManager's task-info and error callbacks, which only add or overwrite keys.
	 */
	public static HashMap<String, String> taskInfoMap = new HashMap<String, String>();
	public static HashMap<String, String > errorInfoMap = new HashMap<String, String>();
	// 是否使用P2P下载
	public static boolean isP2pDowload() {
		return isP2pDownload;
	}
	public static void setP2pDownload(boolean isP2pDownload) {
		P2PUtils.isP2pDownload = isP2pDownload;
	}

    // 是否使用了P2P播放
	public static boolean isP2pPlay() {
		return isP2pPlay;
	}
	public static void setP2pPlay(boolean isP2pPlay) {
		P2PUtils.isP2pPlay = isP2pPlay;
	}

	/**
	 * True only when the API level is at least GINGERBREAD and setLoadLibStatus(true) has been
	 * called; false otherwise, including when the check throws.
	 */
	public static boolean isCanUseP2P(){
		boolean res = false;
		try{
			LogUtil.e(TAG, "Build.VERSION.SDK_INT "+ Build.VERSION.SDK_INT+"----mLoadLibStatus=="+mLoadLibStatus);	
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && mLoadLibStatus ){
				res = true;		
			}
		}catch( Exception e){e.printStackTrace();}
		
		return res;
	}
	public static boolean isLocalPlay() {
		return isLocalPlay;
	}
	public static void setLocalPlay(boolean isLocalPlay) {
		P2PUtils.isLocalPlay = isLocalPlay;
	}
	public static void setCurrentUseP2P( boolean use ){
		mIsCurUseP2P = use;
	}
	public static boolean getCurrentUseP2P( ){
		return mIsCurUseP2P;
	}
	
	public static boolean isPaused() {
		return isPaused;
	}

	public static void setPaused(boolean isPaused) {
		P2PUtils.isPaused = isPaused;
	}
	
	public static void setLoadLibStatus( boolean status ){
		mLoadLibStatus = status;
	}
	public static boolean getLoadLibStatus(){
		return mLoadLibStatus;
	}
	public static boolean isEnumTaskBacked() {
		return isEnumTaskBacked;
	}
	public static void setEnumTaskBacked(boolean isEnumTaskBacked) {
		P2PUtils.isEnumTaskBacked = isEnumTaskBacked;
	}



	public static boolean isStopAllTask() {
		return isStopAllTask;
	}
	public static void setStopAllTask(boolean isStopAllTask) {
		P2PUtils.isStopAllTask = isStopAllTask;
	}
	public static String getP2PHashIdByFspurl( String fsp_url ){
		String url = "";
		if( fsp_url != null && fsp_url.length() > 0 ){
			int end = fsp_url.indexOf( SPLIT_CHAR );
			if( end > 0 ){
				url = fsp_url.trim().substring( fsp_url.indexOf("/") + 2, end );
			}
		}	
		return url;
	}	
	
	public static String getFspUrlField( String P2PUrl, String beginTag ){
		String field = null;
		int iIndexBegin = P2PUrl.trim().indexOf( beginTag );
		int iIndexEnd = getEndIndex( P2PUrl, iIndexBegin);
		if( iIndexBegin > -1 && iIndexEnd > -1 && iIndexEnd > iIndexBegin ) {
			field = P2PUrl.trim().substring( iIndexBegin + 3 , iIndexEnd );
		}

		return field;
	}	
	/**
	 * Returns the index of the first "|" at or after start, or the length if there is none. In
	 * that second case the field runs to the end of the url.
	 */
	private static int getEndIndex( String fspUrl, int start ){
		// Returns -1 when the url is null or when start is not between 1 and the trimmed length
		// minus one.
		int res = -1; String tmp = null;
		if( fspUrl != null ) tmp = fspUrl.trim();
		if( tmp != null && start > 0 && start < tmp.length()  ){
			for( int index = start; index < tmp.length();  index++  ){
				if( tmp.charAt(index) == SPLIT_CHAR ){
					res = index; break;
				}else if( index == tmp.length()-1 ){
					res = index + 1;
				}
			}
		}
		return res;
	}
	
	public static String getMidByFspurl( String P2PUrl ){
		return getFspUrlField( P2PUrl, "jm=" );
	}
	
	/**
	 * Returns the system-wide available memory in bytes from ActivityManager; the native heap
	 * figure is only logged.
	 */
	public static long getSystemAvailableMemorySize(Context context) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();  
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		long memSize =  memoryInfo.availMem;
		LogUtil.i(TAG, "SystemAvaialbeMemory="+(memoryInfo.availMem) + " native=" + Debug.getNativeHeapFreeSize() * 1024);
		return memSize;
	}
	
	public static String getPrivateFspUrl(String bestvUrl, boolean isLive, Bundle token) {
		String lowerUrl = bestvUrl.toLowerCase();
		if (TextUtils.isEmpty(lowerUrl) || lowerUrl.contains("fsp")
				|| (!lowerUrl.contains("m3u8") && !lowerUrl.contains("mp4"))) {
			return bestvUrl;
		}

		StringBuilder fspUrl = new StringBuilder();

		String hashId = getHashId(bestvUrl);
		fspUrl.append("fsp://").append(hashId);

		if (lowerUrl.contains("mp4")) {
			fspUrl.append("|vt=6");
		} else {
			fspUrl.append("|vt=7");
		}

		fspUrl.append("|mn=百视通节目");

		fspUrl.append("|bestvtoken=").append(getToken(token));

		return fspUrl.toString().trim();
	}

	/**
	 * Hashes only the part before the first '?', so urls that differ only in their query string
	 * share a hash. Empty or null input gives the empty string.
	 */
	public static String getHashId(String bestvUrl) {
		String hashStr = "";

		if (!TextUtils.isEmpty(bestvUrl)) {
			String bestvUrlStr = bestvUrl;
			if (bestvUrl.contains("?")) {
				bestvUrlStr = bestvUrl.substring(0, bestvUrl.indexOf("?"));
			}
			hashStr = Utils.getSHA1Str(bestvUrlStr);
		}
		return hashStr;
	}

	/**
	 * Reads the "CDNToken" entry; a null or empty bundle gives the empty string.
	 */
	public static String getToken(Bundle header) {
		String cdnToken = "";
		if (header != null && header.size() > 0) {
			cdnToken = header.getString("CDNToken");
		}
		return cdnToken;
	}

}
