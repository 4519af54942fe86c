/*
 * Ad overlay for the movie player: each constructor inflates the ad layout into this
 * RelativeLayout and keeps the image and close button found in it. Callers supply the picture and
 * the close-button handler through the IAdView setters. show, hide and isShow switch or test
 * VISIBLE versus GONE, and getInterface returns the view itself.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

public class AdView extends RelativeLayout implements IAdView {

	private ImageView adPicView;
	private Button closeBtn;
	
	private IBaseControl mIBaseControl;

	public IViewBase getInterface() {
		return getAdViewInterface();
	}

	public AdView(Context context) {
		super(context);
		initView();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public View getView() {
		return this;
	}

	public IAdView getAdViewInterface() {
		return this;
	}

	@Override
	public void show() {
		this.setVisibility(VISIBLE);
		// Focus moves to the close button once the overlay is visible, so that button holds key
		// focus while the ad is up.
		closeBtn.requestFocus();
		
	}

	@Override
	public void hide() {
		this.setVisibility(GONE);
	}

	@Override
	public boolean isShow() {
		return this.getVisibility() == VISIBLE;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;
	}

	private void initView() {
		LogUtils.debug("AdView", "into initView", new Object[0]);
		Context cxt = this.getContext();
		// attachToRoot true adds the layout's children directly under this view. The lookups below
		// run after it, so they find the inflated image and button that the setters later use.
		LayoutInflater.from(cxt).inflate(R.layout.movieplayer_ad_view, this, true);
		if (adPicView == null) {
			adPicView = (ImageView) this.findViewById(R.id.adPicView);
		}
		if (closeBtn == null) {
			closeBtn = (Button) this.findViewById(R.id.closeBtn);
		}
	}

	@Override
	public void setAdPic(Drawable ad) {
		adPicView.setImageDrawable(ad);
	}

	@Override
	public void setCloseBtnClickListener(OnClickListener btnClickListener) {
		closeBtn.setOnClickListener(btnClickListener);
	}
}
