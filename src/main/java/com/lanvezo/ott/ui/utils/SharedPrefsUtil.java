/*
 * Static storage helpers for the launcher, backed by the application Context passed to
 * initContext, which must run before any other method. String settings such as the user group are
 * kept in the "LauncherPreferences" shared preferences. The launcher mode is kept as raw text in
 * the app-private file launcherMode.txt. setLauncherMode writes that file and then passes the
 * value to ModeProxy, and getLauncherMode reads it back trimmed.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class SharedPrefsUtil {
    private static Context mAppContext;
    private static String mFileName = "launcherMode.txt";

    public static void initContext(Context context) {
        // Stores the application context, so the static field holds no Activity.
        mAppContext = context.getApplicationContext();
    }

    public static String getStringFromSharePreference(String key) {
        return mAppContext.getSharedPreferences("LauncherPreferences", Context.MODE_MULTI_PROCESS).getString(key, "");
    }

    public static void putStringToSharePreference(String key, String value) {
        final SharedPreferences mSharedPreferences = mAppContext.getSharedPreferences(
                "LauncherPreferences", Context.MODE_MULTI_PROCESS);
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        // apply() writes to disk in the background and reports no failure, while readers see the
        // new value in memory at once.
        editor.putString(key, value).apply();
    }

    public static String getUserGroup() {
        return getStringFromSharePreference("USER_GROUP");
    }

    public static void setUserGroup(String value) {
        putStringToSharePreference("USER_GROUP", value);
    }

    /**
     * Returns "" when the file cannot be opened or when StringUtils.isNull flags its content;
     * otherwise returns the text decoded as UTF-8 with surrounding whitespace trimmed.
     */
    public static String getLauncherMode(String defautMode) {
        FileInputStream fis = null;
        byte[] bufText = null;
        try {
            fis = mAppContext.openFileInput(mFileName);
            try {
                // Treats available() as the whole file size and reads the file in one call into a
                // buffer of that length.
                int length = fis.available();
                bufText = new byte[length];
                fis.read(bufText);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String readText = "";
        if (bufText != null) {
            readText = EncodingUtils.getString(bufText, "utf-8");
            LogUtils.showLog("SharedPrefsUtil","launcher modecode is " + readText);
            if (StringUtils.isNull(readText)) {
                LogUtils.showLog("SharedPrefsUtil","launcher modecode is null..");
                readText="";
            } else {
                readText = readText.trim();
            }
        }
        return readText;
    }

    public static void setLauncherMode(String value) {
    	// A value that StringUtils.isNull flags is stored as an empty file, which getLauncherMode
    	// then reads back as "".
    	if(StringUtils.isNull(value)){
    		LogUtils.showLog("SharedPrefsUtil","launcher modecode is null.");
    		value="";
    	}
    	FileOutputStream fos= null;
		try {
			// MODE_PRIVATE replaces any earlier content instead of appending to it.
			fos = mAppContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
			try {
				fos.write(value.getBytes());
				fos.flush();
				FileDescriptor fd = fos.getFD();
				// sync() forces the bytes to the storage device before it returns, so the mode
				// survives a sudden power loss.
				fd.sync();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// ModeProxy is updated even when the file write failed, because the exceptions above are
		// only logged.
		ModeProxy.INSTANCE.setMode(value);
    }
}
