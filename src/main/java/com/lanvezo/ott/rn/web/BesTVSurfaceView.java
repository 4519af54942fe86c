/*
 * Passes the three standard constructors through to SurfaceView, and calls initView each time the
 * view is attached to a window.
 */
package com.lanvezo.ott.rn.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class BesTVSurfaceView extends SurfaceView 
{

	public BesTVSurfaceView(Context context) 
	{
		super(context);
	}

	public BesTVSurfaceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public BesTVSurfaceView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	private void initView()
	{
		
	}	
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		initView();		
	}
			
}
