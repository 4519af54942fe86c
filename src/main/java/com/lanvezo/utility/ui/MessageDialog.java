/*
 * Shows a transparent-themed dialog with a main message, an optional sub-message and an OK button.
 */
package com.lanvezo.utility.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * 消息对话框
 */
public class MessageDialog extends BaseDialog {
	
	private TextView tv_error_msg;// 消息内容
	private TextView tv_error_submsg;// 副消息内容
	private Button btn_error_ok;// 确定按钮
	
	/**
	 * The widgets are looked up after the FocusView becomes the content.
	 */
	public MessageDialog(Context context) {
		super(context, R.style.DialogTransparentTheme_bestv);
		setContentView(R.layout.dialog_error);
		FocusView focusView = new FocusView(context, R.layout.dialog_error);
		setContentView(focusView);
		tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
		tv_error_submsg = (TextView) findViewById(R.id.tv_error_submsg);
		btn_error_ok = (Button) findViewById(R.id.btn_error_ok);
	}

	/**
	 * 设置消息内容
	 * @param msg 消息内容
	 * @param subMsg 副消息内容
	 */
	public void setMessage(String msg,String subMsg){
		// A null or empty main message leaves the text as it was. Otherwise the sub line is
		// cleared and, when a sub-message is given, filled with a leading comma; for example,
		// ("Failed", "retry") shows "Failed" and ",retry".
		if(msg==null||"".equals(msg))return;
		tv_error_msg.setText(msg);
		tv_error_submsg.setText("");
		if(!(subMsg==null||subMsg.equals(""))){
			tv_error_submsg.setText(","+subMsg);
		}
	}
	
}
