/*
 * Shows a modal loading dialog whose progress animation is chosen by the OEM options and which the
 * user cannot cancel. showDiaLog builds the dialog lazily and shows it unless the context is a
 * finishing activity. Hide dismisses it and drops the reference, so the next show builds a fresh
 * one. The listener passed in is only stored.
 */
package com.lanvezo.guide.internet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvezo.guide.R;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.ott.utils.LogUtils;

public class ZyWaitingDlg {
	private Dialog mDialog = null;
	private ZyWaitingDlg mZywaitdlg = null;
	private LayoutInflater mInflater;
	private RelativeLayout mRelativelayer;
	private ProgressBar mLoadingBar;
	boolean IsDialogVisible = false;
	Context mContext;
	ZyOnProcessListener mZyOnProcessListener;

	public ZyWaitingDlg(Context context, ZyOnProcessListener listener) {
		mContext = context;
		mZyOnProcessListener = listener;
	}

	public void showDiaLog() {
		LogUtils.debug("Test", "enter showDiaLog>>>>>>>>>>>>>>>>>>>");
		// A null context counts as finished, and a non-Activity context never does, so the dialog
		// is shown for it.
		if (!isActivityFinished(mContext)) {
			mInflater = LayoutInflater.from(mContext);
			createDialog();
			mDialog.show();
			IsDialogVisible = true;
			LogUtils.debug("Test", "leave showDiaLog>>>>>>>>>>>>>>>>>>>");
		}
	}

	public void Hide() {
		IsDialogVisible = false;
		if (mDialog != null) {
			mDialog.dismiss();
			// Clearing the reference makes createDialog rebuild on the next show; a second Hide
			// call only clears the flag.
			mDialog = null;
		}
	}

	private void createDialog() {
		LogUtils.debug("Test", "enter createDialog. dialog=" + mDialog);
		if (mDialog == null) {
			int resourceId = R.layout.guide_load;
			mRelativelayer = (RelativeLayout) mInflater.inflate(resourceId,
					null);
			mLoadingBar = (ProgressBar)mRelativelayer.findViewById(R.id.loadingBar);
			// The indeterminate animation comes from the OEM option set, so each OEM can supply
			// its own loading drawable.
			Drawable d = mContext.getResources().getDrawable(
		            OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getLoadingAnimID());
			mLoadingBar.setIndeterminateDrawable(d);
			mDialog = new Dialog(mContext, R.style.help_dialog);
			mDialog.setContentView(mRelativelayer);
			// Back key and outside touches cannot dismiss it; only Hide does.
			mDialog.setCancelable(false);
		}
		LogUtils.debug("Test", "leave createDialog. ");
	}

	private boolean isActivityFinished(Context context) {
		if (context == null) {
			return true;
		}
		if (context instanceof Activity) {
			return ((Activity) context).isFinishing();
		}
		return false;
	}
}
