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
		
		if (!isDown)
		{
			LogUtils.debug(TAG, "leave webviewKeyEvent : return " + ret +", not key-down");
		}
		
		int remap = keyCode;
		String keyName = "";
		
		ret = true;
		
		switch (keyCode)
		{
		case 3:	// Home
			keyName = "Home";
			remap = 27;
			break;
		case 4:
		case 111:
			keyName = "Cancel";
			remap = 18;
			break;
		case 19:	// Direction Up
			keyName = "Up";
			remap = 38;
			break;
		case 20:	// Direction Down
			keyName = "Down";
			remap = 40;
			break;
		case 21:	// Direction Left
			keyName = "Left";
			remap = 37;
			break;
		case 22:	// Direction Right
			keyName = "Right";
			remap = 39;
			break;
		case 23:	// D-pad center
			keyName = "Enter";
			remap = 13;
			break;
		case 66:	// Enter
			keyName = "Enter";
			remap = 13;
			break;
		case 62:	// Space
			keyName = "Space";
			remap = 60;
			break;
		case 67:	// Delete
			keyName = "Del";
			remap = 46;
			break;
		case 82:	// Menu
			keyName = "Menu";
			remap = 194;
			break;
		case 164:	// Mute
		case 24:	// Volume Up
		case 25:	// Volume Down
		case 91: // Mic
			ret = false;
			break;
		case 87:	// Next
		case 250:
			keyName = "Next";
			remap = 78;
			break;
		case 88:	// Prev
			keyName = "Prev";
			remap = 86;
			break;
		case 90:	// FF 速进键
			keyName = "FF";
			remap = 115;
			break;
		case 89:	// FR 速退键
			keyName = "FR";
			remap = 114;
			break;
		case 126:
			keyName = "Play";
			remap = 112;
			break;
		case 127:
			keyName = "Pause";
			remap = 113;
			break;
		case 85:
			keyName = "Play/Pause";
			remap = 111;
			break;
		case 86:
			keyName = "Stop";
			remap = 116;
			break;
		case 92:	// Page-Up
		case 183:
			keyName = "Red";
			remap = 180;
			break;
		case 93:	// Page-Down
		case 186:
			keyName ="Blue";
			remap = 183;
			break;

		case 184:
			keyName = "Green";
			remap = 181;
			break;
		case 185:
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
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			remap = keyCode - 7 + 0x30; // '0' ~ '9'
			keyName = "num " + (remap - 0x30);
			break;
		default:
			LogUtils.debug(TAG, "Unknown key -- " + keyCode);
			break;
		}
		
		LogUtils.debug(TAG, "    translate key " + keyCode + " ----> " + remap + ", key = "+ keyName);
		
		BesTVJSCallBack.notifyKeyEvent(keyName, remap, isDown);
		
		LogUtils.debug(TAG, "leave webviewKeyEvent : return " + ret);
		
		return ret;
	}
}
