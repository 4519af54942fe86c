/*
 * Resolves the Jx service address by asking AuthenProxy for the local module service stored under
 * POSITION_H5_JX_SERVER.
 */
package com.lanvezo.ott.data.entity.jx

import com.lanvezo.ott.proxy.authen.AuthenProxy

object JxConfig {
    /**
     * 查询 Jx 服务地址所用的本地模块代码
     */
    var POSITION_H5_JX_SERVER = "TM_LIVE_DATA"

    @JvmStatic
    fun getJxServiceUrl(): String {
        return AuthenProxy.getInstance().getLocalModuleService(POSITION_H5_JX_SERVER)
    }
}
