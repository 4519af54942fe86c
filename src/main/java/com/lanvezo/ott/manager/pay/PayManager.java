/*
 * Places an order by signing in and authenticating through the IPsManager when the account is not
 * signed in. It then opens the pay screen by intent and blocks until the shared asynchronous PS
 * manager reports completion. Subclasses reshape this through the protected hooks; here the
 * account always counts as signed in, so the auth step is skipped.
 */
package com.lanvezo.ott.manager.pay;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.manager.ps.AsynPsManagerBuilder;
import com.lanvezo.ott.manager.ps.IPsManager;
import com.lanvezo.ott.manager.ps.PsManagerBuilder;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

public class PayManager implements IPayManager {
	static PayManager mInstance = null;
	private final String TAG = "PayManager";
	protected IPsManager mPsManager = null;

	protected PayManager() {
		mPsManager = PsManagerBuilder.INSTANCE.BuildPsManager(null);
	}

	public static PayManager getInstance() {
		if (mInstance == null) {
			mInstance = new PayManager();
		}
		return mInstance;
	}

	protected boolean isAccountLogin() {
		return true;
	}

	protected int doAccountLogin() {
		return 0;
	}
	
	/**
	 * Blocks the calling thread until the pay screen finishes; timeout applies only to the auth
	 * call.
	 */
	public BesTVResult order(AuthParam inParam, int timeout){
		LogUtils.showLog(TAG, "order in", new Object[0]);

		AuthParam authParam = convertAuthParam(inParam);

		BesTVResult retResult = null;		

		if(!isAccountLogin()){			
			if(doAccountLogin() != 0){
				retResult = buildOrderFailResult();
				return retResult;//账号登记失败
			}
			
			//鉴权通过(返回码为0)时继续走订购页面流程
			try {
                retResult = mPsManager.auth(authParam, timeout);
                AuthResult authResult = (AuthResult) retResult.getResultObj();
                if (authResult == null) {
                    retResult = buildOrderFailResult();
                    return retResult;
                }
                // Any non-zero code ends the order, with code 1 rewritten as 2 on the same result
                // object before it is returned.
                if (authResult.getReturnCode() != 0) {
                    if (authResult.getReturnCode() == 1) {
                        authResult.setReturnCode(2);
                    }
                    return retResult;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                retResult = buildOrderFailResult();
                return retResult;
            }
		}
		
		// Reset comes before launching the screen so the poll below does not see the finished
		// state of an earlier order.
		AsynPsManagerBuilder.INSTANCE.getAsynPsManager().reset();
		showOrderActivity(authParam);
		
        try {
            // Polls every 500 ms with no time limit; an interrupt ends the wait and whatever
            // result is held is returned.
            while (!AsynPsManagerBuilder.INSTANCE.getAsynPsManager().isAuthFinished()) {
                Thread.sleep(500);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        retResult = AsynPsManagerBuilder.INSTANCE.getAsynPsManager().getBesTVResult();
        return retResult;		
	}
	
	protected AuthParam convertAuthParam(AuthParam inParam) {
		return inParam;
	}
	
	/**
	 * Used for every early exit: a failed result whose AuthResult carries return code -1.
	 */
	protected BesTVResult buildOrderFailResult(){
		LogUtils.showLog(TAG, "buildOrderFailResult in", new Object[0]);

		BesTVResult retResult = new BesTVResult();
		AuthResult authResult = new AuthResult();
		authResult.setReturnCode(-1);//失败
		retResult.setFailedReturn();
		retResult.setResultObj(authResult);
		
		return retResult;
	}
		
	protected void showOrderActivity(AuthParam authParam){
		Context mContext = OttContext.getInstance().getContext();
		Intent intent = new Intent("bestv.ott.action.pay");
		intent.putExtra("AuthParam", JsonUtils.ObjToJson(authParam));
		// Required to start an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		uiutils.startActivitySafely(mContext,intent);
	}		 
}
