/*
 * Initialises the SDK and posts event reports to an event server. init sets up logging and the
 * helper classes, then, once the permission check passes, fetches the configuration on a
 * background pool; doInit decodes it and stores values in shared preferences that
 * BrideNiaAdProcessor later reads, and a failed fetch falls back to the last saved configuration.
 * The report methods post JSON to the event URL on a low-priority pool, but only when Tools
 * reports a successful initialisation. initStatus records whether doInit has completed and is
 * exposed through isInited.
 */
package com.bridenia.ad.sdk.internal.business;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bridenia.ad.sdk.internal.model.Event;
import com.bridenia.ad.sdk.internal.model.Server;
import com.bridenia.ad.sdk.internal.utils.AppUtils;
import com.bridenia.ad.sdk.internal.utils.DeviceTool;
import com.bridenia.ad.sdk.internal.utils.HttpUtil;
import com.bridenia.ad.sdk.internal.utils.JsonUtil;
import com.bridenia.ad.sdk.internal.utils.LogUtil;
import com.bridenia.ad.sdk.internal.utils.PriorityRunnable;
import com.bridenia.ad.sdk.internal.utils.SDK64;
import com.bridenia.ad.sdk.internal.utils.SdkThreadPool;
import com.bridenia.ad.sdk.internal.utils.StringUtils;
import com.bridenia.ad.sdk.internal.utils.Tools;
import com.bridenia.ad.sdk.internal.utils.WhiteListUtils;
import com.bridenia.ad.sdk.open.App;
import com.bridenia.optimus.pyrtb.request.Device;
import com.bridenia.sspcm.model.SdkData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SdkService {

    /**
     * Set only at the end of a successful doInit and never reset.
     */
    private static boolean initStatus = false;

    private SdkService() {
    }

    /**
     * Returns true as soon as the configuration fetch is queued, not when it completes; returns
     * false for a null context or a failed permission check, the latter also recorded through
     * Tools.initSave. Debug mode uses log level 0, otherwise 5.
     */
    public static boolean init(final Application context, final boolean isDebug) {
        boolean result = false;
        LogUtil.setLogLevel(isDebug ? 0 : 5);
        if (context == null) {
            LogUtil.d("PYSDK", "context is null");

        } else {
            Server.init(isDebug);
            AppUtils.init(context);
            AdCache.init();
            if (!Tools.permissionCheck(context)) {
                LogUtil.d("PYSDK", "权限缺失 : android.permission.READ_PHONE_STATE or android.permission.INTERNET");
                Tools.initSave(context, false);
            } else {
                SdkThreadPool.AD_THREAD_POOL.execute(new PriorityRunnable(10) {
                    @Override
                    public void run() {
                        HttpUtil httpClient = HttpUtil.getInstance();
                        // With no HTTP client neither the fetch nor the saved-configuration
                        // fallback runs.
                        if (httpClient != null) {
                            httpClient.get(Server.getInstance().getConfigUrl(), new HttpUtil.HttpCallListener() {
                                @Override
                                public void onSuccess(String data) {
                                    // A null body on success skips initialisation and does not try
                                    // the saved configuration.
                                    if (data != null) {
                                        SdkService.doInit(data, context, isDebug, true);
                                        LogUtil.i("PYSDK", "SDK实时初始化成功");
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    LogUtil.e("PYSDK", "从服务器实时获取SDK初始化数据失败", e);
                                    // Fall back to the last saved configuration
                                    String cData = Tools.getSharedPreferences(context).getString("KEY_CONFIG", null);
                                    if (cData == null) {
                                        LogUtil.e("PYSDK", "SDK初始化失败");
                                    } else {
                                        // saveConfig is false so the stored copy is not rewritten
                                        // with itself.
                                        SdkService.doInit(cData, context, isDebug, false);
                                        LogUtil.i("PYSDK", "使用本地配置数据，SDK初始化成功");
                                    }
                                }
                            });
                        }
                    }
                });
                result = true;
            }
        }
        return result;
    }

    /**
     * The fetched text is decoded by SDK64 before JSON parsing, while KEY_CONFIG keeps the
     * undecoded form so the fallback path decodes it again. All values go into one editor
     * committed near the end, so an exception before the commit leaves preferences unchanged, logs
     * the raw data and returns false; callers in this class ignore the return value.
     */
    private static boolean doInit(String data, Application context, boolean isDebug, boolean saveConfig) {
        boolean result = true;
        try {
            String planData = SDK64.decodeString(data);
            SdkData config = JsonUtil.toObject(planData, SdkData.class);
            LogUtil.i("PYSDK", planData);
            SharedPreferences sharedPreferences = Tools.getSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (saveConfig) {
                editor.putString("KEY_CONFIG", data);
            }
            String ua = DeviceTool.getUA(context);
            editor.putString("KEY_UA", ua);
            editor.putString("KEY_PUBLIC_IP", config.getIp());
            // These keys feed BrideNiaAdProcessor's timeout, banner and tile durations and ad
            // server address, and the event URL used by the report methods.
            editor.putInt("KEY_AD_GET_TIMEOUT", config.getConfig().getTimeOut());
            editor.putInt("KEY_BANNER_DURATION", config.getConfig().getBannerDuration());
            editor.putInt("KEY_TILE_MAX_DURATION", config.getConfig().getTileMaxDuration());
            editor.putInt("KEY_TILE_MIN_DURATION", config.getConfig().getTileMinDuration());
            editor.putInt("KEY_BANNER_COUNT", config.getConfig().getBannerCount());
            editor.putInt("KEY_VIDEO_COUNT", config.getConfig().getVideoCount());
            editor.putString("KEY_AD_SERVER", config.getConfig().getAdServer());
            editor.putInt("KEY_CACHE_SIZE", config.getConfig().getCacheSize());
            editor.putString("KEY_CACHE_PATH", config.getConfig().getCachePath());
            editor.putString("KEY_EVENT_URL", config.getConfig().getEventUrl());
            // Mime lists are stored comma-joined and only when present, so an earlier stored value
            // survives when a new configuration omits them.
            if (config.getConfig().getBannerMimes() != null) {
                String bannerMimes = StringUtils.join(",", config.getConfig().getBannerMimes());
                editor.putString("KEY_BANNER_MIMES", bannerMimes);
            }
            if (config.getConfig().getVideoMimes() != null) {
                String videoMimes = StringUtils.join(",", config.getConfig().getVideoMimes());
                editor.putString("KEY_VIDEO_MIMES", videoMimes);
            }

            editor.putBoolean("PY_SDK_INIT_STATE", true);
            // commit writes synchronously, so the values are stored before the steps below run.
            editor.putBoolean("PY_SDK_IS_DEBUG", isDebug).commit();
            WhiteListUtils.configWhiteList(config);

            CreativePullService.getInstance();

            // Reached only when every step above succeeded.
            initStatus = true;
        } catch (Throwable t) {
            LogUtil.e("PYSDK", data, t);
            result = false;
        }
        return result;
    }

    /**
     * Type 1 reports tvOpen; any other value reports tvClose.
     */
    public static void onTvStatus(int type) {
        reportEvent(type == 1 ? "tvOpen" : "tvClose", null);
    }

    /**
     * Same as the one-argument form; the given context is not used.
     */
    public static void onTvStatus(Context context, int type) {
        reportEvent(type == 1 ? "tvOpen" : "tvClose", null);
    }

    public static void installedApp(Context context, App app) {
        reportEvent(context, "AppInstalled", app);
    }

    public static void uninstalledApp(App app) {
        reportEvent("AppUninstalled", app);
    }

    public static void uninstalledApp(Context context, App app) {
        reportEvent("AppUninstalled", app);
    }

    public static void openApp(Context context, Intent intent, App app) {
        reportEvent(context, "AppOpened", app);
    }

    public static void viewChannel(Context context, App app) {
        reportEvent(context, "ChannelViewed", app);
    }

    /**
     * Becomes true only after a configuration is applied, which happens asynchronously after init
     * returns.
     */
    public static boolean isInited() {
        return initStatus;
    }

    private static void reportEvent(String eventType, App app) {
        reportEvent(AppUtils.getApp(), eventType, app);
    }

    /**
     * Drops the event unless Tools reports that initialisation succeeded. The event, with the
     * current time, the device description from BrideNiaAdProcessor.buildDevice and the optional
     * app, is posted from the shared pool at priority 1; the response is just closed and failures
     * only logged, so callers get no result.
     */
    private static void reportEvent(final Context context, final String eventType, final App app) {
        if (Tools.isInitSuccess(context)) {
            SdkThreadPool.THREAD_POOL_EXECUTOR.execute(new PriorityRunnable(1) {
                @Override
                public void run() {
                    Event e = new Event();
                    e.setPlatform("bestv");
                    e.setTime(System.currentTimeMillis());
                    e.setEventType(eventType);
                    Device d = BrideNiaAdProcessor.buildDevice(context);
                    e.setDevice(d);
                    e.setApp(app);
                    String data = JsonUtil.toJson(e);

                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);

                    // The event URL from the saved configuration takes precedence over the
                    // built-in one.
                    String adServer = Tools.getSharedPreferences(context).getString("KEY_EVENT_URL", Server.getInstance().getEventUrl());
                    HttpUtil httpClient = HttpUtil.getInstance();
                    if (httpClient != null) {
                        httpClient.post(adServer, body, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException exception) {
                                LogUtil.e("PYSDK", "reprot event failed", exception);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                response.close();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * BrideNiaAdProcessor uses this to send bid requests and responses when logging is verbose.
     * The body is the label, a colon and the JSON, e.g. "BidRequest:{...}", posted to the same
     * event URL under the same initialisation check.
     */
    public static void reportRequest(final Context context, final String eventType, final Object data) {
        if (Tools.isInitSuccess(context)) {
            SdkThreadPool.THREAD_POOL_EXECUTOR.execute(new PriorityRunnable(1) {
                @Override
                public void run() {
                    String datastr = eventType + ":" + JsonUtil.toJson(data);

                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), datastr);

                    String adServer = Tools.getSharedPreferences(context).getString("KEY_EVENT_URL", Server.getInstance().getEventUrl());
                    HttpUtil httpClient = HttpUtil.getInstance();
                    if (httpClient != null) {
                        httpClient.post(adServer, body, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException exception) {
                                LogUtil.i("PYSDK", "reprot event failed", exception);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                response.close();
                            }
                        });
                    }
                }
            });
        }
    }
}
