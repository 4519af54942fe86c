/*
 * Title overlay: a FrameLayout that inflates its title layout at construction, after which
 * setTitle writes text into the TextView found there. show and hide switch between VISIBLE and
 * GONE, and isShow is true only for VISIBLE. getInterface and getMovieTitleViewInterface both
 * return the view itself, so callers can hold it by interface.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;

public class MovieTitleView extends FrameLayout implements IMovieTitleView {

	private IBaseControl mIBaseControl = null;
	
	private TextView titleTextView = null;
	
	public IViewBase getInterface() {
		return this.getMovieTitleViewInterface();
	}
	
	public MovieTitleView(Context context) {
		super(context);
		initView();
	}
	
	public MovieTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public MovieTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Called from every constructor; it inflates the layout into this view with attach true and
	 * caches the title text view found by id.
	 */
	private void initView() {
		Context cxt = this.getContext();
		LayoutInflater.from(cxt).inflate(R.layout.movieplayer_movie_title, this, true);
		if (titleTextView == null) {
			titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		}
	}
	
	@Override
	public View getView() {
		return this;
	}

	public IMovieTitleView getMovieTitleViewInterface() {
		return this;
	}

	@Override
	public void show() {
		this.setVisibility(VISIBLE);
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

	/**
	 * 显示片名
	 */
	public void setTitle(String title) {
		// The null guard turns setTitle into a no-op when the inflated layout has no titleTextView
		// id.
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}
}
