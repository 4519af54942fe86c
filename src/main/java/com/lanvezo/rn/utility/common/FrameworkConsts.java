/*
 * Shared integer constants, referenced by name across the utility package.
 */
package com.lanvezo.rn.utility.common;

public class FrameworkConsts {
	
	public static final int SET_MEDIA_PLAYER_POSITION = 1001;
	public static final int EXIT_WAIT_TIME = 250;
	public static final int HTTP_TIMEOUT = 30 * 1000;
}
