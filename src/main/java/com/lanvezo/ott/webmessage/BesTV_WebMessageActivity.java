/*
 * Acts as a relay that turns an incoming web-message action into a start of the matching internal
 * service, then closes itself. onCreate initialises the config, authentication and loader proxies
 * before prepare runs, because prepare reads from all three. prepare sends V2-platform users with
 * no user ID to the user center. Otherwise it delivers at once if the loader is ready, or starts
 * the loader and waits for onLoaded or onError. Every successful path ends with finish.
 */
package com.lanvezo.ott.webmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class BesTV_WebMessageActivity  extends BesTVBaseActivity  implements ILoader.ILoaderListener {
	
	private static final String TAG = "BesTV_WebMessageActivity";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try{
			Context ct = getApplicationContext();
			
			ConfigProxy.getInstance().init(ct);
			AuthenProxy.getInstance().init(ct);
			LoaderProxy.getInstance().init(ct);
			
			prepare(getIntent());
		}
		catch( Throwable e ){
			// Any throwable from proxy setup or prepare ends the activity, and nothing is retried.
			LogUtils.debug(TAG, "Fail to init..., because of " + e.toString());
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent matters because onLoaded delivers getIntent(). A loader that
		// finishes later therefore forwards the newest intent, not the one that first started the
		// activity.
		setIntent(intent);
		prepare(intent);
	}

	@Override
	public void onLoaded(Object obj) {
		deliver( getIntent() );
	}

	@Override
	public void onInfo(int status, String msg) {
		
	}

	@Override
	public void onError(int errCode, String errMsg) {
		finish();
	}
	
	protected void prepare(Intent it){
		try{
			if ((ConfigProxy.getInstance().getLocalConfig().isPlatformV2() == true)
					&& TextUtils.isEmpty(AuthenProxy.getInstance().getUserProfile().getUserID())) {
				gotoUserCenter();
				finish();
			}else {
				if( LoaderProxy.getInstance().isLoaded() ){
					deliver(it);
				}
				else{
					// Passing this registers the activity as the loader listener, so delivery
					// continues in onLoaded, while onError simply finishes the activity.
					LoaderProxy.getInstance().startLoader(this);
				}
			}
		}catch( Throwable e ){
			LogUtils.debug(TAG, "Fail to init..., because of " + e.toString());
			finish();
		}
	}
	
	private void deliver(Intent it){
		try{
			String action = it.getAction();
			// The "param" extra is copied unchanged onto the service intent, and a missing extra
			// stays null.
			String param = it.getStringExtra("param");
			LogUtils.debug(TAG, "action is " + action + ", param is " + param);
			
			Intent svrIt = new Intent();
			svrIt.putExtra("param", param);
			// Action names match case-insensitively. Any other action leaves svrIt without an
			// action, and it is still passed to startInternalService.
			if( "bestv.ott.action.WebActMsg".equalsIgnoreCase(action) ){
				svrIt.setAction("bestv.ott.action.WebActMsgService");
			}
			else if( "bestv.ott.action.WebStartMsg".equalsIgnoreCase(action) ){
				svrIt.setAction("bestv.ott.action.WebStartMsgService");
			}
			
			uiutils.startInternalService(this, svrIt);
			finish();
		}
		catch( Throwable e ){
			e.printStackTrace();
		}	
	}

	@Override
    protected void setPageVisitedLogParam() {
    }
	
	@Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:BesTV_WebMessageActivity", "sendPageVisitedQosLog");
        // 页面统计日志：来访页面
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("MarketPage");
        qosLog.setPageType(99);
        qosLog.setContentType(99);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        // mEnterCurPageTime and mLeaveCurPageTime are inherited, not declared here.
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);

    }
	
	private void gotoUserCenter() {
		Intent intent = new Intent("bestv.ott.action.usercenter");
		// setPackage limits resolution of the user-center action to this app's own package, and
		// the boolean "notify" extra is always true.
		intent.setPackage(getPackageName());
		intent.putExtra("notify", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
