/*
 * Local paths for the stream JSON files, all under one stream directory inside the package
 * directory.
 */
package com.lanvezo.ott.data.utils;

import com.lanvezo.ott.utils.StorageUtils;

public class EpgDataConstants {
    /**
     * Evaluated once when the class is first loaded, so StorageUtils.getPackageDir() must already
     * give the intended directory by then.
     */
    public static final String STREAM_LOCAL_FILE_PATH = StorageUtils.getPackageDir() + "/bestv/stream/";

    public static final String SMART_FLOOR_LOCAL_FILE_PATH = STREAM_LOCAL_FILE_PATH + "smartFloor.json";
    public static final String NORMAL_FLOOR_LOCAL_FILE_PATH = STREAM_LOCAL_FILE_PATH + "normalFloors.json";


}
