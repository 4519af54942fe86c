/*
 * Limits task-info queries to one per second and serves their results from the shared
 * P2PUtils.taskInfoMap. needUpdate decides whether a query is due and resets the map to zeros
 * whenever the hash changes. getTaskInfo then returns map values only while the map holds the hash
 * that needUpdate last accepted.
 */
package com.obrilor.video.p2p;

/**
 * manage task info
 */
public class TaskInfoManager {
	/**
	 * 各下载信息
	 * downloadSpeed - 下载速度
	 * downloadProgress - 当前下载进度
	 * downloadedBytes - 已下载完成大小
	 */
	public static final String INFO_HASH = "hash";
	public static final String INFO_DOWNLOAD_SPEED = "downloadSpeed";
	public static final String INFO_DOWNLOAD_PROGRESS = "downloadProgress";
	public static final String INFO_DOWNLOADED_BYTES = "downloadedBytes";
	public static final String INFO_PLAYRATE = "playRate";
	
	private static final long QUERY_INTERVAL = 1000;//更新间隔
	private String mHash = "";
	private long mQueryTime = 0;//下次允许更新各info的时间
	
	public TaskInfoManager(){
		
	}

	public Boolean needUpdate(String hashid){
		
		// 该hash的是否已需要更新信息
		if(mHash.equalsIgnoreCase(hashid)){
			// 查询间隔没到
			if(System.currentTimeMillis() < mQueryTime){
				return false;
			}
		}else{
			// A new hash first overwrites the shared map with its own hash and zero values, even
			// when the next check rejects that hash.
			P2PUtils.taskInfoMap.put(INFO_HASH, hashid);
			P2PUtils.taskInfoMap.put(INFO_DOWNLOAD_SPEED, "0");
			P2PUtils.taskInfoMap.put(INFO_DOWNLOAD_PROGRESS, "0");
			P2PUtils.taskInfoMap.put(INFO_DOWNLOADED_BYTES, "0");
			P2PUtils.taskInfoMap.put(INFO_PLAYRATE, "0");
			// A rejected hash leaves mHash unchanged, so the map's hash no longer matches it and
			// getTaskInfo returns "0" until a 40-character hash is accepted.
			if (null == hashid || hashid.length() != 40){
				return false;
			}
		}
		
		// Example: a hash accepted at 1000 ms sets the next allowed time to 2000 ms, so a call for
		// the same hash at 1500 ms returns false and one at 2000 ms returns true.
		mQueryTime = System.currentTimeMillis() + QUERY_INTERVAL;
		mHash = hashid;
		return true;
	}
	
	public String getTaskInfo(String hash, String infoName){	
		if (mHash.equalsIgnoreCase(P2PUtils.taskInfoMap.get(INFO_HASH))){
			return P2PUtils.taskInfoMap.get(infoName);
		} else {
			return "0";
		}
	}
}
