/*
 * Holds the per-project settings of the boot guide: drawable, animation and style resource IDs,
 * the registration screen target, which operator steps to run, and checks that map server result
 * codes to guide actions. The constructor calls the overridable loadOptions, which reads the OEM
 * flag bits and the pre-launcher action from the local config. If loading throws, the error is
 * printed and swallowed, so the object is still built with its default values. Most fields are
 * protected so that a subclass, such as one chosen through OemOptionsBuilder, can change them.
 */
package com.lanvezo.guide.env;

import android.text.TextUtils;

import com.lanvezo.guide.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

/**
 * 开机向导定制差异化
 * 用于定制不同项目的display内容
 */
public class OEMOptions {
	
	/**
	 * Bit mask read from the local config in loadOptions; bit 1 drives needOperOpen and bit 0
	 * drives needOperLogin.
	 */
	protected long targetOEMFlag = 0;
	
	protected int loadingAnimID = R.anim.red_load;
	
	/**
	 * 向导界面背景
	 */
	private int guideBGID = R.drawable.loading_bg_common;
	
	/**
	 * 开机向导界面错误的时候的背景
	 */
	private int guideErrBGID = R.drawable.online_video_background;
	
	/**
	 * 文本资源ID
	 */
	protected int guideStatusStrStyleID= R.style.text_style_4;
	/**
	 * 注册屏幕Activity
	 */
	protected Class<?> regClass = null;
	/**
	 * 注册屏幕Activity action
	 */
	protected String mRegActivityAction = null;
	
	/**
	 * 是否在注册界面完成Oper开机
	 */
	protected boolean doOperOpenInRegUI = false;
	
	/**
	 * 注册屏幕LOGO
	 */
	private int regSPLogo = R.drawable.guide_bestv_logo;
	
	/**
	 * logo, -1表示使用默认
	 */
	private int bestvLogoId = -1;
	
	/**
	 * 是否需要进行Oper开机
	 */
	protected boolean needOperOpen = false;
	
	/**
	 * 是否需要进行Oper登录
	 */
	protected boolean needOperLogin = false;
	
	
	/**
	 * Both stay at -1 in this class, since nothing here assigns them, so any other value has to
	 * come from a subclass.
	 */
	protected int userAccountLimitedLen = -1;
	protected int userPwdLimitedLen = -1;
	
	/**
	 * Filled in loadOptions from getApkActionBeforeLauncher and returned unchanged by
	 * getFirstApkAction.
	 */
	protected String firstApkAction = null;
	
	/**
	 * 用户名无效的 错误码
	 */
	protected Integer errUserAccountInvalid = null;
	/**
	 * 密码错误的 错误码
	 */
	protected Integer errPwd = null;
	
	
	private int guideWaitDialogStyleID= R.style.guide_dialog;
	
	protected boolean needGetOperUserAccount = false;
	
	/**
	 * 是否显示具体的状态信息
	 */
	private boolean showStatusInfo =  true;
	
	protected boolean needInputPwd = true;
	
	/**
	 * The catch covers any failure of the config proxies, so callers always get an object,
	 * possibly with only the defaults set. Because loadOptions is virtual, a subclass override
	 * runs here, before that subclass's own field initializers.
	 */
	public OEMOptions(){
		try {
			loadOptions();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Worked example: a flag of 3 sets both needOperOpen and needOperLogin, 2 sets only
	 * needOperOpen, and 0 leaves both false.
	 */
	protected void loadOptions(){
		targetOEMFlag = ConfigProxy.getInstance().getLocalConfig().getTargetOEMFlag();
		firstApkAction = ConfigProxy.getInstance().getLocalConfig().getApkActionBeforeLauncher();
		LogUtils.debug("OEMOptions", "targetOEM = "+ConfigProxy.getInstance().getLocalConfig().getTargetOEM());
		needOperOpen = ((targetOEMFlag & 2L)>0);
		needOperLogin = ((targetOEMFlag & 1L)>0);
	}
	
	public int getLoadingAnimID() {
		return loadingAnimID;
	}
	
	/**
	 * True only when there is neither a class nor an action; an empty action string counts as no
	 * action.
	 */
	public boolean isRegActivityIsNull(){
		return ((regClass == null) && TextUtils.isEmpty(mRegActivityAction));
	}
	
	
	public Class<?> getRegClass() {
		return regClass;
	}
	
	public String getRegActivityAction(){
		return mRegActivityAction;
	}
	
	public int getRegSPLogo(){
		return regSPLogo;
	}

	/**
	 * Logs the value on every call, not only the first.
	 */
	public boolean isDoOperOpenInRegUI() {
		LogUtils.debug("OEMOptions", "doOperOpenInRegUI = " + doOperOpenInRegUI);
		return doOperOpenInRegUI;
	}

	public int getGuideBGID() {
		return guideBGID;
	}

	public int getGuideStatusStrStyleID() {
		return guideStatusStrStyleID;
	}

	public boolean isNeedOperOpen() {
		return needOperOpen;
	}

	public boolean isNeedOperLogin() {
		return needOperLogin;
	}
	
	
	/**
	 * Only result code -2000 returns true, whatever the OEM.
	 */
	public boolean isNeedChangeDevice(int resultCode){
		boolean ret = false;
		if (-2000 == resultCode){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * -3000 counts only when OemUtils.isShdx() is true; for any other OEM the method returns
	 * false.
	 */
	public boolean isNeedReset(int resultCode){
		boolean ret = false;
		if (OemUtils.isShdx()
				&& -3000 == resultCode){
			ret = true;
		}
		return ret;
	}

	public int getBestvLogoId() {
		return bestvLogoId;
	}

	public int getUserAccountLimitedLen() {
		return userAccountLimitedLen;
	}

	public int getUserPwdLimitedLen() {
		return userPwdLimitedLen;
	}

	public String getFirstApkAction() {
		return firstApkAction;
	}

	/**
	 * A null error code turns the check off; the null test must come first because the comparison
	 * unboxes the Integer.
	 */
	public boolean isUserAccountInvalid(int resultCode){
		boolean ret = false;
		if (errUserAccountInvalid != null
				&& resultCode == errUserAccountInvalid){
			ret = true;
		}
		return ret;
	}
	
	public boolean isPwdError(int resultCode){
		boolean ret = false;
		if (errPwd != null
				&& resultCode == errPwd){
			ret = true;
		}
		return ret;
	}

	public boolean isShowStatusInfo() {
		return showStatusInfo;
	}

	public boolean isNeedGetOperUserAccount() {
		return needGetOperUserAccount;
	}
	
	/**
	 * A first run means AuthenProxy reports that OSS is not yet opened. It also requires an Ahdx
	 * build that is not inside-lite.
	 */
	public boolean isAhdxFirstRun(){
		boolean firstRun = !AuthenProxy.getInstance().isOssOpened();
		return (OemUtils.isAhdx()
				&& !OemUtils.isInsideLite()
				&& firstRun);
	}
	
	/**
	 * Returns false only for an inside-lite build that is not Shdx.
	 */
	public boolean canGotoOffline(){
		return (!OemUtils.isInsideLite() || OemUtils.isShdx());
	}
	
}
