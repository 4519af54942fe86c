/*
 * Exposes the STB system configuration through a lazily created singleton that forwards to the
 * framework adapter given on first use. getSysConfig calls the adapter and logs entry and exit. It
 * returns null when no adapter was supplied or when the call throws.
 */
package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.framework.utils.utils;

/**
 * 系统配置信息服务
 *
 */
public class ConfigService extends BaseService {
    private static ConfigService mInstance = null;

    /**
     * Once the instance exists, the adapter passed on later calls is ignored.
     */
    public static ConfigService getInstance(IBesTVFramework besTVFramework) {
        if (mInstance == null) {
            mInstance = new ConfigService(besTVFramework);
        }
        return mInstance;
    }

    protected ConfigService(IBesTVFramework besTVFramework) {
        super(besTVFramework);
    }

    /**
     * 获取当前STB的通用配置信息
     *
     * @return SysConfig对象，实际内容参阅该类型说明
     */
    public SysConfig getSysConfig() {
        utils.LOGD("ConfigService", "enter getSysConfig");
        SysConfig result = null;

        try {
            if (mBesTVFramework != null) {
                result = mBesTVFramework.getSysConfig();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        utils.LOGD("ConfigService", "leave getSysConfig, return " + result);
        return result;
    }
}
