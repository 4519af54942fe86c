/*
 * Routing activity that decides whether history and favourites open in the cloud or the local
 * screen, forwards the incoming intent there, and finishes itself. On create it first waits for
 * the shared loader if it has not finished, with onLoaded resuming the flow, while a loader error
 * just closes the activity. chooseWhereToGo uses a cached switch value when one exists and
 * otherwise fetches it on an AsyncTask behind a progress dialog before calling switchTo. Both
 * targets get a goto extra of bookmark or favorite chosen from the original action, plus its data
 * and extras.
 */
package com.lanvezo.ott.baseservices;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

public class ChooseHistoryAndFavoriteActivity extends OnlineVideoBaseActivity implements ILoader.ILoaderListener {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	
		ILoader loader = AdapterManager.getInstance().getLoader();
		boolean isLoaded = loader.isLoaded();
		if(isLoaded){
			chooseWhereToGo(getIntent());
		}else{
			startLoader();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Routes the new intent right away, without the loader check that onCreate does.
		chooseWhereToGo(intent);
	}
	
	
	private void startLoader(){
		showFullScreenLoading();
		ILoader loader = AdapterManager.getInstance().getLoader();
		loader.startLoader(this);
	}
	
	private void showProgress(){
		DialogUtils.getInstance().showProgressDlg(this);
	}
	
	private void dismissProgress(){
		DialogUtils.getInstance().cancelProgressDialog();
	}

	private void chooseWhereToGo(final Intent intent) {
		LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "chooseWhereToGo");

		//优先读缓存
		String isSupportCloudHisFav = HisFavSwitchHelper.getInstance().getCloudHisFavNonBlock();
		LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "[NonBlock]isSupportCloudHisFav=" + isSupportCloudHisFav);
		// Only a null cached value leads to the blocking fetch, which runs off the main thread in
		// doInBackground.
		if(isSupportCloudHisFav != null){
			boolean hasCloud = HisFavSwitchHelper.getInstance().isSupportCloudHisFav(isSupportCloudHisFav);
			switchTo(hasCloud, intent);
			return;
		}

		showProgress();
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "[Block] doInBackground");
				return HisFavSwitchHelper.getInstance().getCloudHisFavBlock();
			}

			@Override
			protected void onPostExecute(String isSupportCloudHisFav) {
				LogUtils.showLog("ChooseHistoryAndFavoriteActivity", "chooseWhereToGo onPostExecute");
				// onPostExecute runs on the main thread, so the dialog is dismissed and the next
				// activity started there.
				dismissProgress();
				boolean hasCloud = HisFavSwitchHelper.getInstance().isSupportCloudHisFav(isSupportCloudHisFav);
				switchTo(hasCloud, intent);
			}

		}.execute(new Void[]{});
	}

	private void switchTo(boolean hasCloud, Intent intent) {
		if( hasCloud){
			gotoCloudHistoryAndFavourite(intent);
		}else{
			gotoLocalHistoryAndFavourite(intent);
		}
	}
	private void gotoLocalHistoryAndFavourite(Intent intent){
		Intent newIntent = new Intent("bestv.ott.action.hisfav.local");
		if(intent != null){
			if("bestv.ott.action.record".equals(intent.getAction()) ){
				newIntent.putExtra("goto", "bookmark");
			}else if("bestv.ott.action.favorite".equals(intent.getAction())){
				newIntent.putExtra("goto", "favorite");
			}
			newIntent.setData(intent.getData());
			// putExtras copies the original extras after goto is set, so an incoming extra named
			// goto would replace it.
			newIntent.putExtras(intent);
		}
		startActivity(newIntent);
		// Finishing here keeps this routing screen off the back stack, so Back does not return to
		// it.
		finish();
	}
	private void gotoCloudHistoryAndFavourite(Intent intent){
		LogUtils.info("ChooseHistoryAndFavoriteActivity", "gotoCloudHistoryAndFavourite");

		Intent newIntent = new Intent("bestv.ott.action.hisfav.cloud");
		if(intent != null){
			if("bestv.ott.action.record".equals(intent.getAction()) ){
				newIntent.putExtra("goto", "bookmark");
			}else if("bestv.ott.action.favorite".equals(intent.getAction())){
				newIntent.putExtra("goto", "favorite");
			}
			newIntent.setData(intent.getData());
			newIntent.putExtras(intent);
		}
		startActivity(newIntent);
		finish();
	}
	
	@Override
	public void onInfo(int category, String msg) {
		
	}
	
	@Override
	public void onError(int errCode, String errMsg) {
		// A loader failure closes the activity without routing anywhere.
		finish();
	}
	
	@Override
	public void onLoaded(Object args0) {
		chooseWhereToGo(getIntent());
	}
	
	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:ChooseHistoryAndFavoriteActivity", "sendPageVisitedQosLog");

		PageVisitedQosLog log = new PageVisitedQosLog();
		log.setPageName("ChooseHistoryAndFavoritePage");
		log.setPageType(99);
		log.setContentType(99);
		log.setContentCode("");
		log.setContentCategory("");
		// Both timestamps are inherited from OnlineVideoBaseActivity.
		log.setEnterTime(mEnterCurPageTime);
		log.setLeaveTime(mLeaveCurPageTime);

		IQosManagerProxy qosProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosProxy.send(log);
	}
}
