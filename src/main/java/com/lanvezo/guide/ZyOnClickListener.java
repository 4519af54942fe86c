/*
 * Delays a click until the click animation has played: onClick disables the view, calls
 * PlayClickM, and after 250 ms runs onZyClick on the UI thread and re-enables the view. With no
 * animation object, the click runs at once.
 */
package com.lanvezo.guide;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带有点击动画的响应类
 * @ClassName ZyOnClickListener
 */
public abstract class ZyOnClickListener implements View.OnClickListener {

	ZyFoucsAnimation fa = null;
	public ZyOnClickListener(ZyFoucsAnimation FA) {
		// get the focus animation object
		this.fa = FA;	
	}
	
	@Override
	public void onClick(final View v) {
		if(fa != null) {
			// Disabling the view blocks repeat clicks during the delay.
			v.setEnabled(false);
			fa.PlayClickM();
			// 延迟执行点击, 先播放点击动画
			new Timer().schedule(new TimerTask() {   
		         @Override  
		         public void run() {  
					((Activity)v.getContext()).runOnUiThread(new Runnable() {
						public void run() {
							onZyClick(v);
							v.setEnabled(true);
						}
					});
		        	 cancel();  
		         }  
		    }, 250);
		}
		else {
			onZyClick(v);
		}
	}

	
	public abstract void onZyClick(View v);
}
