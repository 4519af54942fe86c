/*
 * Coordinates in-app upgrades: querying for a new package, downloading it on a worker thread,
 * unpacking it and queuing its APKs for installation, then recording and reporting the outcome.
 * One shared instance registers itself with ApkMgr, so install queue progress arrives through
 * onApkUpdate and onApkComplete. These relay counts to the registered IUpgradeListener objects and
 * then finish the upgrade. Upgrade state and versions are kept in SharedUpgradeData preferences
 * and the APK records in InsideUpgradeDao, so later calls can report results from stored data. A
 * separate preferences record counts repeated force-upgrade query results to throttle how often a
 * force upgrade is allowed.
 */
package com.lanvezo.inside.upgrade.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.inside.upgrade.apk.ApkFileFilter;
import com.lanvezo.inside.upgrade.apk.ApkInfo;
import com.lanvezo.inside.upgrade.apk.ApkMgr;
import com.lanvezo.inside.upgrade.apk.IApkUpdateListener;
import com.lanvezo.inside.upgrade.db.InsideUpgradeDao;
import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.qos.ErrCodeDef;
import com.lanvezo.inside.upgrade.qos.QosManager;
import com.lanvezo.inside.upgrade.qos.UpgradeDownloadLogParams;
import com.lanvezo.inside.upgrade.qos.UpgradeLogParams;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.inside.upgrade.ydjd.YdjdApkMgr;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.kit.forwardUri.DownloadJumpAppUtilBuilder;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IApkUpdateListener so ApkMgr's install queue can call back into this object once
 * regeditApkReceiver has registered it.
 */
public class InsideUpgradeManager implements IApkUpdateListener {
    private static InsideUpgradeManager mInstance = null;
    /**
     * Set by upgradeBeans to the APK directory just before installPatch scans it.
     */
    private String mApksPath = null;
    /**
     * Number of APKs queued by the latest installApks call. onApkUpdate and onApkComplete derive
     * progress from it, so it must be set before the queue starts.
     */
    private int mTotalApk = 0;
    /**
     * Passed as fileInfo in the upgrade result log and reset to null when an upgrade completes.
     */
    private String mCopyFilesInfo = null;
    private boolean isInUpgrade = false; // 是否在进行升级
	private boolean isDownloading = false; // 是否在下载
    /**
     * Context from OttContext, used for the database, preferences, package manager and activity
     * launches.
     */
    private Context mContext = null;
    /**
     * True after asyncUpgradeBeans starts a user-triggered install and false after
     * tryInstallInSilent; read through getManualInstall.
     */
    private boolean mIsManualInstall = false;

    /*强制升级弹框查询周期数*/
    private final int FORCE_UPGRADE_QUERY_INTERVAL = 5;

    public InsideUpgradeManager() {
        // The context is captured once here, so OttContext must already hold its context before
        // the first instance is built.
        mContext = OttContext.getInstance().getContext();
        regeditInstallService();
    }

    /**
     * Creates the instance on the first call, and later calls return the same object. Construction
     * also binds the install service on YDJD builds.
     */
    public static InsideUpgradeManager getInstance() {
        if (mInstance == null) {
            mInstance = new InsideUpgradeManager();
        }
        return mInstance;
    }

    public boolean isInUpgrade() {
        // Answers from ApkMgr's queue state, not from the isInUpgrade field of this class.
        return ApkMgr.getInstance().isInUpgrade();
    }

    /**
     * Guarded by synchronizing on the list itself. Each notifier holds that lock while calling
     * listeners, so callbacks run on the notifying thread and must not add or remove listeners
     * while the list is being iterated.
     */
    private List<IUpgradeListener> mUpgradeListeners = new ArrayList<IUpgradeListener>();

    public boolean regeditListener(IUpgradeListener listener) {
        // Returns false only for a null listener. Adding the same listener twice makes it receive
        // every event twice, because the ArrayList keeps duplicates.
        boolean bRet = false;
        if (listener == null) {
            LogUtils.error(tag(), "regeditListener listener == null ", new Object[0]);
            return false;
        }
        synchronized (mUpgradeListeners) {
            mUpgradeListeners.add(listener);
        }
        bRet = true;
        return bRet;
    }

    public boolean unregeditListener(IUpgradeListener listener) {
        // Removes one occurrence and returns true even when the listener was never registered;
        // only null gives false.
        boolean bRet = false;
        if (listener == null) {
            LogUtils.error(tag(), "unregeditListener listener == null ", new Object[0]);
            return false;
        }

        synchronized (mUpgradeListeners) {
            mUpgradeListeners.remove(listener);
        }
        bRet = true;
        return bRet;
    }

    private void sendDownloaded(BesTVResult param) {
        // Forwards a successful download result, whose result object is the DownloadResult, to
        // every listener.
        synchronized (mUpgradeListeners) {
            for (IUpgradeListener listener : mUpgradeListeners) {
                listener.onUpgradeDownloaded(param);
            }
        }
    }

    private void sendApkUpdate(int installedCount, int total) {
        // installedCount is the one-based position computed by onApkUpdate, and total is
        // mTotalApk.
        synchronized (mUpgradeListeners) {
            for (IUpgradeListener listener : mUpgradeListeners) {
                listener.onUpgradeApkUpdate(installedCount, total);
            }
        }
    }

    public void sendUpgradeApkComplete(int total) {
        // Unlike the other notifiers, this one catches exceptions. A throwing listener ends the
        // loop for the listeners after it, but control still returns to the caller, so
        // beansUpgradeComplete still runs.
        try {
            synchronized (mUpgradeListeners) {
                for (IUpgradeListener listener : mUpgradeListeners) {
                    listener.onUpgradeApkComplete(total);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportError(int errCode, BesTVResult param) {
        // Sends the error log zip to QoS, tagged with the code as a decimal string, before telling
        // listeners.
        QosManager.getInstance().sendErrLogZip(String.valueOf(errCode), true);
        LogUtils.debug(tag(), "reportError errCode = " + errCode, new Object[0]);
        synchronized (mUpgradeListeners) {
            for (IUpgradeListener listener : mUpgradeListeners) {
                listener.onUpgradeError(errCode, param);
            }
        }
    }

    public void regeditApkReceiver(Context context) {
        // 监听apk的安装，升级完成
        ApkMgr.getInstance().setUpdateListener(this);
    }

    public void unregeditApkReceiver(Context context) {
    }

    public void regeditInstallService() {
        // Only YDJD OEM builds bind the separate install service; on other builds this does
        // nothing.
        if (OemUtils.isYDJD()) {
        	LogUtils.debug(tag(), "regeditInstallService YDJD binding service", new Object[0]);
            YdjdApkMgr.getInstance().bindInstallService(mContext);
        }
    }

    private static String tag() {
        return "InsideUpgradeManager";
    }

    // 删除升版程序目录下的文件
    public void clearUpgradeDir(String path, boolean delTempFile, boolean delJsonFile) {
        LogUtils.debug(tag(), "enter clearUpgradeDir(" + path + ", " + delTempFile + ", " + delJsonFile + ")", new Object[0]);
        // The array lists suffixes to keep. A true flag leaves its slot null, so that file type is
        // not listed as an exception. Example: clearUpgradeDir(p, true, false) passes {null,
        // ".json"}.
        String[] suffix = new String[2];
        if (!delTempFile) {
            suffix[0] = ".temp";
        }
        if (!delJsonFile) {
            suffix[1] = ".json";
        }
        LogUtils.debug(tag(), "clear upgrade-files : suffix = " + suffix, new Object[0]);
        FileUtils.clearDirWithExcept(path, suffix);
        LogUtils.debug(tag(), "leave clearUpgradeDir", new Object[0]);
    }

    /**
     * 删除升版资源已解压资源
     */
    public void clearUpgradeRes() {
        String apkPath = Constants.getInstance().getInsideUpgradeApksPath();
        String descPath = Constants.getInstance().getInsideUpgradeDescPath();
        // Both directories are emptied, including temporary and JSON files.
        clearUpgradeDir(apkPath, true, true);
        clearUpgradeDir(descPath, true, true);
    }

    private ArrayList<ApkInfo> getApkInfos(String patchVersion) {
        // Returns null when patchVersion is null or empty. Otherwise it returns the DB rows for
        // that patch version, opening and closing a DAO just for this query.
        ArrayList<ApkInfo> apkInfos = null;
        if (!StringUtils.isNull(patchVersion)) {
            InsideUpgradeDao dbDao = new InsideUpgradeDao(mContext);
            apkInfos = dbDao.getListApkInfo(null, patchVersion);
            dbDao.closeDB();
        } else {
            LogUtils.showLog(tag(), "getLastApkInfos no patchVersion !!", new Object[0]);
        }
        return apkInfos;
    }

    /**
     * 安装apk
     */
    private boolean installApks(ArrayList<ApkInfo> apkInfos) {
        boolean ret = false;
        if (apkInfos == null) {
            LogUtils.error(tag(), " installApks apkInfos == null", new Object[0]);
            return false;
        }

        if (apkInfos.size() <= 0) {
            LogUtils.error(tag(), " installApks apkInfos.size() <= 0", new Object[0]);
            return false;
        }

        // Moves the base services APK to the end so it is queued, and installed, after the others.
        sortApks(apkInfos);

        // Empties anything left in ApkMgr's queue so the count below reflects only this batch.
        ApkMgr.getInstance().clearQueue();
        // Only entries with installState 0 are queued, so mTotalApk can be smaller than
        // apkInfos.size(). Example: four infos with one already installed give a count of 3.
        for (ApkInfo apk : apkInfos) {
            if (apk.installState == 0) // 未安装过
            {
                ApkMgr.getInstance().addInstallQueue(apk);
            }
        }
        mTotalApk = ApkMgr.getInstance().getInstallCount();
        LogUtils.debug(tag(), "continueUpgrade mTotalApk : " + mTotalApk, new Object[0]);

        // When every APK is already installed, nothing starts and false is returned, which
        // upgradeBeans reports as a general error.
        if (mTotalApk > 0) {
            ApkMgr.getInstance().startQueue(mContext);
            LogUtils.debug(tag(), " installApks install mTotalApk = " + mTotalApk, new Object[0]);
            ret = true;
        } else {
            LogUtils.error(tag(), " installApks mTotalApk <= 0", new Object[0]);
        }
        return ret;
    }

    /***
     * base最后升级
     */
    private void sortApks(ArrayList<ApkInfo> apkInfos){
        ApkInfo beseApk = null;
        // Uses the Iterator so the match can be removed during traversal without a concurrent
        // modification error.
        Iterator<ApkInfo> iterator = apkInfos.iterator();
        while (iterator.hasNext()) {
            ApkInfo apk = iterator.next();
            // Matches by the package name read from the APK file at apkPath, not by the file name.
            if(ApkMgr.getInstance().isApk(apk.apkPath, "com.lanvezo.ott.baseservices")){
                LogUtils.debug(tag(), "sortApks is exsit base service apkPath" + apk.apkPath, new Object[0]);
                beseApk = apk;
                iterator.remove();
            }
        }
        if(beseApk != null){
            apkInfos.add(beseApk);
        }
    }

    /**
     * 升版查询
     *
     */
    public BesTVResult queryBeansUpgradeVersion(String url, int longTimeout, int shortTimeout){
    	// This default is replaced by whatever UpgradeCheck returns.
    	BesTVResult result = new BesTVResult();
    	// A null or empty url falls back to the upgrade server address in the user profile.
    	if (StringUtils.isNull(url)) {
    		url = OttContext.getInstance().getUserProfile().getUpgradeSrvAddress();
    	}
    	UpgradeCheck checker = UpgradeCheck.getInstance();
    	result = checker.queryBeansUpgradeVersion(url, longTimeout, shortTimeout);

    	return result;
    }

    /**
     * 下载指定的升版包文件
     * 
     */
    private void downLoadUpgradeFile(Context context, String saveFile, Upgrade upgrade, int timeout)
    {
        BesTVResult result = new BesTVResult();
        LogUtils.debug(tag(), "enter downLoadUpgradeFile  upgrade : "+upgrade, new Object[0]);
        result = DownloadManager.getInstance().downloadPatch(context, saveFile, upgrade, timeout);
        // A non-zero return code counts as failure. The whole upgrade directory is wiped,
        // including partial .temp files and .json descriptions, and then listeners and the QoS
        // error log receive the result code.
        if (result.getRetCode() != 0) {
        	// 异常处理
            LogUtils.showLog(tag(), "downLoadUpgradeFile  download result file clear all res !", new Object[0]);
            clearUpgradeDir(Constants.getInstance().getInsideUpgradePath(), true, true);
            reportError(result.getResultCode(), result);
            QosManager.getInstance().reportErrLog(context, ErrCodeDef.formatErrCode(result.getResultCode()), result.getResultMsg());
        } else {
            // On success the result object is cast to DownloadResult, which carries the timing and
            // speed for the download beacon.
            DownloadResult downloadResult = (DownloadResult) result.getResultObj();
            // Throwables from listener calls or beacon reporting are caught and only printed, so a
            // finished download is never turned into an error report here.
            try {
                // sendDownloaded
                sendDownloaded(result);

                // reportUpgradeDownloadBeacon
                UpgradeDownloadLogParams logParam = new UpgradeDownloadLogParams();
                logParam.beginTime = downloadResult.beginTime;
                logParam.endTime = downloadResult.endTime;
                logParam.avgSpeed = downloadResult.avgSpeed;
                logParam.result = 1; // 成功
                logParam.pacakgeVersion = upgrade.getLastedVersion();
                logParam.upgradeType = "2";
                QosManager.getInstance().reportUpgradeDownloadLog(context, logParam, upgrade);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        LogUtils.debug(tag(), "leave downLoadUpgradeFile.", new Object[0]);
    }

    /**
     * 异步下载升板包
     */
    public void asyncDownLoadUpgradeFile(final Context context, final String saveFile, final Upgrade upgrade, final int timeout) {
        // Each call starts a new thread. isDownloading is true only while a download runs, and two
        // overlapping calls share the one flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
					isDownloading = true;
					downLoadUpgradeFile(context, saveFile, upgrade, timeout);
				} catch (Throwable tr) {
					tr.printStackTrace();
					// Any throwable that escapes downLoadUpgradeFile is reported as
					// ERRCODE_UPGRADE_DOWNLOAD, whatever its cause.
					BesTVResult result = new BesTVResult();
					// 下载失败
					result.setFailedReturn();
					result.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD);
					result.setResultMsg(ErrCodeDef.getErrMsg(ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD));
					reportError(ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD, result);
				} finally {
					// Reset in finally so the flag clears after both success and failure.
					isDownloading = false;
				}
            }
        }).start();
    }

    public void asyncUpgradeBeans(final String fileName, final Upgrade upgrade) {
        // Marks the install as manual, then routes by file name on a new thread. A name ending in
        // .apk launches the installer activity; anything else is unpacked and installed as a
        // patch. An unpack failure reports ERRCODE_UPGRADE_INSTALL_UNZIP, and any throwable
        // reports ERRCODE_UPGRADE_GENERAL.
        mIsManualInstall = true;
        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    LogUtils.debug(tag(), "asyncUpgradeBeans, start", new Object[0]);
                    if (isApkFile(fileName)) {
                        installApk(fileName, upgrade);
                    } else if (decompressPatch(fileName)) {
                        upgradeBeans(upgrade);
                    } else {
                        LogUtils.error(tag(), "asyncUpgradeBeans, decompressPatch fail", new Object[0]);
                        upgradeErrorReport(ErrCodeDef.ERRCODE_UPGRADE_INSTALL_UNZIP);
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                    upgradeErrorReport(ErrCodeDef.ERRCODE_UPGRADE_GENERAL);
                }
            }
        }).start();
    }

    public String tryInstallInSilent(String fileName, Upgrade upgrade) {
        // Clears the manual flag first. When the name does not end in .apk, it returns an empty
        // string without installing; otherwise it returns the string from the silent install
        // utility.
        String ret = "";
        mIsManualInstall = false;
        if (isApkFile(fileName)) {
            ret = DownloadJumpAppUtilBuilder.INSTANCE.getDownloadJumpAppUtilInstancs().installApkInSilent(fileName);
        }
        return ret;
    }
    
    public void installApk(String fileName, Upgrade upgrade) {
    	// Hands a single APK to the activity registered for this action. The path extra holds the
    	// file name, and upgrade_mode is added only when upgrade is non-null.
    	// FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context.
    	Intent i = new Intent();
    	i.setAction("bestv.ott.action.inside.upgrade");
    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	i.putExtra("path", fileName);
    	if (upgrade != null) {
    		i.putExtra("upgrade_mode", upgrade.getUpgradeMode());
    	}
    	uiutils.startActivitySafely(mContext, i);
    }    
    
    /**
     * 执行升级包更新动作，安装升级目录下的apk文件
     */
    private void upgradeBeans(Upgrade upgrade) {
        // A null upgrade reports a general error before any stored state is touched.
        if (upgrade == null) {
            LogUtils.error(tag(), "upgradeBeans upgrade == null", new Object[0]);
            upgradeErrorReport(ErrCodeDef.ERRCODE_UPGRADE_GENERAL);
            return;
        }
        mApksPath = Constants.getInstance().getInsideUpgradeApksPath();
        try {
            LogUtils.debug(tag(), "upgradeBeans mApksPath = " + mApksPath + ", record to sharedata !", new Object[0]);

            // 升级中状态写入
            SharedUpgradeData.setUpgradeState(mContext, SharedUpgradeData.UPGRADE_STATE_UNCOMPLETE);

            // reportUpgradeResult and beansUpgradeComplete read patch_version once the queue
            // finishes, so it must be stored before installation starts.
            SharedUpgradeData.addToSharedPreferences(mContext, "patch_version", upgrade.getInsideVersion());

            boolean ret = false;
            File apkDir = new File(mApksPath);
            // A missing or non-directory APK path means the unpacked patch held no APKs. The state
            // is set back to complete and ERRCODE_UPGRADE_INSTALL_NOFILE is reported.
            if (apkDir.exists() && apkDir.isDirectory()) {
                LogUtils.debug(tag(), "upgradeBeans, install apks !", new Object[0]);
                ret = installPatch(apkDir, upgrade);
                // A false result, such as nothing queued, also resets the state to complete so the
                // upgrade is not left marked unfinished.
                if (!ret) {
                    LogUtils.error(tag(), "upgradeBeans ret = false", new Object[0]);
                    SharedUpgradeData.setUpgradeState(mContext, SharedUpgradeData.UPGRADE_STATE_COMPLETE);
                    upgradeErrorReport(ErrCodeDef.ERRCODE_UPGRADE_GENERAL);
                }
            } else {
                LogUtils.error(tag(), "upgradeBeans, no apks, no copy files !", new Object[0]);
                SharedUpgradeData.setUpgradeState(mContext, SharedUpgradeData.UPGRADE_STATE_COMPLETE);
                upgradeErrorReport(ErrCodeDef.ERRCODE_UPGRADE_INSTALL_NOFILE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception clears all upgrade data instead of only marking the state complete.
            SharedUpgradeData.clearUpgradeData(mContext);
            upgradeErrorReport(ErrCodeDef.ERRCODE_UPGRADE_GENERAL);
        }
    }

    private boolean installPatch(File apkDir, Upgrade upgrade) {
        // Builds one ApkInfo for each file that ApkFileFilter accepts, stamped with installState 0
        // and the upgrade's inside version, and then queues them. It returns false for a missing
        // directory. upgrade must be non-null, which upgradeBeans ensures.
        boolean ret = false;
        if (apkDir == null) {
            LogUtils.error(tag(), "installPatch, apks not exists", new Object[0]);
        } else if (!apkDir.exists() || !apkDir.isDirectory()) {
            LogUtils.error(tag(), "installPatch, apks not exists", new Object[0]);
        } else {
            InsideUpgradeDao dbDao = new InsideUpgradeDao(mContext);

            ArrayList<ApkInfo> apkInfos = new ArrayList<ApkInfo>();

            ApkFileFilter filter = new ApkFileFilter();
            File[] files = apkDir.listFiles(filter);

            for (File apk : files) {
                ApkInfo apkInfo = new ApkInfo();
                apkInfo.apkName = apk.getName();
                apkInfo.apkPath = apk.getAbsolutePath();
                apkInfo.packageInfo = ApkMgr.getInstance().getPkgInfoByPath(apkInfo.apkPath);
                apkInfo.patchVersion = upgrade.getInsideVersion();
                apkInfo.installState = 0;
                apkInfos.add(apkInfo);
                // Each record is written before installing so getApkInfos can later attach the
                // batch to the result log.
                dbDao.insertApkInfo(apkInfo);
            }
            dbDao.closeDB();
            ret = installApks(apkInfos);
        }
        return ret;
    }

    private boolean isApkFile(String fileName) {
    	// Decides by the suffix of the file name alone, case-sensitively, without checking that
    	// the file exists. Example: "patch.APK" gives false and goes down the unpack path.
    	boolean ret = false;
    	File file = new File(fileName);
    	String fileSuffix = ".apk";
    	if (file.getName().endsWith(fileSuffix)) {
    		LogUtils.debug(tag(), "isApkFile endsWith .apk filePath = "+fileName, new Object[0]);
    		ret = true;
    	}
    	return ret;
    }
    
    public boolean decompressPatch(final String fileName) {
        // Returns true only when the file name is non-empty, the file exists and decompression
        // throws no exception.
        boolean ret = false;
        Constants constants = Constants.getInstance();
        if (StringUtils.isNull(fileName)) {
            LogUtils.error(tag(), "decompressPatch filePath is null", new Object[0]);
        } else {
            File file = new File(fileName);
            if (!file.exists()) {
                LogUtils.error(tag(), "decompressPatch, patch not exists filePath = " + fileName, new Object[0]);
            } else {
                // 解压时删除旧升级文件
                FileUtils.deleteDir(constants.getInsideUpgradeApksPath(), true);
                try {
                    // Unpacks into the root upgrade path. Because the APK directory was just
                    // emptied, installPatch, which lists every file there, sees only APKs from
                    // this patch.
                    String path = constants.getInsideUpgradePath();
                    File destFile = new File(path);
                    LogUtils.debug(tag(), "decompressPatch, patch = " + file + ", decompressPath = " + path, new Object[0]);
                    FileUtils.decompress(file, destFile);
                    LogUtils.debug(tag(), "decompressPatch, patch decompress end!", new Object[0]);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
        }
        return ret;
    }

    private void upgradeErrorReport(int errorCode)
    {
        LogUtils.showLog(tag(), "upgradeErrorReport errorCode = "+errorCode, new Object[0]);
        BesTVResult result = new BesTVResult();
        result.setResultCode(errorCode);
        result.setResultMsg(ErrCodeDef.getErrMsg(errorCode));
        reportError(result.getResultCode(), result);
    }

    /**
     * Example: with mTotalApk 4, remain 4 sends 1 of 4 and remain 1 sends 4 of 4.
     */
    @Override
    public void onApkUpdate(int remain) {
    	// 调用onUpgradeApkUpdate回调升级已进行的占比
        sendApkUpdate(mTotalApk - remain + 1, mTotalApk);
    }

    /**
     * Listeners hear about completion before beansUpgradeComplete records versions and clears
     * files.
     */
    @Override
    public void onApkComplete() {
    	// 调用onUpgradeApkComplete回调升级全部完成
        sendUpgradeApkComplete(mTotalApk);
        beansUpgradeComplete();
    }

    private void reportUpgradeResult(int result) {
        // 上报安装结果
        String cur_version = OttContext.getInstance().getTVProfile();
        String old_version = SharedUpgradeData.getValueOfSharedPreferences(mContext, "upgrade_version", cur_version);
        String new_version = SharedUpgradeData.getValueOfSharedPreferences(mContext, "patch_version", null);
        LogUtils.debug(tag(), "reportUpgradeResult oldVersion = " + old_version + ", newVersion = " + new_version
                + ", result = " + result, new Object[0]);
        UpgradeLogParams logParam = new UpgradeLogParams();
        logParam.oldVersion = old_version;
        logParam.newVersion = new_version;
        logParam.result = result;
        // The DB records for the new version are attached; this is null when patch_version is
        // missing.
        logParam.apkInfos = getApkInfos(new_version);
        logParam.fileInfo = mCopyFilesInfo;
        QosManager.getInstance().reportUpgradeLog(mContext, logParam);
    }

    /**
     * beans升级完成
     * 升版成功后需要清除目录文件
     * 1.更新版本号
     * 2.清空version
     * 3.清空升版目录
     * 4.复位变量
     */
    public void beansUpgradeComplete() {
        // 上报安装成功结果
        reportUpgradeResult(1);

        // 升级成功写下new_version
        String new_version = SharedUpgradeData.getValueOfSharedPreferences(mContext, "patch_version", null);
        // The result was reported first because it reads patch_version and the DB rows.
        // patch_version is then read again here, before clearUpgradeData runs.
        LogUtils.debug(tag(), "beansUpgradeComplete  newVersion = "+new_version, new Object[0]);
        // Storing it as upgrade_version makes it the old version in the next result report.
        SharedUpgradeData.addToSharedPreferences(mContext, "upgrade_version", new_version);
        SharedUpgradeData.clearUpgradeData(mContext);

        // Removes the unpacked patch together with its temporary and JSON files.
        clearUpgradeDir(Constants.getInstance().getInsideUpgradePath(), true, true);

        // 恢复各变量
        mCopyFilesInfo = null;
    }

    public void reportForceUpgradeStatus() {
        // Compares this app's versionName with LastedVersion in the stored last force-upgrade
        // response. On a match it clears that state and logs status 2. On a mismatch it logs -2
        // only once, guarded by the reported flag, and keeps the state so a later call can still
        // log success.
        LogUtils.debug(tag(), "reportForceUpgradeStatus", new Object[0]);
        String json = SharedUpgradeData.getLastForceUpgradeState(mContext);
        if (!TextUtils.isEmpty(json)) {
            String currentVersion = getCurrentVersion();
            String expectedVersion = extractVersionNameFromJson(json);
            // Defaults to 1 when the stored JSON has no UpgradeMode.
            int mode = extractUpgradeModeFromJson(json);
            LogUtils.debug(tag(), "reportForceUpgradeStatus:expectedVersion-" + expectedVersion, new Object[0]);
            if (currentVersion.compareToIgnoreCase(expectedVersion) == 0) {
                LogUtils.debug(tag(), "reportForceUpgradeStatus-升级成功", new Object[0]);
                SharedUpgradeData.clearLastForceUpgradeState(mContext);
                //升级成功
                QosManager.getInstance().sendApkInstallUpgradeLog(mode, 2, "", currentVersion, expectedVersion);
            } else {
                LogUtils.debug(tag(), "reportForceUpgradeStatus-升级失败", new Object[0]);
                boolean alreadyReported = SharedUpgradeData.getUpgradeFailedReported(mContext);
                if (!alreadyReported) {
                    SharedUpgradeData.setUpgradeFailedReportState(mContext, true);
                    //升级失败
                    QosManager.getInstance().sendApkInstallUpgradeLog(mode, -2, "", currentVersion, expectedVersion);
                }
            }
        }
    }

    public String getCurrentVersion() {
        // Returns the versionName of this app's own package; any exception leaves an empty string.
        String currentVersion = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            currentVersion = packageInfo.versionName;
            LogUtils.debug(tag(), "reportForceUpgradeStatus:currentVersion-" + currentVersion, new Object[0]);
        } catch (Exception e) {
        }

        return currentVersion;
    }

    public void deleteLastForceUpgradeStateWhenNecessary(String currentJsonPath) {
        // Clears the stored force-upgrade state only when the stored JSON and the file both carry
        // non-empty versions that differ, ignoring case. The same version, or a missing version on
        // either side, keeps the state.
        String currentJson = FileUtils.readFile(currentJsonPath);
        LogUtils.debug(tag(), "deleteLastForceUpgradeState:currentVersion-" + currentJson, new Object[0]);
        String json = SharedUpgradeData.getLastForceUpgradeState(mContext);
        if (!TextUtils.isEmpty(json)) {
            String upgradeVersionInSp = extractVersionNameFromJson(json); //sp中存放的升级版本
            String upgradeVersionInJson = extractVersionNameFromJson(currentJson); //升级json文件中的升级版本
            if (!TextUtils.isEmpty(upgradeVersionInJson) && !TextUtils.isEmpty(upgradeVersionInSp) && (upgradeVersionInJson.compareToIgnoreCase(upgradeVersionInSp) != 0)) {
                SharedUpgradeData.clearLastForceUpgradeState(mContext);
            }
        }
    }

    public static String extractVersionNameFromJson(String json) {
        // Reads Response.Body.LastedVersion; any JSONException, from malformed text or a missing
        // key, yields an empty string.
        String versionName = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            versionName = jsonObject.getJSONObject("Response").getJSONObject("Body").getString("LastedVersion");
        } catch (JSONException e) {
            LogUtils.debug(tag(), "extractVersionNameFromJson:" + e.getMessage(), new Object[0]);
        }
        LogUtils.debug(tag(), "extractVersionNameFromJson:" + versionName + " in-" + json, new Object[0]);
        return versionName;
    }

    public static int extractUpgradeModeFromJson(String json) {
        // Reads Response.Body.UpgradeMode and falls back to 1 on any JSONException.
        int upgradeMode = 1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            upgradeMode = jsonObject.getJSONObject("Response").getJSONObject("Body").getInt("UpgradeMode");
        } catch (JSONException e) {
            LogUtils.debug(tag(), "extractUpgradeModeFromJson:" + e.getMessage(), new Object[0]);
        }
        LogUtils.debug(tag(), "extractUpgradeModeFromJson:" + upgradeMode + " in-" + json, new Object[0]);
        return upgradeMode;
    }

    public int getUpgradeQueryInterval() {
        // Reads INSIDUPGRADE_QUERY_INTERVAL from the local module service; an empty or non-integer
        // value falls back to 5.
        String value = AuthenProxy.getInstance().getLocalModuleService("INSIDUPGRADE_QUERY_INTERVAL");
        if (TextUtils.isEmpty(value)) {
            return FORCE_UPGRADE_QUERY_INTERVAL;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return FORCE_UPGRADE_QUERY_INTERVAL;
            }
        }
    }

    public boolean checkCanDoForceUpgrade(BesTVResult result) {
        // The result object must be an UpgradeResult with a non-null upgrade. Mode 1 results are
        // throttled by a persisted count for the same version, and any other mode always returns
        // true and resets the record.
        boolean ret = true;
        UpgradeResult upgradeResult = (UpgradeResult) result.getResultObj();
        LogUtils.debug(tag(), "checkCanDoForceUpgrade: " + upgradeResult.upgrade.getUpgradeMode(), new Object[0]);
        if (1 == upgradeResult.upgrade.getUpgradeMode()) {
            String forceUpgradeData = loadForceUpgradeData(OttContext.getInstance().getContext());
            String lastExpectVersion = parseExpectionVersionFromJson(forceUpgradeData);
            int lastQueryTime = parseQueryTimeFromJson(forceUpgradeData);
            int lastMode = parseModeFromJson(forceUpgradeData);
            LogUtils.debug(tag(), "checkCanDoForceUpgrade: last version:[" + lastExpectVersion + "] times:{" + lastQueryTime + "} mode:[" + lastMode + "]", new Object[0]);
            LogUtils.debug(tag(), "checkCanDoForceUpgrade: now  version:[" + upgradeResult.upgrade.getLastedVersion() + "]", new Object[0]);
            LogUtils.debug(tag(), "checkCanDoForceUpgrade: now  version:["
                    + (lastExpectVersion.compareTo(upgradeResult.upgrade.getLastedVersion()) == 0) + "]", new Object[0]);
            // The first force result, with no stored version, starts the count at 1 and is
            // allowed.
            if (TextUtils.isEmpty(lastExpectVersion)) {
                lastQueryTime = 1; //第一次查到强制升级
            } else {
                // For the same version, the result is allowed only when the stored count is a
                // multiple of the interval, and the count then rises. With interval 5, stored
                // counts 1 to 4 give false, 5 gives true and stores 6, and the next true comes at
                // 10. A different version restarts the count at 1 and is allowed.
                if (lastExpectVersion.compareTo(upgradeResult.upgrade.getLastedVersion()) == 0) {
                    //连续两次查到的都是强制升级，查到的版本号一致,按查询周期间隔再查询升级信息
                    if (lastQueryTime % getUpgradeQueryInterval() != 0) {
                        ret = false;
                    }
                    ++lastQueryTime;
                } else {
                    //连续两次查到的都是强制升级，查到的版本号不一致
                    lastQueryTime = 1; //重新记数
                }
            }
            // Saved with mode 1 whether or not the result was allowed, so the count carries across
            // queries.
            saveForceUpgradeData(OttContext.getInstance().getContext(), upgradeResult.upgrade.getLastedVersion(), lastQueryTime, 1);
        } else {
            // A non-force result resets the record to an empty version, count 0 and mode 0, so the
            // next force result counts from 1.
            saveForceUpgradeData(OttContext.getInstance().getContext(), "", 0, 0);
        }
        LogUtils.debug(tag(), "checkCanDoForceUpgrade: ret:" + ret, new Object[0]);
        return ret;
    }

    private String buildForceUpgradeData(String expectVersion, int queryTimes, int mode) {
        // Writes keys version, time and mode, which the parse helpers below read back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", expectVersion);
            jsonObject.put("time", queryTimes);
            jsonObject.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String parseExpectionVersionFromJson(String json) {
        // Returns an empty string for empty or malformed JSON or a missing version key.
        JSONObject jsonObject = null;
        String ret = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("version")) {
                try {
                    ret = jsonObject.getString("version");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private int parseQueryTimeFromJson(String json) {
        // Returns 0 for empty or malformed JSON or a missing time key.
        JSONObject jsonObject = null;
        int ret = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("time")) {
                try {
                    ret = jsonObject.getInt("time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private int parseModeFromJson(String json) {
        // Returns 0 for empty or malformed JSON or a missing mode key.
        JSONObject jsonObject = null;
        int ret = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("mode")) {
                try {
                    ret = jsonObject.getInt("mode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private void saveForceUpgradeData(Context context, String version, int times, int mode) {
        // Stored as the force-upgrade pair, separate from the last force-upgrade state that
        // reportForceUpgradeStatus reads.
        String json = buildForceUpgradeData(version, times, mode);
        SharedUpgradeData.setForceUpgradePair(context, json);
    }

    private String loadForceUpgradeData(Context context) {
        // Returns the JSON written by saveForceUpgradeData; the parse helpers handle an empty
        // value.
        return SharedUpgradeData.getForceUpgradePair(context);
    }

    public boolean getManualInstall(){
        // Reflects whichever of asyncUpgradeBeans, tryInstallInSilent or setManualInstall ran
        // last.
        return mIsManualInstall;
    }

    public void setManualInstall(boolean ifManual){
        mIsManualInstall = ifManual;
    }
}
