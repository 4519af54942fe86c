/*
 * Draws a highlight tag beneath a row of items and slides it between item slots with short
 * translate animations. moveto slides the tag from the current slot to the requested one, then
 * pins it there with a motionless repeating animation. Gaining focus shows and starts the tag and
 * snaps it back to slot 0, while losing focus stops it. isPlay is set from the animation listener
 * and makes moveto ignore requests while a slide is running.
 */
package com.lanvezo.ott.weather.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lanvezo.ott.weather.BesweatherActivity;

public class BesMainBottomView extends LinearLayout{
	private NowCitySelTag mainImgback;
	private boolean isPlay=false;
	private  TranslateAnimation tsani;
	private   AnimationSet as;
	private int itemConunt=0;
    /**
     * Distance between slots. The tag itself is laid out wider, at 340 against 300 before scaling.
     */
    private int itemWidth=0;
	
	private int curpostion; //从0开始
	BesweatherActivity context;
    public BesMainBottomView(BesweatherActivity ac) {
        super(ac);
        context=ac;
        this.setLayoutParams(new ViewGroup.LayoutParams(BesweatherActivity.resetWidth(1260), BesweatherActivity.resetHeight(123)));
        itemWidth=BesweatherActivity.resetWidth(300);
        mainImgback = new NowCitySelTag(ac);
        LinearLayout.LayoutParams imgRelLayoutParams = new LinearLayout.LayoutParams(
                BesweatherActivity.resetWidth(340),
                BesweatherActivity.resetHeight(123));
        addView(mainImgback, imgRelLayoutParams);
        
    }
    public void resetCurPosition(){
    	// Clearing the animation drops the tag back to its laid-out position, which matches slot
    	// 0.
    	curpostion=0;
    	mainImgback.clearAnimation();
    	
    }
    /**
     * A slot's offset is its index times itemWidth. With an unscaled width of 300, going from slot
     * 1 to slot 2 slides x from 300 to 600. curpostion is updated before the animation runs.
     */
    public void moveto(int nextposition){
    	if(!isPlay){
    	  final int newx=nextposition*itemWidth;
    	  int x=curpostion*itemWidth;
    	  curpostion=nextposition;
    	  tsani=new TranslateAnimation(x,newx, 0 , 0);
    	  as=new AnimationSet(true);
    	  as.addAnimation(tsani);
    	  as.setFillAfter(true);
          as.setDuration(300);
          as.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay=false;
				// Replaces the finished slide with a zero-distance, endlessly repeating animation
				// at newx, so the tag stays drawn at its new slot. The view's layout position
				// itself never moves.
				tsani = new TranslateAnimation(newx, newx,0 , 0);
				tsani.setRepeatMode(Animation.REVERSE);
				tsani.setRepeatCount(Animation.INFINITE);
				mainImgback.startAnimation(tsani);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				isPlay=true;
				mainImgback.start();
				
			}
        	  
          });
          mainImgback.startAnimation(as);
    	}
    }
    public void setItemCount(int itemConunt){
    	this.itemConunt=itemConunt;
    }

    //获焦时进行处理
    @Override
    protected void onFocusChanged(boolean gainFocus,
            int direction,
            Rect previouslyFocusedRect){
    	if(gainFocus){
    		mainImgback.setVisibility(View.VISIBLE);
    		mainImgback.start();
    		resetCurPosition();
    	}
    	else mainImgback.stop();
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
	public int getCurpostion() {
		return curpostion;
	}
}
