/*
 * Runs the operator open, login and device-change steps for this adapter, in place of the base
 * service. The constructor switches in AhydAuthen and AhydOperAuthen. The build*Param methods fill
 * a request object for one numbered server slot. Each do* method tries slots 1 to 5, or 1 to 3 for
 * a device change, until one returns code 0. The after* methods then copy the returned addresses,
 * serial number and account into mAuthConfig and mark the state flags in mDC. beforeOpen and
 * beforeLogin copy the current accounts into the AhydAuthen singleton so its append methods can
 * send them.
 */
package com.lanvezo.ott.b2badapter.authen;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.impl.AuthenServiceImpl;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AhydAuthenServiceImpl extends AuthenServiceImpl {

	private static final String TAG = "AhydAuthenServiceImpl";
	/**
	 * Appended to the returned AAA addresses in the after* methods, and to an operator server
	 * address for a device change; OPERATOR_OPEN_SERVICE itself is not read here.
	 */
	protected final String OPERATOR_OPEN_SERVICE = "/OttService/Open";
	protected final String OPERATOR_LOGIN_SERVICE = "/OttService/Login";
	protected final String OPERATOR_CHANGE_SERVICE = "/OttService/ReplaceDevice";
	/**
	 * Replaces the last two path segments of the configured open URL when a phone number is
	 * supplied; see buildCheckUserUrl.
	 */
	private final String CHECK_USER_INTERFACE = "/AhydService/CheckUser";

	public AhydAuthenServiceImpl() {
		super();
		//set our own Authen.
		mBesTVAuthen = AhydAuthen.getInstance();
		mOperAuthen = AhydOperAuthen.getInstance();
	}
	
	/**
	 * Uses the configured sub account, or the device serial number from getSN when that is empty,
	 * so this is empty only if both are empty.
	 */
	private String getSubUserAccount(){
		String subsueraccount = AhydSysUtil.getInstance().getSubUserAccount();
		if(StringUtils.isNull(subsueraccount)){
			subsueraccount = getSN();
		}
		LogUtils.debug(TAG, "subsueraccount : "+subsueraccount);
		return subsueraccount;
	}
	
	private String getParentUserAccount(){		
		return AhydSysUtil.getInstance().getParentUserAccount();
	}
	
	@Override
	protected String getCpCode() {
		return AhydSysUtil.getInstance().getCpCode();
	}

	/**
	 * The one-based index maps to slot index - 1 of the configured open URLs.
	 */
	@Override
	public Object buildOperOpenParam(int index, Object p) {
		AhydOperAuthenParam param = new AhydOperAuthenParam();
		OpenParam inparam = (OpenParam)p;
		// With a mobile number, the request goes to the check-user endpoint and carries the phone
		// number, with getAddress used as PhoneCode. Without one, it goes to the configured open
		// URL as it is.
		if(inparam != null && StringUtils.isNotNull(inparam.getMobileNumber())){
			param.PhoneNumber = inparam.getMobileNumber();
			param.PhoneCode = inparam.getAddress();
			param.url = buildCheckUserUrl(mAuthConfig.getOperOpenUrl(index - 1));
		}else{
			param.url = StringUtils.safeString(mAuthConfig.getOperOpenUrl(index - 1));
		}
		
		param.sn = StringUtils.safeString(getSN());
		param.ParentUserAccount = StringUtils.safeString(getParentUserAccount());
		param.SubUserAccount = StringUtils.safeString(getSubUserAccount());
		param.CpCode = StringUtils.safeString(getCpCode());
		return param;
	}

	private String buildCheckUserUrl(String openurl) {
		
		String ret = "";		
		if(StringUtils.isNull(openurl)){
			return ret;
		}
		
		try{
			LogUtils.debug(TAG,"BeforebuildCheckUserUrl : "+openurl);
			StringBuilder url = new StringBuilder();
			String baseurl = openurl.substring(0,openurl.lastIndexOf("/"));
			baseurl = baseurl.substring(0,baseurl.lastIndexOf("/"));
			url.append(baseurl);
			url.append(CHECK_USER_INTERFACE);
			
			LogUtils.debug(TAG,"buildCheckUserUrl : "+url.toString());
			ret = url.toString();
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * The request is the same as for open, minus the phone fields, and is aimed at login URL slot
	 * index - 1.
	 */
	@Override
	public Object buildOperLoginParam(int index, Object p) {
		AhydOperAuthenParam param = new AhydOperAuthenParam();
		// Initialize the test machine serial number.
		param.sn = StringUtils.safeString(getSN());
		param.url = StringUtils.safeString(mAuthConfig.getOperLoginUrl(index - 1));
		param.SubUserAccount = StringUtils.safeString(getSubUserAccount());
		param.ParentUserAccount = StringUtils.safeString(getParentUserAccount());
		param.CpCode = StringUtils.safeString(getCpCode());
		return param;
	}
		
	
	
	/**
	 * The new serial number is this device's, and the old one and the account come from the stored
	 * binding. The URL is operator server slot index - 1 with the replace-device path added, or
	 * empty if the slot is unset.
	 */
	@Override
	public Object buildChangeDeviceParam(int index, Object p) {
		AhydOperAuthenChangeParam param = new AhydOperAuthenChangeParam();
		// Initialize the test machine serial number.
		param.newSN = StringUtils.safeString(getSN());
		param.oldSN = mAuthConfig.getUserBindSN();
		param.userAccount = mAuthConfig.getUserAccount();
		String url = StringUtils.safeString(mAuthConfig.getOperSvr(index - 1));
		if(StringUtils.isNotNull(url)){
			url  = url + OPERATOR_CHANGE_SERVICE;
		}
		param.url = url;
		return param;
	}
	
	/*
	 * (Non-Javadoc)
	 * <p> Function: beforeOpen </p>
	 * <p> Description: Pre-processing before calling servlet </p>
	 * 
	 * @param param
	 * @return
	 * @see com.lanvezo.ott.manager.authen.impl.AuthenServiceImpl#beforeOpen(java.lang.Object)
	 */
	@Override
	public Object beforeOpen(Object param) {
		LogUtils.debug(TAG,"beforeOpen");
		OpenParam inParam = null;
		// A null argument is replaced by an empty OpenParam, so the account check below always has
		// an object.
		if (param == null) {
			inParam = new OpenParam();
		}else{
			inParam = (OpenParam) param;
		}
		// Stored credentials are used only when the caller gave no account; a caller-supplied
		// account keeps its own password.
		if (StringUtils.isNull(inParam.getUserAccount())) {
			inParam.setUserAccount(mAuthConfig.getUserAccount());
			inParam.setUserPassword(mAuthConfig.getUserPwd());
		}
		
		((AhydAuthen) AhydAuthen.getInstance()).setSubUserAccount(getSubUserAccount());
		((AhydAuthen) AhydAuthen.getInstance()).setParentUserAccount(getParentUserAccount());		
		
		// The caller's object is changed in place and returned, not copied.
		return inParam;
	}
	
	/*
	 * (Non-Javadoc)
	 * <p> Function: beforeLogin </p>
	 * <p> Description: Pre-processing before calling servlet </p>
	 * 
	 * @param param
	 * @return
	 * @see com.lanvezo.ott.manager.authen.impl.AuthenServiceImpl#beforeLogin(java.lang.Object)
	 */
	
	@Override
	public Object beforeLogin(Object param) {
		((AhydAuthen) AhydAuthen.getInstance()).setSubUserAccount(getSubUserAccount());
		((AhydAuthen) AhydAuthen.getInstance()).setParentUserAccount(getParentUserAccount());		
		return super.beforeLogin(param);
	}
	
	
	@Override
	public BesTVResult doOperOpen(Object param, int timeout) {

		LogUtils.debug(TAG, "doOperOpen");
		BesTVResult ret = new BesTVResult();
		ret.setHttpCanNotConnectReturn();

		// Slots 1 to 5 are tried in order. An empty URL is skipped, and a URL that already failed
		// is not called again, so duplicates across slots cost only one request. The result of the
		// last request made is returned, or "cannot connect" if none was made.
		int i = 1;
		mFailList.clear();
		while (true) {
			AhydOperAuthenParam data = (AhydOperAuthenParam) buildOperOpenParam(i, param);
			String url = ((AhydOperAuthenParam) data).url;

			if (url.length() > 0) {
				if (mFailList.in(url)) {
					
				} else {

					ret = mOperAuthen.open(data, timeout);

					// The first code 0 ends the search; mFailList is cleared on the way out so the
					// next call starts fresh.
					if (ret.getRetCode() == 0) {
						break;
					}
					LogUtils.debug(TAG, "operator open failed, try again");
					mFailList.add(url);
				}
			} else {
				if (-1 == ret.getRetCode())
					ret.setHttpCanNotConnectReturn();
			}
			i++;
			if (i >= 6) {
				break;
			}
		} // while (true)
		mFailList.clear();

		return ret;

	}

	@Override
	public void afterOperOpen(BesTVResult result, Object param) {
		int retCode = result.getRetCode();
		AhydOperAuthenRet ret = (AhydOperAuthenRet) result.getResultObj();

		// On success, the login addresses are the two AAA addresses with "/OttService/Login"
		// added; the open addresses, bound serial number and account are stored, and the operator
		// is marked opened.
		if (retCode == 0) {
			mAuthConfig.setOperBaseAddress(ret.getAAAAddress(), ret.getAAAAddress2(), "");
			mAuthConfig.setOperLoginAddress(ret.getAAAAddress() + OPERATOR_LOGIN_SERVICE,
					ret.getAAAAddress2() + OPERATOR_LOGIN_SERVICE, "", true);

			mAuthConfig.setOssOpenAddress(ret.getBesTVOpenAddress(), ret.getBesTVOpenAddress2(), "");

			mAuthConfig.setUserBindSN(ret.getSN());

			mAuthConfig.setUserAccount(ret.getUserAccount(), "");
			mDC.setOperOpened(true);

		} else if (-98 == retCode) // sn change
		{
			if (ret != null) {
				if (StringUtils.isNotNull(ret.getSN())) {
					mAuthConfig.setUserBindSN(ret.getSN());
				}
				if (StringUtils.isNotNull(ret.getUserAccount())) {
					mAuthConfig.setUserAccount(ret.getUserAccount(), "");
				}
			}
			LogUtils.debug(TAG, "operator open fail, result code is " + retCode);

		} else {
			LogUtils.debug(TAG, "operator open fail, result code is " + retCode);
		}
	}

	@Override
	public BesTVResult doOperLogin(Object param, int timeout) {

		BesTVResult ret = new BesTVResult();
		ret.setHttpCanNotConnectReturn();

		// The slot loop here matches doOperOpen, but with login URLs and mOperAuthen.login.
		int i = 1;
		mFailList.clear();
		while (true) {

			AhydOperAuthenParam data = (AhydOperAuthenParam) buildOperLoginParam(i, param);
			String url = ((AhydOperAuthenParam) data).url;

			if (url.length() > 0) {

				if (mFailList.in(url)) {

				} else {
					ret = mOperAuthen.login(data, timeout);

					if (ret.getRetCode() == 0) {
						break;
					}
					LogUtils.debug(TAG, "operator login failed, try again");
					mFailList.add(url);
				}
			} else {
				if (-1 == ret.getRetCode())
					ret.setHttpCanNotConnectReturn();
			}
			i++;
			if (i >= 6) {
				break;
			}
		}

		mFailList.clear();

		return ret;

	}

	@Override
	public void afterOperLogin(BesTVResult result, Object param) {
		int retCode = result.getRetCode();

		if (retCode == 0) {
			// A missing or wrong result object throws here and is only printed, so the operator
			// stays unmarked as logged in. Null addresses are stored as empty strings, yet
			// concatenation would add "null" to the login paths.
			try {
				AhydOperAuthenRet resultData = (AhydOperAuthenRet) result.getResultObj();
				mAuthConfig.setOperBaseAddress(StringUtils.safeString(resultData.getAAAAddress()),
						StringUtils.safeString(resultData.getAAAAddress2()), "");

				mAuthConfig.setOperLoginAddress(resultData.getAAAAddress() + OPERATOR_LOGIN_SERVICE,
						resultData.getAAAAddress2() + OPERATOR_LOGIN_SERVICE, "", false);
				mAuthConfig.setUserBindSN(StringUtils.safeString(resultData.getSN()));
				mDC.setOperLogined(true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.debug(TAG, "operator login fail, result code is " + retCode);
		}

	}

	@Override
	public BesTVResult doChangeDevice(Object param, int timeout) {
		BesTVResult ret = new BesTVResult();
		ret.setHttpCanNotConnectReturn();

		// The same slot search runs, but only slots 1 to 3 are tried, since the loop stops once i
		// reaches 4.
		int i = 1;
		mFailList.clear();

		while (true) {
			AhydOperAuthenChangeParam data = (AhydOperAuthenChangeParam) buildChangeDeviceParam(i, param);
			String url = ((AhydOperAuthenChangeParam) data).url;

			if (url.length() > 0) {

				if (mFailList.in(url)) {

				} else {
					ret = mOperAuthen.change(data, timeout);

					if (ret.getRetCode() == 0) {
						break;
					}
					LogUtils.debug(TAG, "operator login failed, try again");
					mFailList.add(url);
				}
			} else {
				if (-1 == ret.getRetCode())
					ret.setHttpCanNotConnectReturn();
			}
			i++;
			if (i >= 4) {
				break;
			}

		}

		mFailList.clear();

		return ret;

	}

	@Override
	public void afterChangeDevice(BesTVResult result, Object param) {
		int retCode = result.getRetCode();

		// Only the new bound serial number is saved. The stored account and addresses are left as
		// they were.
		if (retCode == 0) // sn change
		{
			AhydOperAuthenRet resultData = (AhydOperAuthenRet) result.getResultObj();
			mAuthConfig.setUserBindSN(resultData.getSN());
		} else {
			LogUtils.debug(TAG, "operator login fail, result code is " + retCode);
		}
	}

}
