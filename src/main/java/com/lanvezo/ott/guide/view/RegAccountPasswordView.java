/*
 * A frame layout holding an account-and-password registration form; its child views are looked up
 * once after inflation, and the hosting screen then drives them. Setters pass text, images,
 * visibility and click listeners to those children, and getters read the typed account and
 * password. Each method that touches a child, except setErrorMsg, first checks it for null and
 * quietly does nothing when the layout lacks it.
 */
package com.lanvezo.ott.guide.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class RegAccountPasswordView extends FrameLayout {
	private TextView mAccountTitleTextView = null;
	private View mBtnOpen = null;
	private EditText mEdtAccount = null;
	private EditText mEdtPassword = null;
	private TextView mTxtErrMsg = null;
	private ImageView mImgRegSPLogo = null;
	private View mBtnNetSet = null;
	private View mllPwd;
	
	public RegAccountPasswordView(Context context) {
		super(context);
	}
	
	public RegAccountPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
 
	public RegAccountPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Children exist only once inflation has finished, so the lookups run here; until then
		// every field is null and the guarded methods do nothing.
		initview();
	}

	void initview() {		
		mAccountTitleTextView = (TextView) findViewById(R.id.account_title_textview);
		
		mBtnOpen = findViewById(R.id.btn_reg_open);
		
		mEdtAccount = (EditText) findViewById(R.id.edt_reg_account);
		
		mEdtPassword = (EditText) findViewById(R.id.edt_reg_password);
		
		mllPwd = findViewById(R.id.ll_pwd);
		
		mBtnNetSet = findViewById(R.id.btn_reg_network_set);
		
		mTxtErrMsg = (TextView) findViewById(R.id.txt_reg_errmsg);
		
		mImgRegSPLogo = (ImageView) findViewById(R.id.img_spreg_logo);
		
		if (mEdtAccount != null){
			// setRawInputType brings up a number keyboard without changing how the entered text is
			// displayed.
			mEdtAccount.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}
	
	public void setRegLogo(int resid){
		if (mImgRegSPLogo != null){
			mImgRegSPLogo.setImageResource(resid);
		}
	}
	
	public void setBestvLogo(int resid){
	}
	
	public void setErrorMsg(String strmsg){
		// This setter has no null check, so the layout must contain txt_reg_errmsg or this call
		// throws.
		mTxtErrMsg.setText(strmsg);
	}
	
	/**
	 * Returns the empty string rather than null when the account field is absent; getPassword
	 * below does the same for the password field.
	 */
	public String getAccount(){
		if (mEdtAccount != null){
			return mEdtAccount.getText().toString();
		}
		
		return "";
	}
	
	public void setRegOncliklistener(OnClickListener onClickListener){
		if (mBtnOpen != null){
			mBtnOpen.setOnClickListener(onClickListener);
		}
	}
	
	public String getPassword(){
		if (mEdtPassword != null){
			return mEdtPassword.getText().toString();
		}
		
		return "";
	}
	
	/**
	 * The listener goes to the network-settings button (btn_reg_network_set), not to the password
	 * field.
	 */
	public void setRegPasswordOncliklistener(OnClickListener onClickListener){
		if (mBtnNetSet != null){
			mBtnNetSet.setOnClickListener(onClickListener);
		}
	}
	
	public void setAccountTitle(String title){
		if(mAccountTitleTextView != null){
			mAccountTitleTextView.setText(title);
		}
	}
	
	public void setRegPasswordOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
	}
	
	public void setNetBtnViewVisibility(int visibility){
		if(mBtnNetSet != null){
			mBtnNetSet.setVisibility(visibility);
		}
	}
	
	/**
	 * Shows or hides the whole ll_pwd row rather than only the password edit text.
	 */
	public void setPasswordViewVisibility(int visibility){
		if(mllPwd != null){
			mllPwd.setVisibility(visibility);
		}
	}
}
