/*
 * Drives the polling timer: onSubscribe stores the subscription in ConfigUpdater so the next
 * updateConfig can dispose of it, and every tick runs queryConfig.
 */
package com.lanvezo.ott.manager.config

import com.lanvezo.ott.manager.config.ConfigUpdater.TAG
import com.lanvezo.ott.manager.config.ConfigUpdater.queryConfig
import com.lanvezo.ott.manager.config.ConfigUpdater.updateDisposable
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UpdateConfigObserver :Observer<Long>{
    /**
     * Only logs; nothing here restarts the timer.
     */
    override fun onError(t: Throwable) {
        LogUtils.showLog(TAG, "updateConfig,fail. error = " + t.toString())
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        updateDisposable = d
    }

    override fun onNext(t: Long) {
        LogUtils.showLog(TAG, "updateConfig,on Next")
        try {
            queryConfig()
        } catch (e:Throwable){
            e.printStackTrace()
        }
    }


}
