/*
 * Builds a vertical roller list for key-driven selection. reFrush lays every item out as a
 * TextView in an AbsoluteLayout and precomputes three per-slot animation arrays: resting, up and
 * down. A slot is a fixed row position, and the middle slot shows its item scaled by scaleRate.
 * onKeyDown and onVisibilityChanged assign slots to views by rotating from pointer, the index of
 * the item in the middle. Listeners on slot 0 advance pointer when a roll ends. The format, scale,
 * item and animation-time setters must be called before reFrush, and reFrush must run before the
 * view becomes visible.
 */
package com.lanvezo.ott.weather;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RollSelector extends LinearLayout {
	private AbsoluteLayout absoluteLayout;
	private TextView[] textViews;
	/**
	 * Width and height in pixels from the constructor; reFrush overwrites layoutHeight with the
	 * height its rows actually fill.
	 */
	int layoutWeight, layoutHeight;
	private int normalWidth, normalHeight, normalTextSize, normalTextColor,
			selTextSize, selTextColor, selBackGround, normalShift;
	private String[] items;
	private boolean isSpecialSel = false;
	private int selectedItem = 0;
	/**
	 * Number of the middle visible row, counted from 1; its slot index is centerItem - 1.
	 */
	int centerItem;
	private int animationTime = 300;
	Animation[] animationUp, animationDown, animationDef;

	float scaleRate = 1.0f;

	float xAdjust = 0.0f;

	/**
	 * True while a roll is running; onKeyDown ignores keys during that time.
	 */
	boolean isPlay = false;

	/**
	 * Index into items of the entry currently shown in the middle row; getSelText reads it.
	 */
	int pointer = 0;

	public RollSelector(Context context, int W, int H) {
		super(context);
		layoutWeight = W;
		layoutHeight = H;
		setVisibility(View.INVISIBLE);

	}

	public void reFrush() {

		setGravity(Gravity.CENTER);
		// Extra height of the middle row: normalHeight times the integer part of scaleRate, so a
		// rate of 1.5 adds one row height and a rate below 1 adds none.
		int speHeight = normalHeight * (Float.valueOf(scaleRate).intValue());
		layoutHeight = layoutHeight - speHeight;
		// Fits as many normal rows as the remaining height allows, plus the enlarged middle row;
		// e.g. height 300, normalHeight 40 and scaleRate 1.5 give speHeight 40, 260/40 + 1 = 7
		// rows and a final height of 7*40 - 40 + 40 = 280.
		int itemCount = (layoutHeight / normalHeight) + 1;
		layoutHeight = itemCount * normalHeight - normalHeight + speHeight;
		// 7 rows give 4; 6 rows give 3, the upper of the two middle rows.
		centerItem = (itemCount % 2 == 1) ? (itemCount + 1) / 2
				: itemCount / 2;

		absoluteLayout = new AbsoluteLayout(getContext());

		this.addView(absoluteLayout, layoutWeight, layoutHeight);
		// 正常情况
		textViews = new TextView[items.length];
		// Every view is placed at y 0; the zero-duration, fill-after animations built next are
		// what move each one into its row.
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = new TextView(getContext());
			textViews[i].setTextColor(normalTextColor);
			textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					normalTextSize);
			textViews[i].setText(items[i]);
			textViews[i].setGravity(Gravity.CENTER_VERTICAL);

			absoluteLayout.addView(textViews[i],
					new AbsoluteLayout.LayoutParams(normalWidth - normalShift,
							normalHeight, normalShift, 0));
		}

		// 定义动画
		/**
		 * 
		 * 超出可见行数的控件移到第一行之上隐藏，中间项设为缩放
		 */
		animationDef = new Animation[textViews.length];
		// Resting positions: slots above the middle sit i rows down, and slots below it are offset
		// by speHeight in place of a normal row for the middle. Slots past the visible count are
		// parked one row above the top.
		for (int i = 0; i < animationDef.length; i++) {
			if (i < itemCount) {
				if (i != centerItem - 1) {
					TranslateAnimation ta;
					if (i < centerItem  ) {
						ta = new TranslateAnimation(normalShift,
								normalShift, i * normalHeight, i * normalHeight);
					} else {
						ta = new TranslateAnimation(normalShift,
								normalShift, (i - 1) * normalHeight
										+ speHeight, (i - 1) * normalHeight
										+ speHeight);

					}
					ta.setDuration(0);
					ta.setFillAfter(true);

					animationDef[i] = ta;
				} else {// 中间项为缩放
					// Pivot x is the fraction xAdjust of the view's width and pivot y is its
					// vertical centre; the same pivots are used by every scale animation below.
					TranslateAnimation ta = new TranslateAnimation(normalShift,
							normalShift, i * normalHeight, i * normalHeight);
					ScaleAnimation sa = new ScaleAnimation(1, scaleRate, 1,
							scaleRate, Animation.RELATIVE_TO_SELF, xAdjust,
							Animation.RELATIVE_TO_SELF, 0.5f);
					AnimationSet as = new AnimationSet(true);
					as.addAnimation(sa);
					as.addAnimation(ta);
					as.setDuration(0);
					as.setFillAfter(true);
					animationDef[i] = as;
				}

			} else {

				TranslateAnimation ta = new TranslateAnimation(normalShift,
						normalShift, 0 - normalHeight, 0 - normalHeight);
				ta.setDuration(0);
				ta.setFillAfter(true);
				animationDef[i] = ta;
			}
		}
		/** 向上动画 */
		animationUp = new Animation[textViews.length];
		// Up animations move each visible slot one row down, so the item above the middle grows
		// into it and the middle item shrinks into the row below.
		for (int i = 0; i < animationUp.length; i++) {
			if (i < itemCount) {
				if (i < centerItem - 2) {

					TranslateAnimation ta = new TranslateAnimation(normalShift,
							normalShift, i * normalHeight,(i+1)*normalHeight);
					ta.setDuration(animationTime);
					ta.setFillAfter(true);
					animationUp[i] = ta;
				} else if (i == centerItem - 2) {// 中间项的上一项，放大

					TranslateAnimation ta = new TranslateAnimation(normalShift,
							normalShift, i * normalHeight, (i + 1) * normalHeight);
					ScaleAnimation sa = new ScaleAnimation(1, scaleRate, 1,
							scaleRate, Animation.RELATIVE_TO_SELF, xAdjust,
							Animation.RELATIVE_TO_SELF, 0.5f);
					AnimationSet as = new AnimationSet(true);
					
					as.addAnimation(sa);
					as.addAnimation(ta);
					as.setDuration(animationTime);
					as.setFillAfter(true);
					animationUp[i] = as;
				} else if (i == centerItem - 1) {// 中间项，缩小
					TranslateAnimation ta = new TranslateAnimation(normalShift,
							normalShift, (i - 1) * normalHeight + speHeight, normalHeight*i
									+ speHeight);
					ScaleAnimation sa = new ScaleAnimation(scaleRate, 1,
							scaleRate, 1, Animation.RELATIVE_TO_SELF, xAdjust,
							Animation.RELATIVE_TO_SELF, 0.5f);
					AnimationSet as = new AnimationSet(true);
					
					as.addAnimation(sa);
					as.addAnimation(ta);
					as.setDuration(animationTime);
					as.setFillAfter(true);
					animationUp[i] = as;
				} else {

					TranslateAnimation ta = new TranslateAnimation(normalShift,
							normalShift, (i - 1) * normalHeight + speHeight,
							normalHeight*i + speHeight);
					ta.setDuration(animationTime);
					ta.setFillAfter(true);
					animationUp[i] = ta;

				}

			} else if (i >= itemCount&&i<animationDef.length-1) { // 停在第一行之上
				TranslateAnimation ta = new TranslateAnimation(normalShift,
						normalShift, 0 - normalHeight, 0 - normalHeight);
				ta.setDuration(0);
				ta.setFillAfter(true);
				animationUp[i] = ta;
			}else
			{//最后一个
				// The last slot slides from one row above into row 0, bringing in the item that
				// wraps around from the end of the list.
				TranslateAnimation ta =new TranslateAnimation(normalShift,
						normalShift, 0 - normalHeight, 0);
				ta.setDuration(animationTime);
				ta.setFillAfter(true);
                 animationUp[i]=ta;
			}
		}
		/** 向下动画 */
		animationDown = new Animation[textViews.length];
		// Down animations mirror the up set: slots above the middle move up one row, with slot 0
		// leaving above the top. The middle shrinks upward and the slot below it grows into the
		// middle. The test is <= so that slot itemCount, parked at rest, enters from just below
		// the last visible row.
		for (int i = 0; i < animationDown.length; i++) {
			if (i <= itemCount) {
                if(i<centerItem-1){
                	
                	TranslateAnimation ta = new TranslateAnimation(normalShift,
    						normalShift, i*normalHeight ,(i-1)*normalHeight);
                    ta.setDuration(animationTime);
    				ta.setFillAfter(true);
    				animationDown[i] = ta;
    				
                 }else if(i==centerItem-1){
                	 TranslateAnimation ta = new TranslateAnimation(
								normalShift, normalShift, i * normalHeight,
								(i - 1) * normalHeight);
						ScaleAnimation sa = new ScaleAnimation(scaleRate, 1,
								scaleRate, 1, Animation.RELATIVE_TO_SELF,
								xAdjust, Animation.RELATIVE_TO_SELF, 0.5f);
						AnimationSet as = new AnimationSet(true);
						as.addAnimation(sa);
						as.addAnimation(ta);
						as.setDuration(animationTime);
						as.setFillAfter(true);
						animationDown[i] = as;
                	
                 }else if(i==centerItem){
                	 TranslateAnimation ta = new TranslateAnimation(normalShift,
     						normalShift, (i-1) * normalHeight + speHeight, (i - 1) * normalHeight);
                	 ScaleAnimation sa = new ScaleAnimation(1, scaleRate,
								1, scaleRate, Animation.RELATIVE_TO_SELF, xAdjust,
								Animation.RELATIVE_TO_SELF, 0.5f);
						AnimationSet as = new AnimationSet(true);
						as.addAnimation(sa);
						as.addAnimation(ta);
						as.setDuration(animationTime);
						as.setFillAfter(true);
						animationDown[i] = as;
                 
                 }else{
                	 TranslateAnimation ta = new TranslateAnimation(normalShift,
     						normalShift, (i-1)*normalHeight+ speHeight, (i-2)*normalHeight + speHeight);
                     ta.setDuration(animationTime);
     				ta.setFillAfter(true);
     				animationDown[i] = ta;
                 }
				

			} else {

				TranslateAnimation ta = new TranslateAnimation(normalShift,
						normalShift, 0 - normalHeight, 0 - normalHeight);
				ta.setDuration(0);
				ta.setFillAfter(true);
				animationDown[i] = ta;
			}
		}

		// Only slot 0 carries a listener. All slots start together, and slot 0 is always a visible
		// slot lasting animationTime, so its end marks the end of the roll.
		AnimationListener ta2 = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isPlay = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Up roll: the item that was above the middle is now in it, so pointer steps back
				// one with wrap-around, e.g. pointer 0 of 5 items becomes 4. The old middle item
				// gets the fixed colour and the new one turns white.
				textViews[pointer].setTextColor(0xff4d4d4d);
				textViews[(pointer + textViews.length - 1) % textViews.length]
						.setTextColor(android.graphics.Color.WHITE);
				pointer = (pointer + textViews.length - 1) % textViews.length;
				isPlay = false;
			}
		};
		animationUp[0].setAnimationListener(ta2);

		AnimationListener ta3 = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				isPlay = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Down roll: pointer steps forward with wrap-around, e.g. 4 of 5 becomes 0.
				textViews[pointer].setTextColor(0xff4d4d4d);
				textViews[(pointer + 1) % textViews.length]
						.setTextColor(android.graphics.Color.WHITE);
				pointer = (pointer + 1) % textViews.length;
				isPlay = false;
			}

		};

		animationDown[0].setAnimationListener(ta3);

	}

	/**
	 * Row width and height in pixels, left indent, text size in dip, and text colour. normalHeight
	 * must be non-zero before reFrush divides by it.
	 */
	public void setTextFormat(int W, int H, int shift, int tSize, int tColor) {
		normalWidth = W;
		normalHeight = H;
		normalTextSize = tSize;
		normalTextColor = tColor;
		normalShift = shift;

	}

	/**
	 * These formats are applied only to the item at selectedItem when the view becomes visible.
	 */
	public void setSelTextFormat(int tSize, int tColor, int BackGround) {
		isSpecialSel = true;
		selBackGround = BackGround;
		selTextSize = tSize;
		selTextColor = tColor;
	}

	/**
	 * 设置缩放比例，两个参数分别表示缩放大小与x方向上的修正值
	 * 
	 * @param scaleRate
	 * @param xAdjust
	 */
	public void setScaleRate(float scaleRate, float xAdjust) {
		this.scaleRate = scaleRate;
		this.xAdjust = xAdjust;
	}

	/**
	 * Must be set before reFrush, which creates one view per entry.
	 */
	public void setSelString(String[] selItems) {
		items = selItems;
	}

	public void setSelItem(int selItem) {

		selectedItem = selItem;

	}

	/**
	 * Selects the first item equal to selId after trimming both; no match leaves the selection
	 * unchanged.
	 */
	public void setSelStr(String selId) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().equals(selId.trim())) {
				setSelItem(i);
				break;
			}
		}
	}

	/**
	 * Milliseconds; only reFrush reads it, so animations already built keep their old duration.
	 */
	public void setAnimationTime(int time) {
		animationTime = time;
	}

	public String getSelText() {
		return items[pointer].trim();
	}

	public void setBackground(int Rid) {
		this.setBackgroundResource(Rid);

	}

	/**
	 * Takes a raw key code rather than overriding View.onKeyDown, and always returns true, so
	 * callers see every key as handled.
	 */
	public boolean onKeyDown(int keyCode) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:

			if (isPlay) {
			} else {
				// View pointer+i gets slot centerItem-1+i, both modulo the item count, so the
				// pointer item takes the middle slot and the following items fill the later slots,
				// wrapping around. For example, with 5 items, centerItem 3 and pointer 1, views
				// 1,2,3,4,0 get slots 2,3,4,0,1.
				for (int i = 0; i < textViews.length; i++) {
					textViews[(pointer + i) % textViews.length]
							.startAnimation(animationUp[(centerItem - 1 + i)
									% textViews.length]);
				}

			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (isPlay) {
			} else {
				// Same slot rotation as for up, using the down set.
				for (int i = 0; i < textViews.length; i++) {
					textViews[(pointer + i) % textViews.length]
							.startAnimation(animationDown[(centerItem - 1 + i)
									% textViews.length]);
				}

			}
			break;
		}

		return true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// pointer resets to selectedItem on every visibility change, since rolls never update
		// selectedItem.
		pointer = selectedItem;
		if (visibility == View.VISIBLE) {
			// Restyles every item, then snaps each into its resting slot using the same rotation
			// onKeyDown uses.
			for (int i = 0; i < textViews.length; i++) {
				if (selectedItem == i) {
					textViews[i].setBackgroundResource(selBackGround);
					textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							selTextSize);
					textViews[i].setTextColor(selTextColor);
				} else {
					textViews[i].setBackgroundResource(0);
					textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							normalTextSize);
					textViews[i].setTextColor(normalTextColor);

				}
				textViews[(pointer + i) % textViews.length]
						.startAnimation(animationDef[(centerItem - 1 + i)
								% textViews.length]);
			}
			// The middle item's colour is set to white after the styling above.
			textViews[pointer]
					.setTextColor(android.graphics.Color.WHITE);
		}
		super.onVisibilityChanged(changedView, visibility);
	}

}
