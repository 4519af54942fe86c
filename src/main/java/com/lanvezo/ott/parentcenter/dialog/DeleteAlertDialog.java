/*
 * Confirmation dialog naming the role to delete. Its title is a string resource formatted with the
 * nickname, and the delete button forwards the click to the registered OnDeleteListener.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class DeleteAlertDialog extends Dialog implements View.OnClickListener {
	private OnDeleteListener mDeleteListener;
	private String mNickName;

	/**
	 * The nickname is kept until onCreate, where it fills the title's format argument.
	 */
	public DeleteAlertDialog(Context context, String nickName) {
		super(context, 2131689642);
		mNickName = nickName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130968660);
		initViews();
	}

	private void initViews() {
		View rootView = findViewById(R.id.root);
		ImageUtils.loadRes(2130837699, rootView);

		TextView tvAlertTitle = (TextView) findViewById(R.id.tv_alert_title);
		String alertTitle = getContext().getString(2131428378, mNickName);
		tvAlertTitle.setText(alertTitle);

		Button btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);
		ImageUtils.loadRes(2130837673, btnDelete);
	}

	public interface OnDeleteListener {
		public void onDelete();
	}

	public void setOnDeleteListener(OnDeleteListener l) {
		mDeleteListener = l;
	}

	/**
	 * Only the delete button is handled, and with no listener set the click does nothing. This
	 * method never dismisses the dialog itself.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_delete) {
			if (mDeleteListener != null) {
				LogUtils.debug("Child:DeleteAlertDialog", "onClick, click delete", new Object[0]);
				mDeleteListener.onDelete();
			}
		}
	}
}
