/*
 * Resolves and holds the directories the app uses for config, upgrade, image, data, power-on and
 * loading files. A lazily created single instance reads each path from an environment variable in
 * its constructor. Any path left null or empty falls back to a subdirectory of a default root
 * chosen by getDefRootPath. When no config path is given, the constructor also creates the config
 * directory and seeds it with bundled asset files, passing a createFile flag that depends on
 * whether the stored app version marker reports a change. The getters only return the paths fixed
 * during construction.
 */
package com.lanvezo.ott.config.adapter;

import android.text.TextUtils;

import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;

public class PathAdapter implements IPathAdapter {
    /**
     * Built on the first getInstance call and reused afterwards, so the constructor's directory
     * creation and asset copying run once per process.
     */
    private static PathAdapter mInstance = null;
    private String mDefRootPath = "";
    private String mConfigPath = "";
    private String mUpgradePath = "";
    private String mImagePath = "";
    private String mDataPath = "";
    private String mPowerOnPath = "";
    private String mLoadingPath = "";

    public static PathAdapter getInstance() {
        if (mInstance == null) {
            mInstance = new PathAdapter();
        }
        return mInstance;
    }

    // Root path order: system property, then "<sdcard>/bestv" if it holds a cus_config directory, then the app files dir.
    private static String getDefRootPath() {
        String basePath = "";
        try {
            basePath = System.getProperty("BESTV_DEF_ROOT_PATH");
            if (TextUtils.isEmpty(basePath)) {
                String extRoot = StorageUtils.getSDCardDirectory();
                if (!TextUtils.isEmpty(extRoot)) {
                    // Example: an SD card root of "/mnt/sdcard" gives "/mnt/sdcard/bestv", kept
                    // only if "/mnt/sdcard/bestv/cus_config" already exists as a directory.
                    basePath = extRoot + "/bestv";
                    File dirPath = new File(basePath + "/cus_config");
                    if (!dirPath.exists() || !dirPath.isDirectory()) {
                        // Cleared so that the check below falls through to the app files
                        // directory.
                        basePath = "";
                    }
                }
                if (TextUtils.isEmpty(basePath)) {
                    basePath = OttContext.getInstance().getContext().getFilesDir().getAbsolutePath();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If anything above throws, whatever basePath held at that moment is returned, which may
        // be the empty initial value.
        return basePath;
    }

    private PathAdapter() {
        boolean CfgVerCheck;
        try {
            // getenv returns null for unset variables; the finally block treats null the same as
            // empty.
            this.mConfigPath = System.getenv("BESTV_CONF_PATH");
            this.mUpgradePath = System.getenv("BESTV_UPGRADE_PATH");
            this.mImagePath = System.getenv("BESTV_IMAGE_PATH");
            this.mDataPath = System.getenv("BESTV_DATA_PATH");
            this.mPowerOnPath = System.getenv("BESTV_POWE_ON_PATH");
            this.mLoadingPath = System.getenv("BESTV_LOADING_PATH");
            // Computed after the environment reads, so an exception in them leaves the root at its
            // empty initial value and every fallback path below then starts with "/".
            this.mDefRootPath = getDefRootPath();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even after a failure above, so each path still gets a
            // fallback. The version result is kept in CfgVerCheck before the marker is updated,
            // because the copy decisions below depend on it.
            CfgVerCheck = FeatureVersionCheck.INSTANCE.versionUpdated(OttContext.getInstance().getContext(), "LastVersion");
            if (CfgVerCheck) {
                FeatureVersionCheck.INSTANCE.updateVersion(OttContext.getInstance().getContext(), "LastVersion");
            }
            // Assets are seeded only into the default config directory, never into a path supplied
            // by BESTV_CONF_PATH.
            if (this.mConfigPath == null || this.mConfigPath.isEmpty()) {
                this.mConfigPath = String.valueOf(this.mDefRootPath) + "/cus_config";
                try {
                    File configDir = new File(this.mConfigPath);
                    if (!configDir.exists()) {
                        configDir.mkdirs();
                    }
                    boolean createFile = false;
                    // bestvauth.properties gets createFile true only when the version changed and
                    // the force_update_auth.tmp asset is bundled, and user.properties is copied
                    // only in that same case.
                    if (CfgVerCheck && uiutils.isAssetsFileExist(OttContext.getInstance().getContext(), "force_update_auth.tmp")) {
                        createFile = true;
                    }
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "bestvauth.properties", createFile);
                    if (createFile) {
                        uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "user.properties", createFile);
                    }
                    // The remaining config files get createFile true whenever the version changed,
                    // whether or not the auth marker asset exists.
                    createFile = false;
                    if (CfgVerCheck) {
                        createFile = true;
                    }
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "sys.properties", createFile);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "oem.properties", createFile);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "bestvConfig.properties", createFile);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "AppForwardConfig.json", createFile);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "DefErrorCodeMapping.json", createFile);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "DefaultTerminalData.json", createFile);
                    uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "DefaultCity.txt", createFile);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
            // Runs outside the block above, so defaultConfig.properties is copied even into a
            // config path taken from the environment.
            uiutils.CopyAssetsToFiles(OttContext.getInstance().getContext(), this.mConfigPath, "defaultConfig.properties", CfgVerCheck);
            if (this.mDataPath == null || this.mDataPath.isEmpty()) {
                // Example: with a root of "/mnt/sdcard/bestv" this gives
                // "/mnt/sdcard/bestv/rs_data/bestv"; the fallbacks below follow the same pattern.
                this.mDataPath = String.valueOf(this.mDefRootPath) + "/rs_data/bestv";
            }
            if (this.mUpgradePath == null || this.mUpgradePath.isEmpty()) {
                this.mUpgradePath = String.valueOf(this.mDefRootPath) + "/upgrade";
            }
            if (this.mImagePath == null || this.mImagePath.isEmpty()) {
                this.mImagePath = String.valueOf(this.mDefRootPath) + "/image";
            }
            if (this.mPowerOnPath == null || this.mPowerOnPath.isEmpty()) {
                this.mPowerOnPath = String.valueOf(this.mDefRootPath) + "/rs_data/bootanimation";
            }
            if (this.mLoadingPath == null || this.mLoadingPath.isEmpty()) {
                this.mLoadingPath = String.valueOf(this.mDefRootPath) + "/rs_data/poweron";
            }
        }
        LogUtils.debug("SysEnvAdapter", "config path : " + this.mConfigPath + "data path : " + this.mDataPath, new Object[0]);
    }

    /**
     * When construction completes, none of the getters returns null, since each null or empty
     * environment value was replaced by a root-based fallback.
     */
    @Override
    public String getConfigPath() {
        return this.mConfigPath;
    }

    @Override
    public String getUpgradePath() {
        return this.mUpgradePath;
    }

    @Override
    public String getImagePath() {
        return this.mImagePath;
    }

    @Override
    public String getDataPath() {
        return this.mDataPath;
    }

    @Override
    public String getPowerOnPath() {
        return this.mPowerOnPath;
    }

    @Override
    public String getLoadingPath() {
        return this.mLoadingPath;
    }
}
