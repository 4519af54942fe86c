/*
 * File helpers built on FileUtils. One reads a JSON file into a given type with Gson. The other
 * deletes the files in one directory whose names start with a prefix.
 */
package com.lanvezo.ott.launcher.util;

import android.text.TextUtils;

import com.lanvezo.ott.utils.FileUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class LauncherFileUtils extends FileUtils {

    public static <T> T parseFile(File file, Type type) {
        BufferedReader br = null;
        T uiData = null;

        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
            br = new BufferedReader(inputStreamReader);
            Gson gson = new Gson();
            // A missing file, malformed JSON or any other exception is printed and gives null. The
            // reader is closed in finally in every case, and it uses the platform default charset.
            uiData = gson.fromJson(br, type);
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

        return uiData;
    }

    public static void clearDirWithPrefix(String dirPath, String prefix) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        File file = new File(dirPath);
        if (!file.isDirectory()) {
            return;
        }

        // Only the direct children are visited. Subdirectories are left alone because the helper
        // acts only on plain files.
        File[] tempFileList = file.listFiles();
        if (tempFileList != null) {
            for (File tempFile : tempFileList) {
                deleteFileWithPrefix(tempFile, prefix);
            }
        }
    }

    private static void deleteFileWithPrefix(File file, String prefix) {
        // A null or empty prefix deletes nothing, so it can never match every file. The result of
        // delete is ignored.
        if (file.isFile() && !TextUtils.isEmpty(prefix)) {
            if (file.getName().startsWith(prefix)) {
                file.delete();
            }
        }
    }
}
