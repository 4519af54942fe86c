/*
 * Translates Android key codes into the names and numeric codes passed to
 * BesTVJSCallBack.notifyKeyEvent. Every event is forwarded, key-down or key-up, with its isDown
 * flag. The returned boolean reports whether the key counts as consumed: false only for the volume
 * and mute keys, true for everything else, including unknown keys. The class holds no state, so
 * one instance can serve any number of calls.
 */
package com.lanvezo.ott.rn.web;

import android.view.KeyEvent;

import com.lanvezo.ott.utils.LogUtils;

public class BesTVWebKeyBridge {
	private static final String TAG = "BesTVWebKeyBridge";
	
	public boolean webviewKeyEvent(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN);
		
		LogUtils.debug(TAG, "enter webviewKeyEvent(" + keyCode + ", " + event +").");
		
		// Key-up events only add a log line here. They are still translated and forwarded below,
		// with isDown false.
		if (!isDown)
		{
			LogUtils.debug(TAG, "leave webviewKeyEvent : return " + ret +", not key-down");
		}
		
		int remap = keyCode;
		String keyName = "";
		
		// Keys count as consumed by default; only the volume and mute cases set this back to
		// false.
		ret = true;
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_HOME:	// Home
			keyName = "Home";
			remap = 27;
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			keyName = "Cancel";
			remap = 18;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:	// Direction Up
			keyName = "Up";
			remap = 38;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:	// Direction Down
			keyName = "Down";
			remap = 40;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:	// Direction Left
			keyName = "Left";
			remap = 37;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:	// Direction Right
			keyName = "Right";
			remap = 39;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:	// D-pad center
			keyName = "Enter";
			remap = 13;
			break;
		case KeyEvent.KEYCODE_ENTER:	// Enter
			keyName = "Enter";
			remap = 13;
			break;
		case KeyEvent.KEYCODE_SPACE:	// Space
			keyName = "Space";
			remap = 60;
			break;
		case KeyEvent.KEYCODE_DEL:	// Delete
			keyName = "Del";
			remap = 46;
			break;
		case KeyEvent.KEYCODE_MENU:	// Menu
			keyName = "Menu";
			remap = 194;
			break;
		// These keys are reported as not consumed. They are still forwarded below, with an empty
		// name and their untranslated code.
		case KeyEvent.KEYCODE_VOLUME_MUTE:	// Mute
		case KeyEvent.KEYCODE_VOLUME_UP:	// Volume Up
		case KeyEvent.KEYCODE_VOLUME_DOWN:	// Volume Down
		case KeyEvent.KEYCODE_MUTE: // Mic
			ret = false;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:	// Next
		case 250:
			keyName = "Next";
			remap = 78;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:	// Prev
			keyName = "Prev";
			remap = 86;
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:	// FF 速进键
			keyName = "FF";
			remap = 115;
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:	// FR 速退键
			keyName = "FR";
			remap = 114;
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			keyName = "Play";
			remap = 112;
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			keyName = "Pause";
			remap = 113;
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			keyName = "Play/Pause";
			remap = 111;
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			keyName = "Stop";
			remap = 116;
			break;
		// Page-Up shares Red's name and code, and Page-Down below shares Blue's, so the receiver
		// cannot tell them apart.
		case KeyEvent.KEYCODE_PAGE_UP:	// Page-Up
		case KeyEvent.KEYCODE_PROG_RED:
			keyName = "Red";
			remap = 180;
			break;
		case KeyEvent.KEYCODE_PAGE_DOWN:	// Page-Down
		case KeyEvent.KEYCODE_PROG_BLUE:
			keyName ="Blue";
			remap = 183;
			break;

		case KeyEvent.KEYCODE_PROG_GREEN:
			keyName = "Green";
			remap = 181;
			break;
		case KeyEvent.KEYCODE_PROG_YELLOW:
			keyName = "Yellow";
			remap = 182;
			break;
		case 500:
			keyName = "Search";
			remap = 90;
			break;
		case 501:
			keyName = "Favorite";
			remap = 91;
			break;
		case 502:
			keyName = "Bookmark";
			remap = 92;
			break;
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
			// The digit key codes run in order from KEYCODE_0 (7). For example, KEYCODE_5 (12)
			// maps to 12 - 7 + 0x30 = 53, and its name becomes "num 5".
			remap = keyCode - 7 + 0x30; // '0' ~ '9'
			keyName = "num " + (remap - 0x30);
			break;
		// Unmatched keys keep their original code, an empty name and a true result.
		default:
			LogUtils.debug(TAG, "Unknown key -- " + keyCode);
			break;
		}
		
		LogUtils.debug(TAG, "    translate key " + keyCode + " ----> " + remap + ", key = "+ keyName);
		
		// Runs for every key, so even volume keys and unknown keys reach the callback.
		BesTVJSCallBack.notifyKeyEvent(keyName, remap, isDown);
		
		LogUtils.debug(TAG, "leave webviewKeyEvent : return " + ret);
		
		return ret;
	}
}
