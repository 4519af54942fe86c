/*
 * Passes ConfigProxy change notifications to ConfigUpdater: each configUpdated call rechecks the
 * update period, which may restart the polling timer.
 */
package com.lanvezo.ott.manager.config

import com.lanvezo.ott.manager.config.ConfigUpdater.TAG
import com.lanvezo.ott.manager.config.ConfigUpdater.checkUpdatePeriod
import com.lanvezo.ott.proxy.config.ConfigContentListener
import com.lanvezo.ott.utils.LogUtils

class ConfigUpdaterListener: ConfigContentListener{
    override fun configUpdated() {
        LogUtils.showLog(TAG, "configUpdated")
        checkUpdatePeriod()
    }
}
