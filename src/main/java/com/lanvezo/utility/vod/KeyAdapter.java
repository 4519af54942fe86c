/*
 * Translates Android key events for a WebView page into the key code and name handed to the
 * JavaScript bridge, and turns touch flings into direction events for the same bridge.
 * webviewKeyEvent maps each key-down through one switch, notifies BesTVJSCallBack and returns
 * whether the key is consumed. keyIntercept lets MediaController claim a key first. The nested
 * gesture listener sorts a fling by distance and speed before notifying the bridge.
 */
package com.lanvezo.utility.vod;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.UIUtils;
import com.lanvezo.utility.ui.MediaController;

/**
 * 按键适配器
 */
public class KeyAdapter {
	public static final String TAG = "BesTVWebOnline";

	/**
	 * 适配WebView按键事件
	 * 
	 * @param act
	 *            当前Activity
	 * @param keyCode
	 *            键码
	 * @param event
	 *            事件
	 * @return
	 */
	public static boolean webviewKeyEvent(Activity act, int keyCode,
			KeyEvent event) {
		int jsKeyCode;
		String jsKeyName;
		boolean bKeyDown;
		boolean ret = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			bKeyDown = true;
		} else {
			bKeyDown = false;
		}

		Logger.d(TAG, "enter webviewKeyEvent(" + keyCode + ", " + event + ").");

		// Key-up events return false here, before any mapping, so the page only ever receives
		// key-down notifications and bKeyDown is always true when passed on.
		if (!bKeyDown) {
			// not key-down
			Logger.d(TAG, "leave webviewKeyEvent : return " + ret
					+ ", not key-down");
			return ret;
		}

		// These defaults stay for any key the switch does not map: the raw Android code and an
		// empty name are still sent to the page, and ret stays true so the key counts as consumed.
		jsKeyCode = keyCode;
		jsKeyName = "";
		ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			jsKeyCode = 37;
			jsKeyName = "Left";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			jsKeyCode = 39;
			jsKeyName = "Right";
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			jsKeyCode = 38;
			jsKeyName = "Up";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			jsKeyCode = 40;
			jsKeyName = "Down";
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			jsKeyCode = 13;
			jsKeyName = "Enter";
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DEL:
		case KeyEvent.KEYCODE_ESCAPE:
			// Back, Delete and Escape all collapse into the single code 18 named Cancel, so the
			// page cannot tell them apart.
			jsKeyCode = 18;
			jsKeyName = "Cancel";
			break;
		case KeyEvent.KEYCODE_HOME:
			jsKeyCode = 27;
			jsKeyName = "Home";
			break;
		// 数字键 0-9 映射为 ASCII 码 48-57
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
			// Relies on KEYCODE_0 to KEYCODE_9 being consecutive from 7: KEYCODE_5 (12) becomes 12
			// + 48 - 7 = 53, with the name "num 5".
			jsKeyCode = keyCode + 48 - 7;
			jsKeyName = "num " + (jsKeyCode - 48);
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			jsKeyCode = 116;
			jsKeyName = "Stop";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		// Raw key code 250 is handled exactly like KEYCODE_MEDIA_NEXT, as 249 is for
		// KEYCODE_MEDIA_PREVIOUS below.
		case 250:
			jsKeyCode = 78;
			jsKeyName = "Next";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case 249:
			jsKeyCode = 86;
			jsKeyName = "Prev";
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			jsKeyCode = 1120;
			jsKeyName = "Play/Pause";
			break;

		case KeyEvent.KEYCODE_MEDIA_REWIND: // 快退
			jsKeyCode = 114;
			jsKeyName = "FR";
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: // 快进
			jsKeyCode = 115;
			jsKeyName = "FF";
			break;
		case 255: // 红色
			jsKeyCode = 180;
			jsKeyName = "Red";
			break;
		case 256: // 绿色
			jsKeyCode = 181;
			jsKeyName = "Green";
			break;
		case 257:
			jsKeyCode = 182;
			jsKeyName = "Yellow";
			break;
		case 258:
			jsKeyCode = 183;
			jsKeyName = "Blue";
			break;

		case 236: // 遥控中退出键，关闭应用
			jsKeyCode = 88;
			jsKeyName = "Quit";
			Logger.d(TAG, "onKeyListener keyCode: " + keyCode + ", QUIT key");
			// UIUtils.finishActivity runs before the bridge call below, so the page receives Quit
			// after the finish request has been made.
			UIUtils.finishActivity(act, true);
			break;

		case KeyEvent.KEYCODE_SPACE:
			jsKeyCode = 60;
			jsKeyName = "Space";
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_MUTE:
		case KeyEvent.KEYCODE_VOLUME_MUTE:// 音量键不拦截
			// Volume keys return false so the caller does not treat them as consumed, yet the page
			// is still notified with the raw code and an empty name.
			ret = false;
			break;

		default:
			Logger.d(TAG, "Unknown key -- " + keyCode);
			break;
		}

		Logger.d(TAG, "    translate key " + keyCode + " ----> " + jsKeyCode
				+ ", key = " + jsKeyName);

		BesTVJSCallBack.getInstance().notifyKeyEvent(jsKeyName, jsKeyCode, bKeyDown);
		Logger.d(TAG, "leave webviewKeyEvent : return " + ret);

		return ret;
	}

	/**
	 * 设置 Android 手势适配
	 * 
	 * @return
	 */
	public static GestureDetector.OnGestureListener BesTVGestureListener() {
		return null;
	}

	/**
	 * Directions are tested left, right, up, then down, so a diagonal fling that passes both
	 * thresholds is reported as horizontal. Each test needs more than 50 of travel and more than
	 * 100 of speed on that axis; e.g. x 300 to 200 at velocityX -500 gives 100 > 50 and 500 > 100,
	 * so type 0.
	 */
	public class BesTVGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int FLING_MIN_DISTANCE = 50;
		private static final int FLING_MIN_VELOCITY = 100;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean ret = false;
			JSFlingParam param = new JSFlingParam();

			Logger.d(TAG, "enter onFling(" + e1 + ", " + e2 + ", " + velocityX
					+ ", " + velocityY + ").");

			param.x1 = (int) e1.getX();
			param.y1 = (int) e1.getY();
			param.x2 = (int) e2.getX();
			param.y2 = (int) e2.getY();

			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling left
				Logger.d(TAG, "    fling left");
				param.type = 0;
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling right
				Logger.d(TAG, "    fling right");
				param.type = 1;
			} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				// Fling up
				Logger.d(TAG, "    fling up");
				param.type = 2;
			} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				// Fling down
				Logger.d(TAG, "    fling down");
				param.type = 3;
			}

			// The bridge is notified even when no direction matched, with type left as
			// JSFlingParam initialises it.
			BesTVJSCallBack.getInstance().nofityFlingEvent(param);

			Logger.d(TAG, "leave onFling : return " + ret);
			// ret is never changed, so the fling is never reported to the GestureDetector as
			// consumed.
			return ret;
		}
	}

	/**
	 * 是否拦截的按键
	 * 
	 * @param keyCode
	 * @param event
	 * @return 是否已处理
	 */
	public static boolean keyIntercept(int keyCode, KeyEvent event) {
		boolean ret = false;
		// true means checkMediaControl on the shared MediaController reported the key as handled.
		if (MediaController.getInstance().checkMediaControl(keyCode, event)) {
			ret = true;
		}
		Logger.d(TAG, "keyIntercept return:" + ret);
		return ret;
	}
}
