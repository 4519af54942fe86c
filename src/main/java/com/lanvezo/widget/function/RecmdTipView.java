/*
 * A horizontal bar on a translucent background that shows a channel name and a program name in two
 * child TextViews, shown or hidden by changing its visibility.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.widget.R;

public class RecmdTipView extends LinearLayout {
	private String mProgramName;
	private String mChannelName;

	public RecmdTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ARGB 0x66000000 is black at alpha 0x66, about 40% opacity.
		setBackgroundColor(0x66000000);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * The first argument is the channel name and the second is the program. The bar's layout must
	 * supply TextViews with ids current and recommend.
	 */
	public void setText(String c,  String p) {
		mProgramName = p;
		mChannelName = c;
		((TextView) findViewById(R.id.current)).setText(mChannelName);
		((TextView) findViewById(R.id.recommend)).setText(mProgramName);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		// INVISIBLE keeps the bar's space in the layout, and isShowing then returns false.
		setVisibility(View.INVISIBLE);
	}
}
