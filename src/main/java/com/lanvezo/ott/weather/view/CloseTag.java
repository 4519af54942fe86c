/*
 * Stacks two close images of scaled size 100 by 97 that cross-fade: img1 fades in while img2 fades
 * out over 1500 ms, each reversing forever, so one image brightens as the other dims. The view
 * starts invisible. stop() freezes on img1 alone, and start() restarts both fades using the same
 * AlphaAnimation objects.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class CloseTag extends FrameLayout {
	ImageView img1, img2;

	AlphaAnimation maa1, maa2;
	boolean flag = true;

	public CloseTag(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(
				BesweatherActivity.resetWidth(100),
				BesweatherActivity.resetHeight(97)));
		img1 = new ImageView(context);
		img1.setImageResource(R.drawable.weather_city_close);
		FrameLayout.LayoutParams img1RelLayoutParams = new FrameLayout.LayoutParams(
				BesweatherActivity.resetWidth(100),
				BesweatherActivity.resetHeight(97));
		addView(img1, img1RelLayoutParams);
		maa1 = new AlphaAnimation(0f, 1f);
		maa1.setDuration(1500); // 设置动画时间
		maa1.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa1.setRepeatMode(AlphaAnimation.REVERSE);
		img1.startAnimation(maa1);

		img2 = new ImageView(context);
		img2.setImageResource(R.drawable.weather_city_close1);
		FrameLayout.LayoutParams img2RelLayoutParams = new FrameLayout.LayoutParams(
				BesweatherActivity.resetWidth(100),
				BesweatherActivity.resetHeight(97));
		// img2 is added second, so it draws over img1; with their opposite fades, the look
		// alternates between the two images.
		addView(img2, img2RelLayoutParams);
		maa2 = new AlphaAnimation(1f, 0f);
		maa2.setDuration(1500); // 设置动画时间
		maa2.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa2.setRepeatMode(AlphaAnimation.REVERSE);
		img2.startAnimation(maa2);
		flag = true;
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Clearing the animations removes their alpha effect, which leaves img1 fully shown and img2
	 * hidden.
	 */
	public void stop() {
		img1.clearAnimation();
		img2.clearAnimation();

		img1.setVisibility(View.VISIBLE);
		img2.setVisibility(View.INVISIBLE);
	}

	public void start() {
		flag = true;
		img2.startAnimation(maa2);
		img1.startAnimation(maa1);
	}

}
