/*
 * Custom-drawn playback bar. setTime stores the current and total time in milliseconds. onDraw
 * splits a horizontal line at the played fraction, painting the played part and the remaining part
 * with separate paints, then writes the current time followed by "/total" beneath it.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.widget.R;
import com.lanvezo.widget.utils.TimeFormatUtils;

public class VideoProgressBar extends View {

    private static final String TAG = VideoProgressBar.class.getSimpleName();

    /**
     * 画笔
     */
    private Paint mPlayedLinePaint;
    private Paint mToPlayLinePaint;
    private TextPaint mCrtTimeTextPaint;
    private TextPaint mTotalTimeTextPaint;

    /**
     * 播放时间信息
     */
    private int mCrtTimeMsec;
    private int mTotalTimeMsec;

    /**
     * 线条粗细
     */
    float mPlayedLineBoardSize;

    /**
     * 时间显示值对应的字体大小
     */
    float mTimeTextSize;

    /**
     * 距离边线的长度
     */
    float mTextTopMargin;
    float mTextLeftMargin;


    public VideoProgressBar(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        mPlayedLinePaint = new Paint();
        mPlayedLinePaint.setAntiAlias(true);
        mPlayedLinePaint.setStyle(Paint.Style.FILL);
        mPlayedLinePaint.setStrokeCap(Paint.Cap.BUTT);
        // Kept in mPlayedLineBoardSize as well, which onDraw uses as the line's y position and as
        // its left and right insets.
        mPlayedLineBoardSize = getResources().getDimension(R.dimen.widget_video_pro_orange_width);
        mPlayedLinePaint.setStrokeWidth(mPlayedLineBoardSize);
        mPlayedLinePaint.setColor(getResources().getColor(R.color.widget_video_progress_orange));

        mToPlayLinePaint = new Paint();
        mToPlayLinePaint.setAntiAlias(true);
        mToPlayLinePaint.setStyle(Paint.Style.FILL);
        mToPlayLinePaint.setStrokeCap(Paint.Cap.BUTT);
        mToPlayLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.widget_video_pro_gray_width));
        mToPlayLinePaint.setColor(getResources().getColor(R.color.widget_video_progress_gray));

        mCrtTimeTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTimeTextSize = getResources().getDimension(R.dimen.widget_video_pro_font_size);
        mCrtTimeTextPaint.setTextSize(mTimeTextSize);
        mCrtTimeTextPaint.setColor(Color.WHITE);

        mTotalTimeTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTotalTimeTextPaint.setTextSize(mTimeTextSize);
        mTotalTimeTextPaint.setColor(getResources().getColor(R.color.widget_video_total_time_color));

        mTextTopMargin = getResources().getDimension(R.dimen.widget_video_pro_tps_Vectical);
        mTextLeftMargin = getResources().getDimension(R.dimen.widget_video_pro_total_total_Horizontal);
    }

    /**
     * Only stores the values; invalidate() must be called afterwards for the bar to repaint.
     */
    public void setTime(int crtTimeMillSec, int totalTimeMillSec) {
        this.mCrtTimeMsec = crtTimeMillSec;
        this.mTotalTimeMsec = totalTimeMillSec;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();
        // The line runs at y = stroke width, from x = stroke width to the view width minus the
        // stroke width.
        float fixH = mPlayedLineBoardSize ;
        float fixW = width - mPlayedLineBoardSize ;
        float per = 0;
        // A zero total avoids division by zero and draws no part as played.
        if (mTotalTimeMsec == 0) {
            per = 0;
        } else {
            // The float cast keeps the fraction, so 30000 of 120000 ms gives 0.25. It is not
            // clamped, so callers keep the current time within 0 to total.
            per = ((float)mCrtTimeMsec / mTotalTimeMsec);
        }

        // Example: a width of 500 and a stroke of 4 give fixW 496. At 0.25 the split is at 124, so
        // the to-play line runs from 124 to 496 and the played line from 4 to 124.
        canvas.drawLine(per * fixW, fixH, fixW, fixH, mToPlayLinePaint);
        canvas.drawLine(mPlayedLineBoardSize, fixH, per * fixW, fixH, mPlayedLinePaint);

        String crtTimeStr = TimeFormatUtils.msecToHMSStr(mCrtTimeMsec, mTotalTimeMsec);
        String totalTimeStr = TimeFormatUtils.msecToHMSStr(mTotalTimeMsec, mTotalTimeMsec);
        // An empty total string draws nothing after the current time, instead of a lone slash.
        if (TextUtils.isEmpty(totalTimeStr)) {
            totalTimeStr = "";
        } else {
            totalTimeStr = "/" + totalTimeStr;
        }
        // The total text starts where the current text ends, measured with the current-time paint;
        // both texts share the baseline topMargin + stroke width + text size.
        float end = mCrtTimeTextPaint.measureText(crtTimeStr);
        canvas.drawText(crtTimeStr, mTextLeftMargin,
                mTextTopMargin + fixH  + mTimeTextSize, mCrtTimeTextPaint);
        canvas.drawText(totalTimeStr, (mTextLeftMargin + end), mTextTopMargin + fixH + mTimeTextSize, mTotalTimeTextPaint);
    }
}
