/*
 * Downloads, verifies and installs plugin packages, one job per plugin name, run one after another
 * on a single worker thread. appendNewPackage stores an InstallInfo under the plugin name,
 * registers a weakly held listener and queues an InstallRunnable. The runnable decrypts an
 * expected SHA-1 with a key from resources, downloads the archive into the cache directory, checks
 * MD5 then SHA-1, and installs the file through PluginManager, reporting each phase to the
 * listener and to statistics. State codes move 1 pending, 2 downloading, 3 installing, then 4
 * success or 5 failure. doEnd removes the entry, so the same name can be queued again later.
 */
package com.lanvezo.ott.plugin.install;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvezo.ott.plugin.R;
import com.lanvezo.ott.plugin.install.ArchiveFetch.Notifier;
import com.lanvezo.ott.plugin.manager.PluginManage.DownloadStateListener;
import com.lanvezo.ott.plugin.manager.PluginSync.SyncInfo;
import com.lanvezo.ott.plugin.util.StatisticUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.dralerio.droidplugin.pm.PluginManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstallController {
	private static final String TAG = InstallController.class.getSimpleName();

	/**
	 * Jobs keyed by plugin name, from addPluginInfo until doEnd; both caller threads and the
	 * worker use it, always under a lock on the map itself.
	 */
	private Map<String, InstallInfo> mInfos;
	/**
	 * One listener per plugin name, held weakly; a later registration for the same name replaces
	 * the earlier one.
	 */
	private Map<String, WeakReference<DownloadStateListener>> mListeners;
	private ExecutorService mPool;

	public InstallController() {
		initController();
	}
	
	/**
	 * Returns true only when a new entry was created; while a job for the same name is still in
	 * flight this returns false and leaves the existing listener untouched.
	 */
	public boolean appendNewPackage(Context ctx, SyncInfo syncInfo, DownloadStateListener listener) {
		boolean ret = false;
		if (syncInfo != null) {
			String pluginName = syncInfo.mPluginName;
			boolean added = addPluginInfo(pluginName, syncInfo);
			if (added) {
				ret = true;
				addStateListener(pluginName, listener);
				startPending(ctx, pluginName);
			}
		}
		return ret;
	}

	public int addStateListener(String pluginName, DownloadStateListener l) {
		int ret = 0;
		if (!TextUtils.isEmpty(pluginName) && l != null) {
			WeakReference<DownloadStateListener> ref = new WeakReference<>(l);
			synchronized (mListeners) {
				mListeners.put(pluginName, ref);
			}
			
			// Hands the caller the current state, so a listener added mid-job can catch up; 0
			// means no job is recorded.
			ret = getInstallState(pluginName);
		}
		return ret;
	}
	
	public void removeStateListener(String pluginName) {
		if (!TextUtils.isEmpty(pluginName)) {
			synchronized (mListeners) {
				mListeners.remove(pluginName);
			}
		}
	}
	
	public int getInstallState(String pluginName) {
		// 0 is returned both before a job is added and after it finishes, because doEnd removes
		// the entry.
		int state = 0;
		InstallInfo info = getPluginInfo(pluginName);
		if (info != null) {
			state = info.mState;
		}
		return state;
	}

	/**
	 * @return: from 0 to 100
	 */
	public int getDownloadingProgress(String pluginName) {
		int progress = 0;
		InstallInfo info = getPluginInfo(pluginName);
		if (info == null) {
			progress = 0;
		} else {
			// States 1, 3, 4 and 5 all report 100 and any other state keeps 0; only state 2
			// computes a real ratio.
			switch (info.mState) {
			case 1:
			case 3:
			case 4:
			case 5:
				progress = 100;
				break;
			case 2: // downloading
				if (info.mDownTotal <= 0 || info.mDownReceived <= 0) {
					progress = 0;
				} else {
					// Float arithmetic avoids overflowing the long product; for example 512
					// received of 2048 gives 51200/2048 = 25, and received above total is clamped
					// to 100.
					progress = (int) (info.mDownReceived * 100.0f / info.mDownTotal);
					if (progress > 100) progress = 100;
					else if (progress <= 0) progress = 0;
				}
				break;
			}
		}
		return progress;
	}

	private void initController() {
		// With zero core threads and an unbounded queue the pool runs at most one worker, so jobs
		// execute strictly in submission order and an idle worker exits after 60 seconds.
		mPool= new ThreadPoolExecutor(0, 1,
				60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		mInfos = new HashMap<>();
		mListeners = new HashMap<>();
	}

	private void startPending(Context ctx, String pluginName) {
		InstallInfo info = getPluginInfo(pluginName);
		if (info != null && info.mSyncInfo != null) {
			// Set before submitting so a state query right after appendNewPackage already sees
			// pending.
			info.mState = 1; // pending
			mPool.submit(new InstallRunnable(ctx.getApplicationContext(), info));
		}
	}

	private boolean addPluginInfo(String pluginName, SyncInfo syncInfo) {
		boolean ret = false;
		// The key must equal the name inside syncInfo and a fetch URL is required; otherwise
		// nothing is stored and the caller gets false.
		if (!TextUtils.isEmpty(pluginName) && syncInfo != null
				&& pluginName.equals(syncInfo.mPluginName) && !TextUtils.isEmpty(syncInfo.mFetchUrl)) {
			synchronized (mInfos) {
				InstallInfo oldInfo = mInfos.get(pluginName);
				if (oldInfo == null) {
					ret = true;
					InstallInfo info = new InstallInfo();
					info.mSyncInfo = syncInfo;
					mInfos.put(pluginName, info);
					int count = mInfos.size();
					LogUtils.showLog(TAG, "[addPluginInfo] new downlaod added, curr size=" + count);
				}
			}
		}
		return ret;
	}

	private InstallInfo getPluginInfo(String pluginName) {
		synchronized (mInfos) {
			return mInfos.get(pluginName);
		}
	}

	private void removePluginInfo(String pluginName) {
		if (!TextUtils.isEmpty(pluginName)) {
			synchronized (mInfos) {
				mInfos.remove(pluginName);
				int count = mInfos.size();
				LogUtils.showLog(TAG, "[removePluginInfo] downlaod removed, curr size=" + count);
			}
		}
	}

	private DownloadStateListener getListener(String pluginName) {
		WeakReference<DownloadStateListener> ref;
		synchronized (mListeners) {
			ref = mListeners.get(pluginName);
		}
		// The listener may already have been collected, in which case callers see null and skip
		// notification.
		return ref == null ? null : ref.get();
	}

	////////////////////////////////////////////////////////////////////////////////////
	// inner class
	////////////////////////////////////////////////////////////////////////////////////
	private static class InstallInfo {
		private SyncInfo mSyncInfo;
		/**
		 * Written by the worker thread as the job advances and read by the public query methods.
		 */
		private int mState;
		/**
		 * Both counters are updated from download progress callbacks and feed
		 * getDownloadingProgress.
		 */
		private long mDownTotal;
		private long mDownReceived;
	}
	
	private class InstallRunnable implements Runnable {
		private Context mAppContext;
		private InstallInfo mInfo;

		public InstallRunnable(Context cxt, InstallInfo info) {
			mAppContext = cxt.getApplicationContext();
			mInfo = info;
		}

		@Override
		public void run() {
			Context ctx = mAppContext;
			SyncInfo syncInfo = mInfo.mSyncInfo;
			String pluginName = syncInfo.mPluginName;
			String filename = syncInfo.mPluginName;
			String url = syncInfo.mFetchUrl;
			String md5 = syncInfo.mFetchMd5;
			// Public key used to decrypt the expected SHA-1 carried in mSecretKey.
			String publicKey = ctx.getString(R.string.plugin_key);
			
			try {
				String sha1 = CipherUtils.RSADecrypt(syncInfo.mSecretKey, publicKey);
				// An empty decrypt result fails the job with statistic code -6; the finally block
				// still reports the end with false.
				if (TextUtils.isEmpty(sha1)) {
					StatisticUtils.addApkPluginChecksumStat(pluginName, syncInfo.mPluginVerCode, false, -6);
					mInfo.mState = 5; // failed
					return;
				}
				
				// download
				mInfo.mState = 2;
				// The archive is saved under the plugin name as filename, which installPlugin
				// later reopens in the same cache directory.
				boolean downRet = fetchUpgrade(ctx, filename, url, md5, sha1);
				boolean instRet = false;

				// install
				if (downRet) {
					mInfo.mState = 3;
					DownloadStateListener l = getListener(pluginName);
					if (l != null) {
						l.onPluginInstallStart(pluginName);
					}
					
					String installDir = getDownloadDir(ctx);
					File plugin = new File(installDir, filename);
					instRet = installPlugin(plugin);
				}
				// State 4 only when both download checks and install succeeded; doEnd derives its
				// success flag from this value.
				mInfo.mState = instRet ? 4 : 5;
			} finally {
				// Runs on every path, including early return and exceptions, so the listener
				// always gets an install-end event and the entry is always removed.
				doEnd(mInfo.mState == 4);
			}
		}

		private boolean fetchUpgrade(Context ctx, String filename, String url, String md5, String sha1) {
			String pluginName = mInfo.mSyncInfo.mPluginName;
			int verCode = mInfo.mSyncInfo.mPluginVerCode;
			boolean ret = false;
			if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(url)) {
				LogUtils.showLog(TAG, "[fetchUpgrade] argument invalid, filename=" + filename
						+ ", md5=" + md5);
				StatisticUtils.addApkPluginDownloadStat(pluginName, verCode, false, -1);
			} else {
				// Set once startDownload returns, so start and progress callbacks arriving after
				// that are not forwarded; onEnd is not gated by it.
				final AtomicBoolean fetchEnd = new AtomicBoolean(false);
				Notifier fetchNotifier = new Notifier() {
					@Override
					public void onStart() {
						DownloadStateListener l = getListener(pluginName);
						if (l != null && !fetchEnd.get()) {
							l.onPluginDownloadStart(pluginName);
						}
					}
					@Override
					public void onProgress(long received, long total) {
						InstallInfo info = getPluginInfo(pluginName);
						if (info != null) {
							info.mDownReceived = received;
							info.mDownTotal = total;
						}
						
						DownloadStateListener l = getListener(pluginName);
						if (l != null && !fetchEnd.get()) {
							l.onPluginDownloadProgress(pluginName, received, total);
						}
					}
					@Override
					public void onEnd() {
						DownloadStateListener l = getListener(pluginName);
						if (l != null) {
							l.onPluginDownloadEnd(pluginName);
						}
					}
				};

				String dnDir = getDownloadDir(ctx);
				ArchiveFetch fetch = new ArchiveFetch(url, dnDir);
				fetch.setFilename(filename);
				fetch.setProgressNotifier(fetchNotifier);
				// Non-zero codes are recorded as-is in the download statistic and end the fetch as
				// failed.
				int code = fetch.startDownload();
				LogUtils.showLog(TAG, "[fetchUpgrade] download end, ret=" + code);
				fetchEnd.set(true);
                
                if (code != 0) {
					StatisticUtils.addApkPluginDownloadStat(pluginName, verCode, false, code);
                } else {
                    // success
					StatisticUtils.addApkPluginDownloadStat(pluginName, verCode, true, code);
                    String downloadDir = getDownloadDir(ctx);
                    File downloadFile = new File(downloadDir, filename);
					// MD5 is checked before SHA-1; a mismatch records -5 or -7 respectively and
					// leaves the result false.
					boolean check = CipherUtils.checkFileMd5Checksum(downloadFile, md5);
					if (!check) {
						LogUtils.error(TAG, "[fetchUpgrade] md5 checksum unmatch, plugin=" + pluginName +
								  ", md5=" + md5);
						StatisticUtils.addApkPluginChecksumStat(pluginName, verCode, false, -5);
                    } else {
                    	check = CipherUtils.checkFileSHA1Checksum(downloadFile, sha1);
                    	if (!check) {
    						LogUtils.error(TAG, "[fetchUpgrade] sha1 checksum unmatch, plugin=" + pluginName +
    								  ", sha1=" + sha1);
    						StatisticUtils.addApkPluginChecksumStat(pluginName, verCode, false, -7);
                    	} else {
                        	ret = true;
                    		StatisticUtils.addApkPluginChecksumStat(pluginName, verCode, true, 0);
                    	}
                    }
                }
			}
			return ret;
		}

		private boolean installPlugin(File plugin) {
			boolean ret = false;
			String pluginName = mInfo.mSyncInfo.mPluginName;
			int verCode = mInfo.mSyncInfo.mPluginVerCode;
			PluginManager manager = PluginManager.getInstance();
			// Without a connection to the plugin service, installation is skipped and -8 is
			// recorded.
			if (!manager.isConnected()) {
				StatisticUtils.addApkPluginInstallStat(pluginName, verCode, false, -8);
			} else {
				String filepath = plugin.getAbsolutePath();
				// Stays -110 when installPackage throws RemoteException, which convInstResult maps
				// to -8.
				int result = -110;
				try {
					result = manager.installPackage(filepath, 2);
					LogUtils.showLog(TAG, "[installPlugin] install package, result=" + result);
				} catch (RemoteException e) {
				}

				// Only a raw result of 1 counts as installed; the raw code is then converted for
				// the statistic.
				ret = result == 1;
				result = convInstResult(result);
				StatisticUtils.addApkPluginInstallStat(pluginName, verCode, ret, result);
			}
			return ret;
		}

		// maps an install result to a statistic error code
		private int convInstResult(int result) {
			// For example -3 becomes -10, while any code not listed, including -110, falls back to
			// -8.
			int ret = -8;
			switch (result) {
			case 1: ret = 0; break;
			case -2: ret = -9; break;
			case -3: ret = -10; break;
			case -100001: ret = -11; break;
			default: break;
			}
			return ret;
		}

		private String getDownloadDir(Context ctx) {
			// Both the download target and the install source use this directory, so the two must
			// stay the same.
			return ctx.getCacheDir().getAbsolutePath();
		}

		private void doEnd(boolean ret) {
			String name = mInfo.mSyncInfo.mPluginName;
			
			// The listener hears the outcome before the entry is removed, so a state query made
			// inside the callback still finds the job.
			DownloadStateListener l = getListener(name);
			if (l != null) {
				l.onPluginInstallEnd(name, ret);
			}
			
			if (mInfo != null) {
				removePluginInfo(name);
			}
		}
		
	} // end of inner class InstallRunnable
	
} // end of InstallControler
