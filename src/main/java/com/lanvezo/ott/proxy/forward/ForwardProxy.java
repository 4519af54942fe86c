/*
 * Opens the general, network and system settings screens. Each start method first asks
 * AppForwardUtils for a configured AppForwardInfo. If one exists, it builds an intent from that
 * info's action, component and extras. Otherwise it falls back to an implicit intent with a fixed
 * settings action. init must run first so the application context and the forward configuration
 * are in place; the fallback path uses that context when the caller passes null. Each path returns
 * what uiutils.startActivitySafely reports, or false after a caught failure.
 */
package com.lanvezo.ott.proxy.forward;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.intf.IForward;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class ForwardProxy implements IForward {
    static ForwardProxy mInstance = null;
    Context mCT = null;

    private ForwardProxy() {

    }

    public static ForwardProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ForwardProxy();
        }

        return mInstance;

    }

    @Override
    public void init(Context ct) {
        mCT = ct.getApplicationContext();
        AppForwardUtils.getInstance().initCusConfig(mCT);
    }

    /**
     * A caller intent that already has an action is launched as given, with its flags untouched.
     * Only an intent without an action gets the default action plus the new-task and reset-task
     * flags. A null intent is replaced by an empty one first.
     */
    private boolean startActivity(Context ct, Intent it, String action) {
        boolean ret = false;

        try {
            if (it == null) {
                it = new Intent();
            }

            if (StringUtils.isNull(it.getAction())) {
                it.setAction(action);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            if (ct != null) {
                ret = uiutils.startActivitySafely(ct, it);
            } else {
                ret = uiutils.startActivitySafely(mCT, it);
            }

        } catch (Throwable t) {
            LogUtils.debug("ForwordProxy", "fail to start activity " + it.getAction() + ", because of " + t.toString());
        }
        return ret;
    }

    public boolean startSetting(Context ct, Intent it) {
        if (AppForwardUtils.getInstance().getAppForwardInfo_Setting() != null) {
            return startActivityByForwardInfo(ct, AppForwardUtils.getInstance().getAppForwardInfo_Setting());
        }
        return startActivity(ct, it, "bestv.ott.action.setting");
    }

    public boolean startNetSetting(Context ct, Intent it) {
        if (AppForwardUtils.getInstance().getAppForwardInfo_NetSetting() != null) {
            return startActivityByForwardInfo(ct, AppForwardUtils.getInstance().getAppForwardInfo_NetSetting());
        }
        return startActivity(ct, it, "bestv.ott.action.setting.net");
    }

    public boolean startSysSetting(Context ct, Intent it) {
        if (AppForwardUtils.getInstance().getAppForwardInfo_SysSetting() != null) {
            return startActivityByForwardInfo(ct, AppForwardUtils.getInstance().getAppForwardInfo_SysSetting());
        }
        return startActivity(ct, it, "bestv.ott.action.setting.sys");
    }

    /**
     * Needs a non-null context. Unlike the fallback path, it does not substitute the application
     * context and simply returns false. The component is set only when both package and class
     * names are present; otherwise the intent resolves by action alone.
     */
    private boolean startActivityByForwardInfo(Context ct, AppForwardInfo forwardInfo) {
        boolean sucess = false;
        if (ct != null) {
            Intent intent = new Intent();
            if (StringUtils.isNotNull(forwardInfo.ActionName)) {
                LogUtils.debug("ForwordProxy", "forwardInfo.ActionName : " + forwardInfo.ActionName);
                intent.setAction(forwardInfo.ActionName);
            }
            if (StringUtils.isNotNull(forwardInfo.PackageName) && StringUtils.isNotNull(forwardInfo.ClassName)) {
                LogUtils.debug("ForwordProxy", "forwardInfo.PackageName " + forwardInfo.PackageName);
                LogUtils.debug("ForwordProxy", "forwardInfo.ClassName " + forwardInfo.ClassName);
                intent.setClassName(forwardInfo.PackageName, forwardInfo.ClassName);
            }
            for (AppForwardParam param : forwardInfo.ParamList) {
                // Null entries in the parameter list are skipped. Each other entry becomes an
                // extra keyed by its key.
                if (param == null) {
                    continue;
                }
                LogUtils.debug("ForwordProxy", "startActivityByForwardInfo param.key= " + param.key + "," + "param.value=" + param.value);
                intent.putExtra(param.key, param.value);
            }
            // New-task is needed because the context may not be an Activity. setFlags replaces any
            // flags set earlier, and the default category lets implicit resolution match
            // activities that declare it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory("android.intent.category.DEFAULT");
            try {
                sucess = uiutils.startActivitySafely(ct, intent);
            } catch (Throwable t) {
                LogUtils.debug("ForwordProxy", "fail to start APP_Forward activity : " + forwardInfo);
            }
        }
        return sucess;
    }

}
