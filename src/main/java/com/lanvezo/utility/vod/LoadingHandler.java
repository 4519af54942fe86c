/*
 * Shows and hides the loading layout inside a given root view and repositions the play area from a
 * message. init must run before start, stop or setPosition, since it looks up the layouts those
 * methods use; calling them first throws a NullPointerException.
 */
package com.lanvezo.utility.vod;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 展示Loading动画
 */
public class LoadingHandler {
	View view = null;
	FrameLayout playLy = null;
	LinearLayout loadLy = null;
	android.widget.ProgressBar loadImage = null;
	AnimationDrawable nbaAnimation;
	Handler handler = null;

	public LoadingHandler(View view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	public void init() {
		playLy = (FrameLayout) view.findViewById(R.id.rsc_play_webview_ly);
		loadLy = (LinearLayout) view.findViewById(R.id.rsc_loading_default);
		loadImage = (ProgressBar) loadLy.findViewById(R.id.rsc_web_load_image);
	}

	/**
	 * 显示
	 */
	public void start() {
		loadLy.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏
	 */
	public void stop() {
		loadLy.setVisibility(View.GONE);
	}

	/**
	 * 用于设置坐标
	 * 
	 * @param m
	 */
	public void setPosition(Message m) {
		// m.obj must hold a FrameLayout.LayoutParams or the cast throws ClassCastException; the
		// params go to the play layout, not the loading layout.
		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) m.obj;
		playLy.setLayoutParams(lp);
	}
}
