/*
 * Keeps one shared FrameworkContext that holds the Android context, UI handler, current
 * PlayContext and the layout that hosts video and its controls. Callers reach it through
 * getInstance and fill it with the setters, so each getter returns null until its setter has run.
 */
package com.lanvezo.utility.bean;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

/**
 * 关于前端框架(视频播放)的一些信息.
 * 
 */
public class FrameworkContext {

	private Context context = null;
	private Handler handler = null;

	private PlayContext playContext;

	private static FrameworkContext _instance = null;
	
	private FrameLayout bodyView = null;	//视频及控制条加载布局
	
	private FrameworkContext(){
		
	}
	
	/**
	 * Creates the single instance lazily on the first call and returns that same object on every
	 * later call.
	 */
	public static FrameworkContext getInstance(){
		if(_instance == null){
			_instance = new FrameworkContext();
		}
		return _instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public PlayContext getPlayContext() {
		return playContext;
	}

	public void setPlayContext(PlayContext playContext) {
		this.playContext = playContext;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public FrameLayout getBodyView() {
		return bodyView;
	}

	public void setBodyView(FrameLayout bodyView) {
		this.bodyView = bodyView;
	}
	
}
