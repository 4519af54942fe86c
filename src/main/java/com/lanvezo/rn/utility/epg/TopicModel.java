/*
 * Carries out ITopicModel by passing each query to OttDataManager.INSTANCE with its own
 * EpgDataCallBack. When a result arrives, the callback hands the HTTP result object to the
 * matching notify method of the registered listener, or passes null when the result is null or
 * failed. The listener is kept in a static field, so every TopicModel instance shares it and the
 * last registration wins. Results that arrive while no listener is set are dropped.
 */
package com.lanvezo.rn.utility.epg;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;

public class TopicModel implements ITopicModel {
	
	/**
	 * Static, so registering through any instance changes where the results of every instance's
	 * callbacks go.
	 */
	static ITopicModelListener callback = null;
	
	/**
	 * Delivers getTopicAlbumCategory results to notifySubTopicCategories.
	 */
	private EpgDataCallBack categoryCallBack = new EpgDataCallBack() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if(null != callback){
				// A failed request and a null result both reach the listener as null, so the
				// listener cannot tell them apart.
				if(null != result && result.isSuccessed()){
					callback.notifySubTopicCategories(result.getHttpResult().getObj());
				}else{
					callback.notifySubTopicCategories(null);
				}				
			}
		}
		
	};	
	
	/**
	 * Delivers getAlbumList results to notifyAlbumList, using the same success-or-null rule.
	 */
	private EpgDataCallBack albumListCallBack = new EpgDataCallBack() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if(null != callback){
				if(null != result && result.isSuccessed()){
					callback.notifyAlbumList(result.getHttpResult().getObj());
				}else{
					callback.notifyAlbumList(null);
				}
			}
		}
		
	};
	
	/**
	 * Delivers getAlbumDetail results to notifyAlbumDetail.
	 */
	private EpgDataCallBack albumDetailCallBack = new EpgDataCallBack() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if(null != callback){
				if(null != result && result.isSuccessed()){
					callback.notifyAlbumDetail(result.getHttpResult().getObj());
				}else{
					callback.notifyAlbumDetail(null);
				}
			}
		}
		
	};
	
	/**
	 * Delivers getLauncherUiLayout results to notifyLauncherUiLayoutCallBack.
	 */
	private EpgDataCallBack launcherUiLayoutCallBack = new EpgDataCallBack() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if(null != callback){
				if(null != result && result.isSuccessed()){
					callback.notifyLauncherUiLayoutCallBack(result.getHttpResult().getObj());
				}else{
					callback.notifyLauncherUiLayoutCallBack(null);
				}
			}
		}
		
	};
	
	/**
	 * Delivers getLauncherPagesData results to notifyLauncherPagesData.
	 */
	private EpgDataCallBack launcherPagesDataCallBack = new EpgDataCallBack() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if(null != callback){
				if(null != result && result.isSuccessed()){
					callback.notifyLauncherPagesData(result.getHttpResult().getObj());
				}else{
					callback.notifyLauncherPagesData(null);
				}
			}
		}
		
	};

	@Override
	public void getTopicAlbumCategory(String albumCode, int visibility, int depth) {
		OttDataManager.INSTANCE.queryAlbumCategory(albumCode, visibility, depth, categoryCallBack);
	}

	@Override
	public void getAlbumList(int rowTag, String categoryCode, int pageIdx, int rowInPage){
		OttDataManager.INSTANCE.queryAlbumList(categoryCode, pageIdx, rowInPage, albumListCallBack);
	}

	@Override
	public void getAlbumDetail(String albumCode, int showTelecastList, int pageIdx,
			int rowInPage) {
		// showTelecastList, pageIdx and rowInPage are passed through unchanged to
		// queryAlbumProgramme.
		OttDataManager.INSTANCE.queryAlbumProgramme(albumCode, showTelecastList, pageIdx, rowInPage, albumDetailCallBack);
	}

	@Override
	public void RegisterTopicModelListener(
			ITopicModelListener topicModelListener) {
		// Passing null is allowed and makes every callback drop its result.
		callback = topicModelListener;
	}

	@Override
	public void getLauncherUiLayout(String tabType, long lastUpdateTime) {
		// lastUpdateTime is passed through as given, as the version the layout is compared
		// against.
		OttDataManager.INSTANCE.getLauncherUiLayout(tabType, lastUpdateTime, launcherUiLayoutCallBack);
	}

	@Override
	public void getLauncherPagesData(String tabCodes) {
		OttDataManager.INSTANCE.getLauncherPagesData(tabCodes, launcherPagesDataCallBack);
	}
}
