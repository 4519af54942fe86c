/*
 * Sends OkHttp's request and response logging to LogUtils.debug under the tag "HttpLog", at a
 * level from an enum of its own that mirrors OkHttp's. setLevel keeps the local field and the
 * wrapped interceptor in step, and intercept hands every chain to the wrapped interceptor, so what
 * is logged always follows the last level set.
 */
package com.lanvezo.ott.data.network.interceptor;

import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs requests and responses through LogUtils, at the chosen level; the work is done by OkHttp's
 * logging interceptor.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    /**
     * Constant names must match OkHttp's level names exactly, because setLevel maps them with
     * valueOf(name()); a renamed or extra constant would make valueOf throw
     * IllegalArgumentException there.
     */
    public enum Level {
        /** No logs. */
        NONE,
        /** Request and response lines. */
        BASIC,
        /** Lines and headers. */
        HEADERS,
        /** Lines, headers and bodies. */
        BODY
    }

    /**
     * Every line the wrapped interceptor produces goes through this Logger, so all HTTP log output
     * lands in LogUtils and nowhere else.
     */
    private final okhttp3.logging.HttpLoggingInterceptor delegate =
            new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtils.debug(TAG, message);
                }
            });

    /**
     * volatile so that getLevel on another thread sees the last value written by setLevel.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor() {
        setLevel(Level.NONE);
    }

    public Level getLevel() {
        return level;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        // The mapping goes by name, so Level.HEADERS here becomes OkHttp's HEADERS.
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The work is done entirely by the wrapped interceptor; this class adds no logic of its
        // own to the call.
        return delegate.intercept(chain);
    }
}
