/*
 * Returns one IUIManager, built by UIManagerBuilder on the first getInstance() call and kept in a
 * static field for every later call.
 */
package com.lanvezo.ott.ui.utils;

public class UIManager{
	private static IUIManager mInstance;
	
	public static IUIManager getInstance() {
        if (mInstance == null) {
        	mInstance=UIManagerBuilder.INSTANCE.BuildUIManager();
        }
        return mInstance;
    }
	
}
