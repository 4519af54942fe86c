/*
 * Process-wide holder for the application Context that also runs one-time startup: init stores the
 * context, creates the config singletons, then creates the base directories listed by ConfigPath.
 * Later callers read the stored context through getContext, for example to look up the package
 * version name, and query the OTT mode through BesTVConfig. init is synchronized and guarded by
 * mInited, so repeated calls do nothing once one has finished.
 */
package com.lanvezo.ott.config.env;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanvezo.ott.manager.config.BesTVAuthConfig;
import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.manager.config.ConfigPath;
import com.lanvezo.ott.manager.config.SysConfig;
import com.lanvezo.ott.manager.config.UserConfig;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

public class OttContext {
    private static OttContext mInstance = null;
    private Context mCT = null;
    /**
     * Set only at the end of a successful init; if any step throws, it stays false and the next
     * init call repeats every step.
     */
    private boolean mInited = false;

    private OttContext() {
        mCT = null;
    }

    public static OttContext getInstance() {
        if (mInstance == null) {
            mInstance = new OttContext();
        }

        return mInstance;
    }

    public synchronized void init(Context ct) {
        try {
            if (!mInited) {
                LogUtils.debug("OttContext", "enter init", new Object[0]);
                // The context is stored before the config singletons are created, so getContext
                // already returns it while they are being built.
                setContext(ct);

                // 预先初始化各配置单例
                ConfigPath.getInstance();
                UserConfig.getInstance();
                BesTVAuthConfig.getInstance();
                BesTVConfig.INSTANCE.init(ct);
                SysConfig.getInstance();
                initDirectory();
                mInited = true;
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
        this.mCT = ct;
    }

    private void mkdirs(String path) {
        try {
            File fp = new File(path);
            // An existing directory is left alone; a failed mkdirs is only logged, and directory
            // creation goes on with the next path.
            if (!fp.isDirectory()) {
                if (!fp.mkdirs()) {
                    LogUtils.debug("OttContext", "init:create directory fail! directory=" +
                            path, new Object[0]);
                }
                BesTVConfig.INSTANCE.getOttMode();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initDirectory() {
        LogUtils.debug("OttContext", "start create base directory.", new Object[0]);
        // An exception while reading a path is swallowed, so the directories later in the list are
        // not created after it.
        try {
            ConfigPath pathConfig = ConfigPath.getInstance();
                mkdirs(pathConfig.getConfigPath());
                mkdirs(pathConfig.getImagePath());
                mkdirs(pathConfig.getPositionDataPath());
                mkdirs(pathConfig.getCategoryDataPath());
                mkdirs(pathConfig.getItemDataPath());
                mkdirs(pathConfig.getWeatherDataPath());
                mkdirs(pathConfig.getLoadingPath());
                mkdirs(pathConfig.getPownOnPath());
                mkdirs(pathConfig.getUpgradePath());
        } catch (Exception e) {
        }
        LogUtils.debug("OttContext", "end create base directory.", new Object[0]);
    }

    /**
     * 是否为全系统模式, 即全OTT的BesTV系统;
     */
    public boolean isFullSysMode() {
        return BesTVConfig.INSTANCE.getOttMode() == 0;
    }

    /**
     * 取得应用程序版本号
     */
    public String getPackageVerName() {
        String ret = null;
        try {
            // If mCT is still null or the package lookup fails, the Throwable is caught and null
            // is returned.
            PackageInfo info = mCT.getPackageManager().getPackageInfo(mCT.getPackageName(), 0);
            ret = info.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
