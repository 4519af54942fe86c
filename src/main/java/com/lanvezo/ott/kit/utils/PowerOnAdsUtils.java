/*
 * Constants for storing the power-on ad: a directory path under the SD card root, plus a
 * preferences name and two key names used in it.
 */
package com.lanvezo.ott.kit.utils;

import com.lanvezo.ott.utils.StorageUtils;

import java.io.File;

public final class PowerOnAdsUtils {
    public static final String FILE_SAVE_PATH = StorageUtils.getSDCardDirectory() + File.separator
            + "bestv" + File.separator + "power_on_ad" + File.separator;

    public static final String PREF_POWER_ON_AD_INFO = "power_on_ad_info";
    public static final String POWER_ON_KEY_INTERVAL = "interval";
    public static final String POWER_ON_KEY_MD5 = "md5";
}
