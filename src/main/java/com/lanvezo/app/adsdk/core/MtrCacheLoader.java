/*
 * Downloads a remote file into the app cache, naming it by a hash of its URL, and records the
 * finish time in SharedPreferences so later calls can reuse it for 30 days. normalLoad asks
 * checkLoaded first. On a miss it registers one DownloadTask per hash in a shared map, runs
 * download on a background thread, and polls until that task finishes or the timeout passes.
 * download resumes a partial file with an HTTP Range request, and clearCache wipes both the files
 * and the time records. normalLoad sets the static lastError for the caller to read after it
 * returns.
 */
package com.lanvezo.app.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.app.adsdk.MplusAdErrorType;
import com.lanvezo.app.adsdk.MplusAdHelper;
import com.lanvezo.app.adsdk.util.AdFileExtractor;
import com.lanvezo.app.adsdk.util.CryptoUtil;
import com.lanvezo.app.adsdk.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Mtr缓存加载器
 */
public class MtrCacheLoader {
    /**
     * Overwritten by every normalLoad that checks a finished task or times out, so it only
     * describes the most recent such call, whichever thread made it.
     */
    public static MplusAdErrorType lastError = MplusAdErrorType.no_error;
    /**
     * Empty means the directory has not been resolved yet; getCachePath fills it once and then
     * returns the stored value.
     */
    private static String cacheDir = "";
    /**
     * This is a synchronized map written by download threads and read by waiting callers, keyed by
     * the URL hash.
     */
    private static Map<String, DownloadTask> downloadTasks =
        Collections.synchronizedMap(new HashMap<String, DownloadTask>());

    /**
     * Outcome of one download call, built fresh each time and returned even when an exception cut
     * the transfer short.
     */
    private static class DownloadState {
        public boolean complete;
        //本次下载的字节数
        public long downloadBytes;
        /**
         * The existing length plus the server's Content-Length, meant as the size of the whole
         * file after this transfer.
         */
        public long totalLength;
        //已存在文件的长度，即续传的起始位置
        public long rangeStart;
    }

    /**
     * Shared between the download thread, which fills it, and every caller of normalLoad waiting
     * on the same URL hash.
     */
    private static class DownloadTask {
        /**
         * volatile because the download thread writes it and polling threads read it; it is set
         * after error, so a reader that sees true also sees the error.
         */
        public volatile boolean finished;
        public DownloadState result;
        public MplusAdErrorType error;
    }

    /**
     * 获取mtr缓存目录
     * 沙盒目录
     *
     * @param context 上下文
     * @return 路径
     */
    public static String getCachePath(Context context) {
        // The external cache is preferred and the internal one is the fallback. The path is kept
        // only if the folder is writable; otherwise cacheDir stays empty and the next call tries
        // again.
        if (cacheDir == null || cacheDir.length() == 0) {
            File dir;
            File cd = context.getExternalCacheDir();
            if (cd != null) {
                dir = cd;
            } else {
                dir = context.getCacheDir();
            }
            String path = dir.getAbsolutePath() + "/mplus_mtr_cache";//缓存文件所在的文件夹
            File d = new File(path);
            if (!d.exists()) {//如果文件夹不存在，就创建一个文件夹
                if (!d.mkdirs()) {//创建一个磁盘上的文件夹，如果成功 返回true
                }
            }
            if (d != null && d.canWrite()) {
                cacheDir = d.getAbsolutePath();
            }
        }
        return cacheDir;
    }
    //逻辑： 1.getLong:key为url的hash值，long值为下载完成的时间
    //      2.读取的时间是否超过30天
    //      3.检查缓存文件 hash值.扩展名
    //
    public static boolean checkLoaded(String url, String cacheName, Context context,
                                       StringBuilder cachePath) {
        // A hit needs three things: a stored time, an age under 30 days, and a file at
        // cacheDir/hash.cacheName that passes AdFileExtractor.check. A stale or invalid entry
        // loses both its record and its file, so the next download starts from zero instead of
        // resuming onto bad bytes.
        boolean ret = false;
        //拿url做hash，作为记录的key和文件名
        String session_id = CryptoUtil.hash(url);
        // The same preference file is used by normalLoad for writes and by clearCache, which
        // empties the whole file.
        SharedPreferences pref =context.getSharedPreferences(SdkConfig.appPackage, Context.MODE_PRIVATE);
        DebugLog.logIfDebug("SLUP_mtr2", String.format("check_loaded: session_id[%s]", session_id));
        if (pref != null) {
            //取出当前时间
            long now = System.currentTimeMillis();
            //获取了xml文件中 session_id为key的long整数，没有就默认0
            long time = pref.getLong(session_id, 0);
            DebugLog.logIfDebug("SLUP_mtr2", String.format("getLong:%s=%d", session_id, time));
            // A time of 0 is the default from getLong and means no record exists for this URL.
            if (time > 0) {
                //能读取到，检查缓存位置的hash值.扩展名文件
                String full_path = String.format("%s/%s.%s", getCachePath(context),
                        session_id, cacheName);
                // The limit is 30*1000L*24*3600 = 2,592,000,000 ms. The L makes the product a
                // long, because it is larger than the int maximum of 2,147,483,647.
                DebugLog.logIfDebug("SLUP_mtr2", String.format("last create success: %.2f hours ago",
                        (now - time) / (3600 * 1000.0f)));
                //如果在30天内，执行里面操作  30天的毫秒数
                if (now - time < 30 * 1000L * 24 * 3600) {
                    if (AdFileExtractor.check(full_path)) {
                        ret = true;
                        // The builder's old contents are cleared so it holds exactly one path on
                        // return.
                        if (cachePath != null) {
                            if (cachePath.length() > 0) {
                                cachePath.delete(0, cachePath.length());
                            }
                            cachePath.append(full_path);
                        }
                        DebugLog.logIfDebug("SLUP_mtr2", String.format("check format ok"));
                    } else {
                        // A failed check drops the record and the file. Otherwise download would
                        // open the bad file in append mode and resume after its last byte.
                        SharedPreferences.Editor ed = pref.edit();
                        ed.remove(session_id);
                        ed.commit();
                        File f = new File(full_path);
                        if (f.exists()) {
                            f.delete();
                            DebugLog.logIfDebug("SLUP_mtr2",
                                    String.format("check format FAILED! delete this file"));
                        } else {
                            DebugLog.logIfDebug("SLUP_mtr2",
                                    String.format("check format FAILED! file missing"));
                        }
                    }
                } else {
                    SharedPreferences.Editor ed = pref.edit();
                    ed.remove(session_id);
                    ed.commit();
                    File f = new File(full_path);
                    if (f.exists()) {
                        f.delete();
                    }
                    DebugLog.logIfDebug("SLUP_mtr2", String.format(
                            "file EXPIRED, delete file and record"));
                }
            }
        }
        return ret;
    }


    /**
     * 清理缓存
     * 删除缓存目录下的文件并清空记录
     * @param ctx 上下文
     */
    public static void clearCache(Context ctx) {
        // Only direct children of the cache folder are removed; listFiles gives null when the
        // folder is missing, which the check below covers.
        String cachePath = getCachePath(ctx);
        File[] files = new File(cachePath).listFiles();//从缓存目录下查找所有文件
        try {
            if (files != null && files.length > 0) {//假如有文件的话进来，执行删除方法
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (Exception ex) {
        }
        //把xml里的值全删了
        try {
            // clear() removes every key in this preference file, not only the download time
            // records.
            SharedPreferences pref = ctx.getSharedPreferences(
                    SdkConfig.appPackage, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.clear();
            ed.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 正常加载下载
     * @param url mtr地址
     * @param cacheName 缓存文件扩展名
     * @param context 上下文
     * @param cachePath StringBuilder
     * @return 结果
     */
    public static boolean normalLoad(final String url, final String cacheName, final Context context,
                                     final StringBuilder cachePath) {
        // The same hash is used as the map key, the preference key and the file name, so all three
        // stay linked for one URL.
        final String session_id = CryptoUtil.hash(url);
        DebugLog.logIfDebug("SLUP_mtr2", String.format("normal_load: %s", url));
        boolean ret = false;
        if (checkLoaded(url, cacheName, context, cachePath)) { //如果有记录也有目标文件
            DebugLog.logIfDebug("SLUP_mtr2", String.format("check_loaded true, normal_load SUCCESS"));
            ret = true;
        } else {
            DebugLog.logIfDebug("SLUP_mtr2", String.format("check_loaded false"));
            DownloadTask created = null;
            // The lock makes the containsKey-then-put pair atomic; the synchronized map alone
            // locks each call separately, so two callers could both create a task.
            synchronized (downloadTasks) {
                if (!downloadTasks.containsKey(session_id)) {
                    created = new DownloadTask(); //创建一个任务对象，存的是下载结果、错误信息和运行状态
                    created.finished = false;
                    // The task is registered before the thread starts, so a second caller finds
                    // the key and waits on this download instead of starting another.
                    downloadTasks.put(session_id, created); //在下载任务里存入session_id, task
                }
            }
            final DownloadTask newTask = created;
            // A null newTask means another caller already registered this hash, so this call only
            // waits.
            if (newTask != null) { //如果当前对象下载任务里不包含session_id
                DebugLog.logIfDebug("SLUP_mtr2",
                        String.format("not downloading, create download thread..."));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadTask task = newTask;

                        DebugLog.logIfDebug("SLUP_mtr2", String.format("before normal_get"));
                        //执行download方法，并把返回的DownloadState放到DownloadTask对象的result里
                        task.result = download(url, cacheName, context, cachePath);
                        DebugLog.logIfDebug("SLUP_mtr2", String.format("after normal_get"));
                        if (task.result.complete) {//判断任务是否完成
                            long t = System.currentTimeMillis();
                            //拼接缓存文件的完整路径
                            String full_path = String.format("%s/%s.%s", getCachePath(context),
                                    session_id, cacheName);
                            // Only a file that both finished downloading and passes the format
                            // check gets a time record; that record is what checkLoaded later
                            // relies on.
                            if (AdFileExtractor.check(full_path)) { //检查文件格式
                                //如果检查通过，把session_id:时间值放到sp的xml文件里
                                SharedPreferences pref = context.getSharedPreferences(
                                        SdkConfig.appPackage, Context.MODE_PRIVATE);
                                if (pref != null) {
                                    SharedPreferences.Editor ed = pref.edit();
                                    DebugLog.logIfDebug("SLUP_mtr2", String.format("putLong:%s=%d",
                                            session_id, t));
                                    ed.putLong(session_id, t);
                                    ed.commit();
                                }
                                DebugLog.logIfDebug("SLUP_mtr2", String.format("normal_get all OK"));
                                task.error = MplusAdErrorType.no_error;
                            } else { //如果没通过，把这个文件删了，然后清除xml文件中session_id为key的键值对
                                File f = new File(full_path);
                                if (f.exists()) {
                                    f.delete();
                                }
                                SharedPreferences pref = context.getSharedPreferences(
                                        SdkConfig.appPackage, Context.MODE_PRIVATE);
                                if (pref != null) {
                                    SharedPreferences.Editor ed = pref.edit();
                                    ed.remove(session_id);
                                    ed.commit();
                                }
                                DebugLog.logIfDebug("SLUP_mtr2", String.format("normal_load complete, " +
                                        "but check format FAILED!, delete file and record"));
                                task.error = MplusAdErrorType.mtr_load_failed;
                            }
                        } else { //如果任务未完成
                            DebugLog.logIfDebug("SLUP_mtr2", String.format("normal_load failed"));
                            task.error = MplusAdErrorType.mtr_load_failed;
                        }
                        // Set last, after error and result, so waiters read a complete task.
                        task.finished = true;//标记任务结束
                        DebugLog.logIfDebug("SLUP_mtr2", String.format("download go to end"));
                    }
                }).start();
            } else {
                DebugLog.logIfDebug("SLUP_mtr2", String.format("download thread is running"));
            }
            DebugLog.logIfDebug("SLUP_mtr2", String.format("wait for download thread until timeout..."));
            // Polls every 100 ms until mtr_timeout_millisec has passed since this point; a waiting
            // caller runs the same loop.
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start <= MplusAdHelper.mtr_timeout_millisec) {
                // The entry can be missing if another waiter already saw it finished and removed
                // it; this caller then keeps polling until the timeout.
                if (downloadTasks.containsKey(session_id)) {
                    DownloadTask dt = downloadTasks.get(session_id);
                    if (dt.finished) {
                        DebugLog.logIfDebug("SLUP_mtr2",
                                String.format("oh! download thread is end"));
                        lastError = dt.error;
                        DebugLog.logIfDebug("SLUP_mtr2",
                                String.format("status.lastError: %s", dt.error.name()));
                        if (lastError == MplusAdErrorType.no_error) {
                            // A second checkLoaded confirms the record was written and fills
                            // cachePath on the calling thread from the verified path.
                            if (checkLoaded(url, cacheName, context, cachePath)) {
                                DebugLog.logIfDebug("SLUP_mtr2", String.format("normal_load SUCCESS"));
                                ret = true;
                            } else {
                                lastError = MplusAdErrorType.mtr_load_failed;
                            }
                        }
                        // Removing the finished task lets a later call start a fresh download if
                        // the cache entry is later found missing or expired.
                        downloadTasks.remove(session_id);
                        return ret;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (Exception exx) {
                }
            }//假如超过timeout_millisec，则退出循环
            DebugLog.logIfDebug("SLUP_mtr2", String.format("wait timeout, break"));
            // On timeout the task stays in the map, so a later call for the same URL waits on the
            // still-running thread instead of starting a second one.
            lastError = MplusAdErrorType.mtr_load_timeout;
        }
        return ret;
    }

    /**
     * 下载
     * @param url mtr地址
     * @param cacheName 缓存文件扩展名
     * @param context 上下文
     * @param cachePath StringBuilder
     * @return 结果
     */
    private static DownloadState download(String url, String cacheName, Context context,
                                          StringBuilder cachePath) {
        // Every field starts at zero or false, so an early exception returns a state that
        // normalLoad treats as a failed download.
        DownloadState ret = new DownloadState(); //创建了一个下载状态对象
        ret.complete = false;
        ret.downloadBytes = 0;
        ret.totalLength = 0;
        ret.rangeStart = 0;
        InputStream is = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            //首先对url做hash
            String session_id = CryptoUtil.hash(url);
            //拼接一个文件路径：缓存目录/id.扩展名
            String full_path =
                    String.format("%s/%s.%s", getCachePath(context), session_id, cacheName);
            long t = System.currentTimeMillis();
            boolean append = false;
            //创建了一个文件对象，先找到完整目标文件
            File exist = new File(full_path);
            // A partial file from an earlier attempt becomes the resume point. Its length is used
            // as rangeStart, and a length of 0 writes the file from the beginning.
            if (exist != null && exist.exists()) {
                //已有文件的长度作为续传的起始位置
                ret.rangeStart = exist.length();
                if (ret.rangeStart > 0) {
                    append = true;
                }
            }
            //已有内容时以追加方式写入
            fos = new FileOutputStream(full_path, append);
            //准备连接Mtr获取文件
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Example: a 4000-byte partial file sends "Range: bytes=4000-", and new bytes are
            // appended after byte 4000.
            if (append) {
                conn.setRequestProperty("Range", "bytes=" + ret.rangeStart + "-");//如果已经存在这个文件，则从已有长度处续传
            }
            // Connection close, the user agent, clid and version are sent on every request,
            // whether resuming or not.
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent()); //给header设置了UA
            conn.setRequestProperty("clid", "YOUR_CLIENT_ID");
            conn.setRequestProperty("version", "3.0");
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);
            conn.connect();
            DebugLog.logIfDebug("SLUP_mtr2", "mtr connect take " +
                    (System.currentTimeMillis() - t) / (float) 1000.0 + "s");
            int rsp = conn.getResponseCode();
            // 200 is a full response and 206 a partial one; any other code skips the read and
            // leaves complete false.
            if (rsp == 200 || rsp == 206) {
                is = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length.
                int contentLength = conn.getContentLength();
                conn.getHeaderFields();
                t = System.currentTimeMillis();
                //准备下载
                byte[] buf = new byte[1024];
                int bytes = 0, n = 0;//已下载的字节总数和当前读取的数据
                // Each chunk of up to 1024 bytes is flushed right away, so an interrupted transfer
                // leaves every byte read so far on disk for the next resume.
                while ((n = is.read(buf)) != -1) {
                    fos.write(buf, 0, n);
                    fos.flush();
                    bytes += n;
                }
                ret.downloadBytes = bytes;
                // Example: rangeStart 4000 and a 206 with Content-Length 6000 give totalLength
                // 10000.
                ret.totalLength = ret.rangeStart + contentLength;
                // Completion compares only this transfer's bytes with Content-Length. When the
                // length is -1, any byte count, even 0, counts as complete.
                if (bytes >= contentLength) {
                    ret.complete = true;
                    if (cachePath != null) {
                        if (cachePath.length() > 0) {
                            cachePath.delete(0, cachePath.length());
                        }
                        cachePath.append(full_path);
                    }
                }
                DebugLog.logIfDebug("SLUP_mtr2", "mtr download take " +
                        (System.currentTimeMillis() - t) / (float) 1000.0 + "s");
                DebugLog.logIfDebug("SLUP_mtr2", String.format("mtr download res: range_start=%d, " +
                                "complete=%d, download_bytes=%d, total_length=%d", ret.rangeStart,
                        ret.complete ? 1 : 0, ret.downloadBytes, ret.totalLength));
            } else if (rsp == 416) {
                // 416 means the requested range could not be served. The cache folder and all
                // records are wiped, so the next call requests the file from byte 0.
                DebugLog.logIfDebug("SLUP_mtr2", "mtr range error, clean cache directory");
                clearCache(context);
            }
        } catch (Exception ex) {
            // Exceptions, including connect and read timeouts of 10 seconds, leave complete false;
            // whatever was written stays on disk for resuming.
            ex.printStackTrace();
            DebugLog.logIfDebug("SLUP_mtr2", "mtr catch exception: "
                    + ex.getClass().getName());
            ex.printStackTrace();
        } finally {
            // Closing happens in finally whether the transfer finished, failed or threw, so the
            // file is flushed and released before normalLoad runs the format check.
            CryptoUtil.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                }
            }
        }
        return ret;
    }

}
