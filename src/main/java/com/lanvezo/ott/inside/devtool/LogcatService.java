/*
 * Service that runs the logcat command as a child process, writing time-stamped log lines to a
 * file path passed as the save_path extra. The first start with a non-empty path deletes any old
 * file at that path, calls createDirIfNotExist on it, and launches the process on a new thread.
 * Later starts are ignored while mRunning is set. Destroying the service kills the process and
 * clears the flag.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

/**
 * logcat服务
 */
public class LogcatService extends Service {
	/**
	 * Set once a start with a non-empty save_path is accepted and cleared by stopLog; it keeps a
	 * second logcat from being launched.
	 */
	private boolean mRunning = false;

	/**
	 * The running logcat child; null means none has been started yet or stopLog has destroyed it.
	 */
	private Process mProcess = null;

	private String mSavePath = null;
	private Timer mTimer = null;
	private Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.debug("LogcatService",
				"enter onCreate : process id = " + android.os.Process.myPid(),
				new Object[] {});
		
		LogUtils.debug("LogcatService", "leave onCreate.", new Object[] {});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.debug("LogcatService", "onStart, running = " + mRunning,
				new Object[] {});
		mContext = getApplicationContext();
		if (intent == null) {
			// 由系统从内存中恢复的时候，传入的intent为null，该情况下只提示无法启动
			Toast.makeText(mContext, getString(R.string.cannot_start_log), Toast.LENGTH_SHORT)
					.show();
		} else if (!mRunning) {
			mSavePath = intent.getStringExtra("save_path");

			if (StringUtils.isNull(mSavePath)) {
				LogUtils.debug("LogcatService", "save_path is null",
						new Object[] {});
			} else {
				// The flag is set before the thread starts, so a second start that arrives while
				// exec is still pending is ignored.
				mRunning = true;
				if (mProcess == null) {
					// The old file is deleted only when no process is held, so each new run begins
					// with a fresh file.
					File logfile = new File(mSavePath);
					if (logfile.exists()) {
						logfile.delete();
					}
				}

				// 创建log目录
				FileUtils.createDirIfNotExist(mSavePath);
				
				// exec runs off the main thread; the null check on mProcess inside startLog also
				// prevents a second process.
				Thread logThread = new Thread(new Runnable() {
					@Override
					public void run() {
						startLog(mSavePath);
					}
				});
				logThread.start();
				
				LogUtils.debug("LogcatService", "leave onStart",
						new Object[] {});
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation forwards each start to the deprecated onStart above, which
		// holds the real logic.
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
		LogUtils.debug("LogcatService", "onDestroy", new Object[] {});
		stopLog();
	}

	/**
	 * 启动logcat工具，保存log至指定文件
	 * 
	 * @param savePath
	 */
	public void startLog(String savePath) {
		LogUtils.debug("LogcatService", "start log : " + savePath,
				new Object[] {});
		// Builds the command logcat -v time -f savePath, which prefixes each line with its time
		// and writes to that file instead of stdout.
		ArrayList<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		commandLine.add("-v");
		commandLine.add("time");
		commandLine.add("-f");
		commandLine.add(savePath);
		try {
			if (mProcess == null) {
				mProcess = Runtime.getRuntime().exec(
						commandLine.toArray(new String[commandLine.size()]));
			}
		} catch (Throwable t) {
			// After a failure mProcess stays null while mRunning stays true, so later starts are
			// ignored until stopLog runs.
			stopToast();
			LogUtils.debug("LogcatService", "startLog is run error",
					new Object[] {});
			t.printStackTrace();
		}
	}

	/**
	 * 停止log获取，删除后台运行的程序。
	 */
	public void stopLog() {
		if (mProcess != null) {
			// destroy kills the child process; setting the field to null lets a later start launch
			// a new one.
			mProcess.destroy();
			mProcess = null;
		}
		stopToast();
		mRunning = false;
	}

	private void stopToast() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
