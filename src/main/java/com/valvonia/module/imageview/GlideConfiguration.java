/*
 * Configures Glide when it starts. Requests decode to ARGB_8888 by default, and the memory cache
 * and bitmap pool take the sizes MemorySizeCalculator computes for the device. When external
 * storage is mounted, images are also cached on disk in a "launcher_new" folder under the app's
 * external cache directory. That cache is sized by calCacheSize as a share of free external space,
 * read through StatFs.
 */
package com.valvonia.module.imageview;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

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

public class GlideConfiguration implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //避免编译不过，空实现
    }
    
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        System.out.println("GlideConfiguration: applyOptions.......");
        // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        final int bitmapPoolSize = calculator.getBitmapPoolSize();

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

        if (isExternalStorageAvailable()) {
            // The long size is capped at Integer.MAX_VALUE before the int cast, so a result above
            // about 2 GiB does not wrap negative. Without mounted storage Glide keeps its default
            // disk cache.
            builder.setDiskCache(new DiskLruCacheFactory(context.getExternalCacheDir().getAbsolutePath(), "launcher_new",
                                                         (int) Math.min(calCacheSize(), Integer.MAX_VALUE)));
        }

    }


    private static long calCacheSize() {
        long freeSize = getExternalStorageFreeSize();
        long ret;

        // Uses 20% of free space above 500 MiB and 30% otherwise, then 40% if the result is under
        // 10 MiB. For example, 1 GiB free gives about 205 MiB; with 20 MiB free, 30% is 6 MiB,
        // which is under 10 MiB, so the result is 8 MiB.
        if (freeSize > 500 * 1024 * 1024) {
            ret = (long) (freeSize * 0.2);
        } else {
            ret = (long) (freeSize * 0.3);
        }

        if (ret < 10 * 1024 * 1024) {
            ret = (long) (freeSize * 0.4);
        }

        return ret;
    }

    /**
     * 获取外部存储空间的未使用空间
     * @return
     */
    public static long getExternalStorageFreeSize() {
        File dir = getExternalStorageDirectory();
        // Returns -1 when external storage is not mounted.
        return dir != null ? getDirFreeSize(dir.getAbsolutePath()) : -1;
    }

    /**
     * 传入目录的路径，返回该目录下的存储空间剩余容量
     * @param path
     * @return
     */
    public static long getDirFreeSize(String path) {
        StatFs fs = new StatFs(path);
        // The 1l factor makes the multiplication long, so block count times block size cannot
        // overflow int.
        long freeSize = 1l * fs.getAvailableBlocks() * fs.getBlockSize();
        return freeSize;
    }

    /**
     * 用于判断当前外部存储是否可用
     * @return
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 用于获取当前外部存储路径（如有多个，不稳定）
     * @return
     */
    public static File getExternalStorageDirectory() {
        return isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : null;
    }
}
