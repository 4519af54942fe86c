/*
 * Deletes local application data area by area through directories derived from the Context, with
 * cleanApplicationData running every area in turn. Directory contents are removed by a depth-first
 * walk that deletes children before their parent and logs each entry File.delete refuses, while
 * the top directories themselves are kept. Databases are removed by name through
 * Context.deleteDatabase rather than by walking their directory.
 */
package com.lanvezo.ott.inside.devtool.utils;

import android.content.Context;
import android.os.Environment;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

/**
 * Clears the data of this application: internal and external cache, databases, shared
 * preferences and files.
 */
public class DataCleanManager {
    private static final String TAG = "DataCleanManager";

    private DataCleanManager() {
    }

    /** Deletes the contents of /data/data/(package)/cache. */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /** Deletes the contents of /data/data/(package)/databases. */
    public static void cleanDatabases(Context context) {
        // Goes through the platform's database list and deleteDatabase instead of deleting files,
        // so only databases the Context knows by name are removed.
        String[] names = context.databaseList();
        if (names != null) {
            for (String name : names) {
                context.deleteDatabase(name);
            }
        }
    }

    /** Deletes the contents of /data/data/(package)/shared_prefs. */
    public static void cleanSharedPreference(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null && filesDir.getParentFile() != null) {
            // shared_prefs is found as a sibling of the files directory, e.g. /data/data/p/files
            // gives /data/data/p/shared_prefs.
            deleteFilesByDirectory(new File(filesDir.getParentFile(), "shared_prefs"));
        }
    }

    /** Deletes the contents of /data/data/(package)/files. */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /** Deletes the contents of the external cache directory, when external storage is mounted. */
    public static void cleanExternalCache(Context context) {
        // Skipped unless storage reports mounted; even then getExternalCacheDir can return null,
        // which deleteFilesByDirectory ignores.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /** Clears all of the data above. */
    public static void cleanApplicationData(Context context) {
        // A null context makes the whole call a no-op; the single clean methods have no such
        // check.
        if (context == null) {
            return;
        }
        LogUtils.debug(TAG, "cleanApplicationData " + context.getPackageName());
        // Each step deletes independently, so a failure inside one area only logs and the
        // remaining areas are still cleared.
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPreference(context);
        cleanFiles(context);
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // listFiles returns null on an I/O error, and the null check turns that into nothing
            // being deleted.
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    deleteRecursive(item);
                }
            }
        }
    }

    private static void deleteRecursive(File file) {
        // Children go first because File.delete cannot remove a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        // A failed delete is logged, not thrown, so the walk continues; a directory left with an
        // undeletable child then also fails and is logged.
        if (!file.delete()) {
            LogUtils.debug(TAG, "cannot delete " + file.getPath());
        }
    }
}
