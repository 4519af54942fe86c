/*
 * Launches other apps' activities from two kinds of descriptor string and offers a few
 * package-manager and flag helpers. uriForward takes a colon-separated action:param:activityId
 * string. startThirdpartyByUri parses a JSON IntentData, checks installation with isApkInstall and
 * converts extras through convertExtraMap, then tries an implicit action launch, an explicit
 * package/class launch, or an app-store install broadcast. The two launch helpers return true on
 * failure and false on success, and both copy only String and Integer extras. When a descriptor
 * names no class, getClassNameByPackage with findActivitiesForPackage supplies a launcher class;
 * isGrayFlag reads a flag from the authentication module.
 */
package com.lanvezo.search.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.search.bean.IntentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UriForward {
    // 根据第三方uri跳转到第三方
    public static int uriForward(Context pContext, String uri, Intent intent) {
        // Returns 0 once the start call returns without throwing, whatever its boolean result. It
        // returns -1 for a null context, an empty uri, a missing action or an exception.
        int ret = -1;
        LogUtils.debug("uriForward :" + uri);
        if (StringUtils.isNotNull(uri) && pContext != null) {
            String actionName = null;
            String param = null;
            String activityId = null;
            // Splits on every colon: "com.x.PLAY:abc:12" gives action "com.x.PLAY", param "abc"
            // and activityId "12". "com.x.PLAY" alone leaves param and activityId null, and parts
            // after the third are ignored. A uri of just ":" splits to an empty array, so
            // actionName stays null.
            String[] ary = uri.split(":");
            if (ary != null && ary.length > 0) {
                if (ary.length > 2) {
                    activityId = ary[2];
                }
                if (ary.length > 1) {
                    param = ary[1];
                }
                if (ary.length > 0) {
                    actionName = ary[0];
                }
            } else {
                LogUtils.debug("the uri is null or empty");
            }
            if (StringUtils.isNotNull(actionName)) {
                try {
                    LogUtils.debug("the uri detail is: actionName=" + actionName + ",param=" + param
                            + ",activityId=" + activityId);
                    Intent in = null;
                    // A caller-supplied intent is reused and changed in place, so its action and
                    // its param/activityId extras are overwritten.
                    if (intent == null) {
                        in = new Intent();
                    } else {
                        in = intent;
                    }
                    in.setAction(actionName);
                    in.putExtra("param", param);
                    in.putExtra("activityId", activityId);
                    // NEW_TASK lets the start work when pContext is not an Activity, such as an
                    // application or service context.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uiutils.startActivitySafely(pContext, in);
                    ret = 0;
                } catch (Exception e) {
                    LogUtils.debug("start activity fail , actionName is =" + actionName);
                    e.printStackTrace();
                }
            } else {
                LogUtils.debug("the uri actionName is null or empty");
            }
        } else {
            LogUtils.debug("the uri is null or empty");
        }
        return ret;
    }

    // 返回 true 表示启动失败
    public static boolean startThirdpartyByUri(Context pContext, String sUri) {
        // The result is inverted: true means nothing was launched, false means an activity start
        // was reported successful. An empty string, or JSON that does not map to IntentData,
        // returns true without launching.
        boolean bResult = true;
        LogUtils.debug("startThirdpartyByUri :" + sUri);
        if (TextUtils.isEmpty(sUri)) {
            bResult = true;
        } else {
            IntentData intentdata = JsonUtils.ObjFromJson(sUri, IntentData.class);
            if (intentdata == null) {
                LogUtils.debug("startThirdpartyByUri json error uri :" + sUri);
                bResult = true;
            } else {

                // A component entry overrides the top-level package name and supplies an explicit
                // class. Without one, the class stays empty and is resolved later from the
                // package's launcher activities.
                String sPackageName = intentdata.getpackagename();
                String sClassname = "";
                if (intentdata.getcomponent() != null) {
                    sPackageName = intentdata.getcomponent().getpkg();
                    sClassname = intentdata.getcomponent().getcls();
                }

                // 检测是否已安装
                if (isApkInstall(pContext, sPackageName)) {
                    LogUtils.debug("startThirdpartyByUri json getextras :" + intentdata.getextras());
                    Map<String, Object> map = null;
                    try {
                        // Calling toString on null extras throws, and the catch absorbs it. That
                        // leaves map null, so the launch goes ahead with no extras; malformed
                        // extras JSON ends the same way.
                        map = convertExtraMap(new JSONObject(intentdata.getextras().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(intentdata.getaction())) {
                        bResult = startActivityByPackageNameWithExtraSafely(pContext, sPackageName,
                                sClassname, map);
                    } else {
                        // The action is tried first as an implicit intent. Only when that fails
                        // (true) does the code fall back to an explicit launch of the package with
                        // the same extras.
                        bResult = startActivityByAcitonWithExtraSafely(pContext,
                                intentdata.getaction(), map);
                        if (bResult) {
                            bResult = startActivityByPackageNameWithExtraSafely(pContext,
                                    sPackageName, sClassname, map);
                        }

                    }
                } else {
                    String sDownloadUrl = "";
                    // 打开第三方应用商店，下载该应用
                    LogUtils.debug("startThirdpartyByUri json downloadurl :" + sDownloadUrl);
                    // For a missing app, a broadcast asks the store to install it. bResult stays
                    // true, so callers see this path as a failed launch.
                    startThirdAppByAppstore(pContext, sPackageName, sDownloadUrl);
                }
            }
        }
        return bResult;
    }

    /**
     * Copies every top-level key with its raw org.json value, so a value may be a String, Integer,
     * Long, Double, Boolean, nested JSONObject/JSONArray or JSONObject.NULL. The launch helpers
     * forward only String and Integer, so for {"id":5,"name":"x","vip":true} only id and name
     * reach the intent.
     */
    public static Map<String, Object> convertExtraMap(JSONObject jo) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<?> it = jo.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object val = jo.opt(key);
            map.put(key, val);

            Log.i("UriForward", "key:" + key);
            Log.i("UriForward", "val:" + val);
        }

        return map;
    }

    /**
     * Sends a broadcast with the store install action, carrying the target packageName and this
     * app's own package as senderPackageName. Only these two extras are put; url is not placed in
     * the intent, and no result comes back to the caller.
     */
    public static void startThirdAppByAppstore(Context context, String packageName, String url) {
        final String ACTION_APP_INSTALL = "com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL";
        Intent intent = new Intent(ACTION_APP_INSTALL);
        intent.putExtra("packageName", packageName);
        if (!TextUtils.isEmpty(url)) {
        }
        intent.putExtra("senderPackageName", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Reports installation by whether getApplicationInfo succeeds. An empty name, a
     * NameNotFoundException or any other exception all give false.
     */
    public static boolean isApkInstall(Context context, String packageName) {
        boolean exist = false;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 512);
                if (info != null) {
                    exist = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("UriForward", "not found package=" + packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exist;
    }

    /**
     * Uses the same inverted convention as startThirdpartyByUri: true for an empty action, an
     * exception or a failed start. It returns false only when uiutils.startActivitySafely returns
     * true.
     */
    public static boolean startActivityByAcitonWithExtraSafely(Context pContext, String aciton,
            Map<String, Object> mapExtra) {
        boolean bResult = true;
        if (TextUtils.isEmpty(aciton)) {
            bResult = true;
        } else {
            LogUtils.debug("startActivityByAcitonWithExtraSafely :" + aciton);
            try {
                Intent intent = new Intent();
                intent.setAction(aciton);
                // setFlags replaces any flags already on the intent rather than adding to them.
                // NEW_TASK with RESET_TASK_IF_NEEDED is the pair a launcher uses to open an app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // startActivity only resolves implicit intents to activities whose filters include
                // the DEFAULT category.
                intent.addCategory("android.intent.category.DEFAULT");
                if (mapExtra != null) {
                    Iterator<Map.Entry<String, Object>> it = mapExtra.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        String sFieldName = entry.getKey();
                        Object objFindField = entry.getValue();

                        // Only String and Integer values become extras; any other type from
                        // convertExtraMap is skipped without a log.
                        if (objFindField instanceof String) {
                            intent.putExtra(sFieldName, (String) objFindField);
                        } else if (objFindField instanceof Integer) {
                            intent.putExtra(sFieldName, ((Integer) objFindField).intValue());
                        }
                    }
                }

                if(uiutils.startActivitySafely(pContext, intent)){
                    bResult = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bResult;
    }

    public static boolean startActivityByPackageNameWithExtraSafely(Context pContext,
            String _packageName, String _className, Map<String, Object> mapExtra) {
        // Returns true for an empty package name, an exception or a failed start, and false only
        // on a reported successful start.
        boolean bResult = true;
        final String FUNCTION_NAME = "startActivityByPackageNameWithExtraSafely";
        Log.i("UriForward", FUNCTION_NAME + "packageName");
        if (TextUtils.isEmpty(_packageName)) {
            bResult = true;
        } else {
            String packageName = _packageName;
            String className = _className;
            // With no class given, the first launcher activity of the package is used. If none is
            // found, className is null, the ComponentName constructor in getIntent throws, and the
            // catch leaves the result true.
            if (TextUtils.isEmpty(_className)) {
                className = getClassNameByPackage(pContext, packageName);
            }
            try {
                LogUtils.debug("UriForward", FUNCTION_NAME + "packageName is:" + packageName
                        + ",className is:" + className, new Object[0]);
                Intent intent = getIntent(packageName, className);
                if (mapExtra != null) {
                    Iterator<Map.Entry<String, Object>> it = mapExtra.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        String sFieldName = entry.getKey();
                        Object objFindField = entry.getValue();

                        if (objFindField instanceof String) {
                            intent.putExtra(sFieldName, (String) objFindField);
                        } else if (objFindField instanceof Integer) {
                            intent.putExtra(sFieldName, ((Integer) objFindField).intValue());
                        }
                        Log.i("UriForward", "key:" + sFieldName + ",val:" + objFindField);
                    }
                }

                // A true return from startActivitySafely is read as success, which flips the
                // inverted result to false.
                if(uiutils.startActivitySafely(pContext, intent)){
                    bResult = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bResult;
    }

    /**
     * Builds an explicit MAIN/LAUNCHER intent for the component, the same shape a home screen uses
     * to open an app. NEW_TASK is needed because callers may pass a non-Activity context.
     */
    public static Intent getIntent(String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName(packageName, className);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * 查找包中启动Activity的类名
     */
    public static String getClassNameByPackage(final Context context, final String packageName) {
        // Returns the fully qualified class name of the first resolved activity whose package
        // equals packageName. It returns null for a null argument or when nothing matches.
        String className = null;
        String FUNCTION_NAME = "getClassNameByPackage";
        if (context == null || packageName == null) {
            LogUtils.debug("UriForward", FUNCTION_NAME + ", context or packageName is null!!!", new Object[0]);
            return className;
        }
        List<ResolveInfo> activityList = findActivitiesForPackage(context, packageName);
        int size = (null != activityList) ? activityList.size() : 0;
        LogUtils.debug("UriForward", FUNCTION_NAME + ", packageName: " + packageName, new Object[0]);
        String packName;
        ResolveInfo resolveInfo;
        ActivityInfo activityInfo;
        for (int i = 0; i < size; i++) {
            resolveInfo = activityList.get(i);
            // A null entry or null activity info gives a null packName, which equals never
            // matches, so such entries are skipped instead of throwing.
            activityInfo = (null != resolveInfo) ? resolveInfo.activityInfo : null;
            packName = (null != activityInfo) ? activityInfo.packageName : null;
            LogUtils.debug("UriForward", FUNCTION_NAME + ", packName: " + packName, new Object[0]);
            if (packageName.equals(packName)) {
                return activityInfo.name;
            }
        }
        return className;
    }
    
    /**
     * Queries MAIN/LAUNCHER activities limited to packageName through setPackage. A null result
     * becomes an empty list so the caller can read its size directly.
     */
    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 512);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }
    
    /**
     * Because flagStr starts null, every call queries the authentication module for GRAY_FLAG and
     * logs the elapsed milliseconds. Only the exact string "1" yields true; null, empty or any
     * other value yields false.
     */
    public static boolean isGrayFlag() {
        boolean flag = false;
        String flagStr = null;
        if(TextUtils.isEmpty(flagStr)) {
            long t1 = System.currentTimeMillis();
            flagStr = AuthenProxy.getInstance().getLocalModuleService("GRAY_FLAG");
            long t2 = System.currentTimeMillis();
            LogUtils.debug("ImageUtils", "get gray flag = " + String.valueOf(t2-t1), new Object[0]);
        }
        if(TextUtils.isEmpty(flagStr)) {
            flag = false;
        }
        else {
            if (flagStr.equals("1"))
                flag = true;
            else flag = false;
        }
        return flag;
    }
}
