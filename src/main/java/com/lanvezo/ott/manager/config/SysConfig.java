/*
 * Collects device identity and system details once, through a singleton, from the adapter that
 * SysEnvAdapterBuilder picks for the target OEM in BesTVConfig. Because the constructor reads
 * BesTVConfig, that config must be initialised before the first getInstance call. It derives
 * composite strings such as the TVID and the two profile strings from the fetched values. Most
 * getters return cached values, while the MAC and IP getters query the adapter on every call. The
 * serial, terminal type and TVID getters re-query the adapter for one particular OEM name.
 */
package com.lanvezo.ott.manager.config;

import android.text.TextUtils;

import com.lanvezo.ott.config.adapter.ISysEnvAdapter;
import com.lanvezo.ott.config.adapter.SysEnvAdapterBuilder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class SysConfig {
    private static SysConfig mInstance = null;

    private ISysEnvAdapter mSysEnvAdapter = null;

    private String mSN = "";       //设备序列号
    private String mCpCode = "";
    private String mGdSN = "";
    private String mProductModel = "";   //终端型号
    private String mTerminalType = "";
    private String mFirmwareVersion = "";
    private String mTVID = "";

    private String mTVProfile = "";
    /**
     * Fixed at 2; nothing in this class changes it.
     */
    private int mSDKVersion = 2;


    private String mOEMName = "";
    private String mStbID = "";
    private String mOSVersion = "";
    private String mOSProfile = "";

    private String mConfigSwitch = "";

    private SysConfig() {
        LogUtils.debug("SysConfig", "enter SysConfig");
        mSysEnvAdapter = SysEnvAdapterBuilder.INSTANCE.getSysEnvAdapter(BesTVConfig.INSTANCE.getTargetOEM());

        mStbID = mSysEnvAdapter.getStbID();
        mSN = mSysEnvAdapter.getSN();
        mCpCode = mSysEnvAdapter.getCpCode();
        mGdSN = mSysEnvAdapter.getGdSN();
        mProductModel = mSysEnvAdapter.getProductModel();
        mTerminalType = mSysEnvAdapter.getTerminalType();

        //by config
        if (BesTVConfig.INSTANCE.isPlatformV2()) {
            // When the platform-V2 bit is set in the target OEM flag, the switch is forced to "1"
            // and the adapter is not asked.
            mConfigSwitch = "1";
        } else {
            mConfigSwitch = mSysEnvAdapter.getConfigSwitch();
        }


        mFirmwareVersion = mSysEnvAdapter.getFirmwareVersion();

        mOEMName = mSysEnvAdapter.getOEMName();
        // An OEM name from the system wins; the configured OEM_NAME is used only when the adapter
        // returns null or empty.
        if (TextUtils.isEmpty(mOEMName)) {
            mOEMName = BesTVConfig.INSTANCE.getOEMName();//如果系统没有，增加config配置
        }

        // TVID joins OEM name, terminal type and serial with "$"; e.g. OEM "A", type "T1" and
        // serial "123" give "A$T1$123".
        mTVID = StringUtils.safeString(mOEMName) + "$" + StringUtils.safeString(mTerminalType) + "$" + StringUtils.safeString(mSN);
        mTVProfile = "FirmwareVersion/" + StringUtils.safeString(mFirmwareVersion);
        mOSVersion = StringUtils.safeString(mSysEnvAdapter.getOSVersion());
        mOSProfile = "OSVersion/" + mOSVersion;


        LogUtils.debug("SysConfig", "leave SysConfig, TVID : " + mTVID + ", TVProfile : " + mTVProfile + ", OSProfile : " + mOSProfile + ", ConfigSwitch : " + mConfigSwitch);
    }

    public static SysConfig getInstance() {
        if (mInstance == null) {
            mInstance = new SysConfig();
        }
        return mInstance;
    }

    public String getSN() {
        // For this one OEM name an empty serial is fetched again on each call until the adapter
        // returns a value, which is then cached.
        if (TextUtils.isEmpty(mSN) && "KONKA".equalsIgnoreCase(mOEMName)) {
            LogUtils.debug("SysConfig", "mSN is null, go to mSysEnvAdapter.getSN()");
            mSN = mSysEnvAdapter.getSN();
        }
        return mSN;
    }

    public String getCpCode() {
        return mCpCode;
    }

    public String getGdSN() {
        return mGdSN;
    }

    public String getStbID() {
        return mStbID;
    }

    public String getTerminalType() {
        if (TextUtils.isEmpty(mTerminalType) && "KONKA".equalsIgnoreCase(mOEMName)) {
            LogUtils.debug("SysConfig", "mTerminalType is null, go to mSysEnvAdapter.getTerminalType()");
            mTerminalType = mSysEnvAdapter.getTerminalType();
        }
        return mTerminalType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getTVID() {
        // For this OEM name the TVID is rebuilt on every call from any refetched terminal type and
        // serial, so it picks up values that were empty at construction. For other OEM names the
        // constructor's value is returned.
        if ("KONKA".equalsIgnoreCase(mOEMName)) {
            if (TextUtils.isEmpty(mTerminalType)) {
                mTerminalType = mSysEnvAdapter.getTerminalType();
            }
            if (TextUtils.isEmpty(mSN)) {
                mSN = mSysEnvAdapter.getSN();
            }
            mTVID = StringUtils.safeString(mOEMName) + "$" + StringUtils.safeString(mTerminalType) + "$" + StringUtils.safeString(mSN);
        }

        return mTVID;
    }

    public String getTVProfile() {
        return mTVProfile;
    }

    public String getMac() {
        return mSysEnvAdapter.getMac();
    }

    public String getIPAddress() {
        return mSysEnvAdapter.getIPAddress();
    }

    public String getBIPAddress() {
        return mSysEnvAdapter.getBIPAddress();
    }

    public int getSDKVersion() {
        return mSDKVersion;
    }

    public String getOSVersion() {
        return mOSVersion;
    }

    public String getOSProfile() {
        return mOSProfile;
    }

    public String getProductModel() {
        return mProductModel;
    }

    public String getConfigSwitch() {
        return mConfigSwitch;
    }
}
