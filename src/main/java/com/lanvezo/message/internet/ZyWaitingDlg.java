/*
 * Shows a non-cancelable loading dialog while a ZyOnProcessListener's doInBackground runs on a new
 * thread. It then passes the result to OnComplete on the UI thread and dismisses the dialog. One
 * shared instance lives in s_dlg, and getDlg swaps in the latest Context and listener, so a Show
 * still running would call OnComplete on the new listener. The Context must be an Activity.
 */
package com.lanvezo.message.internet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ZyWaitingDlg {
	static ZyWaitingDlg s_dlg = null;
	
	private LayoutInflater inflater;
	
	private ImageView iv_loading;
	private RelativeLayout relative;
	private Dialog dialog;

	int s_Ret;
	private Animatable ad;
	
	boolean IsDialogVisible = false;
	
	Context context;
	
	ZyOnProcessListener s_process;
	private ZyWaitingDlg(Context c, ZyOnProcessListener p) {
		context = c;
		s_process = p;
	}
	
	public static ZyWaitingDlg getDlg(Context context, ZyOnProcessListener p) {
		if(s_dlg == null) {
			s_dlg = new ZyWaitingDlg(context, p);
		} else {
			s_dlg.context = context;
			s_dlg.s_process = p;
		}
		return s_dlg;
	}
	
	public static void destroy() {
		if(s_dlg != null) {
			s_dlg = null;
		}
	}
	
	/**
	 * Each call builds a fresh dialog, shown only if the Activity is not finishing, but the work
	 * starts either way.
	 */
	public void Show() {
		inflater = LayoutInflater.from(context);
		createDialog();
		if(context!=null) {
			if(context instanceof Activity && !((Activity) context).isFinishing()) {
				if(dialog!=null)
				    dialog.show();
			}
		}
		IsDialogVisible = true;
		new Thread() {
			public void run() {
				s_Ret = s_process.doInBackground();
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						s_process.OnComplete(s_Ret);
						Hide();
					}
				});
			}
		}.start();
	}
	
	 void Hide() {
		IsDialogVisible = false;
		if(context!=null) {
			if(context instanceof Activity && !((Activity) context).isFinishing()) {
			    if(dialog!=null) {
			    	dialog.dismiss();
			    	dialog = null;
			    }
			}
		}
	}
	
	private void createDialog() {	
		relative = (RelativeLayout) inflater.inflate(R.layout.dialog_loading_anim, null);
		iv_loading = (ImageView) relative.findViewById(R.id.loading_img);
		iv_loading.setBackgroundResource(R.drawable.loading_anim_drawable);
		
		ad = (Animatable) iv_loading.getBackground();
		// Starts the animation from a pre-draw callback once the image is being drawn; returning
		// true lets each draw pass go ahead.
		ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
		        public boolean onPreDraw() {
		        	ad.start();
		        	return true;
		        }
        };
        
        iv_loading.getViewTreeObserver().addOnPreDrawListener(opdl);
        dialog = new Dialog(context,R.style.CustomDialog);
        dialog.setContentView(relative);
        // Back and outside taps do not close it; only Hide does.
        dialog.setCancelable(false);
	}
}
