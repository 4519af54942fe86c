/*
 * Checks for an OS upgrade through the upgrade proxy, follows its download and starts the upgrade
 * service to install it. queryUpgradeStatus runs the check on a new thread. Statuses 1 and 2
 * announce a start and begin timer polling of the temporary download file, 5 announces completion,
 * and anything else reports no upgrade. Each poll compares the temp file's length with the
 * expected size and ends in a completion or an error callback. The last successful query result
 * supplies the version, the description and the file path passed to the installer along with the
 * install mode.
 */
package com.lanvezo.ott.setting.manager;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeResult;
import com.lanvezo.ott.setting.listener.UpgradeListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class OsUpgradeManager implements UpgradeManager {

    /**
     * Context
     */
    private Context mContext = null;

    /**
     * UpgradeProxy
     */
    private UpgradeProxy mUpgradeProxy = null;

    /**
     * OSUpgradeResult
     */
    private UpgradeResult mOSUpgradeResult = new UpgradeResult();

    /**
     * OS UpgradeListener
     */
    private UpgradeListener mUpgradeListener = null;

    /**
     * Temporary download file polled for its length, set from the stored result when polling
     * begins.
     */
    private File mTmpDownloadFile = null;

    /**
     * Expected total size that the temp file's length is divided by.
     */
    private int mUpgradeFileSize = 0;

    /**
     * Polling timer; cancelled and replaced on each restart and set to null once the finished file
     * is found.
     */
    private Timer mTimer = null;

    private TimerTask mTimerTask = null;

    /**
     * OsUpgradeManager Constructor
     */
    public OsUpgradeManager(Context context) {
        init(context);
    }

    /**
     * init
     *
     * @param context Context
     */
    public void init(Context context) {
        // The proxy bound here serves both the OS version query and nothing else in this class;
        // init must run before a query.
        mContext = context;
        mUpgradeProxy = UpgradeProxy.getInstance();
        mUpgradeProxy.init(mContext);
    }

    /**
     * Set OS UpgradeListener
     *
     * @param listener UpgradeListener
     */
    public void setUpgradeListener(UpgradeListener listener) {
        // Needed before queryUpgradeStatus; without a listener, statuses 1 and 2 only log an error
        // and no polling starts.
        mUpgradeListener = listener;
    }

    /**
     * queryUpgradeStatus
     */
    public void queryUpgradeStatus() {
        LogUtils.debug("OsUpgradeManager", "OsUpgradeManager--- queryUpgradeStatus Start");
        // The query runs on a fresh thread, so callbacks reach the listener from that thread and
        // then from the timer thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                checkUpgradeStatus();
            }
        }.start();
    }

    /**
     * query the upgrade status and notify the listener
     */
    private void checkUpgradeStatus() {
        LogUtils.debug("OsUpgradeManager", "OsUpgradeManager--- checkUpgradeStatus Start");
        // Exceptions fall back to 0, which the listener sees as no upgrade.
        int osStatus = 0;
        try {
            osStatus = getUpgradeStatus();
        } catch (Exception e) {
            e.printStackTrace();
            osStatus = 0;
        }
        LogUtils.debug("OsUpgradeManager",
                "OsUpgradeManager--- checkUpgradeStatus osStatus : " + osStatus);
        // status 5 means the download has already finished
        if (osStatus == 2
                || osStatus == 1
                || osStatus == 5) {
            // Statuses 1 and 2 start polling after onUpgradeDownloadStart. Status 5 skips polling
            // because the download is already complete.
            if (mUpgradeListener != null) {
                if (osStatus == 5) {
                    mUpgradeListener.onUpgradeDownloadComplete();
                } else {
                    mUpgradeListener.onUpgradeDownloadStart();
                    initDownloadProgressCounter();
                }
            } else {
                LogUtils.error("OsUpgradeManager",
                        "OsUpgradeManager--- " + "mUpgradeListener is null");
            }
        } else {
            if (mUpgradeListener != null) {
                mUpgradeListener.onNoUpgradeEvent();
            } else {
                LogUtils.error("OsUpgradeManager",
                        "OsUpgradeManager--- " + "mUpgradeListener is null");
            }
        }
    }

    /**
     * init Download Progress Counter
     */
    private void initDownloadProgressCounter() {
        if (mOSUpgradeResult != null) {
            mTmpDownloadFile = new File(mOSUpgradeResult.getLocalTempFile());

            mUpgradeFileSize = mOSUpgradeResult.getSoftSize();
            // Any earlier timer and task are cancelled so that two queries in a row do not leave
            // two pollers running.
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                public void run() {
                    updateDownloadProgress();
                }
            };
            // One second before the first poll, then one every two seconds, on the timer thread.
            mTimer.schedule(mTimerTask, 1000, 2000);
        }
    }

    private void updateDownloadProgress() {
        int progress = countProgress();
        LogUtils.debug("OsUpgradeManager",
                "OsUpgradeManager--- updateDownloadProgress progress : " + progress);
        // On -1 the timer is cancelled and onUpgradeError follows. A 100 has already triggered
        // osUpgradeDownloadComplete inside countProgress, so an update of 100 arrives after the
        // completion callback.
        if (progress != -1) {
            mUpgradeListener.onUpgradeDownloadUpdate(progress);
        } else {
            mTimer.cancel();
            mUpgradeListener.onUpgradeError();
        }
    }

    /**
     * osUpgradeDownloadComplete
     * stop Timer and notify the listener
     */
    private void osUpgradeDownloadComplete() {
        // Clearing both fields lets initDownloadProgressCounter start cleanly on a later query.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mUpgradeListener.onUpgradeDownloadComplete();
    }
    /**
     * get OS Upgrade Version
     */
    public String getUpgradeVersion() {
        // From the last successful OS query, or from the empty initial result if none has
        // succeeded yet.
        String result = "";
        if (mOSUpgradeResult != null) {
            result = StringUtils.safeString(mOSUpgradeResult.getLastedVersion());
        }
        return result;
    }

    @Override
    public String getInsideUpgradeVersion() {
        // Returns null; this manager exposes its version through getUpgradeVersion.
        return null;
    }


    /**
     * get Upgrade Description
     *
     * @return Description
     */
    public String getUpgradeDesc() {
        String result = "";
        if (mOSUpgradeResult != null) {
            result = StringUtils.safeString(mOSUpgradeResult.getDesc());
        }
        return result;
    }

    /**
     * get OS Upgrade Status
     *
     * @return OS Upgrade Status
     */
    private int getUpgradeStatus() {
        // A missing result object or a non-zero return code leaves the status at 0 and keeps the
        // previously stored result.
        int upgradeStatus = 0;
        BesTVResult besTVResult = new BesTVResult();
        besTVResult = mUpgradeProxy.detectOsVersion(mContext);
        UpgradeResult result = (UpgradeResult) besTVResult.getResultObj();
        if (result == null) {
            LogUtils.error("OsUpgradeManager",
                    "getOSUpgradeStatus is fail upgradeResult == null ");
        } else {
            if (besTVResult.getRetCode() == 0) {
                upgradeStatus = result.getUpgradeStatus();
                mOSUpgradeResult = result;
            } else {
                LogUtils.error("OsUpgradeManager",
                        "OsUpgradeManager--- getOSUpgradeStatus is fail retCode = "
                                + besTVResult.getRetCode());
            }
        }
        return upgradeStatus;
    }

    /**
     * count download progress
     * -1 : error
     *  1 : init
     * 100: download complete
     * 0~100: progress
     * @return progress
     */
    private int countProgress() {
        int progress = 0;
        LogUtils.debug("OsUpgradeManager", "OsUpgradeManager--- enter countProgress");
        if (mTmpDownloadFile == null && mUpgradeFileSize <= 0) {
            LogUtils.error("OsUpgradeManager",
                    "OsUpgradeManager--- mTmpDownloadFile is "
                            + mTmpDownloadFile + "& mUpgradeFileSize is" + mUpgradeFileSize);
        } else {
            if (mTmpDownloadFile.exists() && mTmpDownloadFile.isFile()) {
                // 存在文件
                LogUtils.debug("OsUpgradeManager",
                        "countProgress()---downloadTempFile exists---length:"
                                + mTmpDownloadFile.length());
                // Example: 30,000,000 of 120,000,000 gives 25.0, reported as 25. A share of 1
                // percent or less gives 1, and more than the expected size gives -1. An expected
                // size of 0 yields -1 for a non-empty file and 1 for an empty one, since NaN fails
                // both comparisons.
                int dowloadBytes = (int) mTmpDownloadFile.length();
                int total = mUpgradeFileSize;
                double per = (double) dowloadBytes / total * 100.0D;
                if (per > 100.0D) {
                    progress = -1;
                } else {
                    if (per > 1.0D) {// 含小数
                        progress = (int) Math.floor(per);
                    } else {// 无下载
                        progress = 1;
                    }
                }
            } else {
                // 不存在
                LogUtils.debug("OsUpgradeManager",
                        "OsUpgradeManager--- countProgress()---downloadTempFile not exists:");
                // When the temp file is gone, the finished file at the shorter path decides
                // between done and not started.
                String downloadTempFilePath = mTmpDownloadFile.getAbsolutePath();
                // the finished file path is the temp path without its last 5 characters
                String downloadFilePath = downloadTempFilePath
                        .substring(
                                0,
                                downloadTempFilePath.length() - 5);
                File downloadFile = new File(downloadFilePath);
                // Finding the finished file ends polling and sends completion before 100 is
                // returned.
                if (downloadFile.exists() && downloadFile.isFile()) {
                    // 存在
                    osUpgradeDownloadComplete();
                    LogUtils.debug(
                            "OsUpgradeManager",
                            "OsUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile is ok:)");
                    progress = 100;
                } else {
                    // 不存在
                    LogUtils.debug(
                            "OsUpgradeManager",
                            "OsUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile not exists:(");
                    // Nothing on disk yet, so polling keeps going and reports 1.
                    progress = 1;
                }
            }
        }
        return progress;
    }

    /**
     * install Upgrade Now
     * @param mode install mode
     */
    @Override
    public void installUpgradeNow(int mode) {
        if (mOSUpgradeResult == null && mContext != null) {
            LogUtils.error("OsUpgradeManager", "OsUpgradeManager--- mOSUpgradeResult = "
                    + mOSUpgradeResult + " & mContext = " + mContext);
        } else {
            // The path comes from the last stored result; before a successful query it is whatever
            // the empty initial result holds.
            String upgradeFilePath = mOSUpgradeResult.getLocalFile();
            LogUtils.debug("OsUpgradeManager",
                    "OsUpgradeManager--- installUpgradeNow btn_now onClick---upgradeFilePath : " + upgradeFilePath);
            try {
                // The upgrade service gets the local file path as upgrade_file and the caller's
                // mode as mode. A failure to start it is only logged.
                Intent intent = new Intent("bestv.ott.action.upgrade_intf");
                intent.putExtra("upgrade_file",
                        upgradeFilePath);
                intent.putExtra("mode",mode);
                mContext.startService(intent);
            } catch (Exception e) {
                LogUtils.error("OsUpgradeManager",
                        "OsUpgradeManager--- installUpgradeNow can not startservices : bestv.ott.action.upgrade_intf");
            }
        }
    }
}
