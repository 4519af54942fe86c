/*
 * Loads and caches the operator's account details for this box: parent account, sub account,
 * CpCode and user token. Off the home launcher it first queries a content provider and cuts each
 * value out of tagged text in the first row that has a UserID tag. It then falls back to
 * DevInfoManager for whatever is still empty. One lazily made instance holds the values:
 * initAhydSysUtil loads them once, refreshSubUserAccountAndCpCod loads them again, and the getters
 * read the cached fields.
 */
package com.lanvezo.ott.b2badapter.config;

import android.app.DevInfoManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AhydSysUtil {
	private static AhydSysUtil instance = null;
	private final String OPERATOR_USERINFO_URI = "content://cn.10086.provider.launcher/authentication/login_info";
	// 存放用户帐号
	private final String parentAccountStartIndexStr = "<ParentAccount>";
	private final String parentAccountEndIndexStr = "</ParentAccount>";
	private String mParentUserAccount = "";
	// 存放用户帐号
	private final String userStartIndexStr = "<UserID>";
	private final String userEndIndexStr = "</UserID>";
	private String mSubUserAccount = "";

	private final String cpCodeStartIndexStr = "<ContentID>";
	private final String cpCodeEndIndexStr = "</ContentID>";
	private String mCpCode = "";
	/**
	 * getCpCode stores this in mCpCode the first time it finds the code empty.
	 */
	private final String DEFAULT_CPCODE = "999";

	private final String userTokenStartIndexStr = "<UserToken>";
	private final String userTokenEndIndexStr = "</UserToken>";
	private String mUserToken = "";

	private boolean hasInit = false;
	private boolean isHome = false;

	public static AhydSysUtil getInstance() {
		if (null == instance) {
			instance = new AhydSysUtil();
		}
		return instance;
	}

	public void initAhydSysUtil(Context context) {
		if (hasInit == false) {
			LogUtils.debug("AhydSysUtil", "initAhydSysUtil", new Object[0]);
			initSubUserAccountAndCpCode(context);
			// Always becomes true here, since this branch runs only when it was false, so later
			// calls do nothing.
			hasInit = hasInit ? false : true;
		}
	}

	/**
	 * @Description 从运营商用户信息或DevInfoManager读取用户帐号、CpCode和UserToken
	 */
	private void initSubUserAccountAndCpCode(Context context) {
		LogUtils.debug("AhydSysUtil", "enter initSubUserAccountAndCpCode",new Object[0]);
		// 如果是独立机型
		if (!AppUtils.isHome(context)) {
		try {
			LogUtils.debug("AhydSysUtil", "query OPERATOR_USERINFO_URI",new Object[0]);
			Uri mUri = Uri.parse(OPERATOR_USERINFO_URI);

			Cursor cur = context.getContentResolver().query(mUri, null, null,
					null, null);
			if (null != cur && cur.moveToFirst()) {
				LogUtils.debug(
						"AhydSysUtil", "cur.getcount = " + cur.getCount() + "",
						new Object[0]);
				// Reads the second column of each row; rows whose text lacks the UserID tag are
				// skipped, the first match ends the loop, and the cursor is still closed below.
				do {
					// 读取userinfo内容
				
						String userinfo = cur.getString(1);
						LogUtils.debug("AhydSysUtil", "userinfo length = " + (userinfo == null ? 0 : userinfo.length()),
								new Object[0]);
						if (StringUtils.isNotNull(userinfo)
								&& userinfo.contains(userStartIndexStr)) {
							mParentUserAccount = parseParentAccountFromUserInfo(userinfo);
							mSubUserAccount = parseUserAccountFromUserInfo(userinfo);
							mCpCode = parseCpCodeFromUserInfo(userinfo);
							mUserToken = parseUserTokenFromUserInfo(userinfo);
							break;
						}
				} while (cur.moveToNext());
				cur.close();
			} else {
				if (null != cur) {
					cur.close();
				}
				LogUtils.debug("AhydSysUtil", "Cursor is null", new Object[0]);
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

			// This fallback runs after the provider query whether or not that query found
			// anything.
			DevInfoManager info = (DevInfoManager)context.getSystemService("data");

			// Fills only the parent account, and only when the provider gave none.
			if (StringUtils.isNull(mParentUserAccount) && info != null) {
				try {
					mParentUserAccount = info.getValue("ParentAccount");
					LogUtils.debug("AhydSysUtil", "get ParentAccount from DevInfo :  " + mParentUserAccount, new Object[0]);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}

			// When the sub account is still empty, all three values are read from DevInfoManager,
			// overwriting any parent account set just above; if the code or the account is empty,
			// all three are reset to empty together.
			if (StringUtils.isNull(mSubUserAccount) && info != null) {
				LogUtils.debug("AhydSysUtil", "query DevInfoManager",	new Object[0]);
				try {

					mSubUserAccount = info.getValue("Account");
					mCpCode = info.getValue("CurContentID");
					mParentUserAccount = info.getValue("ParentAccount");
					if (StringUtils.isNull(mCpCode) || StringUtils.isNull(mSubUserAccount)) {
						LogUtils.debug("AhydSysUtil", "query DevInfoManager cpcode or useraccount is null:"+ mCpCode
						+ " : " + mSubUserAccount, new Object[0]);
						mSubUserAccount = "";
						mCpCode = "";
						mParentUserAccount = "";
					}
					LogUtils.debug("AhydSysUtil", "query DevInfoManager : "
							+ mParentUserAccount + " : " + mSubUserAccount
							+ " : " + mCpCode, new Object[0]);

				} catch (Throwable tr) {
					tr.printStackTrace();
				}

			}

		} else {
			isHome = true;
			LogUtils.debug("AhydSysUtil", "not unified launcher mode ", new Object[0]);
		}
	}

	/**
	 * Reruns the load regardless of hasInit; fields keep their earlier values unless the new run
	 * overwrites them.
	 */
	public void refreshSubUserAccountAndCpCod(Context context) {
		initSubUserAccountAndCpCode(context);
	}

	/**
	 * Each parse helper takes the text between a start tag and an end tag; a missing end tag makes
	 * indexOf return -1, substring throws, and the catch leaves null as the result.
	 */
	private String parseUserTokenFromUserInfo(String userinfo) {
		String userToken = null;
		try {
			userToken = userinfo.substring(
					userinfo.indexOf(userTokenStartIndexStr)
							+ userTokenStartIndexStr.length(),
					userinfo.indexOf(userTokenEndIndexStr));

		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		LogUtils.debug("AhydSysUtil", "userToken parsed : " + (userToken != null), new Object[0]);
		return userToken;
	}

	private String parseParentAccountFromUserInfo(String userinfo) {
		String parentuserAccount = null;
		try {

			parentuserAccount = userinfo.substring(
					userinfo.indexOf(parentAccountStartIndexStr)
							+ parentAccountStartIndexStr.length(),
					userinfo.indexOf(parentAccountEndIndexStr));

		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		LogUtils.debug("AhydSysUtil", "parentuserAccount : " + parentuserAccount, new Object[0]);
		return parentuserAccount;
	}

	private String parseUserAccountFromUserInfo(String userinfo) {
		String subuserAccount = null;
		try {

			subuserAccount = userinfo.substring(
					userinfo.indexOf(userStartIndexStr)
							+ userStartIndexStr.length(),
					userinfo.indexOf(userEndIndexStr));

		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		LogUtils.debug("AhydSysUtil", "subuserAccount : " + subuserAccount, new Object[0]);
		return subuserAccount;
	}

	private String parseCpCodeFromUserInfo(String userinfo) {
		String cpCode = null;
		try {

			cpCode = userinfo.substring(
					userinfo.indexOf(cpCodeStartIndexStr)
							+ cpCodeStartIndexStr.length(),
					userinfo.indexOf(cpCodeEndIndexStr));

		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		LogUtils.debug("AhydSysUtil", "cpCode : " + cpCode, new Object[0]);
		return cpCode;
	}

	public String getSubUserAccount() {
		return mSubUserAccount;
	}

	public String getParentUserAccount() {
		return mParentUserAccount;
	}

	public String getCpCode() {
		// Side effect: an empty code is replaced by the default and kept in mCpCode for later
		// calls.
		if(StringUtils.isNull(mCpCode)){
			LogUtils.debug("AhydSysUtil", "CpCode is null,use defaultCode :" +DEFAULT_CPCODE,new Object[0]);
			mCpCode = DEFAULT_CPCODE;
		}
		return mCpCode;
	}

	public boolean isSpMode() {
		// True on the home launcher, or when the cached code equals 002 ignoring case; it reads
		// mCpCode directly, so the default from getCpCode is not applied here.
		return isHome ||(StringUtils.isNotNull(mCpCode) && mCpCode.equalsIgnoreCase("002"));
	}

	public String getUserToken() {
		return mUserToken;
	}

}
