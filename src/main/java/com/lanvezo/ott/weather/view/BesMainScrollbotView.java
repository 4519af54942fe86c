/*
 * Lays out a horizontal strip of six equal items, an edit item followed by five weather items,
 * inside a viewport four items wide. The strip scrolls one item at a time with translate
 * animations. position records how far the strip has scrolled, and the move methods read the
 * weather items' flags to decide whether another step is allowed. After each slide a motionless
 * repeating animation holds the strip at its offset. setLeftStatus and setRightStatus tell the
 * activity which directions remain possible.
 */
package com.lanvezo.ott.weather.view;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;
import com.lanvezo.ott.weather.bean.EditItem;
import com.lanvezo.ott.weather.bean.WeatherItem;

public class BesMainScrollbotView extends LinearLayout{
	private EditItem edititem;
	private WeatherItem witem1,witem2,witem3,witem4,witem5;
	private BesweatherActivity context;
	/**
	 * The move methods keep this between 1 and 3. The strip's x offset is itemWidth - position *
	 * itemWidth, giving 0, -itemWidth and -2 * itemWidth.
	 */
	public int position=1;	//  固定以满四项为基准
	private TranslateAnimation tsani;
	public LinearLayout linelay; 
    private int itemWidth=0;
    private int itemHeight=0;
    public BesMainScrollbotView(BesweatherActivity context) {
        super(context);
        this.context=context;
        itemWidth=BesweatherActivity.resetWidth(300);
        itemHeight=BesweatherActivity.resetHeight(120);
        this.setLayoutParams(new ViewGroup.LayoutParams(BesweatherActivity.resetWidth(1200), BesweatherActivity.resetHeight(120)));
        // Inner row that holds every item. At 1800 wide it fits six 300-wide items and overflows
        // the 1200-wide outer view, and scrolling reveals the hidden part.
        linelay=new LinearLayout(context);
        LinearLayout.LayoutParams linelayLayoutParams = new LinearLayout.LayoutParams(
        		BesweatherActivity.resetWidth(1800),
        		BesweatherActivity.resetHeight(120));
        linelayLayoutParams.leftMargin=BesweatherActivity.resetWidth(20);
        addView(linelay, linelayLayoutParams);
       //第一项--编辑城市
        edititem=new EditItem(context, itemWidth, itemHeight);
        // Every item gets its own id and the activity's shared click listener, so the listener
        // tells items apart by id.
        edititem.setId(R.id.edititem);
        edititem.setOnClickListener(context.weatherOnClickListener);
        LinearLayout.LayoutParams edititemLayoutParams = new LinearLayout.LayoutParams(
        		itemWidth,
        		itemHeight);
        linelay .addView(edititem, edititemLayoutParams);
        //建立weatheritem
        witem1=new WeatherItem(linelay.getContext(), 1, itemWidth, itemHeight);
        witem1.setId(R.id.item1);
        witem1.setOnClickListener(context.weatherOnClickListener);
        LinearLayout.LayoutParams witem1LayoutParams = new LinearLayout.LayoutParams(
        		itemWidth,
        		itemHeight);
        linelay .addView(witem1, witem1LayoutParams);
        witem2=new WeatherItem(linelay.getContext(), 2,  itemWidth, itemHeight);
        witem2.setId(R.id.item2);
        witem2.setOnClickListener(context.weatherOnClickListener);
        LinearLayout.LayoutParams witem2LayoutParams = new LinearLayout.LayoutParams(
        		itemWidth,
        		itemHeight);
        linelay .addView(witem2, witem2LayoutParams);
        witem3=new WeatherItem(linelay.getContext(), 3,  itemWidth, itemHeight);
        witem3.setId(R.id.item3);
        witem3.setOnClickListener(context.weatherOnClickListener);
        LinearLayout.LayoutParams witem3LayoutParams = new LinearLayout.LayoutParams(
        		itemWidth,
        		itemHeight);
        linelay .addView(witem3, witem3LayoutParams);
        witem4=new WeatherItem(linelay.getContext(), 4,  itemWidth, itemHeight);
        witem4.setId(R.id.item4);
        witem4.setOnClickListener(context.weatherOnClickListener);
        LinearLayout.LayoutParams witem4LayoutParams = new LinearLayout.LayoutParams(
        		itemWidth,
        		itemHeight);
        linelay .addView(witem4, witem4LayoutParams);
        witem5=new WeatherItem(linelay.getContext(), 5,  itemWidth, itemHeight);
        witem5.setId(R.id.item5);
        witem5.setOnClickListener(context.weatherOnClickListener);
        LinearLayout.LayoutParams witem5LayoutParams = new LinearLayout.LayoutParams(
        		itemWidth,
        		itemHeight);
        // Only the fifth item's flag is set here. moveRight checks the flags of items 4 and 5 to
        // decide how far scrolling may go.
        witem5.setFlag(true);
        linelay .addView(witem5, witem5LayoutParams);
        
    }
    public WeatherItem getWeatherItem1(){
    	return witem1;
    }
    public WeatherItem getWeatherItem2(){
    	return witem2;
    }
    public WeatherItem getWeatherItem3(){
    	return witem3;
    }
    public WeatherItem getWeatherItem4(){
    	return witem4;
    }
    public WeatherItem getWeatherItem5(){
    	return witem5;
    }
    /**
     * 
     * @return false：表示未进行移动
     */
    public boolean moveLeft(){
		
    	// With no shift there is nothing further left, so nothing animates and false tells the
    	// caller.
    	if(position==1)	return false;
    	else{
    		// Example with itemWidth 300 and position 3: the strip slides from -600 to -300.
    		// position is decremented before the listener runs, so onAnimationEnd builds its hold
    		// at the new offset.
    		tsani=new TranslateAnimation(itemWidth-position*itemWidth, itemWidth-(position-1)*itemWidth, 0 , 0);
    		position--;
    		tsani.setFillAfter(true);
    		tsani.setDuration(300);
         tsani.setAnimationListener(new Animation.AnimationListener(){

		    	@Override
				public void onAnimationEnd(Animation animation) {
					
					// Hold animation: zero distance and repeated forever, it keeps linelay drawn
					// at the reached offset until the next move replaces it.
					tsani = new TranslateAnimation(itemWidth-position*itemWidth, itemWidth-position*itemWidth,0 , 0);
					tsani.setFillAfter(true);
					tsani.setRepeatCount(Animation.INFINITE);
					tsani.setRepeatMode(Animation.REVERSE);
					linelay.startAnimation(tsani);
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
	
				@Override
				public void onAnimationStart(Animation animation) {
					
					
			}
	      	  
         });
         linelay.startAnimation(tsani);
         // A step left always leaves room to go right again. Left is disabled once the unshifted
         // start is reached.
         context.setRightStatus(true);
         if(position==1){
			context.setLeftStatus(false);
		}
    	}
		return true;
    }
    public boolean moveRight(){
    	// The first step needs item 4's flag and shifts the strip by one item, from 0 to
    	// -itemWidth.
    	if(position==1&&witem4.isFlag()){
    		tsani=new TranslateAnimation(0, -itemWidth, 0 , 0);
    		tsani.setFillAfter(true);
    		tsani.setDuration(300);
    		tsani.setAnimationListener(new Animation.AnimationListener(){
			
				@Override
				public void onAnimationEnd(Animation animation) {
					tsani = new TranslateAnimation(-itemWidth,-itemWidth,0 , 0);
			         tsani.setFillAfter(true);
			         tsani.setRepeatCount(Animation.INFINITE);
			         tsani.setRepeatMode(Animation.REVERSE);
			         linelay.startAnimation(tsani);
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
	
				@Override
				public void onAnimationStart(Animation animation) {
					
			}
	      	  
         });
         linelay.startAnimation(tsani);
		 position++;
		 context.setLeftStatus(true);
		 // Right stays enabled only if item 5's flag allows the second step.
		 if(!witem5.isFlag()) context.setRightStatus(false);
    	}
    	else if(position==2&&witem5.isFlag()){
    		tsani=new TranslateAnimation(-itemWidth, -2*itemWidth, 0 , 0);
    		tsani.setFillAfter(true);
    		tsani.setDuration(300);
    		tsani.setAnimationListener(new Animation.AnimationListener(){

			    	@Override
					public void onAnimationEnd(Animation animation) {
						        tsani = new TranslateAnimation(-itemWidth*2, -itemWidth*2,0 , 0);
								tsani.setFillAfter(true);
								tsani.setRepeatCount(Animation.INFINITE);
								tsani.setRepeatMode(Animation.REVERSE);
								linelay.startAnimation(tsani);
								
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
		
					@Override
					public void onAnimationStart(Animation animation) {
						
						
				}
		      	  
	         });
	         linelay.startAnimation(tsani);
			 position++;
			 context.setRightStatus(false);
    		
    	}
    	else  return false;
    	
		// Reached only after one of the two steps has started. Any other position, or an unset
		// flag, returned false above.
		return true;
    	
    }
    
}
