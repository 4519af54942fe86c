/*
 * Turns recommendation-slot URIs and fixed menu entries into Android activity or service starts,
 * with fallbacks that install or upgrade an app first. A slot URI has the form scheme:p0|p1|...:
 * parseUri cuts it at ':' and getUriParams splits the second piece on '|'. jump(String) tests the
 * scheme prefix in a fixed order (plugin, app store, third-party store, FTP download, diagnosis).
 * Any other scheme is started as an implicit action. The app-store and FTP paths run their lookups
 * in an AsyncTask and share a re-entry flag that onPostExecute clears. Every start ends in
 * startActivitySafely, and failure toasts are posted to a main-looper Handler so background code
 * can raise them.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.kit.appstoreTool.AppInstallInfo;
import com.lanvezo.ott.kit.appstoreTool.AppStoreTool;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

public class RecommendViewJumpUtil {

    /**
     * Bound to the main looper so that toasts raised inside the AsyncTask and Thread bodies below
     * run on the UI thread.
     */
    private Handler mUiHandle = new Handler(Looper.getMainLooper());
    /**
     * The constructors store an application context, while initParams and setContext store the
     * given context unchanged. Every PackageManager query, resource lookup and toast in this class
     * reads this field.
     */
    private Context mCtx;
    /**
     * Receives smart-position (online stream) jumps. While it is null, jump(RecommendItem) and
     * jumpToSmartPlay do nothing for smart URIs.
     */
    private Callback mCallback;
    /**
     * Set true when an app-store or FTP-download task is queued and cleared in that task's
     * onPostExecute. jump(String) reads it only in the app-store branch: a second tap while a task
     * runs shows a toast instead of queuing another task.
     */
    private boolean isHandleingAppstorePosition = false;

    private static final String TAG = "RecommendViewJumpUtil";
    private static final String APPSTORE_PACKAGE_NAME = "com.lanvezo.ott.appstore";
    private static final String CLASS = "RecommendViewJumpUtil.";
    /**
     * Action of the internal service that receives the Bundle built by downloadAndInstall and
     * startApkUpgrade.
     */
    private static final String APP_DOWNLOAD_INSTALL_ACTION = "bestv.ott.action.install.apk.service";

    /**
     * Serves both as the URI prefix that marks a third-party store slot and as the schema key that
     * parseJumpInfo compares against.
     */
    private static final String THIRD_APPSTORE_ACITON = "com.lanvezo.ott.thirdappstore";
    /**
     * Separates the key/value part of a param string from its data-URI part; see
     * convertExtraMapToIntent.
     */
    private static final String DATAURI_SEPARATOR = "*";

    /**
     * Keys into the SparseArray built by parseUri. parseUri only ever fills SCHEME (text before
     * the first ':') and PARAM (text between the first and second ':').
     */
    private final static int SCHEME = 0;
    private final static int ACTIVITY_ID = 1;
    private final static int PARAM = 2;

    private final static int UNKNOW = -1;

    public final static int TYPE_APP = 8;

    /**
     * 推荐位动作uri外部角标:网页
     */
    public final static int TYPE_URL = 5;

    /**
     * 跳转到应用商城要求的应用商城版本号
     */
    private static final int NEW_APPSTORE_MIN_VERSION = 39;

    /**
     * Takes the context from the GlobalContext singleton. No Callback is set, so smart positions
     * are ignored until initParams supplies one.
     */
    public RecommendViewJumpUtil() {
        mCtx = GlobalContext.getInstance().getContext();
    }

    /**
     * Stores ctx.getApplicationContext() rather than ctx itself.
     */
    public RecommendViewJumpUtil(Context ctx) {
        mCtx = ctx.getApplicationContext();
    }

    /**
     * Replaces both the context and the callback. Unlike the constructor, this stores ctx as
     * given, without converting it to the application context.
     */
    public void initParams(Context ctx, Callback callback) {
        mCtx = ctx;
        mCallback = callback;
    }

    public void initParams(Callback callback) {
        mCallback = callback;
    }

    public void setContext(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Each start*Page method first asks AppForwardUtils for a configured forward entry under a
     * fixed key. A configured entry always wins; the built-in action is used only when the lookup
     * returns null.
     */
    public void startSettingPage() {
        LogUtils.debug(TAG, ">> @ startSettingPage ", new Object[0]);
        AppForwardInfo appForwardInfo = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardSetting");
        if (appForwardInfo != null) {
            startActivityByForwardInfo(appForwardInfo);
        } else {
            startSettingByAction();
        }
    }

    public void startSysSetting() {
        AppForwardInfo appForwardInfo = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardSysSetting");
        if (appForwardInfo != null) {
            startActivityByForwardInfo(appForwardInfo);
        } else {
            startSystemSettingByAction();
        }
    }

    public void startNetSetting() {
        AppForwardInfo appForwardInfo = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardNetSetting");
        if (appForwardInfo != null) {
            startActivityByForwardInfo(appForwardInfo);
        } else {
            // ACTIVITY_ID reaches startNetSettingByAction only as the logged type value. The
            // action that is started does not depend on it.
            startNetSettingByAction(ACTIVITY_ID);
        }
    }

    public void startAboutPage() {
        AppForwardInfo appForwardInfo = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardAbout");
        if (appForwardInfo != null) {
            startActivityByForwardInfo(appForwardInfo);
        } else {
            startAboutByAction();
        }
    }

    public void startMyAppPage() {
        AppForwardInfo appForwardInfo = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardMyApp");
        if (appForwardInfo != null) {
            startActivityByForwardInfo(appForwardInfo);
        } else {
            startMyAppByAction();
        }
    }

    /**
     * 特殊模块  天气
     *
     * @param intent 跳转到天气的Intent
     */
    public void startWeatherPage(Intent intent) {
        AppForwardInfo appForwardInfo = AppForwardUtils.getInstance().getAppForwardInfo("AppForwardWeather");
        if (appForwardInfo != null) {
            startActivityByForwardInfo(appForwardInfo);
        } else {
            // Without a configured entry, the caller's intent is started instead. The error toast
            // appears if that intent is null, fails to start or belongs to a disabled app.
            startActivitySafelyByIntent(intent, true);
        }
    }

    /**
     * 根据Action进入模块方式
     *
     * @param action 跳转的页面Action
     */
    public void startOtherModuleByAction(String action) {
        LogUtils.debug(TAG, ">> @ startOtherModuleByAction, action = " + action, new Object[0]);
        // Builds an implicit intent, so the system chooses the activity by action plus the DEFAULT
        // category. Unlike startActivitySafelyByIntent, no enabled-state check runs before the
        // start; only the start result decides whether the toast is shown.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        boolean isSuccess = startActivitySafely(intent);
        if (!isSuccess) {
            showStartActivityErrorTint();
        }
    }

    /**
     * 消息中心
     */
    public void startMsgByAction() {
        startOtherModuleByAction("bestv.ott.intent.action.message");
    }

    private void startSettingByAction() {
        LogUtils.debug(TAG, ">> @ startSettingByAction ", new Object[0]);
        startOtherModuleByAction("bestv.ott.action.bestvsetting");
    }

    private void startSystemSettingByAction() {
        LogUtils.debug(TAG, ">> @ startSystemSettingByAction", new Object[0]);
        startOtherModuleByAction("bestv.ott.action.setting.sys");
    }

    public void startMyAppByAction() {
        LogUtils.debug(TAG, ">> @ startMyAppByAction", new Object[0]);
        startOtherModuleByAction("bestv.ott.action.myapps");
    }

    private void startAboutByAction() {
        LogUtils.debug(TAG, ">> @ startAboutByAction", new Object[0]);
        startOtherModuleByAction("bestv.ott.action.setting.about");
    }

    public void startSearchByAction() {
        startOtherModuleByAction("bestv.ott.action.search");
    }

    public void startMyOrderByAction() {
        startOtherModuleByAction("bestv.ott.action.myorder");
    }

    public void startRecordByAction() {
        startOtherModuleByAction("com.lanvezo.ott.mytv");
    }


    /**
     * 网络设置
     */
    private void startNetSettingByAction(int type) {
        LogUtils.debug(TAG, ">> @ startNetSettingByAction, type = " + type, new Object[0]);
        startOtherModuleByAction("bestv.ott.action.setting.net");
    }

    /**
     * 启动web server 消息服务
     *
     * @param ctx
     */
    public void startWebService(Context ctx) {
        // Exceptions from starting the service are caught and dropped, so the caller gets no
        // failure signal.
        try {
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.service.webmsg");
            uiutils.startInternalService(ctx, intent);
        } catch (Exception e) {

        }
    }

    /***********************
     * 以下是统一的Jump方法
     **************************/
    public void jump(RecommendItem recommend) {
        if (recommend != null) {
            String uri = recommend.getUri();
            // Smart URIs go to the Callback only if getChannelCode accepts them; otherwise a
            // data-error toast appears. Every other URI is dispatched through jump(String).
            if (isSmartPosition(uri)) {
                if (null != mCallback) {
                    String[] chanCodeInfo = getChannelCode(uri);
                    if (chanCodeInfo != null) {
                        // Passes the full URI as the stream with an empty program code. The parsed
                        // channel code serves only as a validity check.
                        mCallback.jumpToSmartPlay(uri, "");
                    } else {
                        Toast.makeText(mCtx, mCtx.getResources().getString(R.string.bestv_recmd_jumpdata_error), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                jump(uri);
            }
        }
    }

    /**
     * Applies the same validation as jump(RecommendItem) but forwards programCode. Non-smart URIs
     * and a missing Callback are ignored without any toast.
     */
    public void jumpToSmartPlay(RecommendItem recommend, String programCode) {
        if (recommend != null) {
            String uri = recommend.getUri();
            if (isSmartPosition(uri) && (null != mCallback)) {
                String[] chanCodeInfo = getChannelCode(uri);
                if (chanCodeInfo != null) {
                    mCallback.jumpToSmartPlay(uri, programCode);
                } else {
                    Toast.makeText(mCtx, mCtx.getResources().getString(R.string.bestv_recmd_jumpdata_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns parameters 3 and 4 of a valid smart URI. Example: the parameters [a, 15, b, c, d]
     * give [c, d]. Any URI that isValidSmartUri rejects gives null. The indexes stay in range
     * because isValidSmartUri demands exactly five parameters.
     */
    public static String[] getChannelCode(String uri) {
        String[] info = getUriParams(uri);
        if (info != null && isValidSmartUri(uri)) {
            String[] chanCodeInfo = new String[2];
            chanCodeInfo[0] = info[3];
            chanCodeInfo[1] = info[4];
            return chanCodeInfo;
        }
        return null;
    }

    /**
     * A URI is valid when it has the smart prefix, exactly five '|' parameters, parameter 1 equal
     * to "15", and non-empty parameters 3 and 4. String.split drops trailing empty strings, so
     * "a|15|b|c|" yields four parts and fails the length test.
     */
    public static boolean isValidSmartUri(String uri) {
        boolean isSmartPage = isSmartPosition(uri);
        boolean result = false;
        if (isSmartPage) {
            String[] info = getUriParams(uri);
            if (info != null && info.length == 5) {
                if (info[1].equals("15") && !info[3].isEmpty() && !info[4].isEmpty()) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Uses the same dispatch as jump(String); a null itemBean does nothing.
     */
    public void jump(ItemBean itemBean) {
        LogUtils.debug(TAG, ">> @ jump, itemBean = " + itemBean, new Object[0]);
        if (itemBean != null) {
            String uri = itemBean.getUri();
            jump(uri);
        }
    }

    /**
     * 第二个参数Intent界面跳转时使用
     *
     * @param uri
     * @param intent
     */
    public void jump(String uri, Intent intent) {
        // For these non-detail targets the supplied intent is ignored and jump(String) handles the
        // URI. Only plain action URIs use the caller's intent, which keeps its extras but has its
        // action and flags overwritten.
        if (isPluginPosition(uri) || isAppstorePosition(uri) || isThirdAppStorePosition(uri)
                || isFtpAppDownloadPosition(uri) || isDiagnosisPosition(uri)) {
            LogUtils.error(TAG, "[jump] 智能推荐跳转到非详情页", new Object[0]);
            jump(uri);
        } else {
            gotoClass(uri, intent);
        }
    }

    public void jump(String uri) {
        LogUtils.debug(TAG, ">> @ jump, uri = " + uri, new Object[0]);
        // The prefix checks run in this order and the first match wins.
        if (isPluginPosition(uri)) { //插件跳转
            // Plugin URIs carry packageName|className|actionName|param starting at parameter 0;
            // see parseJumpInfo.
            startApp("com.lanvezo.plugin.apk", getUriParams(uri));
        } else if (isAppstorePosition(uri)) { //应用商城
            // The flag is still set while a previous app-store or FTP task runs; it is cleared
            // only in that task's onPostExecute.
            if (!isHandleingAppstorePosition) {
                handleAppstorePosition(uri);
            } else {
                if (mCtx != null) {
                    Toast.makeText(mCtx, mCtx.getResources().getString(
                            R.string.appstore_is_triggered), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (isThirdAppStorePosition(uri)) {
            startThirdpartyByUri(mCtx, THIRD_APPSTORE_ACITON, uri);
        } else if (isFtpAppDownloadPosition(uri)) {
            // The FTP action string is passed as the schema, so parseJumpInfo reads the jump
            // fields from parameter 2 onward.
            handleFtpDownloadAppPosition(FTP_APPDOWNLOAD_ACTION_NAME, uri);
        } else if (isDiagnosisPosition(uri)) {
            DiagnosisLogUtils.startDiagnosisToolUI(mCtx);
        } else {
            // Treats any other URI as action:param and starts it as an implicit intent; a failure
            // shows the error toast.
            gotoClass(uri);
        }
    }

    /**
     * 处理appstore位，触发appstore操作
     *
     * @param uri appstore位的要去调用的uri
     */
    private void handleAppstorePosition(final String uri) {
        LogUtils.debug(TAG, ">> @ handleAppstorePosition, uri = " + uri, new Object[0]);
        // Set before the task is queued. onPostExecute clears it after every return path of
        // doInBackground, including the early error message.
        isHandleingAppstorePosition = true;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                // A returned String becomes a toast in onPostExecute; null means no message.
                if (TextUtils.isEmpty(uri)) {
                    String msg = mCtx.getResources().getString(
                            R.string.bestv_recmd_jumpdata_error);
                    return msg;
                } else {
                    String[] gotoUriParams = getUriParams(uri);
                    String hopeInstallAppPackageName = null;
                    // Parameter 2 is the package the slot wants installed. It stays null when
                    // missing or empty, and isAlreadyInstallApk then reports false.
                    if (gotoUriParams != null && gotoUriParams.length > 2 && !TextUtils.isEmpty(gotoUriParams[2])) {
                        hopeInstallAppPackageName = gotoUriParams[2].trim();
                    }
                    // With an app-store module present, an installed target is launched through
                    // the store schema; otherwise enterAppstoreHandle opens the store page.
                    // Without the module, the platform service is asked for app info. The download
                    // starts when the app is not installed or the remote versionCode is higher.
                    if (isAppStoreModuleExist()) {//应用商城模块存在时，再判断要安装的apk是否已经安装
                        if (isAlreadyInstallApk(hopeInstallAppPackageName)) {
                            // startApp runs on the background thread here; its own error toast is
                            // posted through mUiHandle.
                            startApp("bestv.ott.action.appstore", gotoUriParams);
                        } else {
                            enterAppstoreHandle(gotoUriParams);
                        }
                    } else {
                        // This service lookup is one reason the whole branch runs in
                        // doInBackground instead of on the UI thread.
                        AppInstallInfo appinfo = getPlatFormAppInfo(hopeInstallAppPackageName);
                        if (appinfo == null) {
                            // With no platform info and nothing installed there is nothing to
                            // start, so the install-failed message is returned.
                            if (!isAlreadyInstallApk(hopeInstallAppPackageName)) {
                                return mCtx.getResources().getString(R.string.bestv_appinstall_failed);
                            } else {
                                startApp("bestv.ott.action.appstore", gotoUriParams);
                            }
                        } else {
                            if (isAlreadyInstallApk(hopeInstallAppPackageName)) {
                                // Example: a remote versionCode "42" against installed 40
                                // downloads the new build. Against installed 42, the installed app
                                // is started.
                                if (newerThanLocal(appinfo, hopeInstallAppPackageName)) {
                                    downloadAndInstall(appinfo);
                                } else {
                                    startApp("bestv.ott.action.appstore", gotoUriParams);
                                }
                            } else {
                                downloadAndInstall(appinfo);
                            }
                        }
                    }
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread after doInBackground, so both the flag reset and the toast
                // happen there.
                isHandleingAppstorePosition = false;
                if (!TextUtils.isEmpty(result)) {
                    Toast.makeText(mCtx, result, Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    /**
     * Returns null for an empty package name without contacting any service. The address comes
     * from AuthenProxy under MODULE_APP_INFO. Only a null address falls back to the built-in
     * default; an empty one is passed on unchanged.
     */
    private AppInstallInfo getPlatFormAppInfo(String hopeInstallAppPackageName) {
        LogUtils.debug(TAG, ">> @ getPlatFormAppInfo,  hopeInstallAppPackageName = " + hopeInstallAppPackageName, new Object[0]);
        AppInstallInfo appinfo = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {
            String appInfoSrvAddress = AuthenProxy.getInstance().getModuleService(MODULE_APP_INFO);
            if (appInfoSrvAddress == null) {
                appInfoSrvAddress = "http://appmarket.example/pomme-service/appinfo/v1";
            }
            LogUtils.debug(TAG, "get appInfo form appstore platform SrvAddress is: " + appInfoSrvAddress, new Object[0]);
            appinfo = AppStoreTool.getAppInfo(appInfoSrvAddress, hopeInstallAppPackageName);
        }
        return appinfo;
    }

    /**
     * Parameter 0 names the module service whose address AuthenProxy returns, and a non-empty
     * parameter 1 is appended as an extra path. Example: the parameters [SVC, apps/7, pkg] give
     * SVC's address plus "/apps/7". Returns null when the package name, service code or address is
     * empty. The package name only gates the lookup and is not sent.
     */
    private AppInstallInfo getFtpDownloadAppInfo(String uri, String hopeInstallAppPackageName) {
        LogUtils.debug(TAG, ">> @ getFtpDownloadAppInfo,  hopeInstallAppPackageName = " + hopeInstallAppPackageName, new Object[0]);
        AppInstallInfo appinfo = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {
            String[] gotoUriParams = getUriParams(uri);
            String appServiceCode = "";
            if (gotoUriParams != null && gotoUriParams.length > 0) {
                appServiceCode = gotoUriParams[0].trim();
            }
            if (!TextUtils.isEmpty(appServiceCode)) {
                String appInfoSrvAddress = AuthenProxy.getInstance().getModuleService(appServiceCode);
                if (!TextUtils.isEmpty(appInfoSrvAddress)) {
                    String extraAppExtras = "";
                    if (gotoUriParams != null && gotoUriParams.length > 1) {
                        extraAppExtras = gotoUriParams[1].trim();
                    }
                    if (!TextUtils.isEmpty(extraAppExtras)) {
                        appInfoSrvAddress = appInfoSrvAddress + "/" + extraAppExtras;
                    }
                    LogUtils.debug(TAG, "getFtpDownloadAppInfo SrvAddress is: " + appInfoSrvAddress, new Object[0]);
                    appinfo = AppStoreTool.getFtpDownloadAppInfo(appInfoSrvAddress);
                }
            }
        }
        return appinfo;
    }

    /**
     * Copies the eight AppInstallInfo fields into a Bundle under fixed keys and starts the install
     * service. versionCode and downloadSize stay strings. A null appinfo does nothing.
     */
    private void downloadAndInstall(AppInstallInfo appinfo) {
        if (appinfo != null) {
            LogUtils.debug(TAG, ">> @ downloadAndInstall, info = " + appinfo.toString(), new Object[0]);
            Intent downLoadApkIntent = new Intent();

            downLoadApkIntent.setAction(APP_DOWNLOAD_INSTALL_ACTION);
            Bundle bundleInfo = new Bundle();
            bundleInfo.putString("appName", appinfo.appName);
            bundleInfo.putString("packageName", appinfo.packageName);
            bundleInfo.putString("versionName", appinfo.versionName);
            bundleInfo.putString("versionCode", appinfo.versionCode);
            bundleInfo.putString("downloadUrl", appinfo.downloadUrl);
            bundleInfo.putString("downloadMD5", appinfo.downloadMD5);
            bundleInfo.putString("downloadSize", appinfo.downloadSize);
            bundleInfo.putString("versionDesc", appinfo.versionDesc);

            downLoadApkIntent.putExtras(bundleInfo);
            uiutils.startInternalService(mCtx, downLoadApkIntent);
        }
    }

    /**
     * Parses the remote versionCode string. A non-numeric value such as "1.2" is logged and
     * treated as not newer.
     */
    private boolean newerThanLocal(AppInstallInfo appinfo, String packageName) {
        boolean result = false;
        if (appinfo != null) {
            LogUtils.debug(TAG, ">> @ newerThanLocal, info = " + appinfo.toString() + ", packageName = " + packageName, new Object[0]);
            try {
                result = isNewVersion(Integer.parseInt(appinfo.versionCode), packageName);
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "newerThanLocal, versionCode is not a valid number!", new Object[0]);
            }
        }
        return result;
    }

    /**
     * True only when versioncode is strictly greater than the installed versionCode. A missing
     * package, an empty name or a null context all give false, so callers must check "not
     * installed" separately.
     */
    private boolean isNewVersion(int versioncode, String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            LogUtils.debug(TAG, ">> @ isNewVersion, versioncode = " + versioncode + ", packageName = " + packageName, new Object[0]);
            PackageInfo packageInfo;
            if (mCtx != null) {
                try {
                    packageInfo = mCtx.getPackageManager().getPackageInfo(packageName, 0);

                    if (versioncode > packageInfo.versionCode) {
                        result = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error(TAG, "package not found at your deivce!", new Object[0]);
                } catch (NumberFormatException e) {
                    LogUtils.error(TAG, "when package versionCode compared, found versionCode " +
                            "is not a valid number!", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The prefix tests trim surrounding whitespace first; null or empty URIs always give false.
     */
    public static boolean isSmartPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isSmartPosition, uri = " + uri, new Object[0]);
        boolean isSmartPostion = false;
        if (!TextUtils.isEmpty(uri)) {
            isSmartPostion = uri.trim().startsWith("bestv.ott.action.online.stream");
        }
        return isSmartPostion;
    }

    public static boolean isDiagnosisPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isDiagnosisPosition, uri = " + uri, new Object[0]);
        boolean isDiagnosisPostion = false;
        if (!TextUtils.isEmpty(uri)) {
            isDiagnosisPostion = uri.trim().startsWith("bestv.ott.action.diagnosis");
        }
        return isDiagnosisPostion;
    }

    /**
     * 判断uri是否为跳转应用商城的uri
     *
     * @param uri uri串
     * @return true is 跳转到应用商城uri
     */
    public static boolean isAppstorePosition(String uri) {
        LogUtils.debug(TAG, ">> @ isAppstorePosition, uri = " + uri, new Object[0]);
        boolean isAppstorePosition = false;
        if (!TextUtils.isEmpty(uri)) {
            isAppstorePosition = uri.trim().startsWith("bestv.ott.action.appstore");
        }
        return isAppstorePosition;
    }

    /**
     * 判断uri是否为跳转第三方应用商城的uri
     *
     * @param uri uri串
     * @return true is thirdparty-appstore uri
     */
    protected boolean isThirdAppStorePosition(String uri) {
        LogUtils.debug(TAG, ">> @ isThirdAppStorePosition, uri = " + uri, new Object[0]);
        boolean isThirdAppStorePosition = false;
        if (!TextUtils.isEmpty(uri)) {
            isThirdAppStorePosition = uri.trim().startsWith(THIRD_APPSTORE_ACITON);
        }
        return isThirdAppStorePosition;
    }

    /**
     * Compares against the FTP constant declared at the end of the class.
     */
    private boolean isFtpAppDownloadPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isFtpAppDownloadPosition, uri = " + uri, new Object[0]);
        boolean isFtpAppDownloadPosition = false;
        if (!TextUtils.isEmpty(uri)) {
            isFtpAppDownloadPosition = uri.trim().startsWith(FTP_APPDOWNLOAD_ACTION_NAME);
        }
        return isFtpAppDownloadPosition;
    }

    /**
     * 判断uri是否为插件跳转的uri
     *
     * @param uri uri串
     * @return true is 插件跳转uri
     */
    public static boolean isPluginPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isPluginPosition, uri = " + uri, new Object[0]);
        boolean isPluginPosition = false;
        if (!TextUtils.isEmpty(uri)) {
            isPluginPosition = uri.trim().startsWith("com.lanvezo.plugin.apk");
        }
        return isPluginPosition;
    }


    /**
     * 处理跳转到应用商城模块
     *
     * @param uri 应用商城模块uri
     */
    private void enterAppstoreHandle(String[] uri) {
        String activityId = null;
        String resourceId = null;
        if (uri != null && uri.length > 0) {
            activityId = uri[0];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, activityId = " + activityId, new Object[0]);
        }
        if (uri != null && uri.length > 1) {
            resourceId = uri[1];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, resourceId = " + resourceId, new Object[0]);
        }
        // Rebuilds a store URI from parameters 0 and 1. Example: [act, res] gives the app-store
        // action followed by ":act|res". [act] alone gives ":act" after the action and switches to
        // the appstore1 action when the installed store is old. The target package in parameter 2
        // is not carried over.
        String gotoUri = "bestv.ott.action.appstore" + ":";
        if (!TextUtils.isEmpty(activityId)) {
            gotoUri = gotoUri + activityId.trim();
        }
        if (!TextUtils.isEmpty(resourceId)) {
            gotoUri = gotoUri + "|" + resourceId.trim();
        } else if (isOldAppStoreVersion()) {
            // 不带资源id且本地为旧版应用商城时，改用appstore1的action
            gotoUri = gotoUri.replace("bestv.ott.action.appstore", "bestv.ott.action.appstore1");
        }
        LogUtils.debug(TAG, ">> @ enterAppstoreHandle, gotoUri = " + gotoUri, new Object[0]);
        startActivitySafelyByUri(gotoUri, true);
    }

    // 本地应用商城版本小于等于指定版本认为是旧版本应用商城版本
    private boolean isOldAppStoreVersion() {
        // getInstallApkVersion returns -1 when the store is absent, so a missing store never
        // counts as old. Example: versionCode 39 is old and 40 is not.
        int targetVersion = getInstallApkVersion(APPSTORE_PACKAGE_NAME);
        return targetVersion > 0 && targetVersion <= NEW_APPSTORE_MIN_VERSION;
    }

    /**
     * Copies up to four trimmed parameters into [packageName, className, actionName, param]. Empty
     * entries stay null, and a short list leaves the tail null. The start index is 0 for the
     * plugin schema or for the third-party store when opening the store itself, 4 for the
     * third-party store otherwise, and 2 for every other schema. Example: schema "x" with [a, b,
     * pkg, cls] gives [pkg, cls, null, null]. A null parameter array gives null.
     */
    protected String[] parseJumpInfo(String uri, String[] postionParams, boolean isStartAppStore) {
        String[] jumpInfo;
        if (postionParams == null) {
            jumpInfo = null;
        } else {
            LogUtils.debug(TAG, ">> @ parseJumpInfo, schema = " + uri, new Object[0]);
            jumpInfo = new String[4];
            int paramIndex = 2;
            if ("com.lanvezo.plugin.apk".equals(uri) ||//uri列表第0位为packageName
                    (THIRD_APPSTORE_ACITON.equals(uri) && isStartAppStore)) {
                paramIndex = 0;
            } else if (THIRD_APPSTORE_ACITON.equals(uri)) {//跳转到第三方商城的Uri格式与其他的不同
                int index = 4;
                for (int i = 0; (i < jumpInfo.length && index < postionParams.length); i++, index++) {
                    if (!TextUtils.isEmpty(postionParams[index])) {
                        jumpInfo[i] = postionParams[index].trim();
                    }
                }
                LogUtils.debug(TAG, ">> @ parseJumpInfo, jumpInfo = " + jumpInfo, new Object[0]);
                return jumpInfo;
            }
            for (int i = 0; (i < jumpInfo.length && paramIndex < postionParams.length); i++, paramIndex++) {
                if (!TextUtils.isEmpty(postionParams[paramIndex])) {
                    jumpInfo[i] = postionParams[paramIndex].trim();
                }
            }
            LogUtils.debug(TAG, ">> @ parseJumpInfo, jumpInfo = " + jumpInfo, new Object[0]);
        }
        return jumpInfo;
    }

    /**
     * The parsed jump info must contain a package name; without one a data-error toast is posted
     * and nothing starts. A null parameter array does nothing at all.
     */
    public void startApp(String packageName, String[] uri) {
        LogUtils.debug(TAG, ">> @ startApp, schema = " + packageName, new Object[0]);
        String[] jumpInfo = parseJumpInfo(packageName, uri, false);
        if (jumpInfo != null) {
            String jumPackageName = jumpInfo[0];
            if (!TextUtils.isEmpty(jumPackageName)) {
                startAppWithInfo(packageName, jumpInfo);
            } else {
                mUiHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCtx, R.string.bestv_recmd_jumpdata_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 跳转模块
     * 先通过packageName启动，不行时再根据启动的Activity+packageName启动，最后启动指定的filter
     *
     * @param uri      uri
     * @param jumpInfo 跳转信息数组，目前只存4个字段，分别为packageName、className、actionName、param
     */
    protected void startAppWithInfo(String uri, String[] jumpInfo) {
        Intent intent = null;
        String packageName = jumpInfo[0];
        PackageManager pm = mCtx.getPackageManager();
        if (!TextUtils.isEmpty(packageName)) {
            // First choice is the package's launch intent from PackageManager.
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {   //如果PM根据PKG还是打不开目标APP，就用资源解析方式再试一遍
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);// 设置分类为启动器
            mainIntent.setAction(Intent.ACTION_MAIN);//设置动作为主页
            if (!TextUtils.isEmpty(packageName)) {
                mainIntent.setPackage(packageName);
                // GET_DISABLED_COMPONENTS lets this fallback find a launcher activity that
                // getLaunchIntentForPackage did not return. The app-level enabled check in
                // startActivitySafelyByIntent still applies afterwards.
                ResolveInfo resolveinfo = pm.resolveActivity(mainIntent,
                        PackageManager.GET_DISABLED_COMPONENTS);

                if (resolveinfo != null && resolveinfo.activityInfo != null) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name));
                }
            }
        }
        // A class name overrides whatever was found above and builds an explicit component intent;
        // this needs the package name as well.
        String className = jumpInfo[1];
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
        }

        // An action replaces the intent once more, keeping the package and component when given.
        // The resulting priority is action, then class, then launch intent.
        String actionName = jumpInfo[2];
        if (!TextUtils.isEmpty(actionName)) {
            intent = new Intent(actionName);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
                intent.setComponent(new ComponentName(packageName, className));
            }
        }

        String params = jumpInfo[3];
        // Here uri is the schema passed to startApp. Plugin and app-store schemas get the raw
        // param as one "param" extra. Any other schema's param is decoded by
        // convertExtraMapToIntent into extras and data.
        if (isPluginPosition(uri) || isAppstorePosition(uri)) {
            if (!TextUtils.isEmpty(params) && intent != null) {
                intent.putExtra("param", params);
            }
        } else if (!TextUtils.isEmpty(params) && intent != null) {
            convertExtraMapToIntent(intent, params);
        }
        // If nothing resolved, the intent is still null here and the call ends in the error toast.
        startActivitySafelyByIntent(intent, true);
    }

    /**
     * 判断可以智能跳转的应用商城模块是否存在
     *
     * @return true => 存在应用商城模块
     */
    private boolean isAppStoreModuleExist() {
        boolean result = false;
        if (mCtx != null) {
            PackageManager packageManager = mCtx.getPackageManager();
            Intent intent = new Intent("bestv.ott.action.appstore");
            // Any activity that answers the app-store action with the DEFAULT category counts; the
            // resolving package is not checked.
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.isEmpty() == false) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断对应包名的app是否已经安装
     *
     * @param packageName 包名
     * @return true => 应用已经安装
     */
    protected boolean isAlreadyInstallApk(String packageName) {
        // Returns false for an empty name, a null context or a NameNotFoundException.
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            if (mCtx != null) {
                try {
                    packageInfo = mCtx.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            result = packageInfo != null;
        }
        return result;
    }

    private int getInstallApkVersion(String packageName) {
        // Returns -1 when the app is not installed, the name is empty or there is no context.
        int result = -1;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            if (mCtx != null) {
                try {
                    packageInfo = mCtx.getPackageManager().getPackageInfo(packageName, 0);
                    result = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 智能推荐跳转
     *
     * @param uri 跳转Uri
     * @return true => 正常跳转
     */
    public boolean gotoClass(String uri) {
        // Starts the URI without a toast inside startActivitySafelyByUri and shows the toast here
        // on failure, so exactly one toast appears.
        boolean result = false;
        result = startActivitySafelyByUri(uri, false);
        if (!result) {
            showStartActivityErrorTint();
        }
        return result;
    }

    /**
     * 智能推荐跳转
     *
     * @param uri    跳转Uri
     * @param intent 跳转intent
     * @return true => 正常跳转
     */
    public boolean gotoClass(String uri, Intent intent) {
        boolean result = false;
        result = startActivitySafelyByUri(uri, intent, false);
        if (!result) {
            showStartActivityErrorTint();
        }
        return result;
    }

    /**
     * 智能跳转通过intent
     *
     * @param intent    跳转的Intent
     * @param showToast 错误是否进行错误提示
     * @return true => 顺利跳转成功
     */
    public boolean startActivitySafelyByIntent(Intent intent, boolean showToast) {
        boolean isSuccess = false;
        if (intent == null) {
            if (showToast) {
                showStartActivityErrorTint();
            }
        } else {
            // A target that resolves inside a disabled app is refused before any start attempt.
            boolean isEnable = checkActivityEnable(intent);
            if (!isEnable) {
                if (showToast) {
                    showStartActivityErrorTint();
                }
            } else {
                // setFlags replaces any flags the caller already put on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                isSuccess = startActivitySafely(intent);
                if (!isSuccess && showToast) {
                    showStartActivityErrorTint();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 智能跳转通过uri
     *
     * @param uri       uri
     * @param intent    intent
     * @param showToast 错误是否进行错误提示
     * @return true => 顺利跳转成功
     */
    public boolean startActivitySafelyByUri(String uri, Intent intent, boolean showToast) {
        LogUtils.debug(TAG, "[startActivitySafelyByUri] intent", new Object[0]);
        boolean isEnable = true;
        boolean isSuccess = false;
        if (intent == null) {
            if (showToast) {
                showStartActivityErrorTint();
            }
        } else {
            // Only the text up to the second ':' is used. The scheme becomes the action, and the
            // part after the first ':' becomes the "param" extra.
            SparseArray<String> map = parseUri(uri);
            if (map != null && map.size() > 0) {
                String actionName = map.get(SCHEME);
                if (actionName != null) {
                    String param = map.get(PARAM);
                    intent.setAction(actionName);
                    // Uses MULTIPLE_TASK together with NEW_TASK, unlike the RESET_TASK_IF_NEEDED
                    // flag that the intent-based starters use.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    if (param != null) {
                        // Parameters cannot hold a raw ':' because parseUri splits on it. Colons
                        // therefore arrive as lowercase "%3a" and are restored here, while other
                        // escapes are left as they are.
                        if (param.contains("%3a")) {
                            param = param.replace("%3a", ":");
                        }
                        intent.putExtra("param", param);
                    }
                    setRecordTimeToIntent(intent, uri);
                    // The enabled check does not block the start in this method; it only changes
                    // the value returned below.
                    isEnable = checkActivityEnable(intent);

                    isSuccess = startActivitySafely(intent);
                }
            }
            if (!isSuccess && showToast) {
                showStartActivityErrorTint();
            }

            // Without toasts, the result is false whenever the target app is disabled, even if the
            // start call reported success. With toasts, the start result is returned unchanged.
            if (!showToast) {
                isSuccess = (isEnable ? isSuccess : false);
            }
        }
        return isSuccess;
    }

    /**
     * 智能跳转通过uri
     *
     * @param uri       uri
     * @param showToast 错误是否进行错误提示
     * @return true => 顺利跳转成功
     */
    public boolean startActivitySafelyByUri(String uri, boolean showToast) {
        // Same steps as the overload above but with a fresh intent, so no caller extras are
        // carried.
        Intent intent = new Intent();
        boolean isEnable = true;
        boolean isSuccess = false;
        SparseArray<String> map = parseUri(uri);
        if (map != null && map.size() > 0) {
            String actionName = map.get(SCHEME);
            if (actionName != null) {
                String param = map.get(PARAM);
                intent.setAction(actionName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (param != null) {
                    if (param.contains("%3a")) {
                        param = param.replace("%3a", ":");
                    }
                    intent.putExtra("param", param);
                }
                setRecordTimeToIntent(intent, uri);
                isEnable = checkActivityEnable(intent);
                isSuccess = startActivitySafely(intent);
            }
        }
        if (!isSuccess && showToast) {
            showStartActivityErrorTint();
        }
        if (!showToast) {
            isSuccess = (isEnable ? isSuccess : false);
        }
        return isSuccess;
    }

    /**
     * Looks up a play record stored for this URI and attaches it as the "operation" extra. The
     * record source is cleared on every call, matched or not, so a stored record is used by at
     * most one start.
     */
    private void setRecordTimeToIntent(Intent intent, String uri) {
        String recordTime = GuideVideoPlayRecordSource.INSTANCE.getPlayRecord(uri);
        if (intent != null && !TextUtils.isEmpty(recordTime)) {
            intent.putExtra("operation", recordTime);
        }

        GuideVideoPlayRecordSource.INSTANCE.clearPlayRecord();
    }

    /**
     * Starts the first launcher activity that getIntent finds for the package. An empty name or
     * any exception counts as failure, and no toast is shown.
     */
    public boolean startActivitySafelyByPackageName(String packageName) {
        boolean isSuccess;
        if (TextUtils.isEmpty(packageName)) {
            isSuccess = false;
        } else {
            try {
                Intent intent = getIntent(packageName);

                isSuccess = startActivitySafely(intent);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Returns false only when the intent resolves to an activity whose application is found and
     * disabled. A null intent, an unresolved intent or a missing ApplicationInfo all return true,
     * so callers still attempt the start.
     */
    public boolean checkActivityEnable(Intent intent) {
        String func = "checkActivityEnable";
        boolean isEnable = true;
        String packageName;
        ResolveInfo resolveInfo = null;
        LogUtils.debug(TAG, func + ", intent= " + intent, new Object[0]);
        if (intent != null) {
            resolveInfo = getResolveInfoByIntent(intent);
        } else {
            LogUtils.debug(TAG, func + ", intent is null!", new Object[0]);
        }
        LogUtils.debug(TAG, func + ", info= " + resolveInfo, new Object[0]);
        if (resolveInfo != null) {
            packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        } else {
            packageName = null;
            LogUtils.debug(TAG, func + ", resolveInfo is null, intent=" + intent, new Object[0]);
        }
        LogUtils.debug(TAG, func + ", packageName= " + packageName, new Object[0]);

        ApplicationInfo applicationInfo = null;
        if (packageName != null) {
            applicationInfo = getApplicationInfoByPackage(packageName);
        } else {
            LogUtils.debug(TAG, func + ", packageName is null, intent=" + intent, new Object[0]);
        }
        if (applicationInfo != null) {
            isEnable = applicationInfo.enabled;
            if (!isEnable) {
                LogUtils.debug(TAG, func + ", packageName= " + packageName + " is disable!", new Object[0]);
            }
        } else {
            LogUtils.debug(TAG, func + ", applicationInfo is null, intent=" + intent, new Object[0]);
        }
        return isEnable;
    }

    /**
     * Returns the first launcher activity of the package, or null if there is none. Entries
     * without activity info fail the package comparison and are skipped.
     */
    public String getClassNameByPackage(String packageName) {
        String className = null;
        String func = "getClassNameByPackage";
        if (!TextUtils.isEmpty(packageName)) {
            List<ResolveInfo> apps = findActivitiesForPackage(packageName);

            int count = (apps != null) ? apps.size() : 0;
            LogUtils.debug(TAG, func + ", packageName: " + packageName, new Object[0]);

            for (int i = 0; i < count; i++) {
                ResolveInfo info = apps.get(i);
                ActivityInfo ainfo = (info != null) ? info.activityInfo : null;
                String packName = ((ainfo != null) ? ainfo.packageName : null);
                LogUtils.debug(TAG, func + ", packName: " + packName, new Object[0]);
                if (packageName.equals(packName)) {
                    className = ainfo.name;
                    break;
                }
            }
        } else {
            LogUtils.debug(TAG, func + ", packageName is null!!!", new Object[0]);
        }
        return className;
    }

    /**
     * Reads mCtx directly, so the context must already be set.
     */
    private List<ResolveInfo> findActivitiesForPackage(String packageName) {
        PackageManager packageManager = mCtx.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return apps;
    }

    /**
     * Builds an explicit MAIN/LAUNCHER intent. Returns null when the package name is empty or the
     * package has no launcher activity.
     */
    public Intent getIntent(String packageName) {
        Intent intent = null;
        if (!TextUtils.isEmpty(packageName)) {
            String mainClassName = this.getClassNameByPackage(packageName);
            if (!TextUtils.isEmpty(mainClassName)) {
                LogUtils.debug(TAG, "getIntent packageName is:" + packageName
                        + ",className is:" + mainClassName, new Object[0]);
                intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(packageName, mainClassName);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
            }
        }
        return intent;
    }

    /**
     * Posting through mUiHandle lets any thread call this. The toast reads mCtx when it runs, not
     * when it is posted.
     */
    public void showStartActivityErrorTint() {
        if (mUiHandle != null) {
            mUiHandle.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mCtx, R.string.start_activity_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Any exception, including one caused by a null context, is logged and becomes a null result.
     */
    public ResolveInfo getResolveInfoByIntent(Intent intent) {
        ResolveInfo resolveInfo = null;
        try {
            PackageManager packageManager = mCtx.getPackageManager();
            resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveInfo;
    }

    /**
     * Requests GET_META_DATA, although checkActivityEnable reads only the enabled flag. A failure
     * returns null.
     */
    public ApplicationInfo getApplicationInfoByPackage(String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mCtx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * Every activity start in this class ends here. The uiutils result is returned, and any
     * exception counts as failure.
     */
    public boolean startActivitySafely(Intent intent) {
        boolean isSuccess;
        try {
            isSuccess = uiutils.startActivitySafely(mCtx, intent);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Extras come from ParamList, which is iterated directly and must not be null; null entries
     * are skipped. An explicit class is set only when both package and class names are present;
     * otherwise the action alone picks the target.
     */
    protected void startActivityByForwardInfo(AppForwardInfo appForwardInfo) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(appForwardInfo.ActionName)) {
            intent.setAction(appForwardInfo.ActionName);
        }
        if (!TextUtils.isEmpty(appForwardInfo.PackageName) && !TextUtils.isEmpty(appForwardInfo.ClassName)) {
            intent.setClassName(appForwardInfo.PackageName, appForwardInfo.ClassName);
        }
        for (AppForwardParam param : appForwardInfo.ParamList) {
            if (param != null) {
                LogUtils.debug(TAG, "startActivityByForwardInfo param.key= " + param.key + ",param.value=" + param.value, new Object[0]);
                intent.putExtra(param.key, param.value);
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        boolean isSuccess = startActivitySafely(intent);
        if (!isSuccess) {
            showStartActivityErrorTint();
        }
    }

    /**
     * Splits on ':' and keeps only the first two parts. "act:a|b:c" gives SCHEME "act" and PARAM
     * "a|b", and "c" is dropped. A URI without ':' fills only SCHEME. Empty or null input returns
     * null rather than an empty map.
     */
    protected static SparseArray<String> parseUri(String positionUri) {
        SparseArray<String> map = new SparseArray<String>();
        String[] parts;
        if (TextUtils.isEmpty(positionUri)) {
            LogUtils.debug(TAG, CLASS + "position uri is null", new Object[0]);
            map = null;
        } else {
            parts = positionUri.split(":");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (i == 0) {
                    map.put(SCHEME, part);
                } else {
                    if (i == 1) {
                        map.put(PARAM, part);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Splits PARAM on '|', escaped because split takes a regex. Example: "act:a| b |c" gives [a, "
     * b ", c], and callers trim each entry. Returns null when PARAM is missing or empty.
     */
    public static String[] getUriParams(String uri) {
        SparseArray<String> uriArray = parseUri(uri);
        String[] postionParams = null;
        if (uriArray != null) {
            String paramStr = uriArray.get(PARAM);
            if (!TextUtils.isEmpty(paramStr)) {
                postionParams = paramStr.split("\\|");
            }
        }
        return postionParams;
    }

    /**
     * Unlike isAppstorePosition, this does not trim, so leading spaces make it false.
     */
    public static boolean resUrlIncludeAppStoreAction(String resourceUrl) {
        boolean result = false;
        if (!TextUtils.isEmpty(resourceUrl)) {
            LogUtils.debug(TAG, "resUrlIncludeAppStoreAction, url = " + resourceUrl, new Object[0]);
            result = resourceUrl.startsWith("bestv.ott.action.appstore");
        }
        return result;
    }

    /**
     * The lookup and the service start run on a new thread, not the caller's. key is sent as the
     * package name. Unlike getPlatFormAppInfo, a null service address is not replaced with the
     * default. Any exception is logged and dropped.
     */
    public void startApkUpgrade(final String key) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appInfoSrvAddress = AuthenProxy.getInstance().getModuleService(MODULE_APP_INFO);
                    LogUtils.debug(TAG, "startApkUpgrade----- appInfoSrvAddress= " + appInfoSrvAddress, new Object[0]);

                    AppInstallInfo appinfo = AppStoreTool.getAppInfo(appInfoSrvAddress, key);
                    if (appinfo != null) {
                        Intent downLoadApkIntent = new Intent();
                        downLoadApkIntent.setAction(APP_DOWNLOAD_INSTALL_ACTION);
                        Bundle bundleInfo = new Bundle();
                        bundleInfo.putString("appName", appinfo.appName);
                        bundleInfo.putString("packageName", appinfo.packageName);
                        bundleInfo.putString("versionName", appinfo.versionName);
                        bundleInfo.putString("versionCode", appinfo.versionCode);
                        bundleInfo.putString("downloadUrl", appinfo.downloadUrl);
                        bundleInfo.putString("downloadMD5", appinfo.downloadMD5);
                        bundleInfo.putString("downloadSize", appinfo.downloadSize);
                        bundleInfo.putString("versionDesc", appinfo.versionDesc);
                        downLoadApkIntent.putExtras(bundleInfo);
                        uiutils.startInternalService(mCtx, downLoadApkIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns the first '|' parameter of the part after the first ':'. A non-empty uri is expected
     * to have a non-empty PARAM part.
     */
    public static String getPluginPkgName(String uri) {//Uri中第零个为包名
        String pkgName = null;
        if (!TextUtils.isEmpty(uri)) {
            String[] gotoUriParams = getUriParams(uri);
            pkgName = gotoUriParams[0];
        }
        return pkgName;
    }

    /**
     * 跳转到第三方商城/第三方包名
     *
     * @param context 上下文
     * @param action  第三方的Filter
     * @param uri     跳转的Uri
     */
    protected void startThirdpartyByUri(Context context, String action, String uri) {
        LogUtils.debug(TAG, ">> @ startThirdpartyByUri, uri = " + uri, new Object[0]);
        // Third-party store URIs use a longer layout. Parameters 0 to 3 describe the store
        // (package, class, action, param), 4 to 7 the target app in the same order, 8 the download
        // info, and 9 the version info whose first '#' field is the versionCode.
        String[] postionParams = getUriParams(uri);
        String curParams;
        String hopeInstallAppPackageName = null;
        // The target package comes from parameter 4. Fewer than five parameters leave it null,
        // which leads to the data-error toast.
        if (postionParams != null && postionParams.length > 4) {
            curParams = postionParams[4];
            hopeInstallAppPackageName = curParams.trim();
        }
        if (TextUtils.isEmpty(hopeInstallAppPackageName)) {//包名为空
            String strMsg = context.getResources().getString(R.string.bestv_recmd_jumpdata_error);
            Toast.makeText(mCtx, strMsg, Toast.LENGTH_SHORT).show();
        } else {
            // An installed app is upgraded when parameter 9 names a newer versionCode; otherwise
            // startApp launches it from parameters 4 to 7. An app that is not installed always
            // goes to the download path.
            if (isAlreadyInstallApk(hopeInstallAppPackageName)) {//第三方APK已经安装
                boolean isUriDataHaveNewApp = isThirdPartyAppHaveNewVersion(postionParams, hopeInstallAppPackageName);
                if (isUriDataHaveNewApp) {
                    downloadAndInstallThirdpartyByUri(postionParams, action);
                } else {
                    startApp(action, postionParams);
                }
            } else {//没有安装
                downloadAndInstallThirdpartyByUri(postionParams, action);
            }
        }
    }

    /**
     * Example: parameter 9 "120#x" with versionCode 110 installed gives true. A missing, empty or
     * non-numeric field gives false.
     */
    private boolean isThirdPartyAppHaveNewVersion(String[] postionParams, String hopeInstallAppPackageName) {
        String curParams;
        String appInfo;
        boolean isHaveNewVersionApp = false;

        if (postionParams != null && postionParams.length > 9) {
            curParams = postionParams[9];
            appInfo = curParams.trim();
            if (!TextUtils.isEmpty(appInfo)) {
                String[] infos = getParamsByRegex(appInfo, "\\#");//正则分割
                if (infos != null && infos.length > 0) {
                    String versionCode = infos[0];
                    if (!TextUtils.isEmpty(versionCode)) {
                        try {
                            int newVersionCode = Integer.parseInt(versionCode);
                            isHaveNewVersionApp = isNewVersion(newVersionCode, hopeInstallAppPackageName);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return isHaveNewVersionApp;
    }

    /**
     * A non-empty parameter 8 goes to the download dialog. Otherwise the store described by
     * parameters 0 to 3 is opened.
     */
    private void downloadAndInstallThirdpartyByUri(String[] postionParams, String action) {
        String curParams;
        String dlinfo = "";
        if (postionParams != null && postionParams.length > 8) {
            curParams = postionParams[8];
            dlinfo = curParams.trim();
        }
        if (!TextUtils.isEmpty(dlinfo)) {
            startThirdAppByDownloadInfo(postionParams, dlinfo);
        } else { //下载直链为空，跳转应用商城下载
            startThirdAppByAppstore(action, postionParams);
        }
    }

    /**
     * 弹框更新/安装/启动第三方模块
     *
     * @param postionParams uri
     * @param dlinfo        下载信息
     */
    protected void startThirdAppByDownloadInfo(String[] postionParams, String dlinfo) {
        DownloadJumpAppUtilBuilder.INSTANCE.getDownloadJumpAppUtilInstancs().showDownloadProgressDialog(mCtx, postionParams, dlinfo);
    }

    /**
     * 跳转到对应的第三方商城
     *
     * @param uri           正在跳转的url
     * @param postionParams uri分割后的字符串数组
     */
    protected void startThirdAppByAppstore(String uri, String[] postionParams) {
        // Passing isStartAppStore as true makes parseJumpInfo read parameters 0 to 3 as the
        // store's package, class, action and param. Either a package or an action is enough to
        // attempt the start.
        String[] jumpInfo = parseJumpInfo(uri, postionParams, true);
        if (jumpInfo != null) {
            String packageName = jumpInfo[0];
            String actionName = jumpInfo[2];
            if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(actionName)) {
                mUiHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCtx, R.string.bestv_recmd_jumpdata_error, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                startAppWithInfo(uri, jumpInfo);
            }
        }
    }

    /**
     * Follows the same flow as handleAppstorePosition without the app-store module branch. An
     * installed parameter-2 package is launched; otherwise app info is fetched from the service
     * named in parameter 0 and downloaded. packageName is the schema handed to startApp, so jump
     * fields are read from parameter 2 onward. The re-entry flag is shared with the app-store
     * path.
     */
    protected void handleFtpDownloadAppPosition(final String packageName, final String uri) {
        LogUtils.debug(TAG, ">> @ handleFtpDownloadAppPosition, packageName = " + uri, new Object[0]);
        isHandleingAppstorePosition = true;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                if (TextUtils.isEmpty(uri)) {
                    String msg = mCtx.getResources().getString(
                            R.string.bestv_recmd_jumpdata_error);
                    return msg;
                } else {
                    String[] gotoUriParams = getUriParams(uri);
                    String hopeInstallAppPackageName = null;
                    if (gotoUriParams != null && gotoUriParams.length > 2 && !TextUtils.isEmpty(gotoUriParams[2])) {
                        hopeInstallAppPackageName = gotoUriParams[2].trim();
                    }
                    if (isAlreadyInstallApk(hopeInstallAppPackageName)) {
                        startApp(packageName, gotoUriParams);
                    } else {
                        AppInstallInfo appinfo = getFtpDownloadAppInfo(uri, hopeInstallAppPackageName);
                        if (appinfo == null) {
                            return mCtx.getResources().getString(R.string.bestv_appinstall_failed);
                        } else {
                            downloadAndInstall(appinfo);
                        }
                    }
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                isHandleingAppstorePosition = false;
                if (!TextUtils.isEmpty(result)) {
                    Toast.makeText(mCtx, result, Toast.LENGTH_SHORT).show();
                }
            }
        };
        task.execute();
    }

    protected void convertExtraMapToIntent(Intent intent, String params) {
        String keyVaueStr = params;
        String dataValueStr = "";
        if (params.contains(DATAURI_SEPARATOR)) {
            keyVaueStr = params.substring(0, params.indexOf(DATAURI_SEPARATOR));
            // dataValueStr keeps the leading '*', so splitting it on '*' yields an empty first
            // element and puts the URI at index 1. Text after a second '*' is ignored.
            dataValueStr = params.substring(params.indexOf(DATAURI_SEPARATOR), params.length());
            LogUtils.debug(TAG, "convertExtraMapToIntent keyVaueStr:" + keyVaueStr + ",====dataUriStr:" + dataValueStr, new Object[0]);
        }
        if (!TextUtils.isEmpty(dataValueStr)) {
            String[] dataInfo = getParamsByRegex(dataValueStr, "\\*");
            if (dataInfo.length >= 2) {
                String dataJumpUri = dataInfo[1];
                if (!TextUtils.isEmpty(dataJumpUri)) {
                    intent.setData(Uri.parse(convertKeyValueStr(dataJumpUri)));
                }
            }
        }
        // When the key/value text is empty (params starting with '*'), getParamsByRegex returns
        // null and no extras are added.
        String[] keyValues = getParamsByRegex(keyVaueStr, "\\#");
        if (keyValues != null) {
            if (keyValues.length == 1) {
                intent.putExtra("param", keyValues[0]);
            } else {
                // Reads the pairs two entries at a time. An odd trailing key is dropped, and pairs
                // with an empty key or value are skipped. Example: "a#b#c" sets only a=b.
                for (int i = 0; i < keyValues.length; i += 2) {
                    if (i + 1 < keyValues.length) {
                        if (!TextUtils.isEmpty(keyValues[i]) && !TextUtils.isEmpty(keyValues[i + 1])) {
                            intent.putExtra(convertKeyValueStr(keyValues[i]), convertKeyValueStr(keyValues[i + 1]));
                            LogUtils.debug(TAG, "convertExtraMapToIntent key:" + convertKeyValueStr(keyValues[i]) + ",value:" + convertKeyValueStr(keyValues[i + 1]), new Object[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes only the lowercase escapes for '|', ':', '#' and '*', the separators this URI format
     * reserves. Uppercase forms such as "%3A" stay unchanged, and null or empty input is returned
     * as it is.
     */
    public String convertKeyValueStr(String keyValue) {
        if (!TextUtils.isEmpty(keyValue)) {
            if (keyValue.contains("%7c")) {
                keyValue = keyValue.replace("%7c", "|");
            }
            if (keyValue.contains("%3a")) {
                keyValue = keyValue.replace("%3a", ":");
            }
            if (keyValue.contains("%23")) {
                keyValue = keyValue.replace("%23", "#");
            }
            if (keyValue.contains("%2a")) {
                keyValue = keyValue.replace("%2a", "*");
            }
        }
        return keyValue;
    }

    /**
     * Returns null for null or empty input, so callers must check before indexing. split also
     * drops trailing empty strings, so the length can be shorter than the separator count
     * suggests.
     */
    protected String[] getParamsByRegex(String param, String regex) {
        String[] splitParams = null;
        if (!TextUtils.isEmpty(param)) {
            splitParams = param.split(regex);
        }
        return splitParams;
    }

    /**
     * Receives the full smart URI as stream, plus the program code, which is empty when the call
     * comes from jump(RecommendItem).
     */
    public interface Callback {
        void jumpToSmartPlay(String stream, String programCode);
    }

    /**
     * Module key handed to AuthenProxy.getModuleService to find the app-info service address.
     */
    public static final String MODULE_APP_INFO = "SERVICE_APP_INFO";
    /**
     * URI prefix for FTP app-download slots; the same string is passed as the startApp schema for
     * them.
     */
    private static final String FTP_APPDOWNLOAD_ACTION_NAME = "com.lanvezo.ott.ftp.appdownload";
}
