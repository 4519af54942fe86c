/*
 * Draws a moving diagonal light band over a rectangle. setShader builds a linear gradient one
 * rectangle-height long that ends at the left edge. Each drawShineEffect call shifts the gradient
 * through the matrix by an offset derived from the real time elapsed between draws, on a 4000 ms
 * cycle.
 */
package com.lanvezo.widget.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import java.util.Map;

public class ShineBackgroundEffect extends ShineBaseEffect {
    private int[] colors = new int[]{0xe9e9d8, 0xe9e9d8, 0xffe9e9d8, 0xe9e9d8, 0xe9e9d8};//将要改变的背景颜色
    /**
     * Paired stop for stop with colors; LinearGradient needs both arrays to have equal length.
     */
    private float[] percentages  = new float[]{0f, 0.2f, 0.5f, 0.8f, 1.0f};//背景颜色变化依据的百分比值

    private long lastDrawTime = 0L;//用来记录上一次绘制View时的系统时间
    private long totalDrawTime = 0L;//记录从一次发光闪完时到现在总共花的时间（ms）

    /**
     * Must run before the first draw and after setParams, since colors and stops are read only
     * here.
     */
    public void setShader(RectF rectF){
        mShader = new LinearGradient(rectF.left - rectF.height(), rectF.top, rectF.left,
                rectF.top + rectF.height(), colors, percentages, Shader.TileMode.CLAMP);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setShader(mShader);
        // The shader supplies the colours; the opaque paint colour keeps the paint's alpha from
        // fading them.
        mPaint.setColor(Color.parseColor("#ffffffff"));
        mPaint.setShadowLayer(3, 2, 2, 0xffFF00FF);
        mGradientMatrix.reset();
    }

    @Override
    public void invalidate(View view) {
        // Each call schedules one redraw 50 ms later; calling it after every draw gives about 20
        // frames per second.
        view.postInvalidateDelayed(50);
    }

    @Override
    public void resetAnimation() {
        //恢复变量
        mTranslateX=0;
        mTranslateY=0;
        // Clearing lastDrawTime keeps the time spent before the reset out of the next cycle.
        totalDrawTime = 0L;
        lastDrawTime = 0L;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        Object mColors = params.get("backgroundColorArray");
        if (mColors != null) {
            // Values must be an int[] and a float[]; other types throw ClassCastException.
            colors = (int[]) mColors;

        }

        Object mPercentage = params.get("backgroundColorPercentage");
        if (mPercentage != null) {
            percentages = (float[]) mPercentage;
        }
    }

    private int mTranslateX;
    private int mTranslateY;

    @Override
    public void drawShineEffect(Canvas canvas,RectF rectF){
        canvas.save();
        mGradientMatrix.setTranslate(mTranslateX - rectF.width(), mTranslateY - rectF.height());//设置平移
        mShader.setLocalMatrix(mGradientMatrix);//设置matrix
        canvas.drawRect(rectF, mPaint);
        canvas.restore();

        // The first draw after a reset adds no time, since there is no previous frame to measure
        // from.
        if ( lastDrawTime != 0L ) {
            totalDrawTime += System.currentTimeMillis() - lastDrawTime;
        }

        lastDrawTime = System.currentTimeMillis();
        totalDrawTime = totalDrawTime % 4000;
        // dp runs from 0 to just under 8. At 1000 ms into the cycle with a 200 px wide rectangle,
        // dp is 2 and mTranslateX is 400, so the next frame's matrix shift is 400 - 200 = 200 px.
        float dp = totalDrawTime / 500f;
        mTranslateX = (int)(rectF.width() * dp);//设置不同时间下的平移距离
        mTranslateY = (int)(rectF.height() * dp);//设置不同时间下的平移距离

        if ( mTranslateX >= 4000f * rectF.width() / 500f
                && mTranslateY >= 4000f * rectF.height() / 500f  ) {
            mTranslateX = 0;
            mTranslateY = 0;

        }
    }
}
