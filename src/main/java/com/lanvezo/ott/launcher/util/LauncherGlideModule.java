/*
 * Glide module that sets ARGB_8888 decoding and memory and bitmap-pool caches at Glide's computed
 * default sizes. When external storage is mounted and the app has an external cache directory, it
 * also adds a "launcher" disk cache whose size comes from the free space on external storage. Free
 * space is measured with StatFs.
 */
package com.lanvezo.ott.launcher.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class LauncherGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        LogUtils.error("GlideConfiguration", "GlideConfiguration: applyOptions.......");

        // Prefers 4-byte pixels with alpha over smaller formats, which uses more memory per image.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        LogUtils.debug("GlideConfiguration", "MemoryCache=" + defaultMemoryCacheSize + ",BitmapPool=" + defaultBitmapPoolSize);

        // Any failure here is only printed. The disk cache then stays unset on the builder, so
        // Glide's default applies.
        try{
            if(isExternalStorageAvailable()){
                LogUtils.debug("GlideConfiguration", "GlideConfiguration: external storage available...");

                // The cast to int holds because the computed size is capped at 500 MiB.
                int discacheSizeBytes = (int) calCacheSize();
                LogUtils.debug("GlideConfiguration", "discacheSize:" + discacheSizeBytes);
                if (context.getExternalCacheDir() != null) {
                    builder.setDiskCache(new DiskLruCacheFactory(context.getExternalCacheDir().getAbsolutePath(), "launcher", discacheSizeBytes));
                }
            }else{
                LogUtils.error("GlideConfiguration", "GlideConfiguration: external storage unavailable...");
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    private static long calCacheSize(){
        long freeSize = getExternalStorageFreeSize();

        long cacheSize = 0;
        // Examples: 2 GiB free gives 20%, about 410 MiB. 3 GiB free gives 614 MiB, capped to 500
        // MiB. 400 MiB free gives 30%, 120 MiB. 20 MiB free gives 6 MiB, which is under 10 MiB, so
        // it becomes 40%, 8 MiB.
        if(freeSize > 500*1024*1024){
            cacheSize= (long) (0.2*freeSize);

        }else{
            cacheSize = (long)(0.3*freeSize);
        }
        if(cacheSize < 10*1024*1024){
            cacheSize = (long) (freeSize * 0.4);
        }else if(cacheSize >= 500*1024*1024){
            cacheSize = 500*1024*1024;
        }

        return cacheSize;
    }
    /**
     * 获取外部存储空闲空间,单位byte
     */
    public static long getExternalStorageFreeSize(){
        File dirFile = getExternalStorageDirectory();
        if(dirFile!=null){
            return getDirFreeSize(dirFile.getAbsolutePath());
        }else{
            // -1 means no mounted external storage. calCacheSize then works out to 0.
            return -1;
        }
    }

    /**
     * 获取目录可用空间大小
     */
    public static long getDirFreeSize(String dir) {
        StatFs stat = new StatFs(dir);

        // The block count is widened to long before multiplying, so large volumes do not overflow.
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();

        return availableBlocks * blockSize;
    }


    /**
     * 是否存在外部存储
     * @return true 存在，false 不存在
     */
    public static boolean isExternalStorageAvailable(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * 获取外部存储目录
     */
    public static File getExternalStorageDirectory(){
        return isExternalStorageAvailable() ?  Environment.getExternalStorageDirectory() : null;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

}
