/*
 * Checks for an inside upgrade through the upgrade proxy, tracks its download and asks an internal
 * service to install it. queryUpgradeStatus runs the check on a new thread. A status of 1 or 2
 * sends onUpgradeDownloadStart and starts a timer that polls the temporary download file. A status
 * of 5 sends onUpgradeDownloadComplete, and anything else sends onNoUpgradeEvent. The last
 * successful query result is kept and later feeds the version, description and install path.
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
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * InsideUpgradeManager
 */

public class InsideUpgradeManager implements UpgradeManager {

    /**
     * Context
     */
    private Context mContext = null;

    /**
     * UpgradeProxy
     */
    private UpgradeProxy mUpgradeProxy = null;

    /**
     * InsideUpgradeResult
     */
    private UpgradeResult mInsideUpgradeResult = new UpgradeResult();

    /**
     * Inside UpgradeListener
     */
    private UpgradeListener mUpgradeListener = null;

    /**
     * Temporary download file whose length is polled; taken from the query result when polling
     * starts.
     */
    private File mTmpDownloadFile = null;

    /**
     * Expected total size, the divisor the temporary file's length is measured against.
     */
    private int mUpgradeFileSize = 0;

    /**
     * Timer and task driving the poll; both are replaced whenever polling restarts and cleared
     * when the download completes.
     */
    private Timer mTimer = null;

    private TimerTask mTimerTask = null;

    /**
     * InsideUpgradeManager Constructor
     */
    public InsideUpgradeManager(Context context) {
        init(context);
    }

    /**
     * init
     *
     * @param context Context
     */
    public void init(Context context) {
        // Sets up the shared upgrade proxy with the context; both the status query and the install
        // depend on it.
        mContext = context;
        mUpgradeProxy = UpgradeProxy.getInstance();
        mUpgradeProxy.init(mContext);
    }

    /**
     * Set Inside UpgradeListener
     *
     * @param listener UpgradeListener
     */
    public void setUpgradeListener(UpgradeListener listener) {
        // Must be set before queryUpgradeStatus. With no listener the check only logs an error,
        // and polling is not started.
        mUpgradeListener = listener;
    }

    /**
     * queryUpgradeStatus
     */
    public void queryUpgradeStatus() {
        LogUtils.debug("InsideUpgradeManager", "InsideUpgradeManager--- queryUpgradeStatus Start");
        // Runs the proxy query off the calling thread. Listener callbacks therefore arrive on this
        // new thread, and later on the timer thread, never on the caller's thread.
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
        LogUtils.debug("InsideUpgradeManager", "InsideUpgradeManager--- checkUpgradeStatus Start");
        // A thrown exception is treated as status 0, which ends in onNoUpgradeEvent.
        int insideStatus = 0;
        try {
            insideStatus = getUpgradeStatus();
        } catch (Exception e) {
            e.printStackTrace();
            insideStatus = 0;
        }
        LogUtils.debug("InsideUpgradeManager",
                "InsideUpgradeManager--- insideStatus : " + insideStatus);

        // status 5 means the download has already finished
        if (insideStatus == 2
                || insideStatus == 1
                || insideStatus == 5) {
            // Status 1 or 2 is handled as a download still running: the start is announced and
            // progress polling begins. Status 5 goes straight to completion.
            if (mUpgradeListener != null) {
                if (insideStatus == 5) {
                    mUpgradeListener.onUpgradeDownloadComplete();
                } else {
                    mUpgradeListener.onUpgradeDownloadStart();
                    initDownloadProgressCounter();
                }
            } else {
                LogUtils.error("InsideUpgradeManager",
                        "InsideUpgradeManager--- " + "mUpgradeListener is null");
            }
        } else {
            if (mUpgradeListener != null) {
                mUpgradeListener.onNoUpgradeEvent();
            } else {
                LogUtils.error("InsideUpgradeManager",
                        "InsideUpgradeManager--- " + "mUpgradeListener is null");
            }
        }
    }

    private void initDownloadProgressCounter() {
        // The stored result starts as an empty object and is only replaced by a non-null query
        // result, so this branch is the normal path.
        if (mInsideUpgradeResult != null) {
            mTmpDownloadFile = new File(mInsideUpgradeResult.getLocalTempFile());
            mUpgradeFileSize = mInsideUpgradeResult.getSoftSize();
            LogUtils.debug("InsideUpgradeManager",
                    "InsideUpgradeManager--- initDownloadProgressCounter mTmpDownloadFile = " + mTmpDownloadFile +
                            ", mUpgradeFileSize = " + mUpgradeFileSize);
            // Cancelling any earlier timer and task first keeps a repeated query from leaving two
            // pollers running.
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
            // First poll after one second, then every two seconds, on the timer's own background
            // thread.
            mTimer.schedule(mTimerTask, 1000, 2000);
        } else {
            LogUtils.error("InsideUpgradeManager",
                    "InsideUpgradeManager--- initDownloadProgressCounter " + "mUpgradeListener is null");
        }
    }

    private void updateDownloadProgress() {
        int progress = countProgress();
        LogUtils.debug("InsideUpgradeManager",
                "InsideUpgradeManager--- updateDownloadProgress progress : " + progress);
        // A value of -1 means the temp file outgrew the expected size, so polling stops and the
        // listener gets an error. A value of 100 has already stopped the timer and sent
        // onUpgradeDownloadComplete inside countProgress, so the listener then also receives an
        // update of 100.
        if (progress != -1) {
            mUpgradeListener.onUpgradeDownloadUpdate(progress);
        } else {
            mTimer.cancel();
            mUpgradeListener.onUpgradeError();
        }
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
        LogUtils.debug("InsideUpgradeManager", "enter countProgress");
        if (mTmpDownloadFile == null && mUpgradeFileSize <= 0) {
            LogUtils.error("InsideUpgradeManager",
                    "InsideUpgradeManager--- countProgress mTmpDownloadFile is "
                            + mTmpDownloadFile + "& mUpgradeFileSize is" + mUpgradeFileSize);

        } else {
            if (mTmpDownloadFile.exists() && mTmpDownloadFile.isFile()) {
                // 存在文件
                LogUtils.debug("InsideUpgradeManager",
                        "InsideUpgradeManager--- countProgress()---downloadTempFile exists---length:"
                                + mTmpDownloadFile.length());
                // Example: 50,000,000 bytes of an expected 200,000,000 gives 25.0, reported as 25.
                // Up to 1 percent, including an empty file, is reported as 1, and over 100 percent
                // gives -1. With an expected size of 0, a non-empty file divides to infinity and
                // gives -1, while an empty one gives NaN and falls through to 1.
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
                LogUtils.debug("InsideUpgradeManager",
                        "InsideUpgradeManager--- countProgress()---downloadTempFile not exists:");
                // No temp file means either the finished file now sits at the shorter path or
                // nothing is on disk yet; only the first case counts as done.
                String downloadTempFilePath = mTmpDownloadFile
                        .getAbsolutePath();
                // the finished file path is the temp path without its last 5 characters
                String downloadFilePath = downloadTempFilePath
                        .substring(
                                0,
                                downloadTempFilePath.length() - 5);
                File downloadFile = new File(downloadFilePath);
                // Finding the finished file stops polling and notifies completion here, before the
                // caller sees 100.
                if (downloadFile.exists() && downloadFile.isFile()) {
                    // 存在
                    osUpgradeDownloadComplete();
                    LogUtils.debug(
                            "InsideUpgradeManager",
                            "InsideUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile is ok:)");
                    progress = 100;
                } else {
                    // 不存在
                    LogUtils.debug(
                            "InsideUpgradeManager",
                            "InsideUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile not exists:(");
                    // With neither file on disk the download counts as not started, so polling
                    // continues and reports 1.
                    progress = 1;
                }
            }
        }
        return progress;
    }

    /**
     * osUpgradeDownloadComplete
     * stop Timer and notify the listener
     */
    private void osUpgradeDownloadComplete() {
        // The timer and task are cancelled and cleared, so the next query starts from a fresh
        // timer.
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
     * get Inside Upgrade Version
     */
    public String getInsideUpgradeVersion() {
        // Read from the last successful query; before any query it comes from the empty initial
        // result.
        String result = "";
        if (mInsideUpgradeResult != null) {
            result = StringUtils.safeString(mInsideUpgradeResult
                    .getInsideLastedVersion());
        }
        return result;
    }

    @Override
    public String getUpgradeVersion() {
        // Returns null; this manager reports its version only through getInsideUpgradeVersion.
        return null;
    }

    /**
     * get Upgrade Description
     *
     * @return Description
     */
    public String getUpgradeDesc() {
        String result = "";
        if (mInsideUpgradeResult != null) {
            result = StringUtils
                    .safeString(mInsideUpgradeResult.getDesc());
        }
        return result;
    }

    /**
     * get Inside Upgrade Status
     *
     * @return Inside Upgrade Status
     */
    private int getUpgradeStatus() {
        // Stays 0 if the proxy returns no result object or a non-zero return code. Only a return
        // code of 0 replaces the stored result used by the getters and by install.
        int upgradeStatus = 0;
        BesTVResult besTVResult = new BesTVResult();
        besTVResult = mUpgradeProxy.detectInsideVersion(mContext);
        UpgradeResult result = (UpgradeResult) besTVResult.getResultObj();
        if (result == null) {
            LogUtils.error("InsideUpgradeManager",
                    "getInsideUpgradeStatus is fail upgradeResult == null ");
        } else {
            if (besTVResult.getRetCode() == 0) {
                upgradeStatus = result.getUpgradeStatus();
                mInsideUpgradeResult = result;
            } else {
                LogUtils.error("InsideUpgradeManager",
                        "getInsideUpgradeStatus is fail retCode = "
                                + besTVResult.getRetCode());
            }
        }
        return upgradeStatus;
    }

    /**
     * install Upgrade Now
     * @param mode install mode
     */
    @Override
    public void installUpgradeNow(int mode) {
        if (mInsideUpgradeResult == null && mContext != null) {
            LogUtils.error("InsideUpgradeManager",
                    "InsideUpgradeManager --- installUpgradeNow mInsideUpgradeResult = "
                            + mInsideUpgradeResult + " & mContext = "
                            + mContext);
        } else {
            // The path comes from the last stored result; before a successful query it is whatever
            // the empty initial result holds.
            String upgradeFilePath = mInsideUpgradeResult.getLocalFile();
            LogUtils.debug("InsideUpgradeManager",
                    "InsideUpgradeManager --- installUpgradeNow " + " upgradeFilePath = " + upgradeFilePath);
            try {
                // The install request is an intent carrying the file path as the upgrade_file
                // extra, started through the internal service helper. Any exception here is only
                // logged.
                Intent intent = new Intent(
                        "bestv.ott.action.inside.upgrade.service.intf");
                intent.putExtra("upgrade_file",
                        upgradeFilePath);

                uiutils.startInternalService(mContext, intent);
            } catch (Exception e) {
                LogUtils.error("InsideUpgradeManager",
                        "InsideUpgradeManager --- installUpgradeNow can not startservices : bestv.ott.action.inside.upgrade.service.intf");
            }
        }
    }
}
