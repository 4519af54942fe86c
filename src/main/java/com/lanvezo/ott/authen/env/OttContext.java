/*
 * Keeps one shared instance that stores the Android Context and wires up the configuration proxies
 * once, then serves device details and starts services. The device getters read from ConfigProxy's
 * system config, and isAutoAuthenFlag reads its local config. init must run, or setContext must be
 * called, before the methods that send intents or read the files directory, because they all use
 * the stored mCT. A failure inside init is only printed, and the init sequence can be retried by a
 * later call.
 */
package com.lanvezo.ott.authen.env;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.manager.config.ConfigUpdater;
import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.proxy.app.AppProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysPropertiesProxy;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.service.AuthenDaemonService;
import com.lanvezo.ott.service.AutoLoginService;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.uiutils;

public class OttContext {
    private Context mCT;
    /**
     * Created by getInstance on its first call and reused after that.
     */
    private static OttContext mInstance;
    /**
     * Set only after all four proxy init calls have returned, so an exception leaves it false and
     * the next init call runs the whole sequence again.
     */
    private boolean mInited;

    private OttContext() {
        mCT = null;
        mInited = false;
    }

    public static OttContext getInstance() {
        if (mInstance == null) {
            mInstance = new OttContext();
        }
        return mInstance;
    }

    /**
     * Being synchronized and checking mInited means repeated calls from several components
     * initialize only once. The context is stored first so that later steps, and the getters, can
     * reach it through getContext.
     */
    public synchronized void init(Context ct) {
        try {
            if (!mInited) {
                LogUtils.debug("OttContext", "enter init", new Object[0]);
                setContext(ct);
                ConfigProxy.getInstance().init(ct, true);
                ConfigUpdater.INSTANCE.init(ct);
                SysPropertiesProxy.getInstance().init(ct);
                QosProxy.getInstance().init(ct);
                mInited = true;
                // The result is discarded, so this call only makes sure the cache singleton exists
                // once init has finished.
                DataCache.getInstance();
                LogUtils.debug("OttContext", "leave init", new Object[0]);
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

    /**
     * This getter and the ones below query ConfigProxy's system config on every call, and this
     * class keeps no copy of the values.
     */
    public String getSN() {
        String ret = ConfigProxy.getInstance().getSysConfig().getSn();
        return ret;
    }

    public String getStbID() {
        String ret = ConfigProxy.getInstance().getSysConfig().getStbID();
        return ret;
    }

    public String getMac() {
        String ret = ConfigProxy.getInstance().getSysConfig().getMac();
        return ret;
    }

    public String getProductModel() {
        String ret = ConfigProxy.getInstance().getSysConfig().getProductModel();
        return ret;
    }

    public String getTVID() {
        String ret = ConfigProxy.getInstance().getSysConfig().getTvID();
        return ret;
    }

    public String getTVProfile() {
        String ret = ConfigProxy.getInstance().getSysConfig().getTvProfile();
        return ret;
    }

    /**
     * 获取OS版本
     */
    public String getOSProfile() {
        String ret = ConfigProxy.getInstance().getSysConfig().getOSProfile();
        return ret;
    }

    public String getBPlaneIPAddress() {
        String ret = ConfigProxy.getInstance().getSysConfig().getBipAddress();
        return ret;
    }

    /**
     * Returns 0 when OemUtils.isJsydCP() is true and 1 otherwise. The initial 1 is overwritten in
     * both branches.
     */
    public int getDataCacheLoadType() {
        int ret = 1;
        if (OemUtils.isJsydCP()) {
            ret = 0;
        } else {
            ret = 1;
        }
        return ret;
    }

    /**
     * For example, a flag of 0x30 masks to 0x10 and returns true, while 0x20 masks to 0 and
     * returns false.
     */
    public boolean isAutoAuthenFlag() {
        // bit 0x10 of the OEM flag enables auto authentication
        return (ConfigProxy.getInstance().getLocalConfig().getTargetOEMFlag()
                & 0x10L) > 0L;
    }

    /**
     * Colons are removed first, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". If getMac returns
     * null or throws, null is passed to HashUtil.getBase64.
     */
    public String getMacByEncry() {
        String temp = null;
        try {
            temp = getMac();
            if (temp != null) {
                temp = temp.replaceAll(":", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return HashUtil.getBase64(temp);
    }

    /**
     * Returns an empty string, not null, when no context has been set or getFilesDir throws.
     */
    public String getLocalFilePath() {
        String ret = "";
        try {
            if (mCT != null) {
                ret = mCT.getFilesDir().getPath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public boolean isHome() {
        boolean ret = AppProxy.getInstance().isHome();
        return ret;
    }
    
    /**
     * When getConfigSwitch() is false, the module update runs synchronously first, so the daemon
     * service starts and the logined broadcast goes out only after that update returns.
     */
    public void ottLogined(){
        if (!ConfigProxy.getInstance().getSysConfig().getConfigSwitch()) {
            LogUtils.debug("OttContext", "update module", new Object[0]);
            ModuleManager.getInstance().updateModuleServiceSync();
        }
        LogUtils.debug("OttContext", "start daemon service", new Object[0]);
        Intent it = new Intent();
        it.setClass(OttContext.getInstance().getContext(), AuthenDaemonService.class);
        uiutils.startInternalService(mCT, it);
        LogUtils.debug("OttContext", "send logined broadcast.", new Object[0]);
        Intent it2 = new Intent("bestv.ott.action.logined");
        uiutils.sendInternalBroadcast(mCT, it2);
    }
    
    /**
     * Each of the three steps has its own try block, so a failure in one does not stop the others.
     * The two service starts log their failure, and a broadcast failure is only printed.
     */
    public void ottStarted() {
        LogUtils.debug("OttContext", "ottStarted.", new Object[0]);
        try {
            LogUtils.debug("OttContext", "send ottStarted broadcast.", new Object[0]);
            Intent intent = new Intent("bestv.ott.action.OTT_STARTED");
            uiutils.sendInternalBroadcast(mCT, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            LogUtils.debug("OttContext", "start upgrade service", new Object[0]);
            Intent intent = new Intent("bestv.ott.action.upgradeservice");
            // Unlike the other two steps, this uses the context's own startService with an
            // action-only intent rather than uiutils.
            OttContext.getInstance().getContext().startService(intent);
        } catch (Throwable e) {
            LogUtils.debug("OttContext", "fail to start upgrade service, because of " + e.toString(), new Object[0]);
        }

        try {
            LogUtils.debug("OttContext", "start inside upgrade service", new Object[0]);
            Intent intent = new Intent(
                    "bestv.ott.action.inside.upgrade.service.upgrade");
            uiutils.startInternalService(OttContext.getInstance().getContext(), intent);
        } catch (Throwable e) {
            LogUtils.debug("OttContext", "fail to start inside-upgrade service, because of " + e.toString(), new Object[0]);
        }

    }
    
    /**
     * Needs the stored context, because both the target class and the start call depend on it.
     */
    public void startAutoLoginService() {
        LogUtils.debug("OttContext", "start auto login service", new Object[0]);
        Intent it = new Intent();
        it.setClass(OttContext.getInstance().getContext(), AutoLoginService.class);
        uiutils.startInternalService(mCT, it);
    }
}
