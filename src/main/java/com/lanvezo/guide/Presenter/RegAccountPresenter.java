/*
 * Drives the account-entry screen. A click on the view's button checks the typed account, shows a
 * waiting dialog and starts an asynchronous open through the shared service manager. The result
 * arrives later as messages passed to handleMessage, which hides the dialog and, for the failure
 * IDs, writes an error into the view. The activity is held weakly, so steps that need it stop
 * early once it is gone.
 */
package com.lanvezo.guide.Presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvezo.guide.BesTVRegAccountActivity;
import com.lanvezo.guide.GuideHandler;
import com.lanvezo.guide.R;
import com.lanvezo.guide.ServiceManger.BesTVMessage;
import com.lanvezo.guide.ServiceManger.BesTVServiceManger;
import com.lanvezo.guide.ServiceManger.OpenParam;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.guide.internet.ZyWaitingDlg;
import com.lanvezo.guide.viewinterface.IRegAccountView;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

public class RegAccountPresenter implements IRegAccountPresenter {
	protected IRegAccountView mRegAccountView = null;
	protected WeakReference<BesTVRegAccountActivity> mActivity =null;
	protected BesTVServiceManger mServiceMgr = null;
	private ZyWaitingDlg mZyWaitingDlg = null; 
	
	public RegAccountPresenter(){
		
	}
	
	/**
	 * A null activity makes this return at once and leaves every field null. The dialog is built
	 * in initViews before the click listener is attached, so it exists before any click can show
	 * it.
	 */
	public RegAccountPresenter(BesTVRegAccountActivity activity,IRegAccountView regAccountView){
		if(activity == null) return;
		mActivity = new WeakReference<BesTVRegAccountActivity>(activity);		
		mRegAccountView = regAccountView;
		mServiceMgr = GuideHandler.getInstance().getServiceManger();
		
		initViews(activity);
		initOnclicklistener();	
	}

	@Override
	public void setRegAccountOncliklistener(View.OnClickListener onClickListener) {
		mRegAccountView.setRegOncliklistener(onClickListener);
	}
	
	public void setErrorMsg(String msg){
		mRegAccountView.setErrorMsg(msg);
	}
	
	/**
	 * Runs on each click. The error line is cleared first. An empty account, or one whose length
	 * differs from the OEM limit, gets a message and no request. For example, a limit of 8 and a
	 * 7-character account shows the prefix text + "8" + the suffix text. A limit of 0 or below
	 * turns the length check off.
	 */
	protected void open(){
		BesTVRegAccountActivity activity =  mActivity.get();
		if(activity == null){
			return;
		}
		
		Context context = activity.getApplicationContext();
		
		if(mRegAccountView != null)	{
			String account = mRegAccountView.getAccount();
			mRegAccountView.setErrorMsg("");
			
			if(TextUtils.isEmpty(account)) {
				mRegAccountView.setErrorMsg(context.getString(R.string.reg_style1_err_open_empty_account));
			} else {
				int accountLimitedLen = OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getUserAccountLimitedLen();
				if(accountLimitedLen > 0 && accountLimitedLen != account.length()) {
					String errMsg = context.getString(R.string.reg_style1_err_open_invalid_account_pre);
					errMsg += accountLimitedLen;
					errMsg += context.getString(R.string.reg_style1_err_open_invalid_account_suf);
					mRegAccountView.setErrorMsg(errMsg);
				} else {
					showLoadingDlg();
					OpenParam param = new OpenParam();
					param.setUserAccount(account);
					param.setContext(activity);
					param.setTimeout(30000);
					// Records the account with the service manager before the asynchronous open
					// starts.
					mServiceMgr.updateInputAccount(account, "");
					mServiceMgr.openExAsync(param);
				}
			}
		}
	}
	
	/**
	 * The shown error is the fail text followed by the service's response message in parentheses.
	 */
	protected void openFail(BesTVMessage msg) {
		BesTVRegAccountActivity activity =  mActivity.get();
		if(activity == null){
			return;
		}
		
		String errMsg = activity.getString(R.string.reg_style1_err_open_fail);
		errMsg += "(" + GuideHandler.getInstance().getResponseMsg(activity.getApplicationContext().getResources(), msg) + ")";
		setErrorMsg(errMsg);
	}

	@Override
	public void setOnRegAccountFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
		
	}
	
	
	/**
	 * Every click on the view's registration button runs open().
	 */
	protected void initOnclicklistener(){
		setRegAccountOncliklistener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				open();
			}	
		});
	}
	
	protected void initViews(Activity activity){
		mZyWaitingDlg = new ZyWaitingDlg(activity, null);
	}

	/**
	 * Only the failure group returns true. The other listed IDs close the dialog but still report
	 * the message as not dealt with, and unlisted IDs change nothing.
	 */
	@Override
	public boolean handleMessage(BesTVMessage msg) {
		boolean isDeal = false;
		LogUtils.debug("RegAccountPresenter", "enter handleMessage. MsgID=" + msg.getID(), new Object[0]);

		switch(msg.getID()){
			// only close the waiting dialog
			case 48:
			case 51:
			case 160:
			case 161:
			case 162:
			case 208:
			case 211:
				hideLoadingDlg();
				break;
				
			// open failed: close the dialog and show the error
			case 49:
			case 50:
			case 209:
			case 210:
				hideLoadingDlg();
				openFail(msg);
				isDeal = true;
				break;
				
			default:
				break;
		}
		
		LogUtils.debug("RegAccountPresenter", "leave handleMessage. isDeal = " + isDeal , new Object[0]);
		return isDeal;
	}
	
	/**
	 * Both dialog helpers do nothing when the dialog was never created, as with the no-argument
	 * constructor.
	 */
	public void showLoadingDlg(){
		if(mZyWaitingDlg != null){
			mZyWaitingDlg.showDiaLog();
		}
	}
	
	public void hideLoadingDlg(){
		if(mZyWaitingDlg != null){
			mZyWaitingDlg.Hide();
		}
	}
}
