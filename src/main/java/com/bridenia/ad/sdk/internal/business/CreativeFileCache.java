/*
 * Keeps downloaded ad creative files in a directory on external storage, each named by the last
 * path segment of its URL, and evicts least-recently-used files when a new download would pass the
 * size cap or the free space. Last-use times live in one SharedPreferences entry as a JSON map
 * from absolute path to milliseconds; reads refresh them on the shared thread pool, and eviction
 * sorts by them, falling back to each file's modification time. A download starts through
 * HttpUtil, whose onStart callback asks removeCache to make room first. Files that AdCache reports
 * as offline are never evicted.
 */
package com.bridenia.ad.sdk.internal.business;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.reflect.TypeToken;
import com.bridenia.ad.sdk.internal.utils.AppUtils;
import com.bridenia.ad.sdk.internal.utils.HttpUtil;
import com.bridenia.ad.sdk.internal.utils.JsonUtil;
import com.bridenia.ad.sdk.internal.utils.LogUtil;
import com.bridenia.ad.sdk.internal.utils.PriorityRunnable;
import com.bridenia.ad.sdk.internal.utils.SdkThreadPool;
import com.bridenia.ad.sdk.internal.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreativeFileCache {

	private static volatile CreativeFileCache instance;
	private static final String KEY_CREATIVE_FILE_TIMESTAMP = "KEY_CREATIVE_FILE_TIMESTAMP";
	/**
	 * Five minutes in milliseconds: while a .tmp for the same name is younger than this, cacheFile
	 * starts no new download.
	 */
	private static final int DOWNLOAD_GAP = 1000 * 60 * 5;
	private static final int MB = 1024 * 1024;
	private String cacheDir;
	private long maxCacheSize;
	private long maxFileSize;
	private int maxFileCount;

	private static SharedPreferences getVisitedPreference() {
		return AppUtils.getApp().getSharedPreferences("ipinyoucreative", 32768);
	}

	/**
	 * A missing entry and unparseable JSON both give a fresh empty HashMap. Every call re-reads
	 * preferences, so each caller works on the map it got back.
	 */
	private static Map<String, Long> getFileVisited() {
		Map<String, Long> map;
		String ftimeData = getVisitedPreference().getString(KEY_CREATIVE_FILE_TIMESTAMP, null);
		if (ftimeData == null) {
			map = new HashMap<>();
		} else {
			try {
				map = JsonUtil.toObject(ftimeData,
						new TypeToken<Map<String, Long>>() {
						}.getType());
			} catch (Throwable e) {
				map = new HashMap<>();
				LogUtil.e("PYSDK", "Bad json data of file modifing times !");
			}
		}
		return map;
	}

	/**
	 * Loads the whole map, stamps filePath with the current time and writes all of it back with a
	 * synchronous commit. The result is commit's success flag.
	 */
	private static boolean saveFileVisited(String filePath) {
		Map<String, Long> visitedMap = getFileVisited();
		long current = System.currentTimeMillis();
		visitedMap.put(filePath, current);
		return saveFileVisited(visitedMap);
	}

	private static boolean saveFileVisited(Map<String, Long> vistedMap) {
		String visiteData = JsonUtil.toJson(vistedMap);
		return getVisitedPreference().edit()
				.putString(KEY_CREATIVE_FILE_TIMESTAMP, visiteData).commit();
	}

	/**
	 * Moves the preference read and write off the caller's thread, queued on the shared pool at
	 * priority 5.
	 */
	public static void updateFileVisteTime(final String path) {
		SdkThreadPool.THREAD_POOL_EXECUTOR.execute(new PriorityRunnable(5) {
			@Override
			public void run() {
				saveFileVisited(path);
			}
		});
	}

	/**
	 * Besides the given paths, also drops every entry whose file no longer exists on disk. This
	 * keeps the stored map from growing with stale paths.
	 */
	public static void removeFileVisted(final List<String> removedFiles) {
		SdkThreadPool.THREAD_POOL_EXECUTOR.execute(new PriorityRunnable(5) {
			@Override
			public void run() {
				Map<String, Long> visitedMap = getFileVisited();
				for (String filePath : removedFiles) {
					visitedMap.remove(filePath);
				}
				Iterator<Map.Entry<String, Long>> it = visitedMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Long> entry = it.next();
					String path = entry.getKey();
					if (!new File(path).exists()) {
						it.remove();
					}
				}
				saveFileVisited(visitedMap);
			}
		});
	}

	/**
	 * Sorting with this puts the oldest last use first, so eviction starts from the front. The
	 * constructor reads the stored map once for the whole sort.
	 */
	private class FileVisitedComparator implements Comparator<File> {

		private Map<String, Long> fileVisted;

		public FileVisitedComparator() {
			fileVisted = getFileVisited();
		}

		@Override
		public int compare(File first, File second) {
			long firstTime = getFileVistedTime(first);
			long secondTime = getFileVistedTime(second);
			// Ascending by time. For example, 100 against 200 gives -1, so the file used at 100
			// sorts earlier.
			return firstTime > secondTime ? 1 : firstTime == secondTime ? 0 : -1;
		}

		private long getFileVistedTime(File f) {
			Long visitedTime = fileVisted.get(f.getAbsolutePath());
			// A file never stamped through this class ranks by when it was last written.
			return visitedTime != null ? visitedTime : f.lastModified();
		}

	}

	/**
	 * Throws until the SDK reports successful init, but only while no instance exists yet. After
	 * that, double-checked locking on the class creates a single instance.
	 */
	public static CreativeFileCache getInstance() {
		if (instance == null) {
			if (!Tools.isInitSuccess(null)) {
				LogUtil.e("PYSDK", "SDK is not init!!!");
				throw new RuntimeException("SDK is not init!!!");
			}
			synchronized (CreativeFileCache.class) {
				if (instance == null) {
					instance = new CreativeFileCache();
				}
			}
		}
		return instance;
	}

	private CreativeFileCache() {
		Application app = AppUtils.getApp();
		// cacheDir is relative to the external-storage root. KEY_CACHE_SIZE is in megabytes, so
		// the default cap is 600 * 1048576 = 629145600 bytes.
		cacheDir = Tools.getSharedPreferences(app).getString("KEY_CACHE_PATH", "/bridenia/creative");
		maxCacheSize = Tools.getSharedPreferences(app).getInt("KEY_CACHE_SIZE", 600) * MB;
		maxFileCount = 20;
		maxFileSize = 100 * MB;
	}

	/**
	 * Same lookup as getLocalPathWithNoRefresh, plus an asynchronous last-use update that moves a
	 * hit to the back of the eviction order.
	 */
	public String getLocalPathWithRefesh(String url) {
		String path = getLocalPathWithNoRefresh(url);
		if (path == null) {
			path = null;
		} else {
			updateFileVisteTime(path);
		}
		return path;
	}

	public String getLocalPathWithNoRefresh(String url) {
		String filename = convertUrlToFileName(url);
		String path = getDirectory() + "/" + filename;
		File file = new File(path);
		if (!file.exists()) {
			path = null;
		}
		return path;
	}

	public void cacheFile(String url) {
		String filename = convertUrlToFileName(url);
		String dir = getDirectory();
		File dirFile = new File(dir);
		// The directory is created first because the existence checks and the download target both
		// sit inside it.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		String savepath = dir + "/" + filename;
		File file = new File(savepath);
		if (!file.exists()) {
			File temp = new File(dir + "/" + filename + ".tmp");
			// For example, a .tmp modified 3 minutes ago blocks the download. Once it is 5 minutes
			// old or more, or absent, the download runs.
			if (!temp.exists() || System.currentTimeMillis() - temp.lastModified() >= DOWNLOAD_GAP) {
				doDownLoad(url);
				LogUtil.i("PYSDK", "开始缓存创意文件src:" + url + ",dest:" + savepath);
			}
		}
	}

	/**
	 * Nothing happens when HttpUtil.getInstance returns null. onStart hands the announced length
	 * to removeCache and returns its verdict. On failure the partial temp file is deleted so it
	 * cannot hold back the next attempt for five minutes.
	 */
	private void doDownLoad(String url) {
		HttpUtil httpClient = HttpUtil.getInstance();
		if (httpClient != null) {
			httpClient.download(url, getDirectory(),
					new HttpUtil.DownloadListener() {
						@Override
						public boolean onStart(long fileLength) {
							return removeCache(fileLength);
						}

						@Override
						public void onDownloading(int progress) {
						}

						@Override
						public void onSuccess(String path) {
							LogUtil.i("PYSDK", "创意缓存成功：" + path);
						}

						@Override
						public void onFailed(Exception e, File tempFile) {
							LogUtil.e("PYSDK", "创意缓存：失败", e);
							if(tempFile != null && tempFile.exists()) {
								try {
									tempFile.delete();
								} catch (Throwable ignore) {
								}
							}
						}
					});
		}
	}

	/**
	 * A missing or unreadable directory counts as success, and unmounted storage counts as
	 * failure. Eviction runs only when the directory plus needSize passes maxCacheSize, or
	 * needSize passes free space. The result always re-checks free space after any deletions.
	 */
	private boolean removeCache(long needSize) {
		boolean result;
		File dir = new File(getDirectory());
		File[] files = dir.listFiles();
		if (files == null) {
			result = true;
		} else {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				LogUtil.e("PYSDK", "SD卡未发现");
				result = false;
			} else {
				int dirSize = 0;
				for (int i = 0; i < files.length; i++) {
					dirSize += files[i].length();
				}
				long freeSpace = freeSpaceOnSd();
				if (dirSize + needSize > maxCacheSize || needSize > freeSpace) {// 先判断此次缓存的文件是否超出了空间限制
					// Headroom left under the cap, floored at zero, which freed sizes are added
					// to. For example, with a 600 MB cap, a 590 MB directory and a 30 MB need, it
					// starts at 10 MB and stops once at least 20 MB more is deleted.
					long freeCacheSize = maxCacheSize - dirSize;
					if (freeCacheSize < 0) {
						freeCacheSize = 0;
					}
					
					Set<String> offlineFiles = AdCache.getInstance().getOfflineFiles();
					
					List<String> fileRemoved = new ArrayList<>();
					// 按访问时间从旧到新删除，直到空间足够
					Arrays.sort(files, new FileVisitedComparator());
					for (int i = 0; i < files.length; i++) {
						// Offline files are matched by bare name and always skipped, even if the
						// loop then ends short of needSize.
						if (offlineFiles.contains(files[i].getName())) {
							continue;
						}
						String fileName = files[i].getAbsolutePath();
						long currentSize = files[i].length();
						// Only deletes that succeed count toward freed space and the removal list.
						if (files[i].delete()) {
							freeCacheSize = freeCacheSize + currentSize;
							fileRemoved.add(fileName);
							LogUtil.i("PYSDK", "clear file :" + fileName);
							if (freeCacheSize >= needSize) {
								break;
							}
						}
					}
					// Called even when nothing was deleted, so stale entries are still pruned.
					removeFileVisted(fileRemoved);
				}
				long free = freeSpaceOnSd();
				if (free < needSize) {
					LogUtil.e("PYSDK", "设备没有足够的存储空间,sd free:" + free + ",need:"
							+ needSize);
					result = false;
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Asks removeCache for only the excess. For example, a 650 MB directory under a 600 MB cap
	 * requests 50 MB.
	 */
	protected boolean clearCache() {
		boolean result;
		File dir = new File(getDirectory());
		File[] files = dir.listFiles();
		if (files == null) {
			result = true;
		} else {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				result = false;
			} else {
				int dirSize = 0;
				for (int i = 0; i < files.length; i++) {
					dirSize += files[i].length();
				}
				if (dirSize > maxCacheSize) {
					long removeSize = dirSize - maxCacheSize;
					result = removeCache(removeSize);
				} else {
					result = true;
				}
			}
		}
		return result;

	}

	/**
	 * Usable bytes on the external storage root, logged on every call.
	 */
	private long freeSpaceOnSd() {
		File sdcard = Environment.getExternalStorageDirectory();
		long sdFree = sdcard.getUsableSpace();
		LogUtil.i("PYSDK", "SD卡剩余可用空间：" + sdFree);
		return sdFree;
	}

	/**
	 * Everything after the last slash, including any query string.
	 */
	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1];
	}

	private String getDirectory() {
		String dir = getSDPath() + "/" + cacheDir;
		return dir;
	}

	/**
	 * When storage is unmounted this returns an empty string, so getDirectory yields "/" followed
	 * by cacheDir.
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : "";
	}

}
