/*
 * Turns remote key-up events into intents for an in-app sysex service. Digit keys build a number,
 * and each partial number is sent on, while any other key is sent as a shortcut and clears the
 * number. Two seconds after the last key, a timeout sends the collected digits as a channel
 * refresh if a digit was pressed, then clears the state. A background handler thread runs that
 * timeout and a recurring daemon check. One lazily created instance is shared, and number state is
 * guarded by mNumKeyLock.
 */
package com.lanvezo.ott.ui.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;

import java.util.List;

public class NewBesTVKeyUtil {

	private static NewBesTVKeyUtil mInstance = null;
	private Context mContext = null;
	private boolean numKeyEnable = false;
	private boolean channelKeyEnable = false;
	private StringBuffer numBuffer = null;
	private HandlerThread mHandlerThread = null;
	private Handler mHandler = null;

	/**
	 * mHandler must exist before checkSysExService, which posts to it.
	 */
	public NewBesTVKeyUtil(Context co) {
		mContext = co;
		// start service
		Intent intent = new Intent("bestv.ott.action.sysex.inside");
		intent.setPackage(co.getPackageName());
		co.startService(intent);

		mHandlerThread = new HandlerThread("BesTVKeyUtil");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
		// check sysex service daemon
		checkSysExService();
	}

	/**
	 * The context from the first call is kept, and later contexts are ignored. BesTVBaseActivity
	 * passes the application context.
	 */
	public static NewBesTVKeyUtil getInstance(Context co) {
		if (mInstance == null) {
			mInstance = new NewBesTVKeyUtil(co);
		}
		return mInstance;
	}

	/**
	 * This lock guards the buffer and flags shared by ProcessKey on the caller's thread and the
	 * timeout on the handler thread.
	 */
	final Object mNumKeyLock = new Object();
	/**
	 * Pressing 1 and then 2 within 2 s sends "1", then "12". Two seconds after the 2, a refresh
	 * with channel "12" is sent and all state is cleared.
	 */
	final Runnable mCancelNumKeyTimeout = new Runnable() {
		public void run() {
			synchronized (mNumKeyLock) {
				if (channelKeyEnable == true) {
					Intent mintent = new Intent();
					mintent.setAction("bestv.ott.action.sysex.inside");
					mintent.setPackage(mContext.getPackageName());
					mintent.putExtra("action",
							"com.lanvezo.inside.refreshdata");
					mintent.putExtra("channel", buf);
					mContext.startService(mintent);
					channelKeyEnable = false;
				}
				numKeyEnable = false;
	            numBuffer = null;
	    		buf=null;
	    		Log.d("NewBesTVKeyUtil", "mCancelNumKeyTimeout, numKeyEnable is " + numKeyEnable);
			}
		}
	};

	// check sysex service exist
	final Runnable mCheckSysExserviceTask = new Runnable() {
		// Restarts the daemon when it is not among the first 30 running services. This task is
		// first posted 10 minutes after construction and reschedules itself after each run.
		public void run() {
			boolean is = isServiceRunning(mContext,
					"com.lanvezo.ott.sysex.inside.services.DaemonService");
			if(!is){
				Intent mintent = new Intent("bestv.ott.action.sysex.inside");
				mintent.setPackage(mContext.getPackageName());
				mContext.startService(mintent);			
			}	
			checkSysExService();
		}
	};

	/**
	 * Returns true on the first exact class-name match. An empty list returns false before
	 * looping.
	 */
	private static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private String buf = null;

	public void ProcessKey(KeyEvent event) {
		// Only key-up events count, so each press is handled once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			int keyCode = 0;
			String keyStr = null;

			boolean bkey = false;
			Log.i("BesTVKeyUtil", "get KeyEvent : " + event.getKeyCode());
			keyCode = event.getKeyCode();
			synchronized (mNumKeyLock) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_0:
					bkey = true;
					keyStr = new String("0");
					break;

				case KeyEvent.KEYCODE_1:
					bkey = true;
					keyStr = new String("1");
					break;

				case KeyEvent.KEYCODE_2:
					bkey = true;
					keyStr = new String("2");
					break;

				case KeyEvent.KEYCODE_3:
					bkey = true;
					keyStr = new String("3");
					break;

				case KeyEvent.KEYCODE_4:
					bkey = true;
					keyStr = new String("4");
					break;

				case KeyEvent.KEYCODE_5:
					bkey = true;
					keyStr = new String("5");
					break;

				case KeyEvent.KEYCODE_6:
					bkey = true;
					keyStr = new String("6");
					break;

				case KeyEvent.KEYCODE_7:
					bkey = true;
					keyStr = new String("7");
					break;

				case KeyEvent.KEYCODE_8:
					bkey = true;
					keyStr = new String("8");
					break;

				case KeyEvent.KEYCODE_9:
					bkey = true;
					keyStr = new String("9");
					break;

				// After a non-digit, the shortcut is sent and all number state is dropped. The
				// timeout is still reposted below, but it then only clears.
				default:
					// clear data
					sendShortKeyToDeal(keyCode);
					numKeyEnable = false;
					channelKeyEnable = false;
		            numBuffer = null;
		    		buf=null;
		            mHandler.removeCallbacks(mCancelNumKeyTimeout);
					break;
				}

				Log.d("BesTVKeyUtil", "numKeyEnable is " + numKeyEnable
						+ ", pressNumKey is " + bkey + ", channelKeyEnable is "
						+ channelKeyEnable);
				// numKeyEnable starts false, so each digit extends the buffer, and the whole
				// partial number is sent.
				if (bkey == true && numKeyEnable == false) {

					if (numBuffer == null) {
						numBuffer = new StringBuffer();
					}
					numBuffer.append(keyStr);
					buf = numBuffer.toString();
					Log.d("BesTVKeyUtil", "numBuffer: " + buf);
					channelKeyEnable = true;
					sendNumKeyToDeal(buf);

				}

				if (numKeyEnable == true && bkey == true) {
					if (numBuffer == null) {
						numBuffer = new StringBuffer();
					}
					numBuffer.append(keyStr);
					buf = numBuffer.toString();
					Log.d("BesTVKeyUtil", "numBuffer: " + buf);

					if (buf.length() > 4) {
						numKeyEnable = false;
			            numBuffer = null;
			    		buf=null;
			            mHandler.removeCallbacks(mCancelNumKeyTimeout);
					} else if (buf.length() == 4) {
						if (buf.equals("9999") == true) {
							try {
								Log.d("BesTVKeyUtil", "get 4 9999");
								Thread.sleep(200);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							buf = null;
							numBuffer = null;
						}
					}
				}
				// Every key-up, digit or not, restarts the 2-second timeout.
				this.waitForTimeout();
			}
		}
	}

	private void waitForTimeout() {
		Log.i("BesTVKeyUtil", "waitForTimeout !");
		mHandler.removeCallbacks(mCancelNumKeyTimeout);
		// Removing the callback first keeps only one timeout pending, so each press pushes the
		// deadline later.
		mHandler.postDelayed(mCancelNumKeyTimeout, 2000);
	}

	private void sendShortKeyToDeal(int key) {
		Intent shortcutIntent = new Intent();
		shortcutIntent.setAction("bestv.ott.action.sysex.inside");
		shortcutIntent.putExtra("action", "com.lanvezo.inside.shortcutkey");
		// The raw Android key code is sent, not a translated value.
		shortcutIntent.putExtra("shortcutkey", key);
		shortcutIntent.setPackage(mContext.getPackageName());
		mContext.startService(shortcutIntent);
	}

	private void sendNumKeyToDeal(String keys) {
		Intent shortcutIntent = new Intent();
		shortcutIntent.setAction("bestv.ott.action.sysex.inside");
		shortcutIntent.putExtra("action", "com.lanvezo.inside.dischannel");
		shortcutIntent.putExtra("dischannel", keys);
		shortcutIntent.setPackage(mContext.getPackageName());
		mContext.startService(shortcutIntent);
	}

	private void checkSysExService() {
		Log.i("BesTVKeyUtil", "checkSysExService !");
		// Removing first keeps a single check pending even if this is called repeatedly.
		mHandler.removeCallbacks(mCheckSysExserviceTask);
		mHandler.postDelayed(mCheckSysExserviceTask, 10 * 60 * 1000);
	}

}
