/*
 * Handles a failed configuration query by logging it and printing the stack trace; the interval
 * timer is a separate subscription and is not touched here.
 */
package com.lanvezo.ott.manager.config

import com.lanvezo.ott.manager.config.ConfigUpdater.TAG
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.functions.Consumer

object QueryConfigFailureConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        LogUtils.showLog(TAG, "queryConfig,fail!!")
        t?.printStackTrace()
    }
}
