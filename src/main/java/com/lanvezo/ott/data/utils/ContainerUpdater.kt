/*
 * Runs a caller-supplied container refresh on an RxJava interval timer on the io scheduler. init
 * stores the worker, reads the interval in minutes from the config key
 * TM_CONTAINER_AUTO_UPDATE_INTERVAL, registers a config listener and starts the timer. Once a
 * timer subscription exists, later init calls return early. On each config change,
 * checkUpdatePeriod restarts the timer only if the interval differs.
 */
package com.lanvezo.ott.data.utils

import com.lanvezo.ott.proxy.config.ConfigContentListener
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

object ContainerUpdater {
    private lateinit var updater:() -> Unit
    private var TAG = "ContainerUpdater"
    /**
     * Fallback interval in minutes, used when the key is missing, not a number or not positive.
     */
    private val defaultUpdatePeriod = Integer.parseInt("20")
    private var updatePeriod:Int = 0

    /**
     * Set in onSubscribe of the current timer, it marks init as done and lets a restart dispose
     * the old timer.
     */
    private var updateDisposable:Disposable? = null

    /**
     * 设定自动更新事件间隔, 并监听内存更新事件
     */
    @Synchronized
    fun init(worker:() -> Unit){
        LogUtils.showLog(TAG, "enter init,updateDisposable=" + updateDisposable)
        if(updateDisposable != null){
            LogUtils.debug(TAG, "enter init,updateDisposable has inited return！")
            return
        }
        updater = worker
        updatePeriod = loadUpdatePeriod()
        ConfigProxy.getInstance().registerListener(object : ConfigContentListener {
            override fun configUpdated() {
                LogUtils.showLog(TAG, "configUpdated")
                checkUpdatePeriod()
            }
        })
        updateContainerRes(updatePeriod = updatePeriod)
    }

    /**
     * 重置自动更新间隔
     */
    internal fun checkUpdatePeriod(){
        val newPeriod = loadUpdatePeriod()
        LogUtils.showLog(TAG, "checkUpdatePeriod,newPeriod=" + newPeriod + ", original updatePeriod=" + updatePeriod)
        // Example: running at 20 with the config now reading 30, the old timer is disposed and a
        // new one fires the updater at once and then every 30 minutes.
        if(newPeriod != updatePeriod && newPeriod != 0){
            updatePeriod = newPeriod
            updateContainerRes(updatePeriod = updatePeriod)
        }
    }

    /**
     * @return 自动更新间隔(分钟)
     */
    private fun loadUpdatePeriod():Int{
        var updatePeriod = 0
        try {
            val key = "TM_CONTAINER_AUTO_UPDATE_INTERVAL"
            val periodStr = ConfigProxy.getInstance().getConfigValue(key)

            // A missing value gives 20. A value such as "abc" throws NumberFormatException and the
            // catch returns 20. A value such as "-5" is replaced by 20 just below.
            updatePeriod = if(periodStr != null) Integer.parseInt(periodStr) else defaultUpdatePeriod
            LogUtils.showLog(TAG, "loadUpdatePeriod, updatePeriod=" + updatePeriod)
            if (updatePeriod <= 0 || updatePeriod > Integer.MAX_VALUE) {
                updatePeriod = defaultUpdatePeriod
            }
        }catch (e:Exception){
            e.printStackTrace()
            updatePeriod = defaultUpdatePeriod
        }
        return updatePeriod
    }

    /**
     * 定时更新容器数据
     */
    private fun updateContainerRes(initialDelay:Int = 0, updatePeriod:Int) {
        LogUtils.showLog(TAG, "updateContainerRes,initialDelay=" + initialDelay + ", updatePeriod=" + updatePeriod)	
        // Only one timer may run at a time, so the previous subscription is disposed before a new
        // interval starts.
        if(updateDisposable != null && (!updateDisposable!!.isDisposed)) {
            updateDisposable!!.dispose()
        }

        // The first tick comes after initialDelay minutes, 0 by default, so the updater runs
        // immediately and then every updatePeriod minutes.
        val timerObservable = Observable.interval(initialDelay.toLong(), updatePeriod.toLong(), TimeUnit.MINUTES)
        timerObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(object :Observer<Long> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        updateDisposable = d                                                                                
                    }

                    override fun onNext(t: Long) {
                        LogUtils.showLog(TAG, "updateContainerRes,on Next,value=" + t + "")
                        // Exceptions from the updater are caught and printed here rather than
                        // leaving onNext.
                        try {
                            updater.invoke()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.showLog(TAG, "updateContainerRes,fail. error = " + e.toString())
                    }
                })
    }
}
