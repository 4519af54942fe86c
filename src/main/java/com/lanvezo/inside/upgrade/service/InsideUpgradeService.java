/*
 * Polls an upgrade server in the background, downloads a newer package, prompts the user to
 * install it through a system-alert dialog and reports each install step to QosManager. Everything
 * is driven by messages to mHandler: message 7 starts polling and message 0 repeats it. Each query
 * runs on its own worker thread, which may start a download whose completion posts message 1,
 * which in turn shows the dialog via message 11. mDownLoading, mToastFlag and mUpgradeResult are
 * shared between these paths to stop polls overlapping a download or a visible dialog. onCreate
 * must run first, because it initialises OttContext and reads the polling delay and period.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;

import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.IUpgradeListener;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.manager.SharedUpgradeData;
import com.lanvezo.inside.upgrade.manager.UpgradeResult;
import com.lanvezo.inside.upgrade.qos.ErrCodeDef;
import com.lanvezo.inside.upgrade.qos.QosManager;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.inside.upgrade.view.NotifyDialog;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.ui.utils.UIManager;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class InsideUpgradeService extends Service implements IUpgradeListener {
    private static String TAG = InsideUpgradeService.class.getSimpleName();

    /**
     * True from the moment a download is started or reported in progress until the downloaded
     * callback or a completed status clears it; while set, the periodic poll skips querying.
     */
    private boolean mDownLoading = false;
    /**
     * Last successful query result; the install, dialog and download-complete paths read its file
     * path and upgrade data, so they depend on it being set first.
     */
    private UpgradeResult mUpgradeResult = null;
    /**
     * Delay before the first query after an upgrade start command, read once in onCreate.
     */
    private long mPeriodDelay;
    /**
     * Interval between periodic poll messages, read once in onCreate.
     */
    private long mPeriod;
    /**
     * True while an upgrade dialog is showing; it blocks new polls and new dialogs, and the
     * dialog's cancel and dismiss listeners reset it.
     */
    private boolean mToastFlag = false;

    private final int COUNT_DOWN_MAX = 10;
    private final int ONE_SECOND = 1000;
    /**
     * Seconds elapsed in the force-mode countdown; the button label shows COUNT_DOWN_MAX minus
     * this value, never below 1.
     */
    private int mCountDownTimes = 0;

    /**
     * Created on the service's construction thread, so every case below runs on that thread and
     * may touch dialogs directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "handleMessage what = "+msg.what);
            switch (msg.what) {
            case 0: {
                // Polls only when nothing is downloading, the manager is not already upgrading and
                // no dialog is up; otherwise the tick is skipped but the schedule continues.
                if(!mDownLoading && !InsideUpgradeManager.getInstance().isInUpgrade() && !mToastFlag) {
                    queryUpgradePeriod();
                }
                // Re-arms itself every period whether or not a query ran, so polling lasts until
                // onDestroy clears the queue.
                mHandler.sendEmptyMessageDelayed(0, mPeriod);
                break;
            }
            case 1:
                doDownLoadComplete();
                break;
            case 2: // apk upgrade complete
                doShowResultDialog(getResources().getString(R.string.apk_upgrade_complete), null);
                break;
            case 3: {
                BesTVResult result = (BesTVResult) msg.obj;
                doShowError(result);
                break;
            }

            // First query after a start command; it ignores the guards of case 0 and restarts the
            // periodic timer from now.
            case 7: {
                queryUpgradePeriod();
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, mPeriod);
                break;
            }
            // Showing the dialog also pushes the next poll a full period away.
            case 11: {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, mPeriod);
                doShowDialog();
                break;
            }
            case 12:
                doNullUrl();
                break;
            // Fires when the force-mode countdown expires and installs without waiting for a
            // click.
            case 13:
                doInstall(mUpgradeResult.upgradePatchFile, mUpgradeResult.upgrade);
                break;

            // One countdown tick per second. For example, the tick with the count at 10 raises it
            // to 11 and schedules one more, which finds 11 above the maximum, resets the count and
            // stops.
            case 14: {
                if(mCountDownTimes <= COUNT_DOWN_MAX) {
                    mCountDownTimes ++;
                    updateCountDownDialog();
                    mHandler.sendEmptyMessageDelayed(14, ONE_SECOND);
                } else {
                    mCountDownTimes = 0;
                    mHandler.removeMessages(14);
                }
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Acts only where OemUtils.isJsyd() holds, handing the request to another app through a
     * broadcast that names this package; on other devices it does nothing.
     */
    private void doNullUrl() {
        if (OemUtils.isJsyd()) {
            LogUtils.debug(TAG, "doNullUrl TARGET_OEM_JSYD sendBroadcast");
            Intent downIntent = new Intent("com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL");
            downIntent.putExtra("packageName", "com.lanvezo.ott.baseservices");
            downIntent.putExtra("downloadUrl", "");
            sendBroadcast(downIntent);
        }
    }

    /**
     * Builds and shows the install prompt for mUpgradeResult, unless a dialog is already flagged
     * or a manual install was requested. Upgrade mode 1 gets a countdown button and auto-install;
     * other modes get a plain cancelable prompt.
     */
    private void doShowDialog() {

        if (!mToastFlag && !InsideUpgradeManager.getInstance().getManualInstall()) {
            if (mUpgradeResult == null) {
                return;
            }
            final Upgrade upgrade = mUpgradeResult.upgrade;
            String filePath = mUpgradeResult.upgradePatchFile;

            // Only a downloaded package with a higher versionCode than the installed one is
            // offered; otherwise a QoS log with code -3 is sent instead.
            if (ifValidApk(filePath)) {
                String title = "";
                // A title from UIManager takes priority; otherwise the app-name string plus the
                // inside version is used.
                if(StringUtils.isNotNull(UIManager.getInstance().getUpgradeTitle())) {
                    title = UIManager.getInstance().getUpgradeTitle();
                } else {
                    title = getResources().getString(R.string.app_name_upgrade) + upgrade.getInsideVersion();
                }

                String msg = upgrade.getDesc();

                NotifyDialog.Builder builder = new NotifyDialog.Builder(this);
                builder.setTitle(title);

                if (1 == mUpgradeResult.upgrade.getUpgradeMode()) {
                    builder.setMessage(msg);

                    builder.setPositiveButton(getCountDownMessage(),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // A manual click cancels the pending auto-install and countdown
                                // ticks, so the install runs only once.
                                mCountDownTimes = 0;
                                mHandler.removeMessages(13);
                                mHandler.removeMessages(14);
                                String filePath = mUpgradeResult.upgradePatchFile;
                                dialog.dismiss();
                                mToastFlag = false;
                                mShowDialog = null;
                                doInstall(filePath, upgrade);
                            }
                        }
                    });

                    // force mode: install automatically once the countdown has run out
                    mHandler.removeMessages(13);
                    mHandler.removeMessages(14);
                    mCountDownTimes = 0;
                    mHandler.sendEmptyMessageDelayed(13, COUNT_DOWN_MAX*ONE_SECOND+ONE_SECOND/2);
                    mHandler.sendEmptyMessageDelayed(14, ONE_SECOND);
                } else {

                    builder.setMessage(msg);

                    builder.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                String filePath = mUpgradeResult.upgradePatchFile;
                                dialog.dismiss();
                                mToastFlag = false;
                                mShowDialog = null;
                                doInstall(filePath, upgrade);
                            }
                        }
                    });
                }

                // Only one dialog is referenced at a time, so any earlier one is cancelled before
                // the replacement is created.
                if (mShowDialog != null) {
                    mShowDialog.cancel();
                    mShowDialog = null;
                    mToastFlag = false;
                }

                mShowDialog = builder.createUpgradeDialog();

                // A system-alert window type lets a dialog built from a Service context appear
                // without an activity.
                mShowDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                if (1 == mUpgradeResult.upgrade.getUpgradeMode()) {
                    // Force-mode dialogs cannot be backed out of, and the force state is saved so
                    // it can be reported or cleared by later queries.
                    mShowDialog.setCancelable(false);
                    SharedUpgradeData.setLastForceUpgradeState(InsideUpgradeService.this, mUpgradeResult.upgradeJsonFile);
                    LogUtils.debug(TAG, "doShowDialog:mHandler.postDelayed");
                } else {
                    mShowDialog.setCancelable(true);
                }

                mShowDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mToastFlag = false;
                        LogUtils.debug(TAG, "setOnCancelListener mToastFlag = false");
                    }
                });


                mShowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mToastFlag = false;
                    }
                });

                mShowDialog.show();
                // The flag is set only after show succeeds; the cancel and dismiss listeners above
                // reset it, letting a later poll prompt again.
                mToastFlag = true;
                LogUtils.debug(TAG, "doShowDialog mToastFlag = true");
            } else {
                QosManager.getInstance().sendApkInstallUpgradeLog(upgrade.getUpgradeMode(),
                        -3,
                        "",
                        InsideUpgradeManager.getInstance().getCurrentVersion(),
                        upgrade.getLastedVersion());
            }
        } else {
            LogUtils.debug(TAG, "doShowDialog mToastFlag :" + mToastFlag + " manual-" + InsideUpgradeManager.getInstance().getManualInstall());
        }
    }

    /**
     * The currently shown upgrade dialog, or null; the countdown updater and doInstall use it to
     * relabel or close the prompt.
     */
    private Dialog mShowDialog = null;

    private void updateCountDownDialog() {
        // Ticks that arrive after the dialog has closed are ignored, which covers the tick left
        // pending after an auto-install.
        if(mShowDialog != null && mToastFlag) {
            Button positiveButton = (Button) mShowDialog.findViewById(R.id.dialog_upgrade_button_ok);
            positiveButton.setText(getCountDownMessage());
        }
    }

    private String getCountDownMessage() {
        // Formats the remaining seconds into the countdown string; for example, after 3 ticks it
        // shows 7, and after 10 or 11 ticks it shows 1.
        return String.format(OttContext.getInstance().getContext().getString(R.string.upgrade_countdown), Math.max(COUNT_DOWN_MAX-mCountDownTimes, 1));
    }

    /**
     * Sends QoS logs in order: code 0 before the attempt, code -1 carrying the silent-install
     * message or the exception text, then code 1 whether or not the attempt failed. It then closes
     * the prompt and hands the file to asyncUpgradeBeans.
     */
    public void doInstall(String filePath, Upgrade upgrade) {
        String errMsg = null;

        try {
            QosManager.getInstance().sendApkInstallUpgradeLog(upgrade.getUpgradeMode(),
                    0,
                    "",
                    InsideUpgradeManager.getInstance().getCurrentVersion(),
                    upgrade.getLastedVersion());

            // Installs from mUpgradeResult rather than from the parameters, so mUpgradeResult must
            // be set when this is called.
            errMsg = InsideUpgradeManager.getInstance().tryInstallInSilent(mUpgradeResult.upgradePatchFile, mUpgradeResult.upgrade);
            QosManager.getInstance().sendApkInstallUpgradeLog(upgrade.getUpgradeMode(),
                    -1,
                    errMsg,
                    InsideUpgradeManager.getInstance().getCurrentVersion(),
                    upgrade.getLastedVersion());

        } catch (Exception e) {
            QosManager.getInstance().sendApkInstallUpgradeLog(upgrade.getUpgradeMode(),
                    -1,
                    e.getMessage(),
                    InsideUpgradeManager.getInstance().getCurrentVersion(),
                    upgrade.getLastedVersion());

        }

        QosManager.getInstance().sendApkInstallUpgradeLog(upgrade.getUpgradeMode(),
                1,
                "",
                InsideUpgradeManager.getInstance().getCurrentVersion(),
                upgrade.getLastedVersion());

        if (mShowDialog != null && mToastFlag) {
            mShowDialog.cancel();
            mToastFlag = false;
            mShowDialog = null;
            LogUtils.debug(TAG, " doInstall mToastFlag = false");
        }

        InsideUpgradeManager.getInstance().asyncUpgradeBeans(filePath, mUpgradeResult.upgrade);
    }


    // valid only if the downloaded apk has a higher versionCode than the installed package
    private boolean ifValidApk(String apkPath) {
        boolean result = false;
        PackageManager manager = OttContext.getInstance().getContext().getPackageManager();
        // Reads the archive's own manifest. An unreadable file gives null, and a missing installed
        // package leaves infoCurrent null; both return false. For example, installed 120 and
        // archive 121 returns true, while equal codes return false.
        PackageInfo infoNew = manager.getPackageArchiveInfo(apkPath, 0);
        PackageInfo infoCurrent = null;
        try {
            infoCurrent = manager.getPackageInfo(OttContext.getInstance().getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (infoNew != null && infoCurrent != null && infoCurrent.versionCode < infoNew.versionCode) {
            result = true;
        }
        return result;
    }

    /**
     * Runs on the handler thread after a download finishes. It stores the result's upgradeMode
     * under "insideUpgradeMode", then queues message 11 so the prompt is shown as a separate
     * handler step.
     */
    private void doDownLoadComplete() {
        InsideUpgradeManager.getInstance().clearUpgradeRes();

        uiutils.setPreferenceKeyIntValue(OttContext.getInstance().getContext(), "insideUpgradeMode", mUpgradeResult.upgradeMode);

        mHandler.sendEmptyMessage(11);
    }

    /**
     * Each call starts a new thread, so overlapping calls are prevented only by the guards in the
     * handler's case 0.
     */
    private void queryUpgradePeriod() {
        new Thread() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "queryUpgrade start!");

                BesTVResult result = new BesTVResult();

                try {
                    String upgradeAddr = OttContext.getInstance().getUserProfile().getUpgradeSrvAddress();
                    LogUtils.debug(TAG, "queryUpgrade upgradeAddr = "+upgradeAddr);

                    // Passes the server address with the arguments 0 and 10 * 1000; any throwable
                    // is recorded into the result instead.
                    result = InsideUpgradeManager.getInstance().queryBeansUpgradeVersion(
                        upgradeAddr, 0, 10 * 1000);
                } catch (Throwable e) {
                    e.printStackTrace();
                    result.setExceptionReturn(e);
                } finally {
                    // The finally block ensures a result is handled on every path, including
                    // failures, which carry the exception set above.
                    handleQueryUpgradeResult(result);
                }
            }
        }.start();
    }

    /**
     * Runs on the query worker thread. A non-zero return code only logs. On success it discards
     * stale force state, and then only if a force upgrade is allowed and the status is non-zero
     * does it branch on the status.
     */
    private void handleQueryUpgradeResult(BesTVResult result) {
        LogUtils.debug(TAG, "handleQueryUpgradeResult !!!");

        if (result.getRetCode() != 0) {
            LogUtils.debug(TAG, "handleQueryUpgradeResult result is not success , getResultCode() = " + result.getResultCode()
                    + ", getResultMsg() = " + result.getResultMsg());
        } else {
            UpgradeResult upgradeResult = (UpgradeResult) result.getResultObj();
            LogUtils.debug(TAG, "handleQueryUpgradeResult upgradeStatus = " + upgradeResult.upgradeStatus);

            InsideUpgradeManager.getInstance().deleteLastForceUpgradeStateWhenNecessary(upgradeResult.upgradeJsonFile);

            if(InsideUpgradeManager.getInstance().checkCanDoForceUpgrade(result) &&
                upgradeResult.upgradeStatus != 0) {

                // Status 8 posts message 12, status 5 treats the download as already complete,
                // status 2 records a download as running without starting one, and any other
                // status starts a download with this service as listener.
                if(8 == upgradeResult.upgradeStatus) {
                    mHandler.sendEmptyMessage(12);
                } else if(5 == upgradeResult.upgradeStatus) {
                    mUpgradeResult = upgradeResult;
                    mDownLoading = false;
                    mHandler.sendEmptyMessage(1);
                } else if(2 == upgradeResult.upgradeStatus) {
                    mDownLoading = true;
                    mUpgradeResult =  upgradeResult;
                } else {
                    Upgrade upgrade = upgradeResult.upgrade;

                    InsideUpgradeManager.getInstance().asyncDownLoadUpgradeFile(this,
                            upgradeResult.upgradePatchFile, upgrade,
                            30 * 1000);
                    mDownLoading = true;
                    mUpgradeResult =  upgradeResult;
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the shared context with the application context; every later
        // OttContext.getInstance() call here depends on it.
        OttContext.getInstance(this.getApplicationContext());
        InsideUpgradeManager.getInstance().regeditListener(this);
        InsideUpgradeManager.getInstance().regeditApkReceiver(this);
        mPeriodDelay = OttContext.getInstance().getUpgradeDelay();
        mPeriod = OttContext.getInstance().getUpgradePeriod();
        LogUtils.debug(TAG, "onCreate mPeriodDelay = "+mPeriodDelay+", mPeriod = "+mPeriod);

        InsideUpgradeManager.getInstance().reportForceUpgradeStatus();
    }

    @Override
    public void onDestroy() {
        // Dropping all pending messages stops polling, the countdown and the auto-install once the
        // service is gone.
        mHandler.removeCallbacksAndMessages(null);
        InsideUpgradeManager.getInstance().unregeditListener(this);
        InsideUpgradeManager.getInstance().unregeditApkReceiver(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // The upgrade action resets the upgrade directory and schedules the first query after
        // mPeriodDelay. Removing messages 7 and 0 first means repeated starts never stack parallel
        // poll loops.
        if (action.compareTo("bestv.ott.action.inside.upgrade.service.upgrade") == 0) {
            LogUtils.debug(TAG, "InsideUpgradeService onStartCommand !");

            String upgradePath = Constants.getInstance().getInsideUpgradePath();
            FileUtils.createDirIfNotExist(upgradePath);
            InsideUpgradeManager.getInstance().clearUpgradeDir(upgradePath, true, true);
            mHandler.removeMessages(7);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(7, mPeriodDelay);
        } else if(action.compareTo("bestv.ott.action.inside.upgrade.service.upgrade_force") == 0) {
            // Clearing the manual-install flag lets doShowDialog pass its guard when message 11
            // arrives.
            InsideUpgradeManager.getInstance().setManualInstall(false);
            mHandler.sendEmptyMessage(11);
        } else if((action.compareTo("bestv.ott.action.inside.upgrade.service.upgrade_check")) == 0) {
            // Re-prompts only when the stored result has upgradeMode 1. The flag is cleared here,
            // before the queued message runs on this thread, so the guard in doShowDialog lets it
            // through.
            if (mUpgradeResult != null && mUpgradeResult.upgradeMode == 1) {
                mHandler.sendEmptyMessage(11);
                mToastFlag = false;
            }
        }
        // The system will not restart the service after it is killed; a new start command is
        // needed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onUpgradeError(int errCode, BesTVResult result) {
        // Listener callbacks may come from other threads, so the error is carried to the handler
        // as the message object.
        Message msg = mHandler.obtainMessage(3, result);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUpgradeDownloaded(BesTVResult result) {
        // Acts only when this service started or recorded the download, so a stray or repeated
        // callback does not show the prompt twice.
        if (mDownLoading) {
            mDownLoading = false;
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onUpgradeApkUpdate(int count, int total) {

    }

    @Override
    public void onUpgradeApkComplete(int total) {
        // Posts message 2, which shows the upgrade-complete result dialog.
        mHandler.sendEmptyMessage(2);
    }


    /**
     * Shows a one-button system-alert dialog built from the shared context; the button only
     * dismisses it.
     */
    private void doShowResultDialog(String msg, String msg1) {
        LogUtils.debug(TAG, "doShowDialog --------- msg = " + msg);
        Context context = OttContext.getInstance().getContext();

        String title = context.getResources().getString(R.string.upgrade_result);
        String yes = context.getResources().getString(R.string.upgrade);

        NotifyDialog.Builder builder = new NotifyDialog.Builder(context);
        builder.setTitle(title).setMessage(msg).setMessage1(msg1)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.createMessage();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    private void doShowError(BesTVResult result) {
        LogUtils.debug(TAG, "doShowError result = " + result);
        Context context = OttContext.getInstance().getContext();
        String strTitle = context.getResources().getString(R.string.upgrade_error_title);

        String strError = null;
        String strErrorDetail = null;

        // A null result falls back to the not-upgraded error code, and the detail line is the
        // error title followed by the code.
        if(result != null) {
            strError = result.getResultMsg();
            strErrorDetail = strTitle + String.valueOf(result.getResultCode());
        } else {
            strError = ErrCodeDef.getErrMsg(ErrCodeDef.ERRCODE_UPGRADE_NOT_UPGRADED);
            strErrorDetail = strTitle + ErrCodeDef.formatErrCode(ErrCodeDef.ERRCODE_UPGRADE_NOT_UPGRADED);
        }
        doShowResultDialog(strError, strErrorDetail);
    }
}
