/*
 * Android service that asks the user to download and install one APK described by intent extras,
 * using a system-alert dialog, then runs the download, the progress display and the install.
 * onStartCommand registers this object as upgrade listener and APK receiver, clears state, reads
 * the extras and posts MSG_SHOW_DOWNLOAD_DIALOG. All dialog work runs on mHandler, while the
 * InsideUpgradeManager callbacks and the progress-polling thread only post messages to it.
 * mApkInstallStatus records the dialog's current stage. It lets the one positive button mean start
 * download, install, close, or close and clean up.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lanvezo.inside.upgrade.R;
import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.DownloadManager;
import com.lanvezo.inside.upgrade.manager.DownloadResult;
import com.lanvezo.inside.upgrade.manager.IUpgradeListener;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.inside.upgrade.view.NotifyDialog;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;

public class ApkDownloadInstallService extends Service implements IUpgradeListener {

    private static String TAG = "ApkDownloadInstallService";

    /**
     * Download details copied from intent extras by extractIntentInfo; resetAllValues puts them
     * back to empty on every start.
     */
    private String mApkDownLoadUrl = "";
    private String mApkDownLoadMd5 = "";
    private String mApkAppName = "";
    private String mApkAppDesc = "";
    private String mApkVersionName = "";
    private String mApkVersionCode = "";
    private String mApkPackageName = "";
    /**
     * Expected size in bytes, taken from the downloadSize extra and used as the divisor for the
     * progress percentage.
     */
    private int mApkDownLoadSize = 0;
    private InsideUpgradeManager mInsideUpgradeManager;
    /**
     * APK location: first the target path chosen by DownloadManager, later replaced by descFile
     * from the download result.
     */
    private String mApkFilePath = "";
    private String mApkFileName = "";
    /**
     * Built when the user confirms the download, then passed to both the download call and the
     * install call.
     */
    private Upgrade mUpgradeInfo = null;

    /**
     * Message codes for mHandler; some of them also serve as mApkInstallStatus values, which
     * onPositiveBtnClick compares against.
     */
    private final int MSG_SHOW_DOWNLOAD_DIALOG = 0;
    private final int MSG_SHOW_DOWNLOAD_APK = 1;
    private final int MSG_SHOW_DOWNLOAD_FAIL = 2;
    private final int MSG_SHOW_DOWNLOAD_APK_COMPLETE = 3;
    private final int MSG_SHOW_INSTALL_DIALOG = 4;
    private final int MSG_SHOW_INSTALL_APK = 5;
    private final int MSG_SHOW_INSTALL_APK_FAIL = 6;
    private final int MSG_SHOW_INSTALL_APK_FINISH = 7;
    private final int MSG_UPDATE_DOWNLOAD_PROGRESS = 8;
    private final int MSG_HIDE_DIALOG = 9;

    private final String UPGRADE_FILE_PATH = "/data/data/com.lanvezo.inside.upgrade/files/upgrade/";
    /**
     * -1 means no stage yet; handleMessage sets it to the code of the stage being shown.
     */
    private int mApkInstallStatus = -1;
    /**
     * Written by onUpgradeDownloaded and read by the polling thread as its loop condition.
     */
    private boolean mDownloadFinished = false;

    private NotifyDialog.Builder mDialogBuilder = null;
    private NotifyDialog mApkDialog = null;
    /**
     * Built with the no-argument constructor while the service object is being created on the main
     * thread, so it binds to the main looper and every dialog update below runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "handleMessage what = " + msg.what);

            switch (msg.what) {
            case MSG_SHOW_DOWNLOAD_DIALOG:
                mApkInstallStatus = MSG_SHOW_DOWNLOAD_DIALOG;
                createAndShowDownLoadDialog();
                break;

            case MSG_SHOW_DOWNLOAD_APK_COMPLETE:
                doDownLoadComplete();
                break;

            case MSG_SHOW_INSTALL_DIALOG:
                mApkInstallStatus = MSG_SHOW_INSTALL_DIALOG;

                // Installation starts as soon as this stage is entered, without waiting for a
                // button press.
                mInsideUpgradeManager.asyncUpgradeBeans(mApkFilePath, mUpgradeInfo);
                break;

            case MSG_SHOW_DOWNLOAD_FAIL:
                mApkInstallStatus = MSG_SHOW_DOWNLOAD_FAIL;
                doDisplayDownloadFail();
                break;

            case MSG_SHOW_INSTALL_APK_FINISH:
                updateDialogToInstallFinish();
                break;

            case MSG_UPDATE_DOWNLOAD_PROGRESS:
                updateDlgProgress(msg.arg1);
                break;

            case MSG_HIDE_DIALOG:
                hideDialog();
                break;
            default:
                break;
            }
        }

    };

    private void hideDialog() {
        if (null != mApkDialog) {
            mApkDialog.dismiss();
        }
    }

    /**
     * Turns the progress dialog into an error notice by hiding the progress bar, showing the
     * download error string and bringing back the positive button. The next click then takes the
     * MSG_SHOW_DOWNLOAD_FAIL branch.
     */
    private void doDisplayDownloadFail() {
        LogUtils.debug(TAG, "doDisplayDownloadFail");
        mDialogBuilder.hideDownLoadProgress(mApkDialog);
        mDialogBuilder.changeApkInstallDialogContent(mApkDialog, null, getResources().getString(
                R.string.error_download_apk));
        mDialogBuilder.displayPositiveBtn(mApkDialog);
    }

    /**
     * Both messages go onto the same queue, so the install stage starts first and the dialog is
     * dismissed about one second later.
     */
    private void doDownLoadComplete() {

        mInsideUpgradeManager.clearUpgradeRes();
        mHandler.sendEmptyMessage(MSG_SHOW_INSTALL_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_DIALOG, 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager must exist before resetAllValues runs, because that method calls
        // clearUpgradeDir on it.
        mInsideUpgradeManager = new InsideUpgradeManager();
        OttContext.getInstance(this.getApplicationContext());
        resetAllValues();
    }

    /**
     * Undoes both registrations made in onStartCommand; the dialog's Back key handler calls it.
     */
    private void unRegisterListener() {
        mInsideUpgradeManager.unregeditApkReceiver(this);
        mInsideUpgradeManager.unregeditListener(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Registration and the full state reset happen on every start, including a start whose
        // intent carries no download url.
        mInsideUpgradeManager.regeditListener(this);
        mInsideUpgradeManager.regeditApkReceiver(this);
        resetAllValues();
        extractIntentInfo(intent);

        LogUtils.debug(TAG, "onStartCommand mApkDownLoadUrl = " + mApkDownLoadUrl);

        // With no url, no builder is created and no dialog is shown, but the listeners stay
        // registered.
        if (mApkDownLoadUrl == null || mApkDownLoadUrl.equals("")) {

            LogUtils.error(TAG, "onStartCommand error, apk download url is null!!!");
        } else {
            createDialogBuilder();
            mHandler.sendEmptyMessage(MSG_SHOW_DOWNLOAD_DIALOG);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns true whenever the intent has extras, even when reading them throws; onStartCommand
     * ignores the return value. A missing extra makes getString return null, which is why the url
     * check also tests for null.
     */
    private boolean extractIntentInfo(Intent intent) {
        boolean extractResult = false;
        do {
            try {
                Bundle bundle = intent.getExtras();
                if (null == bundle) {
                    break;
                }
                mApkDownLoadUrl = bundle.getString("downloadUrl");
                mApkDownLoadMd5 = bundle.getString("downloadMD5");
                mApkAppName = bundle.getString("appName");
                mApkAppDesc = bundle.getString("versionDesc");
                mApkPackageName = bundle.getString("packageName");
                LogUtils.debug(TAG, "extractIntentInfo downloadSize = " + bundle.getString("downloadSize"));
                // Parsed before versionCode and versionName, so a missing or non-numeric
                // downloadSize throws here and leaves the size at 0 and both version fields empty.
                mApkDownLoadSize = Integer.parseInt(bundle.getString("downloadSize"));
                mApkVersionCode = bundle.getString("versionCode");
                mApkVersionName = bundle.getString("versionName");

                LogUtils.debug(TAG, "extractIntentInfo mApkDownLoadSize = " + mApkDownLoadSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            extractResult = true;
        } while (false);

        return extractResult;
    }

    /**
     * Maps the extras onto an Upgrade: versionName becomes SoftCode, versionCode becomes
     * LastedVersion and packageName becomes SoftName; appName is not copied.
     */
    private Upgrade buildUpgradeInfo() {
        Upgrade info = new Upgrade();
        info.setDesc(mApkAppDesc);
        info.setFileHash(mApkDownLoadMd5);
        info.setFileURL(mApkDownLoadUrl);
        info.setSoftCode(mApkVersionName);
        info.setSoftName(mApkPackageName);
        info.setSoftSize(mApkDownLoadSize);
        info.setLastedVersion(mApkVersionCode);
        return info;
    }

    /**
     * Besides clearing the fields, it asks the manager to clear the app-store APK directory with
     * both flags true. mInsideUpgradeManager must already be set when this is called.
     */
    private void resetAllValues() {
        mApkDownLoadUrl = "";
        mApkDownLoadMd5 = "";
        mApkAppName = "";
        mApkAppDesc = "";
        mApkVersionName = "";
        mApkVersionCode = "";
        mApkPackageName = "";
        mApkDownLoadSize = 0;
        mApkFilePath = "";
        mApkFileName = "";
        mUpgradeInfo = null;
        mApkInstallStatus = -1;
        mDownloadFinished = false;
        mDialogBuilder = null;
        mApkDialog = null;

        mInsideUpgradeManager.clearUpgradeDir(Constants.getInstance().getAppStoreApkPath(), true, true);
    }

    /**
     * For progress 42 the text is "42% " followed by the alert_down_progress string, and the bar
     * is set to 42.
     */
    private void updateDlgProgress(int progress) {
        String progressInfo = progress + "% " + getResources().getString(R.string.alert_down_progress);

        mDialogBuilder.updateProgressInfo(mApkDialog, progressInfo, progress);
    }

    /**
     * Polls on a background thread once a second and posts a percentage built from the size of
     * mApkFilePath plus ".temp". It stops after onUpgradeDownloaded sets mDownloadFinished, and
     * nothing is posted while the temp file does not exist.
     */
    private void updateDownloadProgress() {
        new Thread() {
            public void run() {
                try {
                    int size = 0;

                    LogUtils.debug(TAG, "updateDownloadProgress,run------------------");

                    // 每秒根据临时文件大小刷新下载进度，直到下载完成
                    while (!mDownloadFinished) {
                        File tempFile = new File(mApkFilePath + ".temp");
                        if (tempFile.exists()) {
                            FileInputStream fileInputStream = new FileInputStream(tempFile);
                            try {
                                // For a freshly opened FileInputStream, available gives the bytes
                                // left to read, which here is the temp file's current length.
                                size = fileInputStream.available();
                            } finally {
                                fileInputStream.close();
                            }

                            Message message = Message.obtain();
                            message.what = MSG_UPDATE_DOWNLOAD_PROGRESS;
                            // Both sizes are cut to whole KB before dividing, and multiplying by
                            // 100 first keeps the result from truncating to 0. For example,
                            // 2,560,000 of 5,120,000 bytes gives 2500 * 100 / 5000 = 50.
                            message.arg1 = (size / 1024) * 100 / (mApkDownLoadSize / 1024);

                            mHandler.sendMessage(message);
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();

    }

    private void createDialogBuilder() {
        mDialogBuilder = new NotifyDialog.Builder(this);
    }

    private void createAndShowDownLoadDialog() {
        // The app name is inserted into the detect_upgrade_apk format string, and the version
        // description becomes the message.
        String title = String.format(getResources().getString(R.string.detect_upgrade_apk), mApkAppName);
        String msg = mApkAppDesc;

        mDialogBuilder.setTitle(title).setMessage(msg)
                .setKeyListenter(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        LogUtils.debug(TAG, "dialog onKey, keyCode=" + keyCode);
                        // Back unregisters the listeners but returns false, so the dialog still
                        // handles the key itself.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            LogUtils.debug(TAG, "dialog KEYCODE_BACK, ACTION_DOWN");
                            unRegisterListener();
                        }
                        return false;
                    }
                }).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            LogUtils.debug(TAG, "dialog onClick");
                            onPositiveBtnClick();
                        }
                    }
                });

        mApkDialog = mDialogBuilder.createApkInstallDialog();
        // TYPE_SYSTEM_ALERT lets a service, which has no activity window, put the dialog on
        // screen; this window type requires the system alert window permission.
        mApkDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mApkDialog.show();
    }

    /**
     * Chooses what the single positive button does from mApkInstallStatus; any other status makes
     * the click do nothing.
     */
    private void onPositiveBtnClick() {
        if (mApkInstallStatus == MSG_SHOW_DOWNLOAD_DIALOG) {
            updateDialogToDownloading();
            // 开始下载
            mUpgradeInfo = buildUpgradeInfo();

            // The path is fixed before the download starts, because the polling thread builds its
            // temp file name from it.
            mApkFilePath = DownloadManager.getInstance().getAppStoreApkFile(mUpgradeInfo);

            LogUtils.debug(TAG, "onPositiveBtnClick,mApkFilePath=" + mApkFilePath);
            mInsideUpgradeManager.asyncDownLoadUpgradeFile(this, mApkFilePath, mUpgradeInfo, 5000);

            // Started after mApkFilePath is set, so the thread polls the right temp file.
            updateDownloadProgress();
        } else if (mApkInstallStatus == MSG_SHOW_INSTALL_DIALOG) {

            // In the install stage, the button repeats the install request and closes the dialog.
            mInsideUpgradeManager.asyncUpgradeBeans(mApkFilePath, mUpgradeInfo);
            mApkDialog.dismiss();
        } else if (mApkInstallStatus == MSG_SHOW_INSTALL_APK_FINISH) {
            mApkDialog.dismiss();
        } else if (mApkInstallStatus == MSG_SHOW_DOWNLOAD_FAIL) {
            // After a failed download, the button closes the dialog and asks the manager to clear
            // the upgrade resources.
            mApkDialog.dismiss();
            mInsideUpgradeManager.clearUpgradeRes();
        }
    }

    // 安装app完成
    private void updateDialogToInstallFinish() {
        LogUtils.debug(TAG, "updateDialogToInstall");
        mDialogBuilder.changeApkInstallDialogContent(mApkDialog, "安装完成", "apk安装完成！");
        mDialogBuilder.displayPositiveBtn(mApkDialog);
    }

    private void updateDialogToDownloading() {
        LogUtils.debug(TAG, "updateDialogToInstall");
        mDialogBuilder.hidePositiveBtn(mApkDialog);
    }

    @Override
    public void onUpgradeError(int errCode, BesTVResult param) {
        LogUtils.debug(TAG, "lmj,onUpgradeError--------------errCode=" + errCode);
        // Only posts a message, so the dialog change happens on the handler's thread. The error
        // code is only logged, and param rides along as msg.obj, which handleMessage does not
        // read.
        Message msg = mHandler.obtainMessage(MSG_SHOW_DOWNLOAD_FAIL, param);

        mHandler.sendMessage(msg);
    }

    @Override
    public void onUpgradeApkUpdate(int installedCount, int total) {
    }

    @Override
    public void onUpgradeApkComplete(int total) {
        // Moves the dialog to the finished state through the handler rather than touching it from
        // the callback.
        mHandler.sendEmptyMessage(MSG_SHOW_INSTALL_APK_FINISH);
    }

    @Override
    public void onUpgradeDownloaded(BesTVResult param) {
        // Expects the result object to be a DownloadResult; its descFile replaces the planned path
        // so the install uses the file actually written.
        DownloadResult downloadResult = (DownloadResult) param.getResultObj();
        mApkFilePath = downloadResult.descFile;
        // 退出下载进度更新的线程
        mDownloadFinished = true;
        // 发送下载完成的消息给UI线程
        mHandler.sendEmptyMessage(MSG_SHOW_DOWNLOAD_APK_COMPLETE);
    }

}
