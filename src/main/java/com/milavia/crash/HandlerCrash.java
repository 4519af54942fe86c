/*
 * Installed once, through the singleton's init, as the process-wide default handler for uncaught
 * exceptions, keeping whichever handler was there before. On a crash, uncaughtException builds a
 * text report, logs it, writes it to a file named after Utils.currentTime() under the app files
 * directory, and prunes old files. Any failure along the way is logged and swallowed, so the
 * exception still goes to the previous handler. If there was no previous handler, the process is
 * killed.
 */
package com.milavia.crash;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Catches the exceptions that no thread handles, writes a crash report (time, app version, device,
 * thread and stack trace) to the app's "crash" folder and then hands the exception on to the
 * handler that was set before, so the system still ends the process as usual.
 */
public class HandlerCrash implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "HandlerCrash";
    private static final String CRASH_DIR = "crash";
    private static final String CRASH_FILE_PREFIX = "crash_";
    private static final String CRASH_FILE_SUFFIX = ".log";
    /**
     * Only the newest reports are kept.
     */
    private static final int MAX_CRASH_FILES = 10;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HandlerCrash sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mInited = false;

    private HandlerCrash() {
    }

    public static HandlerCrash getInstance() {
        if (sInstance == null) {
            synchronized (HandlerCrash.class) {
                if (sInstance == null) {
                    sInstance = new HandlerCrash();
                }
            }
        }
        return sInstance;
    }

    /**
     * Installs this handler once per process; later calls do nothing.
     */
    public synchronized void init(Context context) {
        // A null context leaves the handler uninstalled, so a later call that passes a context can
        // still install it.
        if (mInited || context == null) {
            return;
        }
        // Keeping the application context when there is one means an Activity passed in is not
        // retained for the life of the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // If the current default is already this instance, forwarding to it would recurse, so
        // there is nothing to forward to.
        if (mDefaultHandler == this) {
            mDefaultHandler = null;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        mInited = true;
        LogUtil.i(TAG, "init, crash dir=" + getCrashDir());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable means a failure while building or writing the report never skips the
        // hand-off below.
        try {
            String report = buildReport(thread, ex);
            LogUtil.e(TAG, report);
            saveReport(report);
        } catch (Throwable t) {
            LogUtil.e(TAG, "save crash report failed: " + t);
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the process is ended directly, and System.exit follows in
            // case killProcess returns.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private String buildReport(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(Utils.currentTime()).append('\n');
        // Package and version are only added after init has run with a context.
        if (mContext != null) {
            sb.append("package=").append(mContext.getPackageName()).append('\n');
            sb.append("version=").append(FunDevice.Dev.getAppVersionName(mContext)).append('\n');
        }
        sb.append("pid=").append(Process.myPid()).append('\n');
        sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("ip=").append(FunDevice.Network.getIPAddress()).append('\n');
        sb.append('\n');
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // A null exception leaves the stack trace section empty.
        if (ex != null) {
            ex.printStackTrace(pw);
        }
        pw.flush();
        sb.append(sw.toString());
        return sb.toString();
    }

    private String getCrashDir() {
        // An empty string means there is nowhere to write, and saveReport then skips the file.
        if (mContext == null) {
            return "";
        }
        String base = FunDevice.FileSystem.getDefaultAppFilesDir(mContext);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        return base + File.separator + CRASH_DIR;
    }

    private void saveReport(String report) throws Exception {
        String dirPath = getCrashDir();
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        // If the folder cannot be created, the report exists only in the log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, CRASH_FILE_PREFIX + Utils.currentTime() + CRASH_FILE_SUFFIX);
        // close runs in finally, so the stream is released even when write throws; the exception
        // still reaches uncaughtException.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(report.getBytes("UTF-8"));
            fos.flush();
        } finally {
            fos.close();
        }
        // Trimming runs after the write, so the new file counts toward the limit.
        trimOldReports(dir);
    }

    private void trimOldReports(File dir) {
        File[] files = dir.listFiles();
        // Example: with 12 files, the first 2 in name order are deleted, leaving 10.
        if (files == null || files.length <= MAX_CRASH_FILES) {
            return;
        }
        // File names carry yyyyMMddHHmmss, so name order is time order.
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        for (int i = 0; i < files.length - MAX_CRASH_FILES; i++) {
            // Files without the crash_ prefix are never deleted, but they do count toward the
            // total.
            if (files[i].getName().startsWith(CRASH_FILE_PREFIX)) {
                files[i].delete();
            }
        }
    }
}
