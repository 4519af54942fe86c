/*
 * Extends SeekBar with one text label, set through setProgressTimeText and painted in onDraw on
 * top of the standard bar, at the x position of the current progress.
 */
package com.lanvezo.utility.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of the player that writes the time of the current position above its thumb.
 */
public class MySeekBar extends SeekBar {
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";

	public MySeekBar(Context context) {
		this(context, null);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setColor(Color.WHITE);
		// The size 18 is in dp, so a density of 2 gives text 36 pixels high.
		mTextPaint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Text shown over the thumb, for example 00:12:30.
	 */
	public void setProgressTimeText(String text) {
		mText = text == null ? "" : text;
		// invalidate makes onDraw run again, since changing only the text does not change the
		// progress.
		invalidate();
	}

	public String getText() {
		return mText;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText.length() == 0) {
			return;
		}
		int max = getMax();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The position follows progress over the padded track: a width of 400, no padding, max 100
		// and progress 50 give x = 200; a max of 0 puts the label at the left padding.
		float x = getPaddingLeft() + (max > 0 ? width * (float) getProgress() / max : 0);
		Rect bounds = new Rect();
		mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
		float half = bounds.width() / 2f;
		// The text is centred on x, so x is kept at least half the text width from each edge; with
		// 60 pixel text on a 400 wide bar, progress 0 moves x from 0 to 30.
		x = Math.max(half, Math.min(getWidth() - half, x));
		// The baseline sits at the text height or at the top padding, whichever is larger, so the
		// label starts near the top edge.
		canvas.drawText(mText, x, Math.max(bounds.height(), getPaddingTop()), mTextPaint);
	}
}
