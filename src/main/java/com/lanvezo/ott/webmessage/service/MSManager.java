/*
 * Fetches start and action web messages through OttDataManager and acts on the returned
 * WebMessage, either forwarding its URI or opening it as a web page. The firmware version seen at
 * the last start-message fetch is kept in preferences, so a start request can report whether the
 * firmware changed since then. All launches use the context stored in OttContext, which the
 * services initialise first.
 */
package com.lanvezo.ott.webmessage.service;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.webmessage.WebMessage;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class MSManager {
	private static final String TAG = "MSManager";

	static MSManager mInstance = null;

	public static MSManager getInstance(){
		if (mInstance == null ) {
			mInstance = new MSManager();
		}
		
		return mInstance;
	}
	
	protected String getLastFirmwareVersion(){
		return uiutils.getPreferenceKeyValue(OttContext.getInstance().getContext(), "MS_LAST_FIRMWARE_VERSION", "");
	}
	
	protected void setLastFirmwareVersion(String version){
		uiutils.setPreferenceKeyValue(OttContext.getInstance().getContext(), "MS_LAST_FIRMWARE_VERSION", StringUtils.safeString(version));
	}

	/**
	 * A first run, with nothing saved, reads "" and so counts as an upgrade whenever the current
	 * version is non-empty.
	 */
	protected boolean isUpgradeSuccess(){
		String lastFMVersion = StringUtils.safeString(getLastFirmwareVersion());
		String curFMVersion = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getFirmwareVersion());
		LogUtils.debug(TAG, "FirmwareVersion , last : " + lastFMVersion + ", cur : " + curFMVersion);
		return (!curFMVersion.equalsIgnoreCase(lastFMVersion));
	}
	
	public void getStartMessage(final String inParams){
		// isUpgradeSuccess is evaluated here, when the request is made. That is why
		// StartMsgService can save the current version right after calling this method.
		OttDataManager.INSTANCE.getStartMsg(inParams, isUpgradeSuccess(), new EpgDataCallBack() {
			@Override
			public void onReceiveEpgData(BesTVResult result) {
				// A null or failed result is ignored, and the start path reports nothing back to
				// its caller.
				if( null != result && result.isSuccessed() ){
					handleMSResult((WebMessage)result.getResultObj());
				}
			}
		});
	}
	
	public void getActionMessage(final String inParams, final HandleResultCallBack callBack){
		OttDataManager.INSTANCE.getActMsg(inParams, new EpgDataCallBack() {
			@Override
			public void onReceiveEpgData(BesTVResult result) {
				// callBack is invoked only for a successful result. A failed fetch produces no
				// callback and so no default handling.
				if( null != result && result.isSuccessed() ){
					boolean ret = handleMSResult((WebMessage)result.getResultObj());
					callBack.onHandleMSResult(ret, inParams);
				}
			}
		});
	}
	
	public boolean handleMSResult( WebMessage result ){
		boolean ret = false;
		
		if( null != result ){
			try{
				if( StringUtils.isNotNull(result.getTargetURI()) ){
					LogUtils.debug(TAG, "handleMSResult, " + result.getTargetMode() + ", " + result.getTargetURI());
					// target mode 1: forward the URI, 2: open it as a web page
					switch( result.getTargetMode() ){
					case 1:
						// Any non-negative return from uriForward counts as success.
						ret = ( 0 <= uiutils.uriForward( OttContext.getInstance().getContext(), result.getTargetURI()) );
						break;
					case 2:
						{
							ret = loadUrl( OttContext.getInstance().getContext(), result.getTargetURI() );
						}
						break;
					// Other modes leave ret false, so ActMsgService falls back to its default
					// handling.
					default:
						break;
					}
				}
			}
			catch( Throwable e ){
				// A throw while acting on the message also leaves ret false.
				e.printStackTrace();
			}
		}
		
		LogUtils.debug(TAG, "handleMSResult(" + result + " return " + ret);
		
		return ret;
	}
	
	public boolean loadUrl( Context ct, String url ){
		boolean ret = false;
		
		LogUtils.debug(TAG, "loadUrl : " + url);
		
		try{
			Intent intent = new Intent();
			intent.setAction("bestv.ott.action.web");
			intent.putExtra("url", url);
			intent.setFlags( Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK );
			uiutils.startActivitySafely(ct, intent);

			// true means only that startActivitySafely returned without throwing.
			ret = true;
		}
		catch( Throwable e ){
			LogUtils.debug(TAG, "Fail to load url, because of " + e.toString());
		}
			
		return ret;
	}
}
