/*
 * Resolves the storage directories and fixed file paths the config code uses, once per process,
 * through a lazily created singleton. The constructor asks the adapter from PathAdapterBuilder for
 * six base directories and falls back to hard-coded ones if anything throws. It then derives the
 * four properties-file paths from the config directory. The offline data getters build sub-paths
 * from the data directory on each call.
 */
package com.lanvezo.ott.manager.config;

import com.lanvezo.ott.config.adapter.IPathAdapter;
import com.lanvezo.ott.config.adapter.PathAdapterBuilder;
import com.lanvezo.ott.utils.LogUtils;

public class ConfigPath {

    //local path
    private static String OFFLINE = "/offline";
    private static String POSITION = "/position";
    private static String CATEGORY = "/category";
    private static String ITEM = "/item";
    private static String WEATHER = "/weather";
    private static String VIDEO = "/video";
    private static String FILE_SEPARATOR = "/";

    /**
     * Created on the first getInstance call; its paths stay fixed for the rest of the process.
     */
    private static ConfigPath mInstance = null;

    private IPathAdapter mPathAdapter = null;

    private String mConfigPath = "";
    private String mUpgradePath = "";
    private String mImagePath = "";
    private String mDataPath = "";
    private String mPowerOnPath = "";
    private String mLoadingPath = "";
    //updatedConfig
    private String mUpdatedConfigFilePath = "";
    //defaultConfig
    private String mDefaultConfigFilePath = "";

    private String mAuthFilePath = "";
    private String mUserFilePath = "";

    private ConfigPath() {
        try {
            mPathAdapter = PathAdapterBuilder.getPathAdapter();
            mConfigPath = mPathAdapter.getConfigPath();
            mUpgradePath = mPathAdapter.getUpgradePath();
            mImagePath = mPathAdapter.getImagePath();
            mDataPath = mPathAdapter.getDataPath();
            mPowerOnPath = mPathAdapter.getPowerOnPath();
            mLoadingPath = mPathAdapter.getLoadingPath();
        } catch (Throwable e) {
            // Any failure, even after some adapter values were read, replaces all six directories
            // with these defaults so they stay consistent with each other.
            e.printStackTrace();
            mConfigPath = "/cus_config";
            mDataPath = "/rs_data/bestv";
            mUpgradePath = "/rs_data/bestv/upgrade";
            mImagePath = "/rs_data/bestv/image";
            mPowerOnPath = "/";
            mLoadingPath = "/";
        }

        // Built after the try so that both the adapter path and the fallback path get them, e.g.
        // "/cus_config/updatedConfig.properties" with the fallback config directory.
        mUpdatedConfigFilePath = mConfigPath + FILE_SEPARATOR + "updatedConfig.properties";
        mDefaultConfigFilePath = mConfigPath + FILE_SEPARATOR + "defaultConfig.properties";
        mAuthFilePath = mConfigPath + FILE_SEPARATOR + "bestvauth.properties";
        mUserFilePath = mConfigPath + FILE_SEPARATOR + "user.properties";

        String log = "ConfigPath:" + mConfigPath + ", DataPath:" + mDataPath + ", ImagePath:" + mImagePath + ", UpgradePath:" + mUpgradePath + ", PowerOnPath:" + mPowerOnPath + ", LoadingPath:" + mLoadingPath;
        LogUtils.debug("ConfigPath", log);
    }

    public static ConfigPath getInstance() {
        // The first call runs the adapter lookup and the path logging; later calls return the same
        // object.
        if (mInstance == null) {
            mInstance = new ConfigPath();
        }
        return mInstance;
    }

    public String getConfigPath() {
        return mConfigPath;
    }

    public String getUpgradePath() {
        return mUpgradePath;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getDataPath() {
        return mDataPath;
    }

    public String getPownOnPath() {
        return mPowerOnPath;
    }

    public String getLoadingPath() {
        return mLoadingPath;
    }

    /**
     * 获取默认配置文件
     */
    public String getDefaultConfigFile() {
        return mDefaultConfigFilePath;
    }

    /**
     * 获取动态配置文件
     */
    public String getUpdatedConfigFile() {
        return mUpdatedConfigFilePath;
    }

    public String getAuthFile() {
        return mAuthFilePath;
    }

    public String getUserFile() {
        return mUserFilePath;
    }


    //data
    public String getOfflineDataPath() {
        // With the fallback data directory this is "/rs_data/bestv/offline"; the getters below
        // append one segment, e.g. "/rs_data/bestv/offline/item".
        return mDataPath + OFFLINE;
    }

    public String getPositionDataPath() {
        return getOfflineDataPath() + POSITION;
    }

    public String getItemDataPath() {
        return getOfflineDataPath() + ITEM;
    }

    public String getCategoryDataPath() {
        return getOfflineDataPath() + CATEGORY;
    }

    public String getWeatherDataPath() {
        return getOfflineDataPath() + WEATHER;
    }

    public String getOfflineVideoPath() {
        return getOfflineDataPath() + VIDEO;
    }
}
