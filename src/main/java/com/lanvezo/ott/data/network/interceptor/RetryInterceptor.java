/*
 * Repeats a request through the same chain when it throws an IOException or returns a non-2xx
 * status. The loop counts failed attempts and gives up after maxRetry retries. Only the last
 * outcome reaches the caller: the final response as it is, or the final exception rethrown.
 */
package com.lanvezo.ott.data.network.interceptor;

import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails with an IOException or an unsuccessful HTTP status, up to
 * maxRetry more times (3 by default). The last failure, or the last response, goes back to the
 * caller.
 */
public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";
    public static final int DEFAULT_MAX_RETRY = 3;

    private final int maxRetry;

    public RetryInterceptor() {
        this(DEFAULT_MAX_RETRY);
    }

    public RetryInterceptor(int maxRetry) {
        // A negative count is treated as 0, which means one attempt and no retries.
        this.maxRetry = maxRetry < 0 ? 0 : maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Counts the retries already made, so there are at most maxRetry + 1 attempts; with the
        // default of 3, the fourth failure is returned or thrown.
        int retry = 0;
        while (true) {
            try {
                Response response = chain.proceed(request);
                // Once retries are used up, an unsuccessful response is still returned, so the
                // caller can see its status code.
                if (response.isSuccessful() || retry >= maxRetry) {
                    return response;
                }
                LogUtils.debug(TAG, "retry " + (retry + 1) + ", code=" + response.code() + ", url=" + request.url());
                // The discarded response must be closed before proceed is called again; OkHttp
                // does not allow a new call on the chain while the previous response is still
                // open.
                response.close();
            } catch (IOException e) {
                if (retry >= maxRetry) {
                    // Rethrows the last IOException unchanged; earlier ones are only logged.
                    throw e;
                }
                LogUtils.debug(TAG, "retry " + (retry + 1) + ", " + e + ", url=" + request.url());
            }
            retry++;
        }
    }
}
