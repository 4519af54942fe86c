/*
 * Keeps login state and a user profile read from a content provider in step, and forwards auth,
 * order and play requests to another provider, turning each JSON reply into a result object. init
 * saves the context, adds the listener, may observe the profile URI, and starts a thread that runs
 * refreshStatus. If the row already shows a login, that caller's listener gets onOssLogined;
 * otherwise a receiver waits for the logined broadcast and then notifies every stored listener.
 * The flags, profile and listener list are shared by that thread, the observer and the receiver,
 * and every query uses the context saved by init, so init must come first.
 */
package com.lanvezo.ott.framework.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.framework.utils.JsonUtils;
import com.lanvezo.ott.framework.utils.utils;

import java.util.ArrayList;
import java.util.List;

public class AuthenProxy {
    private static AuthenProxy mInstance = null;

    Context mCT = null;

    List<IAuthenListener> mListeners = new ArrayList<IAuthenListener>();
    UserProfile mUserProfile = new UserProfile();

    boolean mbOperOpened = false;
    boolean mbOperLogined = false;

    /**
     * Set by refreshStatus from the IsOpened and IsLogined columns; once mbOssLogined is true,
     * refreshStatus returns at once and no longer rereads the row.
     */
    boolean mbOssOpened = false;
    boolean mbOssLogined = false;

    AuthenStatusReceiver mReceiver = null;

    boolean mbFirstRun = false;

    private AuthenProxy() {
        mReceiver = new AuthenStatusReceiver();
    }

    public static AuthenProxy getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenProxy();
        }
        return mInstance;
    }

    /**
     * Does nothing until mbOssLogined is true. A non-null listener is the only one notified; a
     * null listener with doallcallback true notifies every stored listener, and a null listener
     * with false notifies no one.
     */
    void doAfterLogined(IAuthenListener listener, boolean doallcallback) {
        utils.LOGD("AuthenProxy", "doAfterLogin(" + listener + ", " + doallcallback + ").");
        if (mbOssLogined) {

            if (listener == null && doallcallback) {
                for (IAuthenListener ls : mListeners) {
                    if (ls != null) {
                        ls.onOssLogined();
                    }
                }
            } else if (listener != null) {
                listener.onOssLogined();
            }
        }

    }

    /**
     * Synchronized so calls from the init thread, the receiver and getUserProfile run one at a
     * time. Reads the four flags from the first profile row, and loads the profile and first-run
     * flag only when that row shows a login; a null cursor or an exception leaves whatever was set
     * so far.
     */
    private synchronized void refreshStatus() {
        if (mbOssLogined) {
            return;
        }

        boolean dooper = false;

        Cursor cursor = null;
        utils.LOGD("AuthenProxy", "enter refreshStatus");
        try {
            if (dooper) {
            } else {
                cursor = getUserProfileCursor();
            }

            if (cursor != null) {
                cursor.moveToFirst();
                mbOperOpened = DBUtils.getStringToBoolean(cursor, "IsOperOpened", false);
                mbOperLogined = DBUtils.getStringToBoolean(cursor, "IsOperLogined", false);
                mbOssOpened = DBUtils.getStringToBoolean(cursor, "IsOpened", false);
                mbOssLogined = DBUtils.getStringToBoolean(cursor, "IsLogined", false);

                if (mbOssLogined) {
                    mUserProfile.init(cursor);
                    mbFirstRun = DBUtils.getStringToBoolean(cursor, "IsFirstRun", false);
                    cursor.close();
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        utils.LOGD("AuthenProxy", "leave refreshStatus");
    }

    public void init(Context ct, IAuthenListener listener) {
        init(ct, listener, true);
    }

    /**
     * Each call adds its listener once and starts its own status thread, whose login callback
     * reaches only this call's listener.
     */
    public void init(Context ct, IAuthenListener listener, boolean observeUserProfle) {
        try {
            mCT = ct;

            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }

            if (observeUserProfle) {
                try {
                    // new Handler() takes the calling thread's Looper, so onChange is delivered
                    // there; on a thread without a Looper it throws, the inner catch prints it,
                    // and init goes on without observing.
                    mObserver = new UserProfileObserver(new Handler());
                    mCT.getContentResolver().registerContentObserver(
                            mUserProfileUri,
                            true, mObserver);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }

            asyncInit(listener);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * Runs the provider query off the caller's thread. onAuthenInited sits in finally, so the
     * listener gets it even when the check throws, and after onOssLogined when a login was already
     * there.
     */
    private void asyncInit(final IAuthenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshStatus();
                    if (mbOssLogined) {
                        doAfterLogined(listener, false);
                    } else {
                        mReceiver.register(mCT);
                    }
                } catch (Throwable thr) {
                    thr.printStackTrace();
                } finally {
                    if (listener != null) {
                        listener.onAuthenInited();
                    }
                }
            }
        }).start();
    }

    /**
     * On success replaces the result object with an AuthResult: a String is parsed directly,
     * anything else is first turned back into JSON and then parsed. Failed results and conversion
     * errors leave ret as it was.
     */
    private BesTVResult convertAuthResult(BesTVResult ret) {
        try {
            if (ret.isSuccessed()) {
                String authenJson = "";
                Object resultobj = ret.getResultObj();

                if (ret.getResultObj() instanceof String) {
                    authenJson = (String) resultobj;
                } else {
                    authenJson = JsonUtils.ObjToJson(resultobj);
                }
                AuthResult authRst = JsonUtils.ObjFromJson(authenJson, AuthResult.class);

                ret.setResultObj(authRst);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends the request as a provider query, with the parameters as a JSON selection (null when
     * authparam is null) and timedes as the only selection argument, e.g. 5000 as "5000". The
     * first row's Result column is parsed into the returned result; a null cursor or any exception
     * returns the preset -99 result.
     */
    private BesTVResult doAuthen(Uri urientry, Object authparam, long timedes) {
        utils.LOGD("AuthenProxy", "enter doAuthen");
        BesTVResult ret = new BesTVResult();
        Cursor cursor = null;
        String selection = null;

        ret.setExceptionReturn();
        try {
            if (authparam != null) {
                selection = JsonUtils.ObjToJson(authparam);
            }
            String[] selectionArgs = {timedes + ""};
            cursor = mCT.getContentResolver().query(urientry, null, selection, selectionArgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
                String resultjson = cursor.getString(cursor.getColumnIndex("Result"));
                ret = JsonUtils.ObjFromJson(resultjson, BesTVResult.class);
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        utils.LOGD("AuthenProxy", "leave doAuthen");
        return ret;
    }

    private BesTVResult doPsAuthen(Uri urientry, Object authparam, long timedes) {
        BesTVResult ret = doAuthen(urientry, authparam, timedes);

        return convertAuthResult(ret);
    }

    private Cursor getUserProfileCursor() {
        return mCT.getContentResolver().query(mUserProfileUri, null, null, null, null);
    }

    /**
     * Rereads the row only while not logged in. It always returns the same shared object, which
     * the observer keeps reloading afterwards, so callers see later changes in place.
     */
    public UserProfile getUserProfile() {
        refreshStatus();
        return mUserProfile;
    }

    final Uri mUserProfileUri = Uri.parse("content://com.lanvezo.ott.provider.user/userprofile");
    UserProfileObserver mObserver = null;

    /**
     * Registered with notifyForDescendants true, so changes under the profile URI also trigger it.
     * It reloads only the profile, not the login flags, and does so whatever those flags say.
     */
    class UserProfileObserver extends ContentObserver {
        public UserProfileObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            utils.LOGD("AuthenProxy", "AuthenInfo Changed, update info.");

            try {
                Cursor cursor = getUserProfileCursor();
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        mUserProfile.init(cursor);
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
    }

    /**
     * Queries the module provider with moduleUrl passed as the projection argument, then copies
     * the first row's Result column into the service address and AuthAddress into the auth
     * address. On a null cursor or an error the object is returned as far as it was filled.
     */
    public ModuleServiceInfo getModuleServiceInfo(String moduleUrl) {
        Cursor cursor = null;
        ModuleServiceInfo ret = new ModuleServiceInfo();

        try {
            Uri uri = Uri.parse("content://com.lanvezo.ott.provider.module/moduleservice");
            String[] selectionArgs = {moduleUrl};

            cursor = mCT.getContentResolver().query(uri, selectionArgs, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                ret.setServiceAddress(cursor.getString(cursor.getColumnIndex("Result")));
                ret.setAuthAddress(cursor.getString(cursor.getColumnIndex("AuthAddress")));
            }


        } catch (Throwable thr) {
            thr.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public BesTVResult auth(Object authparam, long timedes) {
        Uri URI = Uri.parse("content://com.lanvezo.ott.provider.auth/auth");
        return doPsAuthen(URI, authparam, timedes);
    }

    public BesTVResult order(Object authparam, long timedes) {
        Uri URI = Uri.parse("content://com.lanvezo.ott.provider.auth/order");
        return doPsAuthen(URI, authparam, timedes);
    }

    public BesTVResult play(AuthParam authparam, long timedes) {
        Uri URI = Uri.parse("content://com.lanvezo.ott.provider.auth/play");
        return doPsAuthen(URI, authparam, timedes);
    }

    /**
     * Waits for the logined broadcast. bReg keeps register from adding it twice across inits, and
     * regCT keeps the context that unregister needs.
     */
    class AuthenStatusReceiver extends BroadcastReceiver {
        boolean bReg = false;
        Context regCT = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            utils.LOGD("enter AuthenStatusReceiver.onReceive action=" + intent.getAction());

            try {
                if ("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())) {
                    refreshStatus();
                    // refreshStatus runs first so doAfterLogined sees the new flag; the receiver
                    // unregisters after this one broadcast whatever the flag says.
                    doAfterLogined(null, true);
                    unregister();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            utils.LOGD("leave AuthenStatusReceiver.onReceive");
        }

        public void register(Context ct) {
            if (!bReg) {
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

}
