/*
 * Lazily creates one shared OkHttp client, with 10-second connect and read timeouts and retry on
 * connection failure. It hands out a Retrofit service for whatever server address the caller
 * passes. Each getService call builds a new Retrofit instance, but every one uses the same OkHttp
 * client, so connections and threads are pooled across services.
 */
package com.lanvezo.ott.ydjdadapter.multiscreen;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit client of the Migu bookmark and favourite server; one OkHttp client is shared
 * by every service it builds. Replies stay raw (ResponseBody), the callers parse them.
 */
public class MiguRequestManager {

    private static final String TAG = "MiguRequestManager";

    private static MiguRequestManager mInstance = null;

    private final OkHttpClient okHttpClient;

    /**
     * Synchronized so that concurrent first calls still create only one instance and one client.
     */
    public static synchronized MiguRequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new MiguRequestManager();
        }
        return mInstance;
    }

    private MiguRequestManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Returns the API bound to the given server address; a missing trailing slash is added, as
     * Retrofit needs one on its base URL.
     */
    public MiguFavAndBookApi getService(String baseUrl) {
        LogUtils.debug(TAG, "getService baseUrl " + baseUrl, new Object[0]);
        String tempUrl = baseUrl;
        // An address without a trailing slash gains one: an address ending in "/api" is sent as
        // "/api/". An empty or null address is passed on unchanged, and Retrofit's baseUrl rejects
        // it with an exception.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            tempUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(tempUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(MiguFavAndBookApi.class);
    }
}
