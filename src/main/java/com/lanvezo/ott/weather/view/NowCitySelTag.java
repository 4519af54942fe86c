/*
 * Builds a 340 by 123 highlight, with sizes passed through BesweatherActivity's reset helpers,
 * from two stacked images pulsing against each other. img1 moves between 0.5 and 1 opacity and
 * img2 between 1 and 0, each over 1500 ms, reversing forever. It starts invisible; stop freezes it
 * on a still img1, and start replays both pulses.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class NowCitySelTag extends FrameLayout {
	public int img1Height = 0;
	ImageView  img1;
	AlphaAnimation maa1;//透明1
	ImageView  img2;
	AlphaAnimation maa2;
	boolean flag = true;
	public NowCitySelTag(Context context) {
		super(context);
		this.setLayoutParams(new FrameLayout.LayoutParams(BesweatherActivity.resetWidth(340), BesweatherActivity.resetHeight(123)));
		img1 = new ImageView(context);
		img1.setImageResource(R.drawable.city_imgback2_1);
		FrameLayout.LayoutParams img1RelLayoutParams = new FrameLayout.LayoutParams(BesweatherActivity.resetWidth(340), BesweatherActivity.resetWidth(123));
		this.addView(img1, img1RelLayoutParams);
		maa1 = new AlphaAnimation(0.5f,(float)1.0); 
		maa1.setDuration(1500);
		maa1.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa1.setRepeatMode(android.view.animation.Animation.REVERSE);
		img1.startAnimation(maa1);
		img2 = new ImageView(context);
		img2.setImageResource(R.drawable.city_imgback2_2);
		FrameLayout.LayoutParams img2RelLayoutParams = new FrameLayout.LayoutParams(BesweatherActivity.resetWidth(340), BesweatherActivity.resetWidth(123));
		this.addView(img2, img2RelLayoutParams);
		maa2 = new AlphaAnimation((float)1.0,(float)0.0); 
		maa2.setDuration(1500);
		maa2.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa2.setRepeatMode(android.view.animation.Animation.REVERSE);
		img2.startAnimation(maa2);
		
		flag = true;
		this.setVisibility(View.INVISIBLE);
	 
		
	}
	public void stop(){
		// Clearing the alpha animation leaves img1 at full opacity, and img2 is hidden, so the tag
		// shows a still frame.
		img1.clearAnimation();
		img1.setVisibility(View.VISIBLE);
		img2.clearAnimation();
		img2.setVisibility(View.INVISIBLE);
	}
	/**
	 * Only the animations are restarted here; the visibility that stop set is left as it is.
	 */
	public void start(){
		flag = true;
	    img1.startAnimation(maa1);
		img2.startAnimation(maa2);
	}
	
}
