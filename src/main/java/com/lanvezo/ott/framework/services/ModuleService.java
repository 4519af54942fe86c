/*
 * Looks up plugin information by module code through a lazily created singleton that delegates to
 * the framework adapter. getModuleService passes the code unchanged to the adapter and logs entry
 * and result. It returns null when no adapter was supplied or when the call throws.
 */
package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.utils.utils;

public class ModuleService extends BaseService {

    private final static String TAG = "ModuleService";

    private static ModuleService mInstance = null;

    /**
     * Only the first call's adapter is kept; later arguments have no effect.
     */
    public static ModuleService getInstance(IBesTVFramework besTVFramework) {
        if (mInstance == null) {
            mInstance = new ModuleService(besTVFramework);
        }
        return mInstance;
    }

    protected ModuleService(IBesTVFramework besTVFramework) {
        super(besTVFramework);
    }

    /**
     * 获取插件内容信息
     *
     * @param moduleCode 插件Code信息
     */
    public ModuleServiceInfo getModuleService(String moduleCode) {
        utils.LOGD(TAG, "enter getModuleService");
        ModuleServiceInfo result = null;

        try {
            if (mBesTVFramework != null) {
                // moduleCode is not checked here, so a null or unknown code is left to the adapter
                // to handle.
                result = mBesTVFramework.getModuleServiceInfo(moduleCode);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD(TAG, "leave getModuleService, return " + result);
        return result;
    }
}
