/*
 * Holds device, firmware, user and upgrade-timing details read once from AuthenProxy and
 * ConfigProxy, plus the Context other classes use to find their files. Either getInstance overload
 * builds the single instance on first use. Its constructor initialises both proxies, then fills
 * each field through an init method that logs and catches its own exceptions. The getters return
 * only these cached values, so nothing is refreshed after construction.
 */
package com.lanvezo.inside.upgrade.env;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

public class OttContext {
    /**
     * Whichever getInstance overload runs first decides the stored Context. Calling
     * getInstance(context) after getInstance() returns the existing instance, which still has a
     * null Context.
     */
    private static OttContext mInstance = null;

    private String mTVID = null;
    private String mTVProfile = null;
    private String mTVVersion = null;
    private String mOSProfile = null;
    private String mOSVersion = null;
    private String mChipType = null;
    private String mProductModel = null;
    /**
     * Starts as an empty UserProfile, but initUserProfile returns null when AuthenProxy throws,
     * and that null replaces this default.
     */
    private UserProfile mUserProfile = new UserProfile();
    private Context mContext = null;
    /**
     * Both values are copied from the local config during construction; they stay 0 if the
     * constructor stops before reaching them.
     */
    private long mUpgradeDelay;
    private long mUpgradePeriod;

    public static OttContext getInstance() {
        if (mInstance == null) {
            mInstance = new OttContext(null);
        }

        return mInstance;
    }

    public static OttContext getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OttContext(context);
        }

        return mInstance;
    }

    /**
     * The proxies must be initialised before the init methods run, because those methods read from
     * them. Any Throwable ends the sequence early and is only printed, so later fields keep their
     * defaults: null strings, the initial UserProfile, and 0 for delay and period.
     */
    private OttContext(Context context) {
        try {
            mContext = context;

            AuthenProxy.getInstance().init(mContext);
            ConfigProxy.getInstance().init(mContext);

            mTVID = initTVID();
            mTVProfile = initTVProfile();
            mTVVersion = initTVVersion();
            mUserProfile = initUserProfile();
            mOSProfile = initOSProfile();
            mOSVersion = initOSVersion();
            mChipType = initChipType();
            mProductModel = initProductModel();

            mUpgradeDelay = ConfigProxy.getInstance().getLocalConfig().getInsideUpgradeDelay();
            mUpgradePeriod = ConfigProxy.getInstance().getLocalConfig().getInsideUpgradePeriod();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getTVID() {
        return mTVID;
    }

    public String getTVProfile() {
        return mTVProfile;
    }

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    public String getTVVersion() {
        return mTVVersion;
    }

    public String getOSProfile() {
        return mOSProfile;
    }
    public String getChipType() {
        return mChipType;
    }
    public String getProductModel() {
        return mProductModel;
    }
    /**
     * Returns null, not an empty profile, when the AuthenProxy call fails.
     */
    private UserProfile initUserProfile() {
        LogUtils.debug("OttContext", "enter initUserProfile().");

        UserProfile userProfile = null;
        try {
            userProfile = AuthenProxy.getInstance().getUserProfile();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initUserProfile, return " + userProfile);
        return userProfile;
    }
    /**
     * Each string init method starts from an empty string, so a failed proxy call yields "" rather
     * than null. These methods catch only Exception, while the constructor catches every
     * Throwable.
     */
    private String initChipType(){
        LogUtils.debug("OttContext", "enter initChipType .");

        String chiptype = "";
        try {
            chiptype = ConfigProxy.getInstance().getSysConfig().getTerminalType();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initChipType, return " + chiptype);
        return chiptype;
    }

    private String initProductModel(){
        LogUtils.debug("OttContext", "enter initProductModel .");

        String productmodel = "";
        try {
            productmodel = ConfigProxy.getInstance().getSysConfig().getProductModel();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initProductModel, return " + productmodel);
        return productmodel;
    }

    /**
     * TVID comes directly from ConfigProxy, whereas the chip type, product model, firmware and OS
     * values come from its sysConfig.
     */
    private String initTVID() {
        LogUtils.debug("OttContext", "enter initTVID().");

        String tvID = "";
        try {
            tvID = ConfigProxy.getInstance().getTVID();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initTVID, return " + tvID);
        return tvID;
    }

    private String initTVProfile() {
        LogUtils.debug("OttContext", "enter initTVProfile .");

        String profile = "";
        try {
            profile = ConfigProxy.getInstance().getTVProfile();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initTVProfile, return " + profile);
        return profile;
    }

    private String initTVVersion() {
        LogUtils.debug("OttContext", "enter initTVVersion .");

        String version = "";
        try {
            version = ConfigProxy.getInstance().getSysConfig().getFirmwareVersion();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initTVVersion, return " + version);
        return version;
    }

    private String initOSProfile() {
        LogUtils.debug("OttContext", "enter initOSProfile .");

        String profile = "";
        try {
            profile = ConfigProxy.getInstance().getSysConfig().getOSProfile();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initOSProfile, return " + profile);
        return profile;
    }

    private String initOSVersion() {
        LogUtils.debug("OttContext", "enter initOSVersion .");

        String version = "";
        try {
            version = ConfigProxy.getInstance().getSysConfig().getOSVersion();
        }catch(Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug("OttContext", "leave initOSVersion, return " + version);
        return version;
    }

    public Context getContext() {
        return mContext;
    }

    public long getUpgradeDelay() {
        return mUpgradeDelay;
    }

    public long getUpgradePeriod() {
        return mUpgradePeriod;
    }
}
