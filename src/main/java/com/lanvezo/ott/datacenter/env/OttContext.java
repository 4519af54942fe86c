/*
 * Process-wide holder of the application Context and of the data layer's one-time startup. init
 * stores the context first, because classes such as Dao read it through getContext, and then
 * initializes the config, authentication, data and cloud proxies in that order. If a login already
 * exists, it starts the daemon service and the cloud sync. mInited is set only after every step
 * returns, so if a step throws, a later init call runs the whole sequence again.
 */
package com.lanvezo.ott.datacenter.env;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.datacenter.cloud.CloudProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.service.DataDaemonService;
import com.lanvezo.ott.utils.LogUtils;

public class OttContext {

    private static OttContext mInstance = null;

    private Context mCT = null;
    private boolean mInited = false;

    private OttContext() {
    }

    public static OttContext getInstance() {
        if (mInstance == null) {
            mInstance = new OttContext();
        }
        return mInstance;
    }

    /**
     * Any exception from the authentication check counts as not logged in.
     */
    private boolean isLogined() {

        boolean ret = false;
        try {
            ret = AuthenProxy.getInstance().isOssLogined();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Needs the context from init or setContext; a failure to start the service or the sync is
     * printed and ignored.
     */
    public void doAfterLogined() {
        try {
            Intent it = new Intent();
            it.setClass(mCT, DataDaemonService.class);
            mCT.startService(it);

            LogUtils.showLog("OttContext", "doAfterLogined-->CloudProxy.INSTANCE.startDataSyncTask()");
            CloudProxy.INSTANCE.startDataSyncTask();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void init(Context ct) {

        try {
            if (mInited == false) {

                LogUtils.debug("OttContext", "enter init");

                setContext(ct);

                ConfigProxy.getInstance().init(ct);

                AuthenProxy.getInstance().init(ct);

                DataProxy.getInstance().init(ct);

                CloudProxy.INSTANCE.init(ct);

                if (isLogined()) {
                    doAfterLogined();
                }

                mInited = true;
                LogUtils.debug("OttContext", "leave init");

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return mCT;
    }

    public void setContext(Context ct) {
        mCT = ct;
    }

}
