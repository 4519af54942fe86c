/*
 * Hosts one ManageCitySelTag highlight in a full-width row and slides it sideways between item
 * positions. moveto works out start and end offsets from the current and requested positions and
 * runs a 300 ms TranslateAnimation. When that ends, it is replaced by a zero-length repeating
 * translate that pins the tag at the target offset. The listener sets isPlay while a slide runs,
 * and moveto ignores requests while it is true, leaving curpostion unchanged. The tag starts
 * invisible and is shown when this row gains focus.
 */
package com.lanvezo.ott.weather.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

public class ManageCityFrm extends RelativeLayout{
	private ManageCitySelTag mainImgback;
	private TranslateAnimation tsani;
	/**
	 * Starts at 0, so the first slide begins from -itemWidth; only moveto changes it.
	 */
	private int curpostion;//当前选中的项
	/**
	 * Public, and written from the animation listener: true from the slide's start callback until
	 * its end callback.
	 */
	public boolean isPlay = false;
	private int itemConunt = 1;
	private int imgbackWidth = 0;
	BesweatherActivity context;
	public ManageCityFrm(BesweatherActivity context) {
		super(context);
		setFocusable(true);
		this.context = context;
		Resources res = this.getResources();
		int w = res.getDimensionPixelSize(R.dimen.imgback_item_w);
		int h = res.getDimensionPixelSize(R.dimen.imgback_item_h);
		// The row spans the parent's width but takes the tag's height, so the tag fills it
		// vertically.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h));
		mainImgback = new ManageCitySelTag(context);
		LayoutParams imgbackRelLayoutParams = new LayoutParams(w, h);
		// This left margin is the fixed base, and every translate offset in moveto is measured
		// from it.
		imgbackRelLayoutParams.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.mangecity_imgbackleft);
		this.addView(mainImgback,imgbackRelLayoutParams);
	
	}
	public void moveto(final int nextposition){
		// The step between positions is read from R.dimen.city_item_h on every call.
		final int itemWidth = this.getResources().getDimensionPixelSize(R.dimen.city_item_h);
		if(!isPlay){
			int x = -itemWidth;
			int newx = -itemWidth;
			// Position 0 sits one item width left of zero; above 0 the
			// offset is (n - 1) * itemWidth, e.g. position 3 with a 100px item gives 200px.
			if(curpostion > 0){
				x = (curpostion - 1)  * itemWidth;
			}
			if(nextposition > 0){
				newx = (nextposition - 1) * itemWidth;
			}
			// Stored before animating, so getCurpostion reports the target even while the slide is
			// still running.
			curpostion = nextposition;
			tsani = new TranslateAnimation(x, newx, 0, 0);
			// Fill-after keeps the tag at newx until onAnimationEnd installs the holding
			// animation.
			tsani.setFillAfter(true);
			tsani.setDuration(300);
			tsani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// Each slide also restarts the tag's pulsing alpha animations from their first
					// frame.
					mainImgback.start();
					isPlay = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					 isPlay = false;
					 // Like the slide offsets, this uses (nextposition - 1) even for position 0,
					 // so the tag ends up at -itemWidth there.
					 int newx = (nextposition - 1) * itemWidth;
					 // From and to are equal, so this endlessly repeating animation only holds the
					 // tag at the target offset until the next moveto replaces it.
					 tsani = new TranslateAnimation(newx, newx, 0, 0);
					 tsani.setRepeatMode(android.view.animation.Animation.REVERSE);
					 tsani.setRepeatCount(Animation.INFINITE);
					 mainImgback.startAnimation(tsani);
				}
			});
			mainImgback.startAnimation(tsani);
		}
	}
	public void setItemCount(int itemConunt){
		this.itemConunt = itemConunt;
	}
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Only gaining focus matters here; losing focus leaves the tag visible.
		if(gainFocus){
			mainImgback.setVisibility(VISIBLE);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
	}
	public int getCurpostion() {
		return curpostion;
	}

	
}
