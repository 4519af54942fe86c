/*
 * Hosts the XMPP multi-screen client as an Android service. The public methods post their work
 * onto a dedicated "multiscreen" HandlerThread, where XmppManager does its network calls.
 * XmppManager holds both the worker handler and, as its callback handler, the main-thread handler;
 * both are ServiceHandlers, which turn message codes into ActionCallback results or listener
 * events. A callback is looked up by id in the SDK CallbackRegistry, and a listener comes from the
 * set given to setCallbacks. An AlarmManager alarm fires AlarmReceiver, which restarts this
 * service with the alarm extra, and that keeps the heartbeat going.
 */
package com.lanvezo.smacksdk.xmpp;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.SdkCore;
import com.lanvezo.smacksdk.log.Logger2;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQ;
import com.lanvezo.smacksdk.xmpp.data.ActionCallback;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.BindStatusListener;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.SearchInfo;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

import java.util.List;

public class MultiScreenService extends Service {

    /**
     * Stays null until initXmppManager runs. bindMachine, unbindMachine, logout, logoutAndQuit and
     * getBindInfos use it without a null check, so they require onCreate or configure to have
     * created it.
     */
    private XmppManager xmppManager;

    /**
     * Runs on the main looper and is handed to XmppManager as its callback handler, so the results
     * it carries are delivered on the main thread.
     */
    private Handler mainHandler;

    /**
     * Runs on workerThread's looper. Every XmppManager call posted here runs in order, one at a
     * time, off the main thread.
     */
    private Handler workerHandler;

    private IBinder binder = new LocalBinder();

    /**
     * The listeners for unsolicited events: bind changes, project requests, and remote and search
     * commands. It stays null until setCallbacks is called, and every case that uses it checks for
     * null first.
     */
    private CallbackRegistry.ListenerSet callbacks;

    private HandlerThread workerThread;

    /**
     * Returned from onBind so that in-process clients get this service instance directly.
     */
    class LocalBinder extends Binder {
        public MultiScreenService getService() {
            return MultiScreenService.this;
        }
    }

    /**
     * One class serves both threads. What a message does depends on msg.what, not on which handler
     * received it.
     */
    class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * msg.arg2 is the callback id in the registry and msg.arg1 is the result code. The type of
         * msg.obj depends on the message code.
         */
        @Override
        public void handleMessage(Message msg) {
            // 01. 获取消息相关信息
            Logger2.log("smack-MultiService", "----handler msg====" + msg.what);
            CallbackRegistry registry = SdkCore.getInstance().getCallbackRegistry();
            ActionCallback callback = registry.getCallback(msg.arg2);

            String[] tmpString = null;
            String tmpStr = null;
            switch (msg.what) {
                // sendCallback reports an intermediate result. The callback stays registered
                // unless the code is negative, so the later messageCallback can still find it by
                // id. Codes 41, 51, 61 and 81 follow the same rule.
                case 21:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));

                        if (msg.arg1 < 0) {
                            registry.removeCallback(msg.arg2);
                        }
                    }
                    break;
                // 连接服务器
                case 30:
                    Logger2.log("smack-MultiService", "service receive msg connect");
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));
                    } else {
                        Logger2.log("smack-MultiService",
                                "service receive msg connect connectlistener is null.");
                    }

                    // A positive connect result starts the heartbeat without a ping, which
                    // schedules the first alarm.
                    if (msg.arg1 > 0) {
                        heartbeat(false);
                    }

                    break;
                case 40:
                    // The payload is a String array, and only its first element is forwarded. It
                    // becomes null when the array is null or empty.
                    tmpString = (String[]) msg.obj;
                    tmpStr = null;
                    if (tmpString != null && tmpString.length >= 1) {
                        tmpStr = tmpString[0];
                    }

                    // messageCallback is the final result, so the callback is always removed
                    // afterwards.
                    if (callback != null) {
                        callback.messageCallback(new ActionResult(msg.arg1,
                                tmpStr, null));
                        registry.removeCallback(msg.arg2);
                    }
                    break;
                case 80:
                    // The payload is a list of bound users, delivered as the ActionResult's third
                    // field.
                    List<UserInfo> lstPhones = (List<UserInfo>) msg.obj;

                    if (callback != null) {
                        callback.messageCallback(new ActionResult(msg.arg1,
                                null, lstPhones));
                        registry.removeCallback(msg.arg2);
                    }
                    break;
                case 41:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));

                        if (msg.arg1 < 0) {
                            registry.removeCallback(msg.arg2);
                        }
                    }
                    break;
                case 51:
                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));

                        if (msg.arg1 < 0) {
                            registry.removeCallback(msg.arg2);
                        }
                    }
                    break;
                case 61:

                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));

                        if (msg.arg1 < 0) {
                            registry.removeCallback(msg.arg2);
                        }
                    }

                    break;
                case 81:

                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));

                        if (msg.arg1 < 0) {
                            registry.removeCallback(msg.arg2);
                        }
                    }
                    break;
                // Unlike the other sendCallback cases, this one removes the callback whatever the
                // result code.
                case 70:

                    if (callback != null) {
                        callback.sendCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));

                        registry.removeCallback(msg.arg2);
                    }

                    break;
                case 50:

                    tmpString = (String[]) msg.obj;
                    tmpStr = null;

                    if (tmpString != null && tmpString.length >= 1) {
                        tmpStr = tmpString[0];
                    }

                    if (callback != null) {
                        callback.messageCallback(new ActionResult(msg.arg1,
                                tmpStr, null));

                        registry.removeCallback(msg.arg2);
                    }
                    break;
                // Each registered bind-status listener receives the affected user and the status
                // carried in arg1.
                case 90:

                    if (callbacks == null || callbacks.getBindStatusListeners() == null) {
                        Logger2.log("smack-MultiService", "bind change no listener");
                        break;
                    }

                    for (BindStatusChangeListener l : callbacks.getBindStatusListeners()) {
                        l.onChange((UserInfo) msg.obj, msg.arg1);
                    }

                    break;
                case 62:

                    if (callbacks == null || callbacks.getProjectListener() == null) {
                        break;
                    }

                    // The payload is a four-element array: the ProgramIQ, the custom number, the
                    // resource and the custom name. The resource and name together form the
                    // requesting UserInfo.
                    Object[] tmpObjs = (Object[]) msg.obj;

                    ProgramIQ iq = (ProgramIQ) tmpObjs[0];
                    String customNo = (String) tmpObjs[1];
                    String resource = (String) tmpObjs[2];
                    String customName = (String) tmpObjs[3];

                    callbacks.getProjectListener().onProjectRequestComing(
                            new UserInfo(resource, customName),
                            buildProgramInfo(customNo, iq));

                    break;
                case 73:

                    if (callbacks == null || callbacks.getRemoteListener() == null) {
                        break;
                    }

                    // The payload is JSON, and SearchInfo extracts the search text from it before
                    // the listener sees it.
                    String json = (String) msg.obj;
                    String searchContent = SearchInfo.getSearchText(json);

                    callbacks.getRemoteListener().onSearch(searchContent);

                    break;
                case 72:
                    Logger2.log( "smack-MultiService", "receive remote cmd = " + (String) msg.obj);
                    if (callbacks == null || callbacks.getRemoteListener() == null) {
                        break;
                    }

                    callbacks.getRemoteListener().onRemote((String) msg.obj);

                    break;
                // Only the listeners that are BindStatusListener receive onError. Here arg2 is
                // passed to the listener as a value rather than used as a callback id.
                case 91:
                    if (callbacks == null || callbacks.getBindStatusListeners() == null) {
                        Logger2.log("smack-MultiService", "bind error no listener");
                        break;
                    }

                    for (BindStatusChangeListener l : callbacks.getBindStatusListeners()) {
                        if (l instanceof BindStatusListener) {
                            BindStatusListener local = (BindStatusListener) l;
                            local.onError((UserInfo) msg.obj, msg.arg1, msg.arg2);
                        }
                    }

                    break;
                case 60: {

                    if (callback != null) {
                        callback.messageCallback(new ActionResult(msg.arg1,
                                (String) msg.obj, null));

                        registry.removeCallback(msg.arg2);
                    }

                    break;
                }
                // Sent by logoutAndQuit on versions older than API 18, which lack quitSafely. It
                // makes the main thread quit the worker looper.
                case 99: {
                    workerHandler.getLooper().quit();
                    break;
                }
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Copies the program fields out of the IQ and adds the custom number. It returns null when the
     * IQ is null.
     */
    private ProgramInfo buildProgramInfo(String customNo, ProgramIQ iq) {
        ProgramInfo ret = null;
        if (iq == null) {
            ret = null;
            return ret;
        }

        int playIndex = iq.getPlayIndex();
        String playTitle = iq.getPlayTitle();
        String itemCode = iq.getItemCode();
        String itemType = iq.getItemType();
        long playStartTime = iq.getPlayStartTime();
        String startTime = iq.getStartTime();
        String endTime = iq.getEndTime();

        ret = new ProgramInfo(itemCode, itemType, playTitle, playStartTime,
                playIndex, startTime, endTime, customNo);

        return ret;
    }

    /**
     * The SDK must be initialized before anything is created. The handlers have to exist before
     * initXmppManager passes them on. If the registry is not ready the worker thread is already
     * running, and onDestroy quits it. Auto-connect happens only when the device is online,
     * canConnect allows it and the network is enabled.
     */
    @Override
    public void onCreate() {

        if (!SdkCore.getInstance().isInitialized()) {
            stopSelf();
        } else {
            workerThread = new HandlerThread("multiscreen");
            workerThread.start();

            workerHandler = new ServiceHandler(workerThread.getLooper());
            mainHandler = new ServiceHandler(getMainLooper());

            if (!SdkCore.getInstance().getCallbackRegistry().isReady()) {
                stopSelf();
            } else {
                initXmppManager();

                boolean isOnline = isOnline();
                boolean canConnect = canConnect();

                if (isOnline && canConnect && NetWorkUtil.isNetWorkEnable(this)) {
                    autoConnect();
                }

                Logger2.log("smack-MultiService", "sdk version=" + Build.VERSION.SDK_INT);
            }
        }
    }

    /**
     * Creates the XmppManager if onCreate did not, then hands over the server and app key.
     */
    public void configure(String server, String appKey) {

        if (this.xmppManager == null) {
            Logger2.log("smack-MultiService", "init xmppmanager");
            initXmppManager();
        }

        xmppManager.configure(server, appKey);
    }

    private void initXmppManager() {
        this.xmppManager = new XmppManager(this.workerHandler,
                getApplicationContext());
        this.xmppManager.setCallbackHandler(this.mainHandler);
    }

    /**
     * Only shows that the manager exists, not that it is connected.
     */
    public boolean isXmppReady() {
        return this.xmppManager != null;
    }

    /**
     * A start from AlarmReceiver carries the extra and runs a synchronous heartbeat, which also
     * schedules the next alarm. Any other start only logs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean alarm = intent.getBooleanExtra("extra_alarm", false);
            if (alarm) {
                Logger2.log( "smack-MultiService", "onStartCommand alarm startup");
                heartbeat(true);
            }
        } else {
            Logger2.log("smack-MultiService", "onStartCommand intent is null");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (workerThread != null) {
            workerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Counts as connected only when the socket is connected and the session is authenticated.
     */
    public boolean isConnected() {
        return this.xmppManager != null && xmppManager.isConnected()
                && xmppManager.isAuthenticated();
    }

    /**
     * Uses id -1, and forceLogin follows canConnect.
     */
    private void autoConnect() {
        boolean flag = canConnect();
        connect(-1, flag);
    }

    /**
     * Returns at once. The work runs later on the worker thread and is skipped when no XmppManager
     * exists.
     */
    public void connect(final int id, final boolean forceLogin) {
        Logger2.log("smack-MultiService", "connect");

        this.workerHandler.post(new Runnable() {
            public void run() {
                Logger2.log( "smack-MultiService", "force doconnect...");

                if (xmppManager != null) {
                    // When forceLogin is false, connect goes through xmppManager.connect. Otherwise a
                    // live connection is checked first and doConnect is called in either case.
                    if (!forceLogin) {
                        xmppManager.connect(id);
                    } else if (!xmppManager.isConnected()) {
                        xmppManager.doConnect(id);
                    } else {
                        xmppManager.checkConnection();
                        xmppManager.doConnect(id);
                    }
                }
            }
        });
    }

    public void bindMachine(final int id, final UserInfo phone, final boolean autoPlay) {

        Logger2.log("smack-MultiService", "bindmachine to " + phone);
        workerHandler.post(new Runnable() {
            public void run() {
                xmppManager.bindMachine(id, phone, autoPlay);
            }
        });
    }

    public void unbindMachine(final int id, final UserInfo phone) {

        Logger2.log("smack-MultiService", "unbindmachine");

        workerHandler.post(new Runnable() {
            public void run() {
                xmppManager.unbindMachine(id, phone);
            }
        });
    }

    /**
     * The caller gets sendCallback with code 200 right away, on its own thread, before the posted
     * logout has even run. messageCallback follows on the worker thread after the logout and
     * registry clear. Quitting the looper does not stop the runnable that is running, so that
     * final callback is still delivered. Work posted to workerHandler after that does not run.
     */
    public void logoutAndQuit(final ActionCallback callback) {

        workerHandler.post(new Runnable() {
            public void run() {
                xmppManager.logout();

                SdkCore.getInstance().getCallbackRegistry().clear();

                Logger2.log("smack-MultiService", "logout...");

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    workerHandler.getLooper().quitSafely();
                } else {
                    mainHandler.sendEmptyMessage(99);
                }

                if (callback != null) {
                    callback.messageCallback(new ActionResult(200, null, null));
                }
            }
        });

        if (callback != null) {
            callback.sendCallback(new ActionResult(200, null, null));
        }
    }

    /**
     * Works like logoutAndQuit but keeps the worker thread alive, so the service can connect
     * again.
     */
    public void logout(final ActionCallback callback) {
        workerHandler.post(new Runnable() {
            public void run() {
                xmppManager.logout();

                SdkCore.getInstance().getCallbackRegistry().clear();

                Logger2.log("smack-MultiService", "logout...");

                if (callback != null) {
                    callback.messageCallback(new ActionResult(200, null, null));
                }
            }
        });

        if (callback != null) {
            callback.sendCallback(new ActionResult(200, null, null));
        }
    }

    public void getBindInfos(final int callbackId) {
        Logger2.log("smack-MultiService", "getBindInfos");

        workerHandler.post(new Runnable() {
            public void run() {
                xmppManager.getBindInfos(callbackId);
            }
        });
    }

    /**
     * Builds an explicit intent for this service; AlarmReceiver uses it to restart the service.
     */
    static public Intent newServiceIntent(Context context) {
        return new Intent(context, MultiScreenService.class);
    }

    public void onNetworkAvailable() {
        Logger2.log("smack-MultiService", "network avaiable and check connect.");
        autoConnect();
    }

    /**
     * When offline, cancels the alarm, which ends the heartbeat chain. When online, it always
     * schedules the next alarm, and only a synchronous call checks the connection. The first call
     * reconnects if the client is not connected. Otherwise it runs checkConnection, which can
     * leave the client disconnected, so isConnected is tested again before reconnecting.
     */
    public void heartbeat(final boolean syncHB) {
        boolean isOnline = isOnline();

        if (!isOnline) {
            cancelHeartbeatAlarm();
        } else {
            workerHandler.post(new Runnable() {
                public void run() {
                    if (xmppManager != null && syncHB) {
                        if (!xmppManager.isConnected()) {
                            Logger2.log("smack-MultiService", "syncHB ping server fail, start reconnect.");
                            xmppManager.reconnect();
                        } else {
                            xmppManager.checkConnection();
                            if (!xmppManager.isConnected()) {
                                xmppManager.reconnect();
                            }
                        }
                    }
                }
            });
            scheduleHeartbeatAlarm();
        }
    }

    /**
     * Fetched lazily by the first call to schedule or cancel.
     */
    private AlarmManager alarmManager = null;

    /**
     * Posted to the worker thread and dropped when no XmppManager exists.
     */
    public void sendActionResult(final UserInfo dst, final ActionResult result) {

        workerHandler.post(new Runnable() {
            public void run() {
                if (xmppManager != null) {
                    xmppManager.sendActionResult(dst, result);
                }
            }
        });
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces the
     * pending alarm instead of adding another. On API 19 and later plain set became inexact, hence
     * setExact.
     */
    @SuppressLint("NewApi")
    private void scheduleHeartbeatAlarm() {
        Logger2.log("smack-MultiService", "syncHeartbeat");

        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("bestv.ott.action.alarmreceiver");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The interval is relative. With Wi-Fi it is 200000 ms, so the alarm fires 3 min 20 s from
        // now. A negative interval means there is no network, and then no alarm is set.
        long triggerTimeMillis = getHeartbeatInterval();
        if (triggerTimeMillis < 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimeMillis
                    + System.currentTimeMillis(), sender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTimeMillis
                    + System.currentTimeMillis(), sender);
        }
    }

    private void cancelHeartbeatAlarm() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }

        // 必须与定时时的Intent一致，才能取消已设定的闹钟
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction("bestv.ott.action.alarmreceiver");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(sender);
    }

    /**
     * Returns -1 when the network is disabled. The default is 5*60*1000 - 15000 = 285000 ms, which
     * is 4 min 45 s, and it drops to 200000 ms when Wi-Fi or ethernet is available.
     */
    private long getHeartbeatInterval() {
        if (!NetWorkUtil.isNetWorkEnable(this)) {
            return -1;
        }

        long triggerMillis = 5 * 60 * 1000L - 15000L;
        if (NetWorkUtil.isWifiAvailable(this)
                || NetWorkUtil.isEthernetAvailable(this)) {
            triggerMillis = 200000L;
        }

        return triggerMillis;
    }

    /**
     * Returns false when the SDK has no context, before ConnectionChecker is asked.
     */
    private boolean canConnect() {
        Context context = SdkCore.getInstance().getContext();
        if (context == null) {
            return false;
        }

        return ConnectionChecker.canConnect(context);
    }

    private static boolean isOnline() {
        return ConnectionChecker.isOnline(SdkCore.getInstance().getContext());
    }

    /**
     * Replaces the listener set. Passing null turns off delivery of unsolicited events.
     */
    public void setCallbacks(CallbackRegistry.ListenerSet callbacks) {
        this.callbacks = callbacks;
    }
}
