/*
 * Registration presenter that inflates the account-and-password layout instead of the plain
 * account layout. Error messages and the dialog content go to that view. The constructor stores
 * the callback, takes the UI activity from GuideManager and builds the FullDialog before calling
 * initView, because initView inflates through mAcContext.
 */
package com.lanvezo.ott.guide.presenter;

import android.view.LayoutInflater;
import android.view.View;

import com.lanvezo.ott.guide.GuideManager;
import com.lanvezo.ott.guide.R;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.utils.FullDialog;
import com.lanvezo.ott.guide.view.RegAccountPasswordView;
import com.lanvezo.ott.utils.LogUtils;

public class RegAccountAndPasswordPresenter extends RegAccountPresenter {

	protected RegAccountPasswordView mRegAccountPasswordView = null;

	public RegAccountAndPasswordPresenter(GuideStateCallback guideStateCallback) {

		mGuideStateCallback = guideStateCallback;

		mAcContext = GuideManager.getInstance().getUIContext();

		mDialog = new FullDialog(mAcContext);

		// initView is overridden, so this fills mRegAccountPasswordView and the inherited
		// mRegAccountView stays null. The overrides of setErrorMsg and getOperUiView keep the base
		// code from reaching that null view.
		initView();

	}

	@Override
	protected void initView() {
		LogUtils.debug(RegAccountAndPasswordPresenter.class.getSimpleName(), "RegAccountAndPasswordPresenter init",
				new Object[0]);

		LayoutInflater inflater = mAcContext.getLayoutInflater();
		mRegAccountPasswordView = (RegAccountPasswordView) inflater.inflate(R.layout.fragment_reg_account_and_password,
				null);

	}

	@Override
	public void setErrorMsg(String errmsg) {
		mRegAccountPasswordView.setErrorMsg(errmsg);

	}

	@Override
	protected View getOperUiView() {
		return mRegAccountPasswordView;
	}
}
