/*
 * Resolves where the app keeps cached data: the cache path from the system config if it gives one,
 * otherwise rs_data under the app's private files directory. The offline and image paths are built
 * under that root, and one lazily created instance holds all three.
 */
package com.lanvezo.ott.setting.env;

import android.content.Context;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.utils.StringUtils;

public class OttContext {
    private static OttContext mInstance = null;
    private Context mContext = null;

    String cachePath = "";
    String epgCachePath = "";
    String imgCachePath = "";

    private OttContext() {

    }

    public static OttContext getInstance() {
        if (mInstance == null)
            mInstance = new OttContext();

        return mInstance;
    }

    /**
     * A thrown exception and a config value the null check rejects both fall back to the same
     * default root; epgCachePath and imgCachePath stay empty until this has run once.
     */
    public void initlauncherCachepath(Context context) {
        String DEFAULT_APP_DIR = context.getFilesDir().getAbsolutePath();
        try {
            cachePath = AdapterManager.getInstance().getConfig().getSysConfig().getCachePath();
            if (StringUtils.isNull(cachePath)) {
                cachePath = DEFAULT_APP_DIR + "/rs_data";
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachePath = DEFAULT_APP_DIR + "/rs_data";
        }
        epgCachePath = cachePath + "/offline";
        imgCachePath = cachePath + "/image";

    }

}
