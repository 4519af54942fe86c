/*
 * Draws an overlay on a tile that depends on an integer UI state. State 0 draws nothing. States 1
 * and 8 show an install prompt when focused, states 2 and 7 draw a red dot and show an update
 * prompt when focused, state 3 draws a download progress mask, and state 4 shows an invalid prompt
 * when focused. Callers change the state with setUiState, the progress with setProgress and the
 * focus with onFocusChanged; each call invalidates so onDraw repaints with the new values.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.utils.LogUtils;

public class DownloadStateView extends View implements UIFocusChangable, UiStateChangeable {

    private boolean mFocused = false;
    private final Rect mPluginCornerMarkRect = new Rect();
    private final Rect mRect = new Rect();
    private final Rect tmpRect = new Rect();
    private final Rect mTextRect = new Rect();
    private int mProgress;
    private final Paint mRedPointPaint;
    private final Paint mMaskPaint;
    private final Paint mTextPaint;
    private float mTextX;
    private float mTextY;
    private String mInstallStr, mInvalidStr, mUpdateStr;
    private int mCurrentUiState;
    private int mTextYOffset;

    public DownloadStateView(Context context) {
        this(context, null);
    }

    public DownloadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The paint and the three strings must exist before initTextRect, which measures the
        // install string with this paint.
        mTextPaint = new Paint();
        mInstallStr = getResources().getString(R.string.DownloadView_install);
        mInvalidStr = getResources().getString(R.string.DownloadView_invalid);
        mUpdateStr = getResources().getString(R.string.DownloadView_update);
        initTextRect();
        mRedPointPaint = new Paint();
        mRedPointPaint.setAntiAlias(true);
        mRedPointPaint.setColor(0xFFFF3C00);
        mRedPointPaint.setStyle(Paint.Style.FILL);
        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(Color.parseColor("#B3000000"));
    }

    private void initTextRect() {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(32f);
        mTextPaint.setAntiAlias(true);
        mTextPaint.getTextBounds(mInstallStr, 0, mInstallStr.length(), mTextRect);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Ascent is negative, so this is the ascent height minus the descent. For an ascent of -30
        // and a descent of 8 the offset is 22, and in a 200 px tall view onMeasure puts the
        // baseline at (200 + 22) / 2 = 111, centring the glyphs vertically.
        mTextYOffset = Math.abs(fontMetrics.ascent) - fontMetrics.descent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawConnerByState(canvas);
    }

    private void drawConnerByState(Canvas canvas) {
        if (mCurrentUiState == 0) {
            return;
        }
        canvas.save();
        switch (mCurrentUiState) {
            case 1:
            case 8:
                if (mFocused) {
                    canvas.drawRect(mRect, mMaskPaint);
                    canvas.drawText(mInstallStr, mTextX, mTextY, mTextPaint);
                }
                break;
            case 2:
            case 7:
                // cx,cy为圆心的坐标；radius为半径；paint为画笔。
                final int cx = mRect.right - 18, cy = mRect.top + 18, radius = 10;
                canvas.drawCircle(cx, cy, radius, mRedPointPaint);
                if (mFocused) {
                    canvas.drawRect(mRect, mMaskPaint);
                    canvas.drawText(mUpdateStr, mTextX, mTextY, mTextPaint);
                }
                break;
            case 3:
                // The mask covers the top part and shrinks as progress grows. For a 200 px view at
                // 25 progress, the bottom becomes 200 - 50 = 150, so the top 150 px stay dimmed.
                tmpRect.bottom = (int) (mRect.bottom - (float) mRect.height() * mProgress / 100f);
                canvas.drawRect(tmpRect, mMaskPaint);
                break;
            case 4:
                if (mFocused) {
                    canvas.drawRect(mRect, mMaskPaint);
                    canvas.drawText(mInvalidStr, mTextX, mTextY, mTextPaint);
                }
                break;
            default:
                break;
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rects start at 0,0, so only right and bottom are set from the measured size. This
        // must run before drawing because the mask, dot and text positions all depend on it.
        mPluginCornerMarkRect.set(getMeasuredWidth() - 69, 0, getMeasuredWidth(), 69);
        mRect.bottom = getMeasuredHeight();
        mRect.right = getMeasuredWidth();
        tmpRect.bottom = getMeasuredHeight();
        tmpRect.right = getMeasuredWidth();
        // The horizontal centre uses the width of the install string measured in initTextRect; the
        // same x is used for every prompt.
        mTextX = (mRect.right - mTextRect.width()) / 2;
        mTextY = (mRect.bottom + mTextYOffset) / 2;
    }

    private static final String TAG = "DownloadStateView";

    @Override
    public void setProgress(int progress) {
        LogUtils.debug(TAG, "setProgress: " + progress);
        // The value is clamped to 0..100 so the state-3 mask stays inside the view. For example,
        // 130 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            mProgress = 0;
        } else if (progress > 100) {
            mProgress = 100;
        } else {
            mProgress = progress;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Only the prompt states depend on focus; the dot and the progress mask draw whether or not
     * the view is focused.
     */
    public void onFocusChanged(boolean focused) {
        mFocused = focused;
        invalidate();
    }

    @Override
    public void beginTransitionAnim() {
        // ignore
    }

    @Override
    public void setUiState(int state) {
        mCurrentUiState = state;
        invalidate();
    }

    @Override
    public int getUiState() {
        return mCurrentUiState;
    }
}
