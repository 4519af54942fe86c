/*
 * Draws each tab as centred white text whose opacity moves between the last and current index as
 * the focus animation runs. Behind the text it draws a rounded background bitmap, picked by state,
 * scaled to the item width with its aspect ratio kept, and cut to a vertical band. The paints and
 * the source rect are built once in the constructor and then changed on every draw call.
 */
package com.lanvezo.ott.launcher.ui.view.widget.tab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.ui.view.widget.tab.ChildLayoutParams;
import com.lanvezo.ott.launcher.ui.view.widget.tab.TabContainer;
import com.lanvezo.ott.utils.ImageUtils;

public class StringAdapter extends SimpleAnimationAdapter<String> {
    final Bitmap unselectedBackgroundBitmap;
    final Bitmap selectedBackgroundBitmap;
    final Paint bitmapPaint;
    private final Rect srcRect;

    private Paint paint;
    private final Paint.FontMetricsInt fontMetrics;

    public StringAdapter(ChildLayoutParams childLayoutParams, Context context) {
        super(childLayoutParams);
        this.unselectedBackgroundBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.round_shadow_unselected)).getBitmap();
        this.selectedBackgroundBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.round_shadow_selected)).getBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(context.getResources().getDimension(R.dimen.px42));
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // The metrics depend on the text size set just above and are used later to centre the
        // baseline vertically.
        fontMetrics = paint.getFontMetricsInt();
        paint.setTextAlign(Paint.Align.CENTER);
        bitmapPaint = new Paint();
        ImageUtils.checkGrayPaint(bitmapPaint);
        bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        srcRect = new Rect();
    }


    @Override
    public void drawItemAtIndex(RectF location, RectF scrollLocation, int state, int index, int currentIndex,
                                int lastIndex, float focusBackgroundPercentage, Canvas canvas, Context context) {
        // The animation progress is divided by the index distance. For example, with last 1,
        // current 3 and progress 1.0, percent is 0.5, and both items get alpha 191 (127+64 and
        // 255-64). When current equals last, percent is 1, so the current item is fully opaque.
        float percent = currentIndex == lastIndex ? 1.0f : focusBackgroundPercentage / (currentIndex - lastIndex);
        // If index equals both current and last, this first branch wins. Items that are neither
        // stay at half alpha, 0x7F.
        if (index == currentIndex) {
            paint.setAlpha((int) (0x7F + 0x80 * Math.abs(percent)));
        } else if (index == lastIndex) {
            paint.setAlpha((int) (0xFF - 0x80 * Math.abs(percent)));
        }else {
            paint.setAlpha(0x7F);
        }
        // Centres the text box on the item. Metrics top is negative and bottom positive. Example:
        // with location 0..100 and metrics top -40, bottom 10, the baseline is (100-10+40)/2 = 65.
        int baseLine = (int)((location.bottom + location.top - fontMetrics.bottom - fontMetrics.top)/2);
        canvas.drawText(getItemAtIndex(index), location.centerX(), (float)baseLine, paint);
    }

    @Override
    public void drawPaddingAfterIndex(RectF location, Canvas canvas) {

    }

    @Override
    public void drawBackgroundFromIndexToIndex(RectF location, float fromIndexPercent, float toIndexPercent,
                                               int drawState, Canvas canvas,Context context) {
        Bitmap backgroundBitmap = null;
        // States other than NONE and FOCUS leave the bitmap null, so no background is drawn.
        if (drawState == TabContainer.STATE.NONE.getState()) {
            backgroundBitmap = this.unselectedBackgroundBitmap;
        } else if (drawState == TabContainer.STATE.FOCUS.getState()) {
            backgroundBitmap = this.selectedBackgroundBitmap;
        }

        if (backgroundBitmap != null) {
            float bitmapHeight = backgroundBitmap.getHeight();
            float bitmapWidth = backgroundBitmap.getWidth();
            RectF itemViewDrawLocation = new RectF(location);
            float width = itemViewDrawLocation.width();
            float centerY = itemViewDrawLocation.centerY();
            // Gives the item the bitmap's aspect ratio, centred on the item. Example: width 200
            // and a 100x50 bitmap give height 100, so with centerY 60 the band runs from 10 to
            // 110.
            itemViewDrawLocation.top = centerY - width * bitmapHeight / bitmapWidth / 2.0f;
            itemViewDrawLocation.bottom = width * bitmapHeight / bitmapWidth / 2.0f + centerY;

            float height = itemViewDrawLocation.height();
            float oldTop = itemViewDrawLocation.top;
            // Keeps only the fractional band. With from 0.25 and to 0.75, the 10..110 box becomes
            // 35..85.
            itemViewDrawLocation.top = oldTop + height * fromIndexPercent;
            itemViewDrawLocation.bottom = oldTop + height * toIndexPercent;
            Log.d("StringAdapter", "drawBackgroundFromIndexToIndex: location = " + itemViewDrawLocation);
            srcRect.left = 0;
            srcRect.right = backgroundBitmap.getWidth();
            // Source rows are cut to the same fractions and truncated to int. With a bitmap height
            // of 50 they become 12..37, so source and destination can differ by under a pixel.
            srcRect.top = (int) (backgroundBitmap.getHeight() * fromIndexPercent);
            srcRect.bottom = (int) (backgroundBitmap.getHeight() * toIndexPercent);
            Log.d("StringAdapter", "drawBackgroundFromIndexToIndex: srcRect = " + srcRect);
            canvas.drawBitmap(backgroundBitmap, srcRect,itemViewDrawLocation, bitmapPaint);
        }
    }
}
