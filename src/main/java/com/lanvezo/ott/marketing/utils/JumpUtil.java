/*
 * Routes a position URI string to one of three places: an app-store flow, a diagnosis screen, or a
 * plain activity launch built from the URI. URIs take the form "action:extra", where extra is a
 * pipe-separated list; for app-store URIs the first two fields are an activity id and a resource
 * id, and the fields from the third on are package, activity class, action and extra data. The
 * app-store flow runs on an AsyncTask worker and picks one outcome: launch the installed app, open
 * the store page, or ask a download service to install or upgrade, based on whether a store client
 * and the target package are installed and on what a remote app-info service reports. A flag
 * blocks a second app-store request until onPostExecute clears it, and toasts raised off the UI
 * thread go through a main-looper Handler.
 */
package com.lanvezo.ott.marketing.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.webapp.R;

import java.util.List;

public class JumpUtil {
    /**
     * Bound to the main looper so toasts raised while code runs on the AsyncTask worker thread are
     * shown on the UI thread.
     */
    private Handler mUiHandle = new Handler(Looper.getMainLooper());
    private Context mContext;
    /**
     * Set at the start of handleAppstorePosition and cleared in onPostExecute; while it is true,
     * further app-store URIs only show a "loading" toast and start no new task.
     */
    private boolean isHandleingAppstorePosition;
    
    public JumpUtil(Context context) {
        mContext = context;
    }
    
    /**
     * A null or empty uri does nothing. The prefix checks run in order: app-store first, then
     * diagnosis, and anything else is launched as an "action:extra" intent.
     */
    public void jump(final String uri) {
        LogUtils.error(TAG, ">> @ jump, uri = " + uri);
        
        if (!TextUtils.isEmpty(uri)) {
            if (isAppstorePosition(uri)) {// 是否是打开应用商店的推荐位
                if (!isHandleingAppstorePosition) {
                    handleAppstorePosition(uri);
                } else {
                    if (mContext != null) {
                        Toast.makeText(
                                mContext,
                                mContext.getResources()
                                        .getString(
                                                R.string.launcher_appstore_postion_loading),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (isDiagnosisPosition(uri)) {
            	DiagnosisLogUtils.startDiagnosisToolUI(mContext);
            } else {
                // showToast is false here, so a failed launch stays silent, and the returned
                // status is ignored.
                startActivitySafelyByUri(uri, false);
            }
        }
    }
    
    private static boolean isAppstorePosition(String uri) {
        LogUtils.debug(TAG, ">> @ isAppstorePosition, uri = " + uri);
        // trim drops leading whitespace before the prefix match, so "  <prefix>:a|b" still
        // matches. Longer actions that begin with the prefix also match, such as the compatibility
        // action built in enterAppstoreHandle.
        return !TextUtils.isEmpty(uri) ? uri.trim().startsWith(
                APPSTORE_SCHEMA_PREFIX) : false;
    }
    
    private static boolean isDiagnosisPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isDiagnosisPosition, uri = " + uri);
        return !TextUtils.isEmpty(uri) ? uri.trim().startsWith(
                DIAGNOSIS_SCHEMA_PREFIX) : false;
    }
    
    private void handleAppstorePosition(final String uri) {
        LogUtils.debug(TAG, ">> @ handleAppstorePosition, uri = " + uri);
        
        // Set before execute so that a second jump arriving while the task is still running sees
        // the flag and is turned away.
        isHandleingAppstorePosition = true;    
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Null means no error. A non-null message becomes a toast in onPostExecute, on the
                // main thread.
                String errorMessage = null;
                if (TextUtils.isEmpty(uri)) {
                    errorMessage = mContext.getResources().getString(
                            R.string.launcher_postion_config_error);
                } else {
                    // For example, "<prefix>:act|res|com.x.y" has the extra "act|res|com.x.y",
                    // which splits into ["act","res","com.x.y"], so index 2 holds the package to
                    // open.
                    String[] uriParams = getUriParams(uri);
                    String hopeInstallAppPackageName = null;
                    if (uriParams != null && uriParams.length > 2
                            && !TextUtils.isEmpty(uriParams[2])) {// 设置了要打开的应用的包名
                        hopeInstallAppPackageName = uriParams[2].trim();
                    }

                    // When a store client is present, the remote service is never asked: an
                    // installed app is launched as it is, and a missing one sends the user to the
                    // store page.
                    if (isAppStoreModuleExist()) {// 应用商店客户端存在
                        if (isAlreadyInstallApk(hopeInstallAppPackageName)) {// 应用已安装
                            startApp(APPSTORE_SCHEMA_PREFIX, uriParams);
                        } else {// 应用未安装
                            enterAppstoreHandle(uriParams);
                        }
                    } else {
                        // Without a store client, the remote info decides the result. No info and
                        // no installed app gives a config error; any info leads to install,
                        // upgrade or launch.
                        AppInstallInfo info = getPlatFormAppInfo(hopeInstallAppPackageName);// 从应用商店服务获取最新应用信息
                        if (info == null) {// 从应用商店服务获得的指定包名的应用信息为空
                            if (isAlreadyInstallApk(hopeInstallAppPackageName)) {// 判断设备中是否安装 ，如已安装，就直接打开应用
                                startApp(APPSTORE_SCHEMA_PREFIX, uriParams);
                            } else {
                                errorMessage = mContext
                                        .getResources()
                                        .getString(
                                                R.string.launcher_appstore_postion_config_error);
                            }
                        } else {// 应用商店服务获得了指定包名的应用信息
                            if (isAlreadyInstallApk(hopeInstallAppPackageName)) {// 判断设备中是否安装 ，如已安装
                                // An upgrade happens only when the remote versionCode is strictly
                                // greater than the local one; an equal or unparsable code launches
                                // the installed app instead.
                                if (newerThanLocal(info, hopeInstallAppPackageName)) {// 判断是否比本机上的版本更高
                                    downloadAndInstall(info);// 升级应用
                                } else {
                                    startApp(APPSTORE_SCHEMA_PREFIX, uriParams);
                                }
                            } else {// 未安装
                                downloadAndInstall(info);
                            }
                        }
                    }
                }
                // startApp, enterAppstoreHandle and downloadAndInstall all run on this worker
                // thread, which is why their toasts are posted through mUiHandle and not shown
                // directly.
                return errorMessage;
            }

            @Override
            protected void onPostExecute(String result) {
                // Cleared after every run, success or error, so the next app-store jump is
                // accepted again.
                isHandleingAppstorePosition = false;
                if (!TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Hands the download off to a separate service started with a fixed action. Every field,
     * including versionCode and downloadSize, travels as a string under the FILED_ keys. A null
     * info does nothing.
     */
    private void downloadAndInstall(AppInstallInfo info) {
        if (info != null) {
            LogUtils.debug(TAG, ">> @ downloadAndInstall, info = "
                    + info.toString());
            
            Intent downLoadApkIntent = new Intent();
            downLoadApkIntent.setAction(DOWNLOAD_APK_ACTION);
            Bundle bundleInfo = new Bundle();
            bundleInfo.putString(FILED_APP_NAME, info.appName);
            bundleInfo.putString(FILED_PACKAGE_NAME, info.packageName);
            bundleInfo.putString(FILED_VERSION_NAME, info.versionName);
            bundleInfo.putString(FILED_VERSION_CODE, info.versionCode);
            bundleInfo.putString(FILED_DOWNLOAD_URL, info.downloadUrl);
            bundleInfo.putString(FILED_DOWNLOAD_MD5, info.downloadMD5);
            bundleInfo.putString(FILED_APP_DOWNLOAD_SIZE, info.downloadSize);
            bundleInfo.putString(FILED_VERSION_DESC, info.versionDesc);
            downLoadApkIntent.putExtras(bundleInfo);
            mContext.startService(downLoadApkIntent);
        }
    }

    /**
     * True only when the package is installed and the remote versionCode parses as an int larger
     * than the local one. For example, remote "12" against local 11 gives true, "11" gives false,
     * and "v12" throws NumberFormatException, which is logged and gives false.
     */
    private boolean newerThanLocal(AppInstallInfo info, String packageName) {
        boolean result = false;
        if (info != null && !TextUtils.isEmpty(packageName)) {
            LogUtils.debug(TAG, ">> @ newerThanLocal, info = "
                    + info.toString() + ", packageName = " + packageName);
            
            if (mContext != null) {
                try {
                    PackageInfo packageInfo = mContext
                            .getPackageManager().getPackageInfo(packageName, 0);
                    if (Integer.parseInt(info.versionCode) > packageInfo.versionCode) {
                        result = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error(TAG, "package not found at your deivce!");
                } catch (NumberFormatException e) {
                    LogUtils.error(TAG, "when package versionCode compared, found versionCode is not a valid number!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Asks AuthenProxy for the configured address of the app-info service and uses a built-in
     * address when it returns null. An empty package name skips the network call and returns null.
     */
    private AppInstallInfo getPlatFormAppInfo(String hopeInstallAppPackageName) {
        LogUtils.debug(TAG, ">> @ getPlatFormAppInfo,  hopeInstallAppPackageName = "
                + hopeInstallAppPackageName);
        
        AppInstallInfo info = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {
            String appInfoSrvAddress = AuthenProxy.getInstance().getModuleService("SERVICE_APP_INFO");
            if (appInfoSrvAddress == null){
                appInfoSrvAddress = "http://appmarket.example/pomme-service/vendor/appinfo/v1";

            }
            LogUtils.debug(TAG, "get appInfo form appstore platform SrvAddress is: "+appInfoSrvAddress);                
            info = AppStoreTool
                    .getAppInfo(appInfoSrvAddress, hopeInstallAppPackageName);
        }
        return info;
    }

    /**
     * Builds a store URI from the first two params; for example ["act","res","pkg"] gives
     * "<prefix>:act|res". With no resource id and an old or missing store, the action is swapped
     * for the compatibility action, so the result is "<compat>:act". A failed launch shows a
     * toast.
     */
    private void enterAppstoreHandle(String[] uriParams) {
        String activityId = null;
        String resourceId = null;
        if (uriParams != null && uriParams.length > 0) {
            activityId = uriParams[0];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, activityId = "
                    + activityId);
        }
        if (uriParams != null && uriParams.length > 1) {
            resourceId = uriParams[1];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, resourceId = "
                    + resourceId);
        }
        // The colon is required, because parseUri splits on ':' to get the action and the extra
        // back.
        String gotoUri = APPSTORE_SCHEMA_PREFIX + ":";
        if (!TextUtils.isEmpty(activityId)) {
            gotoUri += activityId.trim();
        }
        if (!TextUtils.isEmpty(resourceId)) {
            gotoUri += "|" + resourceId.trim();
        } else {
            if (isOldAppStoreVersion()) {// 旧版应用商店（或未安装），使用兼容的 action
                gotoUri = gotoUri.replace(APPSTORE_SCHEMA_PREFIX, "bestv.ott.action.appstore1");
            }
        }
        LogUtils.debug(TAG, ">> @ enterAppstoreHandle, gotoUri = " + gotoUri);
        startActivitySafelyByUri(gotoUri, true);
    }

    private boolean startActivitySafelyByUri(String uri, boolean showToast) {
        Intent intent = new Intent();
        boolean enable = true;
        boolean isSuccess = false;
        // Key 0 holds the action and key 2 the extra; parseUri never fills key 1.
        SparseArray<String> maps = parseUri(uri);
        
        if (maps != null && maps.size() > 0) {
            String actionName = maps.get(0);
            if (actionName != null) {
                String param = maps.get(2);
                intent.setAction(actionName);
                // MULTIPLE_TASK together with NEW_TASK makes each jump start in its own task and
                // not reuse an existing one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);// 在新的task中启动
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                
                if (param != null) {
                    intent.putExtra("param", param);
                }
                // The enabled check does not stop the launch here. It only changes the returned
                // value, and only when showToast is false.
                enable = checkActivityEnable(intent);
                isSuccess = startActivitySafely(intent);
            }
        }
        
        if (!isSuccess && showToast) {
            showStartActivityErrorTint();
        }

        if (!showToast && !enable) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Version codes up to and including 39 count as old. A store that is not installed gives -1,
     * so it is treated as old too.
     */
    private boolean isOldAppStoreVersion() {
        return getInstallApkVersion(APPSTORE_PKG_NAME) <= 39;
    }

    /**
     * Returns the installed versionCode, or -1 for an empty name or a package PackageManager does
     * not know.
     */
    private int getInstallApkVersion(String packageName) {
        int version = -1;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            
            if (mContext != null) {
                try {
                    packageInfo = mContext.getPackageManager().getPackageInfo(
                            packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return version;
                }
            }
            version = packageInfo.versionCode;
        }
        return version;
    }

    /**
     * Returns null when the uri has no extra part. For example, "a:x|y" gives ["x","y"] and "a"
     * gives null; split drops trailing empty fields, so "a:x||" gives just ["x"].
     */
    private static String[] getUriParams(String uri) {
        SparseArray<String> uriArray = parseUri(uri);
        if (uriArray != null) {
            String paramStr = uriArray.get(2);
            if (!TextUtils.isEmpty(paramStr)) {
                return paramStr.split("\\|");
            }
        }
        return null;
    }

    /**
     * Only the first two colon-separated pieces are kept, so anything after a second colon is
     * lost; "act:p|q:r" keeps the extra "p|q". Empty input returns null, not an empty map.
     */
    private static SparseArray<String> parseUri(String positionUri) {
        SparseArray<String> map = new SparseArray<String>();
        String temp;
        if (TextUtils.isEmpty(positionUri)) {
            LogUtils.debug(TAG, "jump uri is null");
            return null;
        }
        
        String[] arrayStrings = positionUri.split(":");
        for (int i = 0; i < arrayStrings.length; i++) {
            temp = arrayStrings[i];
            if (i == 0) {
                map.put(0, temp); /* action */
            } else if (i == 1) {
                map.put(2, temp); /* extra */
            }
        }
        return map;
    }

    /**
     * The store client counts as present if any activity resolves the app-store action under
     * default-category matching; which package provides it is not checked.
     */
    private boolean isAppStoreModuleExist() {
        boolean result = false;
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            Intent intent = new Intent(APPSTORE_SCHEMA_PREFIX);
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && !resolveInfo.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A package counts as installed when PackageManager returns its info. A missing package throws
     * NameNotFoundException, which is caught and gives false.
     */
    private boolean isAlreadyInstallApk(String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            if (mContext != null) {
                try {
                    packageInfo = mContext.getPackageManager()
                            .getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // if can not found this package , an exception will be thrown
                    e.printStackTrace();
                }
            }
            
            if (packageInfo != null) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 检查目标应用是否可用后在新的task中启动，失败时可提示错误
     *
     * @param intent
     * @param showToast
     * @return
     */
    public boolean startActivitySafelyByIntent(Intent intent, boolean showToast) {
        boolean isSuccess = false;
        if (intent == null) {
            if (showToast) {
                showStartActivityErrorTint();
            }
        } else {
            boolean enable = true;
            // When the target app is disabled, no launch is attempted at all.
            enable = checkActivityEnable(intent);

            if (!enable) {
                if (showToast) {
                    showStartActivityErrorTint();
                }
            } else {
                // setFlags replaces whatever flags the caller had already put on the intent.
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | 0x10000000);// 在新的task中启动
                isSuccess = startActivitySafely(intent);
                if (!isSuccess && showToast) {
                    showStartActivityErrorTint();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException when nothing matches, is
     * caught and reported as false.
     */
    public boolean startActivitySafely(Intent intent) {
        boolean isSuccess = false;
        try {
            mContext.startActivity(intent);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    // check whether the application handling this intent is enabled
    private boolean checkActivityEnable(Intent intent) {
        // Defaults to enabled. Only a resolved activity whose application reports enabled=false
        // gives false; an unresolved intent or a failed lookup returns true, so the launch is
        // still tried and any failure is caught in startActivitySafely.
        String func = "checkActivityEnable";
        boolean enable = true;
        ResolveInfo info = null;
        LogUtils.debug(TAG, func + ", intent= " + intent);
        
        if (intent != null) {
            info = getResolveInfoByIntent(intent);
        } else {
            LogUtils.debug(TAG, func + ", intent is null!");
        }

        String packageName = null;
        LogUtils.debug(TAG, func + ", info= " + info);
        
        if (info != null) {
            packageName = info.activityInfo.applicationInfo.packageName;
        } else {
            LogUtils.debug(TAG, func + ", resolveInfo is null, intent="
                    + intent);
        }
        
        LogUtils.debug(TAG, func + ", packageName= " + packageName);
        
        ApplicationInfo applicationInfo = null;
        if (packageName != null) {
            applicationInfo = getApplicationInfoByPackage(packageName);
        } else {
            LogUtils.debug(TAG, func + ", packageName is null, intent="
                    + intent);
        }

        if (applicationInfo != null) {
            if (!applicationInfo.enabled) {
                LogUtils.debug(TAG, func + ", packageName= " + packageName
                        + " is disable!");
            }
            enable = applicationInfo.enabled;

        } else {
            LogUtils.debug(TAG, func + ", applicationInfo is null, intent="
                    + intent);
        }
        return enable;
    }

    /**
     * GET_META_DATA also loads the metadata bundle, although only the enabled flag is read. Any
     * lookup error is swallowed and gives null.
     */
    private ApplicationInfo getApplicationInfoByPackage(String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = mContext
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * Uses the same default-only matching as isAppStoreModuleExist. Returns null when nothing
     * matches or the lookup throws.
     */
    private ResolveInfo getResolveInfoByIntent(Intent intent) {
        ResolveInfo resolveInfo = null;
        try {
            resolveInfo = mContext.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveInfo;
    }

    /**
     * Posted to the main handler because callers may run on the AsyncTask worker. It shows a
     * generic system string, not an app-specific message.
     */
    private void showStartActivityErrorTint() {
        if (mUiHandle != null) {
            mUiHandle.post(new Runnable() {
                @Override
                public void run() {
                    // app can't be opened, show unknown error
                    Toast.makeText(mContext, android.R.string.unknownName,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
 
    /**
     * Builds the launch intent from the fields [package, activity, action, extra], and each later
     * field overrides the earlier ones. The launch intent for the package is replaced by an
     * explicit component when an activity is given, and either is replaced by a bare action intent
     * when an action is given. For example, ["com.a", null, "ACT", "x"] gives new Intent("ACT")
     * with param "x". Null uriParams does nothing.
     */
    public void startApp(String schema,String[] uriParams) {
        LogUtils.debug(TAG, ">> @ startApp, schema = " + schema);
        
        String[] jumpInfo = null;
        jumpInfo = parseJumpInfo(schema, uriParams);    
        
        Intent intent = null;
        if (jumpInfo != null) {
            if (!TextUtils.isEmpty(jumpInfo[PACKAGE_NAME_INDEX])) {
                intent = mContext.getPackageManager()
                        .getLaunchIntentForPackage(jumpInfo[PACKAGE_NAME_INDEX]);
                if (!TextUtils.isEmpty(jumpInfo[ACTIVITY_NAME_INDEX])) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(
                            jumpInfo[PACKAGE_NAME_INDEX],
                            jumpInfo[ACTIVITY_NAME_INDEX]));
                }
                
                if (!TextUtils.isEmpty(jumpInfo[ACTION_NAME_INDEX])) {
                    intent = new Intent(jumpInfo[ACTION_NAME_INDEX]);
                }
                
                if (!TextUtils.isEmpty(jumpInfo[EXTRA_DATA_INDEX])) {
                    if (intent != null) {
                        intent.putExtra("param", jumpInfo[EXTRA_DATA_INDEX]);
                    }
                }
                
                // intent can still be null here when the package has no launch entry and neither
                // activity nor action is set; startActivitySafelyByIntent then shows the error
                // toast.
                startActivitySafelyByIntent(intent, true);
            } else {
                // An empty package field means the position is misconfigured, so a config-error
                // toast is posted to the UI thread.
                mUiHandle.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        Toast.makeText(mContext,
                                R.string.launcher_postion_config_error,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * For the app-store schema, copying starts at index 2 to skip the activity and resource ids;
     * for JUMP_SCHEME it starts at 0. Any other schema returns an all-null array, which startApp
     * treats as a missing package. Empty fields stay null. For example,
     * ["act","res","com.a","Main"] gives ["com.a","Main",null,null].
     */
    private String[] parseJumpInfo(String schema, String[] uriParams) {
        String[] jumpInfo = null;
        if (uriParams == null) {
            return null;
        }
        
        LogUtils.debug(TAG, ">> @ parseJumpInfo, schema = " + schema);
        jumpInfo = new String[JUMP_INFO_LENGTH];
        if (APPSTORE_SCHEMA_PREFIX.equals(schema)) {
            for (int i = 2, j = 0; i < uriParams.length
                    && j < jumpInfo.length; i++, j++) {
                if (!TextUtils.isEmpty(uriParams[i])) {
                    jumpInfo[j] = uriParams[i].trim();
                }
            }
        } else if (JUMP_SCHEME.equals(schema)) {
            for (int i = 0, j = 0; i < uriParams.length
                    && j < jumpInfo.length; i++, j++) {
                if (!TextUtils.isEmpty(uriParams[i])) {
                    jumpInfo[j] = uriParams[i].trim();
                }
            }
        }   
        LogUtils.debug(TAG, ">> @ parseJumpInfo, jumpInfo = " + jumpInfo);
        return jumpInfo;
    }
    
    private static final String TAG = "JumpUtil";

    private static final String APPSTORE_SCHEMA_PREFIX = "bestv.ott.action.appstore";
    
    private static final String DIAGNOSIS_SCHEMA_PREFIX = "bestv.ott.action.diagnosis";

    private static final String APPSTORE_PKG_NAME = "com.lanvezo.ott.appstore";

    private static final String DOWNLOAD_APK_ACTION = "bestv.ott.action.install.apk.service";   
    
    /**
     * Bundle keys read by the download service started in downloadAndInstall; the service reads
     * each value under exactly this name.
     */
    private static final String FILED_APP_NAME = "appName";

    private static final String FILED_PACKAGE_NAME = "packageName";

    private static final String FILED_VERSION_NAME = "versionName";

    private static final String FILED_VERSION_CODE = "versionCode";

    private static final String FILED_DOWNLOAD_URL = "downloadUrl";

    private static final String FILED_DOWNLOAD_MD5 = "downloadMD5";
    
    private static final String FILED_APP_DOWNLOAD_SIZE = "downloadSize";
    
    private static final String FILED_VERSION_DESC = "versionDesc";

    /**
     * Size of the array built by parseJumpInfo; the four indexes below give the meaning of each
     * slot as startApp reads it.
     */
    private static final int JUMP_INFO_LENGTH = 4;
    
    private static final int PACKAGE_NAME_INDEX = 0;
    
    private static final int ACTIVITY_NAME_INDEX = 1;
    
    private static final int ACTION_NAME_INDEX = 2;
    
    private static final int EXTRA_DATA_INDEX = 3;
    
    private static final String JUMP_SCHEME = "com.lanvezo.plugin.apk";
}
