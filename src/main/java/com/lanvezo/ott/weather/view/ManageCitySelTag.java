/*
 * Builds a w by h highlight from two stacked images whose opacities pulse against each other: one
 * between 0.5 and 1, the other between 1 and 0. Each pulse lasts 1500 ms and reverses forever. The
 * view starts invisible; ManageCityFrm shows it on focus and calls start at every slide.
 */
package com.lanvezo.ott.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.R;

//添加城市-省份级别的选中
public class ManageCitySelTag  extends RelativeLayout {
 
	ImageView  img1;
	AlphaAnimation maa1;//透明1
	ImageView  img2;
	AlphaAnimation maa2;
	boolean flag = true;
	public ManageCitySelTag(Context context) {
		super(context);
		Resources res = this.getResources();
		int w = res.getDimensionPixelSize(R.dimen.imgback_item_w);
		int h = res.getDimensionPixelSize(R.dimen.imgback_item_h);
		// Once added to a parent, these params give way to the RelativeLayout params the caller
		// passes to addView.
		this.setLayoutParams(new FrameLayout.LayoutParams(w,h));
		img1 = new ImageView(context);
		img1.setImageResource(R.drawable.city_imgback_11);
		// img1 fills this view while img2 gets the explicit w by h size.
		RelativeLayout.LayoutParams img1RelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(img1, img1RelLayoutParams);
		// img1 never drops below half opacity, so its image always shows beneath img2.
		maa1 = new AlphaAnimation(0.5f,(float)1.0); 
		maa1.setDuration(1500);
		maa1.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa1.setRepeatMode(android.view.animation.Animation.REVERSE);
		img1.startAnimation(maa1);
		img2 = new ImageView(context);
		img2.setImageResource(R.drawable.city_imgback_12);
		RelativeLayout.LayoutParams img2RelLayoutParams = new RelativeLayout.LayoutParams(w, h);
		// Added second, img2 draws on top of img1.
		this.addView(img2, img2RelLayoutParams);
		maa2 = new AlphaAnimation((float)1.0,(float)0.0); 
		maa2.setDuration(1500);
		maa2.setRepeatCount(android.view.animation.Animation.INFINITE);
		maa2.setRepeatMode(android.view.animation.Animation.REVERSE);
		img2.startAnimation(maa2);
		
		flag = true;
		this.setVisibility(View.INVISIBLE);
	 
		
	}
	
	public void start(){
		flag = true;
		// Restarting both from their first frame puts them back in step: img2 fully opaque and
		// img1 at half.
		img2.startAnimation(maa2);
		img1.startAnimation(maa1);
	}
	
	
}
