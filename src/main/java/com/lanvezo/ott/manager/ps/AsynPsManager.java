/*
 * Keeps the state of one product-ordering session and turns its outcome into a result a client can
 * poll. initProductParam stores the caller's JSON and the parsed AuthParam. After ordering,
 * onOrdersuccess re-runs authentication through DoAuth with that stored JSON, while cancel and
 * failure paths write a fixed failure result instead. Each outcome lands in mBesTVResult, and
 * sendResultToClient raises the finished flag that isAuthFinished reports; reset lowers it again.
 * The JS-facing doAuth, sendSms and subscribe leave this state alone and hand their results
 * straight to BesTVJSCallBack.
 */
package com.lanvezo.ott.manager.ps;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authagent.jsinterface.BesTVJSCallBack;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.epay.pay.BestvWalletPay;
import com.lanvezo.ott.provider.DoAuth;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class AsynPsManager {

	private static AsynPsManager mInstance = null;
	private String TAG = "AsynPsManager";
	private Context mContext = null;
	/**
	 * Raised by sendResultToClient once a result is in mBesTVResult, and lowered only by reset or
	 * setAuthFinished(false).
	 */
	private boolean mAuthFinished = false;
	private String mJsResponseJson = "";
	protected String productListStr = null;
	protected AuthResult mAuthResult = null;
	protected BesTVResult mBesTVResult = null;
	protected AuthParam mAuthParam = null;
	protected String mInputParam = null;
	private BestvWalletPay bestvWalletPay;
	private int displayProduct = 0;
	
	
	public AsynPsManager()
	{
		// The context comes from OttContext, so OttContext has to hold one before the first
		// instance is built, including subclasses created by AsynPsManagerBuilder.
		mContext = OttContext.getInstance().getContext();
	}
	
	
	public static AsynPsManager getInstance() 
	{
		if (mInstance == null) 
		{
			mInstance = new AsynPsManager();
		}
		return mInstance;
	}

	public void reset()
	{
		mAuthFinished = false;
	}
	
	public String getProdList()
	{
		LogUtils.showLog(TAG, "getProdList,productListStr="+productListStr);
		return productListStr;
	}
	
	private void setExtParamStr(AuthParam inParam){
		// Only the three target OEM values listed, matched ignoring case, get the converted
		// parameter string; for any other OEM the parameter is left as it is.
		String targetOem = ConfigProxy.getInstance().getTargetOEM();
		if("SDYD".equalsIgnoreCase(targetOem) || "SXYD".equalsIgnoreCase(targetOem) || "LNYD".equalsIgnoreCase(targetOem)){
			String authParamStr = PsConvert.convertHWAuthParam(inParam);
			LogUtils.showLog(TAG, "authParamStr = " + authParamStr);
			inParam.setExtParamStr(authParamStr);
		}
	}
	
	/**
	 * Must run before onOrdersuccess, because the authentication after ordering sends the JSON
	 * kept here.
	 */
	public void initProductParam(String param)
	{
		mInputParam = param;
		mAuthParam = JsonUtils.ObjFromJson(param, AuthParam.class);
		setExtParamStr(mAuthParam);
		productListStr = mAuthParam.getProductListStr();
	}
	
	public AuthParam getAuthParam()
	{
		return mAuthParam;
	}
	
	/*
	 * 订购前操作，如登录等
	 */
	public void preOrder()
	{
		// The operator login runs only in this environment; any error is printed and swallowed, so
		// ordering goes on even if login fails.
		if(OttContext.getInstance().isJsdx())
		{	
			try {
				//江苏天翼
				LogUtils.showLog(TAG, "call oper login before order");
				AuthenProxy.getInstance().operLogin(null, 30*1000);	
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	//认证失败时，直接设置错误码
	protected void setAuthFailResult(int resultCode)
	{
		mBesTVResult = new BesTVResult();
		mAuthResult = new AuthResult();
		mAuthResult.setReturnCode(resultCode);
		mBesTVResult.setResultObj(mAuthResult);
		LogUtils.showLog(TAG, "setAuthFailResult,resultCode="+resultCode);
		mBesTVResult.setSuccessReturn();
	}
	
	public void onUserCancelOrder()
	{
		LogUtils.showLog(TAG, "onUserCancelOrder");
		setAuthFailResult(5);
		sendResultToClient();
	}
	
	/**
	 * 订购成功
	 */
	public void onOrdersuccess()
	{
		LogUtils.showLog(TAG, "onOrdersuccess，call-->doAuthAfterOrder");
		doAuthAfterOrder(mContext);
	}
	
	/**
	 * 订购失败
	 */
	public void onOrderFail(String channelCode, int errorCode)
	{
		// Records the failure with code 5, as a cancel does, but leaves the finished flag as it
		// is.
		setAuthFailResult(5);
	}
	
	/**
	 * 标记鉴权结束
	 */
	public void sendResultToClient()
	{
		setAuthFinished(true);
	}
	
	/**
	 * 完善返回结果
	 */
	protected BesTVResult convertAuthResult(BesTVResult result)
	{
		// For a successful result, the payload is normalized to an AuthResult by a JSON round
		// trip: a String is parsed directly, and any other object is serialized first. Failed
		// results pass through unchanged. A null result makes isSuccessed throw; that is caught,
		// and null is returned.
		try {
			if(result.isSuccessed())
			{
				String json = "";
				Object obj = result.getResultObj();
				if(result.getResultObj() instanceof String)
				{
					json = (String)obj;
				}
				else
				{
					json = JsonUtils.ObjToJson(obj);
				}
				AuthResult resultObj = JsonUtils.ObjFromJson(json, AuthResult.class);
				result.setResultObj(resultObj);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 订购后进行鉴权
	 */
	protected void doAuthAfterOrder(Context context)
	{
		LogUtils.showLog(TAG, "doAuthAfterOrder");
		DoAuth doauth = DoAuth.getInstance();
		doauth.getDefResult();
		int timeout = 30000;
		String result = doauth.auth(mInputParam, timeout);
		LogUtils.showLog(TAG, "doAuthAfterOrder,result="+result);
		String json = result;
		AuthResult authResult = null;
		// Parsing and conversion can leave null, or a payload that is not an AuthResult; both
		// cases are reported as code -1.
		BesTVResult resultObj = JsonUtils.ObjFromJson(json, BesTVResult.class);
		resultObj = convertAuthResult(resultObj);
		if (resultObj == null || resultObj.getResultObj() == null
				|| !(resultObj.getResultObj() instanceof AuthResult)) {
			LogUtils.showLog(TAG, "doAuthAfterOrder,network error.............");
			setAuthFailResult(-1);
			sendResultToClient();
		} else {
			authResult = (AuthResult) resultObj.getResultObj();
			mAuthResult = authResult;
			mBesTVResult = resultObj;
			// Code 1 from the authentication is rewritten to 2 before it is published, and other
			// codes are published as received; every branch ends in sendResultToClient.
			if (mAuthResult.getReturnCode() == 1) {
				LogUtils.showLog(TAG, "doAuthAfterOrder,auth success");
				mAuthResult
								.setReturnCode(2);
				mBesTVResult.setResultObj(mAuthResult);
				sendResultToClient();
			} else {
				LogUtils.showLog(TAG, "doAuthAfterOrder,auth fail");
				sendResultToClient();
			}
		}
	}
	
	public void gotoChargeCenter() {
		bestvWalletPay = new BestvWalletPay(); 
		
		bestvWalletPay.rechargePay("com.lanvezo.epay.view", null, "0", mContext);	
	}
	
	public String getOrderConfirmUrl() {
		UserProfile mUserProf = AuthenProxy.getInstance().getUserProfile();
		// Falls back to the second pay-agent address only when the first is null; an empty first
		// address is returned unchanged.
		String deafautUrl = mUserProf.getPayAgentAddress();
		if (deafautUrl == null) {
			deafautUrl = mUserProf.getPayAgentAddress2();
		}
		LogUtils.showLog(TAG, "setOrderConfirmUrl,mOrderconfirmUrl="
				+ deafautUrl);
		return deafautUrl;
	}
	
	public void setResponseJson(String json)
	{
	}
	
	public boolean isAuthFinished()
	{
		return mAuthFinished;
	}
	
	public void setAuthFinished(boolean finished)
	{
		mAuthFinished = finished;
	}
	
	public BesTVResult getBesTVResult()
	{
		return mBesTVResult;
	}
	
	public void uploadSysLog(String errcode, boolean immediate) 
	{
		try {
			LogUtils.debug(TAG, "uploadSysLog, errcode = "
					+ errcode + "uploadNow = " + immediate);
			Intent it = new Intent("bestv.ott.action.uploadlogcat");
			it.putExtra("pkgName", mContext.getPackageName());
			it.putExtra("errorCode", errcode);
			it.putExtra("UploadNow", immediate);
			uiutils.sendInternalBroadcast(mContext, it);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * JS调用传递过来鉴权，数据放在param中
	 * @param param
	 */
	public void doAuth(AuthParam param)
	{
		LogUtils.showLog(TAG, "doAuth param");
		DoAuth doauth = DoAuth.getInstance();
		doauth.getDefResult();
		int timeout = 30000;
		// The AuthParam is turned back into JSON for DoAuth.auth, and the converted result goes to
		// the JS callback rather than into mBesTVResult.
		String result = doauth.auth(JsonUtils.ObjToJson(param), timeout);
		LogUtils.showLog(TAG, "doAuthAfterOrder,result="+result);
		String json = result;
		BesTVResult resultObj = JsonUtils.ObjFromJson(json, BesTVResult.class);
		resultObj = convertAuthResult(resultObj);
		BesTVJSCallBack.notifyAuthEvent(resultObj);
	}
	
	/**
	 * 发短信
	 * @param param
	 */
	public void sendSms(AuthParam param)
	{
		int timeout = 30000;
		LogUtils.showLog(TAG, "call sendSms");
		// Delegates with a 30-second timeout to the manager from DoAuth.getPsManager(), and passes
		// its result unchanged to the JS callback.
		BesTVResult besTVResult = DoAuth.getInstance().getPsManager().sendSms(param, timeout);
		BesTVJSCallBack.notifySendSmsEvent(besTVResult);
	}
	
	/**
	 * 订购产品
	 * @param param
	 */
	public void subscribe(AuthParam param)
	{
		int timeout = 30000;
		LogUtils.showLog(TAG, "call subscribe");
		BesTVResult besTVResult = DoAuth.getInstance().getPsManager().order(param, timeout);
		BesTVJSCallBack.notifySubscribeEvent(besTVResult);
	}
	
}
