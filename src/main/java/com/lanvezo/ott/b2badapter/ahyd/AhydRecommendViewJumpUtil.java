/*
 * Chooses the search screen and builds launch intents for recommendation jumps.
 * startSearchByAction tries, in order, child-mode search, a configured URI, a voice app's text
 * search (only above a version threshold), the launcher's own search activity, and finally the
 * parent behaviour. Each step is taken only when the previous one was skipped or failed.
 * startAppWithInfo turns a four-slot jumpInfo array (package, class, action, params) into an
 * intent, where later slots replace earlier choices. It then launches the intent through
 * startActivitySafelyByIntentEx.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

public class AhydRecommendViewJumpUtil extends RecommendViewJumpUtil {

    @Override
    public void startSearchByAction() {
        LogUtils.debug("AhydRecommendViewJumpUtil", "start search", new Object[0]);

        if (ModeProxy.INSTANCE.isChild()) {
            LogUtils.debug("AhydRecommendViewJumpUtil", "start search : child mode", new Object[0]);
            super.startSearchByAction();
        } else {
            // A configured TM_UNISEARCH_URI always wins over the installed apps below.
            String XFUri = AuthenProxy.getInstance().getLocalModuleService("TM_UNISEARCH_URI");
            if (!TextUtils.isEmpty(XFUri)) {
                jump(XFUri);
            }  else {

                boolean ret = false;
                // The voice app is tried only if isXFUniSearchValid passes. Otherwise ret stays
                // false and the launcher search is tried.
                if (isXFUniSearchValid()) {
                    Intent intentXF = new Intent();
                    intentXF.setClassName("com.iflytek.xiri", "com.iflytek.xiri2.hal.transit.TransitActivity");
                    intentXF.putExtra("jumpType", "textsearch");
                    intentXF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        GlobalContext.getInstance().getContext().startActivity(intentXF);
                        ret = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = false;
                    }

                }
                // Reached when the first app was not tried or startActivity threw, for example
                // when no such activity exists.
                if (!ret) {
                    Intent intentZte = new Intent();
                    intentZte.setClassName("com.zte.iptvclient.android.launcher_ah", "com.zte.iptvclient.android.launcher.search.SearchActivity");
                    intentZte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        GlobalContext.getInstance().getContext().startActivity(intentZte);
                        ret = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = false;
                    }
                }
                if(!ret){
                    super.startSearchByAction();
                }

            }

        }
    }


    /**
     * jumpInfo needs at least four entries. For example, package "p", class "c" and an empty
     * action give an explicit p/c component, which replaces any launch intent found first.
     */
    @Override
    protected void startAppWithInfo(String schema, String[] jumpInfo) {

        Intent intent = null;

        String packageName = jumpInfo[0];

        PackageManager pm = GlobalContext.getInstance().getContext().getPackageManager();
        if (!TextUtils.isEmpty(packageName)) {
            intent = pm.getLaunchIntentForPackage(packageName);
        }

        // Without a launch intent, this resolves a MAIN/LAUNCHER activity in the package,
        // including disabled components.
        if (intent == null) {
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setAction(Intent.ACTION_MAIN);
            if (!TextUtils.isEmpty(packageName)) {
                mainIntent.setPackage(packageName);
                ResolveInfo rif=pm.resolveActivity(mainIntent, PackageManager.GET_DISABLED_COMPONENTS);
                if(rif != null && rif.activityInfo != null) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(rif.activityInfo.packageName, rif.activityInfo.name));

                }
            }
        }

        // An explicit class discards the launch intent found above; it needs the package as well.
        String className = jumpInfo[1];
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName)) {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
        }

        // A non-empty action builds a new intent that replaces all of the above, limited to the
        // package and, when both are given, to the class.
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
        // Plugin and appstore positions receive params as one "param" extra. All others parse
        // params through convertExtraMapToIntent.
        if (isPluginPosition(schema) || isAppstorePosition(schema)) {
            if (!TextUtils.isEmpty(params) && intent != null) {
                intent.putExtra("param", params);
            }
        } else {
            if (!TextUtils.isEmpty(params) && intent != null) {
                convertExtraMapToIntent(intent, params);
            }


        }
        // Every named package except the base-services one is launched with isCpApp true, which
        // adds FLAG_ACTIVITY_CLEAR_TASK.
        if (!TextUtils.isEmpty(packageName) && !packageName.equals("com.lanvezo.ott.baseservices")) {
            startActivitySafelyByIntentEx(intent, true, true);
        } else {
            startActivitySafelyByIntentEx(intent, false, true);
        }
    }



    /**
     * Returns true only when startActivitySafely succeeds. A null intent, a failed
     * checkActivityEnable or a failed start returns false, showing the error tip when showToast is
     * set.
     */
    private boolean startActivitySafelyByIntentEx(final Intent intent, boolean isCpApp, boolean showToast) {
      boolean isSuccess=false;
        if (intent == null) {
            if (showToast) {
                  showStartActivityErrorTint();
            }

        } else {
           boolean enable = checkActivityEnable(intent);
            if (!enable) {

                if (showToast) {
                    showStartActivityErrorTint();
                }
            } else {
                    // setFlags replaces any flags already on the intent, including those set by
                    // getLaunchIntentForPackage.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    if (isCpApp) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }


                isSuccess = startActivitySafely(intent);
                if (!isSuccess) {

                    if (showToast) {
                        showStartActivityErrorTint();
                    }
                }
            }
        }

        return isSuccess;
    }

    /**
     * True only if the package is installed with versionCode at least 340201009. A missing package
     * makes getPackageInfo throw, which returns false.
     */
    private boolean isXFUniSearchValid() {

        boolean ret = false;
        try {
            PackageInfo packinfo = GlobalContext.getInstance().getContext().getPackageManager().getPackageInfo("com.iflytek.xiri", 0);
            LogUtils.debug("AhydRecommendViewJumpUtil", "XFUniSearch versionCode : " + packinfo.versionCode, new Object[0]);
            if (packinfo.versionCode >= 340201009) {
                ret = true;
                LogUtils.debug("AhydRecommendViewJumpUtil", "XFUniSearchValid", new Object[0]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

}
