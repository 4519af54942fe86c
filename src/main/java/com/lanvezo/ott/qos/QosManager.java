/*
 * Routes QoS log objects either straight to output or into a shared in-memory queue. The choice
 * follows a per-log-type policy table filled from server config, falling back to each log's own
 * policy. Output means an HTTP POST upload, plus an optional copy to a second address, or an
 * append to a text file under a directory stored in preferences. Queued logs are drained all at
 * once when the queue reaches 15 entries, when the screen turns off, or when the screen-saver
 * observable notifies. init() must run first, because file output reads preferences through the
 * context it stores.
 */
package com.lanvezo.ott.qos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.CommonResponse;
import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.LogOutputDestination;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QosManager implements Observer {

	private static final String TAG = "Qos:QosManager";

	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
	 * threads.
	 */
	private static volatile QosManager sInstance;
	/**
	 * 存放日志的队列
	 */
	private static ConcurrentLinkedQueue<BaseQosLog> sQosLogQueue = new ConcurrentLinkedQueue<BaseQosLog>();
	/**
	 * logType 与服务器下发的发送策略的对应关系
	 */
	private static SparseIntArray sQosSendPolicy = new SparseIntArray();

	/**
	 * Application context taken in init(); file output reads the save path through it, so it stays
	 * null until init() runs.
	 */
	private Context mContext;

	/**
	 * 队列中缓存的日志达到此数量时触发发送
	 */
	private static final int QUEUE_LOG_MAX_SIZE = 15;

	private static final String QOS_LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/logmgr";

	private static final String KEY_LOG_SAVE_PATH = "log_save_path";

	/**
	 * 日志类型, 顺序与服务器下发的策略一一对应
	 */
	private static final int[] QOS_LOG_TYPES = {
			0, 1, 2, 3, 4, 5, 6, 999, 8, 9, 10,
			40, 50, 60, 20, 21, 61, 62
	};
	/**
	 * 标志init是否已经执行
	 */
	private static boolean mInitialized = false;

	/**
	 * Set by registerReceiver; uninit() acts only when this is non-null.
	 */
	private ScreenOffReceiver mReceiver;

	private QosManager() {
	}

	/**
	 * The unsynchronized check avoids locking once the instance exists, and the second check
	 * inside the lock keeps two racing threads from both constructing one.
	 */
	public static QosManager getInstance(){
		if (sInstance == null)
		{
			synchronized (QosManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new QosManager();
				}
			}
		}
		return sInstance;
	}
	/**
	 * 初始化
	 */
	public void init() {
		if(sInstance ==  null){
			sInstance =  getInstance();
		}
		// mInitialized is static, so repeat calls skip re-registering the observer and receiver
		// until uninit() clears it.
		if (!mInitialized) {
			mContext = GlobalContext.getInstance().getContext();
			// The policy arrives asynchronously; until its callback fills sQosSendPolicy, lookups
			// in send() see an empty table.
			loadQosSendPolicy();
			ScreenSaverProxy screenSaverProxy = ScreenSaverProxy.getInstance();
			// Both the screen-saver notification (update) and the screen-off broadcast drain the
			// queue through sendPendingLogs.
			screenSaverProxy.addObserver(this);
			registerReceiver();
			mInitialized = true;
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenOffReceiver(this);
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	private void loadQosSendPolicy() {
		// The module value is one '|'-separated string of integer policies; e.g. with 18 entries,
		// index 7 sets the policy for log type 999 and index 11 for type 40.
		OttDataManager.INSTANCE.getServerByModule(
				"QOS_LOG_SEND_POLICY", new EpgDataCallBack() {

					@Override
					public void onReceiveEpgData(BesTVResult result) {
						// Any failure or a non-String payload leaves the previous table untouched,
						// including values from an earlier load.
						if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof String)) {
							// 获取配置失败
							LogUtils.error(
									TAG, "loadQosSendPolicy oss value failed", new Object[0]);
						} else {
							//CHECKSTYLE:OFF
							String ossConfig = (String) result.getResultObj();
							//CHECKSTYLE:ON
							if (!TextUtils.isEmpty(ossConfig)) {
								// split takes a regex, so the pipe is escaped; split also drops
								// trailing empty entries, which lowers the count checked below.
								String[] policies = ossConfig.split("\\|");
								int size = policies.length;
								// The server string must hold exactly one '|'-separated entry per
								// QOS_LOG_TYPES element, in the same order; any other count leaves
								// the whole policy table unchanged. An empty or non-numeric entry
								// is skipped, so that log type keeps its own policy.
								if (size > 0 && (size == QOS_LOG_TYPES.length)) {
									for (int i = 0; i < size; i++) {
										String policy = policies[i];
										// put value into SparseIntArray
										try {
											sQosSendPolicy.put(QOS_LOG_TYPES[i],
													Integer.valueOf(policy));
										} catch (NumberFormatException e) {
											LogUtils.error(TAG, "loadQosSendPolicy, bad policy: " + policy, new Object[0]);
										}
									}
								}
							}
						}
					}
				}
		);
	}

	/**
	 * 发送Qos log的入口
	 * 优先使用服务器下发的策略，没有时使用log自身的策略，决定直接输出还是缓存到队列。
	 * @param qosLog log对象
	 */
	public void send(BaseQosLog qosLog) {
		LogUtils.debug(TAG, "send...", new Object[0]);
		if(qosLog ==  null){
			LogUtils.error(TAG, " send, qosLog is null!!!", new Object[0]);
		}
		else{
			int logType = qosLog.getLogType();
			LogUtils.debug(TAG, "send, qosLogType: " + logType, new Object[0]);
			// SparseIntArray.get returns 0 for a type the server never set, so an absent entry and
			// an explicit 0 read the same.
			int iPolicy = sQosSendPolicy.get(logType);
			SendPolicy policy = SendPolicy.valueOf(iPolicy);
			// When SendPolicy.valueOf yields null for the stored integer, the log's own policy
			// decides.
			if(policy ==  null){
				policy =  qosLog.getSendPolicy();
			}
			if (policy == SendPolicy.POLICY_SEND_NOW) {
				LogUtils.debug(TAG, "send now ", new Object[0]);
				handleOutput(qosLog);
			} else if (policy == SendPolicy.POLICY_SEND_ON_IDLE) { // 缓存在队列中，等待下次发送
				LogUtils.debug(TAG, "send on idle ", new Object[0]);
				// Idle logs wait in the shared queue; e.g. the 15th one queued triggers a drain of
				// all 15.
				sQosLogQueue.add(qosLog);
				//检查如果满足数量就直接发送
				checkIfNeedSendNow();
			} else {
				LogUtils.error(TAG, " send, unknown send policy!!!", new Object[0]);
			}
		}
	}

	/**
	 * Direct output path; only file write failures re-queue here, while upload failures are
	 * handled later in handleSendResult.
	 */
	private void handleOutput(BaseQosLog qosLog) {
		LogOutputDestination destination = qosLog.getLogOutputDestination();
		LogUtils.debug(TAG, "handleOutput, destination: " + destination.value(), new Object[0]);
		if (destination == LogOutputDestination.OUTPUT_TO_SERVER) {
			sendQosLog(qosLog);
		} else if (destination == LogOutputDestination.OUTPUT_TO_SDCARD) {
			boolean result = saveQosLogToSdCard(qosLog);
			// The retry flag is cleared before queueing, so a log that keeps failing is re-queued
			// once unless something sets the flag again.
			if (!result && qosLog.isNeedRetryWhenFailed()) {
				qosLog.setNeedRetryWhenFailed(false);
				sQosLogQueue.add(qosLog);
				checkIfNeedSendNow();
			}
		} else {
			LogUtils.error(TAG, " handleOutput, unknown output destination !!!", new Object[0]);
		}
	}

	/**
	 * The primary upload carries the retry handling; the optional second address is sent
	 * independently and its result is only logged, never retried.
	 */
	private void sendQosLog(BaseQosLog qosLog) {
		int type = qosLog.getLogType();
		LogUtils.debug(TAG,
				"sendQosLog, type: " + type + ", address: " + qosLog.getApiAddress() + ", content: " + qosLog
						.toQosLogString(), new Object[0]);
		sendByPost(type, qosLog);
		// check second oss's address
		String secondAddress = qosLog.getSecondApiAddress();
		if (!TextUtils.isEmpty(secondAddress)) {
			LogUtils.debug(TAG,
					" send qos log to the second server, address: " + secondAddress, new Object[0]);
			OttDataManager.INSTANCE.uploadQosLogByPost(secondAddress, type,
					qosLog.toQosLogString(), new EpgDataCallBack() {
						@Override
						public void onReceiveEpgData(BesTVResult result) {
							if (result.isSuccessed()) {
								LogUtils.debug(TAG, "sendQosLog to second server succeed", new Object[0]);
							} else {
								LogUtils.error(TAG, "sendQosLog to second server failed.", new Object[0]);
							}
						}
					});
		}
	}

	/**
	 *qoslog 都是post方式
	 */
	private void sendByPost(int type, BaseQosLog qosLog) {
		LogUtils.debug(TAG, " sendByPost, type: " + type + ", qosLog: " + qosLog.toQosLogString(), new Object[0]);
		String url = qosLog.getApiAddress();
		String logContent = qosLog.toQosLogString();
		// The upload is asynchronous; handleSendResult runs later from the callback with the same
		// log object.
		OttDataManager.INSTANCE.uploadSTBLog(url, type,
				logContent, new EpgDataCallBack() {
					@Override
					public void onReceiveEpgData(BesTVResult result) {
						handleSendResult(result, qosLog);
					}
				});
	}

	private void handleSendResult(BesTVResult result, BaseQosLog qosLog) {
		LogUtils.debug(TAG, "handleSendResult...", new Object[0]);
		// On success the response body is only logged; when debug logging is on, a copy of the
		// sent log is also appended to the file.
		if (result.isSuccessed()) {
			Object object = result.getResultObj();
			if (object instanceof CommonResponse) {
				CommonResponse response = (CommonResponse) object;
				String postString = response.getResponse();
				if (!TextUtils.isEmpty(postString)) {
					LogUtils.debug(TAG, "handleSendResult send successfully, response: " + postString,
							new Object[0]);
				}
			}
			//debug模式下把发送的日志保存到本地用于测试
			if (LogUtils.isDebugEnabled()) {
				saveQosLogToSdCard(qosLog);
			}
		} else {
			// A failed upload re-enters the queue once and may itself trigger a drain if the queue
			// reaches 15.
			if (qosLog.isNeedRetryWhenFailed()) {
				LogUtils.debug(TAG, "handleSendResult send failed, add it to qos queue", new Object[0]);
				qosLog.setNeedRetryWhenFailed(false);
				sQosLogQueue.add(qosLog);
				//检查是否调用发送
				checkIfNeedSendNow();
			}
		}
	}

	private boolean saveQosLogToSdCard(BaseQosLog qosLog) {
		LogUtils.debug(TAG, " saveQosLogToSdCard", new Object[0]);
		boolean result = false;
		String logContent = qosLog.toQosLogString();
		// The base directory comes from a stored preference; with no stored value nothing is
		// written and false is returned.
		String savePath = uiutils.getPreferenceKeyValue(mContext, KEY_LOG_SAVE_PATH, "");
		if (TextUtils.isEmpty(savePath)) {
			LogUtils.error(TAG, "saveQosLogToSdCard, savePath is empty", new Object[0]);
		} else {
			// e.g. a base of /mnt/usb gives /mnt/usb/BesTV/qos/qos.txt.
			savePath += "/BesTV/qos/qos.txt";
			File file = new File(savePath);
			// Creation errors are only printed; saveToFile then reports false, because canWrite is
			// false for a file that does not exist.
			if (!file.exists()) {
				try {
					FileUtils.createDirIfNotExist(savePath);
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			result = saveToFile(file, logContent);
		}
		return result;
	}

	private boolean saveToFile(File file, String logContent) {
		// Appends one line per log, ending in CRLF; the result becomes true only after the write
		// succeeds, and the writer is closed once opened whether or not the write failed.
		boolean result = false;
		//FileWriter append  true 追加
		if (file != null && file.canWrite()) {
			LogUtils.debug(TAG, "saveToFile, file save path: " + file.toString(), new Object[0]);
			FileWriter fw = null;
			try {
				fw = new FileWriter(file, true);
				fw.write(logContent + "\r\n");
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		} else {
			LogUtils.error(TAG, "save to file, file is null or file can't be written !!!", new Object[0]);
		}
		return result;
	}

	/**
	 * 检查queue的大小，决定是否启动发送
	 */
	private void checkIfNeedSendNow() {
		int size = sQosLogQueue.size();
		LogUtils.debug(TAG, "checkIfNeedSendNow, size: " + size, new Object[0]);
		// Uses >= so a queue already above the limit, e.g. from concurrent adds, still drains.
		if (size >= QUEUE_LOG_MAX_SIZE) {
			sendPendingLogs();
		}
	}

	/**
	 * 注销屏幕关闭的receiver
	 */
	public void uninit() {
		// Without a registered receiver nothing is done and the init flag stays set.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mInitialized = false;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		LogUtils.debug(TAG, " update, sending qos log when screen saver...", new Object[0]);
		// 屏幕保护开启时发送缓存的日志
		sendPendingLogs();
	}

	/**
	 * 发送队列中缓存的日志
	 */
	public void sendPendingLogs() {
		// Drains until empty, including logs other threads add meanwhile; uploads started here
		// finish asynchronously, so their failures may re-queue after this loop has ended.
		while (!sQosLogQueue.isEmpty()) {
			LogUtils.debug(TAG, "sendPendingLogs...", new Object[0]);
			BaseQosLog qosLog = sQosLogQueue.poll();
			LogOutputDestination destination = qosLog.getLogOutputDestination();
			if (destination == LogOutputDestination.OUTPUT_TO_SERVER) {
				LogUtils.debug(TAG, "sendPendingLogs, sendQosLog...", new Object[0]);
				sendQosLog(qosLog);
			} else if (destination == LogOutputDestination.OUTPUT_TO_SDCARD) {
				LogUtils.debug(TAG,
						"sendPendingLogs, saveQosLogToSdCard...", new Object[0]);
				saveQosLogToSdCard(qosLog);
			} else {
				LogUtils.error(TAG, " send, unknown output destination !!!", new Object[0]);
			}
		}
	}

	/**
	 * Static, with a weak reference, so the receiver registered on the context does not hold the
	 * manager strongly; broadcasts arriving after the manager is collected are dropped.
	 */
	private static class ScreenOffReceiver extends BroadcastReceiver {

		private WeakReference<QosManager> mQosManagerRef;

		public ScreenOffReceiver(QosManager qosManager) {
			mQosManagerRef = new WeakReference<QosManager>(qosManager);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug(TAG, "ScreenOffReceiver, onReceive", new Object[0]);
			if (mQosManagerRef == null) {
				LogUtils.error(TAG, " onReceive, mQosManagerRef is null !!!", new Object[0]);
				return;
			}
			QosManager qosManager = mQosManagerRef.get();
			if (qosManager == null) {
				LogUtils.error(TAG, " onReceive, qosManager is null !!!", new Object[0]);
				return;
			}
			String action = intent.getAction();
			// The filter only adds ACTION_SCREEN_OFF, but the action is still checked before
			// draining.
			if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, action)) {
				// 屏幕关闭时发送缓存的日志
				LogUtils.debug(TAG, "ScreenOffReceiver, sendPendingLogs... ", new Object[0]);
				qosManager.sendPendingLogs();
			}
		}

	}
}
