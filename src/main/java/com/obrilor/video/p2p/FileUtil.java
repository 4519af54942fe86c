/*
 * Builds the P2P client's folders under the app's files folder and creates them on demand.
 * getCrashFileDirectory nests its folder inside the root that createProxyRootDirectory returns,
 * and both go through ensureDir, which returns the absolute path as a string.
 */
package com.obrilor.video.p2p;

import android.content.Context;

import java.io.File;

/**
 * Folders of the P2P client inside the app's files folder: the proxy root (engine config and cache)
 * and the folder the native code writes crash dumps to.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final String PROXY_ROOT = "p2pproxy";
    private static final String CRASH_DIR = "crash";

    private FileUtil() {
    }

    /**
     * Creates (if needed) and returns the proxy root folder, e.g. /data/data/&lt;pkg&gt;/files/p2pproxy.
     */
    public static String createProxyRootDirectory(Context context) {
        File root = new File(context.getFilesDir(), PROXY_ROOT);
        return ensureDir(root);
    }

    /**
     * Creates (if needed) and returns the folder for native crash dumps, below the proxy root.
     */
    public static String getCrashFileDirectory(Context context) {
        File dir = new File(createProxyRootDirectory(context), CRASH_DIR);
        return ensureDir(dir);
    }

    private static String ensureDir(File dir) {
        // A failed mkdirs is only logged and the path is still returned, so a caller may get a
        // folder that does not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "create directory failed: " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }
}
