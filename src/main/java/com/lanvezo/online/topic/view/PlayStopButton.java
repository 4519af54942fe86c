/*
 * A focusable LinearLayout that inflates the play_stop_button layout into itself, pads it on all
 * sides and draws the topic_focusd nine-patch as a frame while it holds focus. The focus listener
 * only records the focus state, and onDraw reads that state.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.online.R;

public class PlayStopButton extends LinearLayout implements View.OnFocusChangeListener {
	private boolean isFocus = false;
	private NinePatch mask;
	private Rect rect;

	public PlayStopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; clearing this flag lets the focus frame be drawn.
		this.setWillNotDraw(false);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater listContainer = LayoutInflater.from(context);
		listContainer.inflate(R.layout.play_stop_button, this, true);
		this.setFocusable(true);

		int padding = (int) getResources().getDimension(R.dimen.playStopPadding);

		this.setPadding(padding, padding, padding, padding);
		this.setOnFocusChangeListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The nine-patch and its rectangle are built once, on the first draw with focus, and the
		// rectangle keeps the width and height from that moment.
		if (isFocus) {
			if (mask == null) {
				Bitmap pic = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.topic_focusd);
				mask = new NinePatch(pic, pic.getNinePatchChunk(), null);
				rect = new Rect(0, 0, this.getWidth(), this.getHeight());
			}
			mask.draw(canvas, rect);
		}

		// A ViewGroup draws its children after onDraw, so the frame drawn above lies beneath the
		// inflated content.
		super.onDraw(canvas);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		isFocus = hasFocus;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

}
