/*
 * Answers authorization and user-info queries for a BesTVWebActivity, using a shared PlayContext
 * as the cached auth state. getStatus returns 1 when the context already has auth or a check
 * passes, and 0 otherwise. Checks go through PlayController.hasAuth, either with the page's item
 * and clip codes or with AppContext.SERVICECODES. showProducts lazily creates one OrderDialog,
 * which onActivityStop dismisses. Extended info and the user profile come from the AuthenProxy
 * singleton, which is initialized once through a static flag.
 */
package com.lanvezo.utility.vod;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.utility.bean.AppContext;
import com.lanvezo.utility.bean.PlayContext;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.ui.OrderDialog;

/*	功能: 　
          *  1.得到用户鉴权状态,并且更新权限
          *  2.显示产品, 获取上下文信息，获取用户权限扩展信息、获取用户信息
 */


public class BesTVAuth {
	private static final String TAG = "BesTVAuth";
	private PlayContext context = null;
	private OrderDialog orderDialog = null;
	private BesTVWebActivity mBesTV = null;
	
	public BesTVAuth(BesTVWebActivity bestv, PlayContext context){
		 this.context = context;
		 mBesTV = bestv;
	}
	
	public int getStatus(){
		Logger.d(TAG, "getStatus hasAuth:" + context.isHasAuth());
		// Empty codes send the check down the service-code path.
		return getStatus("","");
	}
	
	//通过传递的 产品包，节目包来鉴权
	public int getStatus(String itemCode,String clipCode){
		Logger.d(TAG, "getStatus:" + itemCode + "," + clipCode);
		// Once hasAuth is true, every call returns 1 without checking again.
		if(! context.isHasAuth()){
			// A null code throws here. If either code is empty, the service-code path is taken.
			if(itemCode.equals("") || clipCode.equals("")){
				//如果当前页面没有传递产品包或节目包, 则通过上下文的servicecode和业务类型来鉴权
				if(!AppContext.SERVICECODES.equals("")){
					updateAuth();
				}

				if(!context.isHasAuth())
					return 0;
			}
			else{
				
				Logger.d(TAG, "getStatusing..." + itemCode + "," + clipCode);
				AuthParam authParam = new AuthParam();
				authParam.setServiceCodes(context.getServiceCode());
				authParam.setBizType(1);
				authParam.setAuthType(0);
				authParam.setItemCode(itemCode);
				authParam.setClipCode(clipCode);
				
				// This result is not stored in hasAuth, so each call with codes repeats the check;
				// the codes are saved to the context whether or not it passes.
				boolean ret = PlayController.hasAuth(authParam, context);
				context.setItemCode(itemCode);
				context.setClipCode(clipCode);
				if(!ret)
					return 0;
			}
		}
		return 1;
	}
	
	//进行用户鉴权,鉴权通过鉴权参数和上下文来进行认证
	private void updateAuth(){
		
		Logger.d(TAG, "updateAuth");
		AuthParam aParam = new AuthParam();
		aParam.setServiceCodes(AppContext.SERVICECODES);
		aParam.setBizType(2);
		aParam.setAuthType(1);
		// Unlike the item/clip path, this result is written into the context and reused by later
		// getStatus calls.
		context.setHasAuth(PlayController.hasAuth(aParam,context));
	}
	//显示产品包的信息
	public void showProducts(String itemCode,String clipCode){
		Logger.d(TAG, "showProducts:" + context.isHasAuth() + "," + itemCode + "," + clipCode);
		 if(orderDialog == null) {
		     // The dialog is built with PlayController's play context, not the one passed to this
		     // constructor.
		     orderDialog = new OrderDialog(mBesTV, PlayController.getPlayContext());
		 }
		 
		 // If the dialog is already showing, nothing is refreshed.
		 if (!orderDialog.isShowing()) {  
	            orderDialog.refreshProducts();  
	            orderDialog.show();
	     }  
	}
	
	/*	功能: 　获取上下文信息　*/
	public String getContext(String type){
		Logger.d(TAG, "getContext:" + type);
		if(type.equals("userid")){
			return context.getUserID();
		}else if (type.equals("usergroup")){
			return context.getUserGroup();
		}
		return "";
	}
	
	public void onActivityStop(){
		if(orderDialog != null){
			orderDialog.dismiss();
		}
	}
	
	private static final String EXT_INFO_KEY_AUTH_INFO = "AuthInfo";
	/**
	 * Static and package-visible, so it is shared by all instances; it is set only after init
	 * returns without throwing.
	 */
	static boolean mAuthenProxyInited = false;
	
	//用户权限扩展信息
	public String getExtendInfo(String keyword){
		String value = "";
		try {
			if(!mAuthenProxyInited){
				AuthenProxy.getInstance().init(context.getContext().getApplicationContext());
				mAuthenProxyInited = true;
			}
			// Only the "AuthInfo" key, matched case-insensitively, returns a value; any other key
			// or a failure returns "".
			if(EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(keyword)){
				value = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.d(TAG, "getExtendInfo(" + keyword + ") return " + value);
		return value;
	}

	//获取用户信息
	public UserProfile getUserProfile() {
		// The finally block guarantees a non-null profile, even when AuthenProxy throws or returns
		// null.
		UserProfile userProfile = null;
		try {
			userProfile = AuthenProxy.getInstance().getUserProfile();
			if(userProfile == null){
				userProfile = new UserProfile();//避免返回null
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if(userProfile == null){
				userProfile = new UserProfile();//避免返回null
			}
		}finally{
			if(userProfile == null){
				userProfile = new UserProfile();//避免返回null
			}
		}
		Logger.d(TAG, "getUserProfile, userID is " + userProfile.getUserID());
		return userProfile;
	}


}
