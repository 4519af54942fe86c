/*
 * Answers playback authorization and user queries for the web activity and caches in the shared
 * PlayContext whether the user is authorized. getStatus returns 1 when authorized and 0 otherwise.
 * It either refreshes a service-level check or checks a single item and clip, both through
 * PlayController.hasAuth. showProducts opens an order dialog, which onActivityStop dismisses.
 */
package com.lanvezo.rn.utility.vod;

import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.rn.utility.bean.AppContext;
import com.lanvezo.rn.utility.bean.PlayContext;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.ui.OrderDialog;

public class BesTVAuth {
	private static final String TAG = "BesTVAuth";

	/**
	 * Static, so it is shared by every instance and AuthenProxy is initialized at most once per
	 * process.
	 */
	static boolean mAuthenProxyInited = false;

	private static final String EXT_INFO_KEY_AUTH_INFO = "AuthInfo";


	private BesTVWebActivity mBesTV = null;

	private OrderDialog orderDialog = null;

	private PlayContext context = null;


	public BesTVAuth(BesTVWebActivity bestv,PlayContext context) {
		this.context = context;
		mBesTV = bestv;
	}

	public int getStatus() {
		Logger.d(TAG, "getStatus hasAuth:" + context.isHasAuth());
		int result = getStatus("", "");
		return result;
	}

	/**
	 * A cached hasAuth of true returns 1 with no check. With an empty id or clip_code, updateAuth
	 * runs when AppContext.SERVICECODES is non-empty, and the cached result decides. Otherwise an
	 * item check with bizType 1 runs; its result is not cached, but id and clip_code are stored in
	 * the context.
	 */
	public int getStatus(String id, String clip_code) {
		Logger.d(TAG, "getStatus:" + id + "," + clip_code);
		int result = 1;
		if (!context.isHasAuth()) {
			if (id.equals("") || clip_code.equals("")) {
				if (!AppContext.SERVICECODES.equals(""))
					updateAuth();
				if (!context.isHasAuth())
					result = 0;
			} else {
				Logger.d(TAG, "getStatusing..." + id + "," + clip_code);
				AuthParam authParam = new AuthParam();
				authParam.setServiceCodes(context.getServiceCode());
				authParam.setBizType(1);
				authParam.setAuthType(0);
				authParam.setItemCode(id);
				authParam.setClipCode(clip_code);

				boolean result1 = PlayController.hasAuth(context.getOrderService(), authParam, context);
				context.setItemCode(id);
				context.setClipCode(clip_code);
				if (!result1)
					result = 0;
			}
		}
		return result;
	}

	/**
	 * Stores the service-level result (bizType 2, authType 1) in the context, so once it succeeds
	 * later getStatus calls skip all checks.
	 */
	private void updateAuth() {
		Logger.d(TAG, "updateAuth");
		AuthParam aParam = new AuthParam();
		aParam.setServiceCodes(AppContext.SERVICECODES);
		aParam.setBizType(2);
		aParam.setAuthType(1);
		context.setHasAuth(PlayController.hasAuth(context.getOrderService(), aParam, context));
	}

	/**
	 * The dialog is created once and reused. A dialog already showing is left alone; otherwise its
	 * products are refreshed before it is shown. id and clip_code are only logged.
	 */
	public void showProducts(String id, String clip_code) {
		Logger.d(TAG, "showProducts:" + context.isHasAuth() + "," + id + "," + clip_code);
		if (orderDialog == null) {
			orderDialog = new OrderDialog(mBesTV, PlayController.getPlayContext());
		}
		if (!orderDialog.isShowing()) {
			orderDialog.refreshProducts();
			orderDialog.show();
		}
	}

	/**
	 * Only the userid and usergroup keys are recognised; any other key gives an empty string.
	 */
	public String getContext(String key) {
		Logger.d(TAG, "getContext:" + key);
		if (key.equals("userid")) {
			return context.getUserID();
		} else if (key.equals("usergroup")) {
			return context.getUserGroup();
		}
		return "";
	}

	public void onActivityStop() {
		if (orderDialog != null)
			orderDialog.dismiss();

	}

	/**
	 * Only the AuthInfo key, compared case-insensitively, returns a value. Any other key, or any
	 * Throwable, gives an empty string.
	 */
	public String getExtendInfo(String key) {

		String value = "";

		try {
			if (!mAuthenProxyInited) {
				AuthenProxy.getInstance().init(context.getContext().getApplicationContext());
				mAuthenProxyInited = true;
			}

			if (EXT_INFO_KEY_AUTH_INFO.equalsIgnoreCase(key)) {
				value = AuthenProxy.getInstance().getUserProfile().getOperAuthInfo();
			}


		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		Logger.d(TAG, "getExtendInfo(" + key + ") return " + value);

		return value;
	}

	/**
	 * Never returns null: a null result or a failing user service yields a new, empty UserProfile.
	 */
	public UserProfile getUserProfile() {
		UserProfile userProfile = null;
		try {
			userProfile = AppContext.UserService.getUserProfile();
			if (userProfile == null)
				userProfile = new UserProfile();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (userProfile == null)
				userProfile = new UserProfile();

		}
		Logger.d(TAG, "getUserProfile, userID is " + userProfile.getUserID());
		return userProfile;
	}
}
