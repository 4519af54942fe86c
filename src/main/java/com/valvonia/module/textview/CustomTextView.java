/*
 * Draws one line of text on a canvas with a TextPaint: whole, cut to fit a pixel width with a
 * trailing "...", or scrolling right to left as a marquee. The setters turn dp sizes into pixels
 * and store them. setText measures the text with the current paint and creates mRect, which
 * resetPosition, moveRun and the left-aligned draw path rely on, so setText must run before those.
 * In marquee mode onDraw posts moveRun after 15 ms, and moveRun shifts mRect and invalidates, so
 * each frame schedules the next while the text is wider than mWidth.
 */
package com.valvonia.module.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.view.View;

import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.uimanager.PixelUtil;

public class CustomTextView extends View {
    public static final String TAG = CustomTextView.class.getSimpleName();
    /**
     * Alignment codes that TextViewManager sets from the "left", "center" and "right" strings in
     * textStyle.
     */
    static final int TEXT_ALIGN_LEFT = 1;
    static final int TEXT_ALIGN_CENTER = 2;
    static final int TEXT_ALIGN_RIGHT = 3;
    private TextPaint mPaint;
    /**
     * Position used when the text is not centred; setText creates it as (0, 0, mTextWidth,
     * mHeight), and moveRun moves its left and right edges for the marquee.
     */
    private Rect mRect = null;
    /**
     * Pixel width of the whole mText, measured by the paint when setText ran.
     */
    private int mTextWidth = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mMarqueeSpeed = 1;
    /**
     * Truncated text cached by caculateMaxText; setText sets it back to null so new text is
     * measured again.
     */
    private String mEndText = null;
    /**
     * The string onDraw actually draws: mText, or mEndText under END truncation.
     */
    private String mDrawText = null;
    private int mTextAlign = TEXT_ALIGN_LEFT;
    private String mText;
    private TruncateAt mEllipsize;

    public CustomTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(30.0f);
    }

    public void setTextAlign(int textAlign) {
        mTextAlign = textAlign;
    }

    /**
     * The dp width is stored in pixels and is the limit for truncation and for deciding whether
     * the marquee runs.
     */
    public void setTextWidth(int width) {
        mWidth = (int) PixelUtil.toPixelFromDIP(width);
    }

    public void setTextHeight(int height) {
        mHeight = (int) PixelUtil.toPixelFromDIP(height);
    }

    /**
     * Changes only the paint; mTextWidth keeps the value measured by the last setText.
     */
    public void setTextSize(int size) {
        mPaint.setTextSize(PixelUtil.toPixelFromDIP(size));
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Acts only when the mode changes and the text is wider than mWidth; otherwise the new mode is
     * just stored and takes effect at the next setText or onDraw.
     */
    public void setEllipsize(TruncateAt truncateAt) {
        if (mEllipsize != truncateAt) {
            mEllipsize = truncateAt;
            if (mTextWidth > mWidth) {
                if (mEllipsize == TruncateAt.END) {
                    caculateMaxText();
                    mDrawText = mEndText;
                    mHandler.post(moveRun);
                    resetPosition();
                    invalidate();
                } else if (mEllipsize == TruncateAt.MARQUEE) {
                    // The full text is drawn, and the invalidate leads to onDraw, which starts the
                    // 15 ms moveRun loop.
                    mDrawText = mText;
                    invalidate();
                }
            }
        }
    }

    private void resetPosition() {
        mRect.set(0, 0, mTextWidth, mHeight);
    }

    public void setMarqueeSpeed(int speed) {
        mMarqueeSpeed = speed;
    }

    public void setText(String text) {
        mText = text;
        mDrawText = text;
        mTextWidth = (int) mPaint.measureText(mText);
        mEndText = null;
        if (mEllipsize == TruncateAt.END && mTextWidth > mWidth) {
            caculateMaxText();
            mDrawText = mEndText;
        }
        // A new rect for each new text puts the marquee back at the left edge.
        mRect = new Rect(0, 0, mTextWidth, mHeight);
        invalidate();
    }

    /**
     * Pixel width of the single char at index i, rounded up before caculateMaxText adds it to its
     * running sum.
     */
    public int getFontWidth(char[] text, int i) {
        float[] widthArray = new float[1];
        mPaint.getTextWidths(text, i, 1, widthArray);
        return (int)(Math.ceil(widthArray[0]));
    }

    // Builds the truncated text that fits mWidth, ending in "...".
    private void caculateMaxText() {
        // Built once per text, because setText resets mEndText to null.
        if (mEndText == null) {
            char[] textChar = mText.toCharArray();
            int strLength = mText.length();
            StringBuilder caculateStr = new StringBuilder();
            int lineWidth = 0;
            // Adds chars while the running width stays under mWidth. E.g. mWidth 100 and chars 30
            // wide: the sums are 30, 60 and 90, then 120 ≥ 100 at i = 3, so index 2 is removed and
            // the result is two chars plus "...".
            for (int i = 0; i < strLength; i++) {
                int charWidth = getFontWidth(textChar, i);
                LogUtils.debug("libmini","text="+textChar[i]+" and width="+charWidth); 
                if (lineWidth + charWidth >= mWidth) {
                    if (i > 0) {
                        // The builder holds i chars here, so i-1 is the last one appended.
                        caculateStr.deleteCharAt(i-1);
                    }
                    break;
                }
                caculateStr.append(textChar[i]);
                lineWidth += charWidth;
            }
            caculateStr.append("...");
            mEndText = caculateStr.toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.debug(TAG, "TextViewManager onDraw=" + mDrawText);
        // The full view width is used for centring only when the whole text fits; otherwise the
        // text is drawn left-aligned at mRect, the rect the marquee moves.
        if (mTextAlign == TEXT_ALIGN_CENTER && mWidth >= mTextWidth) {
            drawText(mDrawText, new Rect(0, 0, mWidth, mHeight), mTextAlign, canvas);
        } else {
            drawText(mDrawText, mRect, TEXT_ALIGN_LEFT, canvas);
        }
        // Each draw schedules the next step, and moveRun invalidates, so the loop runs while the
        // mode is MARQUEE and the text overflows.
        if (mEllipsize == TruncateAt.MARQUEE && mWidth < mTextWidth) {
            mHandler.postDelayed(moveRun, 15);
        }
    }

    public void drawText(String str, Rect rect, int textAlign, Canvas canvas) {
        LogUtils.debug(TAG, "drawText align="+textAlign);
        // Centres the font box in rect: baseline = -ascent + (height - (bottom - ascent)) / 2 +
        // top. E.g. ascent -28, bottom 8 and height 60 give 28 + (60 - 36) / 2 = 40.
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseY = 0;
        baseY -= fm.ascent;
        float fontHeight = fm.bottom - fm.ascent;
        baseY += (rect.height() - fontHeight) / 2;
        baseY += rect.top;
        int baseX = rect.left;
        if (textAlign == TEXT_ALIGN_CENTER) {
            LogUtils.debug(TAG, "drawText TEXT_ALIGN_CENTER");
            // The offset uses the width of the whole mText, not the width of str.
            baseX += (rect.width() - mTextWidth) / 2;
        } else if (textAlign == TEXT_ALIGN_RIGHT) {
            baseX += (rect.width() - mTextWidth);
        }
        if (canvas != null) {
            canvas.drawText(str, baseX, baseY, mPaint);
        }
    }

    private Handler mHandler = new Handler();
    private Runnable moveRun = new Runnable() {
        @Override
        public void run() {
            // Once the text has scrolled fully past the left edge, it restarts at the view's right
            // edge (getWidth()); otherwise both edges move left by mMarqueeSpeed.
            if (mRect.right < 0) {
                mRect.left = getWidth();
                mRect.right = mRect.left + mTextWidth;
            } else {
                mRect.left = mRect.left - mMarqueeSpeed;
                mRect.right = mRect.right - mMarqueeSpeed;
            }
            invalidate();
        }
    };
}
