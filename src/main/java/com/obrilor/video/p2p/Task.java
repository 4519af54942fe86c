/*
 * Describes one P2P load request. The constructor derives the hash id from the fsp URL and picks a
 * task type from its vt parameter. notifySuccess and notifyFail then forward outcomes, tagged with
 * that hash id, to the listener when one was given. Every field is set in the constructor and only
 * read afterwards.
 */
package com.obrilor.video.p2p;

public class Task {

	private String mFspUrl = "";
	private String mDownloadUrl;
	private String mHashid;
	private String mMedianame; //点播时很有用
	LoadP2PDataListener mListener ;

	public static enum TaskType{
		VOD_TASK , //点播
		LIVE_TASK ,//直播
		TASK_MP4 , //点播不间断
		ADAPTIVE_TASK,//adaptive
	}

	private TaskType mTaskType;

	/**
	 * 初始化 一个任务，类型由fspurl中的vt参数决定
	 */
	public Task(String fspurl , String downloadUrl , String medianame, LoadP2PDataListener listener){
		this.mMedianame = medianame;
		this.mFspUrl = fspurl;
		this.mDownloadUrl = downloadUrl;
		this.mHashid = P2PUtils.getP2PHashIdByFspurl(mFspUrl);
		this.mListener = listener;

		//拆分类型
		if(mFspUrl.contains("vt=4")){ //直播
			mTaskType = TaskType.LIVE_TASK;
		}else if (mFspUrl.contains("vt=5")){ //点播
			mTaskType = TaskType.VOD_TASK;
		}else if (mFspUrl.contains("vt=6")){ //点播不间断
			mTaskType = TaskType.TASK_MP4;
		}
		else if(mFspUrl.contains("vt=7")){ //adpative
			mTaskType = TaskType.ADAPTIVE_TASK;
		}
	}

	public void notifySuccess(String source){
		if (mListener != null){
			this.mListener.LoadP2PDataSuccess(mFspUrl, mHashid ,  source);
		}
	}

	/**
	 * Unlike notifySuccess, the failure callback passes the download URL rather than the fsp URL.
	 */
	public void notifyFail(String errInfo){
		if (mListener != null){
			this.mListener.LoadP2PDataFail(errInfo , mHashid, mDownloadUrl);
		}
	}

	public String getHashid() {
		return mHashid;
	}

	public String getFspUrl() {
		return mFspUrl;
	}

	public String getMedianame() {
		return mMedianame;
	}

	public TaskType getTaskType() {
		return mTaskType;
	}

	public String getDownloadUrl(){
		return mDownloadUrl;
	}

	public LoadP2PDataListener getListener(){
		return mListener;
	}
}
