/*
 * Periodically pulls terminal configuration from the server and stores it through ConfigProxy.
 * init registers a login broadcast receiver and a config listener; the login broadcast starts an
 * interval timer, and each tick queries for configuration after lastVersion. Results reach
 * onReceiveConfigResult, which records the version and writes non-empty configurations as JSON. On
 * a config change, checkUpdatePeriod reloads the period in minutes and restarts the timer if it
 * differs, using the updateDisposable that the observer sets to cancel the old one.
 */
package com.lanvezo.ott.manager.config

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.config.ConfigResult
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

object ConfigUpdater {

    internal var TAG:String = "ConfigUpdater"
    /**
     * Declared before updatePeriod because properties initialise in order and loadUpdatePeriod
     * falls back to this value.
     */
    private val defaultUpdatePeriod:Int = Integer.parseInt("5")
    private var updatePeriod:Int = loadUpdatePeriod()
    internal var updateDisposable: Disposable? = null
    /**
     * Version sent with each query; empty until a result with configurations arrives.
     */
    private var lastVersion:String? = ""

    private fun loadUpdatePeriod():Int{
        // A missing value, a non-number or a value of zero or less all yield 5; for example "15"
        // gives 15, while "0" or "abc" gives 5.
        return try {
            var newPeriod = ConfigProxy.getInstance().getConfigValue("TM_CONFIG_UPDATE_PERIOD")?.let {
                Integer.parseInt(it)
            } ?: defaultUpdatePeriod
            LogUtils.showLog(TAG, "loadUpdatePeriod, updatePeriod=$newPeriod")
            if (newPeriod <= 0 || newPeriod > Integer.MAX_VALUE) {
                newPeriod = defaultUpdatePeriod
            }
            newPeriod
        } catch (e:Exception){
            e.printStackTrace()
            defaultUpdatePeriod
        }
    }

    fun init(context: Context){
        LogUtils.showLog(TAG, "init")
        registerForBroadcasts(context)
        ConfigProxy.getInstance().registerListener(ConfigUpdaterListener())
    }

    private fun registerForBroadcasts(context: Context) {
        LogUtils.showLog(TAG, "registerForBroadcasts")
        val intentFilter = IntentFilter()
        intentFilter.addAction("bestv.ott.action.logined")
        context.registerReceiver(loginReceiver,intentFilter)
    }

    private fun updateConfig(initialDelay:Int = 0, updatePeriod:Int){
        LogUtils.showLog(TAG, "updateConfig,initialDelay=$initialDelay, updatePeriod=$updatePeriod")

        // Cancels the running timer first, so a restart does not leave the old timer running
        // alongside the new one.
        if(updateDisposable != null && updateDisposable?.isDisposed == false){
            updateDisposable?.dispose()
        }

        // Ticks every updatePeriod minutes after initialDelay; the disposable is captured in
        // UpdateConfigObserver.onSubscribe, not from this call.
        Observable.interval(initialDelay.toLong(), updatePeriod.toLong(), TimeUnit.MINUTES)?.subscribeOn(
                Schedulers.io())?.observeOn(Schedulers.io())?.subscribe(UpdateConfigObserver())
    }

    internal  fun queryConfig(){
        LogUtils.showLog(TAG, "queryConfig")
        val sysConfig = ConfigProxy.getInstance().sysConfig
        // No request is made while the config switch is off.
        if(sysConfig.configSwitch){
            OttDataManager.queryConfig("OTT_TERMINAL", lastVersion?:"").subscribe(QueryConfigSuccessConsumer,QueryConfigFailureConsumer)
        }
    }

    internal fun onReceiveConfigResult(config:ConfigResult?){
        LogUtils.showLog(TAG, "onReceiveConfigResult")
        if(config != null && config.Configurations != null){
            // The version is recorded even when the list is empty, but only a non-empty list is
            // stored.
            lastVersion = config.VersionNo

            if(config.Configurations.isNotEmpty()){
                disposeConfigResult(config)
            }

        }
    }

    private fun disposeConfigResult(cloudConfig: ConfigResult) {
        LogUtils.showLog(TAG, "disposeConfigResult")

        val values = ContentValues()
        values.put("CloudConfigContent", JsonUtils.ObjToJson(cloudConfig))
        ConfigProxy.getInstance().updateCloudConfigContent(values)
    }

    internal fun checkUpdatePeriod(){
        val newPeriod = loadUpdatePeriod()
        LogUtils.showLog(TAG, "checkUpdatePeriod,newPeriod=$newPeriod")

        if (newPeriod != updatePeriod && newPeriod != 0) {
            updatePeriod = newPeriod
            // Using the new period as the initial delay puts the next query one full period away,
            // e.g. 10 minutes for a period of 10.
            updateConfig(updatePeriod, updatePeriod)
        }
    }

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            LogUtils.showLog(TAG, "action is " + action)
            when (action) {
                "bestv.ott.action.logined" -> updateConfig(updatePeriod = updatePeriod)
                else -> {
                }

            }

        }
    }
}
