/*
 * Draws a rotating sweep-gradient light around a rectangle's border. setShader builds a
 * SweepGradient centred on the rectangle and sets up a stroke paint. Each drawShineEffect call
 * rotates the gradient by an angle taken from elapsed real time on a 3000 ms cycle, so the bright
 * part circles the frame.
 */
package com.lanvezo.widget.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.View;

import java.util.Map;

public class ShineFrameEffect extends ShineBaseEffect{

    private int mFrameStrokeWidth = 8;//border宽度(绘制时是从边缘的中间开始的，所以border最多只有一半在图层内部)

    private long lastDrawTime = 0L;//用来记录上一次绘制View时的系统时间
    private long totalDrawTime = 0L;//记录从一次发光闪完时到现在总共花的时间（ms）

    private int[] colors = new int[]{0xe9e9d8, 0x33e9e9d8, 0xffe9e9d8, 0x33e9e9d8, 0xe9e9d8};
    /**
     * Stop positions for colors; SweepGradient needs both arrays to have the same length.
     */
    private float[] percentages  = new float[]{0f, 0.2f, 0.5f,0.8f, 1f};

    /**
     * Call after setParams: colors, stops and stroke width are read only here, and drawing before
     * this call has no shader.
     */
    public void setShader(RectF rectF) {
        mShader = new SweepGradient(rectF.centerX(),rectF.centerY(),colors,percentages);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mFrameStrokeWidth);
        mPaint.setShader(mShader);
        mPaint.setColor(Color.parseColor("#ffffffff"));
        //添加外发光
        mPaint.setShadowLayer(3, 2, 2, 0xffFF00FF);

        mGradientMatrix.reset();
    }

    @Override
    public void invalidate(View view) {
        view.postInvalidateDelayed(50);
    }

    @Override
    public void resetAnimation() {
    }

    @Override
    public void setParams(Map<String, Object> params) {
        Object frameWidth = params.get("frameWidthKey");
        if (frameWidth != null && frameWidth instanceof Integer) {
            // Only an Integer replaces the width; the frame's expansion uses it from the next
            // draw, but the paint stroke changes only at the next setShader.
            mFrameStrokeWidth = (Integer) frameWidth;

        }

        Object mColors = params.get("frameColorArray");
        if (mColors != null) {
            colors = (int[]) mColors;

        }

        Object mPercentage = params.get("frameColorPercentage");
        if (mPercentage != null) {
            percentages = (float[]) mPercentage;
        }
    }

    private int mRotate;
    @Override
    public void drawShineEffect(Canvas canvas, RectF rectF){
        int shrink = 0;//框线缩小距离，值越大包围的矩形框越小
        // Growing by half the stroke on each side puts the whole stroke outside rectF. An 8 px
        // stroke centred 4 px out covers 0 to 8 px beyond the edge; a positive shrink pulls it
        // back in.
        RectF allRectF = new RectF(
                rectF.left - mFrameStrokeWidth / 2F + shrink,
                rectF.top - mFrameStrokeWidth / 2F + shrink,
                rectF.right + mFrameStrokeWidth / 2F - shrink,
                rectF.bottom + mFrameStrokeWidth / 2F - shrink);//因为框线的宽度是从边界往两边绘制，所以借助这个frameStrokeWidth往外扩大
        canvas.save();
        mGradientMatrix.setRotate( mRotate, rectF.centerX(), rectF.centerY() );//设置旋转角度和中心点坐标
        mShader.setLocalMatrix(mGradientMatrix);//设置mShaderMatrix

        canvas.drawRect( allRectF, mPaint );
        canvas.restore();

        if ( lastDrawTime != 0L ) {
            totalDrawTime += System.currentTimeMillis() - lastDrawTime;
        }

        lastDrawTime = System.currentTimeMillis();
        //周期
        totalDrawTime = totalDrawTime % 3000;
        float dp = totalDrawTime / 3000f;
        // At 750 ms into the cycle the angle is 360 * 0.25 = 90 degrees, applied on the next draw.
        mRotate = (int)(360 * dp);//设置不同时间下的旋转角度
    }
}
