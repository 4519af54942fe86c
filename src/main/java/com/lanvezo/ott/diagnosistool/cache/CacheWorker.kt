/*
 * Wipes the app's image cache, cache and config files, app-private and external storage
 * directories and the saved log folder on a background thread. It then runs the optional callback
 * on the UI thread; appendFileSeperator only normalises the saved log path before that folder is
 * removed.
 */
package com.lanvezo.ott.diagnosistool.cache

import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.ott.utils.uiutils
import com.bumptech.glide.Glide
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object CacheWorker {

    /**
     * Invoked once per clearCache call, on the UI thread, after the deletions finish or fail.
     */
    interface Callback {
        fun call()
    }

    fun clearCache(clearCallback: Callback?) {
        doAsync {
            LogUtils.showLog("CacheWorker", "enter CacheWorker.clearCache")

            // One try covers every step, so the first exception skips all later deletions, while
            // the callback still runs afterwards.
            try {
                FileUtils.deleteDir(ConfigProxy.getInstance().sysConfig.imgCachePath, false)

                FileUtils.deleteDir(ConfigProxy.getInstance().sysConfig.cachePath, false)

                FileUtils.deleteFile(ConfigProxy.getInstance().sysConfig.configPath + "/user.properties")
                FileUtils.deleteFile(ConfigProxy.getInstance().sysConfig.configPath + "/updatedConfig.properties")

                val filesDir = GlobalContext.getInstance().context.filesDir
                FileUtils.deleteDir(filesDir.absolutePath, false)

                val cacheDir = GlobalContext.getInstance().context.cacheDir
                FileUtils.deleteDir(cacheDir.absolutePath, false)


                // The !! throws when no external files directory is available; that lands in the
                // catch and skips the Glide and log-folder steps.
                val externalFilesDir = GlobalContext.getInstance().context.getExternalFilesDir("")!!
                FileUtils.deleteDir(externalFilesDir.absolutePath, false)

                // Glide requires clearDiskCache to run off the main thread, which doAsync provides
                // here.
                Glide.get(GlobalContext.getInstance().context).clearDiskCache()
                val externalCacheDir = GlobalContext.getInstance().context.externalCacheDir!!
                FileUtils.deleteDir(externalCacheDir.toString() + "/image_manager_disk_cache", false)

                val logSavePath = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().context,
                        "log_save_path", "")
                if (StringUtils.isNotNull(logSavePath))
                    FileUtils.deleteDir(appendFileSeperator(logSavePath) + "BesTV", false)

            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

            uiThread {
                clearCallback?.call()
            }

            LogUtils.showLog("CacheWorker", "leave CacheWorker.clearCache")
        }
    }

    /**
     * Ensures a trailing separator: "logs" becomes "logs/", while "logs/" or "logs\" is returned
     * unchanged; a path failing isNotNull always gets "/" appended.
     */
    internal fun appendFileSeperator(path: String): String {

        if (StringUtils.isNotNull(path)) {
            if (path.endsWith("/") || path.endsWith("\\")) {
                return path
            }
        }

        return path + "/"
    }
}
