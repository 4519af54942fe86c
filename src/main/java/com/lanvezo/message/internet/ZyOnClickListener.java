/*
 * With a ZyFoucsAnimation, a click plays the burst and sound, and onZyClick runs 250 ms later on
 * the UI thread.
 */
package com.lanvezo.message.internet;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ZyOnClickListener implements View.OnClickListener{

	int timeCnt = 250;
	ZyFoucsAnimation fa;
	public ZyOnClickListener(ZyFoucsAnimation FA){
		fa = FA;
	}
	
	
	public void onClick(final View v) {
		if(fa!=null)
		{
			// Disabling blocks repeat clicks until onZyClick runs; the view's Context must be an
			// Activity.
			v.setEnabled(false);
			fa.PlayClickM();
			new Timer().schedule(new TimerTask (){  
			    public void run() {  
			    	((Activity)v.getContext()).runOnUiThread(new Runnable() {
			                public void run() {
			                	onZyClick(v);
			                	v.setEnabled(true);
			                }
			            }); 
					this.cancel();  
				}
			},timeCnt);
		}
		else
			onZyClick(v);
	}
	public abstract void onZyClick(View v);
	
}
