/*
 * A frame layout holding an account-only registration form. After inflation it finds its open
 * button, account field, error text and two logo images, makes the account field numeric and gives
 * it focus. The hosting screen then sets the logos, the error text and the open-button listener,
 * and reads the typed account.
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

public class RegAccountView extends FrameLayout {
	private View mBtnOpen = null;
	private EditText mEdtAccount = null;
	private TextView mTxtErrMsg = null;
	private ImageView mImgRegSPLogo = null;
	private ImageView mImgBestvLogo = null;
	
	public RegAccountView(Context context) {
		super(context);
	}
	
	public RegAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
 
	public RegAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	void initview() {
		
		// The button and account field are used without null checks, here and in getAccount and
		// setRegOncliklistener, so the layout must contain btn_reg_open and edt_reg_account or
		// inflation throws.
		mBtnOpen = findViewById(R.id.btn_reg_open);
		mBtnOpen.setFocusable(true);
		
		mEdtAccount = (EditText) findViewById(R.id.edt_reg_account);
		mEdtAccount.setFocusable(true);
		
		mTxtErrMsg = (TextView) findViewById(R.id.txt_reg_errmsg);
		mImgRegSPLogo = (ImageView) findViewById(R.id.img_spreg_logo);
		mImgBestvLogo = (ImageView) findViewById(R.id.img_logo);
		mEdtAccount.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		// Focus starts in the account field so typing goes there first.
		mEdtAccount.requestFocus();
	}
	
	public void setRegLogo(int resid){
		if (mImgRegSPLogo != null){
			mImgRegSPLogo.setImageResource(resid);
		}
	}
	
	public void setBestvLogo(int resid){
		if (mImgBestvLogo != null){
			mImgBestvLogo.setImageResource(resid);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		initview();
	}
	
	public void setErrorMsg(String strmsg){
		mTxtErrMsg.setText(strmsg);
	}
	
	public String getAccount(){
		return mEdtAccount.getText().toString();
	}
	
	public void setRegOncliklistener(OnClickListener onClickListener){
		mBtnOpen.setOnClickListener(onClickListener);
	}
	
	public void setAccountTitle(String title){
		
	}
}
