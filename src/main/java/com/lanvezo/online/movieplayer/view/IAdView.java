/*
 * Ad overlay contract that adds an ad image setter and a close-button click handler to the common
 * view calls.
 */
package com.lanvezo.online.movieplayer.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvezo.baseplayer.view.IViewBase;

public interface IAdView extends IViewBase {
	/**
	 * 设置广告图片
	 */
	void setAdPic(Drawable ad);
	
	/**
	 * 设置关闭按钮点击事件
	 */
	void setCloseBtnClickListener(View.OnClickListener btnClickListener);
}
