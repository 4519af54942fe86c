/*
 * Draws a horizontal playback progress bar: a thin line centered vertically, a left cap, a filled
 * section up to the current position, a thumb at that position, and start and end time text at the
 * bottom right. Callers store the maximum, position and times through synchronized setters, which
 * only record values; the new state appears on the next draw. onSizeChanged builds the rects that
 * onDraw uses, so drawing depends on a size pass having run first. onDraw draws the line, then
 * calls drawProgress1 for the cap, fill and thumb, then draws the two time strings.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.utils.LogUtils;

public class PlayerControlProgress extends View {
	/**
	 * Pixel sizes. The line height is used by onSizeChanged, and the left-cap height is used by
	 * drawProgress1, both for vertical centering.
	 */
	private static int PROGRESS_BAR_HEIGHT = 4;
	private static int PROGRESS_LEFT_WIDTH = 5;
	private static int PROGRESS_LEFT_HEIGHT = 6;
	private static int PROGRESS_THUMB_WIDTH = 48;

	/**
	 * The size of the decoded progress bitmap is cached in init and becomes the source rect that
	 * drawProgress1 stretches over the filled part.
	 */
	int width_progress;
	int height_progress;
	Bitmap bitmap_progress;
	Paint mBitmapPaint;
	PaintFlagsDrawFilter pfd;

	/**
	 * The position and the maximum are in the caller's units; only their ratio is used, and a
	 * maximum of 0 or less suppresses the bar.
	 */
	private int mMax = 0;
	private int mPos = 0;

	private Drawable mLineDrawable = null;
	private Drawable mBackgroundDrawable = null;
	private Drawable mProgressDrawable = null;
	private Drawable mSelBarDrawable = null;
	/**
	 * This is the thumb drawable for the current draw; onDraw assigns it before drawProgress1
	 * reads its size.
	 */
	private Drawable mCurSelBarDrawable = null;
	private Drawable mSelBarFocusDrawable = null;
	private Drawable mProgressBarLeft = null;

	private String mStartTime = "";
	private String mEndTime = "";

	private TextPaint mStartTimePaint;
	private TextPaint mEndTimePaint;

	Rect mRect;
	Rect mLineRect;

	float time_textsize;

	public PlayerControlProgress(Context context) {
		super(context);
		init();
	}

	public PlayerControlProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayerControlProgress(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Loads the drawables, the progress bitmap and both text paints once. Start time is white and
	 * end time grey, both at the same dimen size.
	 */
	private void init() {
		mLineDrawable = getContext().getResources().getDrawable(
				R.drawable.pp_bottom_line);
		mBackgroundDrawable = null;
		mSelBarDrawable = getContext().getResources().getDrawable(
				R.drawable.progress_thumb);
		mSelBarFocusDrawable = getContext().getResources().getDrawable(
				R.drawable.progress_thumb_focus);
		time_textsize = getResources().getDimension(
				R.dimen.playerprogress_time_textsize);

		mStartTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mStartTimePaint.setTextSize(time_textsize);
		mStartTimePaint.setColor(Color.WHITE);

		mEndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mEndTimePaint.setTextSize(time_textsize);
		mEndTimePaint.setColor(Color.rgb(107, 107, 107));

		bitmap_progress = BitmapFactory.decodeResource(getResources(),
				R.drawable.pp_bottom_progress);
		width_progress = bitmap_progress.getWidth();
		height_progress = bitmap_progress.getHeight();
		mProgressBarLeft = getContext().getResources().getDrawable(
				R.drawable.progress_left);

		// Sets up the paint that will draw the Bitmap.
		mBitmapPaint = new Paint();
		// The draw filter adds anti-aliasing and bitmap filtering on the canvas, so the stretched
		// progress bitmap is smoothed.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		mBitmapPaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Both rects are rebuilt on every size change. Example: a height of 40 puts the 4-pixel
		// line between top 18 and bottom 22.
		mRect = new Rect(0, 0, getWidth(), getHeight());

		int lineTop = (getHeight() - PROGRESS_BAR_HEIGHT) / 2;
		mLineRect = new Rect(0, lineTop, getWidth(), lineTop
				+ PROGRESS_BAR_HEIGHT);
	}

	public synchronized void setProgress(int progress) {
		mPos = progress;
	}

	public synchronized void setMax(int max) {
		mMax = max;
	}

	public int getProgress() {
		return mPos;
	}

	public int getMax() {
		return mMax;
	}

	public synchronized void setStartTime(String starttime) {
		mStartTime = starttime;
	}

	public synchronized void setEndTime(String endtime) {
		// The slash is prepended so the two strings read as start/end when drawn side by side;
		// "10:00" is stored as "/10:00".
		mEndTime = "/" + endtime;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		LogUtils.debug("PlayerControlProgress", "onDraw", new Object[0]);
		try {
			// The focus thumb is chosen on every draw, and drawProgress1 takes the thumb's size
			// and bounds from it.
			mCurSelBarDrawable = mSelBarFocusDrawable;

			canvas.setDrawFilter(pfd);
			if (mBackgroundDrawable != null) {
				mBackgroundDrawable.setBounds(mRect);
				mBackgroundDrawable.draw(canvas);
			}
			mLineDrawable.setBounds(mLineRect);
			mLineDrawable.draw(canvas);

			LogUtils.debug("PlayerControlProgress", "onDraw 1", new Object[0]);
			drawProgress1(canvas);

			// Both strings are measured first so the end time can be right-aligned to the view's
			// edge, with the start time placed just to its left, both on a baseline 3 pixels above
			// the bottom.
			float width_start = mStartTimePaint.measureText(mStartTime);
			float width_end = mEndTimePaint.measureText(mEndTime);
			canvas.drawText(mStartTime, getWidth() - width_start - width_end,
					getHeight() - 3, mStartTimePaint);
			canvas.drawText(mEndTime, getWidth() - width_end, getHeight() - 3,
					mEndTimePaint);
		} catch (Exception ex) {
			// Any exception during drawing is logged here instead of propagating, and the frame
			// stays partly drawn.
			LogUtils.debug("PlayerControlProgress", "onDraw error return",
					new Object[0]);
			ex.printStackTrace();
		}
	}

	private void drawProgress1(Canvas canvas) {
		// With a maximum of 0 or less, no ratio is taken and none of the cap, fill or thumb is
		// drawn.
		if (mMax <= 0) {
			LogUtils.debug("PlayerControlProgress", "drawProgress1 mMax = "
					+ mMax + ", return", new Object[0]);
			return;
		}

		// Example: mPos 30, mMax 120 and width 800 give 0.25 and a progressWidth of 200. A
		// position past the maximum gives a width beyond the view, which is clamped below.
		float percent = (float) mPos / mMax;

		float width = getWidth();

		int progressWidth = (int) (getWidth() * percent);
		LogUtils.debug("PlayerControlProgress",
				"drawProgress1 progressWidth = " + progressWidth
						+ ", percent = " + percent + ", width = " + width
						+ ", mPos = " + mPos + ", mMax = " + mMax,
				new Object[0]);

		int progressTop = (getHeight() - PROGRESS_LEFT_HEIGHT) / 2;
		Rect rectBar = new Rect(0, progressTop,
				mProgressBarLeft.getMinimumWidth(), progressTop
						+ mProgressBarLeft.getMinimumHeight());
		mProgressBarLeft.setBounds(rectBar);
		mProgressBarLeft.draw(canvas);

		// Keep the progress end at least half a thumb wide and within the view
		if (progressWidth <= (mCurSelBarDrawable.getMinimumWidth() / 2)) {
			progressWidth = mCurSelBarDrawable.getMinimumWidth() / 2;
		}

		if (progressWidth > getWidth()) {
			progressWidth = getWidth();
		}

		// The stretched fill runs from the cap's right edge to progressWidth, so it is skipped
		// when the end lies inside the cap.
		if (progressWidth > mProgressBarLeft.getMinimumWidth()) {
			Rect rectProgress = new Rect(mProgressBarLeft.getMinimumWidth(),
					progressTop, progressWidth, progressTop
							+ mProgressBarLeft.getMinimumHeight());
			Rect rectSrc = new Rect(0, 0, width_progress, height_progress);
			canvas.drawBitmap(bitmap_progress, rectSrc, rectProgress,
					mBitmapPaint);
		}

		int barWidth = mCurSelBarDrawable.getMinimumWidth() / 2;

		// The thumb is drawn as a square sized by its minimum width
		int barTop = (getHeight() - mCurSelBarDrawable.getMinimumWidth()) / 2;

		// With a 48-pixel thumb (half is 24) and a progressWidth of 200, the thumb spans 176 to
		// 224. At 800 in an 800-wide view it would end at 824, so it is shifted to 752..800; near
		// the start, the left edge is held at 0.
		int barleft = progressWidth - barWidth;
		if (barleft <= 0) {
			barleft = 0;
		}
		int barRight = barleft + barWidth * 2;
		if (barRight > getWidth()) {
			barRight = getWidth();
			barleft = barRight - barWidth * 2;
		}

		Rect rectBar1 = new Rect(barleft, barTop, barRight, barTop
				+ mCurSelBarDrawable.getMinimumWidth());
		mCurSelBarDrawable.setBounds(rectBar1);
		mCurSelBarDrawable.draw(canvas);
	}

}
