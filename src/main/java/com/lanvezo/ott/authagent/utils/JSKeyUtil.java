/*
 * Translates an Android key code into the key code and name a web page expects, plus whether the
 * key should be reported as consumed. A single switch picks the mapping, and the result is packed
 * into a new JSKeyInfo. Unmapped keys keep their Android code with an empty name and are still
 * reported as handled.
 */
package com.lanvezo.ott.authagent.utils;

import android.view.KeyEvent;

import com.lanvezo.ott.utils.LogUtils;

public class JSKeyUtil {
	public static JSKeyInfo convertKeyToJsKey(int androidKeyCode){
        boolean handleIt = true;
		// keys without a mapping keep their Android key code
		int keyCode = androidKeyCode;
		String keyName = "";
		
		switch(androidKeyCode){
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_0:
			// Digits become ASCII codes: KEYCODE_5 is 12, so 12 + 48 - 7 = 53, the code of '5',
			// named "num 5".
			keyCode = androidKeyCode + (int)'0' - KeyEvent.KEYCODE_0;
			keyName = "num " + (keyCode - (int)'0');
			break;
		case KeyEvent.KEYCODE_ESCAPE:
		case KeyEvent.KEYCODE_BACK:
			keyCode = 0x12;
			keyName = "Cancel";
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			keyCode = 0x26;
			keyName = "Up";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyCode = 0x28;
			keyName = "Down";
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyCode = 0x25;
			keyName = "Left";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyCode = 0x27;
			keyName = "Right";
			break;
		case KeyEvent.KEYCODE_HOME:
			keyCode = 0x1b;
			keyName = "Home";
			break;
		case KeyEvent.KEYCODE_DEL:
			keyCode = 0x2e;
			keyName = "Del";
			break;
		case 502:
			keyCode = 0x5c;
			keyName = "Bookmark";
			break;
		case 501:
			keyCode = 0x5b;
			keyName = "Favorite";
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyCode = 0x0d;
			keyName = "Enter";
			break;
		case 236:
			// Several keys map to character codes, e.g. Quit becomes 'X', which is 88.
			keyCode = (int)'X';
			keyName = "Quit";
			LogUtils.showLog("JSKeyUtil", "onKeyListener keyCode: " + androidKeyCode + ", QUIT key");
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			keyCode = 1120;
			keyName = "Play/Pause";
			break;
		// Page up shares Red's code and page down shares Blue's, so the page cannot tell them
		// apart.
		case KeyEvent.KEYCODE_PAGE_UP:
		case KeyEvent.KEYCODE_PROG_RED:
			keyCode = 0xB4;//180
			keyName = "Red";
			break;
		case KeyEvent.KEYCODE_PROG_BLUE:
		case KeyEvent.KEYCODE_PAGE_DOWN:
			keyCode = 0xB7;//183
			keyName = "Blue";
			break;
		case KeyEvent.KEYCODE_PROG_GREEN:
			keyCode = 0xB5;//181
			keyName = "Green";
			break;
		case KeyEvent.KEYCODE_PROG_YELLOW:
			keyCode = 0xB6;//182
			keyName = "Yellow";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case 250:
			keyCode = (int)'N';
			keyName = "Next";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			keyCode = (int)'t';
			keyName = "Stop";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case 249:
			keyCode = (int)'V';
			keyName = "Prev";
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			keyCode = (int)'r';
			keyName = "FR";
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			keyCode = (int)'s';
			keyName = "FF";
			break;
		case KeyEvent.KEYCODE_MENU:
			keyCode = 0xC2;//194
			keyName = "Menu";
			break;
		case KeyEvent.KEYCODE_SPACE:
			keyCode = (int)'<';
			keyName = "Space";
			break;
		case 500:
			keyCode = (int)'Z';
			keyName = "Search";
			break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_MUTE:
        // Volume and mute keys keep their Android code and empty name but are marked unhandled.
        handleIt = false;
        break;
		default:
			// Unknown keys fall out of the switch with handleIt still true and the Android code
			// unchanged.
			LogUtils.showLog("JSKeyUtil", "Unknown key -- " + androidKeyCode);
			break;
		}
		
		return new JSKeyInfo(keyCode, keyName, handleIt);
	}
	
}
