/*
 * Fixed-size container, scaled from 512 by 144, holding one select_city_bg image; it starts
 * invisible.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class CityTag extends RelativeLayout {
	ImageView img1;

	/**
	 * Set to true by both the constructor and start(); nothing in this class reads it.
	 */
	boolean flag = true;

	public CityTag(Context context) {
		super(context);

		setLayoutParams(new FrameLayout.LayoutParams(BesweatherActivity.resetWidth(512),
				BesweatherActivity.resetHeight(144)));

		img1 = new ImageView(context);
		img1.setImageResource(R.drawable.select_city_bg);
		RelativeLayout.LayoutParams img1LayoutParams = new RelativeLayout.LayoutParams(
				BesweatherActivity.resetWidth(512), BesweatherActivity.resetHeight(144));
		addView(img1, img1LayoutParams);

		flag = true;
		setVisibility(View.INVISIBLE);
	}

	public void start() {
		flag = true;

	}

}
