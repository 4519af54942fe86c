/*
 * Background service that turns voice-command start intents into a web-app launch, a broadcast to
 * the web live page, or a native live-player launch. onStartCommand stores the intent. If the
 * loader is ready, it queues setup and then dispatch. Otherwise it starts the loader silently, and
 * onLoaded queues the same two steps. Setup resolves the base service URL and the voice-support
 * flag and opens the channel database. Both steps are posted to one worker HandlerThread, so setup
 * always runs before the dispatch queued after it, and the shared fields written there are read
 * only from that thread's later tasks.
 */
package com.lanvezo.ott.b2bvoice.live;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.b2bvoice.VoiceControlUtilBuilder;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VoiceToWebApp extends Service implements ILoader.ILoaderListener {

    private static final String TAG = "VoiceToWebApp";
    /**
     * Worker thread for setup and dispatch. It is started in onCreate and quit in onDestroy.
     */
    private HandlerThread mWorkThread = new HandlerThread(TAG);
    private Handler mWorkHandler;
    private static final int VOICE_SUPPORT_STATUS_ON = 1;
    /**
     * Stays 0 until setup runs. Only VOICE_SUPPORT_STATUS_ON routes commands to the web app; any
     * other value falls back to the native action or a toast.
     */
    private int mSupportVoice = 0;
    /**
     * Base web-app URL, always ending in "/" once set. Null means setup has not run yet or
     * resolved no service.
     */
    private String mH5_AppService = null;
    /**
     * Latest start intent. The senders clear it after reading.
     */
    private Intent mIntent = null;

    private ChannelListDBHelper mDBHelper = null;
    private SQLiteDatabase mDB = null;

    public VoiceToWebApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate ");
        mWorkThread.start();
        // The handler is built after start() so that getLooper() returns the running thread's
        // looper.
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtils.debug(TAG, "onStartCommand ");
        mIntent = intent;
        if (LoaderProxy.getInstance().isLoaded()) {
            LogUtils.debug(TAG, "isloaded sucess!!");
            // The field is only filled by the posted setup task. A start that arrives before that
            // task has run, or after it found no service, queues setup again.
            if (mH5_AppService == null) {
                initServiceTask();
            }
            VoiceToH5();
        } else {
            LogUtils.debug(TAG, "startLoader begin");
            LoaderProxy.getInstance().startLoaderSilent(this);
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    private void initServiceTask() {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "init ");
                mDBHelper = new ChannelListDBHelper(VoiceToWebApp.this);
                mDB = mDBHelper.getReadableDatabase();
                Util.initTestH5Url();
                Util.initLiveControl();
                String testAppServie = Util.getTestH5Url();
                String testAppCtrl = Util.getTestH5CtrlUrl();
                // With no test URL, the service URL comes from the authentication proxy. With a
                // test URL, voice support follows Util only when a test control URL also exists;
                // otherwise it is forced on.
                if (!StringUtils.isNotNull(testAppServie)) {
                    mSupportVoice = Util.getVoiceSupport();
                    if (StringUtils.isNotNull(Util.getAppCode())) {
                        LogUtils.debug(TAG, "appcode from platfrom : " + Util.getAppCode());
                        // The platform-supplied app code is preferred. The built-in code from
                        // VoiceControlUtilBuilder is the fallback.
                        mH5_AppService = AuthenProxy.getInstance().getLocalModuleService(Util.getAppCode());
                    } else {
                        mH5_AppService = AuthenProxy.getInstance()
                                .getLocalModuleService(VoiceControlUtilBuilder.INSTANCE.getH5_JX_CODE());
                    }
                } else {
                    if (StringUtils.isNotNull(testAppCtrl)) {
                        mSupportVoice = Util.getVoiceSupport();
                    } else {
                        mSupportVoice = VOICE_SUPPORT_STATUS_ON;
                    }
                    mH5_AppService = testAppServie;
                }
                if (mH5_AppService != null) {
                    if (!mH5_AppService.endsWith("/")) {
                        mH5_AppService += "/";
                    }
                }
                LogUtils.debug(TAG, "mH5_AppService : " + mH5_AppService);
            }
        });
    }

    private void VoiceToH5() {
        if (mIntent != null) {
            // Extras are read now, on the calling thread, so a later start that replaces mIntent
            // cannot change what this queued task sends.
            final Bundle bundle = mIntent.getExtras();
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after any setup task posted before it, so mSupportVoice and
                    // mH5_AppService already hold setup's results.
                    if (mSupportVoice == VOICE_SUPPORT_STATUS_ON) {
                        if (mH5_AppService != null) {
                            sendVoiceInfoToWebApp(bundle);
                        } else {
                            LogUtils.debug(TAG, "mH5_AppService is null");
                        }
                    } else {
                        if (StringUtils.isNotNull(VoiceControlUtilBuilder.INSTANCE.getNativeLiveAction())) {
                            LogUtils.debug(TAG, "Voice Switch OFF，switch to native ！");
                            VoiceToNative(bundle);
                        } else {
                            Toast.makeText(VoiceToWebApp.this, R.string.closevoice, Toast.LENGTH_LONG).show();
                            LogUtils.debug(TAG, "Voice Switch OFF!!");
                        }
                    }
                }
            });
        }
    }

    public void sendVoiceInfoToWebApp(Bundle bundle) {
        mIntent = null;
        // A start without extras or without an "action" extra is dropped.
        if (bundle == null || bundle.get("action") == null) {
            return;
        }
        final String voiceAction = bundle.get("action").toString();
        LogUtils.debug(TAG, " voiceAction = " + voiceAction +",  channelcode = " + bundle.get("channelcode")
                + ", name = " + bundle.get("name"));
        Intent it = new Intent();
        it.setAction("bestv.ott.action.web");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("onVoiceControl", true);
        // "open" launches the web app at its base URL. "select" and "select_by_name" launch a play
        // URL. Any other action becomes a broadcast instead.
        if (voiceAction.equals("open")) {
            it.putExtra("url", mH5_AppService);
        } else if (voiceAction.equals("select")) {
            // A "channelcode" extra takes precedence over "no", and "no" over "name". For example,
            // no="5" looks up the channellist row whose no is 5 and plays its channelcode.
            String channelcode = null;
            if (bundle.get("channelcode")  != null) {
                channelcode = bundle.get("channelcode").toString();
                LogUtils.debug(TAG, " ACTION_SELECT Channel code:" + channelcode);

                it.putExtra("url", buildPlayUrlByChannelCode(channelcode));
            } else {
                if (bundle.get("no") != null) {
                    String vode_no = bundle.getString("no");
                    LogUtils.debug(TAG, " ACTION_SELECT no :" + vode_no);
                    channelcode = getChannelCodeByNo(vode_no);
                    if (!TextUtils.isEmpty(channelcode)) {
                        LogUtils.debug(TAG, " ACTION_SELECT no->channelcode :" + channelcode);
                        it.putExtra("url", buildPlayUrlByChannelCode(channelcode));
                    }
                } else if (bundle.get("name") != null) {
                    String channelname = bundle.getString("name");
                    LogUtils.debug(TAG, " ACTION_SELECT name :" + channelname);
                    channelcode = getChannelCodeByName(channelname);
                    LogUtils.debug(TAG, " ACTION_SELECT name->channelcode :" + channelcode);
                    if (!TextUtils.isEmpty(channelcode)) {
                        it.putExtra("url", buildPlayUrlByChannelCode(channelcode));
                    }
                }
            }

            // Null here when neither extra was present or the database lookup found nothing. In
            // that case nothing is launched.
            if (StringUtils.isNull(channelcode)) {
                Toast.makeText(this, R.string.nochannelcode, Toast.LENGTH_LONG).show();
                LogUtils.debug(TAG, "receive action select channelcode is null");
                return;
            }

            try {
                // The code is sent URL-encoded as well as inside the URL, e.g. "CCTV 1" becomes
                // "CCTV+1".
                it.putExtra("channelCode", URLEncoder.encode(channelcode, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (voiceAction.equals("select_by_name")) {
            // This action reads the "channelname" key, not the "name" key used by "select".
            String channelName = bundle.getString("channelname");
            if (channelName == null) {
                LogUtils.debug(TAG, "receive action select channelname is null");
                return;
            }
            LogUtils.debug(TAG, " ACTION_SELECT channelNname :" + channelName);
            it.putExtra("url", buildPlayUrlByChannelName(channelName));
        } else {
            // prev/next only make sense while the web live page is playing
            boolean islive = uiutils.getPreferenceKeyBooleanValue(VoiceToWebApp.this, "weblive", false);
            if (!islive) {
                Toast.makeText(this, R.string.novideonotify, Toast.LENGTH_LONG).show();
                return;
            }
            // Actions other than "prev" and "next" reach here too and are broadcast with an empty
            // action value.
            String my_action = "";
            if (voiceAction.equals("prev")) {
                LogUtils.debug(TAG, "receive ACTION_PREV ");
                my_action = "0";
            } else if (voiceAction.equals("next")) {
                LogUtils.debug(TAG, "receive ACTION_NEXT ");
                my_action = "1";
            }
            it.putExtra("action", my_action);
            // Replaces the web launch action, so this intent goes out as an internal broadcast and
            // the activity start below is skipped.
            it.setAction("bestv.ott.action.VoiceCtrl");
            uiutils.sendInternalBroadcast(getApplicationContext(), it);
            return;
        }
        // Reached only for "open", "select" with a resolved code, and "select_by_name".
        uiutils.startActivitySafely(getApplicationContext(),it);
    }

    /**
     * Returns the channelcode of the first row whose no matches. It returns null when setup has
     * not opened the database, no row matches, or the query throws. The cursor is closed in every
     * case.
     */
    private String getChannelCodeByNo(String no) {
        String ret = null;
        Cursor c = null;
        if (mDB != null) {
            try {
                c = mDB.query("channellist", new String[]{"channelcode"}, "no=?",
                        new String[]{no}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    ret = c.getString(c.getColumnIndex("channelcode"));
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "query db failed, + " + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return ret;

    }

    /**
     * Same lookup as getChannelCodeByNo, matched on the name column instead.
     */
    private String getChannelCodeByName(String name) {
        String ret = null;
        Cursor c = null;
        if (mDB != null) {
            try {
                c = mDB.query("channellist", new String[]{"channelcode"}, "name=?",
                        new String[]{name}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    ret = c.getString(c.getColumnIndex("channelcode"));
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "query db failed, + " + e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return ret;
    }

    /**
     * Builds a type=1 play URL whose data is the encoded channel code, e.g. code "a b" gives base
     * + "?action=PlayByParam&categoryCode=live_new&type=1&data=a+b".
     */
    private String buildPlayUrlByChannelCode(String channelcode) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(mH5_AppService).append("?action=PlayByParam&categoryCode=live_new&type=1&data=")
                    .append(URLEncoder.encode(channelcode, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private String buildPlayUrlByChannelName(String channelname) {
        StringBuilder sb = new StringBuilder();
        try {
            // For type=2, data is the target OEM, a "|", then the encoded name. Only the name part
            // is URL-encoded.
            sb.append(mH5_AppService).append("?action=PlayByParam&categoryCode=live_new&type=2&data=")
                    .append(ConfigProxy.getInstance().getTargetOEM()).append("|")
                    .append(URLEncoder.encode(channelname, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Forwards the whole bundle to the native live action when voice support is off. Only a
     * "select" without a "no" extra, or a bundle lacking "action", is dropped. Unknown actions are
     * still forwarded.
     */
    private void VoiceToNative(Bundle bundle) {
        mIntent = null;
        if (bundle == null || bundle.get("action") == null) {
            return;
        }
        String action = bundle.get("action").toString();
        Intent it = new Intent();
        it.setAction(VoiceControlUtilBuilder.INSTANCE.getNativeLiveAction());
        switch (action) {
            case "open":
                LogUtils.debug(TAG, "receive action open : ");
                break;
            case "next":
                LogUtils.debug(TAG, "receive action next : ");
                break;
            case "prev":
                LogUtils.debug(TAG, "receive action prev : ");
                break;
            case "select":
                if (bundle.get("no") != null) {
                    // The parsed value is only logged; a "no" that is not an integer is forwarded
                    // as it is.
                    try {
                        int no = Integer.parseInt(bundle.get("no").toString());
                        LogUtils.debug(TAG, "receive action select : " + no);
                    } catch (NumberFormatException e) {
                        LogUtils.debug(TAG, "receive action select : " + bundle.get("no"));
                    }
                } else {
                    LogUtils.debug(TAG, "receive action select no is null");
                    return;
                }
                break;
            default:
                LogUtils.debug(TAG, "invalid voice action ");
                break;
        }
        // All original extras, including "action", are passed to the native activity unchanged.
        it.putExtras(bundle);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Started from the service context, which is why FLAG_ACTIVITY_NEW_TASK is added. A
            // missing handler activity is logged rather than thrown.
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            LogUtils.error(TAG, "cant not start :  " + it.getAction());
        }
    }

    @Override
    public void onDestroy() {
        // The database and helper opened by setup are closed here. quit() stops the worker looper
        // and drops any tasks still queued.
        super.onDestroy();
        if (mDB != null) {
            mDB.close();
        }
        if (mDBHelper != null) {
            mDBHelper.close();
        }
        mWorkThread.quit();
    }

    @Override
    public void onInfo(int status, String msg) {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Toast.makeText(this, R.string.toast_login_faliue, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoaded(Object obj) {
        // Mirrors the loaded branch of onStartCommand. Setup is posted before dispatch, so the
        // dispatch sees setup's results.
        LogUtils.debug(TAG, "onLoaded ");
        initServiceTask();
        VoiceToH5();
    }
}
