/*
 * Maps Android key codes to the codes and names the web page expects, and says whether the key
 * should be reported as handled.
 */
package com.lanvezo.ott.pay.webview;

import android.view.KeyEvent;

import com.lanvezo.ott.utils.LogUtils;

public class JSKeyUtil {
	/**
	 * An unlisted code falls to default, which passes the code through unchanged with an empty
	 * name and leaves handled true. Several cases also accept a raw numeric code alongside the
	 * named constant.
	 */
	public static JSKeyInfo convertKeyToJsKey( int keyCode ) {
		boolean ret = true;
		int code = keyCode;
		String key = "";
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// KEYCODE_0 to KEYCODE_9 are 7 to 16, so this yields 48 to 57, the ASCII digit codes.
			// For example, KEYCODE_5 (12) gives 53 and the name "num 5".
			code = keyCode + 48 - 7;
			key = "num " + (code - 48);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			code = 38;
			key = "Up";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			code = 40;
			key = "Down";
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			code = 37;
			key = "Left";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			code = 39;
			key = "Right";
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			code = 13;
			key = "Enter";
			break;
		case KeyEvent.KEYCODE_HOME:
			code = 27;
			key = "Home";
			break;
		case KeyEvent.KEYCODE_MENU:
			code = 194;
			key = "Menu";
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			code = 18;
			key = "Cancel";
			break;
		// These keys are marked unhandled, so dispatch returns false for them. Their code stays
		// the raw Android code and their name stays empty.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case 91:
			// not handled by the page
			ret = false;
			break;

		case 500:
			code = 90;
			key = "Search";
			break;
		case 501:
			code = 91;
			key = "Favorite";
			break;
		case 502:
			code = 92;
			key = "Bookmark";
			break;
			
			
			// media playback keys
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			code = 1120;
			key = "Play/Pause";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			code = 116;
			key = "Stop";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case 250:
			code = 78;
			key = "Next";
			
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case 249:
			code = 86;
			key = "Prev";
			
			break;		
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			code = 114;
			key = "FR";
			
			break;		
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			code = 115;
			key = "FF";
			
			break;	
			
		case KeyEvent.KEYCODE_PROG_RED:
		case 92:
			code = 180;
			key = "Red";
			break;		
		case KeyEvent.KEYCODE_PROG_GREEN:
			code = 181;
			key = "Green";
			break;
		case KeyEvent.KEYCODE_PROG_YELLOW:
			code = 182;
			key = "Yellow";
			break;
		case KeyEvent.KEYCODE_PROG_BLUE:
		case 93:
			code = 183;
			key = "Blue";
			break;
		case KeyEvent.KEYCODE_SPACE:
		    code = 60;
		    key = "Space";
		    break;
		case KeyEvent.KEYCODE_DEL:
		    code = 46;
		    key = "Del";
		    break;
		case 236:
		    code = 88;
		    key = "Quit";
		    LogUtils.showLog("JSKeyUtil", "onKeyListener keyCode: " + keyCode + ", QUIT key");
		    break;
		default:
			LogUtils.showLog("JSKeyUtil", "Unknown key -- " + keyCode);
			break;			
		}

		// A new object is built on every call.
		return new JSKeyInfo( code, key, ret );
	}
}
