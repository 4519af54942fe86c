/*
 * Retry tip overlay: every constructor inflates the retry-tip layout into this RelativeLayout.
 * After that the view is only switched between VISIBLE and GONE by show and hide, with isShow true
 * only for VISIBLE. It implements the base view contract directly and returns itself from both
 * getInterface and getView, so callers can treat it as either the view or the interface.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

public class ReclickTipView extends RelativeLayout implements IViewBase {

	private IBaseControl mIBaseControl = null;

	public ReclickTipView(Context context) {
		super(context);
		initView();
	}

	public ReclickTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReclickTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		Context cxt = this.getContext();
		LayoutInflater.from(cxt).inflate(R.layout.movieplayer_retry_tip, this, true);
	}

	public IViewBase getInterface() {
		return this;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void hide() {
		this.setVisibility(View.GONE);
		
	}

	@Override
	public boolean isShow() {
		return this.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;		
	}

	@Override
	public void show() {
		LogUtils.debug("ReclickTipView", "ReclickTipView show", new Object[0]);
		this.setVisibility(View.VISIBLE);
	}
}
