/*
 * Runs the logcat child process for the diagnosis tool and decides in onStartCommand between three
 * paths: finish (stop and broadcast the upload trigger), record (start a new continuous capture),
 * or dump (snapshot the buffer on a worker thread, then start LogUploadService and stop).
 * mLogcatProcess is the one piece of shared state; the synchronized startRecord and stopRecord
 * read and write it. All files go to DiagnosisApp's log directory and are named
 * logcat-<kind>-<yyyyMMddHHmmss>.log.
 */
package com.lanvezo.ott.diagnosistool.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.diagnosistool.DiagnosisApp;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records the system log (logcat) into the diagnosis log directory.
 * <ul>
 * <li>Action bestv.ott.action.LogRecordService (or the class itself) with "isRecordNewLog" true or
 * absent: starts recording until the finish action comes; "TYPE_KEY" is the record type, kept in
 * the file name.</li>
 * <li>The same with "isRecordNewLog" false: dumps the log gathered so far, then hands over to
 * LogUploadService with the "EXTRA_PARAM" bean and stops.</li>
 * <li>Action bestv.ott.action.LogRecordFinishService: stops recording and broadcasts
 * com.lanvezo.ott.diagosistool.receiver.upload, which opens the upload screen.</li>
 * </ul>
 */
public class LogRecordService extends Service {
    private static final String TAG = "LogRecordService";

    public static final String ACTION_RECORD = "bestv.ott.action.LogRecordService";
    public static final String ACTION_FINISH = "bestv.ott.action.LogRecordFinishService";
    /**
     * Receivers match on this exact string, spelling included.
     */
    public static final String ACTION_UPLOAD = "com.lanvezo.ott.diagosistool.receiver.upload";
    public static final String EXTRA_TYPE = "TYPE_KEY";
    public static final String EXTRA_RECORD_NEW_LOG = "isRecordNewLog";
    public static final String EXTRA_PARAM = "EXTRA_PARAM";

    /**
     * Marks the files this service writes; clearOldLogcatFiles deletes only names with this
     * prefix.
     */
    private static final String LOGCAT_PREFIX = "logcat-";

    /**
     * Non-null exactly while a continuous logcat capture started by this service is running.
     */
    private Process mLogcatProcess = null;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");
        // DiagnosisApp must be set up before getLogDir asks it for the log path.
        DiagnosisApp.getInstance().init(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        LogUtils.debug(TAG, "onStartCommand action = " + action);

        if (ACTION_FINISH.equals(action)) {
            stopRecord();
            Intent upload = new Intent(ACTION_UPLOAD);
            // Limits the broadcast to receivers in this app's own package.
            upload.setPackage(getPackageName());
            sendBroadcast(upload);
            // START_NOT_STICKY: if the system kills the service, it is not restarted, and an
            // interrupted recording is not resumed.
            return START_NOT_STICKY;
        }

        // A missing extra, or a null intent, means record; only an explicit false leads to the
        // dump path.
        boolean recordNewLog = intent == null || intent.getBooleanExtra(EXTRA_RECORD_NEW_LOG, true);
        if (recordNewLog) {
            int type = intent != null ? intent.getIntExtra(EXTRA_TYPE, 0) : 0;
            startRecord(type);
            return START_NOT_STICKY;
        }

        // Read on the calling thread before the worker starts, so the worker does not touch the
        // intent.
        final Serializable param = intent.getSerializableExtra(EXTRA_PARAM);
        // A separate thread, because dumpLog blocks in waitFor until logcat exits.
        new Thread("LogRecordDump") {
            @Override
            public void run() {
                dumpLog();
                // Started only after the dump has finished, so the file is complete when the
                // upload service runs.
                Intent upload = new Intent(LogRecordService.this, LogUploadService.class);
                if (param != null) {
                    upload.putExtra(EXTRA_PARAM, param);
                }
                startService(upload);
                // stopSelf leads to onDestroy, which also ends any continuous capture still
                // running.
                stopSelf();
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        // Stops the logcat child so that it does not outlive the service.
        stopRecord();
        super.onDestroy();
    }

    private File getLogDir() {
        File dir = new File(DiagnosisApp.getInstance().getLogDirPath(this));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private String newLogFile(String kind) {
        // Resolution is one second: type 3 at 08:30:00 on 2024-01-01 gives
        // logcat-3-20240101083000.log, and a second file of the same kind in that same second gets
        // the same name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return new File(getLogDir(), LOGCAT_PREFIX + kind + "-" + time + ".log").getPath();
    }

    /**
     * Removes the logcat files of earlier recordings, so an upload carries one session.
     */
    private void clearOldLogcatFiles() {
        File[] files = getLogDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(LOGCAT_PREFIX)) {
                    file.delete();
                }
            }
        }
    }

    private synchronized void startRecord(int type) {
        // A second start while a capture is running is ignored, so the first file and its type are
        // kept.
        if (mLogcatProcess != null) {
            LogUtils.debug(TAG, "already recording");
            return;
        }
        // Clearing runs before the new path is made, so the new file survives. Earlier dump files
        // carry the prefix too, so they are removed here as well.
        clearOldLogcatFiles();
        String path = newLogFile(String.valueOf(type));
        try {
            // Without -d, logcat keeps writing to the file until destroy; "-v time" adds a
            // timestamp to each line.
            mLogcatProcess = Runtime.getRuntime().exec(
                    new String[] {"logcat", "-v", "time", "-f", path});
            LogUtils.debug(TAG, "recording to " + path);
        } catch (Exception e) {
            LogUtils.error(TAG, "start logcat failed: " + e);
            // Left null so that a later start request can try again.
            mLogcatProcess = null;
        }
    }

    private synchronized void stopRecord() {
        if (mLogcatProcess != null) {
            // Killing the child ends the capture; whatever was already written stays in the file.
            mLogcatProcess.destroy();
            mLogcatProcess = null;
            LogUtils.debug(TAG, "recording stopped");
        }
    }

    /**
     * Writes the log buffer as it is now (logcat -d) and waits for it.
     */
    private void dumpLog() {
        // Dumping does not clear older files, so the directory can hold an earlier capture next to
        // this snapshot.
        String path = newLogFile("dump");
        try {
            Process process = Runtime.getRuntime().exec(
                    new String[] {"logcat", "-d", "-v", "time", "-f", path});
            // With -d, logcat writes the current buffer and exits, so this wait ends once the file
            // is written.
            process.waitFor();
            LogUtils.debug(TAG, "log dumped to " + path);
        } catch (Exception e) {
            // A failed dump is only logged; the upload service is still started afterwards.
            LogUtils.error(TAG, "dump logcat failed: " + e);
        }
    }
}
