/*
 * Receives each configuration query response and, only when it reports success, hands its result
 * object to ConfigUpdater as a ConfigResult; other responses are logged and dropped.
 */
package com.lanvezo.ott.manager.config

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.config.ConfigResult
import com.lanvezo.ott.manager.config.ConfigUpdater.TAG
import com.lanvezo.ott.manager.config.ConfigUpdater.onReceiveConfigResult
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.functions.Consumer

object QueryConfigSuccessConsumer: Consumer<BesTVResult> {
    override fun accept(t: BesTVResult?) {
        LogUtils.showLog(TAG, "queryConfig,success!!")
        if(t?.isSuccessed == true){
            onReceiveConfigResult(t?.resultObj as ConfigResult)
        }
    }

}
