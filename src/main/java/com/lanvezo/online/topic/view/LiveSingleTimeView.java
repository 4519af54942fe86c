/*
 * Shows a duration as HH:MM:SS with six digit images, where the level of each image's background
 * drawable selects the digit. onFinishInflate caches those backgrounds, and showTime splits a
 * millisecond value into digits and sets the six levels.
 */
package com.lanvezo.online.topic.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.online.R;

public class LiveSingleTimeView extends LinearLayout {

	private ImageView imgHour2 = null;
	private ImageView imgHour1 = null;
	private ImageView imgMin2 = null;
	private ImageView imgMin1 = null;
	private ImageView imgSec2 = null;
	private ImageView imgSec1 = null;
	
	private Drawable bgHour2 = null;
	private Drawable bgHour1 = null;
	private Drawable bgMin2 = null;
	private Drawable bgMin1 = null;
	private Drawable bgSec2 = null;
	private Drawable bgSec1 = null;
	
	public LiveSingleTimeView(Context context) {
		this(context, null);
	}

	public LiveSingleTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public LiveSingleTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.topic_live_single_time, this);
		// Called directly so the backgrounds are cached even when the view is built in code. When
		// the view is inflated from XML, the framework calls it again and the views are simply
		// looked up once more.
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imgHour1 = (ImageView) findViewById(R.id.time_hour1);
		// Each time image needs a background here, because showTime sets levels on it without a
		// null check.
		bgHour1 = imgHour1.getBackground();
		imgHour2 = (ImageView) findViewById(R.id.time_hour2);
		bgHour2 = imgHour2.getBackground();
		
		imgMin1 = (ImageView) findViewById(R.id.time_min1);
		bgMin1 = imgMin1.getBackground();
		imgMin2 = (ImageView) findViewById(R.id.time_min2);
		bgMin2 = imgMin2.getBackground();
		imgSec1 = (ImageView) findViewById(R.id.time_sec1);
		bgSec1 = imgSec1.getBackground();
		imgSec2 = (ImageView) findViewById(R.id.time_sec2);
		bgSec2 = imgSec2.getBackground();
	}
	
	/**
	 * Example: 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s, so the levels become 0,1 : 0,2 :
	 * 0,5. Values of 100 hours or more are shown as 99.
	 */
	public void showTime(long time) {
		int hour = (int) (time / 1000 / 3600);
		int mins = (int) (((time / 1000) % 3600) / 60);  //0……59
		// Taking % 3600 and then % 60 gives the same result as total seconds % 60.
		int secs = (int) (((time / 1000) % 3600) % 60); //0……59
		int h1 = hour / 10;
		int h2 = hour % 10;
		if (h1 > 9) {  //超过两位数时显示99
			h1 = 9;
			h2 = 9; 
		}
		int m1 = mins / 10;
		int m2 = mins % 10;
		int s1 = secs / 10;
		int s2 = secs % 10;

		bgHour1.setLevel(h1);
		bgHour2.setLevel(h2);
		bgMin1.setLevel(m1);
		bgMin2.setLevel(m2);
		bgSec1.setLevel(s1);
		bgSec2.setLevel(s2);	
		
	}
}
