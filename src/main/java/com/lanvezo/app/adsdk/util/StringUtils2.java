package com.lanvezo.app.adsdk.util;

public class StringUtils2 {
	
	/**
	 * Null and zero-length count as empty; whitespace alone does not.
	 */
	public static boolean isEmpty(String s){
		return s == null || s.length() == 0;
	}

}
