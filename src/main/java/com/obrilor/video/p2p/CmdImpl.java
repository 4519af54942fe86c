/*
 * Two command objects that capture their arguments in the constructor and replay them in run
 * against the FSP2P passed in. AddBestvTaskCmd forwards to cmdAddBestvTask, carrying tryPlayTime
 * as mParam. ManageTaskCmd forwards to cmdManageTask with a fixed fourth argument of false.
 */
package com.obrilor.video.p2p;

public class CmdImpl {
	public static class AddBestvTaskCmd extends Cmd {
		
		public AddBestvTaskCmd( String url, String mediaSavePath, String bestvUrl, int tryPlayTime, int fileStoreType, long availableMemory){
			mUrl = url;
			mMediaSavePath = mediaSavePath;
			mDownloadUrl = bestvUrl;
			mParam = tryPlayTime;
	    	mStoreType = fileStoreType;
			mAvailableMemory = availableMemory;
		}
		
		@Override
		public void run(FSP2P downloader) {
			
			downloader.cmdAddBestvTask( mUrl, mMediaSavePath, mDownloadUrl, mParam, mStoreType, mAvailableMemory );
		}
		String mUrl;
		String mMediaSavePath;
		String mDownloadUrl;
		int mParam;
		int mStoreType;
		long mAvailableMemory;
	}

	public static class ManageTaskCmd extends Cmd {
		public ManageTaskCmd( String hashID, int cmdCode, int num){
			mHashId = hashID;
			mManageCode = cmdCode;
			mOptionalValue = num;
		}

		@Override
		public void run(FSP2P downloader) {
			downloader.cmdManageTask( mHashId, mManageCode, mOptionalValue, false );
		}
		
	        String mHashId;
	        int mManageCode;
	        int mOptionalValue;
	}

}
