/*
 * Enlarges a view to 110% when focused and restores it to 100% otherwise, either at once or
 * animated over 150 ms from its current scale.
 */
package com.lanvezo.online.utils;

import android.view.View;

public class VideoDetailScaleUtils {

	public static void scaleImmediately(View view, boolean hasFocus){
		if(hasFocus){
			view.setScaleX(1.1f);
			view.setScaleY(1.1f);
		}else {
			view.setScaleX(1.0f);
			view.setScaleY(1.0f);
		}
	}

	/**
	 * Same sizes as scaleImmediately, reached by a short animation.
	 */
	public static void scale(View view, boolean hasFocus){
		float to = hasFocus ? 1.1f : 1.0f;
		view.animate().scaleX(to).scaleY(to).setDuration(150).start();
	}

}
