/*
 * Android bound service that exposes the P2P playback engine in P2pHelper to other processes
 * through the IMediaProxyService binder. On creation it starts the engine, and three seconds later
 * it replays any play request recorded in the "exception_data" preferences file, so a play
 * survives the service being recreated. Each executeP2pPlay first clears and then rewrites that
 * record, and deleteTask removes it when the hash matches. Load results and error events from the
 * engine are forwarded to at most one remote callback of each kind.
 */
package com.obrilor.p2p.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obrilor.video.p2p.LoadP2PDataListener;
import com.obrilor.video.p2p.LogUtil;
import com.obrilor.video.p2p.P2PUtils;
import com.obrilor.video.p2p.PostP2PEventListener;
import com.obrilor.video.p2p.client.P2pHelper;

public class MediaProxyService extends Service {

    private static final String TAG = "MediaProxyService";

    /**
     * A single binder instance is returned to every client from onBind.
     */
    private final MediaProxyBinder mMediaProxyBinder = new MediaProxyBinder();

    /**
     * Holds at most one load-result callback; the latest registerCallback replaces it.
     */
    private ILoadP2PCallBack mILoadP2PCallBack = null;

    private INotifyP2PCallBack mNotifyP2PCallBack = null;

    /**
     * Name of the preferences file and of the keys recording the last play request;
     * svaeCurrentLoadData writes these keys and resetKillServiceData reads them back.
     */
    private static final String RECORD_EXCEPTION_DATA = "exception_data";

    private static final String LAST_BROKEN_PLAY_URL = "broken_bestv_url";

    private static final String LAST_BROKEN_NEXT_URL = "broken_next_url";

    private static final String LAST_BROKEN_ISLIVE_STATE = "is_live_state";

    private static final String LAST_BROKEN_CDNTOKEN = "CDNToken";

    private static final String LAST_BROKEN_ISAD_STATE = "is_ad_state";

    /**
     * Stays null until resetKillServiceData runs from the delayed message, so play requests
     * arriving before then are not recorded and deleteCurrentLoadData does nothing.
     */
    private SharedPreferences mExceptionServiceSPF = null;

    /**
     * Message code for the delayed restore; DELAY_WAIT_P2P_INIT_TIME below is the delay in
     * milliseconds, so the restore runs 3000 ms after onCreate.
     */
    private static final int WAIT_P2P_INIT = 3000;

    private static final int DELAY_WAIT_P2P_INIT_TIME = 3000;

    @Override
    public IBinder onBind(Intent intent) {
        return mMediaProxyBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "***********onCreate()*************");
        // Starts the engine first, then schedules resetKillServiceData on mHandler after the 3000
        // ms delay, so the recorded play is replayed only after the engine has been started.
        P2pHelper.getInstance(getApplicationContext()).startMP();
        mHandler.sendEmptyMessageDelayed(WAIT_P2P_INIT, DELAY_WAIT_P2P_INIT_TIME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "***********onStartCommand()**********************");
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // new instance runs onCreate again, which schedules the restore of the recorded play.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "***********onDestroy()***************");
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        LogUtil.i(TAG, "***********bindService()**************");
        // The caller's flags are replaced by BIND_AUTO_CREATE, so the target service is created if
        // needed whatever flags were passed.
        return super.bindService(service, conn, BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        LogUtil.i(TAG, "***********unbindService()**************");
        super.unbindService(conn);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(TAG, "***********onUnbind()**********");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtil.i(TAG, "***********onRebind()**********************");
    }

    private class MediaProxyBinder extends IMediaProxyService.Stub {

        @Override
        public void executeP2pPlay(String playUrl, String nextUrl, boolean isLiveTask, Bundle data, boolean isadState) throws RemoteException {
            LogUtil.i(TAG, "***********executeP2pPlay()*************bestvUrl=" + playUrl);
            deleteCurrentLoadData(null);
            svaeCurrentLoadData(playUrl, nextUrl, isLiveTask, data, isadState);
            P2pHelper.getInstance(getApplicationContext()).executeP2pPlay(playUrl, nextUrl, isLiveTask, data, isadState, mLoadP2PDataListener, mPostP2PEventListener);
        }

        @Override
        public void startP2P(boolean isHaveStorage) throws RemoteException {
            LogUtil.i(TAG, "***********startP2P()*************flag=" + isHaveStorage);
            P2pHelper.getInstance(getApplicationContext()).startMP();
        }

        @Override
        public void deleteTask(String hashId) throws RemoteException {
            LogUtil.i(TAG, "***********deleteTask()**********************");
            P2pHelper.getInstance(getApplicationContext()).deleteTask(hashId);
            deleteCurrentLoadData(hashId);
        }

        @Override
        public void registerCallback(ILoadP2PCallBack cb) throws RemoteException {
            LogUtil.i(TAG, "***********registerCallback()***********loadP2PCallBack=" + cb);
            if (cb != null) {
                mILoadP2PCallBack = cb;
            }
        }

        @Override
        public void unregisterCallback(ILoadP2PCallBack cb) throws RemoteException {
            LogUtil.i(TAG, "***********unregisterCallback()***********loadP2PCallBack=" + cb);
            mILoadP2PCallBack = null;
        }

        @Override
        public String getHashId(String bestUrl) throws RemoteException {
            LogUtil.i(TAG, "*******getHashId()***********bestvUrl=" + bestUrl);
            return P2PUtils.getHashId(bestUrl);
        }

        @Override
        public void reportNetRequestToKernel(String content) throws RemoteException {
            LogUtil.i(TAG, "***********reportNetRequestToKernel()*************content=" + content);
            P2pHelper.getInstance(getApplicationContext()).reportNetRequestToKernel(content);
        }

        @Override
        public String getTaskInfo(String hashId, String infoType) throws RemoteException {
            return P2pHelper.getInstance(getApplicationContext()).getTaskInfo(hashId, infoType);
        }

        @Override
        public void seekToPostion(long position) throws RemoteException {
            LogUtil.i(TAG, "***********reportNetRequestToKernel()*****position=" + position);
        }

        @Override
        public void testDump() throws RemoteException {
            P2pHelper.getInstance(getApplicationContext()).testDump();
        }

        @Override
        public void registerNotifyCallback(INotifyP2PCallBack cb) throws RemoteException {
            LogUtil.i(TAG, "***********registerNotifyCallback()*****notifyP2PCallBack=" + cb);
            if (cb != null) {
                mNotifyP2PCallBack = cb;
            }
        }

        @Override
        public void unregisterNotifyCallback(INotifyP2PCallBack cb) throws RemoteException {
            LogUtil.i(TAG, "***********registerNotifyCallback()*****mNotifyP2PCallBack=" + mNotifyP2PCallBack);
            mNotifyP2PCallBack = null;
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service; its only handled message is WAIT_P2P_INIT.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAIT_P2P_INIT:
                    resetKillServiceData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Opens the preferences file. If a non-empty play URL was recorded, it reports the restart to
     * the engine and replays the URL with the stored next URL and the live and ad flags, putting
     * the token into a new Bundle under the "CDNToken" key. No load listener is passed, so the
     * load callback hears nothing about this replay, but errors still reach mPostP2PEventListener.
     * The record is not cleared here; it stays until the next executeP2pPlay or a matching
     * deleteTask.
     */
    private void resetKillServiceData() {
        mExceptionServiceSPF = getSharedPreferences(RECORD_EXCEPTION_DATA, MODE_PRIVATE);
        LogUtil.i(TAG, "******resetKillServiceData()****mExceptionServiceSPF=" + mExceptionServiceSPF);
        if (mExceptionServiceSPF != null) {
            if (mExceptionServiceSPF.contains(LAST_BROKEN_PLAY_URL)) {
                String lastBrokenPlayUrl = mExceptionServiceSPF.getString(LAST_BROKEN_PLAY_URL, "");
                String lastBrokenNextUrl = mExceptionServiceSPF.getString(LAST_BROKEN_NEXT_URL, "");
                boolean isLive = mExceptionServiceSPF.getBoolean(LAST_BROKEN_ISLIVE_STATE, false);
                String cdnToken = mExceptionServiceSPF.getString(LAST_BROKEN_CDNTOKEN, "");
                boolean isAd = mExceptionServiceSPF.getBoolean(LAST_BROKEN_ISAD_STATE, false);
                LogUtil.i(TAG, "*******resetKillServiceData()****lastBrokenPlayUrl=" + lastBrokenPlayUrl);
                if (!TextUtils.isEmpty(lastBrokenPlayUrl)) {
                    P2pHelper.getInstance(getApplicationContext()).reportNetRequestToKernel("find proxy server is killed exception");
                    Bundle cdnData = new Bundle();
                    cdnData.putString(LAST_BROKEN_CDNTOKEN, cdnToken);
                    P2pHelper.getInstance(getApplicationContext()).executeP2pPlay(lastBrokenPlayUrl, lastBrokenNextUrl, isLive, cdnData, isAd, null, mPostP2PEventListener);
                }
            }
        }
    }

    /**
     * Does nothing while mExceptionServiceSPF is null. It stores the token that P2PUtils.getToken
     * extracts from the Bundle rather than the Bundle itself, and apply() writes the file
     * asynchronously.
     */
    private void svaeCurrentLoadData(String playUrl, String nextUrl, boolean isLive, Bundle data, boolean isadState) {
        if (mExceptionServiceSPF != null) {
            LogUtil.i(TAG, "***********svaeCurrentLoadData()************");
            SharedPreferences.Editor editor = mExceptionServiceSPF.edit();
            editor.putString(LAST_BROKEN_PLAY_URL, playUrl);
            editor.putString(LAST_BROKEN_NEXT_URL, nextUrl);
            editor.putString(LAST_BROKEN_CDNTOKEN, P2PUtils.getToken(data));
            editor.putBoolean(LAST_BROKEN_ISLIVE_STATE, isLive);
            editor.putBoolean(LAST_BROKEN_ISAD_STATE, isadState);
            editor.apply();
        }
    }

    /**
     * A null hashId clears the record unconditionally. Otherwise the stored URL is hashed with
     * P2PUtils.getHashId and compared ignoring case, so deleteTask("ab12") clears a record whose
     * URL hashes to "AB12" but leaves a record for another task. clear() removes every key in the
     * file, not only the play keys.
     */
    private void deleteCurrentLoadData(String hashId) {
        if (mExceptionServiceSPF != null) {
            if (mExceptionServiceSPF.contains(LAST_BROKEN_PLAY_URL)) {
                LogUtil.i(TAG, "***********deleteCurrentLoadData()*********");
                String lastPlayUrl = mExceptionServiceSPF.getString(LAST_BROKEN_PLAY_URL, "");
                String tempHashId = P2PUtils.getHashId(lastPlayUrl);
                if (hashId == null || hashId.equalsIgnoreCase(tempHashId)) {
                    SharedPreferences.Editor editor = mExceptionServiceSPF.edit();
                    editor.clear();
                    editor.apply();
                }
            }
        }
    }

    /**
     * Forwards engine load results to the registered remote callback and drops them when none is
     * registered. A RemoteException, such as one from a client process that has died, is caught
     * and printed, so the engine's call still returns normally.
     */
    private final LoadP2PDataListener mLoadP2PDataListener = new LoadP2PDataListener() {

        @Override
        public void LoadP2PDataSuccess(String privateFspUrl, String hashId, String loacalPlayUrl) {
            LogUtil.i("", "**********loadP2PDataSuccess() privateFspUrl=" + privateFspUrl);
            LogUtil.i("", "**********loadP2PDataSuccess() loacalPlayUrl=" + loacalPlayUrl);
            LogUtil.i("", "**********loadP2PDataSuccess() mILoadP2PCallBack=" + mILoadP2PCallBack);
            try {
                if (mILoadP2PCallBack != null) {
                    mILoadP2PCallBack.loadP2PDataSuccess(privateFspUrl, hashId, loacalPlayUrl);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void LoadP2PDataFail(String failreason, String hashId, String originPlayUrl) {
            LogUtil.i("", "**********LoadP2PDataFail() failreason=" + failreason);
            LogUtil.i("", "**********LoadP2PDataFail() hashId=" + hashId);
            LogUtil.i("", "**********LoadP2PDataFail() mILoadP2PCallBack=" + mILoadP2PCallBack);
            try {
                if (mILoadP2PCallBack != null) {
                    mILoadP2PCallBack.loadP2PDataFail(failreason, hashId, originPlayUrl);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forwards engine errors to the notify callback under the same rules: dropped when none is
     * registered, with any RemoteException caught and printed.
     */
    private final PostP2PEventListener mPostP2PEventListener = new PostP2PEventListener() {
        @Override
        public void onError(String hashid, String what, String extra) {
            LogUtil.i(TAG, "**********onError() what=" + what + ",extra=" + extra + ",hashid=" + hashid);
            LogUtil.i(TAG, "**********onError() mNotifyP2PCallBack=" + mNotifyP2PCallBack);
            try {
                if (mNotifyP2PCallBack != null) {
                    mNotifyP2PCallBack.onError(hashid, what, extra);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
}
