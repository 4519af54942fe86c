/*
 * A button that paints a bitmap icon at its left third, vertically centred, underneath its normal
 * text. The icon comes from a drawable resource id given to setIcon.
 */
package com.lanvezo.ott.ui.SweetAlert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.utils.LogUtils;

public class ImageTextButton extends Button {

    private int resourceId = 0;
	
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
	}
	
	public ImageTextButton(Context context){
		super(context, null);
	}
	
	private Bitmap bitmap ;
	/**
	 * The parameter shadows the field, so the resourceId field keeps its initial value. invalidate
	 * makes the next draw use the new bitmap.
	 */
	public void setIcon(int resourceId){
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This logs the resource id constant of the dimension, not its size in pixels.
		LogUtils.showLog("ImageTextButton", "onDraw,px8="
				+ (R.dimen.px8)
				+ "", new Object[0]);
		// For a 300x60 button and a 48x48 icon, x = 100 - 48 = 52 and y = (60 - 48) / 2 = 6. A
		// wide icon can give a negative x.
		int x = getMeasuredWidth()/3 - bitmap.getWidth();
		int y = (getMeasuredHeight() - bitmap.getHeight()) /2;

		LogUtils.showLog("ImageTextButton", "x = " + x + ", y = " + y, new Object[0]);
		// The icon is drawn before super.onDraw, so the button's own text and content paint over
		// it.
		canvas.drawBitmap(bitmap, x, y, null);
		super.onDraw(canvas);
	}
	
	
}
