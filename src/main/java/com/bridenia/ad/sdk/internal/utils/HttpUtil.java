/*
 * Wraps a single shared OkHttpClient behind a lazily created singleton and offers asynchronous
 * GET, POST and file download. The HttpCallListener overloads adapt OkHttp's Callback into a plain
 * string success or failure and close the response themselves. The Callback overloads pass the raw
 * response through to the caller. download streams the body into a temporary file in the target
 * directory, reports progress through DownloadListener, and renames the file once the stream ends.
 * Every request is enqueued, so listeners are invoked on OkHttp's worker threads rather than on
 * the calling thread.
 */
package com.bridenia.ad.sdk.internal.utils;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    public static final String TEMP_SUFFIX = ".tmp";
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built object.
     */
    private static volatile HttpUtil instance;
    /**
     * One client shared by every request, so all calls use the same connection pool and
     * dispatcher.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    private HttpUtil() {
    }

    /**
     * If construction throws, the error is logged and null is returned, so callers can receive
     * null from this method.
     */
    public static HttpUtil getInstance() {
        if (instance == null) {// 双重检查锁定
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    try {
                        instance = new HttpUtil();
                    } catch (Throwable t) {
                        LogUtil.e(TAG, "http client init failed:" + t.getMessage());
                        instance = null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * get请求
     *
     * @param url      url
     * @param listener 回调
     */
    public void get(String url, final HttpCallListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "execute http get failed,", e);
                if (listener != null) listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // With no listener the body is never read, but the finally block still closes
                    // the response.
                    if (listener == null) return;
                    // Non-2xx statuses are reported as failures, and the response text is part of
                    // the message.
                    if (!response.isSuccessful()) {
                        listener.onFailed(new IOException("Unexpected code " + response));
                        return;
                    }
                    String string = response.body().string();
                    listener.onSuccess(string);
                } catch (Throwable t) {
                    // Errors from reading the body and from the listener's own onSuccess both end
                    // up here, wrapped so that only the message survives.
                    listener.onFailed(new Exception(t.getMessage()));
                } finally {
                    if (response != null) response.close();
                }
            }
        });
    }

    /**
     * Raw variant: the caller's Callback owns the Response and must close it.
     */
    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * post 请求
     *
     * @param url      url地址
     * @param jsonStr  要发送的数据
     * @param listener 回调
     */
    public void post(String url, String jsonStr, final HttpCallListener listener) {
        // Sends jsonStr as the request body and delegates to post(url, body, callback), applying
        // the same string-adapting logic as the listener-based get.
        RequestBody body = RequestBody.create(MediaType.parse("text/plan"), jsonStr);
        post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "execute http post failed,", e);
                if (listener != null) listener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (listener == null) return;
                    if (!response.isSuccessful()) {
                        listener.onFailed(new IOException("Unexpected code " + response));
                        return;
                    }
                    String string = response.body().string();
                    listener.onSuccess(string);
                } catch (Throwable t) {
                    listener.onFailed(new Exception(t.getMessage()));
                } finally {
                    if (response != null) response.close();
                }
            }
        });
    }

    public void post(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Same as the three-argument post, but with a per-call read timeout given in milliseconds; for
     * example, 3000 allows 3 seconds between reads.
     */
    public void post(String url, RequestBody body, int timeOut, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        // newBuilder shares the base client's pool and dispatcher and changes only the read
        // timeout, for this call alone.
        OkHttpClient okHttpClient = this.okHttpClient.newBuilder().readTimeout(timeOut, TimeUnit.MILLISECONDS).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 下载一个文件
     * saveDir url下载存入路径
     * listener文件下载监听
     */
    public void download(String url, final String saveDir,
                         final DownloadListener listener) {

        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // listener is used without a null check anywhere in download, so it must be
                // non-null.
                listener.onFailed(e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                // 下载中使用的临时文件
                File tempFile = null;
                try {
                    if (!response.isSuccessful()) {
                        listener.onFailed(new IOException("Unexpected code " + response), null);
                        return;
                    }

                    String savePath = isExistDir(saveDir);
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // total is the body's contentLength, which OkHttp gives as -1 when the length
                    // is unknown; returning false aborts before any file is created.
                    boolean canCache = listener.onStart(total);
                    if (!canCache) {
                        listener.onFailed(new IOException("文件无法保存到设备！"), null);
                        return;
                    }
                    // The file is named after the text following the last slash in the URL.
                    String name = getNameFromUrl(url);
                    String tempName = name + TEMP_SUFFIX;
                    // Bytes go to name.tmp, so a partial download never carries the final name
                    // until the rename below.
                    tempFile = new File(savePath, tempName);
                    fos = new FileOutputStream(tempFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes written so far; for example, 1024 of 4096 bytes
                        // gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // Closed here before the rename; the second close in finally does nothing
                    // harmful for a FileOutputStream.
                    fos.close();
                    //下载完成，重命名
                    File newFile = new File(savePath, name);
                    tempFile.renameTo(newFile);
                    LogUtil.i("PYSDK", "创意重命名为：" + name);
                    // 下载完成
                    listener.onSuccess(newFile.getAbsolutePath());
                } catch (Exception e) {
                    // tempFile is null when the failure came before the temporary file was
                    // created; otherwise the listener can use it to remove the partial data.
                    listener.onFailed(e, tempFile);
                } finally {
                    // Closing errors are swallowed so that the response is always closed
                    // afterwards.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                    if (response != null) response.close();

                }
            }
        });

    }

    /**
     * Tries to create saveDir with any missing parents and returns its absolute path; mkdirs
     * returns false when the directory already exists.
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    @NonNull
    public static String getNameFromUrl(String url) {
        // lastIndexOf gives -1 when there is no slash, so the whole string comes back;
        // "x/y/ad.png" gives "ad.png".
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 请求回调接口
     */
    public static interface HttpCallListener {
        void onFailed(Exception e);// 失败

        void onSuccess(String result);// 成功
    }

    /**
     * 下载接口
     */
    public interface DownloadListener {
        /**
         * Return false to cancel the download before anything is written.
         */
        boolean onStart(long total);// 下载开始，返回是否要下载

        void onDownloading(int progress);// 下载中

        void onSuccess(String path);// 下载完成

        /**
         * tempFile may be null; see the catch block in download.
         */
        void onFailed(Exception e, File tempFile);// 下载失败
    }


}
