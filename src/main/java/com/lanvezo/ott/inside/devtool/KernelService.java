/*
 * Android service that captures the kernel log into a timestamped file. onStart builds the path
 * under a save directory and runs startLog on a new thread. startLog raises the printk level,
 * writes dmesg output into the file and posts a result message. The Handler shows a toast and
 * stops the service on success. mRunning blocks overlapping captures until startLog finishes, and
 * onDestroy kills any spawned process.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 内核日志捕获服务类
 *
 */
public class KernelService extends Service {
    private static final String LOG_DEFAULT_PATH = StorageUtils.getExternalSDCardDirectory();
    private boolean mRunning = false;
    private Process mProcess = null;
    private String mSavePath = null;
    /**
     * Bound to the looper of the thread that constructs the service, so toasts and stopSelf run
     * there even though startLog posts from a worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 日志保存成功
                case 4096:
                    Toast.makeText(getApplicationContext(), getString(R.string.devtool_coyp_success), Toast.LENGTH_SHORT)
                            .show();
                    stopSelf();
                    break;
                // 日志保存失败
                case 4097:
                    Toast.makeText(getApplicationContext(), getString(R.string.devtool_coyp_fail), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("LogcatService", "enter onCreate : process id = " + android.os.Process.myPid(), new Object[0]);
        LogUtils.debug("LogcatService", "leave onCreate.", new Object[0]);
    }

    @Override
    public void onStart(Intent intent, int startId) {

        LogUtils.debug("LogcatService", "onStart, running = " + mRunning, new Object[0]);
        if (mRunning) {
            // 正在运行，跳过本次采集
            return;
        }

        // A null intent or a missing extra both fall back to the default storage path.
        mSavePath = intent != null ? intent.getStringExtra("save_path") : null;
        if (mSavePath == null) {
            mSavePath = LOG_DEFAULT_PATH;
        }
        SimpleDateFormat formator = new SimpleDateFormat("yyyyMMddHHmmss");
        // For save_path "/data/x" this gives /data/x/BesTV/kernel/ followed by a 14-digit
        // timestamp and ".log".
        mSavePath = mSavePath + "/" + "BesTV" + "/" + "kernel" + "/"
                + formator.format(new Date()) + ".log";
        // Set before the worker starts, so a second onStart arriving meanwhile returns early;
        // startLog clears it in its finally block.
        mRunning = true;
        if (mProcess == null) {
            File file = new File(mSavePath);
            if (file.exists()) {
                file.delete();
            }
        }

        FileUtils.createDirIfNotExist(mSavePath);

        new Thread(new Runnable() {
            @Override
            public void run() {
                startLog(mSavePath);
            }
        }).start();

        LogUtils.debug("LogcatService", "leave onStart", new Object[0]);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("LogcatService", "onDestroy", new Object[0]);
        if (mProcess != null) {

            mProcess.destroy();
            mProcess = null;

        }
    }

    /*
     * 记录kernel日志到指定文件，path为该文件的路径
     */
    public void startLog(String path) {
        PrintStream out = null;
        LogUtils.debug("LogcatService", "start log : " + path, new Object[0]);
        try {
            setLevel();
            out = new PrintStream(new FileOutputStream(path));
            // Redirects standard output for the whole process to the log file, so the dmesg text
            // printed next lands in it.
            System.setOut(out);
            String buffer = CommandUtils.doExec("dmesg");
            System.out.println(buffer);
            mHandler.sendEmptyMessage(4096);
        } catch (IOException ex) {
            ex.printStackTrace();
            mHandler.sendEmptyMessage(4097);
        } finally {
            if (out != null) {
                out.close();
            }
            mRunning = false;
        }
    }

    private void setLevel() {
        // The command runs only while mProcess is null, and its handle is kept so onDestroy can
        // destroy it.
        ArrayList<String> commandLine = new ArrayList<String>();

        commandLine.add("echo");

        commandLine.add("7");
        commandLine.add(">");
        commandLine.add("/proc/sys/kernel/printk");

        try {
            if (mProcess == null) {
                mProcess = Runtime.getRuntime()
                        .exec(commandLine.toArray(new String[commandLine.size()]));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
