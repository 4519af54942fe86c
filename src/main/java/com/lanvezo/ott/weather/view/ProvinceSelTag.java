/*
 * Builds a full-width highlight 107 units tall, with the height passed through
 * BesweatherActivity.resetHeight, from two stacked images that cross-fade in opposite phase. img1
 * goes from 0 to 1 opacity and img2 from 1 to 0, each over 1500 ms, reversing forever. It starts
 * invisible and has no start or stop, so the fades begin at construction.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

/**
 * 省份、城市级别
 */
public class ProvinceSelTag extends RelativeLayout {
	ImageView img1;
	AlphaAnimation maa1;// 透明1
	ImageView img2;
	AlphaAnimation maa2;
	boolean flag = true;

	public ProvinceSelTag(Context context) {
		super(context);
		// These params hold only until a parent's addView call supplies its own.
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, BesweatherActivity.resetHeight(107)));
		img1 = new ImageView(context);
		img1.setImageResource(R.drawable.city_imgback_2);
		this.addView(img1, new LayoutParams(LayoutParams.FILL_PARENT, BesweatherActivity.resetHeight(107)));
		maa1 = new AlphaAnimation(0.0f, (float) 1.0);
		maa1.setDuration(1500);
		maa1.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa1.setRepeatMode(android.view.animation.Animation.REVERSE);
		img1.startAnimation(maa1);
		img2 = new ImageView(context);
		img2.setImageResource(R.drawable.city_imgback2);
		// Added last, img2 draws above img1 at the same full width and height.
		this.addView(img2, new LayoutParams(LayoutParams.FILL_PARENT, BesweatherActivity.resetHeight(107)));
		maa2 = new AlphaAnimation((float) 1.0, (float) 0.0);
		maa2.setDuration(1500);
		maa2.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa2.setRepeatMode(android.view.animation.Animation.REVERSE);
		img2.startAnimation(maa2);

		flag = true;
		this.setVisibility(View.INVISIBLE);

	}

}
