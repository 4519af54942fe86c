/*
 * Supplies the directory layout for offline mode, with every path placed under the USB storage
 * root found at construction. The singleton computes the paths once. isValid reports whether the
 * config and data directories both exist. If no USB root is found, every path stays empty and
 * isValid returns false.
 */
package com.lanvezo.ott.config.adapter;

import android.text.TextUtils;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

public class UsbPathAdapter implements IPathAdapter {

    private static UsbPathAdapter mInstance = null;

	// 配置文件存放路径
	private String mConfigPath = "";

	// 升级包存放路径
	private String mUpgradePath = "";

	// 微视窗口图片资源存放路径
	private String mImagePath = "";

    // 视频相关数据存放路径
    private String mDataPath = "";

	// 开机图片路径
	private String mPowerOnPath = "";

	// loading图片路径
	private String mLoadingPath = "";

	/**
	 * This stays false unless a USB root exists and both checked directories below are present.
	 */
	private boolean mValid = false;
	private UsbPathAdapter() {
		String rootPath = "";
		// A failed lookup is treated the same as having no USB root.
		try {
			rootPath = StorageUtils.getUsbDir();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Example: a root of "/mnt/usb" gives the config path "/mnt/usb/cus_config".
		if (!TextUtils.isEmpty(rootPath)) {
			mConfigPath = rootPath + "/cus_config";
			mDataPath = rootPath + "/rs_data/bestv";
			mUpgradePath = rootPath + "/rs_data/bestv/upgrade";
			mImagePath = rootPath + "/rs_data/bestv/image";
			mPowerOnPath = rootPath + "/rs_data/bootanimation";
			mLoadingPath = rootPath + "/rs_data/poweron";

			// Only the config and data directories are checked. The upgrade, image, power-on and
			// loading paths may not exist even when this is true.
			mValid = FileUtils.dirExisted(mConfigPath)
					&& FileUtils.dirExisted(mDataPath);
			if (mValid) {
				LogUtils.debug("UsbPathAdapter", "with offline mode.");
			}
		}
	}

	public static UsbPathAdapter getInstance() {
        if (mInstance == null)
            mInstance = new UsbPathAdapter();
        return mInstance;
    }

	public boolean isValid() {
		return mValid;
	}

	@Override
	public String getConfigPath() {
		return mConfigPath;
	}

	@Override
	public String getUpgradePath() {
		return mUpgradePath;
	}

	@Override
	public String getImagePath() {
		return mImagePath;
	}

	@Override
	public String getDataPath() {
		return mDataPath;
	}

	@Override
	public String getPowerOnPath() {
		return mPowerOnPath;
	}

	@Override
	public String getLoadingPath() {
		return mLoadingPath;
	}
}
