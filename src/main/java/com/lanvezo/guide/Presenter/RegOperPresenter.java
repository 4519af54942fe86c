/*
 * Sets up the registration activity's main layer. A focus animation drawn on a SurfaceView is
 * attached to the layer's views, and the pressed button opens the BesTV_Reg_OP screen and then
 * closes this one. Setup stops early if the activity or its main layer is null, leaving the
 * animation unset, so later start and stop calls do nothing.
 */
package com.lanvezo.guide.Presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvezo.guide.BesTVRegAccountActivity;
import com.lanvezo.guide.BesTV_Reg_OP;
import com.lanvezo.guide.R;
import com.lanvezo.guide.ZyFoucsAnimation;
import com.lanvezo.guide.ZyOnClickListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import java.lang.ref.WeakReference;

public class RegOperPresenter implements IZyFocusPresenter {

	ZyFoucsAnimation zyfouces;
	protected WeakReference<BesTVRegAccountActivity> mActivity = null;

	public RegOperPresenter() {

	}

	public RegOperPresenter(BesTVRegAccountActivity activity) {
		if (activity == null)
			return;
		mActivity = new WeakReference<BesTVRegAccountActivity>(activity);
		ViewGroup mainLayer = activity.getMainLayer();
		if (mainLayer == null)
			return;
		initViews(mainLayer);
		initOnclicklistener(activity,mainLayer);
	}

	/**
	 * The layer must contain zyfoucsview and pressed_btn, and the button gets initial focus. On
	 * click the next activity is started before this one is finished. The finish goes through the
	 * weak reference, so it is skipped once the activity is gone.
	 */
	protected void initOnclicklistener(final Activity regAccounactivity,ViewGroup mainLayer) {
		SurfaceView foucsview = (SurfaceView) mainLayer
				.findViewById(R.id.zyfoucsview);
		zyfouces = new ZyFoucsAnimation(regAccounactivity, foucsview);
		zyfouces.setAllViewChangeFoucs(mainLayer);
		final Button pressedBtn = (Button)mainLayer.findViewById(R.id.pressed_btn);
		pressedBtn.requestFocus();
		pressedBtn.setOnClickListener(new ZyOnClickListener(zyfouces) {

			@Override
			public void onZyClick(View v) {
				Intent intent = new Intent();
				intent.setClass(regAccounactivity.getApplicationContext(),
						BesTV_Reg_OP.class);
				regAccounactivity.startActivity(intent);

				BesTVRegAccountActivity activity = mActivity.get();
				if (activity != null) {
					LogUtils.showLog("RegOperPresenter", "finished");
					activity.finish();
				}
			}

		});
	}

	protected void initViews(ViewGroup mainLayer) {
		// When OemUtils.isAhdx() is true, radioButton2 and radioButton3 are hidden with INVISIBLE,
		// so they still take up their layout space.
		if(OemUtils.isAhdx()){
			mainLayer.findViewById(R.id.radioButton2).setVisibility(View.INVISIBLE);
			mainLayer.findViewById(R.id.radioButton3).setVisibility(View.INVISIBLE);
		}
	}



	@Override
	public void startZyFocus() {
		if (zyfouces != null) {
			zyfouces.start();
		}
	}

	@Override
	public void stopZyFocus() {
		if (zyfouces != null) {
			zyfouces.stop();
		}

	}
}
