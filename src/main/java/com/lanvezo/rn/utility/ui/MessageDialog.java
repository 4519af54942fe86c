/*
 * Shows a modal message with a main line, an optional second line and an OK button.
 */
package com.lanvezo.rn.utility.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.rn.webapp.R;

public class MessageDialog extends BaseDialog {
	private TextView tv_error_msg;
	private TextView tv_error_submsg;
	private Button btn_error_ok;

	public MessageDialog(Context context) {
		super(context, R.style.error_dialog_rn);
		setContentView(R.layout.dialog_message_rn);

		// The FocusView replaces the layout set just above, and the lookups below run against it.
		FocusView focusView = new FocusView(context, R.layout.dialog_message_rn);
		setContentView(focusView);

		tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
		tv_error_submsg = (TextView) findViewById(R.id.tv_error_submsg);
		btn_error_ok = (Button) findViewById(R.id.msg_btn_ok);
	}

	public void setMessage(String msg, String subMsg) {
		// A null or empty msg leaves the text as it was; otherwise the second line is cleared,
		// then set to a comma followed by subMsg when one is given.
		if (msg != null && !"".equals(msg)) {
			tv_error_msg.setText(msg);
			tv_error_submsg.setText("");
			if (subMsg != null && !subMsg.equals(""))
				tv_error_submsg.setText("," + subMsg);
		}
	}

}
