/*
 * Forwards sign-up, login, account, ordering and playback-authorization requests to content
 * providers and decodes their JSON answers. Each request is a ContentResolver query: the parameter
 * object goes as JSON in the selection, the timeout as the only selection argument, and the answer
 * is read from the "Result" column of the first row. Login state and the user profile are cached
 * from a separate user-profile provider and re-read on demand. When the session is not yet logged
 * in, init registers a broadcast receiver that notifies listeners once login completes. init must
 * run before any query, since every query uses the context it stores.
 */
package com.lanvezo.ott.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.intf.IAuth;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthenProxy implements IAuth {
	private static final String TAG = "AuthenProxy";
	private static final String	AUTH_BASE_URI	  = "content://com.lanvezo.ott.provider.auth";
	private static final String	AUTHEN_BASE_URI	  = "content://com.lanvezo.ott.provider.authen";
	private static final String	MODULE_URI = "content://com.lanvezo.ott.provider.module";
	private static final String	USER_URI = "content://com.lanvezo.ott.provider.user";
	
	private static final String	KEY_RESULT	      = "Result";
	
	/**
	 * Paths under the auth provider; every method using them goes through doPsAuthen, so the
	 * answer's result object is decoded into an AuthResult.
	 */
	private static final String AUTH_URI = AUTH_BASE_URI + "/auth";
	private static final String LOCAL_AUTH_URI = AUTH_BASE_URI + "/localAuth";
	private static final String ORDER_URI = AUTH_BASE_URI + "/order";
	private static final String GET_PRODUCTS_URI = AUTH_BASE_URI + "/getProducts";
	private static final String GET_PLAY_LIST_URI = AUTH_BASE_URI + "/getPlayList";
	private static final String GET_M3U_PLAY_LIST_URI = AUTH_BASE_URI + "/getM3UPlayList";
	private static final String PLAY_URI = AUTH_BASE_URI + "/play";
	private static final String GET_ORDER_RECORD_URI = AUTH_BASE_URI + "/getOrderRecord";
	private static final String GET_ORDERS_OF_PRODUCTS_URI = AUTH_BASE_URI + "/getOrdersOfProducts";
	private static final String OPER_AUTH_URI = AUTH_BASE_URI + "/operAuth";
	private static final String OPER_BATCH_AUTH_URI = AUTH_BASE_URI + "/operBatchAuth";
	private static final String ORDER_INT_URI = AUTH_BASE_URI + "/orderInt";
	private static final String SUBSCRIBE_URI = AUTH_BASE_URI + "/subscribe";
	private static final String UNSUBSCRIBE_URI = AUTH_BASE_URI + "/unsubcribe";
	private static final String GET_TIMESHIFT_URI = AUTH_BASE_URI + "/getTimeshiftUrl";
	
	/**
	 * Paths under the authen provider go through doAuthen only, so only the HTTP part of the
	 * answer is decoded; the module-service path is read by loadModuleService instead.
	 */
	private static final String BIND_ACCOUNT_URI = AUTHEN_BASE_URI + "/bindAccount";
	private static final String UN_BIND_ACCOUNT_URI = AUTHEN_BASE_URI + "/unBindAccount";
	private static final String OPER_OPEN_URI = AUTHEN_BASE_URI + "/operOpen";
	private static final String OPER_LOGIN_URI = AUTHEN_BASE_URI + "/operLogin";
	private static final String OSS_OPEN_URI = AUTHEN_BASE_URI + "/ossOpen";
	private static final String OSS_LOGIN_URI = AUTHEN_BASE_URI + "/ossLogin";
	private static final String MODULE_SERVICE_URI = MODULE_URI + "/moduleservice";
	private static final String CHANGE_DEV_URI = AUTHEN_BASE_URI + "/changeDevice";
	private static final String CHANGE_PWD_URI = AUTHEN_BASE_URI + "/changeUserPwd";
	/**
	 * Queried by getUserProfileCursor and watched, with descendants, by the profile observer
	 * registered in init.
	 */
	public static final String USER_PROFILE_URI = USER_URI + "/userprofile";

	/**
	 * Lazily created single instance; the constructor is private, so getInstance is the only way
	 * to obtain one.
	 */
	private static AuthenProxy mInstance = null;
	Context mCT = null;
	/**
	 * Listeners added through init, skipping duplicates; they are told about login only when the
	 * OSS login flag is true.
	 */
	List<IAuthenListener> mListeners = new ArrayList<>();
	
	UserProfile mUserProfile = new UserProfile();
	/**
	 * Cached copies of the profile row's flags, refreshed by refreshStatus until the OSS login
	 * flag becomes true.
	 */
	boolean mbOperOpened = false;
	boolean mbOperLogined = false;
	boolean mbOssOpened = false;
	boolean mbOssLogined = false;
	
	AuthenStatusReceiver mReceiver = null;
	
	public final static int AUTHEN_STATUS_NOT_OPEN = 1;
	public final static int AUTHEN_STATUS_OPENED = 2;
	public final static int AUTHEN_STATUS_LOGINED = 3;
	
	boolean mbFirstRun = false;
	
	/**
	 * Waits for the login broadcast while the session is not yet logged in, then re-reads the
	 * status, notifies every listener and removes itself.
	 */
	class AuthenStatusReceiver extends BroadcastReceiver {
		boolean bReg = false;
		Context regCT = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug("enter AuthenStatusReceiver.onReceive action="+intent.getAction());
			try {
				if("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())) {
					refreshStatus();
					doAfterLogined(null, true);
					
					// Unregistering after the first login broadcast means later broadcasts are
					// ignored; init registers it again only if the cached status is still not
					// logged in.
					unregister();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			LogUtils.debug("leave AuthenStatusReceiver.onReceive");
		}
		
		/**
		 * The bReg guard keeps repeated init calls from registering the same receiver twice; regCT
		 * remembers which context must unregister it.
		 */
		public void register(Context ct) {
			if(!bReg) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("bestv.ott.action.logined");
				ct.registerReceiver(this, filter);
				regCT = ct;
				bReg = true;
			}
		}
		
		public void unregister() {
			regCT.unregisterReceiver(this);
			bReg = false;
		}
	}
	
	UserProfileObserver mObserver = null;
	/**
	 * Keeps mUserProfile current after login, when refreshStatus no longer re-reads the provider
	 * because of its early return.
	 */
	class UserProfileObserver extends ContentObserver {

		public UserProfileObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtils.debug(TAG, "AuthenInfo Changed, update info.");
			Cursor cursor = getUserProfileCursor();
			try {
				// Only the profile object is reloaded here; the cached login flags and mbFirstRun
				// stay as they are.
				if(cursor != null && cursor.moveToFirst())
					mUserProfile.init(cursor);
			} catch(Throwable e) {
				e.printStackTrace();
			} finally { 
				if(cursor != null)
					cursor.close();
			}
		}
	}
		
	/**
	 * With a null listener and all set, every registered listener is notified; with a non-null
	 * listener, only that one is. A null listener with all false notifies nobody, and nothing
	 * happens at all unless the OSS login flag is set.
	 */
	void doAfterLogined(IAuthenListener listener, boolean all) {
		if(mbOssLogined) {
			if(listener == null && all) {
				for(IAuthenListener ls : mListeners) {
					if(ls != null) {
						ls.onOssLogined();
					}
				}
			} else if(listener != null) {
				listener.onOssLogined();
			}
		}
	}

	/**
	 * Once the OSS login flag is true this returns at once, so the flags and mbFirstRun are fixed
	 * from then on. Until then, each call reads the first profile row, and the profile itself is
	 * loaded only when that row reports a login.
	 */
	private synchronized void refreshStatus() {
		if(mbOssLogined) {
			return;
		}
		LogUtils.debug(TAG, "enter refreshStatus");
		Cursor cursor = null;
		try {
			cursor = getUserProfileCursor();
			if(cursor != null) {
				// If the row holds no data, the column reads throw, the catch logs it and the
				// flags keep their previous values.
				cursor.moveToFirst();
				mbOperOpened = DBUtils.getStringToBoolean(cursor, "IsOperOpened", false);
				mbOperLogined = DBUtils.getStringToBoolean(cursor, "IsOperLogined", false);
				mbOssOpened = DBUtils.getStringToBoolean(cursor, "IsOpened", false);
				mbOssLogined = DBUtils.getStringToBoolean(cursor, "IsLogined", false);
				
				if(mbOssLogined) {
					mUserProfile.init(cursor);
					mbFirstRun = DBUtils.getStringToBoolean(cursor, "IsFirstRun", false);
					cursor.close();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		LogUtils.debug(TAG, "leave refreshStatus : "+mbOssLogined);
	}
	
	@Override
	public void init(Context ct) {
		init(ct, null, true);
	}
	
	public void init(Context ct, IAuthenListener listener) {
		init(ct, listener, true);
	}
	
	/**
	 * Stores the application context so later queries do not hold a shorter-lived context. It then
	 * refreshes the status and either notifies the given listener at once or arms the login
	 * receiver. Any failure is logged and swallowed, so a failed init leaves mCT possibly null.
	 */
	public void init(Context ct, IAuthenListener listener, boolean observe) {
		try {
			mCT = ct.getApplicationContext();
			if(listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
			refreshStatus();
			
			// An already logged-in session tells only the listener passed to this call, not the
			// ones registered earlier.
			if(mbOssLogined) {
				doAfterLogined(listener, false);
			} else {
				mReceiver.register(mCT);
			}
			
			// The observer is created once per instance; new Handler() binds to the looper of the
			// thread calling init, so onChange runs on that thread.
			if(observe && mObserver == null) {
				try {
					mObserver = new UserProfileObserver(new Handler());
					mCT.getContentResolver().registerContentObserver(mUserProfileUri, true, mObserver);
				} catch(Throwable e) {
					e.printStackTrace();
				}
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	private AuthenProxy() {
		mReceiver = new AuthenStatusReceiver();
	}
	
	public static AuthenProxy getInstance() {
		if(mInstance == null)
			mInstance = new AuthenProxy();
		return mInstance;
	}
	
	/**
	 * Rebuilds the generic object in the answer as a BesTVHttpResult: a String is parsed directly,
	 * and any other object is first turned back into JSON. On failure the original object is kept.
	 */
	private BesTVResult convertHttpResult(BesTVResult result) {
		try {
			if(result.getObj() != null) {
				Object httpResultObj = result.getObj();
				String httpJson = null;
				if(result.getObj() instanceof String) {
					httpJson = (String)httpResultObj;
				} else {
					httpJson = JsonUtils.ObjToJson(httpResultObj);
				}
				BesTVHttpResult httpResult = JsonUtils.ObjFromJson(httpJson, BesTVHttpResult.class);
				result.setObj(httpResult);
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same conversion for the result object, producing an AuthResult. A null result object is
	 * serialized and parsed as it is, and any exception leaves the object unchanged.
	 */
	private BesTVResult convertAuthResult(BesTVResult result) {
		try {
			Object resultObj = result.getResultObj();
			String authenJson = null;
			if(result.getResultObj() instanceof String) {
				authenJson = (String)resultObj;
			} else {
				authenJson = JsonUtils.ObjToJson(resultObj);
			}
			AuthResult authResult = JsonUtils.ObjFromJson(authenJson, AuthResult.class);
			result.setResultObj(authResult);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns null unless the conversion above produced an AuthResult, so null means no answer, an
	 * empty cursor or a failed decode.
	 */
	public AuthResult getAuthResult(BesTVResult result) {
		AuthResult authResult = null;
		
		if(result != null && result.getResultObj() != null && (result.getResultObj() instanceof AuthResult)) {
			authResult = (AuthResult)result.getResultObj();
		}
		
		return authResult;
	}
	
	/**
	 * Returns the prepared default result when the cursor is null or any step throws, so callers
	 * never receive null from here.
	 */
	private BesTVResult doAuthen(Uri uri, Object param, long timeout) {
		LogUtils.debug(TAG, "enter doAuthen");
		BesTVResult ret = new BesTVResult();
		Cursor cursor = null;
		ret.setExceptionReturn(null);
		try {
			String selection = null;
			if(param != null)
				selection = JsonUtils.ObjToJson(param);
			
			// The timeout travels as text in the selection arguments; for example 5000 becomes the
			// single argument "5000".
			String[] argsStrings = {""+timeout};
			cursor = mCT.getContentResolver().query(uri, null, selection, argsStrings, null);
			if(cursor != null) {
				cursor.moveToFirst();
				// The provider's answer is a JSON-encoded BesTVResult in the Result column of the
				// first row.
				ret = JsonUtils.ObjFromJson(cursor.getString(cursor.getColumnIndex(KEY_RESULT)), BesTVResult.class);
				ret = convertHttpResult(ret);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		LogUtils.debug(TAG, "leave doAuthen");
		return ret;
	}
	
	/**
	 * Adds the AuthResult decoding on top of doAuthen for the auth-provider endpoints.
	 */
	private BesTVResult doPsAuthen(Uri uri, Object param, long timeout) {
		BesTVResult ret = doAuthen(uri, param, timeout);
		return convertAuthResult(ret);
	}
	
	final Uri mUserProfileUri = Uri.parse(USER_PROFILE_URI);
	private Cursor getUserProfileCursor() {
		// A single fixed selection argument is sent with the profile query; the selection itself
		// is null.
		String[] argsStrings = {"1"};
		return mCT.getContentResolver().query(mUserProfileUri, null, null, argsStrings, null);
	}
	
	@Override
	public UserProfile getUserProfile() {
		refreshStatus();
		
		return mUserProfile;
	}
	
	public long getServerTime() {
		refreshStatus();
		
		return mUserProfile.getSvrTime();
	}
	
	public String getModuleService(String serviceCode) {
		LogUtils.showLog(TAG, "getModuleService ,serviceCode="+serviceCode);
		return loadModuleService(serviceCode, "0");
	}
	
	public String getLocalModuleService(String serviceCode) {
		LogUtils.showLog(TAG, "getLocalModuleService ,serviceCode="+serviceCode);
		return loadModuleService(serviceCode, "1");
	}
	
	/**
	 * Returns the Result column as raw text without decoding, or null on a null cursor or any
	 * failure.
	 */
	private String loadModuleService(String serviceCode, String useLocalCache) {
		String ret = null;
		Cursor cursor = null;
		
		try {
			Uri uri = Uri.parse(MODULE_SERVICE_URI);
			// The service code and cache flag are sent in the projection array, not as column
			// names; getModuleService passes "0" and getLocalModuleService passes "1".
			String[] projections = {serviceCode, useLocalCache};
			
			cursor = mCT.getContentResolver().query(uri, projections, null, null, null);
			if(cursor != null) {
				cursor.moveToFirst();
				ret = cursor.getString(cursor.getColumnIndex(KEY_RESULT));
			}
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return ret;
	}

	/**
	 * Each status getter first refreshes the cache, which reaches the provider only until the OSS
	 * login flag is set.
	 */
	public boolean isOssOpened() {
		LogUtils.debug(TAG, "call isOssOpened");
		refreshStatus();
		LogUtils.debug(TAG, "isOssOpened : "+mbOssOpened);
		return mbOssOpened;
	}

	public boolean isOssLogined() {
		refreshStatus();
		return mbOssLogined;
	}

	public boolean isOperOpened() {
		refreshStatus();
		return mbOperOpened;
	}

	public boolean isOperLogined() {
		refreshStatus();
		return mbOperLogined;
	}

	/**
	 * Authen-provider calls return the whole BesTVResult with its object decoded as a
	 * BesTVHttpResult.
	 */
	public BesTVResult ossOpen(Object param, long timeout) {
		Uri	URI = Uri.parse(OSS_OPEN_URI);
		return doAuthen(URI, param, timeout);
	}

	public BesTVResult ossLogin(Object param, long timeout) {
		Uri	URI = Uri.parse(OSS_LOGIN_URI);
		return doAuthen(URI, param, timeout);
	}
	
	public BesTVResult operOpen(Object param, long timeout) {
		Uri	URI = Uri.parse(OPER_OPEN_URI);
		return doAuthen(URI, param, timeout);
	}

	public BesTVResult operLogin(Object param, long timeout) {
		Uri	URI = Uri.parse(OPER_LOGIN_URI);
		return doAuthen(URI, param, timeout);
	}

	public BesTVResult changeDevice(Object param, long timeout) {
		Uri	URI = Uri.parse(CHANGE_DEV_URI);
		return doAuthen(URI, param, timeout);
	}

	public BesTVResult changeUserPwd(Object param, long timeout) {
		Uri	URI = Uri.parse(CHANGE_PWD_URI);
		return doAuthen(URI, param, timeout);
	}
	
	public BesTVResult bindAccount(Object param, long timeout) {
		Uri	URI = Uri.parse(BIND_ACCOUNT_URI);
		return doAuthen(URI, param, timeout);
	}

	public BesTVResult unBindAccount(Object param, long timeout) {
		Uri	URI = Uri.parse(UN_BIND_ACCOUNT_URI);
		return doAuthen(URI, param, timeout);
	}
	
	/**
	 * Returns null when no AuthResult could be decoded, as do all AuthResult-returning wrappers
	 * below.
	 */
	public AuthResult play(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(PLAY_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
	}
	
	/**
	 * Gives an empty string when no AuthResult was decoded; otherwise whatever getPlayURL returns,
	 * which may be null.
	 */
	public String playEx(AuthParam param, long timeout) {
		String ret = "";
		AuthResult authResult = play(param, timeout);
		if(authResult != null)
			ret = authResult.getPlayURL();
		
		return ret;
	}
    
    public BesTVResult getPlayListRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(GET_PLAY_LIST_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult getPlayList(AuthParam param, long timeout) {
    	return getAuthResult(getPlayListRe(param, timeout));
    }
    
    public List<String> getPlayListEx(AuthParam param, long timeout) {
    	List<String> ret = null;
    	AuthResult authResult = getPlayList(param, timeout);
    	if(authResult != null)
    		ret = authResult.getPlayURLs();
    	
    	return ret;
    }
    
    public BesTVResult getM3UPlayListRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(GET_M3U_PLAY_LIST_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult getM3UPlayList(AuthParam param, long timeout) {
    	return getAuthResult(getM3UPlayListRe(param, timeout));
    } 
    
    public List<String> getM3UPlayListEx(AuthParam param, long timeout) {
    	// Null when no AuthResult was decoded. Otherwise the URL list, with a null list replaced
    	// by a new empty one.
    	List<String> ret = null;
    	AuthResult authResult = getM3UPlayList(param, timeout);
    	if(authResult != null) {
    		ret = authResult.getPlayURLs();
    		if(ret == null)
    			ret = new ArrayList<>();
    		// An empty list falls back to the single play URL; for example no playlist URLs and a
    		// play URL "u" gives ["u"], even when that URL is null.
    		if(ret.size() == 0)
    			ret.add(authResult.getPlayURL());
    	}
    	
    	return ret;
    }

    public AuthResult localAuth(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(LOCAL_AUTH_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
    }
    
    public BesTVResult authRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(AUTH_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult auth(AuthParam param, long timeout) {
    	return getAuthResult(authRe(param, timeout));
    }
    
    public BesTVResult orderRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(ORDER_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult order(AuthParam param, long timeout) {
    	return getAuthResult(orderRe(param, timeout));
    }

    public AuthResult getProducts(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(GET_PRODUCTS_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
    }
    
    public BesTVResult getOrderRecordRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(GET_ORDER_RECORD_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult getOrderRecord(AuthParam param, long timeout) {
    	return getAuthResult(getOrderRecordRe(param, timeout));
    }
    
    public AuthResult getOrdersOfProducts(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(GET_ORDERS_OF_PRODUCTS_URI);
		return getAuthResult(doPsAuthen(URI, param, timeout));
    }
    
    public BesTVResult operAuthRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(OPER_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult operAuth(AuthParam param, long timeout) {
    	return getAuthResult(operAuthRe(param, timeout));
    }
    
    public BesTVResult operBatchAuthRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(OPER_BATCH_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult operBatchAuth(AuthParam param, long timeout) {
    	return getAuthResult(operBatchAuthRe(param, timeout));
    }
    
    public BesTVResult orderIntRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(ORDER_INT_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult orderInt(AuthParam param, long timeout) {
    	return getAuthResult(orderIntRe(param, timeout));
    }
    
    public BesTVResult subcribeRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(SUBSCRIBE_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult subcribe(AuthParam param, long timeout) {
    	return getAuthResult(subcribeRe(param, timeout));
    }

    public BesTVResult unsubcribeRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(UNSUBSCRIBE_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult unsubcribe(AuthParam param, long timeout) {
    	return getAuthResult(unsubcribeRe(param, timeout));
    }
    
    /**
     * Reads the cached profile without refreshing it first, so the answer reflects the last load
     * by refreshStatus or the observer.
     */
    public boolean needRemovePreAd() {
    	return UserProfileExtendKt.canRemovePreAd(mUserProfile);
    }
	
    public BesTVResult getTimeShiftUrlRe(AuthParam param, long timeout) {
		Uri	URI = Uri.parse(GET_TIMESHIFT_URI);
		return doPsAuthen(URI, param, timeout);
    }
    
    public AuthResult getTimeShiftUrl(AuthParam param, long timeout) {
    	return getAuthResult(getTimeShiftUrlRe(param, timeout));
    }

	/**
	 * Stays false until refreshStatus has seen a logged-in row, because IsFirstRun is read only in
	 * that branch.
	 */
	public boolean isFirstRun() {
		return mbFirstRun;
	}

}
