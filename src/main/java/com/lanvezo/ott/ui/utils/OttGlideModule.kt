/*
 * Configures Glide for the app. applyOptions picks the disk cache location and size from the free
 * space on the data partition and, when it is mounted, on external storage. registerComponents
 * routes GlideUrl loads through an OkHttp client with a 300 ms connect timeout. getDirFreeSize
 * returns -1 when space cannot be read, and calCacheSize turns a free size into a cache size
 * clamped between 50 MB and 250 MB. Returning false from isManifestParsingEnabled stops Glide from
 * looking for modules declared in the manifest.
 */
package com.lanvezo.ott.ui.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs

import com.lanvezo.ott.utils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule

import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class OttGlideModule : AppGlideModule() {
    /**
     * Lower bound of every cache size from calCacheSize, and the slack external storage gets when
     * compared with internal storage.
     */
    private val defaultDiskCacheSizeBytes = 50 * 1024 * 1024    //can not be less than 50M

    override fun applyOptions(context: Context?, builder: GlideBuilder?) {
        builder?.let {
            // Computed before the branch because the internal size is both the fallback cache and
            // the baseline that external free space must roughly match.
            val internalFreeSize: Long = getInternalStorageFreeSize()
            val internalCacheSize: Long = calCacheSize(internalFreeSize)
            if (isExternalStorageAvailable()) {                                         // if the sdcard is valid
                val externalFreeSize: Long = getExternalStorageFreeSize()
                // External wins even when slightly smaller: 900 MB external against 940 MB
                // internal passes, since 900 + 50 >= 940. A -1 from a failed query fails the first
                // test and falls back to the data partition.
                if (externalFreeSize >= 0 &&                                            // if the size of sdcard is bigger
                        (externalFreeSize + defaultDiskCacheSizeBytes) >= internalFreeSize) {
                    val externalCacheSize = calCacheSize(externalFreeSize)
                    LogUtils.showLog("OttGlideModule", "disk cacheSize=$externalCacheSize")
                    builder.setDiskCache(                                               // use the sdcard
                            ExternalPreferredCacheDiskCacheFactory(context, "BesTVOTTImages", externalCacheSize)
                    )
                } else {
                    LogUtils.showLog("OttGlideModule", "use data partition=$internalCacheSize")
                    builder.setDiskCache(                                                 // use disk partition
                            InternalCacheDiskCacheFactory(context, "BesTVOTTImages", internalCacheSize)
                    )
                }
            } else {
                LogUtils.showLog("OttGlideModule", "2use data partition=$internalCacheSize")
                builder.setDiskCache(                                                      // use disk partition
                        InternalCacheDiskCacheFactory(context, "BesTVOTTImages", internalCacheSize)
                )
            }
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        LogUtils.showLog("OttGlideModule", "registerComponents")
        // One client is built per registration, and only the connect timeout is changed; read and
        // write timeouts keep OkHttp's defaults.
        registry.append(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(OkHttpClient.Builder()
                        .connectTimeout(300L, TimeUnit.MILLISECONDS)
                        .build()))
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    // if the sdcard is valid
    private fun isExternalStorageAvailable(): Boolean {
        return (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())
    }

    // calculate the size of the cache according the free size
    private fun calCacheSize(freeSize: Long): Long {
        // Worked values: 400 MB free gives 30% = 120 MB, kept as is; 2 GB free gives 20% ≈ 410 MB,
        // capped to 250 MB; 100 MB free gives 30 MB, raised to 50 MB. A -1 free size gives 0,
        // which also becomes 50 MB.
        var cacheSize: Long = when {
            freeSize > 500 * 1024 * 1024 -> (freeSize * 0.2).toLong()       // bigger than 500M, the cache is 20%
            else -> (freeSize * 0.3).toLong()                               // otherwise, the cache is 30%
        }
        cacheSize = when {
            cacheSize < defaultDiskCacheSizeBytes -> defaultDiskCacheSizeBytes.toLong()       // the default value
            // The Int product fits in Int range and widens to Long as the when result.
            cacheSize >= 250 * 1024 * 1024 -> 250 * 1024 * 1024                      // at most 250M
            else -> cacheSize
        }
        return cacheSize
    }

    // the free size of the external storage
    private fun getExternalStorageFreeSize(): Long {
        val file: File? = getExternalStorageDirectory()
        // Unmounted storage yields -1, the same "unknown" marker that getDirFreeSize returns on
        // error.
        return if (file != null) getDirFreeSize(file.absolutePath) else -1
    }

    // the free size of the internal storage
    private fun getInternalStorageFreeSize(): Long {
        val file: File? = Environment.getDataDirectory()
        return if (file != null) getDirFreeSize(file.absolutePath) else -1
    }

    // get the directory of the external storage
    private fun getExternalStorageDirectory(): File? {
        return if (isExternalStorageAvailable())
            Environment.getExternalStorageDirectory()
        else
            null
    }

    // get the free size of the directory
    private fun getDirFreeSize(path: String): Long {
        try {
            val stat = StatFs(path)
            // Both factors are widened to Long before multiplying, so large volumes do not
            // overflow Int arithmetic.
            return stat.availableBlocks.toLong() * stat.blockSize.toLong()
        } catch (e: Throwable) {
            e.printStackTrace()
            return -1
        }
    }
}
