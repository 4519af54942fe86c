/*
 * Keeps one process-wide queue of APKs and installs them one per startQueue call, through an
 * install broadcast. Callers add ApkInfo entries with addInstallQueue, then call startQueue. Each
 * call reports the remaining count to the listener, polls the next entry, notes whether its
 * package is already installed, sends the install and keeps the entry in mCurApk. When a listener
 * is set and the queue is empty, startQueue instead clears the in-upgrade flag and reports
 * completion. Package details come from PackageManager: archive info for files and the
 * installed-package list for current versions.
 */
package com.lanvezo.inside.upgrade.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.ott.kit.forwardUri.DownloadJumpAppUtilBuilder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ApkMgr {
    /**
     * Created lazily on the first getInstance call and then reused, so every caller shares the
     * same queues and listener.
     */
    private static ApkMgr instance = null;
    private Queue<ApkInfo> installQueue = new LinkedList<ApkInfo>();
    /**
     * In this class only clearQueue touches this queue and mBackupQueue, and it only empties them.
     */
    private Queue<String> mUninstallQueue = new LinkedList<String>();   //将要卸载的队列
    private Queue<String> mBackupQueue = new LinkedList<String>();      //将要备份的队列
    private IApkUpdateListener mUpdateListener = null;
    private ApkInfo mCurApk = null;
    /**
     * Reset to false at the start of each startQueue call, and set true only when the polled APK's
     * package is already installed.
     */
    private boolean mCurApkInstalled = false;
    private boolean mIsInUpgrade = false;

    private ApkMgr() {

    }

    public final static ApkMgr getInstance() {
        if (instance == null) {
            instance = new ApkMgr();
        }
        return instance;
    }

    public boolean isInUpgrade() {
        return mIsInUpgrade;
    }

    public void setUpdateListener(IApkUpdateListener updateListener) {
        this.mUpdateListener = updateListener;
    }

    public void addInstallQueue(ApkInfo apk) {
        installQueue.add(apk);
    }

    public void clearQueue(){
    	installQueue.clear();
    	mUninstallQueue.clear();
    	mBackupQueue.clear();
    }
    
    /**
     * Scans the whole installed-package list and returns the first entry whose name matches
     * exactly, or null when none does.
     */
    private PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageInfoList = manager.getInstalledPackages(0);

        for (PackageInfo info : packageInfoList) {
            if (info.packageName.equals(packageName)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Returns true only when the file exists, its archive can be parsed, and a package with the
     * same name is installed. In that case it also copies the installed versionCode into
     * apkInfo.oldVersionCode, for example 12 while the file itself holds 13.
     */
    private boolean checkApkIsInstalled(Context context, ApkInfo apkInfo) {
        boolean ret = false;
        String path = apkInfo.apkPath;
        // 先判断升级包是不是存在
        File file = new File(path);
        if(!file.exists()){
            LogUtils.error("ApkMgr", "checkApkIsInstalled file is not exists, + path" + path);
            return false;
        }
        
        // 得到升级包版本号
        PackageInfo newInfo = getPkgInfoByPath(path);
        if (null == newInfo) {
            LogUtils.error("ApkMgr", "checkApkIsInstalled newInfo == null ");
        } else {
            LogUtils.debug("ApkMgr", "checkApkIsInstalled newInfo.packageName = " + newInfo.packageName + ", newInfo.versionCode = " + newInfo.versionCode);
            PackageInfo oldInfo = getPackageInfo(context, newInfo.packageName);
            if (oldInfo == null) {
                LogUtils.showLog("ApkMgr", "checkApkIsInstalled oldInfo == null ");
                ret = false;
            } else {
                LogUtils.showLog("ApkMgr", "checkApkIsInstalled oldInfo.packageName = " + oldInfo.packageName + ", oldInfo.versionCode = " + oldInfo.versionCode + ", path = " + oldInfo.applicationInfo.publicSourceDir);
                apkInfo.oldVersionCode = oldInfo.versionCode;
                ret = true;
            }
        }

        return ret;
    }

    public boolean startQueue(Context context) {
    	LogUtils.debug("ApkMgr", "startQueue begin !!");
        boolean ret = false;
        try {
            mCurApkInstalled = false;
            // 刷新进度条界面
            if (mUpdateListener != null) {
                // The count is taken before the poll below, so with 3 queued entries the listener
                // hears 3 and the queue is left with 2.
                int count = getInstallCount();
                // An empty queue clears mIsInUpgrade, reports completion and returns true without
                // touching mCurApk.
                if (count == 0) {
                    mIsInUpgrade = false;
                    mUpdateListener.onApkComplete();
                    return true;
                } else {
                    mUpdateListener.onApkUpdate(getInstallCount());
                }
            }
            // 抽取先进的apk
            ApkInfo apkInfo = installQueue.poll();

            // Reached with an empty queue only when no listener is set; the call then logs and
            // returns false.
            if (null == apkInfo) {
                LogUtils.error("ApkMgr", "startQueue apkInfo == null");
            } else if (StringUtils.isNotNull(apkInfo.apkPath)) {
                // 检测apk之前是否被安装
                if (checkApkIsInstalled(context, apkInfo)) {
                    mCurApkInstalled = true;
                }
                // 安装apk
                DownloadJumpAppUtilBuilder.INSTANCE.getDownloadJumpAppUtilInstancs().installApkByBroadcast(context, apkInfo.apkPath);
                // These are set only after the install request returns without throwing, so a
                // failed request leaves the previous mCurApk and flag in place.
                mIsInUpgrade = true;
                mCurApk = apkInfo;
                ret = true;
            } else {
                LogUtils.error("ApkMgr", "startQueue apkInfo.apkPath == null");
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public int getInstallCount() {

        return installQueue != null ? installQueue.size() : 0;
    }

    public PackageInfo getPkgInfoByPath(String apkPath) {
        if (StringUtils.isNull(apkPath)) {
            LogUtils.error("ApkMgr", "getPkgInfo, apkPath == null");
            return null;
        } else {
            // getPackageArchiveInfo parses the file without installing it and returns null when
            // the file is not a readable package.
            return OttContext.getInstance().getContext().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        }
    }
    
	/**
	 * True only when the archive parses and its package name equals pkgName, ignoring case; an
	 * empty or unreadable path gives false.
	 */
	public boolean  isApk(String apkPath,String pkgName){
		boolean ret = false;
		LogUtils.debug("ApkMgr", "isApk apkPath = " +apkPath+", pkgName = "+pkgName);
		PackageInfo newInfo = getPkgInfoByPath(apkPath);
		if(newInfo!= null){
			if(newInfo.packageName.equalsIgnoreCase(pkgName)){
				ret= true;
			}else{
				ret = false;
			}
		}else{
			ret = false;
			LogUtils.error("ApkMgr", "checkApkIsInstalled newInfo == null ");
		}
		return ret;
    }

}
