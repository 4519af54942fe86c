/*
 * Drives a registration screen shown inside a full-screen FullDialog. The activity, dialog and
 * callback fields must be set before initView runs, as the subclass constructor does. showOperUI
 * places the view from getOperUiView into the dialog, and hideOperUI dismisses it and drops the
 * dialog. Loading goes through the shared DialogUtils progress dialog. buildFailMsg turns a failed
 * result into a user message, using a mapped message from ErrCodeProxy first and a formatted
 * error-code text otherwise.
 */
package com.lanvezo.ott.guide.presenter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.R;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.utils.FullDialog;
import com.lanvezo.ott.guide.view.RegAccountView;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.err.ErrCodeProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Locale;

public class RegAccountPresenter {

	protected RegAccountView mRegAccountView = null;

	protected FullDialog mDialog = null;
	protected GuideStateCallback mGuideStateCallback = null;

	protected ViewGroup mRootView = null;
	protected Activity mAcContext = null;

	/**
	 * 初始化界面
	 */
	protected void initView() {
		LogUtils.debug(RegAccountPresenter.class.getSimpleName(), "RegAccountPresenter init", new Object[0]);

		// Inflating needs mAcContext, so calling this before the activity is set throws a
		// NullPointerException.
		LayoutInflater inflater = mAcContext.getLayoutInflater();
		mRegAccountView = (RegAccountView) inflater.inflate(R.layout.fragment_reg_account, null);

	}

	public void setErrorMsg(String errmsg) {
		mRegAccountView.setErrorMsg(errmsg);

	}

	public void showLoadingDlg() {
		DialogUtils.getInstance().showProgressDlg(mAcContext);
	}

	public void hideLoadingDlg() {
		DialogUtils.getInstance().cancelProgressDialog();
	}

	protected View getOperUiView() {
		return mRegAccountView;
	}

	public void showOperUI() {
		LogUtils.debug(RegAccountPresenter.class.getSimpleName(), "mDialog call Show", new Object[0]);
		// The check skips a dialog that is already visible, and after hideOperUI the dialog is
		// null, so nothing happens.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
			// Clearing these flags lets the dialog window take focus and the soft keyboard, which
			// input views need. The input mode resizes the layout for the keyboard and keeps the
			// keyboard hidden at first.
			mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mDialog.setCancelable(false);
			// The content view is set after show and setup, and only when the dialog was not
			// already showing.
			mDialog.setContentView(getOperUiView());
		}

	}

	public void hideOperUI() {
		LogUtils.debug(RegAccountPresenter.class.getSimpleName(), "mDialog call hide", new Object[0]);
		if (mDialog != null && mDialog.isShowing()) {
			LogUtils.debug(RegAccountPresenter.class.getSimpleName(), "mDialog dismiss", new Object[0]);
			mDialog.dismiss();
		}
		// After this the presenter cannot show its UI again, since showOperUI needs a non-null
		// dialog.
		mDialog = null;

	}

	protected String buildFailMsg(BesTVResult result) {
		String errMsg = "";
		int errCode = result.getResultCode();
		errMsg = result.getResultMsg();

		// Keeps the last four digits of the absolute code after zero-padding to six. For example,
		// -12345 becomes "012345" and then "2345", and 7 becomes "000007" and then "0007". Codes
		// with more than six digits keep more, so 1234567 gives "34567".
		String fmtErrCode = String.format(Locale.getDefault(), "%06d", Math.abs(errCode)).substring(2);
		String msg = getErrMappingMsg(fmtErrCode);
		// An empty mapping result leads to the default text built from the result's own message.
		if (StringUtils.isNull(msg)) {
			msg = getDefErrMsg(mAcContext.getApplicationContext().getResources(), errCode, fmtErrCode, errMsg);
		}

		return msg;
	}

	private String getDefErrMsg(Resources resources, int errCode, String fmtErrCode, String errMsg) {
		// 错误码XXXX错误描述修改规则：
		// 【错误码】：XXXX:提示信息。
		String errCodePrefix = StringUtils.safeString(ConfigProxy.getInstance().getLocalConfig().getErrCodePrefix());
		// Builds the error_code resource text, then the configured prefix, the four-digit code, a
		// full-width comma and a space, and then the result message.
		String defErrMsg = resources.getString(R.string.error_code) + errCodePrefix + fmtErrCode + "， " + errMsg;

		LogUtils.debug(RegAccountPresenter.class.getSimpleName(), "getErrMappingMsg(" + errCode + ", " + fmtErrCode
				+ ") return " + defErrMsg, new Object[0]);

		return defErrMsg;
	}

	private String getErrMappingMsg(String errCode) {

		String ret = "";

		ErrMappingInfo info = ErrCodeProxy.getInstance().getErrMappingInfo(errCode);
		// A mapping counts only when both MappingCode and Message pass StringUtils.isNotNull.
		// Otherwise "" is returned and buildFailMsg falls back to the default text.
		if (info != null && StringUtils.isNotNull(info.MappingCode) && StringUtils.isNotNull(info.Message)) {
			ret = StringUtils.safeString(info.Message);
		}

		LogUtils.debug(RegAccountPresenter.class.getSimpleName(), "getErrMappingMsg(" + errCode + ") return " + ret,
				new Object[0]);

		return ret;
	}

}
