/*
 * Paints a dark fill with a placeholder bitmap centred on it, and never draws the ImageView's own
 * content, because onDraw does not call super. The bitmap and its source rectangle are decoded
 * once into static fields shared by all instances. Each layout recomputes the destination
 * rectangle: the icon keeps its natural size when it fits within three fifths of the limiting
 * dimension, otherwise it is scaled to exactly that fraction.
 */
package com.lanvezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Description: default status,default icon draw into view  at the center
 */

@SuppressLint("AppCompatCustomView")
public class DefaultImageView extends ImageView {
    // Default icon shared by all instances
    private static Bitmap mDefaultIconBm;
    /**
     * Covers the whole bitmap, so the full icon is drawn into the destination rectangle.
     */
    private static Rect mDefaultIconBmRect; // src rect
    /**
     * Per instance, because each view has its own size. It is filled in onLayout before onDraw
     * uses it.
     */
    private final Rect mDesIconRect;        // dest rect

    public DefaultImageView(Context context) {
        this(context, null);
    }

    public DefaultImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        // Decoded only by the first instance, using its resources. Later instances reuse the same
        // bitmap.
        if (null == mDefaultIconBm) {
            mDefaultIconBm = BitmapFactory.decodeResource(getResources(), R.drawable.app_list_default);
        }
        if (null == mDefaultIconBmRect) {
            mDefaultIconBmRect = new Rect(0, 0, mDefaultIconBm.getWidth(), mDefaultIconBm.getHeight());
        }
        mDesIconRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right-left;
        int h = bottom-top;
        int leftPadding = 0;
        int rightPadding = 0;
        int topPadding = 0;
        int bottomPadding = 0;
        LogUtils.debug("DefaultImageView","onLayout:width = " + w +";height = "+h);
        leftPadding = w*2/5;
        rightPadding = w*2/5;
        topPadding = h*2/5;
        bottomPadding = h*2/5;
        // Compares the view's width with the width the icon would have at full view height, to
        // choose whether height or width limits the icon. Example: icon 100x50 in a 400x100 view
        // gives 100*100/50 = 200 < 400, so height limits it.
        if(w >(h*mDefaultIconBmRect.width()/mDefaultIconBmRect.height()) ){ // view is wider than the icon's aspect ratio
            // In the example, 3/5 of 100 is 60 > 50, so the icon stays 100x50, centred at 150..250
            // by 25..75.
            if (h*3/5 > mDefaultIconBmRect.height() ) {
                // icon fits, draw it unscaled at the center
                mDesIconRect.left = (w-mDefaultIconBmRect.width())/2;
                mDesIconRect.right = (mDefaultIconBmRect.width()+w)/2;
                mDesIconRect.top = (h-mDefaultIconBmRect.height())/2;
                mDesIconRect.bottom = (mDefaultIconBmRect.height()+h)/2;
            } else {
                // Scales the icon to 3/5 of the height and keeps its aspect ratio. Example: the
                // same icon in a 400x60 view gives top 12, bottom 48 and a width of 100*36/50 =
                // 72, centred at 164..236.
                mDesIconRect.top = topPadding/2;
                mDesIconRect.bottom = h-bottomPadding/2;
                mDesIconRect.left = (int)(w/2-(float)mDefaultIconBmRect.width()*(h-bottomPadding)/mDefaultIconBmRect.height()/2);
                mDesIconRect.right = (int)(getWidth()/2+(float)mDefaultIconBmRect.width()*(h-bottomPadding)/mDefaultIconBmRect.height()/2);
            }
        } else { // view is not wider than the icon's aspect ratio
            if(w*3/5 > mDefaultIconBmRect.width() ) {
                // icon fits, draw it unscaled at the center
                mDesIconRect.left = (w-mDefaultIconBmRect.width())/2;
                mDesIconRect.right = (mDefaultIconBmRect.width()+w)/2;
                mDesIconRect.top = (h-mDefaultIconBmRect.height())/2;
                mDesIconRect.bottom = (mDefaultIconBmRect.height()+h)/2;
            } else {
                // Mirrors the height case: the icon spans 3/5 of the width, centred, and its
                // height follows the aspect ratio.
                mDesIconRect.left = leftPadding/2;
                mDesIconRect.right = w-rightPadding/2;
                mDesIconRect.top = (int)(h/2-(float)mDefaultIconBmRect.height()*(w-rightPadding)/mDefaultIconBmRect.width()/2);
                mDesIconRect.bottom = (int)(h/2+(float)mDefaultIconBmRect.height()*(w-rightPadding)/mDefaultIconBmRect.width()/2);
            }
        }
        Log.d("DefaultImageView","onLayout: "+mDesIconRect);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the whole view, so anything painted underneath is covered.
        canvas.drawColor(Color.parseColor("#FF212934"));
        canvas.drawBitmap(mDefaultIconBm,mDefaultIconBmRect,mDesIconRect,null);
    }
}
