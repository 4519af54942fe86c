/*
 * Starts an on-demand P2P task through the shared FSP2P instance. addMpTask copies the task's URLs
 * and hash id into fields, then posts an add command and a manage command built from those fields,
 * and finally hands the task to addCacheTask. Nothing is posted, and false is returned, when
 * startP2P fails.
 */
package com.obrilor.video.p2p;

import android.content.Context;

/**
 * manage all running tasks
 * 任务管理类： 主要是添加各种任务，  各种任务类型靠参数来区分。
 * 
 */
public class TaskManager {
	
	private static final String TAG = "TaskManager";
	//任务管理需要依赖fsp2P.
	private FSP2P mFsp2p;
	private static final int MEDIA_STORE_TO_CACHE = 1;
	private Context mContext;
	private String mFspUrl , mDownloadUrl , mHashID;
	
	public TaskManager(Context context , Task task){
		this.mContext = context;
		this.mFsp2p = FSP2P.getInstance(mContext);
		
	}
	
	//点播任务
	public boolean addMpTask(Task task) {
		boolean ret = false;
		if (!mFsp2p.startP2P()) {
			ret = false;
		}else{
			//初始化点播任务的数据
			initMpData(task);
			LogUtil.i(TAG, "addMpTask FSP="+mFspUrl );
			//添加到P2P添加预读
			addBestvTask();
			//开始任务
			beginTask();
			//将任务添加到P2P把文件下载下来
			mFsp2p.addCacheTask(task);
			ret = true;
		}
		return ret;
	}
	
	//设置变量
	private void initMpData(Task task){
		mFspUrl = task.getFspUrl();
		mDownloadUrl = task.getDownloadUrl();
		mHashID = P2PUtils.getP2PHashIdByFspurl(mFspUrl);
		PlayInfo.getInstance().setLatestHashId(mHashID);
	}
	
	
	//  启动指定hashid的任务
	private void beginTask() {
		CmdImpl.ManageTaskCmd mngCmd = new CmdImpl.ManageTaskCmd(mHashID, 1,
				0);
		mFsp2p.postCmd(mngCmd);
	}
	
	private void addBestvTask(){
		int storageType = MEDIA_STORE_TO_CACHE;
		// The cache limit is whatever available memory size P2PUtils reports for this context at
		// the time of the call.
		long maxCacheSize = P2PUtils.getSystemAvailableMemorySize(mContext);
		String cachePath = "/";
		CmdImpl.AddBestvTaskCmd addCmd = new CmdImpl.AddBestvTaskCmd(mFspUrl,
				cachePath, mDownloadUrl, 0, storageType, maxCacheSize);
		mFsp2p.postCmd(addCmd);
		LogUtil.i(TAG, "MpAddBestvTask= storageType="+storageType+" maxCacheSize="+maxCacheSize);
	}
	
}
