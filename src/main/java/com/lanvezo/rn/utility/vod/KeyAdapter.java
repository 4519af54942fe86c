/*
 * Translates Android key events from a web view host into the codes and labels the JavaScript side
 * expects, and forwards each key-down through BesTVJSCallBack. It also turns flings into direction
 * events that are sent the same way. webviewKeyEvent is the entry point for keys: it drops
 * key-ups, maps the Android key code through one switch and reports the result. Its return value
 * tells the caller whether the key was consumed. keyIntercept lets MediaController claim a key as
 * a media control instead.
 */
package com.lanvezo.rn.utility.vod;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.UIUtils;
import com.lanvezo.rn.utility.ui.MediaController;

public class KeyAdapter {
    public static final String TAG = "BesTVWebOnline";

    /**
     * 键盘处理逻辑
     *
     * @param act
     * @param keyCode
     * @param event
     */
    public static boolean webviewKeyEvent(Activity act, int keyCode, KeyEvent event) {
        // Stays false for key-ups and for the volume keys, so those are left to the system's
        // default handling; every other key-down makes the method return true.
        boolean bRet = false;
        boolean bKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN) ? true : false;
        Logger.d(TAG, "enter webviewKeyEvent(" + keyCode + ", " + event + ").");

        // Key-ups return here without notifying, so the JavaScript side only ever sees key-downs
        // and notifyKeyEvent always receives bKeyDown as true.
        if (!bKeyDown) {
            Logger.d(TAG, "leave webviewKeyEvent : return " + bRet + ", not key-down");
            return bRet;
        }

        bRet = true;
        // Defaults to the raw Android code, so a key not listed below is still forwarded
        // unchanged, with an empty description.
        int chCode = keyCode;
        String chDesc = "";
        switch(keyCode) {
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
            chCode = 1120;
            chDesc = "Play/Pause";
            break;
        }
        case KeyEvent.KEYCODE_MEDIA_STOP: {
            chCode = 116;
            chDesc = "Stop";
            break;
        }
        case KeyEvent.KEYCODE_MEDIA_REWIND: {
            chCode = 114;
            chDesc = "FR";
            break;
        }
        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
            chCode = 115;
            chDesc = "FF";
            break;
        }
        // 数值键码为遥控器厂商自定义按键
        case KeyEvent.KEYCODE_MEDIA_NEXT:
        case 250: {
            chCode = 78;
            chDesc = "Next";
            break;
        }
        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
        case 249: {
            chCode = 86;
            chDesc = "Prev";
            break;
        }
        case 255: {
            chCode = 180;
            chDesc = "Red";
            break;
        }
        case 256: {
            chCode = 181;
            chDesc = "Green";
            break;
        }
        case 257: {
            chCode = 182;
            chDesc = "Yellow";
            break;
        }
        case 258: {
            chCode = 183;
            chDesc = "Blue";
            break;
        }
        // The quit key finishes the activity, and after the switch it is still reported to the
        // script side with its translated code.
        case 236:
            chCode = 88;
            chDesc = "Quit";
            Logger.d(TAG, "onKeyListener keyCode: " + keyCode + ", QUIT key");
            UIUtils.finishActivity(act, true);
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            chCode = 13;
            chDesc = "Enter";
            break;
        // Volume keys are not consumed, but they still reach notifyKeyEvent below with their raw
        // code and an empty description.
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_MUTE:
        case KeyEvent.KEYCODE_VOLUME_MUTE:
            bRet = false;
            break;
        case KeyEvent.KEYCODE_DEL:
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_ESCAPE:
            chCode = 18;
            chDesc = "Cancel";
            break;
        case KeyEvent.KEYCODE_HOME:
            chCode = 27;
            chDesc = "Home";
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            chCode = 40;
            chDesc = "Down";
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            chCode = 37;
            chDesc = "Left";
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            chCode = 39;
            chDesc = "Right";
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            chCode = 38;
            chDesc = "Up";
            break;
        case KeyEvent.KEYCODE_SPACE:
            chCode = 60;
            chDesc = "Space";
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
        case KeyEvent.KEYCODE_9: {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so this gives the character code of the
            // digit: KEYCODE_5 yields '0' + 5, which is 53, and the description "num 5".
            chCode = '0' + (keyCode - KeyEvent.KEYCODE_0);
            chDesc = "num " + (chCode - '0');
            break;
        }
        // Unknown keys keep bRet true, so webviewKeyEvent returns true for them as well.
        default: {
            Logger.d(TAG, "Unknown key -- " + keyCode);
            break;
        }
        }

        Logger.d(TAG, "    translate key " + keyCode + " ----> " + chCode + ", key = " + chDesc);
        // Runs for every key-down, including the default, volume and quit cases.
        BesTVJSCallBack.getInstance().notifyKeyEvent(chDesc, chCode, bKeyDown);
        Logger.d(TAG, "leave webviewKeyEvent : return " + bRet);
        return bRet;
    }

    /**
     * 手势处理类
     *
     */
    public class BesTVGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A fling must exceed both the travel distance in pixels and the velocity reported by
         * GestureDetector along one axis to be classified; being an inner class, the listener
         * needs a KeyAdapter instance to be created.
         */
        private static final int FLING_MIN_DISTANCE = 50;
        private static final int FLING_MIN_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean bRet = false;
            JSFlingParam param = new JSFlingParam();
            Logger.d(TAG, "enter onFling(" + e1 + ", " + e2 + ", " + velocityX + ", " + velocityY + ").");

            param.x1 = (int)e1.getX();
            param.y1 = (int)e1.getY();
            param.x2 = (int)e2.getX();
            param.y2 = (int)e2.getY();

            // The axes are tested in the order left, right, up, down, so a diagonal fling that
            // passes on both axes is reported as horizontal. For example, e1.x 300 and e2.x 200
            // with velocityX -400 give a distance of 100 and a speed of 400, both above the
            // limits, so type is 0.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                Logger.d(TAG, "    fling left");
                param.type = 0;
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                Logger.d(TAG, "    fling right");
                param.type = 1;
            } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                Logger.d(TAG, "    fling up");
                param.type = 2;
            } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                Logger.d(TAG, "    fling down");
                param.type = 3;
            }

            // The event is sent even when no direction passed, in which case this method leaves
            // type unassigned; onFling returns false so the detector does not treat the fling as
            // consumed.
            BesTVJSCallBack.getInstance().nofityFlingEvent(param);
            Logger.d(TAG, "leave onFling : return " + bRet);
            return bRet;
        }
    };

    /**
     * 手势处理接口
     *
     */
    public static GestureDetector.OnGestureListener BesTVGestureListener() {
        return null;
    }
    /**
     * Asks MediaController whether it handles the key as a media control; true means the caller
     * should consume the key.
     */
    public static boolean keyIntercept(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (MediaController.getInstance().checkMediaControl(keyCode, event))
            handled = true;
        Logger.d(TAG, "keyIntercept return:" + handled);
        return handled;
    }
}
