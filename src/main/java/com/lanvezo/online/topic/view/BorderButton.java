/*
 * Framed button that inflates a layout holding an inner Button and styles it from the bbText,
 * bbTextSize and bbBg attributes. It paints its own background as a border while it holds focus.
 * The constructor reads the attributes, onFinishInflate applies them to the inner button, and
 * onFocusChange swaps the frame background.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanvezo.online.R;

public class BorderButton  extends FrameLayout implements View.OnFocusChangeListener  {

	private Button btnInner;
	private Drawable btnBg;
	private String btnText;
	private float btnTextSize;
	
	/**
	 * 边框资源
	 * 第一种方式，由mBorderImg决定
	 * 第二种方式，由mBorderColor决定
	 */
	private int mBorderColor = 0xffffffff;
  /**
   * -1 means no border image is set, so a focused frame falls back to mBorderColor, which is
   * opaque white by default.
   */
  private int mBorderImg = -1;
	
	public BorderButton(Context context)
    {
        this(context, null);
    }

    public BorderButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BorderButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.border_button, this);
        
        TypedArray typedArrays = context.obtainStyledAttributes(attrs,R.styleable.borderbutton);
        btnText = typedArrays.getString(R.styleable.borderbutton_bbText);
        // The default is 30sp converted to pixels with the display metrics, e.g. 60px when the
        // scaled density is 2; it is later applied in pixel units, so it is not scaled twice.
        btnTextSize = typedArrays.getDimension(R.styleable.borderbutton_bbTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, context.getResources().getDisplayMetrics()));
        btnBg = typedArrays.getDrawable(R.styleable.borderbutton_bbBg);
        typedArrays.recycle();
        
        setOnFocusChangeListener(this);
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	// btnInner is assigned only here, so setText and setBtnBackground need this callback to
    	// have run first.
    	btnInner = (Button) findViewById(R.id.btn_inner);
    	btnInner.setText(btnText);
    	btnInner.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
    	btnInner.setBackgroundDrawable(btnBg);
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus clears the border to transparent; gaining it uses the image resource if one
		// is set, otherwise the color.
		if (!hasFocus) {
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			if (mBorderImg != -1) {
				setBackgroundResource(mBorderImg);
			} else {
				setBackgroundColor(mBorderColor);
			}
		}
	}
	
	public void setText(String text){
		btnInner.setText(text);
		// Only this String overload records the text in btnText.
		btnText=text;
	}
	public void setText(int resid){
		btnInner.setText(resid);
	}
	public void setBtnBackground(int resid){
		btnInner.setBackgroundResource(resid);
	}

	public void setBorderColor(int color) {
		this.mBorderColor = color;
	}
}
