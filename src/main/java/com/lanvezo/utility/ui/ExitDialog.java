/*
 * Builds one confirm-to-exit AlertDialog per activity in the constructor and reuses it for every
 * show. Its confirm button finishes the activity and clears the play context through UIUtils.
 */
package com.lanvezo.utility.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvezo.utility.common.UIUtils;

/**
 * Asks whether to leave the web page; confirming finishes the activity.
 */
public class ExitDialog {
	private final AlertDialog mDialog;

	public ExitDialog(final Activity activity) {
		// The cancel button has no listener, so it only closes the dialog.
		mDialog = new AlertDialog.Builder(activity)
				.setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UIUtils.finishActivity(activity, true);
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	public void show() {
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void dismiss() {
		// The guard makes dismiss do nothing when the dialog is already hidden.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
