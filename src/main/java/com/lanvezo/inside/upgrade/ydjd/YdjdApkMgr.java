/*
 * Sends APK installs to a remote install service through AIDL. bindInstallService binds by action
 * name; the connection stores the service interface on connect and clears it on disconnect.
 * installApk uses whatever interface is stored at call time. Outcomes arrive later through one
 * shared callback, which reports success or an error code to InsideUpgradeManager. All state lives
 * in the single instance returned by getInstance.
 */
package com.lanvezo.inside.upgrade.ydjd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.qos.ErrCodeDef;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

import net.dlb.aidl.InstallCallback;
import net.dlb.aidl.InstallService;

/**
 * apk升级安装管理器
 *
 */
public class YdjdApkMgr {
    private static YdjdApkMgr mInstance  = null;
    /**
     * Written only by mServiceConnection; stays null until the bind completes and again after a
     * disconnect.
     */
    private InstallService mInstallService = null;
    /**
     * One callback object serves every install request. Result 0 sends sendUpgradeApkComplete(1);
     * any other value is reported as ERRCODE_UPGRADE_NOT_UPGRADED, and msg is only logged.
     */
    private InstallCallback.Stub mInstallCallback = new InstallCallback.Stub() {
        @Override
        public void onInstallResult(int result, String msg) throws RemoteException {
            Context ctx = OttContext.getInstance().getContext();
            ctx.getResources().getString(R.string.app_name);
            if (result == 0) {
                LogUtils.debug(TAG, "onInstallResult success", new Object[0]);
                InsideUpgradeManager.getInstance().sendUpgradeApkComplete(1);
            } else {
                LogUtils.debug(TAG, "onInstallResult fail, msg = " + msg, new Object[0]);
                BesTVResult besTVResult = new BesTVResult();
                besTVResult.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_NOT_UPGRADED);
                besTVResult.setResultMsg(ErrCodeDef.getErrMsg(ErrCodeDef.ERRCODE_UPGRADE_NOT_UPGRADED));
                InsideUpgradeManager.getInstance().reportError(besTVResult.getResultCode(), besTVResult);

            }
        }
    };

    private static final String TAG = "YdjdApkMgr";

    private YdjdApkMgr(){
    }

    /**
     * Creates the instance on first call; later calls return that same object.
     */
    public final static YdjdApkMgr getInstance() {
        if(mInstance == null) {
            mInstance = new YdjdApkMgr();
        }

        return mInstance;
    }

    /**
     * Returns false when the service is not yet bound, since nothing is installed in that
     * case, or when the remote call throws.
     */
    public boolean installApk(String filePath) {
        // true means only that the request reached the service; the install outcome comes later
        // through mInstallCallback.
        boolean bRet = true;
        try {
            LogUtils.debug(TAG, "installApk ---------- filePath = " + filePath + ", mInstallService = " + mInstallService, new Object[0]);
            if (mInstallService != null) {
                mInstallService.install(filePath, "bestv", "YOUR_APP_KEY", mInstallCallback);
                LogUtils.debug(TAG, "installApk ----------end", new Object[0]);
            } else {
                bRet = false;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    public void bindInstallService(Context ctx) {
        LogUtils.debug(TAG, "bindInstallService ----------net.dlb.shcmcc.installservice", new Object[0]);
        // The Intent carries only the action string, with no package or component set.
        Intent mIntent = new Intent("net.dlb.shcmcc.installservice");
        // BIND_AUTO_CREATE lets the binding start the service if it is not already running;
        // mInstallService is filled in asynchronously by onServiceConnected.
        ctx.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.debug("aidl", "onServiceConnected----------------", new Object[0]);
            // asInterface wraps the raw binder in the InstallService interface that installApk
            // calls.
            mInstallService = InstallService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Until the service connects again, installApk returns false.
            mInstallService = null;

        }
    };

}
