/*
 * Extends FileUtils with two desktop file helpers: parseFile reads a whole file as JSON into a
 * caller-supplied Gson Type, and clearDirWithPrefix deletes the regular files directly inside a
 * directory whose names begin with a given prefix. Both are stateless static methods that log or
 * ignore failures rather than throw them.
 */
package com.lanvezo.ott.ui.utils;

import android.text.TextUtils;

import com.lanvezo.ott.utils.FileUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/** 桌面文件操作工具类 */
public class LauncherFileUtils extends FileUtils {

    /**
     * Returns null instead of throwing when the file is missing or unreadable or is not valid JSON
     * for typeOfT, and closes the reader in finally once it has been opened.
     */
    public static <T> T parseFile(File file, Type typeOfT) {
        T ret = null;
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
            br = new BufferedReader(isr);
            Gson gson = new Gson();
            ret = gson.fromJson(br, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Not recursive: only entries directly in dirPath are checked, so with prefix "tmp_" the file
     * dir/tmp_a.json is deleted but dir/sub/tmp_b.json and dir/a_tmp.json are kept; an empty
     * dirPath or a path that is not a directory does nothing.
     */
    public static void clearDirWithPrefix(String dirPath, String prefix) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File item : files) {
                    deleteFileWithPrefix(item, prefix);
                }
            }
        }
    }

    private static void deleteFileWithPrefix(File file, String prefix) {
        if (!file.isFile()) {
            return;
        }
        // Subdirectories were already skipped above, and an empty or null prefix deletes nothing.
        if (!TextUtils.isEmpty(prefix) && file.getName().startsWith(prefix)) {
            file.delete();
        }
    }
}
