/*
 * Fixed-size focusable tile that shows a city name over a background image, built entirely in
 * code. When an ID is given, it also shows a white ID label. The constructor picks one of two
 * layouts depending on whether the ID is empty. setFocus scales the tile up, or clears the
 * scaling, and must be called by the owner.
 */
package com.lanvezo.ott.weather;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HotCityItem extends RelativeLayout {

	private BesweatherActivity context;
	private String id;
	private String name;

	private ImageView ivBG;
	private TextView tvCityID;
	private TextView tvCityName;

	public HotCityItem(BesweatherActivity context, String id, String name) {
		super(context);
		this.context = context;
		Resources r = getResources();
		// All sizes are pixel dimensions from resources. The tile and its background share the
		// same width and height.
		int width = r.getDimensionPixelSize(2131361840);
		int height = r.getDimensionPixelSize(2131361838);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		setLayoutParams(layoutParams);
		this.id = id;
		this.name = name;

		tvCityName = new TextView(context);
		tvCityName.setGravity(Gravity.CENTER);
		tvCityName.getPaint().setFakeBoldText(true);
		tvCityName.setTextColor(Color.BLACK);
		tvCityName.setText(name);

		ivBG = new ImageView(context);
		LayoutParams ivBGLayoutParams = new LayoutParams(width, height);
		addView(ivBG, ivBGLayoutParams);
		// An empty ID selects the name-only layout, with its own background, text size, label
		// height and top margin. id must be non-null because equals is called on it.
		if (id.equals("")) {
			ivBG.setImageResource(2130837567);
			// Pixel sizes are passed to setTextSize with the pixel unit.
			tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
					2131361816));
			LayoutParams tvCityNameLayoutParams = new LayoutParams(width,
					r.getDimensionPixelSize(
							2131361815));
			tvCityNameLayoutParams.topMargin = r.getDimensionPixelSize(
					2131361817);
			addView(tvCityName, tvCityNameLayoutParams);
		} else {
			// With an ID, a second label shows it, and the name label uses a different text size,
			// height and margin from the name-only layout.
			ivBG.setImageResource(2130837566);
			tvCityID = new TextView(context);
			tvCityID.setGravity(Gravity.CENTER);
			tvCityID.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(
					2131361822));
			tvCityID.setText(id);
			tvCityID.setTextColor(Color.WHITE);
			LayoutParams tvCityIDLayoutParams = new LayoutParams(
					width,
					r.getDimensionPixelSize(2131361820));
			tvCityIDLayoutParams.topMargin = r.getDimensionPixelSize(
					2131361821);
			addView(tvCityID, tvCityIDLayoutParams);

			tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(
					2131361818));
			LayoutParams tvCityNameLayoutParams = new LayoutParams(width,
					r.getDimensionPixelSize(
							2131361814));
			tvCityNameLayoutParams.topMargin = r.getDimensionPixelSize(
					2131361819);
			addView(tvCityName, tvCityNameLayoutParams);
		}

		// Being focusable only lets the tile take focus. The scale effect is not tied to focus
		// changes here.
		setFocusable(true);
	}

	public void setFocus(boolean hasFocus) {
		if (hasFocus) {
			// The tile grows to 110 percent over 150 ms, around a pivot at half its width and 60
			// percent of its height. Fill-after holds the enlarged size until clearAnimation
			// restores it.
			ScaleAnimation sa = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.6f);
			sa.setDuration(150);
			sa.setFillAfter(true); // 说明：让最终保持在一个状态
			startAnimation(sa);// 执行动画
		} else {
			clearAnimation();// 清除动画
		}

	}

	public TextView getTvCityName() {
		return tvCityName;
	}

	/**
	 * This replaces only the field; the label already added to the layout stays in place.
	 */
	public void setTvCityName(TextView tvCityName) {
		this.tvCityName = tvCityName;
	}
}
