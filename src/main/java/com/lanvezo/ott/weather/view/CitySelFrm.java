/*
 * Hosts one ProvinceSelTag highlight inside a frame that starts invisible, and moves the highlight
 * vertically with translation animations. setLocation jumps it to a y offset instantly and only
 * then makes it visible. move slides it between two offsets over 200 ms. Both methods finish by
 * starting a y-to-y translation that repeats forever and pins the highlight at its new offset.
 * hide also hides the highlight, so the next setLocation reveals it again; getIsPlay reports
 * whether an animation is running.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class CitySelFrm extends FrameLayout {
	private ProvinceSelTag mainImgback;
	private TranslateAnimation tsani;

	private boolean isPlay = false;

	/**
	 * Set by setLocation to its target offset; move neither reads it nor updates it.
	 */
	private Float nowY = 0f;

	public CitySelFrm(Context context) {
		super(context);

		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				BesweatherActivity.resetHeight(633)));
		setVisibility(View.INVISIBLE);

		mainImgback = new ProvinceSelTag(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				BesweatherActivity.resetHeight(107));

		int margintop = (int) context.getResources().getDimension(
				R.dimen.provincesel_mtop);
		params.topMargin = margintop;

		addView(mainImgback, params);
		mainImgback.setVisibility(View.INVISIBLE);

	}

	public void setLocation(Float y) {
		tsani = new TranslateAnimation(0, 0, 0, y);
		tsani.setDuration(0);
		tsani.setFillAfter(true);
		tsani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isPlay = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay = false;

				// Hold animation that keeps the highlight at offset y. The highlight is made
				// visible only here, after it has been positioned, so it never appears at the old
				// offset.
				tsani = new TranslateAnimation(0, 0, y, y);
				tsani.setRepeatMode(TranslateAnimation.REVERSE);
				tsani.setRepeatCount(Animation.INFINITE);
				mainImgback.startAnimation(tsani);
				mainImgback.setVisibility(View.VISIBLE);
			}
		});
		mainImgback.startAnimation(tsani);

		nowY = y;

	}

	public void hide() {
		setVisibility(View.INVISIBLE);
		mainImgback.setVisibility(View.INVISIBLE);
	}

	public void show() {
		bringToFront();
		setVisibility(View.VISIBLE);
	}

	public void move(final Float fromY, final Float toY) {

		tsani = new TranslateAnimation(0, 0, fromY, toY);
		tsani.setDuration(200);
		tsani.setFillAfter(true);
		tsani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isPlay = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay = false;

				tsani = new TranslateAnimation(0, 0, toY, toY);
				tsani.setRepeatMode(TranslateAnimation.REVERSE);
				tsani.setRepeatCount(Animation.INFINITE);
				mainImgback.startAnimation(tsani);
			}
		});
		mainImgback.startAnimation(tsani);
	}

	public boolean getIsPlay() {
		return this.isPlay;
	}
	
}
