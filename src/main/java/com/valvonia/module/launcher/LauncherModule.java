/*
 * React Native native module that pushes launcher status to JavaScript as events: the clock, the
 * network type with a Wi-Fi signal level, and the current weather. The constructor registers
 * broadcast receivers for time and connectivity changes. Those receivers, the JS-callable
 * initLoad/loadNetwork/loadWeather and a background weather task all end in send methods. Each
 * send method emits a map on the single "launcherModuleEvent" channel, with an eventType entry
 * naming the kind of event. Every send path is gated by mModuleReady, which initialize sets and
 * onCatalystInstanceDestroy clears. The receivers and the task hold the module only through weak
 * references.
 */
package com.valvonia.module.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IRes;
import com.lanvezo.ott.proxy.res.Weather;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * 启动器应用基本信息模块
 */
public class LauncherModule extends ReactContextBaseJavaModule {
    private static final String TAG = LauncherModule.class.getSimpleName();
    private static final String LAUNCHER_MODULE_NAME = "LauncherModule";
    /**
     * This one JS event name is used for every emission; the eventType key, set to one of the
     * *_CHANGE_EVENT values, tells the kinds apart.
     */
    private static final String LALUNCHER_MODULE_EVENT = "launcherModuleEvent";
    private static final String LAUNCHER_EVENT_TYPE = "eventType";

    //network status
    private static final String NETWORK_TYPE_NONE = "none";
    private static final String NETWORK_TYPE_WIFI = "wifi";
    private static final String NETWORK_TYPE_ETH = "eth";

    //network Event
    private static final String NETWORK_CHANGE_EVENT = "networkChangeEvent";
    private static final String NETWORK_TYPE_KEY = "networkType";
    private static final String NETWORK_WIFI_LEVEL_KEY = "wifiLevel";

    //time event
    private static final String TIME_CHANGE_EVENT = "timeChangeEvent";
    private static final String TIME_TAG_KEY = "timeTag";
    private static final String TIME_VALUE_KEY = "timeValue";

    //weather event
    private static final String WEATHER_CHANGE_EVENT = "weatherChangeEvent";
    private static final String WEATHER_INFO = "weatherInfo";
    private static final String WEATHER_TEMPERATURE = "weatherTemperature";

    /**
     * Calendar reused by updateClock; it is replaced with one in a new zone only when a time zone
     * id arrives.
     */
    private Calendar mCalendar;
    private TimeBroadcastReceiver mTimeBroadcastReceiver;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    private WeatherTask mWeatherTask;
    /**
     * True only between initialize and onCatalystInstanceDestroy; updateClock and the send methods
     * return early while it is false.
     */
    private boolean mModuleReady = false;

    public LauncherModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Both receivers are registered here, before initialize runs, so broadcasts arriving early
        // reach methods that drop them until mModuleReady is true.
        initTimeService();
        initNetworkReceiver();
    }

    @Override
    public String getName() {
        return LAUNCHER_MODULE_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return super.getConstants();
    }

    @Override
    public void initialize() {
        Log.d(TAG, "initialize...");
        super.initialize();
        // From here on, time, network and weather events are actually emitted.
        mModuleReady = true;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        Log.d(TAG, "onCatalystInstanceDestroy...");
        super.onCatalystInstanceDestroy();
        mModuleReady = false;

        // Receivers are unregistered and nulled so a second call skips them; the weather task is
        // left running, and its late result is dropped by the mModuleReady check in
        // sendWeatherUpdateEvent.
        if (mNetworkBroadcastReceiver != null) {
            getReactApplicationContext().unregisterReceiver(mNetworkBroadcastReceiver);
            mNetworkBroadcastReceiver = null;
        }

        if (mTimeBroadcastReceiver != null) {
            getReactApplicationContext().unregisterReceiver(mTimeBroadcastReceiver);
            mTimeBroadcastReceiver = null;
        }
    }

    /**
     * 时间服务相关功能
     */
    private void initTimeService() {
        Log.d(TAG, "initTimeService");
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK fires once a minute, so the clock refreshes without a timer; the other
        // actions cover manual time, zone and configuration changes.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        if (mTimeBroadcastReceiver == null) {
            mTimeBroadcastReceiver = new TimeBroadcastReceiver(this);
        }
        getReactApplicationContext().registerReceiver(mTimeBroadcastReceiver, intentFilter);

        // Starts in the device's default zone; updateClock swaps it when a zone id is given.
        mCalendar = Calendar.getInstance();
    }

    @ReactMethod
    public void initLoad() {
        // Null keeps the calendar's current zone; this pushes clock, weather and network state at
        // once instead of waiting for the next broadcast.
        updateClock(null);
        loadWeather();
        loadNetwork();
    }

    /**
     * 更新时钟
     */
    private void updateClock(String timeZone) {
        Log.d(TAG, "updateClock...");
        // The ready check comes first, so a zone id passed while not ready is not applied.
        if(mModuleReady == false) {
            Log.d(TAG, "module not ready");
            return;
        }

        if (timeZone != null && !timeZone.isEmpty()) {
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        }
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        final int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = mCalendar.get(Calendar.MINUTE);

        // Each field is written as two digits from its tens and units, e.g. 9:05 gives "09:05";
        // the hour stays 24-hour, so 13:40 gives "13:40" with tag "PM".
        StringBuilder sb = new StringBuilder();
        sb.append(hour / 10).append(hour % 10);
        sb.append(":");
        sb.append(minute / 10).append(minute % 10);
        String time = sb.toString();
        String timeTag = hour >= 12 ? "PM" : "AM";
        sendTimeChangeEvent(timeTag, time);
    }

    private void sendTimeChangeEvent(String timeTag, String timeValue) {
        Log.d(TAG, "sendTimeChangeEvent:" + timeTag + "," + timeValue);
        WritableMap params = new WritableNativeMap();
        params.putString(TIME_TAG_KEY, timeTag);
        params.putString(TIME_VALUE_KEY, timeValue);
        params.putString(LAUNCHER_EVENT_TYPE, TIME_CHANGE_EVENT);
        // Sent through the JS device event emitter; listeners subscribe to LALUNCHER_MODULE_EVENT
        // and switch on eventType.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(LALUNCHER_MODULE_EVENT, params);
    }

    //////////// Time Functions End

    //////////// network Functions Start
    private void initNetworkReceiver() {
        if (mNetworkBroadcastReceiver == null) {
            mNetworkBroadcastReceiver = new NetworkBroadcastReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getReactApplicationContext().registerReceiver(mNetworkBroadcastReceiver, intentFilter);
    }

    /**
     * Returns "none" unless there is an active network that is both available and connected; any
     * connected type other than Wi-Fi is reported as "eth", not just Ethernet.
     */
    private static String getNetworkType(Context context) {
        String connectType = NETWORK_TYPE_NONE;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                connectType = NETWORK_TYPE_WIFI;
            } else {
                connectType = NETWORK_TYPE_ETH;
            }
        }

        return connectType;
    }

    /**
     * Returns a 0–4 level for a network state or RSSI broadcast, and -1 for any other action such
     * as WIFI_STATE_CHANGED_ACTION. For a network state change, the WifiInfo extra is used when
     * present; otherwise the current connection info is queried from WifiManager.
     */
    private static int getWifiLevel(Context context, Intent intent) {
        int level = -1;
        String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            if (wifiInfo == null) {
                Context appContext = context.getApplicationContext();
                WifiManager wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
            }

            level = calcWifiSignalLevel(wifiInfo.getRssi());
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // -200 is the fallback when the extra is missing, and it maps to the lowest level.
            int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
            level = calcWifiSignalLevel(rssi);
        }

        return level;
    }

    private static int calcWifiSignalLevel(int rssi) {
        int level = 0;
        final int maxLevel = 5; // 0,1,2,3,4
        // Buckets the RSSI into maxLevel steps, giving 0 through 4; a very weak reading maps to 0
        // and a strong one to 4.
        level = WifiManager.calculateSignalLevel(rssi, maxLevel);

        return level;
    }

    /**
     * 初始化网络状态
     */
    @ReactMethod
    public void loadNetwork() {
        // Reads the current state directly instead of waiting for a broadcast; Wi-Fi gets a level
        // from the live connection, and every other type gets -1.
        Context context = getReactApplicationContext().getApplicationContext();
        String networkType = getNetworkType(context);
        if (NETWORK_TYPE_WIFI.equals(networkType)) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int level = calcWifiSignalLevel(wifiInfo.getRssi());
            sendNetworkChangeEvent(networkType, level);
        } else {
            sendNetworkChangeEvent(networkType, -1);
        }
    }

    private void sendNetworkChangeEvent(String networkType, int wifiLevel) {
        Log.d(TAG, "sendNetworkChangeEvent:" + networkType);
        // The log line comes before the check, so dropped events still appear in the log.
        if (mModuleReady == false) {
            return;
        }
        WritableMap params = new WritableNativeMap();
        params.putString(NETWORK_TYPE_KEY, networkType);
        // -1 means no level applies: all non-Wi-Fi types, and every connectivity-change event from
        // the receiver.
        params.putInt(NETWORK_WIFI_LEVEL_KEY, wifiLevel);
        params.putString(LAUNCHER_EVENT_TYPE, NETWORK_CHANGE_EVENT);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(LALUNCHER_MODULE_EVENT, params);
    }

    //////////// network Functions End

    //////////// weather Functions Start
    @ReactMethod
    private void loadWeather() {
        Log.d(TAG, "loadWeather...");
        // A running task is cancelled with interruption before a new one starts; a cancelled
        // AsyncTask gets onCancelled instead of onPostExecute, so its result is not emitted.
        if (mWeatherTask != null) {
            Log.d(TAG, "cancel previous weatherTask...");
            mWeatherTask.cancel(true);
            mWeatherTask = null;
        }

        mWeatherTask = new WeatherTask(this);
        mWeatherTask.execute();
    }

    private void sendWeatherUpdateEvent(WeatherInfo.Weather weather) {
        if (mModuleReady == false) {
            return;
        }
        WritableMap params = new WritableNativeMap();
        // The temperature may be null when it could not be parsed from the weather record.
        params.putString(WEATHER_INFO, weather.weather);
        params.putString(WEATHER_TEMPERATURE, weather.temperature);
        params.putString(LAUNCHER_EVENT_TYPE, WEATHER_CHANGE_EVENT);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(LALUNCHER_MODULE_EVENT, params);
    }

    /**
     * Loads weather off the main thread and hands the first entry to the module in onPostExecute
     * on the main thread; the module is held weakly, so a collected module simply drops the
     * result.
     */
    public static class WeatherTask extends AsyncTask<Object, Object, List<WeatherInfo.Weather>> {
        private WeakReference<LauncherModule> mLauncherModuleRef;

        public WeatherTask(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<>(launcherModule);
        }

        @Override
        protected List<WeatherInfo.Weather> doInBackground(Object... params) {
            // Runs on the AsyncTask worker thread; a null return means some step of the lookup
            // failed.
            return loadWeatherInfo();
        }

        @Override
        protected void onPostExecute(List<WeatherInfo.Weather> weatherList) {
            Log.d(TAG, "onPostExecute=" + weatherList);
            if(mLauncherModuleRef != null) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                // Null and empty lists are ignored, so no weather event is sent when loading
                // failed.
                if (launcherModule != null && weatherList != null && !weatherList.isEmpty()) {
                    WeatherInfo.Weather weather = weatherList.get(0);
                    launcherModule.sendWeatherUpdateEvent(weather);
                }
            }
        }

        /**
         * Works through a chain: singleton adapter, init with the module's context, resource
         * interface, then weather for the default city; each missing link logs and returns null.
         */
        private List<WeatherInfo.Weather> loadWeatherInfo() {
            Log.d(TAG, "loadWeatherInfo...");
            AdapterManager adapterManager = AdapterManager.getInstance();
            if (adapterManager == null) {
                Log.d(TAG, "get AdapterManager returns null");
                return null;
            }

            if (mLauncherModuleRef.get() != null) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                if (launcherModule != null) {
                    // init is called on every load, before getRes, and only while the module is
                    // still reachable.
                    adapterManager.init(launcherModule.getReactApplicationContext());
                }
            }

            IRes res = adapterManager.getRes();
            if (res == null) {
                Log.d(TAG, "getIRes returns null");
                return null;
            }

            // we just retrieve data for today
            List<Weather> list = res.getWeather(res.getDefaultCity());
            if (list == null || list.isEmpty()) {
                Log.d(TAG, "getWeather returns null");
                return null;
            }

            Log.d(TAG, "list=" + list);


            // count is at most 3, but the loop also stops at i < 1, so at most one entry (today)
            // is converted; the list capacity follows count.
            int count = Math.min(list.size(), 3);
            List<WeatherInfo.Weather> weatherInfoList = new ArrayList<>(count);
            for (int i = 0; i < count && i < 1; i++) {
                Weather weather = list.get(i);
                WeatherInfo.Weather mWeather = new WeatherInfo.Weather();
                if(i == 0) {
                    mWeather.dayId = WeatherInfo.DayId.TODAY;
                    mWeather.day = "今天";
                } else if (i == 1) {
                    mWeather.dayId = WeatherInfo.DayId.TOMORROW;
                    mWeather.day = "明天";
                } else {
                    mWeather.dayId = WeatherInfo.DayId.DAYAFTERTOMORROW;
                    mWeather.day = "后天";
                }

                // The Weather record supplies no id values, so all three id fields are set to 0.
                mWeather.cityId = 0;
                mWeather.city = weather.getCity();

                mWeather.weatherId = 0;
                mWeather.weather = weather.getWeather();

                mWeather.temperatureId = 0;
                try {
                    // getWeeks is parsed as JSON and its "Temphigh" string becomes the
                    // temperature; if parsing fails or the key is missing, the exception is
                    // printed, temperature stays null and the entry is still added.
                    JSONObject jsonObject = new JSONObject(weather.getWeeks());
                    mWeather.temperature = jsonObject.getString("Temphigh");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                weatherInfoList.add(mWeather);
            }
            return weatherInfoList;
        }
    }

    /**
     * 时间变化消息接收器
     */
    private static class TimeBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<LauncherModule> mLauncherModuleRef;

        public TimeBroadcastReceiver(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<>(launcherModule);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "TimeBroadcastReceiver onReceive...");
            // Only ACTION_TIMEZONE_CHANGED reads the "time-zone" extra; every other action passes
            // null, so updateClock keeps the calendar's zone and just re-reads the time.
            String mTimeZone = null;
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                mTimeZone = intent.getStringExtra("time-zone");
            }

            if(mLauncherModuleRef != null) {
                LauncherModule launcherModule = mLauncherModuleRef.get();
                if (launcherModule != null) {
                    launcherModule.updateClock(mTimeZone);
                }
            }
        }
    }


    /**
     * 网络变化消息接收器
     */
    private static class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * Last type seen on a CONNECTIVITY_ACTION; it starts at "none", so Wi-Fi level events are
         * forwarded only after a connectivity change has reported Wi-Fi.
         */
        private String _connectType = NETWORK_TYPE_NONE;
        private WeakReference<LauncherModule> mLauncherModuleRef;

        public NetworkBroadcastReceiver(LauncherModule launcherModule) {
            mLauncherModuleRef = new WeakReference<>(launcherModule);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = -1;
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                LauncherModule launcherModule = mLauncherModuleRef.get();
                // The level is computed even when nothing will be sent; for
                // WIFI_STATE_CHANGED_ACTION it is -1.
                level = getWifiLevel(context, intent);
                if (launcherModule != null && NETWORK_TYPE_WIFI.equals(_connectType)) {
                    launcherModule.sendNetworkChangeEvent(_connectType, level);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if(mLauncherModuleRef != null) {
                    LauncherModule launcherModule = mLauncherModuleRef.get();
                    if (launcherModule != null) {
                        _connectType = getNetworkType(context);
                        // level is still -1 on this branch, so connectivity events never carry a
                        // signal level; the next RSSI or network state broadcast supplies it.
                        launcherModule.sendNetworkChangeEvent(_connectType, level);
                    }
                }
            }
        }
    }
}
