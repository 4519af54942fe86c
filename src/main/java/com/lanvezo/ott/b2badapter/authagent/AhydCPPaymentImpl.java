/*
 * Bridges the app's payment plug-in interface to the TV payment SDK. Callers supply a Context, an
 * order/product map and a result callback through the setters. They then call startPaymentProcess,
 * which hands the map to a TVPayTask. When the SDK reports back, the result data is turned into
 * JSON and forwarded to the callback.
 */
package com.lanvezo.ott.b2badapter.authagent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authagent.payment.IPaymentCallBack;
import com.lanvezo.ott.authagent.payment.IPaymentInterface;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.tvstore.pay.sdk.PayResult;
import com.tvstore.pay.sdk.PayResultCallback;
import com.tvstore.pay.sdk.TVPayTask;

import java.util.HashMap;
import java.util.Map;

public class AhydCPPaymentImpl implements IPaymentInterface {
	
	/**
	 * Starts as an empty map, so startPaymentProcess does nothing until setPaymentParam supplies
	 * entries; the setter swaps in the caller's map rather than copying it.
	 */
	protected Map<String,String> mPaymentParamMap = new HashMap<String,String>();
	protected IPaymentCallBack mPaymentCallBack = null;
	private Context mContext = null;
	
	@Override
	public void setContext(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * For the OEM payment authentication plug-in implementation class, 
	 * @param param: order and product info.
	 */
	@Override
	public void setPaymentParam(Map<String,String> param) {
		mPaymentParamMap = param;
	}
	
	/**
	 * For the OEM payment authentication plug-in implementation class, 
	 * @param pcb: payment result notification callback interface
	 */
	@Override
	public void setPaymentCallBack(IPaymentCallBack pcb) {
		mPaymentCallBack = pcb;
	}
	
	@Override	
	public void setpaymentActionInfo(String actionName, String pkgName,
			String classname, int requestCode) {
		
	}
	
	/**
	 * OEM activates and jumps to the payment authentication plug-in
	 */
	@Override	
	public void startPaymentProcess() {
		// An empty order map means nothing to pay, so the SDK is never started and no callback
		// ever fires.
		if(mPaymentParamMap.size() == 0) return;
		LogUtils.debug("AhydCPPaymentImpl","mPaymentParamMap : "+JsonUtils.ObjToJson(mPaymentParamMap));
		// The Context must be an Activity; if setContext was not called with one, this cast
		// throws.
		TVPayTask task = new TVPayTask((Activity)mContext);		
		task.startPay(mPaymentParamMap, new PayResultCallback() {			
			@Override
			public void onPayResult(PayResult payResult) {
				// The result is dropped when no callback was registered. Otherwise the SDK's
				// result data is serialized to JSON twice, once for the log and once for
				// handleFinalPaymentResult.
				if (mPaymentCallBack != null){
					LogUtils.debug("AhydCPPaymentImpl","payResult : "+JsonUtils.ObjToJson(payResult.getResultData()));
					mPaymentCallBack.handleFinalPaymentResult(JsonUtils.ObjToJson(payResult.getResultData()));
				}
			}
		});
	}
	
	/**
	 * The plugin returns the data after the payment is completed. The service layer triggers the call
	 * @param reqcode: request code
	 * @param resultcode: result code
	 * @param data: return order information
	 */
	@Override	
	public int handlePaymentResultData(int reqcode, int resultcode, Intent data){
		return 0;
	}
	
	
}
