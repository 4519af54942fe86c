/*
 * Builds HisAndFavApi Retrofit services that all share one OkHttpClient, held in a lazily created
 * singleton. Each getService call builds a new Retrofit instance for the given base URL, with
 * RxJava2 call adapters and Gson conversion.
 */
package com.lanvezo.ott.data.network;

import android.text.TextUtils;

import com.lanvezo.ott.data.network.interceptor.EpgResultInterceptor;
import com.lanvezo.ott.data.network.interceptor.HttpLoggingInterceptor;
import com.lanvezo.ott.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HisAndFavApiProduct {

  private final OkHttpClient okHttpClient;

  private HisAndFavApiProduct() {
    final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

    // Interceptors run in the order they are added. The 10 second limit covers connecting only.
    okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
        .addInterceptor(new EpgResultInterceptor())
        .addInterceptor(loggingInterceptor)
        .connectTimeout(10L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build();

  }

  public static HisAndFavApiProduct getInstance() {
    return RetrofitManagerHolder.INSTANCE;
  }

  /**
   * Class initialisation of this holder creates INSTANCE once, on the first getInstance call.
   */
  private static final class RetrofitManagerHolder {
    private static final HisAndFavApiProduct INSTANCE = new HisAndFavApiProduct();
  }

  public HisAndFavApi getService(String baseUrl) {
    LogUtils.showLog("hl", "getService baseUrl "
        + baseUrl);
    // Retrofit requires a base URL that ends in a slash, so one is appended here. A null or empty
    // URL is passed on as it is.
    if (!TextUtils.isEmpty(baseUrl)) {
      if (!baseUrl.endsWith("/")) {
        baseUrl += "/";
      }
    }

    HisAndFavApi service = new Retrofit.Builder().baseUrl(baseUrl)
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(HisAndFavApi.class);
    return service;

  }
}
