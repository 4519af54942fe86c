/*
 * Presenter contract for the account screen: attach click and focus listeners, react to service
 * messages and hide the loading dialog.
 */
package com.lanvezo.guide.Presenter;

import android.view.View;

import com.lanvezo.guide.ServiceManger.BesTVMessage;

public interface IRegAccountPresenter {
	void setRegAccountOncliklistener(View.OnClickListener listener);
	void setOnRegAccountFocusChangeListener(View.OnFocusChangeListener listener);
	public boolean handleMessage(BesTVMessage msg);
	public void hideLoadingDlg();
}
