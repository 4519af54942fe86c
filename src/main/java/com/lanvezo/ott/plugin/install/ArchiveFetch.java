/*
 * Downloads one file over HTTP into a local directory and reports progress through an optional
 * Notifier. startDownload makes up to two requests, three seconds apart. The first successful
 * response is streamed by writeBodyToLocal into a .tmp file, which is renamed to the final name
 * only after the copy finishes. The result is an int code: 0 success, -1 empty URL, -2 request,
 * length or read failure, -3 local directory or file failure, -4 not enough free space.
 * setFilename and setProgressNotifier must be called before startDownload to take effect.
 */
package com.lanvezo.ott.plugin.install;

import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.plugin.upgrade.NetService;
import com.lanvezo.ott.plugin.upgrade.Utils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ArchiveFetch {
    private static final String TAG = ArchiveFetch.class.getSimpleName();

    private String mUrl;
    private String mLocalDir;
    private String mFilename;
    /**
     * Extra free space, 10 MiB (10485760 bytes), that must remain beyond the file's length before
     * writing starts.
     */
    private long mSpaceLeftBytes;

    private Notifier mNotifier;
    private long mLastNotifyTime;

    public ArchiveFetch(String url, String localDir) {
        mUrl = url;
        mLocalDir = localDir;
        mSpaceLeftBytes = 10 * 1024 * 1024;
    }

    public void setFilename(String filename) {
        mFilename = filename;
    }

    public void setProgressNotifier(Notifier notifier) {
        mNotifier = notifier;
    }

    public int startDownload() {
        return doDownload();
    }

    private int doDownload() {
        int ret = -1;
        // Single-pass loop: each break jumps to the return with whatever code has been set so far.
        do {
            if (TextUtils.isEmpty(mUrl)) {
                break;
            }

            if (!ensureLocalDir()) {
                ret = -3;
                break;
            }

            // Retrofit's builder requires a base URL; each request is made by passing mUrl to
            // downloadLargeFile.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.76:9090")
                    .build();
            NetService service = retrofit.create(NetService.class);

            // connTries takes the values 0 and then 1, which gives two attempts; if both fail, ret
            // stays -2.
            int connTries = 0;
            int maxConnTries = 1;
            ret = -2;
            while (connTries <= maxConnTries) {
                Call<ResponseBody> call = service.downloadLargeFile(mUrl);
                Response<ResponseBody> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    LogUtils.error(TAG, "[doDownload] execute failed, retry=" + connTries, e);
                }

                if (response != null && response.isSuccessful()) {
                    // A successful response ends retrying whatever writeBodyToLocal returns, so a
                    // local write failure is not retried.
                    ret = writeBodyToLocal(response);
                    break;
                }

                String error;
                if (response != null) {
                    int code = response.code();
                    String message = response.message();
                    error = "[doDownload] connect failed, code=" + code + ", message=" + message;
                } else {
                    error = "[doDownload] response is null, retry=" + connTries;
                }

                LogUtils.error(TAG, error);
                LogUtils.error(TAG, "[doDownload] download failed, ret="
                        + ret + ", retry=" + connTries);

                // Sleeps only when another attempt follows: after attempt 0 fails, connTries
                // becomes 1 and the loop waits 3000 ms; after attempt 1, it becomes 2 and the loop
                // exits at once.
                if (++connTries <= maxConnTries) {
                    SystemClock.sleep(3000);
                }
            }
        } while (false);

        return ret;
    }

    private boolean ensureLocalDir() {
        boolean ok = false;
        String dirPath = mLocalDir;
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            // A non-directory at the path is deleted first, and then the directory is created if
            // it does not exist; any failed step leaves ok false.
            if ((!dir.exists() || dir.isDirectory() || dir.delete())
                    && (dir.exists() || dir.mkdirs())) {
                ok = true;
            }
        }
        return ok;
    }

    private int writeBodyToLocal(Response<ResponseBody> response) {
        int ret = -1;
        do {
            // Name precedence: the name given to setFilename, then Content-Disposition, then the
            // URL's last segment, then the current time in milliseconds.
            String filename = mFilename;
            if (TextUtils.isEmpty(filename)) {
                filename = getFilenameFromHeader(response.headers());
            }

            if (TextUtils.isEmpty(filename)) {
                filename = getFilenameFromUrl(mUrl);
            }

            if (TextUtils.isEmpty(filename)) {
                filename = String.valueOf(System.currentTimeMillis());
            }

            // Stored back so a later download by this object reuses the same name.
            mFilename = filename;

            String tmpFilename = filename + ".tmp";
            File tmpfile = createTmpfile(tmpFilename);
            if (tmpfile == null) {
                LogUtils.error(TAG, "[writeBodyToLocal] create temp file error");
                ret = -3;
                break;
            }

            ResponseBody body = response.body();
            long contentLen = body.contentLength();
            // An unknown length (-1) or 0 is rejected because the space check and the progress
            // totals need a positive size.
            if (contentLen <= 0) {
                LogUtils.error(TAG, "[writeBodyToLocal] content length error, length=" + contentLen);
                ret = -2;
                break;
            }

            String path = tmpfile.getAbsolutePath();
            if (!checkEnoughSpace(path, contentLen)) {
                LogUtils.error(TAG,
                        "[writeBodyToLocal] no enough space left, length=" + contentLen);
                ret = -4;
                break;
            }

            LogUtils.showLog(TAG, "[writeBodyToLocal] start download, url=" + mUrl);
            if (mNotifier != null) {
                mNotifier.onStart();
            }
            InputStream in = null;
            OutputStream out = null;
            long received = 0;
            // A break from the catch still runs the finally block, so both streams are closed
            // before -2 is returned.
            try {
                in = body.byteStream();
                out = new FileOutputStream(tmpfile);
                byte[] buff = new byte[10240];
                int len;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                    received += len;
                    notifyProgress(received, contentLen);
                }
                out.flush();
                ret = 0;
            } catch (IOException e) {
                LogUtils.error(TAG, "[writeBodyToLocal]", e);
                ret = -2;
                break;
            } finally {
                Utils.closeSilently(in);
                Utils.closeSilently(out);
            }

            // A length mismatch is only logged; the file is still renamed and 0 is returned.
            if (received != contentLen) {
                LogUtils.error(TAG,
                        "[writeBodyToLocal] received length not match, length=" + contentLen +
                                ", writed=" + received
                );
            }

            File renameFile = new File(tmpfile.getParent(), filename);
            // An existing file with the final name is replaced; if it cannot be deleted, the
            // result is -3 even though the data was written.
            if (renameFile.exists() && !renameFile.delete()) {
                ret = -3;
                break;
            }

            if (!tmpfile.renameTo(renameFile)) {
                ret = -3;
                break;
            }

            // onEnd fires only after a successful rename, so a failed download that already called
            // onStart never receives onEnd.
            if (mNotifier != null) {
                mNotifier.onEnd();
            }

            ret = 0;
        } while (false);
        return ret;
    }

    private File createTmpfile(String tmpFilename) {
        File tmpfile = new File(mLocalDir, tmpFilename);
        // A leftover .tmp file from an earlier run is removed so that createNewFile starts from an
        // empty file.
        if (tmpfile.exists() && !tmpfile.delete()) {
            tmpfile = null;
        } else {
            try {
                if (!tmpfile.createNewFile()) {
                    tmpfile = null;
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "[writeBodyToLocal]", e);
                tmpfile = null;
            }
        }
        return tmpfile;
    }

    private String getFilenameFromUrl(String url) {
        String filename = null;
        int schemaIndex = url.indexOf("://");
        int end = url.lastIndexOf("/");
        if (end > 0) {
            if (end > schemaIndex + 3) {
                filename = baseName(url.substring(end + 1));
            }
        }
        return filename;
    }

    private static final String TOKEN = "filename=";
    private String getFilenameFromHeader(Headers headers) {
        String filename = null;
        if (headers != null) {
            String cd = headers.get("Content-Disposition");
            if (!TextUtils.isEmpty(cd)) {
                // Everything after the last filename= is taken as the name; a match at index 0 is
                // ignored because hit must be positive.
                int hit = cd.lastIndexOf(TOKEN);
                if (hit > 0) {
                    filename = baseName(cd.substring(hit + TOKEN.length()));
                }
            }
        }
        return filename;
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // Keeps only the part after the last / or \, so a/../b.apk becomes b.apk; a result of . or
        // .. gives null, and the caller then falls back to the next source.
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(sep + 1);
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    private boolean checkEnoughSpace(String filePath, long len) {
        // Example: a 5 MiB body needs more than 15 MiB (15728640 bytes) free; an exactly equal
        // amount fails because the comparison is strict.
        long lenToEnsure = len + mSpaceLeftBytes;
        long space = getFreeSpaceBytes(filePath);
        LogUtils.showLog(TAG, "[checkEnoughSpace] ensure=" + lenToEnsure + ", free=" + space);
        return space > lenToEnsure;
    }

    private static long getFreeSpaceBytes(String filePath) {
        long space = 0;
        File file = new File(filePath);
        // Measures the filesystem that holds the file's parent directory; a missing parent gives
        // 0, which fails the space check.
        File dir = file.getParentFile();
        if (dir != null && dir.exists()) {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Both values are held as long before multiplying, so the byte count of a large volume
            // does not overflow int arithmetic.
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getAvailableBlocks();
            space = blockSize * blockCount;
        }
        return space;
    }

    private void notifyProgress(long written, long total) {
        long now = SystemClock.uptimeMillis();
        // Limits callbacks to one per 100 ms of uptime, so the final chunk may go unreported
        // before onEnd.
        if (now - mLastNotifyTime > 100) {
            if (mNotifier != null) {
                mNotifier.onProgress(written, total);
                mLastNotifyTime = SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * Called synchronously on the thread that runs startDownload: onStart once before the first
     * byte, onProgress at a throttled rate, and onEnd after the rename.
     */
    public static interface Notifier {
        public void onStart();
        public void onProgress(long written, long total);
        public void onEnd();
    }
}
