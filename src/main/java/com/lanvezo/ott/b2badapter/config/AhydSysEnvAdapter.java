/*
 * Adapts the base system environment to this operator. Before base initialization it loads the
 * account and CpCode through AhydSysUtil, and clears the stored user account and ID when either no
 * longer matches what was saved. It also lowercases the MAC for SN building, and outside SP and
 * full-system mode it returns its own SN prefix and terminal type.
 */
package com.lanvezo.ott.b2badapter.config;

import android.content.Context;

import com.lanvezo.ott.config.adapter.SysEnvAdapter;
import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.manager.config.UserConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class AhydSysEnvAdapter extends SysEnvAdapter {

	@Override
	protected void initSysEnv() {
		LogUtils.debug("AhydSysEnvAdapter", "initSysEnv", new Object[0]);
		AhydSysUtil.getInstance().initAhydSysUtil(OttContext.getInstance().getContext());
		// unified launch 和CpCode有关系。如果CpCode或用户帐号有变，clear account,必须要重新走运营商鉴权流程
		if (isCpCodeChange(OttContext.getInstance().getContext())
				||isUserAccountChange()) {
			// Reached when either check is true; isCpCodeChange is evaluated first so its
			// preference update always runs, while with || the account check runs only when the
			// CpCode is unchanged.
			UserConfig.getInstance().setUserAccount("");
			UserConfig.getInstance().setUserID("");
		}

		super.initSysEnv();

	}

	@Override
	protected String initSN(String defConfSN, String mac) {
		// mac must be non-null, since it is lowercased here before the base method sees it.
		return super.initSN(defConfSN, mac.toLowerCase());
	}

	private boolean isUserAccountChange() {
		// Only a non-empty account from AhydSysUtil can count as changed: stored "a" with loaded
		// "b" gives true, while an empty loaded account gives false.
		if (StringUtils.isNotNull(AhydSysUtil.getInstance()
				.getSubUserAccount())
				&& !AhydSysUtil
				.getInstance()
				.getSubUserAccount()
				.equals(UserConfig.getInstance().getUserAccount())) {
			return true;
		}
		return false;
	}

	private boolean isCpCodeChange(Context context) {
		boolean bCpcodeChange = false;
		if (StringUtils.isNotNull(AhydSysUtil.getInstance().getCpCode())
				&& !AhydSysUtil
				.getInstance()
				.getCpCode()
				.equals(uiutils.getPreferenceKeyValue(OttContext.getInstance().getContext(),
						"CpCode", ""))) {
			bCpcodeChange = true;
		}
		// 永远要更新到最新的cpcode
		uiutils.setPreferenceKeyValue(OttContext.getInstance().getContext(),
				"CpCode", AhydSysUtil.getInstance().getCpCode());
		return bCpcodeChange;
	}

	@Override
	protected String getInsideSNPrefix() {
		if ((!AhydSysUtil.getInstance().isSpMode() && !OttContext.getInstance().isFullSysMode())) {
			return "AHYDCP";
		}
		else {
			return super.getInsideSNPrefix();
		}
	}

	@Override
	public String getTerminalType() {
		if ((!AhydSysUtil.getInstance().isSpMode() && !OttContext.getInstance().isFullSysMode())) {
			return "AHYDCP_BESTVINSIDE";
		}
		else {
			return super.getTerminalType();
		}
	}


	@Override
	public String getCpCode() {
		return AhydSysUtil.getInstance().getCpCode();
	}

	@Override
	public String getConfigSwitch() {
		return "0";

	}

}
