/*
 * Brings the device to a loaded state, meaning opened and logged in through AuthenProxy, and tells
 * registered ILoaderListener objects the outcome. startLoader tries to launch a guide activity and
 * then waits for one of two broadcasts through the inner receiver; if the launch fails, it runs
 * the open and login calls on a worker thread instead. startLoaderSilent has no UI and always uses
 * a worker thread, adding operator open and login steps when OemUtils asks for them. Both methods
 * share one listener list, so a report reaches every listener added by earlier calls until that
 * listener is removed.
 */
package com.lanvezo.ott.proxy.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.ArrayList;
import java.util.List;

public class LoaderProxy implements ILoader {
    static LoaderProxy mInstance = null;
    Context mCT = null;
    /**
     * Filled by both start methods without duplicates and emptied only through
     * removeILoaderListener. Callbacks run on a worker thread or on the thread that delivers the
     * broadcast.
     */
    List<ILoaderListener> mListeners = new ArrayList<ILoaderListener>();

    public void removeILoaderListener(ILoaderListener iLoaderListener) {
        mListeners.remove(iLoaderListener);

    }

    /**
     * One-shot receiver for the guide's outcome. The first matching broadcast is forwarded to the
     * listeners, and the receiver then unregisters itself whichever action arrived.
     */
    class OttStartedReceiver extends BroadcastReceiver {
        boolean bReg = false;
        Context regCT = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.debug("enter OttStartedReceiver.onReceive action="
                        + intent.getAction());
                if ("bestv.ott.action.OTT_STARTED"
                        .equalsIgnoreCase(intent.getAction())) {
                    reportLoaded(null);
                } else if ("bestv.ott.action.insideopenfail"
                        .equalsIgnoreCase(intent.getAction())) {
                    // The failure broadcast carries no code, so listeners get error code 0 with a
                    // null message.
                    reportError(0, null);
                }
                unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.debug("leave OttStartedReceiver.onReceive");
        }

        public void register(Context ct) {
            // The bReg guard stops a repeated startLoader call from registering the same receiver
            // twice while a broadcast is still pending.
            if (!bReg) {
                LogUtils.debug("OttStartedReceiver::register");
                IntentFilter filter = new IntentFilter();
                filter.addAction("bestv.ott.action.OTT_STARTED");
                filter.addAction("bestv.ott.action.insideopenfail");

                ct.registerReceiver(this, filter);
                regCT = ct;
                bReg = true;
            }
        }

        /**
         * Relies on register having run, since regCT is only set there.
         */
        public void unregister() {
            regCT.unregisterReceiver(this);
            bReg = false;
        }
    }

    OttStartedReceiver mReceiver = null;

    private LoaderProxy() {
        mReceiver = new OttStartedReceiver();

    }

    public static LoaderProxy getInstance() {
        if (mInstance == null) {
            mInstance = new LoaderProxy();
        }

        return mInstance;

    }

    @Override
    public void init(Context ct) {
        mCT = ct.getApplicationContext();
    }

    @Override
    public boolean isLoaded() {
        boolean ret = false;
        // Only the login state is checked, so a device that is opened but not logged in still
        // counts as not loaded.
        if (AuthenProxy.getInstance().isOssLogined()) {
            ret = true;
        }

        return ret;
    }

    private void reportInfo(int progress, String msg) {
        for (ILoaderListener ls : mListeners) {
            if (ls != null) {
                ls.onInfo(progress, msg);
            }
        }
    }

    private void reportError(int errCode, String errMsg) {
        for (ILoaderListener ls : mListeners) {
            if (ls != null) {
                ls.onError(errCode, errMsg);
            }
        }
    }

    private void reportLoaded(Object obj) {
        for (ILoaderListener ls : mListeners) {
            if (ls != null) {
                ls.onLoaded(obj);
            }
        }
    }

    /**
     * Returns true only when already loaded; in that case the listener is neither added nor
     * called. Otherwise it returns false at once, and the outcome arrives later through the
     * listeners.
     */
    public boolean startLoaderSilent(ILoaderListener listener) {
        boolean ret = false;

        if (isLoaded()) {
            ret = true;
            LogUtils.debug("LoaderProxy", "has loaded.");

        } else {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }

            new Thread() {
                public void run() {
                    // Stays null when no operator step runs, which lets the null check fall
                    // through to the OSS call. Example: if an operator open is required and fails,
                    // the OSS open is skipped and the operator error code is reported before
                    // returning.
                    BesTVResult result = null;
                    try {
                        AuthenProxy authent = AuthenProxy.getInstance();
                        if (!authent.isOssOpened()) {
                            OpenParam openPara = new OpenParam();
                            if (OemUtils.isNeedOperOpen()) {
                                result = authent.operOpen(openPara, 30 * 1000);
                            }
                            // 未走运营商开通或运营商开通成功时才调用OSS开通
                            if (result == null || result.isSuccessed()) {
                                result = authent.ossOpen(openPara, 30 * 1000);
                            }
                            if (!result.isSuccessed()) {
                                reportError(result.getRetCode(), result.getResultMsg());
                                LogUtils.showLog("LoaderProxy", "Fail to open, " + result.getResultCode());

                                return;

                            }
                        }

                        // 登录
                        if (!authent.isOssLogined()) {
                            // Here result is either null or the successful open result, so OSS
                            // login runs unless an operator login step was attempted and failed.
                            if (OemUtils.isNeedOperLogin()) {
                                result = authent.operLogin(null, 30 * 1000);
                            }
                            // 未走运营商登录或运营商登录成功时才调用OSS登录
                            if (result == null || result.isSuccessed()) {
                                result = authent.ossLogin(null, 30 * 1000);
                            }
                            LogUtils.showLog("LoaderProxy", "Result of Login is  " + result.getResultCode());

                            if (!result.isSuccessed()) {
                                reportError(result.getRetCode(), result.getResultMsg());
                                LogUtils.showLog("LoaderProxy", "Fail to login, " + result.getResultCode());
                                return;

                            } else {
                                // onLoaded is sent only when this thread performed the login
                                // itself.
                                reportLoaded(null);
                            }

                        }

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }

            }
            .start();
        }

        return ret;

    }

    /**
     * Returns true when already loaded or when the guide activity was started, in which case the
     * outcome comes through the broadcast. A false return means the worker-thread fallback has
     * been started, which also happens when init was never called.
     */
    @Override
    public boolean startLoader(ILoaderListener listener) {
        boolean ret = false;
        if (isLoaded()) {
            ret = true;
            LogUtils.debug("LoaderProxy", "has loaded.");

        } else {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
            try {
                if (mCT != null) {

                    Intent it = new Intent("bestv.ott.action.guide");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("flag", 1);
                    ret = uiutils.startActivitySafely(mCT, it);
                    // The receiver is registered only after a successful launch, so it waits only
                    // while a guide is running.
                    if (ret) {
                        mReceiver.register(mCT);
                    }
                } else {
                    LogUtils.debug("LoaderProxy", "startLoader. mct == null");
                }

                LogUtils.debug("LoaderProxy", "startLoader." + ret);

            } catch (Throwable t) {
                t.printStackTrace();
            }

            // This fallback has no operator steps. It reports progress 1 before opening and 2
            // before login.
            if (!ret) {
                new Thread() {
                    public void run() {

                        try {
                            AuthenProxy authent = AuthenProxy.getInstance();
                            if (!authent.isOssOpened()) {
                                reportInfo(1, "激活中...");
                                OpenParam openPara = new OpenParam();
                                BesTVResult result = authent.ossOpen(openPara,
                                        30 * 1000);
                                if (!result.isSuccessed()) {
                                    reportError(result.getRetCode(),
                                            result.getResultMsg());
                                    return;

                                }
                            }

                            // 登录
                            if (!authent.isOssLogined()) {
                                reportInfo(2, "登录中...");
                                BesTVResult result = authent.ossLogin(null,
                                        30 * 1000);
                                if (!result.isSuccessed()) {
                                    reportError(result.getRetCode(),
                                            result.getResultMsg());
                                    return;

                                }
                            }

                            // Also reached when the device was already opened and logged in by the
                            // time the thread checks, so listeners still get onLoaded.
                            reportLoaded(null);

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                    }
                }.start();
            }

        }

        return ret;

    }

}
