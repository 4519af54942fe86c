/*
 * Holds one process-wide PlayInfo instance, created on the first getInstance call, which keeps the
 * most recent hash id that TaskManager records.
 */
package com.obrilor.video.p2p;

//此类封装了播放信息
public class PlayInfo {

	private String mLatestHashId;
	
	private PlayInfo(){}
	
	//创建单例类
	private static PlayInfo mInstance = null;
	
	public static PlayInfo getInstance(){
		if (mInstance == null){
			mInstance = new PlayInfo();
		}
		return mInstance;
	}

	public String getLatestHashId() {
		return mLatestHashId;
	}

	public void setLatestHashId(String mLatestHashId) {
		this.mLatestHashId = mLatestHashId;
	}
	
	
	
	
	
}
