/*
 * Zips the app's log directory and uploads the archive, showing a toast with the outcome. onCreate
 * caches the application context and initialises the app singleton that supplies the log directory
 * and zip paths. Each start command rebuilds the zip, deleting any old one first. Only if zipping
 * succeeds does it start an asynchronous upload, with optional extra parameters taken from the
 * intent. The result is handled on the main thread: success shows a toast and blanks the
 * "diagnosis_log" preference, while a failure or an error shows a failure toast, and both paths
 * then stop the service.
 */
package com.lanvezo.ott.diagnosistool.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ExtendUploadParamBean;
import com.lanvezo.ott.diagnosistool.DiagnosisApp;
import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.http.LogUploader;
import com.lanvezo.ott.diagnosistool.utils.SharedPrefsUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.IntentLogUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class LogUploadService extends Service{

    /**
     * Application context assigned in onCreate; the toasts and path lookups depend on it being set
     * first.
     */
    Context ctx = null;
    @Override
    public void onCreate() {
        super.onCreate();
        ctx=getApplicationContext();
        LogUtils.debug(TAG, "LogUploadService onCreate", new Object[0]);
        LogUtils.debug("LogUploadService onCreate...");

        // Must run before the log paths are looked up in onStartCommand.
        DiagnosisApp.getInstance().init(getApplication());
    }

    private static final String TAG = "LogUploadService";

    @Override
    public IBinder onBind(Intent intent) {
        // The service only supports being started, so binding clients get an exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void uploadSuccess() {
        Toast.makeText(ctx, R.string.upload_success, Toast.LENGTH_LONG).show();
        // The stored log preference is blanked only after the server reports success.
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "diagnosis_log", "");

        stopSelf();
    }

    private void uploadFail() {
        LogUtils.debug(TAG, " uploadLogToServer onFailure", new Object[0]);
        Toast.makeText(ctx, R.string.upload_fail, Toast.LENGTH_LONG).show();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentLogUtils.dump("LogUploadService", intent);
        LogUtils.debug(TAG, "LogUploadService onStartCommand", new Object[0]);

        // zipFile returns false only when an IOException was caught; in that case no upload
        // starts.
        if (zipFile()) {
            // the intent is null when the system restarts the service
            Serializable extra = intent != null ? intent.getSerializableExtra("EXTRA_PARAM") : null;
            ExtendUploadParamBean param =  null;
            // param stays null if the extra is missing or of another type, and the upload is still
            // attempted.
            if (extra instanceof ExtendUploadParamBean) {
                param = (ExtendUploadParamBean) extra;
            }

            // The source label is fixed at "fromErrDialog" whatever the intent carries.
            boolean result = uploadLogToServer(ctx, "fromErrDialog", param );
            LogUtils.debug(TAG, "uploadLogToServer" + result, new Object[0]);
        }

        // Returns Service's default start mode, under which the system may restart the service
        // with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("CheckResult")
    private boolean uploadLogToServer(Context ctx,String from,ExtendUploadParamBean parameters) {


        LogUtils.debug(TAG, " uploadLogToServer ", new Object[0]);
        // This reports only whether the request was created and subscribed without throwing; the
        // upload's outcome arrives later in the callbacks.
        boolean result = true;
        try {
            LogUtils.debug("startuploadLogToServer.");
            // Results are observed on the main thread because the handlers show toasts and call
            // stopSelf.
            LogUploader.getInstance().request(DiagnosisApp.getInstance().getLogZipPath(ctx), from ,parameters ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult besTVResult) throws Exception {
                    // A response the server marks as unsuccessful takes the same path as a
                    // transport error.
                    if (besTVResult.isSuccessed()) {
                        uploadSuccess();
                    } else {
                        uploadFail();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors in the request stream also end with the failure toast and stopSelf.
                    uploadFail();
                }
            });
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    private boolean zipFile() {
        boolean result = true;
        LogUtils.debug(TAG, " zipFile begin ", new Object[0]);
        try {
            File logDirFile = new File(DiagnosisApp.getInstance().getLogDirPath(ctx));
            File logZipFile = new File(DiagnosisApp.getInstance().getLogZipPath(ctx));
            // Removes a stale archive before a new one is built from the current log files.
            if (logZipFile.exists()) {
                logZipFile.delete();
            }
            // listFiles returns null if the directory is missing or isn't a directory.
            File[] logFiles = logDirFile.listFiles();
            FileUtils.zipFiles( logFiles, logZipFile);
        } catch (IOException e) {
            LogUtils.debug(TAG, "zip error ", new Object[0]);
            result = false;
            e.printStackTrace();
        }

        LogUtils.debug(TAG, " zipFile finish ", new Object[0]);
        return result;
    }

}
