/*
 * Collects the box's identity values once, when the singleton is built, and serves them through
 * the getters. The constructor takes the config directory from the path adapter, then initSysEnv
 * loads defaults from sys.properties and runs the init methods in a fixed order. Most values come
 * from the first non-empty source in a chain: the hardware layer (only in full-system mode), a
 * Java system property, the sys.properties default, then a computed fallback. The protected init
 * methods let a subclass change where a single value comes from.
 */
package com.lanvezo.ott.config.adapter;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.manager.config.ConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class SysEnvAdapter implements ISysEnvAdapter {
	protected static SysEnvAdapter mInstance = null;

	// 配置文件存放路径
	private String mConfigPath = "";

	// 机顶盒硬件序列号
	private String mSN = "";

	// 机顶盒产品型号
	private String mProductModel = "";
	
	// 机顶盒广电硬件序列号
	private String mGdSN = "";

	// 终端类型
	private String mTerminalType = "";

	// 机顶盒mac信息
	private String mMac = "";

	// 固件版本号
	private String mFirmwareVersion = "";

	// OEM厂商名称
	private String mOEMName = "";

	// 机顶盒唯一标识ID
	private String mStbID = "";

	// ott接口协议中的os_version
	private String mOSVersion = "";

	protected SysEnvAdapter() {
		// initSysEnv builds the sys.properties path from this, so it must be set first.
		mConfigPath = PathAdapterBuilder.getPathAdapter().getConfigPath();
		initSysEnv();
	}

	public static SysEnvAdapter getInstance() {
		if (mInstance == null)
			mInstance = new SysEnvAdapter();
		return mInstance;
	}

	protected boolean isFullSys() {
		return OttContext.getInstance().isFullSysMode();
	}

	/**
	 * Runs from the constructor. Instance field initializers, including the SN-prefix and
	 * terminal-type defaults declared below, have already run by then.
	 */
	protected void initSysEnv() {
		// set default value
		String defConfSN = null;
		String defConfGdSN = null;
		String defConfFwVersion = null;
		String defConfMac = null;
		try {
			// read from sys.properties
			String defConfigFile = mConfigPath + "/sys.properties";
			// A failure anywhere in this block, such as a missing file, is only logged. Values not
			// yet read keep their prior state: null for the locals, initial values for the two
			// fields.
			Properties defSysConfig = ConfigUtils.getConfigProp(defConfigFile);
			defConfSN = defSysConfig.getProperty("BESTV_OEM_SN");
			defConfGdSN = defSysConfig.getProperty("BESTV_GD_SN");
			defConfFwVersion = defSysConfig
					.getProperty("BESTV_FIRMWARE_VERSION");
			defConfMac = defSysConfig.getProperty("BESTV_MAC");
			mDefInsideSNPrefix = defSysConfig.getProperty("BESTV_OEM_SN_PREFIX",
					DEF_INSIDE_SN_PREFIX);
			// This replaces the built-in terminal-type default even when the key is absent, which
			// leaves null. initTerminalType then derives the type from the SN.
			mDefInsideTerType = defSysConfig
					.getProperty("BESTV_TERMINAL_TYPE");
			LogUtils.debug(TAG, "defConfSN is " + defConfSN 
					+ ", defConfTerType is " + mDefInsideTerType
					+ ", defInsideSNPrefix is " + mDefInsideSNPrefix);
		} catch (Throwable e) {
			LogUtils.debug(TAG, "fail to read sys.properties, because of "
					+ e.toString());
		}

		try {
			// Covers a key that is present but empty, which getProperty's default value does not
			// replace.
			if (TextUtils.isEmpty(mDefInsideSNPrefix)) {
				mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
			}
			// Order matters: the SN fallback needs the MAC, the terminal type needs the SN, and
			// the STB ID needs both. An exception in any step skips the remaining steps and leaves
			// their fields empty.
			mMac = initMac(defConfMac);
			mSN = initSN(defConfSN, mMac);
			mGdSN = initGdSN(defConfGdSN);
			mProductModel = initProductModel();
			mTerminalType = initTerminalType(mSN, mDefInsideTerType);
			mFirmwareVersion = initFirmwareVersion(defConfFwVersion);
			mOEMName = initOEMName();
			mStbID = initStbID(mSN, mMac);
			mOSVersion = initOSVersion();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/** 默认机顶盒SN号前缀 */
	protected final String DEF_INSIDE_SN_PREFIX = "AC01FF";
	
	/** 默认终端类型 */
	protected final String DEF_INSIDE_TER_TYPE = "AC01FF_BESTVINSIDE";

	/** 机顶盒SN前缀 */
	protected String mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
	
	/** 机顶盒terminalType配置 */
	protected String mDefInsideTerType = DEF_INSIDE_TER_TYPE;
	
	protected String getInsideSNPrefix() {
		return mDefInsideSNPrefix;
	}

	private static final String TAG = "SysEnvAdapter";

	/**
	 * Example: with no hardware, property or config SN and a MAC of "001A2B3C4D5E", the result is
	 * the SN prefix followed by that MAC.
	 */
	protected String initSN(String defConfSN, String mac) {
		String ret = "";
		try {
			if (isFullSys()) {
				ret = StringUtils.safeString(BSPSystem.getInstance(null, null)
						.getSnNum());
			}
		} catch (Throwable e) {
			LogUtils.debug(TAG, "fail to getSN from BSPSystem, because of "
					+ e.toString());
		} finally {
			// The fallbacks sit in finally so they run whether the hardware call threw, returned
			// empty or was skipped.
			if (TextUtils.isEmpty(ret)) {
				ret = System.getProperty("BESTV_OEM_SN");
			}

			if (TextUtils.isEmpty(ret)) {
				ret = defConfSN;
			}

			if (TextUtils.isEmpty(ret)) {
				ret = getInsideSNPrefix() + mac;
			}
		}
		LogUtils.debug(TAG, "sn is " + ret);
		return ret;
	}

	/**
	 * Uses the same chain as initSN, but the last fallback is an empty string, so the result is
	 * never null.
	 */
	private String initGdSN(String defConfGdSN) {
		String ret = "";
		try {
			if (isFullSys()) {
				ret = StringUtils.safeString(BSPSystem.getInstance(null, null)
						.getGdSnNum());
			}
		} catch (Throwable e) {
			LogUtils.debug(TAG, "fail to getSN from BSPSystem, because of "
					+ e.toString());
		} finally {
			if (TextUtils.isEmpty(ret)) {
				ret = System.getProperty("BESTV_GD_SN");
			}

			if (TextUtils.isEmpty(ret)) {
				ret = defConfGdSN;
			}

			if (TextUtils.isEmpty(ret)) {
				ret = "";
			}
		}
		LogUtils.debug(TAG, "gd_sn is " + ret);
		return ret;
	}

	protected String initProductModel() {
		return Build.MODEL;
	}

	protected String initTerminalType(String sn, String defConf) {
		String ret = "";
		try {
			if (isFullSys()) {
				ret = StringUtils.safeString(BSPSystem.getInstance(null, null)
						.getTerminalType());
			}
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"fail to getTerminalType from BSPSystem, because of "
							+ e.toString());
		} finally {
			if (TextUtils.isEmpty(ret)) {
				ret = System.getProperty("BESTV_TERMINAL_TYPE");
			}

			if (TextUtils.isEmpty(ret)) {
				ret = defConf;
				// Only an SN longer than four characters is used. For example, SN "AB12XYZ" gives
				// "AB12" plus the fixed suffix; a shorter SN leaves the result empty or null.
				if (TextUtils.isEmpty(ret) && !TextUtils.isEmpty(sn)
						&& sn.length() > 4) {
					ret = sn.substring(0, 4) + "_BESTVINSIDE";
				}
			}
		}
		LogUtils.debug(TAG, "terminal_type is " + ret);
		return ret;
	}

	/**
	 * There is no hardware lookup here. The sys.properties value wins; otherwise the app package's
	 * version name is used.
	 */
	protected String initFirmwareVersion(String defConf) {
		String ret = defConf;
		if (TextUtils.isEmpty(ret)) {
			ret = OttContext.getInstance().getPackageVerName();
		}
		LogUtils.debug(TAG, "firmware_version is " + ret);
		return ret;
	}

	protected String initOSVersion() {
		String ret = "";
		try {
			if (isFullSys()) {
				ret = StringUtils.safeString(BSPSystem.getInstance(null, null)
						.getFirmwareVersion());
			}
		} catch (Throwable e) {
			LogUtils.debug(
					TAG,
					"fail to getFirmwareVersion from BSPSystem, because of "
							+ e.toString());
		} finally {
			if (TextUtils.isEmpty(ret)) {
				ret = System.getProperty("BESTV_FIRMWARE_VERSION");
			}

			if (TextUtils.isEmpty(ret)) {
				// The last fallback is the platform build ID; no config-file value is consulted
				// for this field.
				ret = Build.ID;
			}
		}
		LogUtils.debug(TAG, "os_version is " + ret);
		return ret;
	}

	/**
	 * Tries the hardware layer, then the system property, then the Ethernet MAC, then the Wi-Fi
	 * MAC, then the sys.properties value.
	 */
	protected String initMac(String defConf) {
		String ret = "";
		try {
			if (isFullSys()) {
				ret = StringUtils.safeString(BSPSystem.getInstance(null, null)
						.getMac());
			}
		} catch (Throwable e) {
			LogUtils.debug(TAG, "fail to getMac for BSPSystem, because of "
					+ e.toString());
		} finally {
			if (TextUtils.isEmpty(ret)) {
				ret = System.getProperty("BESTV_MAC");
			}

			if (StringUtils.isNull(ret)) {
				ret = NetworkUtils.getEthMacAddress();
			}

			if (StringUtils.isNull(ret)) {
				ret = NetworkUtils.getWifiMacAddress(OttContext.getInstance()
						.getContext());
			}

			if (StringUtils.isNull(ret)) {
				ret = defConf;
			}

			LogUtils.debug(TAG, "before format : mac is " + ret);

			// Normalises the value, for example "00:1a:2b:3c:4d:5e" becomes "001A2B3C4D5E". This
			// is the form initSN appends to the SN prefix.
			if (StringUtils.isNotNull(ret)) {
				ret = ret.replaceAll(":", "").toUpperCase();
			}
		}
		LogUtils.debug(TAG, "mac is " + ret);
		return ret;

	}

	/**
	 * The base implementation has no OEM name; a subclass can override this.
	 */
	protected String initOEMName() {
		return "";
	}

	/**
	 * The base implementation returns the SN as the STB ID and ignores the MAC.
	 */
	protected String initStbID(String defStbID, String mac) {
		return defStbID;
	}

	@Override
	public String getSN() {
		return mSN;
	}

	@Override
	public String getTerminalType() {
		return mTerminalType;
	}

	@Override
	public String getFirmwareVersion() {
		return mFirmwareVersion;
	}

	@Override
	public String getMac() {
		return mMac;
	}

	@Override
	public String getIPAddress() {
		return "";
	}

	/**
	 * Unlike the other getters, this is not cached. It asks the hardware layer on every call and
	 * returns an empty string if that call throws.
	 */
	@Override
	public String getBIPAddress() {
		String ret = "";
		try {
			ret = StringUtils.safeString(BSPSystem.getInstance(null, null)
					.getBPlaneIpAddr(OttContext.getInstance().getContext()));
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"fail to getBIPAddress for BSPSystem, because of "
							+ e.toString());
		}
		return ret;
	}

	@Override
	public String getOEMName() {
		return mOEMName;
	}

	@Override
	public String getStbID() {
		return mStbID;
	}

	@Override
	public String getOSVersion() {
		return mOSVersion;
	}

	@Override
	public String getGdSN() {
		return mGdSN;
	}

	@Override
	public String getProductModel() {
		return mProductModel;
	}

	@Override
	public String getConfigSwitch() {
		return "1";
	}

	@Override
	public String getCpCode() {
		return null;
	}
}
