/*
 * Sends debug messages through LogUtils under a tag chosen once from DEBUG_MODE in the static
 * block.
 */
package com.lanvezo.baseplayer.utils;

import com.lanvezo.ott.utils.LogUtils;

public class PlayerUtils {
	private static String TAG;
	
	private static boolean DEBUG_MODE=true;
	static{
		if(DEBUG_MODE){
			TAG="PlayerDebug";
		}else{
			TAG="LeoMedia";
		}
	}

	public static void log(String msg){
		LogUtils.debug(TAG,msg);
	}
	
}
