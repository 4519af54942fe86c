/*
 * Finds storage paths on an Android device: the primary external storage, the app's files
 * directory, a second SD card reached through a reflectively named Environment method, and
 * removable mounts listed in /proc/mounts. The SD card and USB lookups run shell commands through
 * CommandUtils.doExec and inspect the text that comes back, and the keyword constants decide which
 * mount lines count as removable storage.
 */
package com.lanvezo.ott.utils;

import android.os.Environment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Debug Tag
     */
    private static final String TAG = "StorageUtils";

    private static final String KEY_WORD_VOLD = "vold";

    /**
     * 内置存储设备
     */
    private static final String KEY_WORD_EMULATED = "emulated";

    /**
     * 内置存储设备
     */
    private static final String KEY_WORD_SDCARD = "sdcard";

    private static final String KEY_WORD_FUSE = "fuse";

    private static final String KEY_WORD_MEDIA = "storage";

    private static final String KEY_WORD_USB_1 = "sd";

    /**
     * usb插入系统
     */
    private static final String KEY_WORD_USB_2 = "usb";


    /**
     * 获取内部sd卡目录
     */
    public static String getSDCardDirectory() {
        File internalSdcard = Environment.getExternalStorageDirectory();
        return internalSdcard.getAbsolutePath();
    }

    public static String getPackageDir() {
        // Falls back to the internal files directory when getExternalFilesDir(null) returns null,
        // for example when shared storage is not available.
        File fileonsdcard = GlobalContext.getInstance().getContext().getExternalFilesDir(null);
        if(fileonsdcard != null) {
            return fileonsdcard.getAbsolutePath();
        }else {
            return GlobalContext.getInstance().getContext().getFilesDir().getAbsolutePath();
        }
    }

    /**
     * 获取外部sd卡目录，通过反射调用getExternalStorage2Directory获取
     */
    public static String getExternalSDCardDirectory() {
        File sdcard2 = null;
        String sdPath = "";
        try {
            Environment environment = new Environment();
            Class<?> envClass = environment.getClass();
            // The method is looked up by name through reflection. If it is absent or the call
            // fails, the exception is printed and sdPath stays empty.
            Method getExternalStorage2Directory = envClass.getDeclaredMethod("getExternalStorage2Directory");
            sdcard2 = (File) getExternalStorage2Directory.invoke(envClass);
            sdPath = sdcard2.getAbsolutePath();
            LogUtils.debug(TAG, "sdPath : " + sdPath);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dfOutput = CommandUtils.doExec("df");
        // The path is kept only if it appears in the df output, meaning the volume is currently
        // mounted. When the lookup failed, sdPath is "" and contains("") is true, so "" is
        // returned anyway.
        if (dfOutput == null || dfOutput.trim().equals("") || !dfOutput.contains(sdPath)) {
            sdPath = "";
        }
        return sdPath;
    }

    /**
     * 获取所有外部存储设备目录
     * @return 多个外部存储设备路径存储在list中
     */
    public static List<String> getUsbDirectory() {
        List<String> uPath = new ArrayList<String>();
        String cmd = "cat /proc/mounts";
        String fileSystems = CommandUtils.doExec(cmd);
        // Each line of /proc/mounts describes one mount: device, mount point, file system type and
        // options, separated by spaces.
        String[] array = fileSystems.split("\n");
        for (String temp : array) {
            // A line is accepted in two cases. The first is a vold mount that is not emulated and
            // either mentions "sd" without "sdcard" or mentions "usb". The second is a fuse mount
            // under "storage" that is not emulated. Example: "/dev/block/vold/8:1 /mnt/usb/sda1
            // vfat rw 0 0" passes through the usb test.
            if ((temp.contains(KEY_WORD_VOLD) && !temp.contains(KEY_WORD_EMULATED)
                    && ((temp.contains(KEY_WORD_USB_1) && !temp.contains(KEY_WORD_SDCARD)) || temp.contains(KEY_WORD_USB_2)))
                    || (temp.contains(KEY_WORD_FUSE) && temp.contains(KEY_WORD_MEDIA) && !temp.contains(KEY_WORD_EMULATED))
                    ) {
                // Drops the device field and then cuts at the next space, which keeps the mount
                // point. For the example line this gives /mnt/usb/sda1.
                temp = temp.substring(temp.indexOf(" ") + 1);
                String path = temp.substring(0, temp.indexOf(" "));
                if (path != null && !path.trim().equals("")) {
                    LogUtils.debug(TAG, "uPath : " + path);
                    uPath.add(path);
                }
            }
        }
        return uPath;
    }

    public static String getUsbDir() {
        // Returns the first mount point found. It returns null when the list is empty or the
        // lookup throws, because every Throwable is swallowed.
        try {
            List<String> dirs = getUsbDirectory();
            String usePath  = dirs.get(0);
            return usePath;
        }catch (Throwable e) {}
        return null;
    }
}
