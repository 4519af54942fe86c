/*
 * Background thread that syncs apk plugins with a remote plugin service and then uninstalls the
 * plugins marked for removal. run lists the installed plugins from the plugin framework's
 * PluginManager and wraps them, with user and device details, in a GetPluginParams. It posts this
 * through a NetService whose base URL comes from AuthenProxy. A reply with retcode 200 becomes
 * PluginSync.SyncInfo entries, which are handed to the ApkPlugins singleton. removeUselessApk then
 * reads the removal map from ApkPlugins. When both steps finish, the optional callback, held
 * weakly, is told the run has ended.
 */
package com.lanvezo.ott.plugin.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvezo.ott.data.network.interceptor.RetryInterceptor;
import com.lanvezo.ott.plugin.manager.ApkPlugins;
import com.lanvezo.ott.plugin.manager.PluginManage;
import com.lanvezo.ott.plugin.manager.PluginSync;
import com.lanvezo.ott.plugin.parser.PluginArchiveParser;
import com.lanvezo.ott.plugin.util.StatisticUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.google.gson.Gson;
import com.dralerio.droidplugin.pm.PluginManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpgradeThread extends Thread {

    private static final String TAG = UpgradeThread.class.getSimpleName();

    private static final String APK_PLUGIN_INFO_ENTRY = "assets" + File.separator + "plugin.properties";

    /**
     * Held weakly so this thread does not keep the callback's owner alive; run therefore checks
     * both the reference and its target for null.
     */
    private WeakReference<Callback> mCallbackRef;
    private Context mAppContext;

    public interface Callback {
        void onUpgradeEnd();
    }

    public UpgradeThread(Context appContext) {
        super("upgrade_service");

        // Keeps the application context, not the one passed in, so a short-lived component is not
        // retained for the thread's lifetime.
        mAppContext = appContext.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public void run() {
        //check upgrade (3 = apk plugins)
        doUpgrade(3);

        //remove plugins that should be removed
        removeUselessApk();

        // Reached whether or not the query succeeded, so the callback signals completion, not
        // success.
        Callback callback = mCallbackRef == null ? null : mCallbackRef.get();
        if (callback != null) {
            callback.onUpgradeEnd();
        }
    }

    /*
     * remove apk plugins that should be removed
     * */
    private void removeUselessApk() {
        // A null or empty map returns before the priority is touched.
        Map<String, PluginSync.SyncInfo> removedMap = ApkPlugins.getInstance().getNeedRemovedMap();
        if (removedMap == null || removedMap.size() <= 0) {
            return;
        }

        // Lowers priority by one step while uninstalling, but never below MIN_PRIORITY. For
        // example, 5 drops to 4, while 1 stays 1.
        final int oldPriority = getPriority();
        final int newPriority = Math.max(oldPriority - 1, Thread.MIN_PRIORITY);
        setPriority(newPriority);

        PluginManage pluginManage = PluginManage.getInstance();
        Collection<PluginSync.SyncInfo> values = removedMap.values();
        for (PluginSync.SyncInfo syncInfo : values) {
            // Each entry is uninstalled, logged and recorded as a delete statistic with its name
            // and version code, one after another in the map's iteration order.
            pluginManage.uninstallPlugin(syncInfo.mPluginName);

            LogUtils.showLog(TAG, "[removeUselessApk] package=" + syncInfo.mPluginName);

            //statistics
            StatisticUtils.addApkPluginDeleteStat(syncInfo.mPluginName, syncInfo.mPluginVerCode);
        }

        // Restores the priority saved before the loop.
        setPriority(oldPriority);
    }

    /*
     * doUpgrade
     *
     * @upgradeType upgrade type, jar? apk?
     * */
    private void doUpgrade(final int upgradeType) {
        LogUtils.showLog(TAG, "[doUpgrade] upgrade start");

        //read local plugins, apk plugins or jar plugins
        List<GetPluginParams.Plugin> plugins = readPlugins(upgradeType);
        // readPlugins returns a list, possibly empty, for types 2 and 3, and throws for any other
        // type, so plugins is never null here.
        LogUtils.showLog(TAG, "[doUpgrade] apk plugins size=" + plugins.size());

        //build upgrade params from plugins
        GetPluginParams params = buildUpgradeParams(upgradeType, plugins);

        //query upgrade
        List<GetPluginResponse.Upgrade> upgrades = null;
        // A null response covers a missing or malformed base URL, a transport exception or a
        // non-2xx HTTP status; all of these are reported with code -2.
        GetPluginResponse response = doQueryUpgrade(params);
        if (response != null) {
            final int retCode = response.getRetCode();
            // retcode is the service's own status inside a successful HTTP reply. Only 200 lets
            // upgrades take the data list.
            if (retCode == 200) {
                upgrades = response.getData();

                reportStatistics(upgradeType, true, retCode);
            } else {
                // On any other code, upgrades stays null, so processUpgradeSyncInfo yields an
                // empty list and that empty list is passed to setSyncedPlugins below.
                final String retMessage = response.getRetmsg();
                LogUtils.error(TAG, "[doUpgrade] query upgrade failed, retCode=" + retCode
                        + ", message=" + retMessage);

                //statistics
                reportStatistics(upgradeType, false, retCode);
            }

            //remote plugins
            List<PluginSync.SyncInfo> remoteSyncInfos = processUpgradeSyncInfo(upgrades);

            //ApkPlugins keep all synced plugins
            ApkPlugins.getInstance().setSyncedPlugins(remoteSyncInfos);
        } else {
            LogUtils.error(TAG, "[doUpgrade] Upgrade no response");

            //statistics
            boolean success = false;
            reportStatistics(upgradeType, success, -2);
        }

        LogUtils.showLog(TAG, "[doUpgrade] upgrade end");
    }

    private void reportStatistics(final int upgradeType, boolean success, int retCode) {
        // Only apk upgrades (type 3) are counted; a type 2 run records nothing.
        if (upgradeType == 3) {
            StatisticUtils.addAPKPluginUpgradeStat(success, retCode);
        }
    }

    /**
     * Converts the server entries into SyncInfo objects. It drops entries without a package name,
     * and non-delete entries without a download URL. A null or empty input gives a new empty list.
     */
    private List<PluginSync.SyncInfo> processUpgradeSyncInfo(List<GetPluginResponse.Upgrade> upgrades) {
        if (upgrades == null || upgrades.size() <= 0) {
            return new ArrayList<>(0);
        }

        List<PluginSync.SyncInfo> syncInfos = new ArrayList<>();
        for (GetPluginResponse.Upgrade u : upgrades) {
            final String packageName = u.getPluginName();
            if (TextUtils.isEmpty(packageName)) {
                LogUtils.error(TAG, "[processUpgradeSyncInfo] argument illegal, packageName=" + packageName);
                continue;
            }

            // Any non-zero flag counts as delete, and a delete entry gets sync state 2 instead of
            // 1.
            final boolean isDelete = (u.isDelete() != 0);
            final String url = u.getPluginUrl();
            final String md5 = u.getPluginMd5();
            final String secretKey = u.getSecretKey();
            // Example: entries a (has a URL, flag 0), b (no URL, flag 1) and c (no URL, flag 0). a
            // gets state 1 and b gets state 2, while c is logged and skipped.
            if (!isDelete && TextUtils.isEmpty(url)) {
                LogUtils.error(TAG, "[processUpgradeSyncInfo] argument illegal, url=" + url);
                continue;
            }

            PluginSync.SyncInfo info = new PluginSync.SyncInfo();
            info.mPluginName = packageName;
            info.mPluginVerCode = u.getPluginVerCode();
            info.mFetchUrl = url;
            info.mFetchMd5 = md5;
            info.mSecretKey = secretKey;
            //2 = removed, 1 = upgrade
            info.mSyncState = isDelete ? 2 : 1;
            syncInfos.add(info);
        }

        return syncInfos;
    }

    /*
     * readPlugins locals
     * */
    private List<GetPluginParams.Plugin> readPlugins(int ugradeType) {
        List<GetPluginParams.Plugin> plugins = null;

        // Type 3 reads apk plugins and type 2 gives the empty jar list. Any other type throws
        // IllegalArgumentException, which neither doUpgrade nor run catches.
        if (ugradeType == 3) {
            plugins = readApkPlugins();
        } else if (ugradeType == 2) {
            plugins = readJarPlugins();
        } else {
            throw new IllegalArgumentException("Unknown upgrade type");
        }

        return plugins;
    }

    /*
     * buildUpgradeParams upgrade params
     *
     * @upgradeType upgrade type, jar? apk?
     * @plugins local plugins, apk plugins or jar plugins
     * */
    private GetPluginParams buildUpgradeParams(int upgradeType, List<GetPluginParams.Plugin> plugins) {
        GetPluginParams params = null;

        ConfigProxy configProxy = ConfigProxy.getInstance();
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        // Needs both the config proxy and the user profile; without either, it logs and returns
        // null.
        if (configProxy != null && userProfile != null) {
            String userAccount = null;
            AuthConfig authConfig = configProxy.getAuthConfig();
            // A missing auth or system config only leaves its fields null; the request is still
            // built.
            if (authConfig != null) {
                userAccount = authConfig.getUserAccount();
            }

            String hostModel = null;
            String hostRom = null;
            SysConfig sysConfig = configProxy.getSysConfig();
            if (sysConfig != null) {
                hostModel = sysConfig.getProductModel();
                hostRom = sysConfig.getOSVersion();
            }

            String hostName = null;
            int hostVerCode = 0;
            String pkgName = mAppContext.getPackageName();
            // hostName is set only after getPackageInfo succeeds, so a failed lookup leaves
            // hostName null and hostVerCode 0 instead of aborting the query.
            try {
                PackageManager pm = mAppContext.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
                hostName = pkgName;
                hostVerCode = pkgInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            params = new GetPluginParams();
            params.setUserId(userProfile.getUserID());
            params.setUserAccount(userAccount);
            params.setUserToken(userProfile.getUserToken());
            params.setBmsUserToken(userProfile.getOperToken());
            params.setTvId(configProxy.getTVID());
            params.setTvProfile(configProxy.getTVProfile());
            params.setUserGroup(userProfile.getUserGroup());
            params.setType(upgradeType);
            params.setHostModel(hostModel);
            params.setHostRom(hostRom);
            params.setHostName(hostName);
            params.setHostVerCode(hostVerCode);

            params.setPlugin(plugins);
        } else {
            LogUtils.error(TAG, "[buildUpgradeJson] get config failed");
            return null;
        }

        return params;
    }

    /*
     * makeUpgrade query
     * */
    private GetPluginResponse doQueryUpgrade(GetPluginParams param) {
        //fetch base url
        String baseUrl = fetchBaseUrl();
        LogUtils.showLog(TAG, "[doQueryUpgrade] fetchBaseUrl, baseUrl=" + baseUrl);

        //build retrofit
        Retrofit retrofit = null;
        try {
            // A null or malformed base URL makes the builder throw; the catch turns this into a
            // null response. Because the service path starts with a slash, Retrofit resolves it
            // against the host of the base URL and drops any path the base URL carries.
            retrofit = new Retrofit.Builder()
                    .client(createClient())
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        } catch (Exception exp) {
            LogUtils.error(TAG, "[doQueryUpgrade] build retrofit error", exp);
            return null;
        }

        //create net service
        NetService netService = retrofit.create(NetService.class);

        //http call
        Call<GetPluginResponse> call = netService.getPlugin(param);

        //response
        GetPluginResponse response = null;
        try {
            // execute blocks this thread until the reply arrives, using the timeouts and retries
            // from createClient. A non-2xx status leaves response null, just as an exception does.
            Response<GetPluginResponse> res = call.execute();
            if (res.isSuccessful()) {
                response = res.body();
            }
        } catch (Exception exp) {
            LogUtils.error(TAG, "[doQueryUpgrade] query upgrade failed", exp);
        }

        return response;
    }

    private OkHttpClient createClient() {
        // A new client is built for each query. OkHttp retries connection failures itself,
        // RetryInterceptor is given 2, only the connect timeout is set, and read and write keep
        // OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetryInterceptor(2))
                .connectTimeout(10L, TimeUnit.SECONDS) //连接超时时间
                .build();

        return client;
    }

    /*
     * fetchBaseUrl from the module service address
     * */
    private String fetchBaseUrl() {
        String baseUrl = null;

        // Any exception from AuthenProxy is swallowed and yields null, which doQueryUpgrade then
        // reports as a failed query.
        try {
            AuthenProxy auth = AuthenProxy.getInstance();
            baseUrl = auth.getModuleService("PluginSrvAddress");
        } catch (Exception exp) {
        }

        return baseUrl;
    }

    /*
     * readApkPlugins from installed plugins
     * */
    private List<GetPluginParams.Plugin> readApkPlugins() {
        List<PackageInfo> installedPlugins = null;

        //query apk plugins from installed plugins
        PluginManager pluginManager = PluginManager.getInstance();
        // Blocks for up to 5000 ms waiting for the plugin service connection. The outcome is not
        // checked, and the query below runs either way.
        pluginManager.waitForConnected(5000L);

        try {
            // A RemoteException yields an empty list, so the server is queried as if no plugins
            // were installed.
            installedPlugins = pluginManager.getInstalledPackages(0);
        } catch (RemoteException exp) {
            LogUtils.error(TAG, "[readApkPlugins]", exp);

            return new ArrayList<>(0);
        }

        //none installed plugins
        if (installedPlugins == null || installedPlugins.size() <= 0) {
            return new ArrayList<>(0);
        }

        //apk plugins
        PluginArchiveParser parser = new PluginArchiveParser();
        List<GetPluginParams.Plugin> apkPlugins = new ArrayList<>(installedPlugins.size());
        for (PackageInfo packageInfo : installedPlugins) {
            // Entries without applicationInfo or a package name are skipped, so apkPlugins may be
            // shorter than installedPlugins.
            if (packageInfo == null || packageInfo.applicationInfo == null
                    || TextUtils.isEmpty(packageInfo.packageName)) {
                continue;
            }

            GetPluginParams.Plugin plugin = new GetPluginParams.Plugin();
            plugin.setPluginName(packageInfo.packageName);
            plugin.setPluginVerCode(packageInfo.versionCode);
            apkPlugins.add(plugin);
        }

        return apkPlugins;
    }

    /*
     * readJarPlugins, jar plugins are not supported, always empty
     * */
    private List<GetPluginParams.Plugin> readJarPlugins() {
        List<GetPluginParams.Plugin> jarPlugins = new ArrayList<>(0);

        return jarPlugins;
    }
}
