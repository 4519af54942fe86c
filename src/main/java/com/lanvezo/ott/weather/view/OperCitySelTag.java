/*
 * Builds a 440 by 135 highlight from two stacked images that cross-fade in opposite phase: img1
 * goes from 0 to 1 opacity while img2 goes from 1 to 0. Each fade lasts 1500 ms and reverses
 * forever. It starts invisible; stop freezes it showing only img1, and start makes img1 visible
 * again and replays both fades.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

//添加城市 手动输入键盘的效果
public class OperCitySelTag extends FrameLayout {
	ImageView  img1;
	AlphaAnimation maa1;
	ImageView  img2;
	AlphaAnimation maa2;
	boolean flag = true;
	public OperCitySelTag(Context context) {
		super(context);
		this.setLayoutParams(new FrameLayout.LayoutParams(BesweatherActivity.resetWidth(440), BesweatherActivity.resetHeight(135)));
		img1 = new ImageView(context);
		img1.setImageResource(R.drawable.city_oper_active2);
		FrameLayout.LayoutParams im1LayoutParams = new FrameLayout.LayoutParams(BesweatherActivity.resetWidth(440), BesweatherActivity.resetHeight(135));
		this.addView(img1, im1LayoutParams);
		// Starting at 0 against maa2's 1, with equal durations, the two images swap places every
		// 1500 ms half cycle.
		maa1 = new AlphaAnimation(0.0f,(float)1.0); 
		maa1.setDuration(1500);
		maa1.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa1.setRepeatMode(android.view.animation.Animation.REVERSE);
		img1.startAnimation(maa1);
		img2 = new ImageView(context);
		img2.setImageResource(R.drawable.city_oper_active2_1);
		FrameLayout.LayoutParams im2LayoutParams = new FrameLayout.LayoutParams(BesweatherActivity.resetWidth(440), BesweatherActivity.resetHeight(135));
		this.addView(img2, im2LayoutParams);
		maa2 = new AlphaAnimation((float)1.0,(float)0.0); 
		maa2.setDuration(1500);
		maa2.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa2.setRepeatMode(android.view.animation.Animation.REVERSE);
		img2.startAnimation(maa2);
		
		flag = true;
		this.setVisibility(View.INVISIBLE);
	 
		
	}
	/**
	 * After clearing, img1 stays at full opacity and img2 is hidden, so the tag holds still.
	 */
	public void stop(){
		img1.clearAnimation();
		img2.clearAnimation();
		img1.setVisibility(View.VISIBLE);
		img2.setVisibility(View.INVISIBLE);
	}
	public void start(){
		flag = true;
	    // img1 is made visible again in case stop ran; img2 keeps whatever visibility it had.
	    img1.setVisibility(View.VISIBLE);
		img2.startAnimation(maa2);
		img1.startAnimation(maa1);
	}
	
	
}
