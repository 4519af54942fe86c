/*
 * Flips through child views at a timed interval. At construction it reads the interval, animation
 * duration, single-line flag, text size, color and gravity from the TopbarViewStyle attributes.
 * The notice list is held as given and exposed through a getter and setter. getPosition reads the
 * current child's tag as an Integer.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ViewFlipper;

import com.lanvezo.widget.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Topbar通告，左右滚动
 */
public class TopbarView extends ViewFlipper
{
	private Context mContext;
	private int interval = 2000;  //默认动画间隔 2s
	private int animDuration = 500;//默认动画时间0.5s
	private boolean isSetAnimDuration = false;
	private int textSize = 14; //默认14sp
	private int textColor = Color.WHITE; //默认白色
	private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;// 默认左侧垂直居中
	private boolean singleLine = false; //默认多行显示
	
	private List<? extends CharSequence> notices;
	
	
	
	public TopbarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context,attrs,0);
		
	}

	private void init(Context context,AttributeSet attrs,int defStyleAtttr)
	{
		mContext = context;
		// Starts with an empty list so getNotices has a list to return before setNotices is
		// called.
		if(notices == null){
			this.notices = new ArrayList<CharSequence>();
		}
		
		TypedArray typedArry  = getContext().obtainStyledAttributes(attrs, R.styleable.TopbarViewStyle,defStyleAtttr,0);
		interval = typedArry.getInteger(R.styleable.TopbarViewStyle_flipInterval, interval);
		// Recorded separately because getInteger falls back to 500 and cannot tell a missing value
		// from one set explicitly.
		isSetAnimDuration = typedArry.hasValue(R.styleable.TopbarViewStyle_animDuration); //是否设置动画时间
		animDuration = typedArry.getInteger(R.styleable.TopbarViewStyle_animDuration, animDuration);
		
		singleLine = typedArry.getBoolean(R.styleable.TopbarViewStyle_singleLine, false);
		if(typedArry.hasValue(R.styleable.TopbarViewStyle_textSize)){
			// getDimension returns pixels, so the value is converted back to sp to match the unit
			// of the 14 default; without the attribute, 14 stays.
			textSize = (int) typedArry.getDimension(R.styleable.TopbarViewStyle_textSize, textSize);
			textSize = DisplayUtil.px2sp(mContext,textSize);
		}
		textColor = typedArry.getColor(R.styleable.TopbarViewStyle_textColor, textColor);
		
		// 1 centers, 2 aligns right and vertically centered; anything else keeps the left,
		// vertically centered default.
		int gravityType = typedArry.getInt(R.styleable.TopbarViewStyle_gravity, 0);
		
		switch(gravityType)
		{
		case 1:
			gravity = Gravity.CENTER;
			break;
		case 2:
			gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		default :
			break;
		}
		
		typedArry.recycle();
		
		// Of the values read, only the interval is passed to the flipper here.
		setFlipInterval(interval);
	}
	
	public int getPosition() {
		// Requires a current child whose tag is an Integer.
		return (Integer) getCurrentView().getTag();
	}

	public List<? extends CharSequence> getNotices() {
		return notices;
	}

	public void setNotices(List<? extends CharSequence> notices) {
		// Stores the given list reference itself.
		this.notices = notices;
	}

}
