/*
 * Turns three broadcasts into home-press callbacks: the system-dialog close broadcast with a
 * reason extra, a shortcut-key broadcast carrying a key code, and a voice home action.
 * setOnHomePressedListener creates the receiver, so it must be called before startWatch, which
 * otherwise registers nothing. startWatch and stopWatch pair through the isRegisted flag, so
 * repeated calls neither register twice nor unregister twice.
 */
package com.lanvezo.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
	
	static final String TAG = "HomeKeyWatcher";
	private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;
    private boolean isRegisted = false;

    public HomeKeyWatcher(Context context) {
        // The registration is made on the application context, not on the caller's context.
        mContext = context.getApplicationContext();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(SHORTCUT_KEY_ACTION);
        mFilter.addAction(VOICE_HOME_ACTION);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
        }
    }

    public void startWatch() {
        if (mReceiver != null && !isRegisted) {
            mContext.registerReceiver(mReceiver, mFilter);
            isRegisted = true;
        }
    }

    public void stopWatch() {
        if (mReceiver != null && isRegisted) {
            mContext.unregisterReceiver(mReceiver);
            isRegisted = false;
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        	
            LogUtils.debug(TAG, "HomeKeyWatcher --- InnerReceiver onReceive action = " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // "homekey" maps to onHomePressed and "recentapps" to onHomeLongPressed; any other
                // reason, a missing reason or no listener does nothing.
                String reason = intent.getStringExtra("reason");
                if (reason != null && mListener != null) {
                    if (reason.equals("homekey")) {
                        mListener.onHomePressed();
                    } else if (reason.equals("recentapps")) {
                        mListener.onHomeLongPressed();
                    }
                }
            } else if (action.equals(SHORTCUT_KEY_ACTION)) {
                int val = intent.getIntExtra("shortcutkey",-1);
                LogUtils.debug(TAG, "HomeKeyWatcher --- InnerReceiver onReceive SHORTCUT_KEY_ACTION kecode = " + val);

                // Only the three KEYCODE_ constants trigger onHomePressed; -1, the default when
                // the extra is absent, and any other code are ignored.
                switch (val) {
                    case KEYCODE_GREEN:
                    case KEYCODE_YELLOW:
                    case KEYCODE_BLUE:
                        if (mListener != null) {
                            mListener.onHomePressed();
                        }
                        break;
                }
            }else if(VOICE_HOME_ACTION.equals(action)){
            	if(mListener!=null){
            		mListener.onHomePressed();
            	}
            }
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public static final String SHORTCUT_KEY_ACTION = "com.lanvezo.shortcutkey";
    public static final int KEYCODE_GREEN = 0xb8;
    public static final int KEYCODE_YELLOW = 0xb9;
    public static final int KEYCODE_BLUE = 0xba;
    public static final String VOICE_HOME_ACTION = "bestv.ott.action.voicehome";
}
