/*
 * Draws a row of horizontal bars, one per page, drawing the bar at the selected index in its own
 * thickness and colour. Sizes and colours come from the indicatorstyle attributes, with pixel
 * defaults, and setCount or setSelectPos trigger a redraw.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.smart.R;

/**
 * 选择条
 */
public class LineIndicatorView extends View {

    /**
     * 当前页
     */
    private int mSelectPos;
    /**
     * 总页数
     */
    private int mCount;
    /**
     * 默认页数
     */
    private int DEFAULT_CNT = 3;

    /**
     * 未选中条高
     */
    private int mNormalHeight;
    /**
     * 选中条高
     */
    private int mSelectHeight;
    /**
     * 条间间隔
     */
    private float mGapWidth;
    /**
     * 条宽
     */
    private float mLineWidth;

    /**
     * 选中条颜色
     */
    private int mSelectColor;
    /**
     * 未选中条颜色
     */
    private int mNormalColor;

    private Paint mLinePaint;

    public LineIndicatorView(Context context, AttributeSet attrs) {
        super(context,attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.indicatorstyle);
        // The attribute defaults are 3 bars, selection 0, bar heights 2 and 3 px, a 24 px gap, 40
        // px bar width, white for the selected bar and black for the others.
        mCount = a.getInteger(0,DEFAULT_CNT);
        mSelectPos = a.getInteger(1,0);

        mNormalHeight = a.getDimensionPixelSize(2,2);
        mSelectHeight = a.getDimensionPixelSize(3,3);

        mGapWidth = a.getDimensionPixelSize(9, 24);
        mLineWidth = a.getDimensionPixelSize(8, 40);

        mSelectColor = a.getColor(5, 0xffffffff);
        mNormalColor = a.getColor(6,0xff000000);

        a.recycle();

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.FILL);
        // Round caps extend each bar by half its stroke width past both ends.
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);

        // Redraws with the stored count and selection once the view has a size.
        setCount(mCount,mSelectPos);
    }

    public void setCount(int cnt,int select){
        mCount = cnt;
        mSelectPos = select;

        setSelectPos(select);
    }

    /**
     * 更新当前页，重绘
     * @param pos 位置
     */
    public void setSelectPos(int pos){
        // Positions at or past mCount are ignored and keep the old selection; a negative position
        // is stored, and then no bar matches it.
        if(pos < mCount){
            mSelectPos = pos;

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With the defaults cellWidth is 64, so bars start 0, 64 and 128 px right of the left
        // padding and each spans 40 px.
        float cellWidth = mLineWidth + mGapWidth;
        float widthTotal = cellWidth * mCount - mGapWidth;

        float paddingSize = getPaddingTop();
        float beginX = getPaddingLeft();
        float endX = getPaddingRight();

        // Centres the bars vertically inside the padded area.
        float centerY = paddingSize + (getHeight() - paddingSize - getPaddingBottom())/2.0f;

        float startX = beginX;
        for(int i=0; i<mCount; i++){
            float leftX = startX + i*cellWidth;
            float rightX = leftX + mLineWidth;

            if(i == mSelectPos){
                setStrokeWidth(mSelectHeight,mSelectColor);
            }
            else{
                setStrokeWidth(mNormalHeight,mNormalColor);
            }

            canvas.drawLine(leftX,centerY,rightX,centerY,mLinePaint);
        }
    }

    /**
     * Stroke width sets the bar thickness, because each bar is drawn as a single line.
     */
    private void setStrokeWidth(float lineHeight,int colorvalue){
        mLinePaint.setStrokeWidth(lineHeight);
        mLinePaint.setColor(colorvalue);
    }
}
